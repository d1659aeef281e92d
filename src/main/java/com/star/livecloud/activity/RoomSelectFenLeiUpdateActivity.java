/*
 * Lets the user pick a two-level category, a parent label and one of its children, and saves that
 * pick as a live room setting. On create it reads the current ids label1 and label2 from the
 * launching intent, fetches the label tree with GET_VIDEO_PROS, and copies it into LabelTypeBean
 * objects whose is_checked flag marks the incoming ids. The left list shows parents; clicking a
 * parent clears the child choice and swaps in an adapter for that parent's children in the right
 * list. Both adapters write the chosen ids and names straight into the activity fields and keep
 * the highlighted row views, so the previous row can be restyled on the next click. The Done
 * button posts SAVE_DEFAULT_DATA and, on success, returns the ids and a combined name with
 * RESULT_OK.
 */
package com.star.livecloud.activity;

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
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.LabelTypeBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.VideoProsBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

/**
 * @description: 选择分类
 */
public class RoomSelectFenLeiUpdateActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Currently chosen parent id and name. The id starts from the intent and is changed by clicks
     * in the parent list. The name is filled only when the fetched tree contains the id or the
     * user clicks a parent.
     */
    private String label1="",label1Name="";
    /**
     * Currently chosen child id and name. Clicking a parent sets the id to null and the name to
     * empty until a child is clicked.
     */
    private String label2="",label2Name="";
    private ListView lvFenLei1,lvFenLei2;
    private TextView lineTextView;
    /**
     * The child adapter and its list are replaced each time a parent is selected, so these
     * references change over the activity's life.
     */
    private AdpFenLei1List adpFenLei1List;
    private AdpFenLei2List adpFenLei2List;
    private ArrayList<LabelTypeBean> arrFenlei1Items,arrFenlei2Items;
    private TextView tvFenLei1,tvFenLei2;
    /**
     * Views of the parent and child rows that are drawn as selected. Click handlers restyle them
     * as unselected before highlighting the clicked row, so only one row per list looks selected.
     */
    private ImageView ivCurrentFenLei1;
    private TextView tvCurrentFenLei1,tvCurrentFenLei2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_select_fenlei_update);
        // 1 = left edge
        this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Order matters: the lists must be found in InitView before initData attaches adapters to
        // them.
        initToolbar();
        InitView();
        initData();
    }

    private void initToolbar() {
        AutoLinearLayout btnBack = (AutoLinearLayout) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("选择分类");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ivIconRight = (ImageView) findViewById(R.id.ivIconRight);
        ivIconRight.setVisibility(View.GONE);
        TextView btnOption = (TextView) findViewById(R.id.btnOption);
        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText("完成");
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLiveRoomSetting();
            }
        });
    }

    private void InitView() {
        findViewById(R.id.llClose).setVisibility(View.GONE);
        findViewById(R.id.llClose).setOnClickListener(this);
        tvFenLei1=findViewById(R.id.tvFenLei1);
        tvFenLei2=findViewById(R.id.tvFenLei2);

        lvFenLei1=findViewById(R.id.lvFenLei1);
        lvFenLei2=findViewById(R.id.lvFenLei2);
        lineTextView=findViewById(R.id.tv_line_selectfenlei_activity);
    }

    private void initData() {
        arrFenlei1Items=new ArrayList<>();
        adpFenLei1List = new AdpFenLei1List(mContext, arrFenlei1Items);
        lvFenLei1.setAdapter(adpFenLei1List);
        arrFenlei2Items=new ArrayList<>();
        adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
        lvFenLei2.setAdapter(adpFenLei2List);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults. Every later id comparison calls equals on the bean id, so a null here simply
        // matches no row.
        label1=getIntent().getStringExtra("label1");
        label2=getIntent().getStringExtra("label2");

        // The loading dialog is hidden in onFinish, so it closes whether the request succeeds or
        // fails.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_VIDEO_PROS, new boolean[0]);
            }
        }, new JsonCallback<VideoProsBean>() {

            @Override
            public void onSuccess(Response<VideoProsBean> response) {
                // Builds one parent bean per entry in label_list, each with its own list of child
                // beans. A parent or child whose id equals the incoming label1 or label2 gets
                // is_checked set, and its name is stored so the result name is complete even if
                // the user changes nothing.
                for (int i=0;i<response.body().getLabel_list().size();i++){
                    LabelTypeBean labelTypeBean = new LabelTypeBean();
                    labelTypeBean.setId(response.body().getLabel_list().get(i).getId());
                    labelTypeBean.setName(response.body().getLabel_list().get(i).getName());
                    if (labelTypeBean.getId().equals(label1)) {
                        labelTypeBean.setIs_checked(true);
                        label1=labelTypeBean.getId();
                        label1Name=labelTypeBean.getName();
                    }else {
                        labelTypeBean.setIs_checked(false);
                    }

                    // A fresh list per parent. Selecting a parent later hands this exact list to a
                    // new child adapter.
                    ArrayList<LabelTypeBean> arrayList=new ArrayList<>();
                    for (int j=0;j<response.body().getLabel_list().get(i).getChild_label().size();j++){
                        LabelTypeBean labelTypeBean2 = new LabelTypeBean();
                        labelTypeBean2.setId(response.body().getLabel_list().get(i).getChild_label().get(j).getId());
                        labelTypeBean2.setName(response.body().getLabel_list().get(i).getChild_label().get(j).getName());
                        if (labelTypeBean2.getId().equals(label2)) {
                            labelTypeBean2.setIs_checked(true);
                            label2=labelTypeBean2.getId();
                            label2Name=labelTypeBean2.getName();
                        }else {
                            labelTypeBean2.setIs_checked(false);
                        }
                        arrayList.add(labelTypeBean2);
                    }
                    labelTypeBean.setChildLabel(arrayList);
                    arrFenlei1Items.add(labelTypeBean);

                }
                // Only the parent list is refreshed here. The right list is filled later, when the
                // checked parent row is first drawn and its is_checked branch installs the child
                // adapter.
                adpFenLei1List.notifyDataSetChanged();

                // The headers come from the caller's display name, not from the fetched tree. For
                // example "Sports-Football" shows "Sports" and "Football", while "Sports" with no
                // dash sets only the first header.
                String labelName=getIntent().getStringExtra("labelName");
                if (!MyUtil.isEmpty(labelName)){
                    if (labelName.contains("-")) {
                        tvFenLei1.setText(""+labelName.split("-")[0]);
                        lineTextView.setVisibility(View.VISIBLE);
                        tvFenLei2.setText(""+labelName.split("-")[1]);
                    }else {
                        tvFenLei1.setText(labelName);
                        lineTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

        });

    }

    /**
     * @return void
     * @description:  点击事件
     * @params []
     */
    @Override
    public void onClick(View v) {
        // Only llClose is handled. It is hidden in InitView but still wired to close the screen.
        switch (v.getId()) {
            case R.id.llClose:
                finish();
                break;
        }
    }

    /**
     * 更新直播间设置
     */
    private void saveLiveRoomSetting() {
        // Sends whatever ids the fields hold at this moment. If a parent was clicked and no child
        // chosen afterwards, label2 is null.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SAVE_DEFAULT_DATA, new boolean[0]);
                httpParams.put("type",4,new boolean[0]);
                httpParams.put("label1",label1,new boolean[0]);
                httpParams.put("label2",label2,new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                Toast.makeText(RoomSelectFenLeiUpdateActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                // The result carries the chosen ids plus a display name joined with " - ". For
                // example "Sports" and "Football" give "Sports - Football". A parent picked
                // without a child gives "Sports - ", because label2Name was reset to empty.
                Intent intent=new Intent();
                intent.putExtra("label1",label1);
                intent.putExtra("label2",label2);
                intent.putExtra("name",label1Name+" - "+label2Name);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                // An error response may have no parsed body, so the server message is shown only
                // when one exists.
                if (response.body() != null) {
                    Toast.makeText(RoomSelectFenLeiUpdateActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Adapter for the right-hand child list. It reads and writes the activity's label2, label2Name
     * and tvCurrentFenLei2 directly. The context argument is not kept; inflation uses the
     * activity's mContext.
     */
    public class AdpFenLei2List extends BaseAdapter {
        private ArrayList<LabelTypeBean> arrListItem;

        public AdpFenLei2List(Context context, ArrayList<LabelTypeBean> arrListItem) {
            this.arrListItem = arrListItem;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            FenLei2ViewHolder holder = null;
            // Standard holder reuse: a new row is inflated and tagged only when the ListView
            // offers no recycled view. Otherwise the holder stored in the tag is reused.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.
                        LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_fenlei2, null);
                holder = new FenLei2ViewHolder();
                holder.tvFenLeiName = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (FenLei2ViewHolder) convertView.getTag();
            }
            final LabelTypeBean bean = getItem(position);
            holder.tvFenLeiName.setText(bean.getName());
            // Styling is decided again on every bind by comparing ids with label2, so a recycled
            // row shows the current choice rather than the one it last showed.
            if (bean.getId().equals(label2)) {
                tvCurrentFenLei2 = holder.tvFenLeiName;
                tvCurrentFenLei2.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
            } else {
                holder.tvFenLeiName.setTextColor(getResources().getColor(R.color.gray_888888));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A child click only updates fields and styles; nothing is sent until Done is
                    // pressed.
                    label2= bean.getId();
                    label2Name=bean.getName();
                    tvFenLei2.setText(bean.getName());
                    // Restores the gray color on the row highlighted before, which may be null
                    // before any child has been drawn as selected.
                    if (tvCurrentFenLei2 != null) {
                        tvCurrentFenLei2.setTextColor(getResources().getColor(R.color.gray_888888));
                    }
                    tvCurrentFenLei2 = (TextView) v.findViewById(R.id.tvFenLeiName);
                    tvCurrentFenLei2.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
                }
            });

            // The incoming child from the intent is highlighted on its first draw. The flag is
            // then cleared, so later draws depend only on the label2 comparison above.
            if (bean.isIs_checked()) {
                bean.setIs_checked(false);
                tvCurrentFenLei2 = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                tvCurrentFenLei2.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
            }
            return convertView;
        }

    }

    public class FenLei2ViewHolder {
        TextView tvFenLeiName = null;
    }

    /**
     * Adapter for the left-hand parent list. Besides restyling rows, selecting a parent here
     * decides which children the right-hand list shows.
     */
    public class AdpFenLei1List extends BaseAdapter {
        private ArrayList<LabelTypeBean> arrListItem;

        public AdpFenLei1List(Context context, ArrayList<LabelTypeBean> arrListItem) {
            this.arrListItem = arrListItem;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            FenLei1ViewHolder holder = null;
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.
                        LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_fenlei1, null);
                holder = new FenLei1ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvFenLeiName = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (FenLei1ViewHolder) convertView.getTag();
            }
            final LabelTypeBean bean = getItem(position);
            holder.tvFenLeiName.setText(bean.getName());
            // A row matching label1 shows the selected icon and style and becomes the current
            // parent row. Every other row is reset, which also undoes the selected look on
            // recycled views.
            if (bean.getId().equals(label1)) {
                ivCurrentFenLei1 = holder.ivSelect;
                ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_s);
                tvCurrentFenLei1 = holder.tvFenLeiName;
                tvCurrentFenLei1.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
            } else {
                holder.ivSelect.setImageResource(R.drawable.live_lselect_btn_n);
                holder.tvFenLeiName.setTextColor(getResources().getColor(R.color.gray_text333333));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    label1= bean.getId();
                    label1Name=bean.getName();
                    tvFenLei1.setText(bean.getName());
                    // Choosing a parent clears the child, which must then be picked again.
                    label2 = null;
                    label2Name = "";
                    tvFenLei2.setText("");
                    // Each of the three previously highlighted views may still be null, so each is
                    // checked before it is restyled.
                    if (ivCurrentFenLei1 != null) {
                        ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_n);
                    }
                    if (tvCurrentFenLei1 != null) {
                        tvCurrentFenLei1.setTextColor(getResources().getColor(R.color.gray_text333333));
                    }
                    // The child highlight is cleared because label2 was just reset; the new child
                    // list starts with nothing selected.
                    if (tvCurrentFenLei2 != null) {
                        tvCurrentFenLei2.setTextColor(getResources().getColor(R.color.gray_888888));
                    }
                    ivCurrentFenLei1 = (ImageView) v.findViewById(R.id.ivSelect);
                    ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_s);
                    tvCurrentFenLei1 = (TextView) v.findViewById(R.id.tvFenLeiName);
                    tvCurrentFenLei1.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
                    // A new adapter is built instead of calling notifyDataSetChanged, because the
                    // backing list itself changes to the clicked parent's children.
                    arrFenlei2Items=bean.getChildLabel();
                    adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
                    lvFenLei2.setAdapter(adpFenLei2List);
                    lineTextView.setVisibility(View.VISIBLE);
                }
            });

            // The flag is cleared after the first render, so a later rebind of the checked parent
            // row does not rebuild the child list from its children.
            if (bean.isIs_checked()) {
                bean.setIs_checked(false);
                ivCurrentFenLei1 = (ImageView) convertView.findViewById(R.id.ivSelect);
                ivCurrentFenLei1.setImageResource(R.drawable.live_lselect_btn_s);
                tvCurrentFenLei1 = (TextView) convertView.findViewById(R.id.tvFenLeiName);
                tvCurrentFenLei1.setTextAppearance(getApplicationContext(),R.style.TextSkinStyle);
                arrFenlei2Items=bean.getChildLabel();
                adpFenLei2List = new AdpFenLei2List(mContext, arrFenlei2Items);
                lvFenLei2.setAdapter(adpFenLei2List);

            }
            return convertView;
        }

    }

    public class FenLei1ViewHolder {
        ImageView ivSelect = null;
        TextView tvFenLeiName = null;
    }
}
