/*
 * Renders a category list in which the bean's is_checked flag picks the highlighted row. Binding
 * that checked row hands its child labels to an OnCheckListener, so another list can show them.
 */
package com.star.livecloud.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.LabelTypeBean;

import java.util.List;

public class LiveTypeAdapter extends BaseQuickAdapter<LabelTypeBean,BaseViewHolder> {
    public LiveTypeAdapter(@Nullable List<LabelTypeBean> data) {
        super(R.layout.adapter_live_type, data);
    }

    private OnCheckListener listener;
    /**
     * Set the listener before rows are bound; a checked row bound while it is null reports nothing
     * until it is bound again.
     */
    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelTypeBean item) {
        TextView tvFenLeiName = helper.getView(R.id.tvFenLeiName);
        tvFenLeiName.setText(item.getName());
        LinearLayout layout = helper.getView(R.id.layout);
        boolean is_checked = item.isIs_checked();
        if (is_checked) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tvFenLeiName.setTextColor(mContext.getResources().getColor(R.color.fg_color));
            // Fires on every bind of a checked row, including scrolling and refreshes, and once
            // per checked row if several are checked, so the listener must tolerate repeated
            // calls.
            if (listener != null) {
                List<LabelTypeBean> list = item.getChildLabel();
                listener.setCheck(list);
            }
        } else {
            // Unchecked rows get a fixed light background and gray text, so a recycled row that
            // was highlighted is reset here.
            layout.setBackgroundColor(Color.parseColor("#f8f8f8"));
            tvFenLeiName.setTextColor(mContext.getResources().getColor(R.color.font_gray_1));
        }
    }

    public interface OnCheckListener {
        void setCheck(List<LabelTypeBean> list);
    }
}
