/*
 * Shows a paged product list from the server for one live room and lets the user tick rows to
 * relate them. With an empty live_id the picks go to the local LitePal table and back to the host
 * activity as a comma list; otherwise they are posted to the server. Popups add, edit or delete
 * products, pick a cover through gallery, crop and compress steps, and filter the list by source
 * and name. getProductMoreNoLoading loads product rows and shares page, datas, ifChoose, yuanId
 * and inputName with the click handlers. onCreate reads ids before onActivityCreated builds the
 * views and starts the first load.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ProductAdapter;
import com.star.livecloud.adapter.YuanAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.MaibeiYuanListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.YuanBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ProductBeanDBUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * One onClick switch on view id serves the fragment's own views and its three popups. The fragment
 * itself is also handed to ProductAdapter whenever the list is rebuilt.
 */
public class RelateProductFragment extends MyBaseFragment implements View.OnClickListener {

    private ProductAdapter productAdapter;
    private PopupWindow morePopupWindow;
    private PullToRefreshListView mainListView;
    private LinearLayout addProductLL;
    private LinearLayout relateLL;
    private LinearLayout noResuleLinearLayout;
    private TextView noResultTextView;//重新加载文本
    private LinearLayout ifChooseLL;
    private LinearLayout otherGray, allLL, cancleLL, confirmLL;
    private PopupWindow addProductPopupWindow;
    private View thisView;
    public ImageView ifChooseIV;
    private TextView delete, edit, cancle;
    private EditText title, price, oPrice, link;
    private ImageView cover;
    private CustomPopWindow popWindow;
    /**
     * Null while adding a product and the row's id while editing one. Whatever it holds is sent as
     * pid on save, so each way of opening the form sets it.
     */
    private String productId;
    /**
     * Rows behind the adapter. A page-1 load replaces the list and load-more appends to it. The
     * confirm button reads the selection flags stored in these beans.
     */
    private List<ProductBean> datas = new ArrayList<ProductBean>();
    /**
     * Select-all state, mirrored by the ifChooseIV icon. Every page-1 load resets it to false.
     */
    public boolean ifChoose = false;
    /**
     * Next page to request on pull-up. A page-1 success sets it to 2, or back to 1 when nothing is
     * left to show, and each load-more success adds one. onError treats a value below 2 as nothing
     * loaded yet.
     */
    private int page = 1;
    /**
     * Sent on the local broadcast manager after the server accepts a relate request. This
     * fragment's own receiver does not listen for it.
     */
    public static final String RELATE_PRODUCT_ACTION = "RELATE_PRODUCT_ACTION";

    String live_id;//主播ID
    /**
     * Ids already related to the room, used only in edit mode to pre-tick matching rows.
     */
    private String[] relateIds;

