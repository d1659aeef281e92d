/*
 * Shows each CourseListInfoBean with its cover, title and an editable sort number in rows of
 * adapter_sort_item. A TextWatcher created on each bind writes a changed sort number back into the
 * bound item and marks it changed through setIfChange, so the list ends up holding the new order
 * values. The watcher is kept in the field's tag under its id and is removed on the next bind
 * before the text is set. Setting the text on bind therefore reaches none of the watchers added
 * here.
 */
package com.star.livecloud.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.CourseListInfoBean;

import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class CourseSortingAdapter extends BaseQuickAdapter<CourseListInfoBean, BaseViewHolder> {

    public CourseSortingAdapter() {
        super(R.layout.adapter_sort_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseListInfoBean item) {
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getPic_cover(), MyGlideUtil.getRounded5Options(8), (ImageView) helper.getView(R.id.iv_titleurl_sort_adapter));
        EditText sortEditText = helper.getView(R.id.et_sort_sort_adapter);
        // a recycled view still carries the watcher bound to its previous item
        TextWatcher oldWatcher = (TextWatcher) sortEditText.getTag(R.id.et_sort_sort_adapter);
        if (oldWatcher != null) {
            sortEditText.removeTextChangedListener(oldWatcher);
        }
        helper.setText(R.id.tv_title_sort_adapter, item.getTitle())
                .setText(R.id.et_sort_sort_adapter, String.valueOf(item.getSort()));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The value is read as typed; input that is not a whole number or is too large
                // for int is ignored and leaves the sort number as it was.
                String contentStr = editable.toString();
                // A lone leading "0" is removed
                if (editable.toString().length() == 1 && contentStr.startsWith("0")) {
                    // Typing a single "0" clears the field. That replace fires afterTextChanged
                    // again with empty text, which then takes the empty branch below.
                    editable.replace(0, 1, "");
                } else {
                    if (!MyUtil.isEmpty(contentStr)) {
                        int newPosition;
                        try {
                            newPosition = Integer.valueOf(editable.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Only a real difference is recorded: typing "5" over a sort of 5 leaves
                        // ifChange untouched, while "12" over 5 sets the sort to 12 and ifChange
                        // to true.
                        if (item.getSort() != newPosition) {
                            item.setSort(newPosition);
                            item.setIfChange(true);
                        }
                    } else {
                        // Empty text keeps the current sort but still marks the item as changed.
                        item.setSort(item.getSort());
                        item.setIfChange(true);
                    }

                }
            }
        };
        sortEditText.addTextChangedListener(watcher);
        sortEditText.setTag(R.id.et_sort_sort_adapter, watcher);
    }

}
