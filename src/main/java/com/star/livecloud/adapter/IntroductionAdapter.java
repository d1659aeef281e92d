/*
 * Fills item_introduction rows with the text and picture of each IntroductionBean.ContentsBean;
 * the list itself is supplied later through the base adapter.
 */
package com.star.livecloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.IntroductionBean;

import org.selrivo.imageview.MyGlideUtil;

public class IntroductionAdapter extends BaseQuickAdapter<IntroductionBean.ContentsBean, BaseViewHolder> {


    public IntroductionAdapter() {
        super(R.layout.item_introduction);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroductionBean.ContentsBean item) {
        helper.setText(R.id.tv_title, item.getContent());
        // The picture is loaded into iv_picture through MyGlideUtil with its default options on
        // every bind.
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getComplete_img_path(), MyGlideUtil.getDefaulOptions(), (ImageView) helper.getView(R.id.iv_picture));

    }

}
