/*
 * Lists the current user's resources (res_type 0) in a pull-to-refresh list and saves their
 * changed sort values in one request. getCorse fetches page 1 and rebuilds both datas and
 * sortAdapter. getCorseMoreNoLoading appends the page held in page to that same list, so a
 * non-empty first page must load before any more-load. Pull-up is turned on only after a response
 * of at least 20 items. The option button sends the ids and sorts of beans flagged as changed,
 * then returns RESULT_OK and closes.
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
import com.star.livecloud.adapter.SortAdapter;
import com.star.livecloud.bean.CorseSortBean;
import com.star.livecloud.bean.ResourceListBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

public class SortActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    private TextView clickToFresh, tvTitle, rightTextView;
    private LinearLayout btnBack, rightLinearLayout, noResultLinearLayout, topLL;
    private PullToRefreshListView sortListView;
    private SortAdapter sortAdapter;
    private List<CorseSortBean> datas;
    /**
     * Next page number for getCorseMoreNoLoading. It stays 1 until page 1 returns items, is reset
     * to 2 by every such reload, and then grows by one per more-load, so getCorse's onError reads
     * page < 2 as "no list shown yet".
     */
    private int page = 1;

    /**
     * Pull-down reloads from page 1 and replaces the list; pull-up appends the next page without
     * showing the loading dialog.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            getCorse();
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            getCorseMoreNoLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initView();
    }

    private void initView() {
        topLL = (LinearLayout) findViewById(R.id.ll_top_sort_activity);
        noResultLinearLayout = (LinearLayout) findViewById(R.id.llNoResult);
        clickToFresh = (TextView) findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.sort_sort_activity));
        rightTextView = (TextView) findViewById(R.id.btnOption);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getText(R.string.finish_sort_activity));
        rightLinearLayout = (LinearLayout) findViewById(R.id.loOption);
        rightLinearLayout.setOnClickListener(this);
        sortListView = (PullToRefreshListView) findViewById(R.id.lv_main_sort_activity);
        sortListView.setOnRefreshListener(lvRefresh);
        // Only pull-down is allowed until a response shows a full page of 20 items.
        sortListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The dialog opened here is closed by hideLoading in the request's onFinish, which runs
        // after success or error.
        showLoadingDialog();
        getCorse();
    }

    private void getCorse() {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.CLASS_RESOURCE_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("page", 1);
                params.put("res_type", 0);
            }
        }, new JsonCallback<ResourceListBean>() {
            @Override
            public void onSuccess(Response<ResourceListBean> response) {
                sortListView.onRefreshComplete();
                int size = response.body().getRes_list().size();
                // An empty first page hides the list and its header and shows the tap-to-retry
                // view instead; datas and the adapter from any earlier load are not touched.
                if (size <= 0) {
                    noResultLinearLayout.setVisibility(View.VISIBLE);
                    sortListView.setVisibility(View.GONE);
                    topLL.setVisibility(View.GONE);
                } else {
                    noResultLinearLayout.setVisibility(View.GONE);
                    sortListView.setVisibility(View.VISIBLE);
                    topLL.setVisibility(View.VISIBLE);
                    // A new list and adapter on each reload drop beans from earlier pages together
                    // with their unsaved change flags.
                    datas = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        CorseSortBean bean = new CorseSortBean();
                        bean.setId(response.body().getRes_list().get(i).getId());
                        bean.setTitle(response.body().getRes_list().get(i).getTitle());
                        bean.setTitleUrl(response.body().getRes_list().get(i).getCover());
                        bean.setSort(response.body().getRes_list().get(i).getSelf_sort());
                        datas.add(bean);
                    }
                    sortAdapter = new SortAdapter(SortActivity.this, datas);
                    sortListView.setAdapter(sortAdapter);
                    // Page 1 is in hand, so the next pull-up asks for page 2 even if earlier
                    // more-loads had reached a higher page.
                    page = 2;
                }

                // A short page is taken as the last one: 20 items turn on pull-up (BOTH), while 13
                // or 0 leave only pull-down.
                if (size < 20) {
                    sortListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    sortListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<ResourceListBean> response) {
                super.onError(response);
                sortListView.onRefreshComplete();
                // A failed reload keeps a list that is already shown; only before any successful
                // non-empty load does it switch to the no-result view.
                if (page < 2) {
                    noResultLinearLayout.setVisibility(View.VISIBLE);
                    sortListView.setVisibility(View.GONE);
                    topLL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void getCorseMoreNoLoading() {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.CLASS_RESOURCE_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("page", page);
                params.put("res_type", 0);
            }
        }, new JsonCallback<ResourceListBean>() {
            @Override
            public void onSuccess(Response<ResourceListBean> response) {
                sortListView.onRefreshComplete();
                int size = response.body().getRes_list().size();
                for (int i = 0; i < size; i++) {
                    CorseSortBean bean = new CorseSortBean();
                    bean.setId(response.body().getRes_list().get(i).getId());
                    bean.setTitle(response.body().getRes_list().get(i).getTitle());
                    bean.setTitleUrl(response.body().getRes_list().get(i).getCover());
                    bean.setSort(response.body().getRes_list().get(i).getSelf_sort());
                    datas.add(bean);
                    sortAdapter.notifyDataSetChanged();
                }
                // The counter advances even for an empty page, but the mode check below then turns
                // pull-up off, so pull-up cannot ask for the next page.
                page++;

                if (size < 20) {
                    sortListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    sortListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<ResourceListBean> response) {
                super.onError(response);
                // A failed more-load leaves page unchanged, so the next pull-up asks for the same
                // page again.
                sortListView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // tvTips sits in the no-result view; tapping it reloads page 1 with the loading
            // dialog.
            case R.id.tvTips:
                showLoadingDialog();
                getCorse();
                break;
            case R.id.loOption:
                // datas is null until a non-empty page 1 loads; size is then 0 and the loop adds
                // nothing, so the button just closes the screen.
                final int size = datas == null ? 0 : datas.size();
                final StringBuffer sbIds = new StringBuffer();
                final StringBuffer sbSorts = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    CorseSortBean bean = datas.get(i);
                    // Only beans flagged as changed are sent; each id and its sort are appended in
                    // the same step, so the two lists stay position-aligned.
                    if (bean.isIfChange()) {
                        sbIds.append(bean.getId() + ",");
                        sbSorts.append(bean.getSort() + ",");
                    }
                }
                // With no changed beans both buffers are empty, and the screen closes without a
                // request.
                if (!MyUtil.isEmpty(sbIds.toString()) && !MyUtil.isEmpty(sbSorts.toString())) {
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put(OkUtil.API_TYPE, OkUtil.SET_MULTIPLE_RESOURCE_SORT);
                            // Drops the trailing comma: ids 5 and 9 with sorts 2 and 1 build
                            // "5,9," and "2,1,", which are sent as "5,9" and "2,1".
                            params.put("res_ids", sbIds.toString().substring(0, sbIds.length() - 1));
                            params.put("sort_ids", sbSorts.toString().substring(0, sbSorts.length() - 1));
                        }
                    }, new JsonCallback<ResponseBean>() {
                        @Override
                        public void onSuccess(Response<ResponseBean> response) {
                            // Only errcode 1 counts as saved, giving a success toast, RESULT_OK to
                            // the caller, then finish. Any other code leaves the screen open, with
                            // the dialog closed in onFinish.
                            if (response.body().errcode == 1) {
                                displayToastShort("修改成功！");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                        }
                    });
                } else {
                    finish();
                }
                break;
        }
    }
}
