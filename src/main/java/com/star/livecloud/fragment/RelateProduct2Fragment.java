/*
 * Shows a pull-to-refresh list of products fetched from the server for the resource id in
 * `live_id`. It lets the user filter that list by a chosen yuan entry and a name, add or edit
 * linked products through a popup form with a picked and cropped cover image, delete products, and
 * relate products to the resource. `getProductMoreNoLoading` is the single loader: a full reload
 * rebuilds `datas` and the adapter from page 0, and a pull-up appends rows using the last row's id
 * as the cursor. Rows are marked or dropped against either the comma-separated ids from the host
 * activity's intent or the locally stored product list, depending on whether `live_id` is empty.
 * Local broadcasts tie things together: saving sends an add broadcast that this fragment's own
 * receiver answers with a reload, and relating sends `RELATE_PRODUCT_ACTION` to other listeners.
 */
package com.star.livecloud.fragment;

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
import com.star.livecloud.adapter.Product2Adapter;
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
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * One `onClick` serves the main layout and all three popups (more menu, add form, yuan chooser),
 * branching on the clicked view's id, so every clickable view registered with `this` needs a
 * matching case below.
 */
public class RelateProduct2Fragment extends MyBaseFragment implements View.OnClickListener{
    private View thisView;
    private LinearLayout addProductLL;
    private LinearLayout relateLL;
    private LinearLayout noResuleLinearLayout;
    private TextView noResultTextView;
    private PullToRefreshListView mainListView;
    private Product2Adapter productAdapter;
    /**
     * Backs the list adapter; a full reload swaps in a new list object, paging appends to it, and
     * `position` indexes into it.
     */
    private List<ProductBean> datas = new ArrayList<ProductBean>();
    private PopupWindow addProductPopupWindow;
    private LinearLayout allLL;
    /**
     * Public so other code can reach the "current" checkbox icon; a full reload resets it to the
     * unselected image.
     */
    public ImageView ifChooseIV;
    private LinearLayout ifChooseLL;
    private EditText link;
    /**
     * Null when the form adds a new product and the product's id as a string when it edits one; it
     * is sent as `pid` on save.
     */
    private String productId;

    private EditText title;
    private EditText price;
    private EditText oPrice;
    private ImageView cover;
    /**
     * The picked image is copied to `room_portrait.jpg` in the cache directory, and the crop
     * screen reads from and writes back to that same file.
     */
    public static final String TEMP_FILE_NAME = "room_portrait";
    public static final String TEMP_FILE_EXT = ".jpg";
    private File mDestFile = null;
    /**
     * Path of the cropped cover; while empty, save encodes whatever bitmap the cover view
     * currently shows instead.
     */
    private String filePath = "";
    private LinearLayout cancleLL;
    private LinearLayout confirmLL;
    /**
     * Small popup holding a paste button, opened by long-pressing the link field.
     */
    private CustomPopWindow popWindow;
    private PopupWindow morePopupWindow;
    private LinearLayout otherGray;
    private TextView edit;
    private TextView delete;
    private TextView cancle;
    /**
     * Resource id from the arguments; when empty the loader works against the local product store
     * instead of `relateIds`.
     */
    String live_id;
    public boolean ifChoose = false;
    /**
     * Row index of the last tapped more-button, read later by the edit and delete menu items.
     */
    private int position;
    /**
     * Filled from the activity extra `RELATE_PRODUCTS_ID`; for example "12,40" splits into ["12",
     * "40"], and rows are matched by comparing their ids as strings.
     */
    private String[] relateIds;
    private MyBroadcastReceiver myReceiver;
    private PopupWindow chooseYuanPopupWindow;
    private LinearLayout chooseYuanLL;
    private LinearLayout searchUnlineLL;
    private TextView yuanNameTV;
    private EditText inputSearchET;
    private TextView searchTv;
    private LinearLayout otherLinearLayout;
    private ListView yuanListView;
    private YuanAdapter yuanAdapter;
    /**
     * Null until the yuan list is first fetched; index 0 is always a synthetic "all" entry with a
     * null id.
     */
    private List<YuanBean> yuanDatas;
    /**
     * Sent as `yuan_id`; it stays null until a search is run and is null again whenever the "all"
     * entry is chosen.
     */
    private String yuanId;
    private String inputName;
    /**
     * Paging cursor, holding the id of the last row in `datas`, or 0 when the list is empty.
     */
    private long page = 0;

