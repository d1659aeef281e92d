/*
 * Fills adapter_anchor_conn_mic rows from AnchorConnMicInfo entries. The cover is loaded through
 * Glide, the text fields come straight from the bean, and taps on llConnect are reported as child
 * clicks to whoever listens on the adapter.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorConnMicInfo;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class AnchorConnMicAdapter extends BaseQuickAdapter<AnchorConnMicInfo, BaseViewHolder> {


    public AnchorConnMicAdapter(@Nullable List<AnchorConnMicInfo> data) {
        super(R.layout.adapter_anchor_conn_mic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorConnMicInfo item) {

        // Both Glide caches are turned off, so every bind fetches the cover again instead of
        // reusing a stored copy.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(mContext)
                .load(MyGlideUtil.buildGlideUrl(item.cover))
                .apply(options).into((ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tvTitle,item.title)
                .setText(R.id.tvType, item.label1_name+"\t"+item.label2_name)
                .setText(R.id.tvAnchorId,item.user_id)
                .setText(R.id.tvAnchorName,item.user_name);
        helper.addOnClickListener(R.id.llConnect);
    }
}
