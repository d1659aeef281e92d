/*
 * Binds ListofForbiddenWordsInfoBean rows, each with a circle-cropped avatar, a name and an unban
 * button; the list is set later through the base adapter, and taps on the button go to whoever
 * listens for child clicks on this adapter.
 */
package com.star.livecloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ListofForbiddenWordsInfoBean;

import org.selrivo.imageview.MyGlideUtil;

public class ListofForbiddenWordsAdapter extends BaseQuickAdapter<ListofForbiddenWordsInfoBean, BaseViewHolder> {


    public ListofForbiddenWordsAdapter() {
        super(R.layout.item_listof_forbidden_words);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ListofForbiddenWordsInfoBean item) {
        // CircleCrop is passed as a bitmap transform, so this avatar is drawn as a circle rather
        // than with the shared head options.
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getHeadimgurl(), RequestOptions.bitmapTransform(new CircleCrop()), (ImageView) helper.getView(R.id.iv_picture));
        helper.setText(R.id.tv_name, item.getName())
                .addOnClickListener(R.id.bt_unbanned);

    }
}
