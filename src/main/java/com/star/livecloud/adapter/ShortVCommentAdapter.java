/*
 * Binds short-video comments into one row layout: a rounded avatar loaded through MyGlideUtil,
 * then the name, text and creation time as the bean holds them. A failure while binding is printed
 * and stops the bind at that point.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.SVCommentInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class ShortVCommentAdapter extends BaseQuickAdapter<SVCommentInfo, BaseViewHolder> {

    public ShortVCommentAdapter(@Nullable List<SVCommentInfo> data) {
        super(R.layout.adapter_short_video_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SVCommentInfo item) {
        try {
            ImageView ivHead = helper.getView(R.id.ivHead);
            MyGlideUtil.loadByBurglarproofChain(mContext, item.weixin_headimgurl, MyGlideUtil.getRounded5Options(8), ivHead);
            ((TextView)helper.getView(R.id.tvName)).setText(item.name);
            ((TextView)helper.getView(R.id.tvContent)).setText(item.content);
            ((TextView)helper.getView(R.id.tvTime)).setText(item.createtime);
        } catch (Exception e) {
            // If binding stops early, the views not yet set keep whatever the recycled holder
            // showed for its previous item.
            e.printStackTrace();
        }
    }
}
