/*
 * A ListView adapter of TypeBean names that gives the row at position chooseType the green
 * background with white text, and every other row the unselected background with gray text. Views
 * are reused through a ViewHolder in the tag, so both branches set the background and the color to
 * undo a recycled row's earlier look.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.TypeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChooseTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<TypeBean> datas;
	/**
	 * This starts at 0, so the first row is highlighted until the caller changes it; a value
	 * outside the list highlights no row.
	 */
	public int chooseType=0;

	public ChooseTypeAdapter(Context context, List<TypeBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public TypeBean getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it does not stay with a TypeBean if the list is
		// reordered.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final TypeBean item = getItem(i);
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_choose_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.tv_type_choosetype_adapter);
			view.setTag(viewHolder);
			AutoUtils.autoSize(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.name.setText("" + item.getName());
		if(chooseType==i){
			viewHolder.name.setBackgroundResource(R.drawable.btn_green_5dp);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			viewHolder.name.setBackgroundResource(R.drawable.unchoose_type_buttom);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.gray_888888));
		}

		return view;
	}

	private class ViewHolder {
		TextView name;
	}
}
