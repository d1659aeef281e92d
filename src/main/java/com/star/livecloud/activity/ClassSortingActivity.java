/*
 * Shows the resources of one course, whose id comes from the launching intent, in a list that can
 * be pulled to refresh and loaded page by page, and saves a new order for them. getResourceList
 * fetches one page into ClassSortingAdapter. The fields page and size are shared by the refresh,
 * load-more and error paths and decide which page is requested and whether another may follow.
 * Tapping the title bar's right item gathers the rows marked as changed and passes their ids and
 * sort values to setCourseSort, which on success returns RESULT_OK and closes the screen.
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
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ClassSortingAdapter;
import com.star.livecloud.bean.CourseDirectoryInfoBean;
import com.star.livecloud.bean.ResListBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.BaseRefreshLayout;
import com.star.livecloud.utils.OkUtil;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

/*
    课程排序
 */
public class ClassSortingActivity extends MyBaseSwipeBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.ll_top_sort_activity)
    LinearLayout llTopSortActivity;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    BaseRefreshLayout refreshLayout;
    /**
     * Page sent with each list request. It starts at 1, is reset to 1 on refresh or on a tap of
     * the empty view, rises before each load-more and drops back by one if that load-more fails.
     */
    private int page=1;
    /**
     * Holds 0 until the first rows arrive, so load-more is declined until then.
     */
    private int size;
    private ClassSortingAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sorting);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        InitView();
        // The first load runs as a refresh, so its rows replace the adapter data and the refresh
        // indicator is ended afterwards.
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
                //点击保存时拿到数据 传回网络请求...
                int size = adapter.getData().size();
                //修改了的课程id
                StringBuffer ids=new StringBuffer();
                //对应的排序值
                StringBuffer sort_ids=new StringBuffer();
                // Only rows whose ifChange flag is set are sent. Each id and its sort value are
                // appended in the same order with a trailing comma, so the two lists stay paired
                // by position. The local size here counts every adapter row and leaves the paging
                // field size untouched.
                for (int i=0;i<size;i++){
                    ResListBean bean = (ResListBean)adapter.getData().get(i);
                    if (bean.isIfChange()){
                        ids.append(bean.getId()+",");
                        sort_ids.append(bean.getSelf_sort()+",");
                    }
                }
                // Both buffers are empty when no row changed, and then nothing is sent. Otherwise
                // the trailing comma is cut off: ids 3 and 7 with sort values 5 and 2 build "3,7,"
                // and "5,2,", which are sent as "3,7" and "5,2".
                if (!MyUtil.isEmpty(ids.toString()) && !MyUtil.isEmpty(sort_ids.toString())){
                    setCourseSort(ids.toString().substring(0,ids.length()-1),
                            sort_ids.toString().substring(0,sort_ids.length()-1));
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new ClassSortingAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setDelegate(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getResourceList(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Only a full page of 20 rows suggests more may follow. After a short page, such as 13
        // rows, or an empty one, this returns false and leaves page unchanged.
        if (size!=20){
            return false;
        }else{
            page++;
            getResourceList(false);
        }
        return true;
    }
    /*
        获取课程列表
     */
    private void getResourceList( final boolean isRefreshing) {
        // isRefreshing decides whether the results replace or extend the list, and which indicator
        // onFinish ends.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.GET_COURSE_RESOURCE_LIST);
                params.put("id", getIntent().getStringExtra("id"));
                params.put("page", page);
            }
        }, new JsonCallback<CourseDirectoryInfoBean>() {
            @Override
            public void onSuccess(Response<CourseDirectoryInfoBean> response) {
                if (response.body().getRs().size() > 0) {
                    llTopSortActivity.setVisibility(View.VISIBLE);
                    // A non-empty response updates size. An empty page sets size to 0 below,
                    // which stops load-more.
                    size=response.body().getRs().size();
                    if (isRefreshing){
                        // A refresh replaces all rows, so change flags set on the rows shown
                        // before are dropped.
                        adapter.setNewData(response.body().getRs());
                    }else{
                        adapter.addData(response.body().getRs());
                    }
                } else {
                    size=0;
                    // The sort header is hidden and the empty view set only on refresh. An empty
                    // load-more page leaves the rows that are already shown, with their header.
                    if (isRefreshing){
                        llTopSortActivity.setVisibility(View.GONE);
                        adapter.setEmptyView(getErrorView());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure and ends whichever indicator this request started.
                if (isRefreshing){
                    refreshLayout.endRefreshing();
                }else{
                    refreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onError(Response<CourseDirectoryInfoBean> response) {
                super.onError(response);
                // On a failed refresh the sort header is hidden. A failed load-more steps the page
                // back and keeps the header over the rows already shown. The empty view is set for
                // both, and shows only when the list is empty.
                if (isRefreshing){
                    llTopSortActivity.setVisibility(View.GONE);
                }else{
                    page--;
                }
                //失败时显示空列表提示
                adapter.setEmptyView(getErrorView());
            }
        });
    }
    private View getErrorView() {
        // Inflated against the RecyclerView's parent for its layout params without being attached;
        // the adapter shows it as its empty view.
        View rootView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        // Tapping the no-result area retries from page 1 as a refresh.
        rootView.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getResourceList(true);
            }
        });
        return rootView;
    }
    /*
        设置课程排序
        ids       要排序的课程id   1,3,5 形式的
        sort_ids  对应的sort值,    5,2,4  形式的,和id对应
     */
    private void setCourseSort(final String ids, final String sort_ids) {
        // The dialog opened here is closed in onFinish whatever the outcome; only onSuccess leaves
        // the screen.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_MULTIPLE_RESOURCE_SORT);
                params.put("res_ids", ids);
                params.put("sort_ids", sort_ids);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort("修改成功！");
                // RESULT_OK tells the calling screen that the new order was saved.
                setResult(RESULT_OK);
                finish();

            }
        });
    }
}
