/*
 * Shows the products already linked to a live session as a pull-to-refresh list, where each row
 * has a checkbox and two bulk toggles can check every row, and turns the selection into a
 * product-ID string. A reload goes through RefreshData, which runs on every resume, on a pull and
 * on a local broadcast with action "RefreshLinkedProductsCount". RefreshData is gated by the base
 * class's thread flag, which the handler clears when a result message arrives. The list, the
 * adapter and the toggles share arrObjectItems: toggles and row clicks flip each ProductItem's
 * isCheck and call notifyDataSetChanged, so getView redraws the check icons. relatedProduct reads
 * those flags, or the select-all state, to build pids.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ProductItem;

/**
 * Handles its own header and row clicks through onClick and keeps load and selection state in
 * fields, so that state lasts only as long as this fragment instance.
 */
public class fragLinkedProduct extends MyBaseFragment implements View.OnClickListener {

    //父类传参
    String live_id = "";

    //Var
    MyBroadcastReceiver myReceiver;
    /**
     * Holds the single action this fragment listens for; it is built in onCreate and reused by
     * onResume when re-registering.
     */
    IntentFilter myIntentFilter;

    //UI Var
    View rootView;
    /**
     * The pull-to-refresh wrapper; the handler calls onRefreshComplete on it after each result,
     * ending any pull indicator.
     */
    PullToRefreshListView lvList = null;
    ListView actualListView = null;
    /**
     * Wraps arrObjectItems itself rather than a copy, so changes to that list show up after
     * notifyDataSetChanged.
     */
    AdpObjectList adpObjectList = null;
    //复制链接弹出框
    RelativeLayout llAddLink;

    //page_no
    int page_no = 1;
    /**
     * Gates the near-bottom check in the scroll listener; while it stays false, scrolling never
     * touches the thread flag.
     */
    boolean isMore = false;

    //ListData
    ArrayList<Object> arrObjectItems = new ArrayList<>();

    //非常重要变量
    boolean isSelectCurrent = false;
    /**
     * Kept exclusive with isSelectCurrent: turning either on sets the other to false. When true,
     * relatedProduct sends "-1" and ignores the per-row flags.
     */
    boolean isSelectAll = false;
    /**
     * Comma-joined IDs of checked rows, for example "12,30,", or "-1" for select-all; rebuilt on
     * each relatedProduct call.
     */
    String pids = "";

    /**
     * The "live_id" key written here must match the key read in onCreate, or live_id comes back
     * null.
     */
    public static fragLinkedProduct newInstance(String live_id) {
        fragLinkedProduct f = new fragLinkedProduct();

        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //父类参数接收
        live_id = getArguments().getString("live_id");

        //设置广播
        myIntentFilter = new IntentFilter();
        // Only this action is accepted; the receiver's switch matches the same string.
        myIntentFilter.addAction("RefreshLinkedProductsCount");
        myReceiver = new MyBroadcastReceiver();

        // The receiver is registered here; onResume drops any earlier registration before
        // registering again, and onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver
                (myReceiver, myIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before any view is inflated.
        recoverVariables();

        // The inflated layout is placed inside a full-size FrameLayout, which is what the fragment
        // returns as its view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(lp);

        // attachToRoot is false because rootView is added to fl by hand further down; attaching it
        // here as well would give it two parents.
        rootView = inflater.inflate(
                R.layout.frag_list_linked_products, container, false);

        // All six header buttons share this fragment's onClick, which tells them apart by view id.
        rootView.findViewById(R.id.llCurrent).setOnClickListener(this);
        rootView.findViewById(R.id.llAll).setOnClickListener(this);
        rootView.findViewById(R.id.llBtn).setOnClickListener(this);
        rootView.findViewById(R.id.llAdd).setOnClickListener(this);
        rootView.findViewById(R.id.llCancle).setOnClickListener(this);
        rootView.findViewById(R.id.llSave).setOnClickListener(this);

        //UI注入
        TextView tvTips = (TextView) rootView.findViewById(R.id.tvTips);
        tvTips.setText("暂无已关联宝贝");

        lvList = (PullToRefreshListView) rootView.findViewById(R.id.lvList);
        llAddLink = (RelativeLayout) rootView.findViewById(R.id.llAddLink);

        // The inner ListView is kept separately from the pull-to-refresh wrapper.
        actualListView = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                }
            }

