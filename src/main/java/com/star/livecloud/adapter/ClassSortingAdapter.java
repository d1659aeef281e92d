/*
 * Shows each ResListBean with its cover, its title and an editable sort number, and writes edits
 * straight back into the bean: a changed number updates self_sort and sets ifChange. One
 * TextWatcher per view is kept in the EditText's tag under its own id, so it can be swapped out
 * when the view is rebound.
 */
package com.star.livecloud.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResListBean;

import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class ClassSortingAdapter extends BaseQuickAdapter<ResListBean, BaseViewHolder> {
	public ClassSortingAdapter() {
		super(R.layout.adapter_sort_item);
	}

	@Override
	protected void convert(BaseViewHolder helper, final ResListBean item) {
		MyGlideUtil.loadByBurglarproofChain(mContext, item.getCover(), MyGlideUtil.getDefaulOptions(),
				(ImageView) helper.getView(R.id.iv_titleurl_sort_adapter));
		EditText sortEditText = (EditText) helper.getView(R.id.et_sort_sort_adapter);
		// a recycled view still carries the watcher bound to its previous item
		TextWatcher oldWatcher = (TextWatcher) sortEditText.getTag(R.id.et_sort_sort_adapter);
		if (oldWatcher != null) {
			sortEditText.removeTextChangedListener(oldWatcher);
		}
		// This setText runs after the old watcher is gone and before the new one is added, so
		// filling the field neither touches the previous item nor marks this one as changed.
		helper.setText(R.id.tv_title_sort_adapter, item.getTitle())
				.setText(R.id.et_sort_sort_adapter, item.getSelf_sort() + "");
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String temp = editable.toString();
				// A lone 0 is cleared, and the replace fires afterTextChanged again with empty
				// text, which takes the else branch below. Text such as "05" is not cleared and
				// parses to 5.
				if (editable.toString().length() == 1 && temp.startsWith("0")) {
					editable.replace(0, 1, "");
					return;
				}
				if (!MyUtil.isEmpty(temp)) {
					// Input that is not a whole number or is beyond int range is ignored and
					// leaves the sort value as it was.
					int sort;
					try {
						sort = Integer.valueOf(editable.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if (item.getSelf_sort() != sort) {
						item.setSelf_sort(sort);
						item.setIfChange(true);
					}
				} else {
					// Empty text keeps the stored number but still sets ifChange.
					item.setSelf_sort(item.getSelf_sort());
					item.setIfChange(true);
				}
			}
		};
		sortEditText.addTextChangedListener(watcher);
		sortEditText.setTag(R.id.et_sort_sort_adapter, watcher);
	}
}
