/*
 * Shows a two-level label picker: it fetches the label tree from the server, copies each
 * first-level label and its children into LabelTypeBean objects, and marks as checked any entries
 * whose ids match the "label1" and "label2" intent extras. Tapping a first-level row highlights it
 * and points the second list at that row's children. Tapping a second-level row returns both ids
 * and a combined "name1 - name2" string with RESULT_OK and closes the screen. Both adapters share
 * the ivCurrentFenLei1, tvCurrentFenLei1 and tvCurrentFenLei2 fields so that each click can undo
 * the previous highlight.
 */
package com.star.livecloud.activity;

import android.view.View.OnClickListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.LabelTypeBean;
import com.star.livecloud.bean.VideoProsBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

/***
 *  直播分类选择
 */
public class RoomSelectFenLeiActivity extends MyBaseSwipeBackActivity implements View.OnClickListener{

    private TextView tvFenLei1, tvFenLei2;
    private ListView lvFenLei1, lvFenLei2;

    private AdpFenLei1List adpFenLei1List;
    private AdpFenLei2List adpFenLei2List;

    /**
     * The first-level list is filled once by the server response. The second-level field is
     * replaced by the chosen parent's child list whenever a parent is clicked or its checked row
     * is bound.
     */
    private ArrayList<LabelTypeBean> arrFenlei1Items;
    private ArrayList<LabelTypeBean> arrFenlei2Items;

    /**
     * Views that currently carry the selected look. They stay null until a row is clicked or a
     * checked row is bound, which is why each reset is guarded by a null check.
     */
    private ImageView ivCurrentFenLei1;
    private TextView tvCurrentFenLei1;
    private TextView tvCurrentFenLei2;

    private String room_id;
    /**
     * The current selection as ids plus display names. The names are only used to build the "name"
     * result extra.
     */
    private String label1 = "";
    private String label1Name = "";
    private String label2 = "";
    private String label2Name = "";

