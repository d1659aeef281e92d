/*
 * Fills a comment list inside a popup for one short video, with pull-to-refresh and load-more
 * paging. The constructor binds every view at once, so the passed view must hold the title, close
 * button, list and refresh layout. initParamData then sets the video id and the title count and
 * loads the first page. Paging uses a cursor: a refresh resets lastId to "0", and each non-empty
 * reply sets lastId to the id of its last comment, which the next request sends as last_id.
 */
package com.star.livecloud.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ShortVCommentAdapter;
import com.star.livecloud.bean.SVCommentInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class ShortVideoPlayCommentHelper {

    private MyBaseActivity mContext;

    private ShortVCommentAdapter mAdapter;
    /**
     * The adapter receives this list at construction, and each non-empty reply refills it with the
     * page just received.
     */
    private List<SVCommentInfo> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitle;

    private String videoId = "";
    private String commentCount = "";

    /**
     * True for a pull or first load, so results replace the list. False for load-more, so results
     * are appended and failures are reported to the adapter.
     */
    private boolean isRefresh=true;
    /**
     * Paging cursor. "0" asks for the first page; any other value is the id of the last comment
     * already loaded.
     */
    private String lastId="0";

    public ShortVideoPlayCommentHelper(MyBaseActivity context,View v, PopupWindow popupWin){
        this.mContext = context;
        init(v, popupWin);
    }

    public void initParamData(String id, String count){
        videoId = id;
        commentCount = count;

        setData();

        refreshAction();
    }

    /**显示评论数量*/
    private void setData() {
        // The title shows the count exactly as it was passed in, not the number of comments
        // loaded; a count of "12" reads as twelve comments whatever the list holds.
        tvTitle.setText("有" + commentCount + "条评论");
    }

    private void init(View v,final PopupWindow popupWin) {

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);

        ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the close button do nothing when no popup was supplied.
                if(popupWin!=null){
                    popupWin.dismiss();
                }
            }
        });


        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAction();

                    }
                });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        dataList.clear();

        mAdapter = new ShortVCommentAdapter(dataList);
        // The adapter calls this listener when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAction();
            }
        }, recyclerView);

        // The empty view's tips text is tappable and reloads the first page.
        mAdapter.setEmptyView(R.layout.list_empty_view_and_refresh);
        TextView tvMailTips = (TextView) mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tvMailTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshAction();
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    /**刷新数据*/
    private void refreshAction(){
        isRefresh= true;
        mAdapter.setEnableLoadMore(false);
        // Resetting the cursor makes the next request fetch the newest page again.
        lastId = "0";

        getData();
    }
    /** 加载更多*/
    private void loadMoreAction(){
        isRefresh=false;
        // The pull spinner is cleared so that a load-more does not look like a full refresh.
        swipeRefreshLayout.setRefreshing(false);

        getData();
    }

    /**获取评论数据*/
    private void getData() {

        // Tagged with this helper, so the request can be cancelled by tag.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_SHORTVIDEO_COMMENT);
                params.put("id", videoId);
                params.put("last_id", lastId);
            }
        }, new JsonCallback<ServerDataResult<List<SVCommentInfo>>>() {


            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Response<ServerDataResult<List<SVCommentInfo>>> response) {
                super.onError(response);
                // Only load-more failures are reported to the adapter so it can offer a retry; a
                // failed refresh leaves the list as it was.
                if(!isRefresh){
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onStart(Request<ServerDataResult<List<SVCommentInfo>>, ? extends Request> request) {
                super.onStart(request);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<ServerDataResult<List<SVCommentInfo>>> response) {
                swipeRefreshLayout.setRefreshing(false);
                // The body is read without a null check, so a reply with no body throws here.
                List<SVCommentInfo> result = response.body().data;
                setDataList(response.body().data);

                // The cursor moves only after setDataList has run, so inside setDataList lastId
                // still holds the value the request sent. For example, a page whose last comment
                // id is "57" makes the next load-more send last_id=57.
                if(result!=null && !result.isEmpty()){
                    int size = result.size();
                    lastId = result.get(size-1).id;

                }
            }
        });
    }

    /**
     * Chooses between replacing and appending from isRefresh, and uses lastId, which is still the
     * cursor of the request just answered, to tell a first page from a later one.
     */
    private void setDataList(List<SVCommentInfo> result) {
        if(result!=null&&!result.isEmpty()){
            if(isRefresh){
                mAdapter.setNewData(result);
            }else{
                mAdapter.addData(result);
            }

            if(result.size()==0 && !"0".equals(lastId)){
                mAdapter.loadMoreEnd(true);

            }else{
                mAdapter.loadMoreComplete();
            }

            dataList.clear();
            dataList.addAll(result);

        }else{
            // An empty first page clears the list, so the empty view appears, and ends load-more.
            // An empty later page ends load-more with true, which hides the footer.
            if("0".equals(lastId)) {
                mAdapter.setNewData(null);

                mAdapter.loadMoreEnd();
            }else{
                mAdapter.loadMoreEnd(true);
            }
        }
    }

}
