/*
 * Shows each LiveVisterBean as a single rounded avatar loaded with the shared head options; the
 * row has no text and registers no click targets.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.LiveVisterBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRTCVisitorAdapter extends BaseQuickAdapter<LiveVisterBean, BaseViewHolder> {
    public LiveRTCVisitorAdapter(@Nullable List<LiveVisterBean> data) {
        super(R.layout.adapter_live_rtc_visitor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveVisterBean bean) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        MyGlideUtil.loadByBurglarproofChain(mContext, bean.getHeadimgurl(), MyGlideUtil.getHeadOptions(), ivHead);
    }
}
