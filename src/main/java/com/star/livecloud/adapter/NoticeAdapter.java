/*
 * Backs a ListView of notices with a BaseAdapter that inflates each row once and keeps its two
 * text views in a holder stored as the row tag. It refreshes the time and content on every getView
 * call.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.NoticeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeBean> datas;
    private LayoutInflater mInflater;

    public NoticeAdapter(Context context, List<NoticeBean> datas) {
        this.context = context;
        // The list is kept by reference; it must be non-null, and the caller must call
        // notifyDataSetChanged after changing it.
        this.datas = datas;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NoticeBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NoticeBean bean = getItem(position);
        NoticeViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_notice_item, null);
            holder = new NoticeViewHolder();
            holder.time = (TextView) view.findViewById(R.id.tv_time_noticie_activity);
            holder.content = (TextView) view.findViewById(R.id.tv_content_noticie_activity);
            view.setTag(holder);
            // Scaling runs only on a fresh inflation; a recycled row was already scaled.
            AutoUtils.autoSize(view);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        // Concatenating an empty string makes a null time, like the null content below, show as
        // the word null.
        holder.time.setText(bean.getTime()+"");

        holder.content.setText(bean.getContent()+"");

        return view;
    }


    private class NoticeViewHolder {
        TextView time;
        TextView content;
    }
}
