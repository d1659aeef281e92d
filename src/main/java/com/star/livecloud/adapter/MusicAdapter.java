/*
 * Shows music tracks in a RecyclerView. The clicked track is coloured, and each row's delete
 * button is exposed as a child click.
 */
package com.star.livecloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.MusicBean;

public class MusicAdapter extends BaseQuickAdapter<MusicBean,BaseViewHolder> {

    public MusicAdapter() {
        // No list is passed here, so items are supplied later through the adapter's data methods.
        super(R.layout.item_music);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        if (item.isClick()) {
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.green_1ad473));
        }else{
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.gray_text333333));
        }
        // addOnClickListener routes bt_delete taps to the adapter's item-child-click listener
        // rather than the row click.
        helper.setText(R.id.tv_name,item.getmMusicName())
                .addOnClickListener(R.id.bt_delete);
    }

}