    /**
     * Passes `live_id` through the arguments bundle so it survives fragment re-creation.
     */
    public static RelateProduct2Fragment newInstance(String live_id) {
        RelateProduct2Fragment fragment = new RelateProduct2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `relateIds` is only read when arguments exist, and it comes from the activity's intent
        // rather than the arguments, so the fragment must be attached to an activity at this
        // point.
        if (getArguments() != null) {
            live_id = getArguments().getString("live_id");
            String RELATE_PRODUCTS_ID = getActivity().getIntent().getStringExtra("RELATE_PRODUCTS_ID");
            if(!MyUtil.isEmpty(RELATE_PRODUCTS_ID)){
                relateIds = RELATE_PRODUCTS_ID.split(",");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with `attachToRoot` false because the returned view is added to the container
        // by the fragment manager.
        thisView = inflater.inflate(R.layout.fragment_relate_product2, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before data is loaded because the loader's callbacks write to them.
        initView();
        initData();
    }

    /**
     * Binds the main layout and builds three full-screen popups (more menu, add/edit form, yuan
     * chooser) plus the paste popup once, so they can be re-shown with their current contents.
     */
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
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ifChooseLL = (LinearLayout) thisView.findViewById(R.id.llCurrent);
        ifChooseLL.setOnClickListener(this);
        ifChooseIV = (ImageView) thisView.findViewById(R.id.ivCheckCurrent);

        //更多：修改、删除
        View viewMore = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_relateproduct_fragment, null, false);
        // The fourth argument makes the popup focusable, so it takes key and touch input while
        // shown.
        morePopupWindow = new PopupWindow(viewMore, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A background drawable, here transparent, is set so that outside touches can dismiss the
        // popup on older platform versions.
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        // Tapping the dimmed area around the menu closes it through the `ll_other_more_popuwindow`
        // case in `onClick`.
        otherGray = (LinearLayout) viewMore.findViewById(R.id.ll_other_more_popuwindow);
        otherGray.setOnClickListener(this);
        edit = (TextView) viewMore.findViewById(R.id.tv_edit_more_popuwindow);
        edit.setOnClickListener(this);
        delete = (TextView) viewMore.findViewById(R.id.tv_delete_more_popuwindow);
        delete.setOnClickListener(this);
        cancle = (TextView) viewMore.findViewById(R.id.tv_cancle_more_popuwindow);
        cancle.setOnClickListener(this);
        //添加pp
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_addproduct_relateproduct_fragment, null, false);
        addProductPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        addProductPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        addProductPopupWindow.setOutsideTouchable(true);
        addProductPopupWindow.setTouchable(true);
        allLL = (LinearLayout) view.findViewById(R.id.ll_other_relateproduct_fragment);
        allLL.setOnClickListener(this);
        title = (EditText) view.findViewById(R.id.etTitle);
        price = (EditText) view.findViewById(R.id.etPrice);
        // Keeps at most two digits after the decimal point: for "12.345" `posDot` is 2 and
        // 6-2-1=3, so the character at index 5 is removed, giving "12.34".
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                // Returns when there is no dot (-1) or the dot is the first character (0), so
                // input like ".123" is not trimmed.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    // Only one character is removed per call, but editing the `Editable` here runs
                    // the watcher again, so a pasted "1.23456" is trimmed step by step down to
                    // "1.23".
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
        oPrice = (EditText) view.findViewById(R.id.etOrignPrice);
        // Same two-decimal limit as the price field above.
        oPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
        cover = (ImageView) view.findViewById(R.id.ivCover);
        cover.setOnClickListener(this);
        link = (EditText) view.findViewById(R.id.etLink);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paste, null);
        // The paste popup lets input methods show and pans the window so the keyboard does not
        // cover it.
        popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(customView)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .create();
        // Closes the paste popup, then copies the first clipboard item into the link field, but
        // only when the clip is plain text and has non-null text; otherwise the field is left
        // unchanged.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    CharSequence cs = item.getText();
                    if (cs == null) {
                        return;
                    } else {
                        link.setText(cs);
                    }
                }
            }
        };

        customView.findViewById(R.id.bt_paste).setOnClickListener(onClickListener);
        // Returning true consumes the long press so the field's default long-press handling does
        // not also run; the popup is offset 300 px right and below `addProductLL` by its height
        // plus half the popup's height.
        link.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                popWindow.showAsDropDown(addProductLL, 300, addProductLL.getHeight() + popWindow.getHeight() / 2);
                return true;
            }
        });

        cancleLL = (LinearLayout) view.findViewById(R.id.llCancle);
        cancleLL.setOnClickListener(this);
        confirmLL = (LinearLayout) view.findViewById(R.id.llSave);
        confirmLL.setOnClickListener(this);

        //选择员工
        chooseYuanLL = (LinearLayout) thisView.findViewById(R.id.ll_yuan_relateproduct_fragment);
        chooseYuanLL.setOnClickListener(this);
        searchUnlineLL = (LinearLayout) thisView.findViewById(R.id.ll_searchunline_relateproduct_fragment);
        yuanNameTV = (TextView) thisView.findViewById(R.id.tv_yuanname_relateproduct_fragment);
        inputSearchET = (EditText) thisView.findViewById(R.id.etSearch);
        searchTv = (TextView) thisView.findViewById(R.id.tv_search_relateproduct_fragment);
        searchTv.setOnClickListener(this);
        View viewYuan = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_yuan_fragment, null, false);
        chooseYuanPopupWindow = new PopupWindow(viewYuan, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        chooseYuanPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        chooseYuanPopupWindow.setOutsideTouchable(true);
        chooseYuanPopupWindow.setTouchable(true);
        otherLinearLayout = (LinearLayout) viewYuan.findViewById(R.id.ll_other_chooseyuan_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        yuanListView = (ListView) viewYuan.findViewById(R.id.lv_main_chooseyuan_popuwindow);
        // Picking a yuan only records `choosePos` and updates the label; the filter is not applied
        // until the search button copies that entry's id into `yuanId`.
        yuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yuanAdapter.choosePos = position;
                yuanAdapter.notifyDataSetChanged();
                chooseYuanPopupWindow.dismiss();
                yuanNameTV.setText(yuanDatas.get(position).getCustomer_name());

            }
        });
    }

    /**
     * The receiver is registered before the first load, so add or unrelate broadcasts arriving
     * from then on trigger reloads.
     */
    private void initData() {
        initBroadcastReceiver();
        getProductMoreNoLoading(true, true);
    }


    /**
     * Pull-down runs a full reload without the loading dialog; pull-up appends the next page
     * starting after the current cursor.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            getProductMoreNoLoading(false, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getProductMoreNoLoading(false, false);
        }
    };

    /**
     * 获取商品列表
     */
    private void getProductMoreNoLoading(final boolean isShow, final boolean isPgge) {
        if (isShow) {
            showLoadingDialog();
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST2);
                params.put("res_id", live_id);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("status", 0);
                // `yuanId` and `inputName` stay null until the search button sets them, so early
                // loads go out unfiltered.
                params.put("yuan_id", yuanId);
                params.put("p_name", inputName);
                // A full reload always asks for page 0, while paging sends the id of the last
                // loaded row as the cursor.
                params.put("page", isPgge?0:page);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isShow) {
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                mainListView.onRefreshComplete();
                // An error only swaps in the empty view while the cursor is 0, so a failed pull-up
                // leaves already loaded rows visible.
                if (0 == page) {
                    noResuleLinearLayout.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                mainListView.onRefreshComplete();
                // Captured before any rows are removed below, so the end-of-list test further down
                // counts what the server sent.
                final int replySize = response.body().getMaibei_list().size();
                if (isPgge) {
                    // A full reload clears the "current" selection state and its icon.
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
                        // With no resource id, rows whose id equals the `number` of a product
                        // already stored locally are dropped from the reply.
                        if(MyUtil.isEmpty(live_id)){
                            if(MyUtil.isEmpty(live_id) && ProductBeanDBUtil.getAPPBaseDB().size() > 0){
                                List<ProductBean> sb = ProductBeanDBUtil.getAPPBaseDB();
                                for(int i = 0;i < sb.size(); i++){
                                    // Iterates backwards so removals do not shift indexes still to
                                    // be visited; for reply ids [5,7,7] and a stored number 7, j=2
                                    // and j=1 are removed and j=0 is kept.
                                    for (int j = response.body().getMaibei_list().size() - 1; j >= 0 ; j--) {
                                        //去除本地已选的商品
                                        if( sb.get(i).getNumber() == response.body().getMaibei_list().get(j).getId()){
                                            response.body().getMaibei_list().remove(j);
                                        }
                                    }

                                }
                            }
                        }else{
                            // With a resource id, rows listed in `relateIds` are flagged as chosen
                            // rather than removed.
                            if(!MyUtil.isEmpty(live_id) && relateIds != null && relateIds.length > 0){
                                int size = response.body().getMaibei_list().size();
                                final List relateProductIds = Arrays.asList(relateIds);
                                for (int j = 0; j < size; j++) {
                                    if(relateProductIds.contains(String.valueOf(response.body().getMaibei_list().get(j).getId()))){
                                        response.body().getMaibei_list().get(j).setIfChoose(true);
                                    }
                                }
                            }
                        }

                        datas.addAll(response.body().getMaibei_list());

                    }
                    // A new adapter is created because `datas` now refers to a new list object.
                    productAdapter = new Product2Adapter(getActivity(), datas, RelateProduct2Fragment.this);
                    mainListView.setAdapter(productAdapter);
                    // The list can end up empty even when the server returned rows, because every
                    // row was removed as already stored; the empty view is shown again and the
                    // cursor reset to 0.
                    if (datas.size() == 0) {
                        noResuleLinearLayout.setVisibility(View.VISIBLE);
                        mainListView.setVisibility(View.GONE);
                        page = 0;
                    }else{
                        // The cursor becomes the id of the last shown row, and the next pull-up
                        // sends it as `page`.
                        page = datas.get(datas.size() - 1).getId();
                    }
                } else {
                    // When paging with no resource id, locally stored products are marked chosen
                    // instead of removed as on a full reload, so the same product can look
                    // different depending on which path loaded it.
                    if(MyUtil.isEmpty(live_id)){
                        if(MyUtil.isEmpty(live_id) && ProductBeanDBUtil.getAPPBaseDB().size() > 0){
                            int size = response.body().getMaibei_list().size();
                            List<ProductBean> sb = ProductBeanDBUtil.getAPPBaseDB();
                            for(int i = 0;i < sb.size(); i++){
                                for (int j = size - 1; j >= 0 ; j--) {
                                    //标记本地已选的商品
                                    if( sb.get(i).getNumber() == response.body().getMaibei_list().get(j).getId()){
                                        response.body().getMaibei_list().get(j).setIfChoose(true);
                                    }
                                }
                            }
                        }
                    }else{
                        if(!MyUtil.isEmpty(live_id) && relateIds != null && relateIds.length > 0){
                            int size = response.body().getMaibei_list().size();
                            final List relateProductIds = Arrays.asList(relateIds);
                            for (int j = 0; j < size; j++) {
                                if(relateProductIds.contains(String.valueOf(response.body().getMaibei_list().get(j).getId()))){
                                    response.body().getMaibei_list().get(j).setIfChoose(true);
                                }
                            }
                        }
                    }
                    // Appends to the list and adapter built by an earlier full reload, which the
                    // initial load in `initData` provides.
                    datas.addAll(response.body().getMaibei_list());
                    productAdapter.notifyDataSetChanged();
                    page = datas.get(datas.size() - 1).getId();
                }

                // A reply under 20 rows counts as the last page, so pull-up is turned off. The
                // count is taken before any local removals above.
                if (replySize < 20) {
                    mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Filled only by the save case, from the cropped file or the cover view.
        Bitmap bitmap = null;
        switch (view.getId()) {
            case R.id.ivCover:
                // Result code 401 is handled in `onActivityResult`, which copies the picked image
                // and starts the crop screen.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 401);
                break;
            // This id belongs to a row view, not to this fragment's layout; the row's tag must
            // hold its index as an `Integer` for the cast to work.
            case R.id.iv_more_corse_adapter:
                position = (int) view.getTag();
                morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_other_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.tv_edit_more_popuwindow:
                morePopupWindow.dismiss();
                // Only products of type "2" can be edited; the form is prefilled, `filePath`
                // cleared so save re-encodes the loaded cover unless a new one is cropped, and
                // `productId` set so save updates this product.
                ProductBean cb = datas.get(position);
                if("2".equals(cb.getType())){

                    title.setText(cb.getPname() + "");
                    price.setText(cb.getPrice() + "");
                    oPrice.setText(cb.getOprice() + "");
                    link.setText(cb.getLink() + "");
                    MyGlideUtil.loadByBurglarproofChain(mContext, cb.getImg(), MyGlideUtil.getDefaulOptions(), cover);
                    filePath = "";
                    productId = String.valueOf(cb.getId());

                    addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                }else{
                    MyUtil.showToast(getActivity(), getResources().getString(R.string.only_wailian_edit_products_activity));
                }
                break;
            case R.id.tv_delete_more_popuwindow:
                morePopupWindow.dismiss();
                // The deleted id is read from `datas.get(position)` when the request parameters
                // are built, and a successful delete triggers a full reload with the dialog.
                showLoadingDialog();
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
                        getProductMoreNoLoading(true, true);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            // Clears every form field and the cover, and sets `productId` to null, so the next
            // save creates a new product.
            case R.id.llAdd:
                title.setText("");
                price.setText("");
                oPrice.setText("");
                link.setText("");
                cover.setImageDrawable(null);
                filePath = "";
                productId = null;
                addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.llCurrent:
                // Sends the literal "-1" as `pids` through the single-argument relate call, which
                // reloads the list on success.
                relateProducts("-1");
                break;
            case R.id.llSave:
                // Prefers the freshly cropped file; otherwise it takes the bitmap the cover view
                // shows, and a missing or non-bitmap drawable throws, which is caught and leaves
                // `bitmap` null.
                if (filePath != "") {
                    try {
                        bitmap = BitmapFactory.decodeFile(filePath);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                } else {
                    try {
                        bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                // A null bitmap becomes an empty string, which the checks below report as a
                // missing cover.
                final String imgs = (bitmap == null) ? "" : Base64BitmapUtil.bitmapToBase64(bitmap);
                // Copied into final locals because the anonymous params object reads them when the
                // request is built.
                final String titleText = title.getText().toString();
                final String priceText = price.getText().toString();
                final String oPriceText = oPrice.getText().toString();
                final String linkText = link.getText().toString();
                // Checks run in order title, cover, link present, then link scheme; only the first
                // failure is shown, and the price fields are not checked.
                if (titleText.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.title_please_select_products_activity));
                } else if (imgs.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.cover_please_select_products_activity));
                } else if (linkText.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.link_please_select_products_activity));
                } else if (!((linkText.startsWith("http://") || linkText.startsWith("https://")))) {
                    displayToastShort(getResources().getString(R.string.link_rule_please_select_products_activity));
                } else {
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put(OkUtil.API_TYPE, OkUtil.SAVE_MAIBEI);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                            params.put("pname", titleText);
                            params.put("price", priceText);
                            params.put("oprice", oPriceText);
                            params.put("link", linkText);
                            params.put("cover", imgs);
                            // Null for a new product and the existing id for an edit, as set by
                            // the add and edit cases.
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
                            //发送广播
                            Intent intent = new Intent("ADD_PRODUCT_ACTION");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    });
                }
                break;
            case R.id.llCancle:
                addProductPopupWindow.dismiss();
                break;
            case R.id.ll_other_relateproduct_fragment:
                addProductPopupWindow.dismiss();
                break;
            case R.id.ll_yuan_relateproduct_fragment:
                // The yuan list is fetched only on the first tap and cached in `yuanDatas`; later
                // taps just show the cached popup.
                if (yuanDatas != null) {
                    MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0,0);
                }else{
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
                            // An "all" entry with null id and type is placed first, so choosing
                            // index 0 and searching clears the yuan filter; each server entry is
                            // then copied into a new `YuanBean`.
                            yuanDatas = new ArrayList<YuanBean>();
                            YuanBean quanBean = new YuanBean();
                            quanBean.setCustomer_name(getResources().getString(R.string.all_products_activity));
                            quanBean.setId(null);
                            quanBean.setType(null);
                            yuanDatas.add(quanBean);
                            int size = response.body().getMaibei_yuan().size();
                            for (int i = 0; i < size; i++) {
                                YuanBean yuanBean = new YuanBean();
                                yuanBean.setCustomer_name(response.body().getMaibei_yuan().get(i).getCustomer_name());
                                yuanBean.setId(response.body().getMaibei_yuan().get(i).getId());
                                yuanBean.setType(response.body().getMaibei_yuan().get(i).getType());
                                yuanDatas.add(yuanBean);
                            }
                            yuanAdapter = new YuanAdapter(getActivity(), yuanDatas);
                            yuanListView.setAdapter(yuanAdapter);
                            MyUtil.showAsDropDown(chooseYuanPopupWindow,searchUnlineLL,0,0);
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
                // Applies the search: the name comes from the field, and the yuan id from the
                // adapter's chosen index if the yuan list was ever loaded, followed by a full
                // reload from page 0.
                inputName = inputSearchET.getText().toString();
                if (yuanDatas != null) {
                    yuanId = yuanDatas.get(yuanAdapter.choosePos).getId();
                }
                getProductMoreNoLoading(true, true);
                break;
            case R.id.tvTips:
                // Tapping the no-result tip retries a full reload.
                getProductMoreNoLoading(true, true);
                break;
            default:
                break;
        }
    }
    /**
     * Posts the given comma-separated ids as `pids` for the current resource; on success it
     * reloads the whole list and broadcasts `RELATE_PRODUCT_ACTION`.
     */
    public void relateProducts(final String ids) {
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
                //发送广播
                Intent intent = new Intent(RELATE_PRODUCT_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }
    /**
     * Same request as the single-argument version, but on success it removes row `pos` locally
     * instead of reloading, so `pos` must still point at the same row when the reply arrives.
     */
    public void relateProducts(final String ids, final int pos) {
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
                datas.remove(pos);
                productAdapter.notifyDataSetChanged();
                //发送广播
                Intent intent = new Intent(RELATE_PRODUCT_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pick or crop screens leave the form unchanged.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 401:
                try {
                    // Copies the picked content into the fixed temp file and then crops that file
                    // in place; any failure while copying is swallowed and no crop screen opens.
                    createNewDstFile();
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mDestFile);
                    ImageUtil.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    final String mTempFilePath = mDestFile.getPath();
                    String mCropFilePath = mDestFile.getPath();
                    // `useScale` true selects a 1:1 crop.
                    startCropImage(mTempFilePath, mCropFilePath, true);
                } catch (Exception ex) {
                }
                break;
            case 402:
                // The crop screen returns the output path in the `image-path` extra; a missing
                // path or file leaves the current cover as it is.
                String newPath = data.getStringExtra("image-path");
                if (newPath == null) {
                    return;
                }
                File file = new File(newPath);
                if (!file.exists()) {
                    return;
                }
                // The cover and `filePath` are only updated when compression succeeds, so save
                // never uses a file that failed to re-encode.
                if (compressImage(file)) {
                    filePath = newPath;
                    cover.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                }
                break;
        }
    }

    /**
     * Uses the same file name every time, so each pick overwrites the previous temp image.
     */
    public void createNewDstFile() {
        mDestFile = new File(myglobal.cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
    }
    /**
     * Start crop image activity for passed image.       
     */
    private void startCropImage(String srcFilePath, String destFilePath,
                                boolean useScale) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", srcFilePath);
        intent.putExtra("dest-path", destFilePath);
        int aspectX = 1;
        int aspectY = 1;
        intent.putExtra("scale", true);
        if (useScale) {
            aspectX = 1;
            aspectY = 1;
        } else {
            aspectX = 2;
            aspectY = 1;
        }
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        startActivityForResult(intent, 402);
    }

    /**
     * Returns false for a null file, a failed re-encode or a failed close, and true otherwise,
     * including when no compression was needed.
     */
    private boolean compressImage(File file) {
        if (file == null) {
            return false;
        }
        long size = file.length();
        // Whole kilobytes by integer division, so a 307,000-byte file counts as 299 KB and is left
        // unchanged.
        int dsize = Integer.parseInt(String.valueOf(size / 1024));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap mbitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        int compressQuality = 100;
        int max_size = 300;
        // Files of 300 KB or less are not rewritten.
        if (max_size >= dsize) {
            compressQuality = 100;
        } else {
            compressQuality = (100 * max_size) / dsize;
            if (compressQuality == 0) compressQuality = 1;
        }
        if (compressQuality < 100) {
            FileOutputStream fos = null;
            try {
                try {
                    fos = new FileOutputStream(file);
                    if (!mbitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos)) {
                        return false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Listens through the local broadcast manager for add and unrelate actions; the receiver is
     * removed in `onDestroy`.
     */
    private void initBroadcastReceiver() {
        // Intent filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_PRODUCT_ACTION");
        intentFilter.addAction("UN_RELATE_PRODUCT_ACTION");
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
    }
    /**
     * Sent after relating products; it is not in this fragment's own filter, so only other
     * receivers react to it.
     */
    public static final String RELATE_PRODUCT_ACTION = "RELATE_PRODUCT_ACTION";

    /**
     * Both handled actions lead to the same full reload with the loading dialog; null intents or
     * actions are ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("ADD_PRODUCT_ACTION")) {
                getProductMoreNoLoading(true, true);
            } else if (intent.getAction().equals("UN_RELATE_PRODUCT_ACTION")) {
                getProductMoreNoLoading(true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in `initData`, so no reload runs against the
        // destroyed views.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(this);
    }
}
