/*
 * Renders one watermark-position row per item. Each row maps the item's numeric type to a corner
 * label and a green corner icon, and shows a checkbox. Checkbox changes are written straight back
 * into the bound item, so the data list itself carries the selection. Checkbox clicks are also
 * passed on to the base adapter's child-click handling.
 */
package com.star.livecloud.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ItemWatermarkSetting;

public class WatermarkSettingAdapter extends BaseQuickAdapter<ItemWatermarkSetting, BaseViewHolder> {

    public WatermarkSettingAdapter() {
        super(R.layout.item_watermark_setting);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ItemWatermarkSetting item) {
        String address = null;
        // Only types 1, 2 and 4 are handled. For any other type the label stays null, so the text
        // is cleared, and the icon keeps whatever background the recycled view last had.
        switch (item.getType()) {
            case 1:
                address = mContext.getString(R.string.upper_right_corner);
                helper.setBackgroundRes(R.id.ic_watermark, R.drawable.watermark_top_right_green);
                break;
            case 2:
                address = mContext.getString(R.string.top_left_corner);
                helper.setBackgroundRes(R.id.ic_watermark, R.drawable.watermark_top_left_green);
                break;
            case 4:
                address = mContext.getString(R.string.lower_right_corner);
                helper.setBackgroundRes(R.id.ic_watermark, R.drawable.watermark_bottom_right_green);
                break;
        }
        // The checked state is set before the listener below is attached, so a recycled row's old
        // listener is detached first to keep it from writing onto the previous row's item.
        ((CheckBox)helper.getView(R.id.cb)).setOnCheckedChangeListener(null);
        // addOnClickListener registers the checkbox as a child view, so the adapter's item-child
        // click listener fires for it as well.
        helper
                .setChecked(R.id.cb, item.isSelect())
                .setText(R.id.tv_address, address)
                .addOnClickListener(R.id.cb)
        ;

        ((CheckBox)helper.getView(R.id.cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This writes to the bound item itself; the adapter keeps no selection state of
                // its own, so callers read isSelect from the data list.
                item.setSelect(isChecked);
            }
        });
    }
}
