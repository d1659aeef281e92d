/*
 * Lists the products tied to a live room, or the locally stored products when no room id is given,
 * and lets the user page through them, filter by channel and name, unlink them, delete them, and
 * add or edit hand-entered products with a cropped cover image. getProductMoreNoLoading is the one
 * server loader. The first load, search, retry, broadcasts, deletes and bulk unlinking all call it
 * with a reset. Pull-up calls it to append, using the last row's id as the cursor. Several popups
 * share the view fields set up in initView, and the position field carries the row picked in the
 * more popup to the edit and delete handlers. A cover image passes through a pick, crop and
 * compress chain of activity results before save encodes it as base64.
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
import com.star.livecloud.adapter.ProductUn2Adapter;
import com.star.livecloud.adapter.YuanAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.MaibeiYuanListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.YuanBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ProductBeanDBUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * initView must run before initData, because the loaders and callbacks write to the views and
 * popups that initView looks up and creates.
 */
public class UnRelateProduct2Fragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Local broadcast action sent after every successful unlink so other screens can refresh. This
     * fragment's own receiver does not listen for it.
     */
    public static final String UN_RELATE_PRODUCT_ACTION = "UN_RELATE_PRODUCT_ACTION";
    private LinearLayout unRelateLL;//取消关联
    private PullToRefreshListView mainListView;//主列表
    private LinearLayout ifChooseLL;//全选
    /**
     * Public, like ifChoose, so code holding this fragment, such as the adapter it is passed to,
     * can reach the select-all state. Every reset load, and every append that brings new rows,
     * sets both back to unselected.
     */
    public ImageView ifChooseIV;//全选状态
    private LinearLayout addProductLL;//手工添加
    private LinearLayout chooseYuanLL;//选择渠道
    private LinearLayout searchUnlineLL;//搜索栏
    private TextView yuanNameTV;//渠道名称
    private EditText inputSearchET;//输入搜索栏
    private TextView searchTv;//搜索
    /**
     * Backs the list adapter. A reset load replaces it with a new list and a new adapter, while an
     * append adds to it in place and notifies the existing adapter.
     */
    private List<ProductBean> datas = new ArrayList<>();//数据
    private ProductUn2Adapter productAdapter;//适配器
    public boolean ifChoose = false;//是否已经全选
    private View thisView;//View
    private PopupWindow morePopupWindow;//更多弹出的popwindow
    private LinearLayout otherGray;//其他灰色区域
    private TextView edit;//编辑
    private TextView delete;//删除
    private TextView cancle;//取消
    /**
     * Row index read from the tapped more icon's tag. The edit and delete choices in the more
     * popup act on this index, so it must still match datas when they run.
     */
    private int position;//点击的item
    private PopupWindow addProductPopupWindow;//添加商品
    private LinearLayout allLL;//整个线性布局
    private EditText title;//标题
    private EditText price;//特价
    private EditText oPrice;//原价
    private ImageView cover;//封面
    private EditText link;//商品链接
    private LinearLayout cancleLL;//取消按钮区域
    private LinearLayout confirmLL;//保存按钮
    private PopupWindow chooseYuanPopupWindow;//选择渠道的对话框
    private LinearLayout otherLinearLayout;//其它区域
    private ListView yuanListView;//渠道列表
    /**
     * Stays null until the channel list is first fetched. Once filled, index 0 is the synthetic
     * all-products entry with a null id.
     */
    private List<YuanBean> yuanDatas;//渠道资源
    private YuanAdapter yuanAdapter;//渠道适配器
    /**
     * Sent with every list request, but it changes only when search is tapped, so typing without
     * searching does not filter anything.
     */
    private String inputName;//输入的标题
    /**
     * Read from the channel adapter's chosen position only on search. Picking a channel in the
     * popup alone leaves this unchanged.
     */
    private String yuanId;//渠道id
    /**
     * Null for a new product and set to the edited row's id when editing. Save sends it as pid.
     */
    private String productId;//商品id
    /**
     * Room id from the arguments, or from an event when none was set. An empty value switches the
     * fragment to showing local products.
     */
    String live_id;//直播id
    /**
     * Paging cursor, not a page number. 0 asks for the first page; otherwise it holds the id of
     * the last loaded row.
     */
    private long page = 0;
    private LinearLayout noResuleLinearLayout;//没有结果
    private TextView noResultTextView;//没有结果后TextView
    private String[] relateIds;//已有关联商品的Id

    /**
     * Pull-down reloads from the first page and pull-up appends the next page, both without the
     * loading dialog. Pull-up is only possible while the list mode is BOTH, which the loader sets
     * after a full page.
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
     * The picked image is copied into this single cache file and cropped in place, so each new
     * pick overwrites the previous one.
     */
    public static final String TEMP_FILE_NAME = "room_portrait";
    public static final String TEMP_FILE_EXT = ".jpg"; //图片缓存文件后缀名
    private File mDestFile = null;
    /**
     * Path of the cropped and compressed cover. The empty literal means save should take the
     * bitmap the cover view currently shows.
     */
    private String filePath = "";
    /**
     * Small paste popup, built once in initView and shown by long-pressing the link field.
     */
    private CustomPopWindow popWindow;


    /**
     * Stores the room id in the arguments so onCreate can read it back, including when the system
     * recreates the fragment.
     */
    public static UnRelateProduct2Fragment newInstance(String id){
        UnRelateProduct2Fragment f = new UnRelateProduct2Fragment();
        Bundle b = new Bundle();
        b.putString("live_id", id);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            live_id = getArguments().getString("live_id");
            // The related ids come from the host activity's intent, not from the arguments, and
            // split on commas, so 12,15 gives two entries. Nothing is read when the fragment has
            // no arguments.
            String relateIdsStr =  getActivity().getIntent().getStringExtra("RELATE_PRODUCTS_ID");
            if(!MyUtil.isEmpty(relateIdsStr)){
                relateIds = relateIdsStr.split(",");
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_un_relate_product2,container,false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        addProductLL = thisView.findViewById(R.id.llAdd);
        addProductLL.setOnClickListener(this);
        noResuleLinearLayout = thisView.findViewById(R.id.llNoResult);
        noResultTextView = thisView.findViewById(R.id.tvTips);
        // Without a room id the empty view shows a create-first hint and has no click. With one,
        // tapping it retries the server load.
        if(MyUtil.isEmpty(live_id)){
            noResultTextView.setText(getResources().getString(R.string.create_first_select_products_activity));
        }else{
            noResultTextView.setOnClickListener(this);
        }
        unRelateLL = thisView.findViewById(R.id.llBtn);
        unRelateLL.setOnClickListener(this);
        mainListView = thisView.findViewById(R.id.lvList);
        mainListView.setOnRefreshListener(lvRefresh);
        // Pull-down only at first. The loader switches to BOTH once a full page arrives.
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ifChooseLL = thisView.findViewById(R.id.llCurrent);
        ifChooseLL.setOnClickListener(this);
        ifChooseIV = thisView.findViewById(R.id.ivCheckCurrent);
        //更多Popupwindow
        View morePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_relateproduct_fragment, null, false);
        // Full-screen focusable popup. Its gray outer area is a clickable view that onClick
        // handles by dismissing the popup.
        morePopupWindow = new PopupWindow(morePopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        otherGray = morePopupView.findViewById(R.id.ll_other_more_popuwindow);
        otherGray.setOnClickListener(this);
        edit = morePopupView.findViewById(R.id.tv_edit_more_popuwindow);
        edit.setOnClickListener(this);
        delete = morePopupView.findViewById(R.id.tv_delete_more_popuwindow);
        delete.setOnClickListener(this);
        cancle = morePopupView.findViewById(R.id.tv_cancle_more_popuwindow);
        cancle.setOnClickListener(this);
        //手动添加商品
        View addProductPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_addproduct_relateproduct_fragment, null, false);
        addProductPopupWindow = new PopupWindow(addProductPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        addProductPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        addProductPopupWindow.setOutsideTouchable(true);
        addProductPopupWindow.setTouchable(true);
        allLL = addProductPopupView.findViewById(R.id.ll_other_relateproduct_fragment);
        allLL.setOnClickListener(this);
        title = addProductPopupView.findViewById(R.id.etTitle);
        price = addProductPopupView.findViewById(R.id.etPrice);
        // Limits the sale price to two digits after the first dot. For 12.345 the dot is at index
        // 2 and three digits follow, so the character at index 5 is deleted, giving 12.34. No dot,
        // or a dot in the first position, returns early.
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
                int dEIx = temp.indexOf(".");
                if (dEIx <= 0) {
                    return;
                }
                if (temp.length() - dEIx - 1 > 2) {
                    // Removes one character per call. Changing the Editable fires the watcher
                    // again, so a longer tail such as a pasted 1.23456 is trimmed one step at a
                    // time until two decimals remain.
                    s.delete(dEIx + 3, dEIx + 4);
                }
            }
        });
        oPrice = addProductPopupView.findViewById(R.id.etOrignPrice);
        // Same two-decimal limit as the sale price field.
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
                int dEIx = temp.indexOf(".");
                if (dEIx <= 0) {
                    return;
                }
                if (temp.length() - dEIx - 1 > 2) {
                    s.delete(dEIx + 3, dEIx + 4);
                }
            }
        });
        cover = addProductPopupView.findViewById(R.id.ivCover);
        cover.setOnClickListener(this);
        link = addProductPopupView.findViewById(R.id.etLink);
        //粘贴
        View mPasteView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paste, null);
        popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(mPasteView)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .create();
        View.OnClickListener paste = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Pastes only when the clipboard holds plain text. Only the first clip item is
                // used, and it replaces the whole link text rather than inserting at the cursor.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item paste = clipboardManager.getPrimaryClip().getItemAt(0);
                    CharSequence pasteData = paste.getText();
                    if (pasteData == null) {
                        return;
                    }
                    link.setText(pasteData);
                }
            }
        };
        mPasteView.findViewById(R.id.bt_paste).setOnClickListener(paste);
        link.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
             // The popup is anchored below the manual-add button, 300 px to the right, not at the
             // link field itself. Returning true marks the long press as handled.
             popWindow.showAsDropDown(addProductLL,300,addProductLL.getHeight() + popWindow.getHeight()/2);
                return true;
            }
        });
        cancleLL = addProductPopupView.findViewById(R.id.llCancle);
        cancleLL.setOnClickListener(this);
        confirmLL = addProductPopupView.findViewById(R.id.llSave);
        confirmLL.setOnClickListener(this);
        //渠道
        chooseYuanLL = thisView.findViewById(R.id.ll_yuan_relateproduct_fragment);
        chooseYuanLL.setOnClickListener(this);
        searchUnlineLL = thisView.findViewById(R.id.ll_searchunline_relateproduct_fragment);
        yuanNameTV = thisView.findViewById(R.id.tv_yuanname_relateproduct_fragment);
        inputSearchET = thisView.findViewById(R.id.etSearch);
        searchTv = thisView.findViewById(R.id.tv_search_relateproduct_fragment);
        searchTv.setOnClickListener(this);
        //选择渠道popupwindow
        View chooseYuanView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_yuan_fragment, null, false);
        chooseYuanPopupWindow = new PopupWindow(chooseYuanView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        chooseYuanPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        chooseYuanPopupWindow.setOutsideTouchable(true);
        chooseYuanPopupWindow.setTouchable(true);
        otherLinearLayout = chooseYuanView.findViewById(R.id.ll_other_chooseyuan_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        yuanListView = chooseYuanView.findViewById(R.id.lv_main_chooseyuan_popuwindow);
        yuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a channel only moves the adapter's highlight and updates the label.
                // yuanId is taken from choosePos later, when search is tapped.
                yuanAdapter.choosePos = position;
                yuanAdapter.notifyDataSetChanged();
                chooseYuanPopupWindow.dismiss();
                yuanNameTV.setText(yuanDatas.get(position).getCustomer_name());
            }
        });
    }

    private void initData() {
        // The receiver is registered in both branches, so broadcasts reach this fragment even when
        // it shows local products.
        initBroadcastReceiver();

        if(MyUtil.isEmpty(live_id)){
            //非直播过来,显示本地创建的
            List<ProductBean> baseDB = ProductBeanDBUtil.getAPPBaseDB();
            if(baseDB.size() == 0){
                noResuleLinearLayout.setVisibility(View.VISIBLE);
                mainListView.setVisibility(View.GONE);
            }else{
                datas.addAll(baseDB);
                productAdapter = new ProductUn2Adapter(getActivity(), datas,this);
                mainListView.setAdapter(productAdapter);
                mainListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            }
        }else{
            // Room products come from the server: first page, with the loading dialog.
            getProductMoreNoLoading(true,true);
        }

    }

    /**
     * 分页
     *
     * @param isShow 是否显示加载框
     * @param isPgge 刷新   true  从第一页重新加载
     */
    private void getProductMoreNoLoading(final boolean isShow, final boolean isPgge) {

        if (isShow) {
            showLoadingDialog();
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                // yuanId and inputName are sent on every request and stay null until a search sets
                // them.
                params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST2, true);
                params.put("res_id", live_id, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("status", 1, true);
                params.put("yuan_id", yuanId, true);
                params.put("p_name", inputName, true);
                // A reset always sends 0, whatever cursor is stored. An append sends the stored
                // cursor.
                if (isPgge) {
                    params.put("page", 0L, true);
                } else {
                    params.put("page", page, true);
                }
            }
        }, new JsonCallback<MaibeiListBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the dialog only when this call opened it, so pull gestures never touch a
                // dialog.
                if(isShow) {
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                mainListView.onRefreshComplete();
                // On error the empty view appears only when nothing has been paged yet. A failed
                // append keeps the current rows visible.
                if(0 == (page)) {
                    noResuleLinearLayout.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                mainListView.onRefreshComplete();
                // A reset clears select-all, swaps in a new list and adapter, and derives the
                // cursor. For example, if the last row returned has id 3, the next pull-up sends
                // page=3.
                if (isPgge) {
                    ifChoose = false;
                    ifChooseIV.setImageDrawable(getResources().getDrawable(R.drawable.me_collect_btn_select_n));
                    if (response.body().getMaibei_list().size() <= 0) {
                        noResuleLinearLayout.setVisibility(View.VISIBLE);
                        mainListView.setVisibility(View.GONE);
                        datas = new ArrayList<>();
                    }else {
                        noResuleLinearLayout.setVisibility(View.GONE);
                        mainListView.setVisibility(View.VISIBLE);
                        datas = new ArrayList<>();
                        datas.addAll(response.body().getMaibei_list());
                    }
                    productAdapter = new ProductUn2Adapter(getActivity(), datas, UnRelateProduct2Fragment.this);
                    mainListView.setAdapter(productAdapter);
                    // An empty result puts the cursor back to 0, so a later error still shows the
                    // empty view.
                    if(datas.size() == 0){
                        noResuleLinearLayout.setVisibility(View.VISIBLE);
                        mainListView.setVisibility(View.GONE);
                        page = 0;
                    }else{
                        page = datas.get(datas.size() - 1).getId();
                    }
                } else {
                    // An append keeps the same adapter. Select-all is cleared only when the page
                    // actually brought new rows.
                    datas.addAll(response.body().getMaibei_list());
                    if (response.body().getMaibei_list().size() > 0) {
                        ifChoose = false;
                        ifChooseIV.setImageDrawable(getResources().getDrawable(R.drawable.me_collect_btn_select_n));
                    }
                    productAdapter.notifyDataSetChanged();
                    // The cursor moves to the id of the new last row.
                    page = datas.get(datas.size() - 1).getId();
                }
                // Fewer than 20 rows marks the last page and turns pull-up off; 20 or more allows
                // it. If exactly 20 rows remained, one more pull-up returns nothing and only then
                // reaches this branch.
                if (response.body().getMaibei_list().size() < 20) {
                    mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens any image picker. The result comes back to onActivityResult with request 401,
            // which copies the image and starts the crop.
            case R.id.ivCover:
                Intent intent_profile = new Intent(
                        Intent.ACTION_PICK);
                intent_profile.setType("image/*");
                startActivityForResult(
                        intent_profile, 401);
                break;
            case R.id.iv_more_corse_adapter:
                // This id belongs to a view in each list row. The tag holds that row's index, and
                // the click reaches this method because the adapter was given this fragment.
                position = (Integer) view.getTag();
                morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0,0);
                break;
            case R.id.tv_edit_more_popuwindow:
                morePopupWindow.dismiss();
                ProductBean productBean = datas.get(position);
                // Only type 2 products can be edited. The form is filled from the row and the
                // cover is loaded through Glide. filePath is cleared so save reuses that shown
                // image, and productId is set so save updates the product instead of creating one.
                if("2".equals(productBean.getType())){
                    title.setText("" + productBean.getPname());
                    price.setText("" + productBean.getPrice());
                    oPrice.setText("" + productBean.getOprice());
                    link.setText("" + productBean.getLink());
                    MyGlideUtil.loadByBurglarproofChain(mContext, productBean.getImg(), MyGlideUtil.getDefaulOptions(), cover);
                    filePath = "";
                    productId = String.valueOf(productBean.getId());
                    addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0,0);
                }else{
                    MyUtil.showToast(getActivity(),getResources().getString(R.string.only_wailian_edit_products_activity));
                }
                break;
            case R.id.tv_delete_more_popuwindow:
                morePopupWindow.dismiss();
                // Deletes the tapped row on the server by its id and reloads from the first page
                // on success.
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.DEL_MAIBEI, true);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                        params.put("pid", datas.get(position).getId(), true);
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
            case R.id.ll_other_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.llAdd:
                // Clears every field, the cover and productId, so the save that follows creates a
                // new product.
                title.setText("");
                price.setText("");
                oPrice.setText("");
                link.setText("");
                cover.setImageDrawable(null);
                filePath = "";
                productId = null;
                addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0,0);
                break;
            case R.id.ll_other_relateproduct_fragment:
            case R.id.llCancle:
                addProductPopupWindow.dismiss();
                break;
            case R.id.llCurrent:
                // The select-all row sends the fixed value -1 as pids instead of a list of ids.
                unRelateProducts("-1");
                break;
            case R.id.llSave:
                Bitmap coverBM = null;
                try {
                    // filePath is the "" literal (set again when the form opens) until a successful
                    // crop and compress, so a freshly picked image wins over whatever drawable
                    // cover shows, such as the image Glide loaded when editing. If the drawable is
                    // not a BitmapDrawable or there is none, the exception is swallowed and
                    // coverBM stays null.
                    coverBM = filePath !="" ? BitmapFactory.decodeFile(filePath) : ((BitmapDrawable)cover.getDrawable()).getBitmap();
                }catch (Exception e){
                }
                // A bitmap becomes a JPEG data URI in base64, and then the whole string is
                // URL-encoded. With no bitmap the string stays empty and stays empty after
                // encoding, which fails the cover check below.
                String imgs = coverBM != null ? "data:image/jpeg;base64," + MyUtil.Bitmap2StrByBase64(coverBM) : "";
                try {
                    imgs = URLEncoder.encode(imgs, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String titleText = title.getText().toString();
                String priceText = price.getText().toString();
                String oPriceText = oPrice.getText().toString();
                String linkText = link.getText().toString();
                // Checks run in the order title, cover, link, link scheme and stop at the first
                // failure with a toast. break leaves the switch without sending anything. Neither
                // price field is checked.
                if (titleText.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.title_please_select_products_activity));
                    break;
                }
                if (imgs.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.cover_please_select_products_activity));
                    break;
                }
                if (linkText.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.link_please_select_products_activity));
                    break;
                }else if(!(linkText.startsWith("http://") || linkText.startsWith("https://"))){
                    displayToastShort(getResources().getString(R.string.link_rule_please_select_products_activity));
                    break;
                }
                showLoadingDialog();
                // imgs is reassigned above, so a final copy is needed for the anonymous params
                // class.
                final String coverImg = imgs;
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.SAVE_MAIBEI, true);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                        params.put("pname", titleText, true);
                        params.put("price", priceText, true);
                        params.put("oprice", oPriceText, true);
                        params.put("link", linkText, true);
                        params.put("cover", coverImg, true);
                        // Null for a new product, the edited row's id for an edit.
                        params.put("pid", productId, true);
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
                        // Tells listeners a product was saved. This fragment's own receiver reloads
                        // its list from this broadcast too.
                        Intent intent = new Intent("ADD_PRODUCT_ACTION");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
                break;
            case R.id.ll_yuan_relateproduct_fragment:
                // The channel list is fetched only once. Later taps reuse yuanDatas and just show
                // the popup below the search bar.
                if(yuanDatas != null){
                    MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0, 0);
                }else {
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams() {

                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_YUAN, true);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                        }
                    }, new JsonCallback<MaibeiYuanListBean>() {

                        @Override
                        public void onSuccess(Response<MaibeiYuanListBean> response) {
                            yuanDatas = new ArrayList<>();
                            // A synthetic first entry with a null id and type stands for all
                            // channels. The server's channels follow it, copied into new YuanBean
                            // objects.
                            YuanBean yuanBean = new YuanBean();
                            yuanBean.setCustomer_name(getResources().getString(R.string.all_products_activity));
                            yuanBean.setId(null);
                            yuanBean.setType(null);
                            yuanDatas.add(yuanBean);
                            int size = response.body().getMaibei_yuan().size();
                            for (int i = 0; i < size; i++) {
                                YuanBean yuan = new YuanBean();
                                yuan.setCustomer_name(response.body().getMaibei_yuan().get(i).getCustomer_name());
                                yuan.setId(response.body().getMaibei_yuan().get(i).getId());
                                yuan.setType(response.body().getMaibei_yuan().get(i).getType());
                                yuanDatas.add(yuan);
                            }
                            yuanAdapter = new YuanAdapter(getActivity(),yuanDatas);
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
                // Search takes the typed name and the currently chosen channel, then reloads from
                // page one. Before the channel list has loaded, yuanId keeps its earlier value.
                inputName = inputSearchET.getText().toString();
                if(yuanDatas != null){
                    yuanId = yuanDatas.get(yuanAdapter.choosePos).getId();
                }
                getProductMoreNoLoading(true,true);
                break;
            case R.id.tvTips:
                // Retry from the empty view. The click is only set up when a room id exists.
                getProductMoreNoLoading(true,true);
                break;
            default:
                break;
        }
    }

    /**
     * 取消关联多个产品
     */
    public void unRelateProducts(final String ids){
        // Bulk unlink. On success it reloads the whole list from the first page and broadcasts
        // UN_RELATE_PRODUCT_ACTION.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", live_id, true);
                params.put("pids", ids, true);
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                getProductMoreNoLoading(true, true);
                Intent intent = new Intent(UN_RELATE_PRODUCT_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                displayToastShort(getResources().getString(R.string.cancle_relate_success_products_activity));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
    /**
     * 取消关联一个产品
     */
    public void unRelateProducts(final String ids, final int pos){
        // Single-row unlink. Instead of reloading, it removes the row at pos locally, so pos must
        // still index the same row when the response arrives. The paging cursor is left unchanged.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", live_id, true);
                params.put("pids", ids, true);
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getResources().getString(R.string.cancle_relate_success_products_activity));
                datas.remove(pos);
                productAdapter.notifyDataSetChanged();
                Intent intent = new Intent(UN_RELATE_PRODUCT_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 401: // 回调使用Uri
                // 处理选择图片
                try {
                    // Copies the chosen image from its content URI into the cache file, then
                    // starts a square crop that uses the same file as both source and destination.
                    // Any failure here is dropped silently and no crop starts.
                    createNewDstFile();
                    InputStream inputStram = getActivity().getContentResolver()
                            .openInputStream(data.getData());
                    FileOutputStream fos = new FileOutputStream(mDestFile);
                    ImageUtil.copyStream(inputStram, fos);
                    fos.close();
                    inputStram.close();
                    startCropImage(mDestFile.getPath(), mDestFile.getPath(), true);
                } catch (Exception e) {
                }

                break;
            case 402://处理裁剪后图片
                // The crop screen returns its result path in the image-path extra. The cover view
                // and filePath change only after compression succeeds.
                final String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                final File file = new File(path);
                if (!file.exists()) return;
                if (compressImage(file)) {
                    filePath = path;
                    cover.setImageDrawable(Drawable.createFromPath(file
                            .getAbsolutePath()));
                }
                break;
        }
    }
    /**
     * 创建新临时裁剪文件
     */
    public void createNewDstFile() {
        // Always the same path under MyGlobal.cache_path. Only the File object is made here; the
        // copy in onActivityResult writes the actual bytes.
        mDestFile = new File(MyGlobal.cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
    }
    /**
     * 压缩图片
     */
    private boolean compressImage(File file) {
        if (file == null) return false;
        // Target size in kilobytes.
        int size = 300;
        // Get size of the file in Kilobytes

        int file_size = Integer
                .parseInt(String.valueOf(file.length() / 1024));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        int quality;
        if ((size >= file_size)) {
            quality = 100;
        } else {
            // Quality scales with target size over actual size. A 1200 KB file gives 300*100/1200
            // = 25. Files over 30000 KB give 0 by integer division, which is raised to 1.
            quality = size * 100 / file_size;
            if (quality == 0) {
                quality = 1;
            }

        }
        // Files of 300 KB or less are left untouched and count as success. Larger ones have the
        // decoded bitmap rewritten as JPEG over the same file. JPEG size does not follow quality
        // linearly, so the result is not guaranteed to be under 300 KB.
        if (quality < 100) {
            // Overwrite the existing file with a compressed image
            FileOutputStream out = null;
            try {

                out = new FileOutputStream(file);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                return false;
                }
            }
        }
        return true;
    }
    /**
     * 裁剪图片
     *
     * @param imagePath
     * @param destPath
     * @param isSquare 是否按1:1裁剪，否则按2:1
     */
    private void startCropImage(String imagePath, String destPath, boolean isSquare) {
        // Passes the source and destination paths, scaling and the aspect ratio to CropImage. Its
        // result returns with request 402.
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("dest-path", destPath);
        intent.putExtra("scale", true);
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
     * 自定义广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload from the first page with the loading dialog. This includes the
            // ADD_PRODUCT_ACTION that this fragment sends itself after a save.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ADD_PRODUCT_ACTION")) {
                    getProductMoreNoLoading(true, true);
                }else if (intent.getAction().equals("RELATE_PRODUCT_ACTION")) {
                    getProductMoreNoLoading(true, true);
                }
            }
        }
    }
    private MyBroadcastReceiver myReceiver;

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver is registered from onActivityCreated and removed in onDestroy.
        filter.addAction("ADD_PRODUCT_ACTION");
        filter.addAction("RELATE_PRODUCT_ACTION");//关联产品
        // Drops any earlier receiver so that a second call does not register two receivers.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initBroadcastReceiver, so broadcasts stop reaching the fragment once it is
        // destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    /**
     * EventBus  回调方法
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String event_name = messageEvent.getEvent_Name();
        switch (event_name) {
            case "SelectProductsActivity":
                // Fills live_id only when it is still null, so a value from the arguments wins.
                // The empty-view setup that initView based on live_id is not redone here.
                if(live_id==null) {
                    live_id = messageEvent.getMsg();
                }
                break;
        }

    }
}
