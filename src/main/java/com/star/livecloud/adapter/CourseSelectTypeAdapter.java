/*
 * Edits a list of PerMonthBean entries, each with a month count and a money value, in rows of
 * item_month_price. Each bind writes the item's values into two EditText fields and attaches
 * watchers that copy every later edit straight back into that item, so the bean list holds what
 * the user typed. Each watcher is stored in its field's tag under the field's own id, so the next
 * bind of the recycled view can detach it. Taps on bt_delete are routed to the adapter's child
 * click listener.
 */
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

public class CourseSelectTypeAdapter extends BaseQuickAdapter<PerMonthBean, BaseViewHolder> {

    public CourseSelectTypeAdapter() {
        super(R.layout.item_month_price);

    }

    @Override
    protected void convert(BaseViewHolder helper, PerMonthBean item) {
        AutoUtils.autoSize(helper.getConvertView());
        // Only the first row has no visible delete button, so at least one entry always stays. The
        // button is shown or hidden on every bind, since row views are recycled.
        helper.setVisible(R.id.bt_delete, helper.getPosition() != 0);
        // Text is set before the watchers are added in this call; watchers from earlier binds
        // of a recycled view are removed first so they do not fire.
        EditText etMoney = (EditText) helper.getView(R.id.et_paymoney_seletetype_activity);
        EditText etMonth = (EditText) helper.getView(R.id.et_enter_month);
        removeWatcher(etMoney, R.id.et_paymoney_seletetype_activity);
        removeWatcher(etMonth, R.id.et_enter_month);
        helper.setText(R.id.et_enter_month, item.getMonth())
                .setText(R.id.et_paymoney_seletetype_activity, item.getMoney())
                .addOnClickListener(R.id.bt_delete);
        ((EditText) helper.getView(R.id.et_paymoney_seletetype_activity)).setFilters(new InputFilter[]{new MoneyValueFilter()});
        TextWatcher moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edit goes into the item captured at bind time. Because the watcher is
                // removed on the next bind, it cannot write into a different entry after the row
                // is reused.
                if (editable != null) {
                    item.setMoney(editable.toString());
                }
            }
        };
        etMoney.addTextChangedListener(moneyWatcher);
        etMoney.setTag(R.id.et_paymoney_seletetype_activity, moneyWatcher);
        TextWatcher monthWatcher = new TextWatcher() {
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
        };
        etMonth.addTextChangedListener(monthWatcher);
        etMonth.setTag(R.id.et_enter_month, monthWatcher);
    }

    /**
     * Detaches the watcher stored under key, if there is one; a missing tag or a tag that is not a
     * TextWatcher is ignored.
     */
    private static void removeWatcher(EditText editText, int key) {
        Object old = editText.getTag(key);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
    }

}
