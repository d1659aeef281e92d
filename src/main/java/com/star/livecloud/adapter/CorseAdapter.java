/*
 * A ListView adapter for CorseBean entries that shows each row's cover, name, time and readings,
 * plus up to three labels driven by codes. Its more button reports back to the owning
 * HomeFragment. The string codes in videoType, live_status, needpay and status choose which text,
 * icon and color appear. Every branch sets visibility explicitly, so a recycled row keeps nothing
 * from the item it showed before. Rows are recycled through a NoticeViewHolder stored in the
 * view's tag.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.CorseBean;
import com.star.livecloud.fragment.HomeFragment;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class CorseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CorseBean> datas;
	/**
	 * Held directly so that row taps can call showMorePopuwindow on it.
	 */
	private HomeFragment homeFragment;

	public CorseAdapter(Context context, HomeFragment homeFragment, List<CorseBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
		this.homeFragment=homeFragment;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CorseBean getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions double as ids, so an id belongs to a slot in the list, not to a CorseBean.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// The bean is final so that the click listener below can capture it.
		final CorseBean item = getItem(i);
		final NoticeViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_corse_item, null);
			viewHolder = new NoticeViewHolder();
			viewHolder.moreImageView = (ImageView) view.findViewById(R.id.iv_more_corse_adapter);
			viewHolder.titleImageImageView = (ImageView) view.findViewById(R.id.tv_titleimage_corse_adapter);
			viewHolder.liveStatusTextView = (TextView) view.findViewById(R.id.tv_livestatus_corse_adapter);
			viewHolder.liveTypeImageView = (ImageView) view.findViewById(R.id.iv_livetype_corse_adapter);
			viewHolder.nameTextView = (TextView) view.findViewById(R.id.tv_name_corse_adapter);
			viewHolder.needPayTextView = (TextView) view.findViewById(R.id.tv_needpay_corse_adapter);
			viewHolder.statusTextView = (TextView) view.findViewById(R.id.tv_status_corse_adapter);
			viewHolder.timeTextView = (TextView) view.findViewById(R.id.tv_time_corse_adapter);
			viewHolder.uaTextView = (TextView) view.findViewById(R.id.tv_ua_corse_adapter);
			view.setTag(viewHolder);
			// Sizes are scaled once, on inflation, and recycled views keep them.
			AutoUtils.autoSize(view);
		} else {
			viewHolder = (NoticeViewHolder) view.getTag();
		}

		// Only videoType 2 and 8 show a status text that depends on live_status. Types 4 and 9
		// show fixed labels, and any other type, null included, hides the field.
		if ("2".equals(item.getVideoType()) || "8".equals(item.getVideoType())) {
			viewHolder.liveStatusTextView.setVisibility(View.VISIBLE);
			if ("1".equals(item.getLive_status())) {//直播中
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.living_home_fragment));
			} else if ("2".equals(item.getLive_status())) {//结束
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.end_home_fragment));
			} else if ("3".equals(item.getLive_status())) {//禁用
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.cannot_home_fragment));
			} else if ("4".equals(item.getLive_status())) {//取消
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.cancle_live_home_fragment));
			} else if ("5".equals(item.getLive_status())) {
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.pause_home_fragment));
			} else if ("6".equals(item.getLive_status())) {//暂停
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.pause_home_fragment));
			} else {//未开始
				viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.unbegin_fragment));
			}
		} else if ("4".equals(item.getVideoType())) {
			viewHolder.liveStatusTextView.setVisibility(View.VISIBLE);
			viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.list_item_live_playback));
		} else if ("9".equals(item.getVideoType())) {
			viewHolder.liveStatusTextView.setVisibility(View.VISIBLE);
			viewHolder.liveStatusTextView.setText(context.getResources().getString(R.string.list_item_live_rehear));
		} else {
			viewHolder.liveStatusTextView.setVisibility(View.GONE);
		}

		// Types 8, 9 and 10 get the home_list_icon_voice drawable; types 2, 3 and 4 and every
		// other value get home_list_icon_video.
		if ("2".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
		} else if ("3".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
		} else if ("4".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
		} else if ("8".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
		} else if ("9".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
		} else if ("10".equals(item.getVideoType())) {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
		} else {
			viewHolder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
		}

		// The needpay codes 1 to 4 each pick their own string, and null or any other value shows
		// public_home_fragment.
		if ("1".equals(item.getNeedpay())) {
			viewHolder.needPayTextView.setText(context.getResources().getString(R.string.member_home_fragment));
		} else if ("2".equals(item.getNeedpay())) {
			viewHolder.needPayTextView.setText(context.getResources().getString(R.string.stu_home_fragment));
		} else if ("3".equals(item.getNeedpay())) {
			viewHolder.needPayTextView.setText(context.getResources().getString(R.string.pay_home_fragment));
		} else if ("4".equals(item.getNeedpay())) {
			viewHolder.needPayTextView.setText(context.getResources().getString(R.string.password_home_fragment));
		} else {
			viewHolder.needPayTextView.setText(context.getResources().getString(R.string.public_home_fragment));
		}

		// The review text appears only for types 3 and 10 with status 0 or 2, each status with its
		// own color. Every other combination hides it, for example type 2 with status 0.
		if ("3".equals(item.getVideoType()) || "10".equals(item.getVideoType())) {
			if ("0".equals(item.getStatus())) {//待审核
				viewHolder.statusTextView.setVisibility(View.VISIBLE);
				viewHolder.statusTextView.setText(context.getResources().getString(R.string.passing_home_fragment));
				viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.c_3d8ac9));
			} else if ("2".equals(item.getStatus())) {//审核失败
				viewHolder.statusTextView.setVisibility(View.VISIBLE);
				viewHolder.statusTextView.setText(context.getResources().getString(R.string.unpass_home_fragment));
				viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.c_fe596a));
			} else {
				viewHolder.statusTextView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.statusTextView.setVisibility(View.GONE);
		}

		// Because the image view is reused, this load replaces whatever cover the previous row
		// showed in it.
		MyGlideUtil.loadByBurglarproofChain(context, item.getCover(), MyGlideUtil.getRounded5Options(8), viewHolder.titleImageImageView);
		// Name, time and readings are set as given, and a null string shows as an empty field.
		viewHolder.nameTextView.setText(item.getName());
		viewHolder.timeTextView.setText(item.getInitTime());
		viewHolder.uaTextView.setText(item.getReadings());
		// A fresh listener is set on each bind, so a tap passes this row's live_status and
		// position, not those of the item the recycled view first held.
		viewHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeFragment.showMorePopuwindow(item.getLive_status(), i);
			}
		});
		return view;
	}

	/**
	 * Holds the row's views so that findViewById runs only when a row is inflated.
	 */
	private class NoticeViewHolder {
		ImageView liveTypeImageView;
		TextView nameTextView;
		ImageView titleImageImageView;
		TextView uaTextView;
		TextView liveStatusTextView;
		TextView statusTextView;
		TextView needPayTextView;
		TextView timeTextView;
		ImageView moreImageView;
	}
}
