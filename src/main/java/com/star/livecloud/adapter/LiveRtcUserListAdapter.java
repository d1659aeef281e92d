package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;

import java.util.List;

import org.selrivo.imageview.RoundedImageView;

/**
 * Each item is a plain String. The row views are looked up here but not filled from it.
 */
public class LiveRtcUserListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public LiveRtcUserListAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_live_rtc_user_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RoundedImageView ivHead = helper.getView(R.id.ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvAction = helper.getView(R.id.tvAction);
    }
}
