/*
 * Shows the current user's notices as a paged list with pull-down refresh and pull-up loading.
 * getMesList posts a MESSAGE_LIST request with a page number and the user id. On success, page 1
 * replaces the list and adapter, and any later page is appended. The page field, shared by the
 * callback and the pull-up listener, holds the next page to fetch. A response with fewer than 20
 * items turns off pull-up loading. An empty first page, or a failure before any page has loaded,
 * shows a no-result panel whose tip text retries.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.NoticeAdapter;
import com.star.livecloud.bean.NoticeBean;
import com.star.livecloud.bean.NoticeListBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseSwipeBackActivity;

/**
 * 消息界面
 */
public class NoticeActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Set to 2 after a first page that has items, then raised by one for each appended page;
     * pull-up requests this value.
     */
    private int page = 1;//消息列表分页计数
    private LinearLayout btnBack;//返回键
    private TextView tvTitle;//标题
    private PullToRefreshListView noticeListView;
    private LinearLayout noResultLinearLayout;
    private TextView refreshTextView;
    private NoticeAdapter noticeAdapter;
    /**
     * Stays null until a first page with items arrives. Appending is safe only because pull-up is
     * enabled only after such a page.
     */
    private List<NoticeBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // The list marks the messages read, so the caller refreshes its unread count on return.
        setResult(RESULT_OK);
        initView();
        init();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnBack = (LinearLayout) findViewById(R.id.btnBack);//返回键
        btnBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);//标题
        tvTitle.setText(getString(R.string.notice_notice_activity));

        noticeListView = (PullToRefreshListView) findViewById(R.id.lv_noticelv_notice_activity);
        noticeListView.setOnRefreshListener(lvRefresh);
        // Starts with pull-down only; pull-up is switched on once a full page has arrived.
        noticeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        noResultLinearLayout = (LinearLayout) findViewById(R.id.llNoResult);
        refreshTextView = (TextView) findViewById(R.id.tvTips);
        refreshTextView.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void init() {
        getMesList(true, 1);
    }

    /**
     * 获取消息列表数据
     * @param showDialog 是否显示缓冲圈
     * @param pages 只显示第几页的消息
     */
    private void getMesList(final boolean showDialog, final int pages) {
        if (showDialog) {
            showLoadingDialog();
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MESSAGE_LIST);
                params.put("page", pages);
                params.put("user_id",UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<NoticeListBean>() {
            @Override
            public void onSuccess(Response<NoticeListBean> response) {
                // Called on every success so the pull indicator stops, whether this was a refresh
                // or a load-more.
                noticeListView.onRefreshComplete();
                // Branches on the requested page rather than the field: a request for page 1 is
                // always a full refresh.
                if (pages == 1) {
                    if (response.body().getRs().size() <= 0) {// 没有数据，显示刷新按钮
                        noResultLinearLayout.setVisibility(View.VISIBLE);
                        noticeListView.setVisibility(View.GONE);
                    } else {
                        noResultLinearLayout.setVisibility(View.GONE);
                        noticeListView.setVisibility(View.VISIBLE);
                        // A refresh builds a new list and adapter, discarding pages appended
                        // earlier. For example, after pages 1 to 3 have loaded, page is 4; a
                        // refresh sets it back to 2.
                        datas = new ArrayList<>();
                        for (int i = 0; i < response.body().getRs().size(); i++) {
                            datas.add(response.body().getRs().get(i));
                        }
                        noticeAdapter = new NoticeAdapter(NoticeActivity.this, datas);
                        noticeListView.setAdapter(noticeAdapter);
                        page = 2;
                    }
                } else {
                    // Load-more appends to the existing list and advances the counter, so loading
                    // page 2 leaves page at 3.
                    for (int i = 0; i < response.body().getRs().size(); i++) {
                        datas.add(response.body().getRs().get(i));
                    }
                    noticeAdapter.notifyDataSetChanged();
                    page++;
                }
                // 20 is treated as a full page. With 7 items pull-up turns off, and with 20 it
                // stays on (BOTH).
                if (response.body().getRs().size() < 20) {
                    // 不足一页数据，上拉加载更多禁用
                    noticeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void onError(Response<NoticeListBean> response) {
                super.onError(response);
                noticeListView.onRefreshComplete();
                // Checks the field, not the requested page: page below 2 means nothing has loaded
                // yet, so the retry panel appears. Once data exists, a failure keeps the current
                // list visible.
                if (page < 2) {// 没有数据，显示刷新按钮
                    noResultLinearLayout.setVisibility(View.VISIBLE);
                    noticeListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is hidden only when this call showed it; pull gestures pass false and
                // rely on the pull indicator instead.
                if (showDialog) {
                    hideLoading();
                }
            }

        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvTips:
                // Tapping the tip text retries the first page with the loading dialog.
                getMesList(true, 1);
                break;
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads page 1 without a dialog, which resets the list and the counter.
            getMesList(false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up requests the next page held in the page field.
            getMesList(false, page);
        }
    };
}
