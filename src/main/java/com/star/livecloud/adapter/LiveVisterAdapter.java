/*
 * Backs a ListView of live visitors with a BaseAdapter. getView inflates a row once, caches its
 * views in a ViewHolder stored as the row's tag, and on each call rebinds the avatar, the name and
 * a gray overlay driven by the visitor's status.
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
import com.star.livecloud.bean.LiveVisterBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class LiveVisterAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and must not be null, because getCount reads its size; after
     * the caller changes it, notifyDataSetChanged is needed for the ListView to redraw.
     */
    private List<LiveVisterBean> datas;
    private LayoutInflater mInflater;

    public LiveVisterAdapter(Context context, List<LiveVisterBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LiveVisterBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LiveVisterBean bean = getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_livevister_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_name_livevister_adapter);
            holder.grayBG = (ImageView) view.findViewById(R.id.iv_graybg_livevister_adapter);
            holder.head = (ImageView)view.findViewById(R.id.iv_head_livevister_adapter);
            view.setTag(holder);
            // Scaling runs only on a fresh inflation, so a recycled row is not scaled a second
            // time.
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyGlideUtil.loadByBurglarproofChain(context, bean.getHeadimgurl(), MyGlideUtil.getHeadOptions(), holder.head);

        // Status "2" shows the gray overlay and any other value, null included, hides it; both
        // branches run because a recycled row keeps its last visibility.
        if ("2".equals(bean.getStatus()))
            holder.grayBG.setVisibility(View.VISIBLE);
        else
            holder.grayBG.setVisibility(View.GONE);

        // Appending an empty string makes a null name show as the word null.
        holder.name.setText(bean.getName() + "");

        return view;
    }


    private class ViewHolder {
        TextView name; //观众昵称
        ImageView head; //头
        ImageView grayBG;
    }
}
