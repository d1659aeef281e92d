/*
 * Lists ReceiveConnMicInfo requests with an avatar, a name, an icon for the join type, a status
 * text, and accept and hang-up buttons. Status 0 is the waiting state and shows both buttons,
 * while any other status shows only hang-up. Taps on both buttons reach the adapter's child-click
 * listener.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ReceiveConnMicInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRtcConnMicManagerAdapter extends BaseQuickAdapter<ReceiveConnMicInfo, BaseViewHolder> {
    public LiveRtcConnMicManagerAdapter(@Nullable List<ReceiveConnMicInfo> data) {
        super(R.layout.adapter_live_rtc_conn_mic_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiveConnMicInfo bean) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        MyGlideUtil.loadByBurglarproofChain(mContext, bean.headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(bean.name);

        TextView tvStatus = helper.getView(R.id.tvStatus);
        ImageView ivStatus = helper.getView(R.id.ivStatus);
        // Join type 1 loads the voice icon and type 2 loads the video icon through Glide; other
        // values load no icon.
        if (bean.join_type == 1)
            Glide.with(mContext).load(R.drawable.ic_rtc_live_voice).into(ivStatus);
        else if (bean.join_type == 2)
            Glide.with(mContext).load(R.drawable.ic_rtc_live_video).into(ivStatus);

        TextView tvAccept = helper.getView(R.id.tvAccept);
        TextView tvHangup = helper.getView(R.id.tvHangup);

        // Hang-up is shown in both branches and only accept depends on the status, so a status of
        // 1 or any other non-zero value hides accept.
        if (bean.status == 0) {
            tvAccept.setVisibility(View.VISIBLE);
            tvHangup.setVisibility(View.VISIBLE);
            tvStatus.setText("等待接通中");
        } else {
            tvHangup.setVisibility(View.VISIBLE);
            tvAccept.setVisibility(View.GONE);
            tvStatus.setText("通话中");
        }
        // Accept is registered even when it is gone, but a gone view receives no taps.
        helper.addOnClickListener(R.id.tvAccept);
        helper.addOnClickListener(R.id.tvHangup);
    }
}
