/*
 * Feeds visitor beans to a RecyclerView through BaseQuickAdapter, whose convert fills each bound
 * row of the adapter_live_rtc_user_list layout.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.LiveVisterBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

/**
 * One visitor a row: avatar and name.
 */
public class LiveRtcUserListAdapter extends BaseQuickAdapter<LiveVisterBean,BaseViewHolder> {
    public LiveRtcUserListAdapter(@Nullable List<LiveVisterBean> data) {
        // The layout must hold the ivHead, tvName and tvAction views looked up in convert.
        super(R.layout.adapter_live_rtc_user_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveVisterBean item) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvAction = helper.getView(R.id.tvAction);
        // Avatar and name are rewritten on every bind, since a recycled row still holds the
        // previous visitor's values.
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getHeadimgurl(), MyGlideUtil.getHeadOptions(), ivHead);
        tvName.setText(item.getName());
    }
}
