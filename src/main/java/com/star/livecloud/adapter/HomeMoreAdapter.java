/*
 * Shows a list of MorePopuwindowBean entries, each as an icon and a name, in rows of
 * adapter_homemore_item through a plain BaseAdapter. getView inflates a row only when no recycled
 * view is given and caches its two child views in a ViewHolder kept as the view tag. It then sets
 * the icon drawable and the name from the item on every call.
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
import com.star.livecloud.bean.MorePopuwindowBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeMoreAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held by reference, so the count and the items are read from it on each call.
     */
    private List<MorePopuwindowBean> datas;


    public HomeMoreAdapter(Context context, List<MorePopuwindowBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MorePopuwindowBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MorePopuwindowBean item = getItem(position);
        ViewHolder holder;
        // A new row is inflated with a null parent and scaled by AutoUtils once, and recycled rows
        // reuse the holder from their tag.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.adapter_homemore_item, null);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon_homemore);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name_homemore);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iconImageView.setImageDrawable(item.getPicture());
        holder.nameTextView.setText(item.getName());

        return convertView;
    }

    private class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
