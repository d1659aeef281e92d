/*
 * Backs the coupon tab of a popup tied to a live resource. It pages that resource's coupons from
 * the server into a pull-to-refresh list with load-more, lets the anchor change each coupon's
 * quantity within its stock, and sends one coupon after a confirm dialog. initParamData sets
 * videoId and triggers the first load, and no request runs before it. isRefresh and pageIndex are
 * shared across requests: refresh resets to page 1 and replaces the list, load-more advances and
 * appends, and failure handling depends on which of the two started the request. A successful send
 * notifies the push listener and dismisses the popup. The tab count listener gets the server's
 * coupon total, or 0 on a network error.
 */
package com.star.livecloud.helper;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.adapter.RelateLiveCouponAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.SimpleDialog;
import com.star.livecloud.utils.OkUtil;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

public class LiveRelateCouponHandler {

    private MyBaseActivity mContext;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelateLiveCouponAdapter mAdapter;
    private List<ProductBean> dataList = new ArrayList<>();
    /**
     * Decides whether a result replaces or appends, and whether a failure rolls pageIndex back.
     */
    private boolean isRefresh = true;
    private int pageIndex = 1;
    private String videoId;
    /**
     * A page shorter than 20 items is taken as the last one.
     */
    private static final int PageSize = 20;
    private LiveRTCRelateHelper.onPushActionListener listener;
    private PopupWindow popupWin;
    private LiveRTCRelateHelper.OnUpdateTabCountListener tabCountListener;

    public LiveRelateCouponHandler(MyBaseActivity context, View contentView, PopupWindow pop) {
        this.mContext = context;
        this.popupWin = pop;
        init(contentView);
    }

    public void initParamData(String videoId) {
        this.videoId = videoId;
        refreshAction();
    }

    public void setPushActionListener(LiveRTCRelateHelper.onPushActionListener listener) {
        this.listener = listener;
    }

    public void setTabCountListener(LiveRTCRelateHelper.OnUpdateTabCountListener listener) {
        this.tabCountListener = listener;
    }

    private void init(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAction();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataList.clear();
        mAdapter = new RelateLiveCouponAdapter(dataList);
        // The adapter is bound to the RecyclerView before load-more and the empty view are
        // configured, since those are attached through the bound view.
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAction();
            }
        }, recyclerView);
        mAdapter.setEmptyView(R.layout.list_empty_view_and_refresh);
        // Tapping the tip in the empty view retries from page 1.
        TextView tip = mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAction();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's own data, which after a refresh is the list
                // passed to setNewData, not dataList.
                ProductBean info = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ivAdd:
                        // storenum -1 means no limit. Otherwise an increase is blocked once
                        // couponNum equals storenum, for example storenum 5 and couponNum 5 gives
                        // the toast. Steps of 1 mean the count cannot skip past the cap.
                        if (info.storenum != -1) {
                            if (info.couponNum == info.storenum) {
                                MyUtil.showToastCenter(mContext, "超出可发放最大数量");
                                break;
                            }
                        }
                        info.couponNum += 1;
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.ivDel:
                        // The count never drops below 1.
                        if (info.couponNum == 1) {
                            MyUtil.showToastCenter(mContext, "至少发放一张");
                            break;
                        }
                        info.couponNum -= 1;
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.tvSend:
                        popSendCouponDialog(info);
                        break;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void popSendCouponDialog(ProductBean info) {
        String content = "确定发放优惠券?";
        SimpleDialog.doubleClick(mContext, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sendCoupon(info);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    private void sendCoupon(ProductBean info) {
        // The loading dialog is hidden in onFinish, so it closes on success and on failure alike.
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SEND_COUPON);
                httpParams.put("res_id", videoId);
                httpParams.put("coupon_id", info.getId());
                // Sends the quantity as currently adjusted in this row.
                httpParams.put("coupon_num", info.couponNum);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                String msg = response.body().msg;
                MyUtil.showToastCenter(mContext, msg);
                // The server message is toasted whatever the result. Only errcode 1 counts as
                // success.
                if (response.body().errcode == 1) {
                    if (listener != null) {
                        listener.setOnSendCoupon(response.body().getId(), info);
                    }
                    // After the first successful send the field is null, so later sends from this
                    // handler leave any popup open.
                    if (popupWin != null) {
                        popupWin.dismiss();
                        popupWin = null;
                    }
                }
            }
        });
    }

    private void refreshAction() {
        isRefresh = true;
        // Load-more is turned off during a refresh so the two cannot page at the same time.
        // onLoadFailed or the adapter's load-more state turns it back on.
        mAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        getData();
    }

    /**
     * pageIndex is raised before the request, and lowered again if that page fails.
     */
    private void loadMoreAction() {
        isRefresh = false;
        swipeRefreshLayout.setRefreshing(false);
        pageIndex++;
        getData();
    }

    /**
     * The spinner is switched on in onStart and off in onFinish for both refresh and load-more
     * requests.
     */
    private void getData() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_RES_COUPONS_LIST);
                httpParams.put("res_id", videoId);
                httpParams.put("page", pageIndex);
                httpParams.put("pagesize", PageSize);
            }
        }, new JsonCallback<MaibeiListBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart(Request<MaibeiListBean, ? extends Request> request) {
                super.onStart(request);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                if (tabCountListener != null) {
                    tabCountListener.updateTabCount(0);
                }
                onLoadFailed();
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                swipeRefreshLayout.setRefreshing(false);
                // An errcode other than 1 is handled like a network failure, but the tab count is
                // still taken from the body.
                if (response.body().errcode == 1) {
                    setDataList(response.body().coupons_list);
                } else {
                    onLoadFailed();
                }
                if (tabCountListener != null) {
                    tabCountListener.updateTabCount(response.body().coupon_num);
                }
            }

        });
    }

    /**
     * A failed refresh only re-enables load-more. A failed page undoes the increment, for example
     * page 3 fails, pageIndex goes back to 2, and the next load-more asks for page 3 again.
     */
    private void onLoadFailed() {
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true);
        } else {
            pageIndex--;
            mAdapter.loadMoreFail();
        }
    }

    /**
     * With 20 items the adapter expects more. With 7 it ends load-more. An empty first page clears
     * the adapter so the empty view shows. An empty later page just ends load-more.
     */
    private void setDataList(List<ProductBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            if (isRefresh) {
                mAdapter.setNewData(datas);
            } else {
                mAdapter.addData(datas);
            }
            if (datas.size() < PageSize) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
            }
            // dataList ends up holding only the latest page, not everything the adapter shows.
            dataList.clear();
            dataList.addAll(datas);
        } else {
            if (pageIndex == 1) {
                mAdapter.setNewData(null);
                mAdapter.loadMoreEnd();
            } else if (pageIndex > 1) {
                mAdapter.loadMoreEnd(true);
            }
        }
    }
}
