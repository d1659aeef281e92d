/*
 * Shows a contribution ranking where each RankingContributeInfoData row gets an avatar, a name, a
 * rank number and the amount after a yen sign. The rank is not read from the bean; it comes from
 * the row's adapter position, so the list has to be in rank order already.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.RankingContributeInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRtcRankingContributeAdapter extends BaseQuickAdapter<RankingContributeInfo.RankingContributeInfoData, BaseViewHolder> {
    public LiveRtcRankingContributeAdapter(@Nullable List<RankingContributeInfo.RankingContributeInfoData> data) {
        super(R.layout.adapter_live_rtc_ranking_contribute, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingContributeInfo.RankingContributeInfoData bean) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        MyGlideUtil.loadByBurglarproofChain(mContext, bean.headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setText(bean.name);

        TextView tvNo = helper.getView(R.id.tvNo);
        // Position 0 shows "1" and position 4 shows "5"; appending "" keeps setText on its text
        // overload.
        tvNo.setText(((helper.getAdapterPosition()+1)+""));
        TextView tvPrice = helper.getView(R.id.tvPrice);
        tvPrice.setText("¥"+bean.money);
    }
}
