/*
 * ListView editor for sort numbers: each row shows an image, a title and an EditText holding the
 * CorseSortBean's sort. Edits flow back into the bean through that row's MyTextChangedListener.
 * The watcher finds the bean by the position stored as the EditText's tag and sets ifChange on
 * beans it alters. getView must update the tag and the watcher's fallback before calling setText,
 * because setText fires the watcher at once.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.CorseSortBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class SortAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<CorseSortBean> datas;

    public SortAdapter(Context context, List<CorseSortBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One watcher per inflated row. sort is the value of the item currently bound to this view and is
     * reused as the fallback whenever the field is cleared.
     */
    public class MyTextChangedListener implements TextWatcher{
        public int sort;
        /**
         * Kept so the watcher can read the EditText's current position tag each time the text
         * changes.
         */
        public ViewHolder holder;
        public MyTextChangedListener(ViewHolder holder, int sort) {
            this.holder = holder;
            this.sort = sort;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (holder != null){
                // The position is read on every change rather than fixed at creation, because this
                // view and watcher are reused for other positions as the list scrolls.
                int position = (int) holder.sort.getTag();
                String sortString = editable.toString();
                CorseSortBean item = datas.get(position);
                int length = editable.toString().length();
                // A lone leading "0" is deleted unless the item's own sort is 0; deleting calls this
                // method again with empty text and so restores the fallback sort.
                if (length == 1 && sortString.startsWith("0") && item.getSort() != 0){
                    editable.replace(0, 1, "");
                }
                else if (!MyUtil.isEmpty(sortString)){
                    // Digits beyond the int range make valueOf throw NumberFormatException; such
                    // input is not written to the bean.
                    int parseInt;
                    try {
                        parseInt = Integer.valueOf(editable.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Only a real difference marks the bean, so getView's setText with the bean's
                    // own value leaves ifChange as it was.
                    if (item.getSort() != parseInt){
                        item.setSort(parseInt);
                        // 是否改变
                        item.setIfChange(true);
                    }
                }else {
                    // An empty field restores the bound item's sort and marks the bean changed,
                    // even when that value equals the current sort.
                    item.setSort(sort);
                    // 是否改变
                    item.setIfChange(true);
                }
            }
        }
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CorseSortBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CorseSortBean item = getItem(position);
        ViewHolder holder = null;
        // The watcher is attached only when a view is inflated; attaching on every bind would
        // stack several watchers on one EditText.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_sort_item, null);
            holder = new ViewHolder();
            holder.titleUrl = (ImageView) convertView.findViewById(R.id.iv_titleurl_sort_adapter);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_sort_adapter);
            holder.sort = (EditText) convertView.findViewById(R.id.et_sort_sort_adapter);

            convertView.setTag(holder);
            holder.watcher = new MyTextChangedListener(holder, item.getSort());
            holder.sort.addTextChangedListener(holder.watcher);

            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 序号
        holder.sort.setTag(position);
        holder.watcher.sort = item.getSort();
        // The image is loaded through MyGlideUtil with rounded-corner options of 8, using the
        // context kept by the constructor.
        MyGlideUtil.loadByBurglarproofChain(context, item.getTitleUrl(),  MyGlideUtil.getRounded5Options(8), holder.titleUrl);
        holder.title.setText(item.getTitle());
        holder.sort.setText(""+item.getSort());
        return convertView;
    }

    /**
     * Caches the row's views and its watcher, so reused rows skip findViewById and keep one
     * watcher each.
     */
    private class ViewHolder {
        ImageView titleUrl;
        TextView title;
        EditText sort;
        MyTextChangedListener watcher;
    }
}
