/*
 * Shows a bottom popup, half the screen tall, listing muted users in pages of 20, with
 * pull-to-refresh, load more and an unmute button on each row. popupBanList builds the popup once,
 * and its view callback wires the refresh layout and adapter that refreshAction and getData then
 * use, so the popup must be built before startGetData is called. refreshAction and loadMoreAction
 * set isRefresh and pageIndex and then call getData, whose latest response goes to setDataList to
 * replace or append rows. Unmuting asks for confirmation in a dialog, posts the change through
 * setPowerSay, then removes the row.
 */
package com.star.livecloud.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveRtcBanListAdapter;
import com.star.livecloud.bean.ListofForbiddenWordsBean;
import com.star.livecloud.bean.ListofForbiddenWordsInfoBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

public class BanListHelper {

    /**
     * Page size the server is assumed to fill; a page shorter than this tells setDataList that no
     * further pages exist.
     */
    private static final int PageSize = 20;
    private LiveRTCActivity mContext;
    private View rootView;
    private CommonPopupWindow popWinBanList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LiveRtcBanListAdapter mAdapter;
    /**
     * Handed to the adapter at construction; after each non-empty response it is refilled with
     * only that response's rows, not the accumulated list.
     */
    private List<ListofForbiddenWordsInfoBean> dataList = new ArrayList<>();
    /**
     * True for a page-1 reload and false for load more; it decides whether rows replace or append
     * and whether a failure rolls back pageIndex.
     */
    private boolean isRefresh = true;
    /**
     * One-based page sent as "page"; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Raised by every getData call; a callback holding a different number belongs to an older
     * request and is ignored on success.
     */
    private int requestSeq = 0;
    private TwoSimpleItemDialog deletingDialog;

    public BanListHelper(LiveRTCActivity mContext, View rootView) {
        this.mContext = mContext;
        this.rootView = rootView;
    }


    public void popupBanList() {
        // Computed on every call but only used when the popup is first built, since the same popup
        // is reused afterwards.
        int height = ScreenUtils.getScreenHeight(mContext) / 2;
        if (popWinBanList == null) {
            popWinBanList = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_ban_list)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            initPopWinToolbar(view);
                            setPopupBanListView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true).create();
        }

        // Reshowing the cached popup keeps the rows already loaded; fresh data needs startGetData.
        popWinBanList.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWinToolbar(View view) {
        LinearLayout btnBack, loOption;
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);
        loOption = view.findViewById(R.id.loOption);
        loOption.setVisibility(View.GONE);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("禁言名单");
    }

    public void startGetData() {
        refreshAction();
    }


    private void setPopupBanListView(View view, PopupWindow popupWindow) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAction();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new LiveRtcBanListAdapter(dataList);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.bt_unbanned) {
                    // The row is captured when it is tapped. Its current index is looked up on
                    // confirm.
                    final ListofForbiddenWordsInfoBean item = mAdapter.getData().get(position);
                    deletingDialog = new TwoSimpleItemDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletingDialog.dismiss();
                            // indexOf finds the captured row; if a refresh has replaced it the
                            // result is -1 and no request is sent.
                            int index = mAdapter.getData().indexOf(item);
                            if (index >= 0) {
                                setPowerSay(index);
                            }
                        }
                    });
                    deletingDialog.show(mContext.getResources().getString(R.string.is_the_user__ban_lifted));
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAction();
            }
        }, recyclerView);
        // The tips text in the empty view doubles as a retry button that reloads page 1.
        mAdapter.setEmptyView(R.layout.list_empty_view);
        TextView tv = mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAction();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }


    //获取数据
    private void getData() {
        // Captured per request so each callback can tell whether a newer request has started
        // since.
        final int seq = ++requestSeq;
        OkUtil.postAnchor(BanListHelper.this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.BANNED_LIST);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("page", pageIndex);
            }
        }, new JsonCallback<ListofForbiddenWordsBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs for stale requests as well, so whichever request finishes last clears the
                // spinner.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ListofForbiddenWordsBean> response) {
                super.onError(response);
                // Only the latest load-more request rolls back; a failed refresh leaves pageIndex
                // at 1 and the rows unchanged.
                if (seq == requestSeq && !isRefresh) {
                    pageIndex--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onStart(Request<ListofForbiddenWordsBean, ? extends Request> request) {
                super.onStart(request);
                // Also shown for load more, turning the spinner back on after loadMoreAction
                // cleared it.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<ListofForbiddenWordsBean> response) {
                // Without this check, a page-2 response arriving after a pull-to-refresh began
                // would append onto the new page 1.
                if (seq != requestSeq) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // errcode 1 marks success; any other value shows the server message, keeps the
                // list, and on load more restores the page index and marks the footer as failed.
                if (response.body().errcode == 1) {
                    setDataList(response.body().getRs());
                } else {
                    mContext.displayToastShort(response.body().msg);
                    if (!isRefresh) {
                        pageIndex--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }


    private void setDataList(List<ListofForbiddenWordsInfoBean> list) {
        // An empty page 1 clears the rows so the empty view shows; an empty later page, say page
        // 3, just marks the end with two pages shown.
        if (null == list || list.isEmpty()) {
            if (pageIndex == 1) {
                mAdapter.setNewData(null);
                mAdapter.loadMoreEnd();
            } else if (pageIndex > 1) {
                mAdapter.loadMoreEnd(true);
            }
            return;
        }
        if (isRefresh) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }

        // Example: 20 rows call loadMoreComplete so the adapter may request the next page; 7 rows
        // end load more.
        if (list.size() < PageSize) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }

        dataList.clear();
        dataList.addAll(list);
    }


    private void setPowerSay(final int pos) {
        // Captured so that after success the row is found again by indexOf even if the list
        // shifted during the request.
        final ListofForbiddenWordsInfoBean item = mAdapter.getData().get(pos);
        mContext.showLoadingDialog();
        OkUtil.postAnchor(BanListHelper.this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // member_id and member_type are read from the row at pos when the params are
                // built.
                httpParams.put("member_id", mAdapter.getData().get(pos).getMember_id());
                httpParams.put("status", "2");
                httpParams.put("member_type", mAdapter.getData().get(pos).member_type);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                MyUtil.showToast(MyGlobal.getContext(), mContext.getString(R.string.lifting_the_ban));
                // If a refresh removed the row meanwhile, indexOf gives -1 and nothing is removed.
                int index = mAdapter.getData().indexOf(item);
                if (index >= 0) {
                    mAdapter.remove(index);
                }
            }
        });
    }


    /**
     * Load more is disabled while page 1 is reloading; a late response from an earlier request is
     * ignored.
     */
    private void refreshAction() {
        isRefresh = true;
        mAdapter.setEnableLoadMore(false);
        // Paging restarts at 1 so setDataList replaces the whole list.
        pageIndex = 1;
        getData();
    }


    private void loadMoreAction() {
        isRefresh = false;
        // Cleared here, but getData's onStart turns the spinner on again and onFinish turns it
        // off.
        swipeRefreshLayout.setRefreshing(false);
        // Example: from page 2 this asks for page 3; on failure getData sets it back to 2, so the
        // next attempt asks for 3 again.
        pageIndex++;
        getData();
    }


}
