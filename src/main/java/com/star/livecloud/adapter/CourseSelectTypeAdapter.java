package com.star.livecloud.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.PerMonthBean;
import com.star.livecloud.myview.MoneyValueFilter;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Rows of month and price pairs; edits are written straight back into each PerMonthBean.
 */
public class CourseSelectTypeAdapter extends BaseQuickAdapter<PerMonthBean, BaseViewHolder> {

    public CourseSelectTypeAdapter() {
        super(R.layout.item_month_price);

    }

    @Override
    protected void convert(BaseViewHolder helper, PerMonthBean item) {
        AutoUtils.autoSize(helper.getConvertView());
        // Only the first row has no visible delete button, so at least one entry always stays. The
        // button is never hidden again here, so the layout default must be hidden.
        if (helper.getPosition() != 0) {
            helper.setVisible(R.id.bt_delete, true);
        }
        // Text is set before the watchers are added in this call, but watchers from earlier binds
        // of a recycled view are still attached and will also fire.
        helper.setText(R.id.et_enter_month, item.getMonth())
                .setText(R.id.et_paymoney_seletetype_activity, item.getMoney())
                .addOnClickListener(R.id.bt_delete);
        ((EditText) helper.getView(R.id.et_paymoney_seletetype_activity)).setFilters(new InputFilter[]{new MoneyValueFilter()});
        ((EditText) helper.getView(R.id.et_paymoney_seletetype_activity)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit replaces the stored value as a string; an empty field stores an empty
                // string.
                if (editable != null) {
                    item.setMoney(editable.toString());
                }
            }
        });
        ((EditText) helper.getView(R.id.et_enter_month)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    item.setMonth(editable.toString());
                }
            }
        });
    }

}
