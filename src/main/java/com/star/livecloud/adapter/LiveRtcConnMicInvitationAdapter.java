/*
 * Lists LiveLoginInfoValueData entries, each with an avatar, a name and two invite buttons for
 * video and voice. The visitor type decides which pair of fields fills the avatar and name. Taps
 * on either button go to the adapter's child-click listener.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.LiveLoginInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRtcConnMicInvitationAdapter extends BaseQuickAdapter<LiveLoginInfo.LiveLoginInfoValueData, BaseViewHolder> {
    public LiveRtcConnMicInvitationAdapter(@Nullable List<LiveLoginInfo.LiveLoginInfoValueData> data) {
        super(R.layout.adapter_live_rtc_conn_mic_invitation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveLoginInfo.LiveLoginInfoValueData bean) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        // Visitor types 1 and 2 read the member avatar and name, and types 3 and 4 read the user
        // ones; for any other type neither is set during this bind.
        if(bean.visitor_type==1) {
            MyGlideUtil.loadByBurglarproofChain(mContext, bean.member_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
            tvName.setText(bean.member_name);
        }else if(bean.visitor_type==2) {
            MyGlideUtil.loadByBurglarproofChain(mContext, bean.member_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
            tvName.setText(bean.member_name);
        }else if(bean.visitor_type==3||bean.visitor_type==4){
            MyGlideUtil.loadByBurglarproofChain(mContext, bean.user_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
            tvName.setText(bean.user_name);
        }
        // Both buttons are registered on every bind, whatever the visitor type.
        helper.addOnClickListener(R.id.tvInviteVideo).addOnClickListener(R.id.tvInviteVoice);
    }
}
