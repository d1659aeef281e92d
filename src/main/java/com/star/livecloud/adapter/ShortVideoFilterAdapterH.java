/*
 * Binds the same chips as the vertical filter adapter but with the horizontal item layout; each
 * TypeBean's ifChoose flag picks green with white text or the unchosen background with grey text.
 * Callers restyle by changing flags on the beans and notifying the adapter.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.TypeBean;

import java.util.List;

public class ShortVideoFilterAdapterH extends BaseQuickAdapter<TypeBean, BaseViewHolder> {


    public ShortVideoFilterAdapterH(@Nullable List<TypeBean> data) {
        super(R.layout.adapter_choose_type_item_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        TextView liveType = helper.getView(R.id.tv_type_choosetype_adapter);
        liveType.setText(item.getName());
        // Both branches set background and color together, because a reused view would otherwise
        // carry the previous chip's style.
        if (item.isIfChoose()){
            liveType.setBackgroundResource(R.drawable.btn_green_5dp);
            liveType.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            liveType.setBackgroundResource(R.drawable.unchoose_type_buttom);
            liveType.setTextColor(mContext.getResources().getColor(R.color.gray_888888));
        }
    }
}
