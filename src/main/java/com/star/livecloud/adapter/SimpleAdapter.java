/*
 * ListView adapter over a list of strings. It inflates the notice item layout for each new row,
 * tags the row with a ViewHolder and scales it with AutoUtils. Reused rows come back as passed in,
 * and getCount, getItem and getItemId follow datas' size and positions.
 */
package com.star.livecloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.star.livecloud.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Rows are inflated with a null root, so the item layout's own root layout parameters are not
 * applied; the annotation silences lint's warning about this.
 */
@SuppressLint("InflateParams")
public class SimpleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> datas;

    public SimpleAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // datas must be non-null, since its size is the row count.
        return datas.size();
    }

    @Override
    public String getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String item = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_notice_item, null);
            holder = new ViewHolder();

            convertView.setTag(holder);
            // Scaling happens once per inflated view; recycled views are already scaled.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    private class ViewHolder {

    }
}
