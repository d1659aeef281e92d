/*
 * Binds rows the same way as MusicAdapter over the item_music layout, except that the track list
 * is handed in at construction.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.MusicBean;

import java.util.List;

public class MusicRTCAdapter extends BaseQuickAdapter<MusicBean,BaseViewHolder> {

    public MusicRTCAdapter(@Nullable List<MusicBean> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        // Green marks a track whose click flag is set and gray marks the rest; both branches run
        // so a recycled row loses the green.
        if (item.isClick()) {
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.green_1ad473));
        }else{
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.gray_text333333));
        }
        // Delete taps reach the item-child-click listener, not the row click.
        helper.setText(R.id.tv_name,item.getmMusicName())
                .addOnClickListener(R.id.bt_delete);
    }

}