    private TextView lineTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_select_fenlei);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        InitView();
        initData();
    }

    private void InitView() {
        findViewById(R.id.llClose).setOnClickListener(this);
        tvFenLei1 = (TextView) findViewById(R.id.tvFenLei1);
        tvFenLei2 = (TextView) findViewById(R.id.tvFenLei2);

        lvFenLei1 = (ListView) findViewById(R.id.lvFenLei1);
        lvFenLei2 = (ListView) findViewById(R.id.lvFenLei2);

        lineTextView = (TextView) findViewById(R.id.tv_line_selectfenlei_activity);
    }

    private void initData() {
        arrFenlei1Items = new ArrayList<>();
        adpFenLei1List = new AdpFenLei1List(mContext, arrFenlei1Items);
        lvFenLei1.setAdapter(adpFenLei1List);

        arrFenlei2Items = new ArrayList<>();
        adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
        lvFenLei2.setAdapter(adpFenLei2List);

        // If an extra is missing, the field becomes null and no row matches it, because
        // equals(null) is false.
        label1 = getIntent().getStringExtra("label1");
        label2 = getIntent().getStringExtra("label2");

        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_VIDEO_PROS, new boolean[0]);
            }
        }, new JsonCallback<VideoProsBean>() {
            @Override
            public void onSuccess(Response<VideoProsBean> response) {
                // Each server label is copied into a fresh bean, so the is_checked flags set here
                // live only in this screen's lists.
                for (int i = 0; i < response.body().getLabel_list().size(); i++) {
                    LabelTypeBean labelTypeBean = new LabelTypeBean();
                    labelTypeBean.setId(response.body().getLabel_list().get(i).getId());
                    labelTypeBean.setName(response.body().getLabel_list().get(i).getName());
                    if (labelTypeBean.getId().equals(label1)) {//此处表示选中
                        labelTypeBean.setIs_checked(true);
                        label1 = labelTypeBean.getId();
                        label1Name = labelTypeBean.getName();
                    } else {
                        labelTypeBean.setIs_checked(false);
                    }

                    ArrayList<LabelTypeBean> childLabelsItems = new ArrayList<>();
                    for (int j = 0; j < response.body().getLabel_list().get(i).getChild_label().size(); j++) {
                        LabelTypeBean labelTypeBean2 = new LabelTypeBean();
                        labelTypeBean2.setId(response.body().getLabel_list().get(i).getChild_label().get(j).getId());
                        labelTypeBean2.setName(response.body().getLabel_list().get(i).getChild_label().get(j).getName());
                        // Children are matched against label2 under every parent, not only under
                        // the parent matching label1.
                        if(labelTypeBean2.getId().equals(label2)){
                            labelTypeBean2.setIs_checked(true);
                            label2 = labelTypeBean2.getId();
                            label2Name = labelTypeBean2.getName();
                        }else{
                            labelTypeBean2.setIs_checked(false);
                        }
                        childLabelsItems.add(labelTypeBean2);
                    }

                    labelTypeBean.setChildLabel(childLabelsItems);
                    arrFenlei1Items.add(labelTypeBean);
                }

                // Only the first list is refreshed here. The second list is filled when the
                // checked first-level row is bound in getView.
                adpFenLei1List.notifyDataSetChanged();

                // The incoming label text is expected in the form "first - second". The part
                // before the separator goes to the first header and the part after it to the
                // second header.
                String labelName = getIntent().getStringExtra("labelName");
                if(!MyUtil.isEmpty(labelName)){
                    tvFenLei1.setText(labelName.split(" - ")[0] + "");
                    lineTextView.setVisibility(View.VISIBLE);
                    tvFenLei2.setText(labelName.split(" - ")[1] +"");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the loading dialog is dismissed in both cases.
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llClose:
                finish();
                break;
            default:
                break;
        }
    }

    /** 分类1适配器 */
    public class AdpFenLei1List extends BaseAdapter {
        /**
         * Keeps the caller's list reference rather than a copy. Rows added to arrFenlei1Items
         * therefore appear after notifyDataSetChanged.
         */
        private ArrayList<LabelTypeBean> arrListItem = null;

        public AdpFenLei1List(Context context, ArrayList<LabelTypeBean> arrItemDatas) {
            arrListItem = arrItemDatas;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public LabelTypeBean getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FenLei1ViewHolder mHolder;
            if (null == convertView) {
                // Rows are inflated with a null parent. AutoUtils.autoSize then scales the new row
                // once, before its holder is reused.
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_fenlei1, null);
                mHolder = new FenLei1ViewHolder();
                mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                mHolder.tvFenLeiName = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                convertView.setTag(mHolder);
                AutoUtils.autoSize(convertView);
            } else {
                mHolder = (FenLei1ViewHolder) convertView.getTag();
            }

            final LabelTypeBean bean = getItem(position);
            mHolder.tvFenLeiName.setText(bean.getName());
            // Every bind first restores the unselected icon and colour, because a recycled
            // convertView may still show a previous row's highlight.
            mHolder.ivSelect.setImageResource(R.drawable.live_lselect_btn_n);
            mHolder.tvFenLeiName.setTextColor(getResources().getColor(R.color.gray_text333333));

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    label1 = bean.getId();
                    label1Name = bean.getName();
                    tvFenLei1.setText(bean.getName());
                    // Updates the flags so later rebinds during scrolling highlight only this row,
                    // compared by object identity.
                    for (LabelTypeBean item : arrListItem) {
                        item.setIs_checked(item == bean);
                    }

                    // Picking a new parent clears the second-level header text, since the old
                    // child choice no longer belongs to it.
                    tvFenLei2.setText("");

                    // Removes the highlight from the previously selected parent and child views
                    // before moving it to the clicked row.
                    if (ivCurrentFenLei1 != null)
                        ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_n);
                    if(tvCurrentFenLei1 != null)
                        tvCurrentFenLei1.setTextColor(getResources().getColor(R.color.gray_text333333));
                    if(tvCurrentFenLei2 != null)
                        tvCurrentFenLei2.setTextColor(getResources().getColor(R.color.gray_888888));
                    ivCurrentFenLei1 = (ImageView) v.findViewById(R.id.ivSelect);
                    ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_s);
                    tvCurrentFenLei1 = (TextView) v.findViewById(R.id.tvFenLeiName);
                    tvCurrentFenLei1.setTextAppearance(getApplicationContext(), R.style.TextSkinStyle);

                    // A new adapter is built over the clicked parent's own child list. For
                    // example, clicking a parent with three children makes the second list show
                    // exactly those three.
                    arrFenlei2Items = bean.getChildLabel();
                    adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
                    lvFenLei2.setAdapter(adpFenLei2List);

                    lineTextView.setVisibility(View.VISIBLE);
                }
            });

            // Runs on every bind of the checked row, not just the first, so scrolling it back into
            // view re-highlights it and resets the second list's adapter.
            if (bean.isIs_checked()) {//此处表示选中
                ivCurrentFenLei1 = (ImageView) convertView.findViewById(R.id.ivSelect);
                ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_s);
                tvCurrentFenLei1 = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                tvCurrentFenLei1.setTextAppearance(getApplicationContext(), R.style.TextSkinStyle);

                arrFenlei2Items = bean.getChildLabel();
                adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
                lvFenLei2.setAdapter(adpFenLei2List);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's views in the convertView tag, so recycled rows skip findViewById.
     */
    public class FenLei1ViewHolder {
        ImageView ivSelect = null;
        TextView tvFenLeiName = null;
    }

    /** 分类2适配器 */
    public class AdpFenLei2List extends BaseAdapter {
        /**
         * Points at a parent's child list, the same objects whose is_checked flags were set when
         * the server response was parsed.
         */
        private ArrayList<LabelTypeBean> arrListItem = null;

        public AdpFenLei2List(Context context, ArrayList<LabelTypeBean> arrItemDatas) {
            arrListItem = arrItemDatas;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public LabelTypeBean getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FenLei2ViewHolder mHolder;
            if (null == convertView) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_fenlei2, null);
                mHolder = new FenLei2ViewHolder();
                mHolder.tvFenLeiName = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                convertView.setTag(mHolder);
                AutoUtils.autoSize(convertView);
            } else {
                mHolder = (FenLei2ViewHolder) convertView.getTag();
            }
            final LabelTypeBean bean = getItem(position);
            mHolder.tvFenLeiName.setText(bean.getName());
            // Children default to grey on every bind. Only the clicked or initially checked child
            // gets TextSkinStyle.
            mHolder.tvFenLeiName.setTextColor(getResources().getColor(R.color.gray_888888));

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    label2 = bean.getId();
                    label2Name = bean.getName();
                    tvFenLei2.setText(bean.getName());

                    // Resets the previously highlighted child so at most one child view looks
                    // selected before the screen closes.
                    if(tvCurrentFenLei2 != null)
                        tvCurrentFenLei2.setTextColor(getResources().getColor(R.color.gray_888888));
                    tvCurrentFenLei2 = (TextView) v.findViewById(R.id.tvFenLeiName);
                    tvCurrentFenLei2.setTextAppearance(getApplicationContext(), R.style.TextSkinStyle);

                    // Returns both ids and a joined name. For example, label1Name "A" and
                    // label2Name "B" give "A - B", matching the " - " format that is split when
                    // the screen opens.
                    Intent intent=new Intent();
                    intent.putExtra("label1", label1);
                    intent.putExtra("label2", label2);
                    intent.putExtra("name", label1Name + " - " + label2Name);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            });

            // The flag is cleared on first bind, so the child from the incoming extra is
            // highlighted once. Later rebinds of that row show it in plain grey.
            if (bean.isIs_checked()) {//此处表示选中
                bean.setIs_checked(false);
                tvCurrentFenLei2 = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                tvCurrentFenLei2.setTextAppearance(getApplicationContext(), R.style.TextSkinStyle);
            }

            return convertView;
        }
    }

    /**
     * Holder for the second-level row, which has only a name view and no selection icon.
     */
    public class FenLei2ViewHolder {
        TextView tvFenLeiName = null;
    }
}
