/*
 * ListView adapter that shows each YuanBean's name and marks one chosen row. getView reads the
 * public choosePos index only while a row is being drawn. So callers that change it must call
 * notifyDataSetChanged before the highlight moves. Views are reused through a ViewHolder stored in
 * the view's tag.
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
import com.star.livecloud.bean.YuanBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class YuanAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<YuanBean> datas;
	/**
	 * Defaults to 0, so the first row starts highlighted; an index outside 0..count-1 highlights
	 * no row.
	 */
	public int choosePos = 0;// 表示选中项的下标

	public YuanAdapter(Context context, List<YuanBean> datas) {
		this.context = context;
		this.datas = datas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return datas.size();
	}

	@Override
	public YuanBean getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		YuanBean area = getItem(position);
		// Only new views are inflated, given a holder and scaled by AutoUtils. Recycled views
		// reuse the stored holder, so the scaling runs once per view.
		if (null == convertView) {
			// Inflating with a null parent means the root layout params from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.adapter_yuan_item, null);
			holder = new ViewHolder();
			holder.yuan = (TextView) convertView
					.findViewById(R.id.tv_name_yuan_adapter);
			holder.choose = (ImageView) convertView
					.findViewById(R.id.iv_choose_yuan_adapter);

			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		holder.yuan.setText("" + area.getCustomer_name());

		// Both branches set the text look and the check icon's visibility, because a recycled view
		// may still show the other state. The chosen row takes the skin text style, while the
		// others only get a gray text color.
		if (choosePos == position) {
			holder.yuan.setTextAppearance(context, R.style.TextSkinStyle);
			holder.choose.setVisibility(View.VISIBLE);
		} else {
			holder.yuan.setTextColor(context.getResources().getColor(R.color.gray_888888));
			holder.choose.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView yuan;
		ImageView choose;
	}

}
