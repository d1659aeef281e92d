/*
 * Binds like-ranking records into RecyclerView rows showing avatar, name, place in the list and
 * like count, in the same way as the invite ranking adapter.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.RankingLikeInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class LiveRtcRankingLikeAdapter extends BaseQuickAdapter<RankingLikeInfo,BaseViewHolder> {
    public LiveRtcRankingLikeAdapter(@Nullable List<RankingLikeInfo> data) {
        super(R.layout.adapter_live_rtc_ranking_like, data);
    }

    /**
     * The place is the adapter position plus one, so position 2 shows 3, and the like count
     * follows the label and a tab with no unit; row order must already match the ranking.
     */
    @Override
    protected void convert(BaseViewHolder helper, RankingLikeInfo item) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        MyGlideUtil.loadByBurglarproofChain(mContext, item.headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
        ((TextView)helper.getView(R.id.tvName)).setText(item.name);
        ((TextView)helper.getView(R.id.tvNo)).setText(helper.getAdapterPosition() + 1 + "");
        ((TextView)helper.getView(R.id.tvLikeCount)).setText("点赞\t" + item.count_num);
    }
}
