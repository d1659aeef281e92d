/*
 * A fragment that shows a pull-to-refresh list of products for the live session whose id arrives
 * in its arguments. The user can tick rows one at a time or with the Current and All toggles, open
 * and close the add-link panel, and trigger a reload by pulling, by resuming the fragment, or
 * through the local broadcast "RefreshUnLinkedProductsCount". The fragment and its adapter share
 * one list, arrObjectItems, so any change to an item's isCheck flag shows once
 * notifyDataSetChanged runs. The base class thread flag gates loading: search typing and scrolling
 * near the end set it, and the handler clears it when a reply message arrives.
 */
package com.star.livecloud.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ProductItem;

/**
 * Listens for its own clicks; onClick dispatches on the view id, so any new button needs both a
 * setOnClickListener(this) call in onCreateView and a case here.
 */
public class fragUnLinkedProduct extends MyBaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Empty until onCreate copies it from the arguments bundle built by newInstance.
     */
    private String live_id = "";

    /*******************************************************
     * 商品列表
     ******************************************************/
    private PullToRefreshListView lvList = null;
    /**
     * The inner ListView of lvList, kept so the search watcher can jump back to the first row.
     */
    private ListView actualListView = null;
    private AdpObjectList adpObjectList = null;
    /**
     * Reset to 1 whenever the search keyword changes, so a new query starts from the first page.
     */
    private int page_no = 1;
    /**
     * Scroll loading only fires while this is true; nothing in the shown code sets it, so it stays
     * false until a data load changes it.
     */
    private boolean isMore = false; // 是否有更多数据
    /**
     * Shared by reference with the adapter; every element is cast to ProductItem when ticked or
     * drawn, so any other type would throw ClassCastException.
     */
    private ArrayList<Object> arrObjectItems = new ArrayList<Object>();

    /**
     * Sort and filter codes are strings; onCreateView resets the active pair to default mode with
     * descending sort each time the view is built.
     */
    public final String FILTER_SORT_ASC = "1";
    public final String FILTER_SORT_DESC = "2";

    public final String FILTER_MODE_DEFAULT = "1";
    public final String FILTER_MODE_SELLCOUNT = "2";
    public final String FILTER_MODE_PRICE = "3";
    public final String FILTER_MODE_TIME = "4";
    private String filterSort = FILTER_SORT_DESC;
    private String filterMode = FILTER_MODE_DEFAULT;
    private String keyWord = "";
    private String selectTypeID = "";
    private TypeItem selectTypeItem;

    private TextView tvDefault, tvSellCount, tvPrice, tvTime;
    private ImageView ivDefault, ivSellCount, ivPrice, ivTime;
    private LinearLayout llSelectTypeItem;

    /**
     * Panel made visible by llAdd and hidden by both llCancle and llSave.
     */
    RelativeLayout llAddLink;

    IntentFilter myIntentFilter;
    MyBroadcastReceiver myReceiver;

    private int colorGreen, colorBlack;

    /**
     * The two toggles exclude each other: switching one on clears the other, while switching one
     * off leaves the other flag unchanged.
     */
    private boolean isSelectCurrent = false, isSelectAll = false;
    private String pids = "";

    /**
     * Building the fragment through this factory matters, because onCreate reads live_id from
     * getArguments(); a fragment created without arguments would throw a NullPointerException
     * there.
     */
    public static fragUnLinkedProduct newInstance(String live_id) {
        fragUnLinkedProduct f = new fragUnLinkedProduct();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live_id = getArguments().getString("live_id");

        // Both colours are resolved once per fragment instance.
        colorGreen = getResources().getColor(R.color.green_normal);
        colorBlack = getResources().getColor(R.color.black);
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("RefreshUnLinkedProductsCount");
        myReceiver = new MyBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so broadcasts can arrive while the view
        // is gone.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myIntentFilter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recoverVariables();
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The inflated layout is wrapped in a full-size FrameLayout, and that wrapper is returned
        // as the fragment's view.
        FrameLayout flVideoLayout = new FrameLayout(getActivity());
        flVideoLayout.setLayoutParams(fl);
        // attachToRoot is false because rootView is added to the wrapper explicitly near the end
        // of this method.
        rootView = inflater.inflate(R.layout.frag_list_linked_products, container, false);
        tvDefault = (TextView) rootView.findViewById(R.id.tvDefault);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        llAddLink = (RelativeLayout) rootView.findViewById(R.id.llAddLink);
        rootView.findViewById(R.id.llBtn).setOnClickListener(this);
        rootView.findViewById(R.id.llAdd).setOnClickListener(this);
        rootView.findViewById(R.id.llCancle).setOnClickListener(this);
        rootView.findViewById(R.id.llSave).setOnClickListener(this);

        EditText etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is stored before the busy check, so the latest text is kept even
                // when typing happens during a load.
                keyWord = s.toString();
                if (getThread_flag()) {
                    return;
                }
                // Marks a load as in progress, moves back to page 1 and scrolls to the top;
                // actualListView is assigned further down, before any typing can reach this line.
                setThread_flag(true);
                page_no = 1;
                actualListView.setSelection(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        filterMode = FILTER_MODE_DEFAULT;
        filterSort = FILTER_SORT_DESC;

        rootView.findViewById(R.id.llCurrent).setOnClickListener(this);
        rootView.findViewById(R.id.llAll).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tvBtn)).setText("关联");
        ((TextView) rootView.findViewById(R.id.tvTips)).setText("暂无未关联宝贝");

        lvList = (PullToRefreshListView) rootView.findViewById(R.id.lvList);
        actualListView = lvList.getRefreshableView();
        // Lets the user keep scrolling while the pull-to-refresh header is showing.
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when fewer than three rows remain below the visible window, e.g. first 10,
                // visible 8, total 20 gives 21 > 20 and triggers, while total 22 gives 21 > 22 and
                // does not.
                if (totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount + 3) > totalItemCount) {
                    // The flag check keeps repeated onScroll callbacks from starting a second load
                    // while one is pending.
                    if (isMore && !getThread_flag()) {
                        showProgress();
                        setThread_flag(true);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }
        });
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load is pending, the pull gesture just ends its animation instead of
                // starting another reload.
                if (getThread_flag()) {
                    MyUtil.postRefreshComplete(lvList);
                } else {
                    RefreshData();
                }
            }
        });
        // The adapter receives the same list object that the click handlers and the broadcast path
        // work on.
        adpObjectList = new AdpObjectList(mContext, arrObjectItems);
        lvList.setAdapter(adpObjectList);
        flVideoLayout.addView(rootView);
        return flVideoLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data reloads on every resume, including the first one after onCreateView.
        RefreshData();
        // The receiver from onCreate is removed first so it is registered only once.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and onResume, so the receiver stops calling
        // RefreshData once the fragment is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    /*******************************************************
     * 点击事件
     ******************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBtn:
                relatedProduct();
                break;
            case R.id.llAdd:
                // llCancle and llSave below both simply hide this panel again.
                llAddLink.setVisibility(View.VISIBLE);
                break;
            case R.id.llCancle:
                llAddLink.setVisibility(View.GONE);
                break;
            case R.id.llSave:
                llAddLink.setVisibility(View.GONE);
                break;
            case R.id.llCurrent:
                // Switching Current off unticks every loaded item and resets only the Current
                // icon.
                if (isSelectCurrent) {
                    isSelectCurrent = false;
                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem item = (ProductItem) arrObjectItems.get(i);
                        item.isCheck = false;
                    }
                    adpObjectList.notifyDataSetChanged();
                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent)).setImageResource(R.drawable.me_collect_btn_select_n);
                } else {
                    // Switching Current on ticks every item in arrObjectItems, i.e. the pages
                    // loaded so far, and clears the All state and icon.
                    isSelectCurrent = true;
                    isSelectAll = false;
                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem item = (ProductItem) arrObjectItems.get(i);
                        item.isCheck = true;
                    }
                    adpObjectList.notifyDataSetChanged();
                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent)).setImageResource(R.drawable.me_collect_btn_select);
                    ((ImageView) rootView.findViewById(R.id.ivCheckAll)).setImageResource(R.drawable.me_collect_btn_select_n);
                }
                break;
            case R.id.llAll:
                // All toggles items exactly like Current, looping over the same loaded list; the
                // two differ only in the flags and icons they set.
                if (isSelectAll) {
                    isSelectAll = false;
                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem item = (ProductItem) arrObjectItems.get(i);
                        item.isCheck = false;
                    }
                    adpObjectList.notifyDataSetChanged();
                    ((ImageView) rootView.findViewById(R.id.ivCheckAll)).setImageResource(R.drawable.me_collect_btn_select_n);
                } else {
                    isSelectCurrent = false;
                    isSelectAll = true;
                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem item = (ProductItem) arrObjectItems.get(i);
                        item.isCheck = true;
                    }
                    adpObjectList.notifyDataSetChanged();
                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent)).setImageResource(R.drawable.me_collect_btn_select_n);
                    ((ImageView) rootView.findViewById(R.id.ivCheckAll)).setImageResource(R.drawable.me_collect_btn_select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 筛选频道
     */
    private class TypeItem {
        public String typeName = "";
        public String typeID = "";
    }


    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies carry their fields in the message Bundle under the keys type, state,
            // content, extraInfo and extraArrList.
            int type = msg.getData().getInt("type"); // 消息类型
            final int state = msg.getData().getInt("state"); // 返回消息
            String content = msg.getData().getString("content"); // 实际消息
            String extraInfo = msg.getData().getString("extraInfo");
            ArrayList<?> extraArrList = msg.getData().getParcelableArrayList("extraArrList");
            // Loading is unlocked, the progress indicator hidden and the pull animation ended
            // before the state check, so a failed reply still releases the busy flag.
            setThread_flag(false);
            hideProgress();
            lvList.onRefreshComplete();
            // Stops handling the reply when CheckHttpReturn returns false for this state.
            if (!CheckHttpReturn(mContext, state)) {
                return;
            }
        }
    };


    /**
     * 数据适配器
     */
    public class AdpObjectList extends BaseAdapter {
        /**
         * The same ArrayList instance the fragment owns, so items added or ticked there show after
         * notifyDataSetChanged.
         */
        private ArrayList<?> arrListItem;

        public AdpObjectList(Context mContext, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        @Override
        public int getCount() {
            return this.arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return this.arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row is inflated and its child views cached in a ViewHolder tag; recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_product, null);
                viewHolder = new ViewHolder();
                viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                viewHolder.ivProductImg = (ImageView) convertView.findViewById(R.id.ivProductImg);
                viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                viewHolder.tvNowPrice = (TextView) convertView.findViewById(R.id.tvNowPrice);
                viewHolder.tvOrginPrice = (TextView) convertView.findViewById(R.id.tvOrginPrice);
                viewHolder.llGiftAmount = (LinearLayout) convertView.findViewById(R.id.llGiftAmount);
                viewHolder.tvGiftAmount = (TextView) convertView.findViewById(R.id.tvGiftAmount);
                viewHolder.tvSellCount = (TextView) convertView.findViewById(R.id.tvSellCount);
                viewHolder.tvStoreNum = (TextView) convertView.findViewById(R.id.tvStoreNum);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is reattached on every bind so it captures this bind's position; it
            // flips that item's isCheck and redraws the whole list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductItem item = (ProductItem) arrListItem.get(position);
                    if (item.isCheck) {
                        ((ProductItem) arrListItem.get(position)).isCheck = false;
                    } else {
                        ((ProductItem) arrListItem.get(position)).isCheck = true;
                    }
                    adpObjectList.notifyDataSetChanged();
                }
            });
            final ProductItem item = (ProductItem) arrListItem.get(position);
            // The tick icon is set on both branches, so a recycled row never keeps the previous
            // item's state.
            if (item.isCheck) {
                viewHolder.ivCheck.setImageResource(R.drawable.me_collect_btn_select);
            } else {
                viewHolder.ivCheck.setImageResource(R.drawable.me_collect_btn_select_n);
            }
            // The product image loads through MyGlideUtil with its head-image options into the
            // cached ImageView.
            MyGlideUtil.loadByBurglarproofChain(mContext, item.productImg, MyGlideUtil.getHeadOptions(), viewHolder.ivProductImg);
            viewHolder.tvProductName.setText(item.productName);
            // Both prices are shown with a currency prefix, and the labels for sales and stock
            // count follow the same pattern below.
            viewHolder.tvNowPrice.setText("￥: " + item.nowPrice);
            viewHolder.tvOrginPrice.setText("￥: " + item.orginPrice);
            // setFlags adds strike-through to the existing paint flags, and it runs on every
            // bind so recycled rows keep the struck-through original price.
            viewHolder.tvOrginPrice.getPaint().setFlags(viewHolder.tvOrginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tvSellCount.setText("销量: " + item.sellCount);
            viewHolder.tvStoreNum.setText("库存: " + item.storeNum);
            return convertView;
        }
    }

    /**
     * ViewHolder持有者类
     */
    public class ViewHolder {
        ImageView ivCheck = null;
        ImageView ivProductImg;
        TextView tvProductName;
        TextView tvNowPrice;
        TextView tvOrginPrice;
        LinearLayout llGiftAmount;
        TextView tvGiftAmount;
        TextView tvSellCount, tvStoreNum;
    }

    /*******************************************************
     * 刷新界面数据
     ******************************************************/
    void RefreshData() {

    }

    /*******************************************************
     * 关联商品
     ******************************************************/
    void relatedProduct() {

    }

    /**
     * 通知已关联列表刷新
     */
    void RefreshLinkedData(){
        // Sends the matching action for the linked-products list, the counterpart of the action
        // this fragment's receiver handles.
        Intent intent = new Intent("RefreshLinkedProductsCount");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /*******************************************************
     * 刷新广播接收
     ******************************************************/
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The guard matters because a switch on a null String throws a NullPointerException.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    // Only this action triggers a reload; any other action registered later would
                    // be ignored without a case here.
                    case "RefreshUnLinkedProductsCount":
                        RefreshData();
                        break;
                }
            }
        }

    }
}
