/*
 * Shows the user's course list page by page and saves changed sort values for many courses in one
 * request. onCreate binds the views, sets up the title bar, adapter and refresh delegate, then
 * loads page 1. Pull-to-refresh resets page to 1 and replaces the adapter data. Load-more
 * increments page and appends, until a response holds other than 20 items. The shared page and
 * size fields link these calls. Saving joins the flagged items into two comma lists, posts them,
 * and on success returns RESULT_OK and closes.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.lzy.okgo.model.HttpParams;
import com.star.livecloud.R;
import com.star.livecloud.adapter.CourseSortingAdapter;
import com.star.livecloud.bean.CourseListBean;
import com.star.livecloud.bean.CourseListInfoBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.BaseRefreshLayout;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

// 修改课程中 ， 课程排序
public class CourseSortingActivity extends MyBaseSwipeBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.ll_top_sort_activity)
    LinearLayout llTopSortActivity;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    BaseRefreshLayout refreshLayout;
    private CourseSortingAdapter adapter;
    /**
     * page is the 1-based page sent with the next list request; size is the item count of the
     * latest non-failed response, 0 before any response and after an empty page.
     */
    private int page = 1, size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sorting);
        ButterKnife.bind(this);
        // 左边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // InitView must run before the first load, because the response callbacks use the adapter
        // and refresh layout it sets up.
        InitView();
        getResourceList(true);
    }

    private void InitView() {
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
                //保存
                int size = adapter.getData().size();
                StringBuffer ids = new StringBuffer();
                StringBuffer sort_ids = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    CourseListInfoBean infoBean = adapter.getData().get(i);
                    // Only items flagged as changed are sent, appended in the same order so the
                    // nth id stays paired with the nth sort value.
                    if (infoBean.isIfChange()) {
                        ids.append(infoBean.getId() + ",");
                        sort_ids.append(infoBean.getSort() + ",");
                    }
                }
                // Example: changed ids 5 and 9 with sorts 2 and 1 build "5,9," and "2,1,"; the
                // trailing comma is cut, sending "5,9" and "2,1". If nothing changed both are
                // empty and no request is made.
                if (!MyUtil.isEmpty(ids.toString()) && !MyUtil.isEmpty(sort_ids.toString())) {
                    setCourseSort(ids.toString().substring(0, ids.length() - 1), sort_ids.toString().substring(0, sort_ids.length() - 1));
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseSortingAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setDelegate(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) { //下拉刷新
        page = 1;
        getResourceList(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) { //上拉加载
        // A full page of 20 is taken to mean more may follow. Any other count stops loading,
        // including 0 before the first response. If the last page holds exactly 20, one more
        // request runs and comes back empty, setting size to 0.
        if (size != 20) { //加载完毕
            return false;
        }
        page++;
        getResourceList(false);
        return true;
    }

    /**
     * 获取课程列表
     */
    private void getResourceList(final boolean isRefreshing) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.GET_COURSE_LIST);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("page", page);
            }
        }, new JsonCallback<CourseListBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CourseListBean> response) {
                if (response.body().getCourse_list().size() > 0) {
                    llTopSortActivity.setVisibility(View.VISIBLE);
                    size = response.body().getCourse_list().size();
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getCourse_list());
                    } else {
                        adapter.addData(response.body().getCourse_list());
                    }
                } else {
                    size = 0;
                    // On load-more an empty page keeps the current rows and header and only stops
                    // further paging. On refresh it hides the header and shows the retry view.
                    if (isRefreshing) llTopSortActivity.setVisibility(View.GONE);
                    if (isRefreshing)
                        adapter.setEmptyView(getErrorView());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends whichever indicator this request started, after both success and error.
                if (isRefreshing) {
                    refreshLayout.endRefreshing();
                } else {
                    refreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CourseListBean> response) {
                super.onError(response);
                // Stepping page back makes the next load-more ask for the same page again; a
                // refresh leaves page at 1.
                if (!isRefreshing) page--;
                llTopSortActivity.setVisibility(View.VISIBLE);
                adapter.setEmptyView(getErrorView());
            }
        });
    }

    private View getErrorView() {
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it when it has no data. Tapping its llNoResult area reloads page 1 as a refresh.
        View errorView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getResourceList(true);
            }
        });
        return errorView;
    }

    /**
     * 一键修改多个课程排序
     *
     * @param ids      课程id
     * @param sort_ids 对应课程id的排序
     */
    private void setCourseSort(final String ids, final String sort_ids) {
        // The dialog is hidden in onFinish whatever the outcome; on failure the screen stays open
        // with the edits still in place.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SET_MULTIPLE_COURSE_SORT);
                httpParams.put("ids", ids);
                httpParams.put("sort_ids", sort_ids);

            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ResponseBean> response) {
                displayToastShort("修改成功！");
                // RESULT_OK tells the calling screen that the order was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