            // Fires once the last visible row is within three rows of the end, e.g. first 15 +
            // visible 5 + 3 = 23 > total 22. It does nothing on an empty list or when isMore is
            // false.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滑动到底部时底部3个item时开始加载
                if (totalItemCount > 0
                        && firstVisibleItem + visibleItemCount + 3 > totalItemCount && isMore) {
                    // Leaves the flag alone if a load is already marked as running.
                    if (getThread_flag()) // 在刷新状态中，就不继续查询了
                        return;
                    setThread_flag(true);
                }
            }
        });
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull during a running load does not start a second one;
                // MyUtil.postRefreshComplete is handed the list instead and the method returns.
                if (getThread_flag()) {
                    MyUtil.postRefreshComplete(lvList);
                    return;
                }
                RefreshData();
            }
        });

        adpObjectList = new AdpObjectList(mContext,
                arrObjectItems);
        lvList.setAdapter(adpObjectList);

        fl.addView(rootView);
        return fl;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1, so returning to this screen reloads the list.
        RefreshData();

        LocalBroadcastManager.getInstance(mContext).
                unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(myReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and onResume, so no broadcast reaches the
        // fragment after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).
                unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCurrent:
                // Turning "current" off clears every row's check but leaves isSelectAll untouched;
                // turning it on also clears isSelectAll. For example, with select-all on, a tap
                // here makes relatedProduct list the checked IDs instead of sending "-1".
                if (isSelectCurrent) {
                    isSelectCurrent = false;

                    // Every element is cast to ProductItem, so arrObjectItems must hold only
                    // ProductItem objects or this throws ClassCastException.
                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem productItem = (ProductItem) arrObjectItems.get(i);
                        productItem.isCheck = false;
                    }
                    adpObjectList.notifyDataSetChanged();

                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent))
                            .setImageResource(R.drawable.me_collect_btn_select_n);
                } else {
                    isSelectCurrent = true;
                    isSelectAll = false;

                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem productItem = (ProductItem) arrObjectItems.get(i);
                        productItem.isCheck = true;
                    }
                    adpObjectList.notifyDataSetChanged();

                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent))
                            .setImageResource(R.drawable.me_collect_btn_select);
                    ((ImageView) rootView.findViewById(R.id.ivCheckAll))
                            .setImageResource(R.drawable.me_collect_btn_select_n);
                }
                break;
            case R.id.llAll:
                // Mirrors the llCurrent branch with the roles swapped: turning it on checks every
                // loaded row and sets isSelectAll, and relatedProduct then sends "-1".
                if (isSelectAll) {
                    isSelectAll = false;

                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem productItem = (ProductItem) arrObjectItems.get(i);
                        productItem.isCheck = false;
                    }
                    adpObjectList.notifyDataSetChanged();

                    ((ImageView) rootView.findViewById(R.id.ivCheckAll))
                            .setImageResource(R.drawable.me_collect_btn_select_n);
                } else {
                    isSelectCurrent = false;
                    isSelectAll = true;

                    for (int i = 0; i < arrObjectItems.size(); i++) {
                        ProductItem productItem = (ProductItem) arrObjectItems.get(i);
                        productItem.isCheck = true;
                    }
                    adpObjectList.notifyDataSetChanged();

                    ((ImageView) rootView.findViewById(R.id.ivCheckCurrent))
                            .setImageResource(R.drawable.me_collect_btn_select_n);
                    ((ImageView) rootView.findViewById(R.id.ivCheckAll))
                            .setImageResource(R.drawable.me_collect_btn_select);
                }
                break;
            case R.id.llBtn:
                relatedProduct();
                break;
            // The copy-link panel is only shown or hidden here; llSave closes it exactly as
            // llCancle does.
            case R.id.llAdd:
                llAddLink.setVisibility(View.VISIBLE);
                break;
            case R.id.llCancle:
                llAddLink.setVisibility(View.GONE);
                break;
            case R.id.llSave:
                llAddLink.setVisibility(View.GONE);
                break;
        }
    }

    //刷新数据
    void RefreshData() {
        // Returns without any change while the thread flag is set, so a broadcast, resume or pull
        // arriving mid-load is dropped rather than queued.
        if (getThread_flag())
            return;
        setThread_flag(true);

        // Each refresh starts again from the first page.
        page_no = 1;
        showProgress();
    }

    //关联宝贝
    void relatedProduct() {
        showProgress();

        // Row flags are read only when select-all is off. For example, rows with productID 12 and
        // 30 checked give "12,30,", keeping the trailing comma.
        if (!isSelectAll) {
            pids = "";
            for (int i = 0; i < arrObjectItems.size(); i++) {
                ProductItem productItem = (ProductItem) arrObjectItems.get(i);
                if (productItem.isCheck) {
                    pids = pids + productItem.productID + ",";
                }
            }
        } else {
            pids = "-1";
        }

        // With nothing checked, the progress shown above is hidden again and the thread flag is
        // not set.
        if(pids.equals("")){
            Toast.makeText(mContext, "请选择已关联产品!", Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }
        // Marks a request as running, so RefreshData returns early until the handler clears the
        // flag.
        setThread_flag(true);
    }

    //刷新未关联产品数量
    void RefreshUnLinkedData() {
        // Sends a local broadcast with action "RefreshUnLinkedProductsCount", which any receiver
        // registered for that action picks up.
        Intent intent = new Intent("RefreshUnLinkedProductsCount");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /* ***************************************************************
     * *********************  Adapter & View   ******************* *
     * **************************************************************/
    public class AdpObjectList extends BaseAdapter {
        /**
         * The same list object as the fragment's arrObjectItems, so getCount and getView always
         * see the current contents.
         */
        private ArrayList<?> arrListItem;

        public AdpObjectList(Context mContext,
                             ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift when the list changes.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates and looks up the child views only for a new row; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_product,
                        null);

                holder = new ViewHolder();

                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.ivProductImg = (ImageView) convertView.findViewById(R.id.ivProductImg);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                holder.tvNowPrice = (TextView) convertView.findViewById(R.id.tvNowPrice);
                holder.tvOrginPrice = (TextView) convertView.findViewById(R.id.tvOrginPrice);
                holder.llGiftAmount = (LinearLayout) convertView.findViewById(R.id.llGiftAmount);
                holder.tvGiftAmount = (TextView) convertView.findViewById(R.id.tvGiftAmount);
                holder.tvSellCount = (TextView) convertView.findViewById(R.id.tvSellCount);
                holder.tvStoreNum = (TextView) convertView.findViewById(R.id.tvStoreNum);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is attached on every bind, so pos always matches the row
                    // currently shown even when the view is recycled.
                    ProductItem productItem = (ProductItem) arrListItem.get(pos);

                    ((ProductItem) arrListItem.get(pos)).isCheck = !productItem.isCheck;
                    // Refreshes the whole list so this row's check icon is redrawn from the
                    // flipped isCheck.
                    adpObjectList.notifyDataSetChanged();
                }
            });

            //数据
            ProductItem productItem = (ProductItem) arrListItem.get(pos);

            // Both branches set the icon, so a recycled row never keeps the previous item's check
            // state.
            if (productItem.isCheck)
                holder.ivCheck.setImageResource(R.drawable.me_collect_btn_select);
            else
                holder.ivCheck.setImageResource(R.drawable.me_collect_btn_select_n);

            //产品图片
            MyGlideUtil.loadByBurglarproofChain(mContext, productItem.productImg,
                    MyGlideUtil.getHeadOptions(), holder.ivProductImg);

            //产品名称
            holder.tvProductName.setText(productItem.productName);

            //产品现价
            holder.tvNowPrice.setText("￥: " + productItem.nowPrice);

            //原价
            holder.tvOrginPrice.setText("￥: " + productItem.orginPrice);
            // ORs in the strike-through flag and keeps the paint's other flags; repeating it on a
            // recycled row changes nothing.
            holder.tvOrginPrice.getPaint().setFlags(holder.tvOrginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //成交量
            holder.tvSellCount.setText("销量: " + productItem.sellCount);

            //库存
            holder.tvStoreNum.setText("库存: " + productItem.storeNum);
            return convertView;
        }
    }

    /**
     * Caches one row's child views in the row's tag so getView skips findViewById on reuse.
     */
    public class ViewHolder {

        ImageView ivCheck = null;
        ImageView ivProductImg = null;
        TextView tvProductName = null;
        TextView tvNowPrice = null;
        TextView tvOrginPrice = null;
        LinearLayout llGiftAmount = null;
        TextView tvGiftAmount = null;
        TextView tvSellCount = null;
        TextView tvStoreNum = null;
    }

    /* ***************************************************************
     * *********************  广播接收器   ******************* *
     * **************************************************************/
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts with no intent or no action before the switch, which would
            // otherwise fail on a null string.
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            switch (action) {
                case "RefreshLinkedProductsCount":
                    RefreshData();
                    break;
            }
        }
    }

    /* ***************************************************************
     * *********************  Handler 消息机制   ******************* *
     * **************************************************************/
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reads the result fields from the message's Bundle; a key that is absent gives 0 for
            // ints and null for strings and lists.
            int type = msg.getData().getInt("type");
            int state = msg.getData().getInt("state");
            String content = msg.getData().getString("content");
            String extraInfo = msg.getData().getString("extraInfo");
            ArrayList<?> extraArrList = msg.getData().getParcelableArrayList("extraArrList");
            // The flag is cleared and the progress and pull indicator are ended before the result
            // check, so the next refresh can start even when the check fails.
            setThread_flag(false);
            hideProgress();
            lvList.onRefreshComplete();

            //校验HTTP请求结果
            if (!CheckHttpReturn(mContext, state))
                return;
        }
    };
}
