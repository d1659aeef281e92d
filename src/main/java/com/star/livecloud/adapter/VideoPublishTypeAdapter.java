/*
 * Binds SVTypeInfo items to rows inflated from adapter_publish_type. The base adapter inflates and
 * recycles the rows and calls convert once per row to show that item's name.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.SVTypeInfo;

import java.util.List;

public class VideoPublishTypeAdapter extends BaseQuickAdapter<SVTypeInfo, BaseViewHolder> {

    public VideoPublishTypeAdapter(@Nullable List<SVTypeInfo> data) {
        super(R.layout.adapter_publish_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SVTypeInfo item) {
        try {
            // Any exception here is printed and dropped, so one bad item leaves its row's text as
            // it was and the rest of the list still renders.
            helper.<TextView>getView(R.id.tvName).setText(item.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
