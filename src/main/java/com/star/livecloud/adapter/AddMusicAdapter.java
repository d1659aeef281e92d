/*
 * Binds each MusicBean to one add_item_music row with its name and duration text, and reports taps
 * on the cb_add button as child clicks for the adapter's owner to handle.
 */
package com.star.livecloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.MusicBean;

public class AddMusicAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {
	public AddMusicAdapter() {
		super(R.layout.add_item_music);
	}

	@Override
	protected void convert(BaseViewHolder helper, MusicBean item) {
		helper.setText(R.id.tv_name, item.getmMusicName())
				.setText(R.id.tv_time, item.getDurationStr())
				.setImageResource(R.id.cb_add, item.isSelect() ? R.drawable.select_btn_s_1 : R.drawable.live_music_icon_plus)
				.addOnClickListener(R.id.cb_add);
	}
}
