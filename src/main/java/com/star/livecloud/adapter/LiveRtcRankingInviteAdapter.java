/*
 * Binds invitation ranking records into RecyclerView rows. Each row shows the inviter's avatar,
 * name, place in the list and invite count, and BaseQuickAdapter calls convert once for every row
 * it binds.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.RankingInviteInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRtcRankingInviteAdapter extends BaseQuickAdapter<RankingInviteInfo,BaseViewHolder> {
    public LiveRtcRankingInviteAdapter(@Nullable List<RankingInviteInfo> data) {
        // Each row inflates adapter_live_rtc_ranking_invite, which must contain the ivHead,
        // tvName, tvNo and tvInviteCount views used below.
        super(R.layout.adapter_live_rtc_ranking_invite, data);
    }

    /**
     * The place shown is the row's adapter position plus one, so the item at position 0 reads 1;
     * the list must already be in ranking order.
     */
    @Override
    protected void convert(BaseViewHolder helper, RankingInviteInfo item) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        MyGlideUtil.loadByBurglarproofChain(mContext, item.headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
        ((TextView)helper.getView(R.id.tvName)).setText(item.name);
        ((TextView)helper.getView(R.id.tvNo)).setText(helper.getAdapterPosition() + 1 + "");
        ((TextView)helper.getView(R.id.tvInviteCount)).setText("邀约\t" + item.count_num + "人");
    }
}
