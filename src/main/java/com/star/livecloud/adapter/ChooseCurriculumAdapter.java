/*
 * A ListView adapter that shows course titles and marks at most one row, the one whose position
 * equals choosePos, with the right-hand image. Rows are recycled through a ViewHolder kept in the
 * view's tag, and the selection lives only in choosePos, not in the beans.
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
import com.star.livecloud.bean.CurriculumListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChooseCurriculumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CurriculumListBean.ResListBean> datas;
	/**
	 * A value of -1 matches no position, so no row is marked; a new value shows only once the list
	 * redraws its rows.
	 */
	public int choosePos=-1;

	public ChooseCurriculumAdapter(Context context, List<CurriculumListBean.ResListBean> datas) {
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
	public CurriculumListBean.ResListBean getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final CurriculumListBean.ResListBean item = getItem(i);
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_choosecurriculum_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.tv_title_choosecurriculum_adapter);
			viewHolder.right = (ImageView) view.findViewById(R.id.iv_right_choosecurriculum_adapter);
			view.setTag(viewHolder);
			// Scaling happens only here, on inflation, because a recycled view already carries the
			// scaled sizes.
			AutoUtils.autoSize(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.title.setText("" + item.getTitle());
		if(choosePos==i){
			viewHolder.right.setVisibility(View.VISIBLE);
		}else{
			// Hiding the image in this branch clears a mark left over from the row that this
			// recycled view showed before.
			viewHolder.right.setVisibility(View.GONE);
		}

		return view;
	}

	private class ViewHolder {
		TextView title;
		ImageView right;
	}
}
