/* Stand-in for the hss01248 DialogUtil library (not served here): a RecyclerView adapter whose holders bind themselves. */
package com.hss01248.dialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperRcvAdapter<T> extends RecyclerView.Adapter<SuperRcvHolder> {
    protected Context context;
    protected List<T> datas = new ArrayList<>();
    private ViewGroup parent;

    public SuperRcvAdapter(Context context) {
        this.context = context;
    }

    protected abstract SuperRcvHolder generateCoustomViewHolder(int viewType);

    /** Inflates an item layout against the list being filled. */
    protected View inflate(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    public void addAll(List<T> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public SuperRcvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return generateCoustomViewHolder(viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(SuperRcvHolder holder, int position) {
        holder.assignDatasAndEvents(context instanceof Activity ? (Activity) context : null, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
