/*
 * Shows a paged list of banned members fetched from the server and lets the user lift a ban on any
 * row. onCreate binds the views and loads page 1. Pull-to-refresh resets the page to 1 and
 * replaces the list. Load-more advances the page and appends, but only after a full page of 20
 * rows. Tapping a row child opens a confirmation dialog, and confirming calls setPowerSay, which
 * posts the lift request and removes that row on success. The shared fields page and size tie
 * these calls together, and page is rolled back when a load-more request fails.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ListofForbiddenWordsAdapter;
import com.star.livecloud.bean.ListofForbiddenWordsBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.myview.BaseRefreshLayout;
import com.star.livecloud.myview.Divider;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

/**
 * The refresh delegate interface makes ivRefreash call the two onBGARefreshLayout methods below on
 * pull-down and on scroll-to-end.
 */
public class ListofForbiddenWordsActivity extends MyBaseSwipeBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ivRefreash)
    BaseRefreshLayout ivRefreash;

    private ListofForbiddenWordsAdapter adapter;
    /**
     * One-based page number sent as "page". It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    private TwoSimpleItemDialog deletingDialog;
    /**
     * Row count of the last non-empty page received. It starts at 0, so load-more does nothing
     * until a page has arrived.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listof_forbidden_words);
        // 1 = left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Must run after setContentView and before initView, because initView uses the bound
        // fields and they are null until bound.
        ButterKnife.bind(this);
        initView();
        // The first load passes isRefreshing true, so its rows replace the adapter data rather
        // than being appended.
        getDataList(true);
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Routes pull-down and load-more gestures to the two delegate callbacks in this class.
        ivRefreash.setDelegate(this);
        recyclerView.addItemDecoration(new Divider(this));
        adapter = new ListofForbiddenWordsAdapter();
        recyclerView.setAdapter(adapter);
        // Only the left title button acts, and it behaves as back. The other three callbacks are
        // left empty.
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The row is captured at click time. Its current index is looked up on confirm.
                final Object item = adapter.getData().get(position);
                // The field is reassigned on each click, and the confirm listener dismisses
                // whichever dialog is current.
                deletingDialog = new TwoSimpleItemDialog(ListofForbiddenWordsActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletingDialog.dismiss();
                        // The index is looked up again because positions may shift while the
                        // dialog is open. If the row is gone, indexOf gives -1 and no request is
                        // sent.
                        int index = adapter.getData().indexOf(item);
                        if (index >= 0) {
                            setPowerSay(index);
                        }
                    }
                });
                deletingDialog.show(getResources().getString(R.string.is_the_user__ban_lifted));
            }
        });
    }

    /**
     * Example: after pages 1 to 3 are loaded, pulling down sets page back to 1 and replaces all
     * rows with page 1.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getDataList(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: after a 20-row page, load-more requests page+1. After a 13-row page it returns
        // false and does not increment page.
        if (size != 20) {
            return false;
        }
        page += 1;
        getDataList(false);
        return true;
    }

    /**
     * isRefreshing chooses replace versus append, which indicator onFinish stops, and whether a
     * failure rolls page back.
     */
    private void getDataList(final boolean isRefreshing) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.BANNED_LIST, new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                params.put("page", page, new boolean[0]);
            }
        }, new JsonCallback<ListofForbiddenWordsBean>() {
            @Override
            public void onSuccess(Response<ListofForbiddenWordsBean> response) {
                // An empty page on load-more adds nothing. An empty first page clears the list
                // and shows the tap-to-retry view.
                if (response.body().getRs().size()>0) {
                    size =response.body().getRs().size();
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getRs());
                    } else {
                        adapter.addData(response.body().getRs());
                    }
                } else {
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getRs());
                        adapter.setEmptyView(getErrorView());
                    }
                }

            }
            @Override
            public void onError(Response<ListofForbiddenWordsBean> response) {
                super.onError(response);
                // Only a failed load-more undoes its increment, so the next load-more asks for the
                // same page again.
                if (!isRefreshing) {
                    page -= 1;
                }
            }
            @Override
            public void onFinish() {
                // Stops whichever indicator this request started, so the refresh or load-more
                // spinner does not stay visible.
                super.onFinish();
                if (isRefreshing) {
                    ivRefreash.endRefreshing();
                } else {
                    ivRefreash.endLoadingMore();
                }
            }
        });
    }

    private View getErrorView(){
        // Inflated with the parent for layout params but not attached, because the adapter
        // attaches it as its empty view.
        View errorView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries as a full refresh from page 1.
                page = 1;
                getDataList(true);
            }
        });
        return errorView;
    }
    /**
     * pos must be a valid index when this is called. The confirm listener guarantees this by
     * checking indexOf first.
     */
    private void setPowerSay(final int pos){
        // The row object is kept so that the success handler can find it even if positions change
        // while the request is in flight.
        final Object item = adapter.getData().get(pos);
        // The loading dialog is hidden in onFinish, so it closes after either success or failure.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY, new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                // The member fields are read from the row at pos at the moment the params are
                // built.
                params.put("member_id",adapter.getData().get(pos).getMember_id(), new boolean[0]);
                params.put("status",2+"", new boolean[0]);
                params.put("member_type", adapter.getData().get(pos).member_type, new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                MyUtil.showToast(MyGlobal.getContext(), getString(R.string.lifting_the_ban));
                // The row is located with indexOf rather than pos. If it is no longer in the list,
                // nothing is removed.
                int index = adapter.getData().indexOf(item);
                if (index >= 0) {
                    adapter.remove(index);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
