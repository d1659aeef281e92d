/*
 * Shows filter chips, one TypeBean per chip, styled by its ifChoose flag: green background with
 * white text when chosen, otherwise the unchosen background with grey text. Selection lives on the
 * beans, so a caller restyles chips by changing the flags and notifying the adapter.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.TypeBean;

import java.util.List;

public class ShortVideoFilterAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {


    public ShortVideoFilterAdapter(@Nullable List<TypeBean> data) {
        super(R.layout.adapter_choose_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        TextView liveType = helper.getView(R.id.tv_type_choosetype_adapter);
        liveType.setText(item.getName());
        // Each branch sets both background and text color, so a recycled chip never keeps the look
        // of the item it showed before.
        if (item.isIfChoose()){
            liveType.setBackgroundResource(R.drawable.btn_green_5dp);
            liveType.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            liveType.setBackgroundResource(R.drawable.unchoose_type_buttom);
            liveType.setTextColor(mContext.getResources().getColor(R.color.gray_888888));
        }
    }
}