    /**
     * live_id is the only argument. When MyUtil.isEmpty(live_id) holds, the fragment runs in
     * create-room mode and stores picks locally instead of posting them.
     */
    public static RelateProductFragment newInstance(String live_id) {
        RelateProductFragment fragment = new RelateProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.live_id = getArguments().getString("live_id");
            // The related ids come from the host activity's intent, not the fragment arguments;
            // "3,7" becomes {"3","7"}. This runs only when arguments exist, so otherwise relateIds
            // stays null.
            String relateProductIds = getActivity().getIntent().getStringExtra("RELATE_PRODUCTS_ID");
            if (!MyUtil.isEmpty(relateProductIds))
                relateIds = relateProductIds.split(",");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for view lookups in initView and as the anchor for every popup shown at the bottom.
        thisView = inflater.inflate(R.layout.fragment_relate_product, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the load that initData starts has callbacks that touch
        // mainListView, ifChooseIV and the empty-state views looked up there.
        initView();
        initData();
    }

    private void initView() {
        addProductLL = (LinearLayout) thisView.findViewById(R.id.llAdd);
        addProductLL.setOnClickListener(this);
        relateLL = (LinearLayout) thisView.findViewById(R.id.llBtn);
        relateLL.setOnClickListener(this);
        noResuleLinearLayout = (LinearLayout) thisView.findViewById(R.id.llNoResult);
        noResultTextView = (TextView) thisView.findViewById(R.id.tvTips);
        noResultTextView.setOnClickListener(this);

        mainListView = (PullToRefreshListView) thisView.findViewById(R.id.lvList);
        mainListView.setOnRefreshListener(lvRefresh);
        // Starts with pull-down only. onSuccess switches pull-up on once a response carries 20 or
        // more rows.
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ifChooseLL = (LinearLayout) thisView.findViewById(R.id.llCurrent);
        ifChooseLL.setOnClickListener(this);
        ifChooseIV = (ImageView) thisView.findViewById(R.id.ivCheckCurrent);

        View popuView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_relateproduct_fragment, null, false);
        // Each popup is full screen and focusable. A background drawable is set because
        // PopupWindow needs one for outside touches to dismiss it on older platform versions, and
        // the gray area inside has its own dismiss case in onClick.
        morePopupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        otherGray = (LinearLayout) popuView.findViewById(R.id.ll_other_more_popuwindow);
        otherGray.setOnClickListener(this);
        edit = (TextView) popuView.findViewById(R.id.tv_edit_more_popuwindow);
        edit.setOnClickListener(this);
        delete = (TextView) popuView.findViewById(R.id.tv_delete_more_popuwindow);
        delete.setOnClickListener(this);
        cancle = (TextView) popuView.findViewById(R.id.tv_cancle_more_popuwindow);
        cancle.setOnClickListener(this);

        View addProuctpopuView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_addproduct_relateproduct_fragment, null, false);
        addProductPopupWindow = new PopupWindow(addProuctpopuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addProductPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        addProductPopupWindow.setOutsideTouchable(true);
        addProductPopupWindow.setTouchable(true);
        allLL = (LinearLayout) addProuctpopuView.findViewById(R.id.ll_other_relateproduct_fragment);
        allLL.setOnClickListener(this);
        title = (EditText) addProuctpopuView.findViewById(R.id.etTitle);
        price = (EditText) addProuctpopuView.findViewById(R.id.etPrice);
        // Limits the price to two decimal places as the user types.
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // 没有小数点或小数点在首位时不处理
                int posDot = temp.indexOf(".");
                // With a dot at index 0, as in ".123", or no dot at all (indexOf gives -1), the
                // text stays as typed.
                if (posDot <= 0)
                    return;

                // 只能输入两个小数
                if (temp.length() - posDot - 1 > 2) {
                    // Deleting inside afterTextChanged fires the watcher again. "12.345" (dot at
                    // 2, three decimals) loses index 5 and becomes "12.34". The next pass finds
                    // two decimals and stops. A pasted "1.2345" is trimmed one digit per pass.
                    s.delete(posDot + 3, posDot + 4);//删除第三位小数
                }
            }
        });
        oPrice = (EditText) addProuctpopuView.findViewById(R.id.etOrignPrice);
        // Same two-decimal rule as the price field, applied to the original price.
        oPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // 没有小数点或小数点在首位时不处理
                int posDot = temp.indexOf(".");
                if (posDot <= 0)
                    return;

                // 只能输入两个小数
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);//删除第三位小数
                }
            }
        });
        cover = (ImageView) addProuctpopuView.findViewById(R.id.ivCover);
        cover.setOnClickListener(this);
        link = (EditText) addProuctpopuView.findViewById(R.id.etLink);
        View viewPaste = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paste, null);
        // Paste popup for the link field, built with INPUT_METHOD_NEEDED and adjust-pan so it can
        // show alongside the soft keyboard.
        popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(viewPaste)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .create();
        View.OnClickListener oncliListener = new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dissmiss();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only a plain-text primary clip is accepted, and only its first item is used.
                // getText can still return null for an item that holds a URI or intent, hence the
                // null check.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
                    ClipData.Item addedText = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence pasteText = addedText.getText();
                    if(pasteText != null){
                        link.setText(pasteText);
                    }
                }
            }
        };
        viewPaste.findViewById(R.id.bt_paste).setOnClickListener(oncliListener);
        // Returning true consumes the long press, so the field's own selection menu does not open.
        // The paste popup appears below addProductLL instead, shifted 300 px right and down by
        // half its height.
        link.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popWindow.showAsDropDown(addProductLL, 300, addProductLL.getHeight() + (int)(popWindow.getHeight()/2));
                return true;
            }
        });
        cancleLL = (LinearLayout) addProuctpopuView.findViewById(R.id.llCancle);
        cancleLL.setOnClickListener(this);
        confirmLL = (LinearLayout) addProuctpopuView.findViewById(R.id.llSave);
        confirmLL.setOnClickListener(this);

        // The source-chooser fields are declared near the end of the class but looked up here with
        // the other views.
        chooseYuanLL = (LinearLayout) thisView.findViewById(R.id.ll_yuan_relateproduct_fragment);
        chooseYuanLL.setOnClickListener(this);
        searchUnlineLL = (LinearLayout) thisView.findViewById(R.id.ll_searchunline_relateproduct_fragment);
        yuanNameTV = (TextView) thisView.findViewById(R.id.tv_yuanname_relateproduct_fragment);
        inputSearchET = (EditText) thisView.findViewById(R.id.etSearch);
        searchTv = (TextView) thisView.findViewById(R.id.tv_search_relateproduct_fragment);
        searchTv.setOnClickListener(this);

        View chooseYuanPopuView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_yuan_fragment, null, false);
        chooseYuanPopupWindow = new PopupWindow(chooseYuanPopuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseYuanPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        chooseYuanPopupWindow.setOutsideTouchable(true);
        chooseYuanPopupWindow.setTouchable(true);
        otherLinearLayout = (LinearLayout) chooseYuanPopuView.findViewById(R.id.ll_other_chooseyuan_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        yuanListView = (ListView) chooseYuanPopuView.findViewById(R.id.lv_main_chooseyuan_popuwindow);
        // Choosing a source only updates choosePos and the label. The list reloads only when the
        // search button copies the chosen id into yuanId.
        yuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yuanAdapter.choosePos = position;
                yuanAdapter.notifyDataSetChanged();//刷新数据
                chooseYuanPopupWindow.dismiss();
                yuanNameTV.setText(yuanDatas.get(position).getCustomer_name());
            }
        });
    }

    private void initData() {
        // The receiver is registered before the first load, so an add or unrelate broadcast sent
        // afterward triggers a reload.
        initBroadcastReceiver();//注册Receiver
        getProductMoreNoLoading(true, true);
    }

    /**
     * Pull-down reloads page 1 without a dialog. Pull-up asks for the page number held in page and
     * appends the rows.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getProductMoreNoLoading(false, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getProductMoreNoLoading(false, false);
        }
    };

    /**
     * isShow toggles the loading dialog. isPgge requests page 1 and rebuilds the list; otherwise
     * page is requested and rows are appended. Each request sends status 0 and the current yuanId
     * and inputName, both null until a search sets them.
     */
    private void getProductMoreNoLoading(final boolean isShow, final boolean isPgge) {
        if (isShow)
            showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                params.put("res_id", live_id);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("status", 0);
                params.put("yuan_id", yuanId);
                params.put("p_name", inputName);
                params.put("page", isPgge ? 1 : page);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isShow)
                    hideLoading();
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                // Called on both outcomes so the pull header never stays spinning.
                mainListView.onRefreshComplete();
                // The retry view replaces the list only while page is still 1, meaning no page has
                // loaded yet. A failed pull after a good load keeps the rows on screen.
                if (page < 2) {
                    noResuleLinearLayout.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                mainListView.onRefreshComplete();
                // Counted before any rows are filtered out. Whether pull-up stays on therefore
                // depends on how many rows the server returned, not how many are shown.
                int loadedSize = response.body().getMaibei_list().size();
                if (isPgge) {
                    // A fresh first page always starts with select-all off.
                    ifChoose = false;
                    ifChooseIV.setImageResource(R.drawable.me_collect_btn_select_n);
                    if (response.body().getMaibei_list().size() <= 0) {
                        datas = new ArrayList<ProductBean>();
                        noResuleLinearLayout.setVisibility(View.VISIBLE);
                        mainListView.setVisibility(View.GONE);
                    } else {
                        noResuleLinearLayout.setVisibility(View.GONE);
                        mainListView.setVisibility(View.VISIBLE);
                        datas = new ArrayList<ProductBean>();
                        //先判断是从编辑直播间或者创建直播间选择的商品
                        if (MyUtil.isEmpty(live_id)) {//说明是创建直播间
                            // Create-room mode drops rows whose id equals the number of a locally
                            // stored pick, because the confirm button sets number from the row id
                            // before saving. j runs backwards so that removing index j does not
                            // shift rows still to be checked.
                            if (MyUtil.isEmpty(live_id) && ProductBeanDBUtil.getAPPBaseDB().size() > 0) {//本地已保存商品不为空
                                List<ProductBean> dbBeans = ProductBeanDBUtil.getAPPBaseDB();//本地保存的商品
                                for (int i = 0; i < dbBeans.size(); i++) {
                                    for (int j = response.body().getMaibei_list().size() - 1; j >= 0 ; j--) {
                                        if (dbBeans.get(i).getNumber() == response.body().getMaibei_list().get(j).getId()) {//过滤已选择的商品
                                            response.body().getMaibei_list().remove(j);
                                        }
                                    }
                                }
                            }
                        } else {//编辑直播间
                            // Edit mode compares ids as strings, so a row with id 7 matches the
                            // entry "7" from the intent.
                            if (relateIds != null && relateIds.length > 0) {//直播间中的商品ids
                                int size = response.body().getMaibei_list().size();
                                List<String> relatePros = Arrays.asList(relateIds);
                                for (int i = 0; i < size; i++) {
                                    if (relatePros.contains(String.valueOf(response.body().getMaibei_list().get(i).getId())))
                                        response.body().getMaibei_list().get(i).setIfChoose(true);
                                }

                            }
                        }
                        datas.addAll(response.body().getMaibei_list());
                    }
                    // A new adapter is built over the new datas list, since datas was replaced
                    // rather than cleared and the old adapter still holds the old list.
                    productAdapter = new ProductAdapter(getActivity(), datas, RelateProductFragment.this);
                    mainListView.setAdapter(productAdapter);
                    // page becomes 2 so the next pull-up asks for the second page. It falls back
                    // to 1 when filtering left nothing, which also lets onError show the retry
                    // view again.
                    page = 2;
                    if (datas.size() == 0) {
                        noResuleLinearLayout.setVisibility(View.VISIBLE);
                        mainListView.setVisibility(View.GONE);
                        page = 1;
                    }
                } else {
                    // On load-more in create-room mode, rows already stored locally are ticked
                    // instead of removed as on page 1.
                    if (MyUtil.isEmpty(live_id)) {//说明是创建直播间
                        if (MyUtil.isEmpty(live_id) && ProductBeanDBUtil.getAPPBaseDB().size() > 0) {//本地已保存商品不为空
                            int size = response.body().getMaibei_list().size();
                            List<ProductBean> dbBeans = ProductBeanDBUtil.getAPPBaseDB();//本地保存的商品
                            for (int i = 0; i < dbBeans.size(); i++) {
                                for (int j = size - 1; j >= 0 ; j--) {
                                    if (dbBeans.get(i).getNumber() == response.body().getMaibei_list().get(j).getId())//加载更多
                                        response.body().getMaibei_list().get(j).setIfChoose(true);
                                }
                            }
                        }
                    } else {//编辑直播间
                        if (relateIds != null && relateIds.length > 0) {//直播间中的商品ids
                            int size = response.body().getMaibei_list().size();
                            List<String> relatePros = Arrays.asList(relateIds);
                            for (int i = 0; i < size; i++) {
                                if (relatePros.contains(String.valueOf(response.body().getMaibei_list().get(i).getId())))
                                    response.body().getMaibei_list().get(i).setIfChoose(true);
                            }

                        }
                    }
                    datas.addAll(response.body().getMaibei_list());
                    // productAdapter is set by this point. Pull-up is enabled only inside
                    // onSuccess, and the first onSuccess always comes from a page-1 load, which
                    // builds the adapter.
                    productAdapter.notifyDataSetChanged();
                    // Example: a first load of 20 rows leaves page at 2 with mode BOTH. A pull-up
                    // that returns 7 rows leaves page at 3 and turns pull-up off again.
                    page++;
                }
                //是否能加载更多
                if (loadedSize < 20) {
                    // 20 is treated as a full page; fewer rows means there is no further page.
                    mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }
    /**
     * Row index taken from the more button's tag. The edit and delete cases read it later.
     */
    private int position;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAdd://添加新商品
                // Clears the form, any picked cover path and productId, so a save carries no
                // leftover pid or cover from an earlier edit.
                title.setText("");
                price.setText("");
                oPrice.setText("");
                link.setText("");
                cover.setImageDrawable(null);
                filePath = "";
                productId = null;
                addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.llBtn://选中的商品，确定关联
                // Collects ticked rows from every loaded page. Each row gets number copied from
                // id, the key used by the local table and the page-1 filter, and its tick is
                // cleared before the row is stored.
                StringBuffer ids = new StringBuffer();
                List<ProductBean> productBeanList = new ArrayList<>();
                for (int i = 0, len = datas.size(); i < len; i++) {
                    ProductBean maibeiBean = datas.get(i);
                    if (maibeiBean.getIfChoose()) {
                        maibeiBean.setNumber(maibeiBean.getId());
                        maibeiBean.setIfChoose(false);
                        productBeanList.add(maibeiBean);

                        // Builds a comma list with a trailing comma, such as "12,15,".
                        if (!MyUtil.isEmpty(live_id))
                            ids.append(maibeiBean.getId() + ",");
                        else
                            ids.append(maibeiBean.getNumber() + ",");
                    }
                }
                // length is taken before the create-room branch rewrites ids, so it reflects only
                // rows ticked on this screen. Picks stored from earlier visits do not count.
                int length = ids.length();
                if (MyUtil.isEmpty(live_id)) {//如果是创建直播间，数据保存到本地
                    if (productBeanList.size() != 0) {
                        // Earlier picks stay (page 1 hides them, so they cannot be picked again);
                        // a row chosen again replaces its stored copy. The result lists them all.
                        for (ProductBean bean : productBeanList) {
                            LitePal.deleteAll(ProductBean.class, "number = ?", String.valueOf(bean.getNumber()));
                        }
                        LitePal.saveAll(productBeanList);//保存这些即将选择的商品
                        // ids is rebuilt from the whole local table so that the returned list also
                        // holds picks from earlier visits.
                        ids.setLength(0);
                        for (ProductBean bean : ProductBeanDBUtil.getAPPBaseDB()) {
                            ids.append(bean.getNumber() + ",");
                        }
                    }
                    if (length > 0) {
                        if (MyUtil.isEmpty(live_id)) {
                            Intent intent = new Intent();
                            // Drops the trailing comma, so "3,7," becomes "3,7". This is reached
                            // only when length is above 0, so ids is never empty here.
                            intent.putExtra("RELATE_PRODUCTS_ID", ids.subSequence(0, ids.length() - 1).toString());
                            getActivity().setResult(Activity.RESULT_OK,intent);
                        }
                        displayToastShort(getResources().getString(R.string.relate_success_products_activity));
                        getActivity().finish();
                    } else {
                        displayToastShort(getResources().getString(R.string.choose_first_select_products_activity));
                    }
                } else {//编辑直播间的商品
                    // Edit mode posts the ids without the trailing comma, so "12,15," becomes
                    // "12,15". The list reloads from relateProducts' success handler.
                    if (length > 0)
                        relateProducts(ids.subSequence(0,length - 1).toString());
                    else
                        displayToastShort(getResources().getString(R.string.choose_first_select_products_activity));
                }
                break;
            case R.id.tvTips://重新加载
                getProductMoreNoLoading(true, true);
                break;
            case R.id.llCurrent://全选按钮
                // Affects only rows loaded so far. Rows from later pulls arrive unticked unless
                // they match the id rules in the loader.
                if (ifChoose) {
                    ifChoose = false;
                    ifChooseIV.setImageResource(R.drawable.me_collect_btn_select_n);
                } else {
                    ifChoose = true;
                    ifChooseIV.setImageResource(R.drawable.select_btn_s_1);
                }
                for (int i = 0, len = datas.size(); i < len; i++) {
                    datas.get(i).setIfChoose(ifChoose);
                }
                if (productAdapter != null)
                    productAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_more_corse_adapter://弹出"编删除popupwindow"
                // The tag is unboxed to an int row index into datas and kept for the edit and
                // delete cases.
                position = (int) v.getTag();
                morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_other_more_popuwindow://取消"编删除popupwindow"
                morePopupWindow.dismiss();
                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.tv_delete_more_popuwindow://删除
                morePopupWindow.dismiss();
                showLoadingDialog();
                // The request uses the stored position. A success reloads page 1, so the removed
                // row disappears and the selection resets.
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.DEL_MAIBEI);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        params.put("pid", datas.get(position).getId());
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        displayToastShort(getResources().getString(R.string.delete_success_select_products_activity));
                        //重新加载数据
                        getProductMoreNoLoading(true, true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
                break;
            case R.id.tv_edit_more_popuwindow://编辑
                morePopupWindow.dismiss();
                ProductBean maibeiBean = datas.get(position);
                // Only type "2" rows open the form; other types get a toast. filePath is cleared,
                // so the save takes the cover from the ImageView's loaded drawable unless a new
                // image is picked, and productId is sent as pid.
                if ("2".equals(maibeiBean.getType())) {
                    title.setText(maibeiBean.getPname()+"");
                    price.setText(maibeiBean.getPrice()+"");
                    oPrice.setText(maibeiBean.getOprice()+"");
                    link.setText(maibeiBean.getLink()+"");
                    MyGlideUtil.loadByBurglarproofChain(mContext, maibeiBean.getImg(), MyGlideUtil.getDefaulOptions(), cover);
                    filePath = "";
                    productId = String.valueOf(maibeiBean.getId());
                    addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                } else {
                    MyUtil.showToast(getActivity(),getResources().getString(R.string.only_wailian_edit_products_activity));
                }
                break;
            case R.id.ll_other_relateproduct_fragment://取消"编辑添加商品的popupwindow
                addProductPopupWindow.dismiss();
                break;
            case R.id.llCancle:
                addProductPopupWindow.dismiss();
                break;
            case R.id.llSave: //添加商品
                // The bitmap comes from the cropped file if one was picked since the form opened,
                // otherwise from the drawable the cover shows. Any exception, such as the cast
                // failing on a non-bitmap drawable, is swallowed and leaves bm null.
                Bitmap bm = null;
                try {
                    if (filePath != "") {
                        bm = BitmapFactory.decodeFile(filePath);
                    } else {
                        BitmapDrawable bd = (BitmapDrawable) cover.getDrawable();
                        if (bd != null) {
                            bm = bd.getBitmap();
                        }
                    }
                } catch (Exception e) {

                }
                // An empty string here means there is no cover, which the checks below reject.
                String imgsssss = bm != null ? Base64BitmapUtil.bitmapToBase64(bm) : "";
                final String titleText = title.getText().toString();
                final String priceText = price.getText().toString();
                final String oPriceText = oPrice.getText().toString();
                final String linkText = link.getText().toString();

                // The checks run in order: title, cover, link present, then link scheme. The first
                // failure shows its toast. The price fields are sent as typed, without a check.
                if (titleText.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.title_please_select_products_activity));
                } else {
                    if (imgsssss.length() <= 0) {
                        displayToastShort(getResources().getString(R.string.cover_please_select_products_activity));
                    } else {
                        if (linkText.length() <= 0) {
                            displayToastShort(getResources().getString(R.string.link_please_select_products_activity));
                        } else {
                            if (!linkText.startsWith("http://") && !linkText.startsWith("https://")) {
                                displayToastShort(getResources().getString(R.string.link_rule_please_select_products_activity));
                            } else {
                                showLoadingDialog();
                                final String imgs = imgsssss;
                                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                    @Override
                                    public void setHttpParams(HttpParams params) {
                                        params.put(OkUtil.API_TYPE, OkUtil.SAVE_MAIBEI);
                                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                        params.put("pname", titleText);
                                        params.put("price", priceText);
                                        params.put("oprice", oPriceText);
                                        params.put("link", linkText);
                                        params.put("cover", imgs);  // base64编码
                                        params.put("pid", productId);
                                    }
                                }, new JsonCallback<ResponseBean>() {
                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(Response<ResponseBean> response) {
                                        displayToastShort(getResources().getString(R.string.add_success_select_products_activity));
                                        addProductPopupWindow.dismiss();
                                        // This fragment's own receiver also catches this broadcast
                                        // and reloads page 1, so the saved product shows up.
                                        Intent intent = new Intent("ADD_PRODUCT_ACTION");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case R.id.ivCover://上传封面
                // Request code 401 returns to onActivityResult, which copies the picked image and
                // starts the crop.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, 401);
                break;
            case R.id.ll_yuan_relateproduct_fragment:
                // The source list is fetched once and cached in yuanDatas. Later taps only reopen
                // the popup.
                if (yuanDatas != null) {
                    MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0, 0);
                } else {//第一次获取商品源
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_YUAN);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        }
                    }, new JsonCallback<MaibeiYuanListBean>() {
                        @Override
                        public void onSuccess(Response<MaibeiYuanListBean> response) {
                            yuanDatas = new ArrayList<YuanBean>();
                            // An "all" entry with null id and type goes first. Choosing it and
                            // then searching sends a null yuan_id.
                            YuanBean firstBean = new YuanBean();
                            firstBean.setCustomer_name(getResources().getString(R.string.all_products_activity));
                            firstBean.setId(null);
                            firstBean.setType(null);
                            yuanDatas.add(firstBean);
                            int size = response.body().getMaibei_yuan().size();
                            for (int i = 0;i < size ; i++) {
                                YuanBean bean = new YuanBean();
                                bean.setCustomer_name(response.body().getMaibei_yuan().get(i).getCustomer_name());
                                bean.setId(response.body().getMaibei_yuan().get(i).getId());
                                bean.setType(response.body().getMaibei_yuan().get(i).getType());
                                yuanDatas.add(bean);
                            }
                            yuanAdapter = new YuanAdapter(getActivity(), yuanDatas);
                            yuanListView.setAdapter(yuanAdapter);
                            MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0, 0);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                        }
                    });
                }
                break;
            case R.id.ll_other_chooseyuan_popuwindow:
                chooseYuanPopupWindow.dismiss();
                break;
            case R.id.tv_search_relateproduct_fragment:
                // The name and source are stored in fields, and every later load uses them until
                // the next search, including pull-to-refresh and broadcast reloads.
                inputName = inputSearchET.getText().toString();
                if (yuanDatas != null) {//平台
                    // If the source list was never fetched, yuanId keeps its previous value, which
                    // is null at first.
                    yuanId = yuanDatas.get(yuanAdapter.choosePos).getId();
                }
                getProductMoreNoLoading(true, true);
                break;
        }
    }

    /**
     * 关联商品到直播间
     */
    private void relateProducts(final String ids) {
        // On success the list reloads from page 1 and RELATE_PRODUCT_ACTION goes out on
        // LocalBroadcastManager.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_DO);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", live_id);
                params.put("pids", ids);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getResources().getString(R.string.relate_success_products_activity));
                getProductMoreNoLoading(true, true);
                Intent intent = new Intent(RELATE_PRODUCT_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * The temp file name is fixed, so each picked cover overwrites the previous copy in the cache
     * directory.
     */
    public static final String TEMP_FILE_NAME = "room_portrait";
    public static final String TEMP_FILE_EXT = ".jpg";//后缀名
    private File mDestFile = null;
    /**
     * Path of the cropped and compressed cover. "" means no image was picked since the form was
     * last opened.
     */
    private String filePath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick or crop is ignored, and the previous cover stays in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 401:
                try {
                    // The picked content is first copied into mDestFile. The crop then uses that
                    // same path as both source and destination, so it replaces the copy. Any
                    // failure ends silently with no crop.
                    createNewDstFile();
                    InputStream fis = getActivity().getContentResolver().openInputStream(result.getData());
                    FileOutputStream output = new FileOutputStream(mDestFile);
                    ImageUtil.copyStream(fis, output);
                    output.close();
                    fis.close();
                    String imagePath = mDestFile.getPath();
                    startCropImage(imagePath, imagePath, true);
                } catch (Exception e) {
                    return;
                }
                break;
            case 402:
                // The crop result's image-path extra names the file to use, and the file must
                // exist before it is compressed.
                String newImageFile = result.getStringExtra("image-path");
                if (newImageFile == null) {
                    return;
                }
                File file = new File(newImageFile);
                if (!file.exists()) {
                    return;
                }
                // filePath and the preview change only when compression succeeds.
                if (compressImage(file)) {
                    filePath = newImageFile;
                    cover.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                }
                break;
            default:
                break;
        }
    }

    public void createNewDstFile() {
        String Cache_path = MyGlobal.cache_path;//截图头像的图形
        // Placed in MyGlobal.cache_path under the fixed temp name.
        mDestFile = new File(Cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
    }

    /**
     * isSquare picks a 1:1 aspect, otherwise 2:1. The only call passes true. Request code 402
     * brings the crop result back.
     */
    private void startCropImage(String srcImagePath, String destImagePath, boolean isSquare) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", srcImagePath);
        intent.putExtra("scale", true);
        intent.putExtra("dest-path", destImagePath);
        if (isSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
        }
        startActivityForResult(intent, 402);
    }

    /**
     * Recompresses the file in place as JPEG when it is over 300 KB. Smaller files are left
     * untouched and true is returned.
     */
    private boolean compressImage(File file) {
        if (file == null) {
            return false;
        }
        int maxSize = 300;//最大不应该超过300KB
        int quality = 100;//压缩质量
        String path = file.getPath();
        // Size in whole KB, rounded down: a 307,199-byte file counts as 299 KB and is left alone.
        int size = Integer.parseInt(String.valueOf(file.length() / 1024));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (maxSize >= size) {
            quality = 100;
        } else {
            // Quality shrinks in proportion to the overshoot: 1200 KB gives 300*100/1200 = 25.
            // Anything over 30,000 KB gives 0, which is raised to 1.
            quality = (maxSize * 100) / size;
            if (quality == 0) {
                quality = 1;
            }
        }
        if (quality < 100) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);//截图头像的图形
                // The output goes to the same file the bitmap was decoded from, replacing the
                // original. A false from compress is reported as failure.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    private LinearLayout chooseYuanLL;
    private LinearLayout searchUnlineLL;
    private TextView yuanNameTV;
    private PopupWindow chooseYuanPopupWindow;
    private LinearLayout otherLinearLayout;
    private ListView yuanListView;
    private YuanAdapter yuanAdapter;
    /**
     * Stays null until the first source fetch, and the click handlers test for null to mean "not
     * fetched yet".
     */
    private List<YuanBean> yuanDatas;
    private EditText inputSearchET;
    private String inputName;
    private TextView searchTv;
    /**
     * Sent as yuan_id on every product load. It is null until a search runs with a fetched source
     * list.
     */
    private String yuanId;

    /**
     * Both actions reload page 1 with the dialog, which also resets paging and select-all.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ADD_PRODUCT_ACTION")) {//添加、编辑后保存的广播
                    getProductMoreNoLoading(true, true);
                } else if (intent.getAction().equals("UN_RELATE_PRODUCT_ACTION")) {//取消关联后
                    getProductMoreNoLoading(true, true);
                }
            }
        }
    }

    private MyBroadcastReceiver myReceiver;

    private void initBroadcastReceiver() {
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_PRODUCT_ACTION");
        intentFilter.addAction("UN_RELATE_PRODUCT_ACTION");
        myReceiver = new MyBroadcastReceiver();
        // Uses LocalBroadcastManager, so only broadcasts sent through it inside this app arrive.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initBroadcastReceiver.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(RelateProductFragment.this);
    }
}
