/*
 * Lists sub-category labels in a RecyclerView and marks the checked one only by its text colour.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.LabelTypeBean;

import java.util.List;

public class LiveTypeSubAdapter extends BaseQuickAdapter<LabelTypeBean,BaseViewHolder> {

    public LiveTypeSubAdapter(@Nullable List<LabelTypeBean> data) {
        super(R.layout.adapter_live_type_sub, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelTypeBean item) {
        TextView tvFenLeiName = helper.getView(R.id.tvFenLeiName);
        tvFenLeiName.setText(item.getName());
        // The highlight follows the bean's is_checked flag alone, so to move it, update the flags
        // and notify the adapter; both branches are needed so a recycled row drops a stale colour.
        boolean is_checked = item.isIs_checked();
        if (is_checked) {
            tvFenLeiName.setTextColor(mContext.getResources().getColor(R.color.fg_color));
        } else {
            tvFenLeiName.setTextColor(mContext.getResources().getColor(R.color.gray_text333333));
        }
    }
}
