/*
 * Binds a list of IntroBean entries to ListView rows that each hold a Glide-loaded image and an
 * optional caption. getView reuses recycled rows through the ViewHolder kept in the row's tag.
 * Before each load it sets a fixed image size, and it resizes the image again once the bitmap
 * arrives. The holder records which entry the row currently shows, and the load callback checks
 * that record before it touches the row.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.star.livecloud.R;
import com.star.livecloud.bean.IntroBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class IntroAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private java.util.List<IntroBean> datas;
    private LayoutInflater mInflater;

    public IntroAdapter(Context context, List<IntroBean> datas) {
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
    public IntroBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id changes when entries are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IntroBean item = getItem(position);
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; storing the holder as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_intro_item, null);
            holder = new ViewHolder();

            holder.introIV = (ImageView) convertView.findViewById(R.id.iv_introurl_intro_adapter);
            holder.introTV = (TextView) convertView.findViewById(R.id.tv_intro_intro_adapter);
            convertView.setTag(holder);
            // The AutoLayout size adjustment runs only on a freshly inflated row, so a recycled
            // row is not adjusted a second time.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind first sets the image to 400 wide and 3000 tall, so a recycled row loses the
        // 700 by 700 size a previous load gave it until its new bitmap arrives.
        ViewGroup.LayoutParams layoutParams = holder.introIV.getLayoutParams();
        layoutParams.height = 3000;
        layoutParams.width = 400;
        holder.introIV.setLayoutParams(layoutParams);
        final ViewHolder finalHolder = holder;
        // Set before the load starts, so the callback compares against the entry of this bind and
        // not of a later one.
        holder.boundItem = item;
        // The load is asynchronous; the callback may land after this row has been recycled for
        // another position, so a result for an entry the row no longer shows is ignored.
        Glide.with(context).asBitmap().load(MyGlideUtil.buildGlideUrl(item.getUrl())).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (finalHolder.boundItem != item) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = finalHolder.introIV.getLayoutParams();
                layoutParams.height = 700;
                layoutParams.width = 700;
                finalHolder.introIV.setLayoutParams(layoutParams);
                finalHolder.introIV.setImageBitmap(resource);
            }
        });
        // An empty name hides the caption; otherwise the caption is filled and made visible again,
        // which a recycled row hidden earlier needs.
        if (MyUtil.isEmpty(item.getName())) {
            holder.introTV.setVisibility(View.GONE);
        } else {
            holder.introTV.setText("" + item.getName());
            holder.introTV.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView introIV;
        TextView introTV;
        IntroBean boundItem;
    }
}
