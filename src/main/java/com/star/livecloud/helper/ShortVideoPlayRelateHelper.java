/*
 * Shows the products linked to one short video in a pull-to-refresh list inside a popup.
 * Construction binds the list views, and initParamData sets the video id and loads the full
 * linked-product list. The same adapter is also filled by a paged request for the video's product
 * list with status 1 (getData), which refreshAction starts after a successful unlink or push
 * operation. Unlinking and pushing each ask for confirmation in a two-item dialog, post to the
 * server, and then reload page 1. Push results go to an optional listener as "done" or "cancel".
 */
package com.star.livecloud.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ShortVideoPlayerRelateAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.SVPlayerProductInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class ShortVideoPlayRelateHelper {

    private MyBaseActivity mContext;


    /**关联的商品和推送立即购买*/
    private List<ProductBean> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**关联商品或立即购买adapter*/
    private ShortVideoPlayerRelateAdapter mAdapter;

    /**
     * Built once and then reused; its confirm handler reads cancelProductId when clicked, so each
     * call only updates that field before showing it.
     */
    private TwoSimpleItemDialog cancleProductProductDialog = null;
    private TwoSimpleItemDialog pushProductDialog = null;
    private String cancelProductId;

    /**
     * Page numbers start at 1. Each paged request asks for PageSize (20) items.
     */
    private int pageIndex = 1;
    private static final int PageSize=20;
    private String videoId;

    private ImageView ivRelateOne;
    private TextView tvRelatePrice;
    private LinearLayout llRelateRoot;


    /**
     * True when results should replace the list, false when they should be appended.
     */
    private boolean isRefresh=true;


    /**
     * Binds the list views immediately, so the passed view must contain recyclerView and
     * swipeRefreshLayout.
     */
    public ShortVideoPlayRelateHelper(MyBaseActivity context,View v, PopupWindow popupWin){
        this.mContext = context;
        init(v, popupWin);
    }

    public void initView(ImageView ivRelateOnePic,TextView tvRelatePriceText,LinearLayout llProductRoot){
        this.ivRelateOne = ivRelateOnePic;
        this.tvRelatePrice = tvRelatePriceText;
        this.llRelateRoot = llProductRoot;
    }

    /**
     * The video id must be set before any request, since every request sends it.
     */
    public void initParamData(String id){
        this.videoId = id;


        getAllData();
}

    private void init(View v,final PopupWindow popupWin) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads the full linked-product list through getAllData,
                        // not the paged list.
                        getAllData();


                    }
                });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);


        dataList.clear();

        mAdapter = new ShortVideoPlayerRelateAdapter(dataList);
        // Binding first gives the adapter its RecyclerView, which setEmptyView with a layout id
        // needs in order to inflate the empty view.
        mAdapter.bindToRecyclerView(recyclerView);

        mAdapter.setEmptyView(R.layout.list_empty_view_and_refresh);
        TextView tvMailTips = (TextView) mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tvMailTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the empty view's tips reloads the full product list.
                getAllData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    /** 解除关联*/
    private void unRelateAction(final String id){
        // The dialog's confirm click dismisses it and sends the unlink for whatever id is stored
        // at that moment.
        if(cancleProductProductDialog == null){
            cancleProductProductDialog = new TwoSimpleItemDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(cancleProductProductDialog != null){
                        cancleProductProductDialog.dismiss();
                    }
                    /**提交服务器*/
                    setLinkCancel(cancelProductId);

                }
            });

        }

        // Must be set before show so that the confirm click unlinks the product just chosen.
        cancelProductId = id;
        cancleProductProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_cancle_product));
    }

    /**取消商品关联*/
    private void setLinkCancel(final String cancelId) {
        // The loading dialog stays up until onFinish hides it, whether the post succeeded or
        // failed.
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL);
                // res_id is the current video and pids is the product to unlink; the user id comes
                // from the locally stored user record.
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", videoId);
                params.put("pids", cancelId);
            }
        }, new JsonCallback<ResponseBean>() {


            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();

            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {

                mContext.displayToastShort(mContext.getResources().getString(R.string.activity_live_camera_cancle_relate_product));

                // After a successful unlink the paged list is reloaded from page 1, so the
                // unlinked product drops out.
                refreshAction();

            }
        });
    }

    /**推送或者取消推送 operation 0否 1是*/
    private void pushAction(final String operation,final ProductBean info){
        // A new dialog is built on every call, so its confirm handler captures this call's
        // operation and product.
        pushProductDialog = new TwoSimpleItemDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(pushProductDialog != null){
                    pushProductDialog.dismiss();
                }
                /**提交服务器*/
                setPushOperation(operation,info);

            }
        });

        // "1" shows the push prompt; any other value shows the cancel-push prompt.
        if("1".equals(operation)){
            pushProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_push));
        }else{
            pushProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_cancle_push));
        }
    }

    /**确认推送操作,提交服务器*/
    private void setPushOperation( final String operationType,final ProductBean info) {
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // operation is sent as given, with "1" pushing the product and other values
                // cancelling the push.
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_PUSH_OPERATION);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", videoId);
                params.put("pid", info.getId());
                params.put("operation", operationType);
            }
        }, new JsonCallback<ResponseBean>() {


            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // The toast and listener call happen only when a listener is set, but the list
                // reload below runs either way.
                if(listener!=null){
                    // Operation "1" is reported as "done"; any other value is reported as
                    // "cancel".
                    if("1".equals(operationType)){//推送

                        listener.setOnPushAction("done",info);
                        mContext.displayToastShort(mContext.getResources().getString(R.string.activity_live_camera_push_relate_product));
                    }else{//取消推送
                        listener.setOnPushAction("cancel",info);
                        mContext.displayToastShort(mContext.getResources().getString(R.string.activity_live_camera_cancle_push_product));
                    }
                }
                refreshAction();
            }
        });
    }


    /**刷新数据*/
    private void refreshAction(){
        // Restarts at page 1 and sets replace mode, so the reply overwrites whatever the list
        // held.
        isRefresh= true;
        mAdapter.setEnableLoadMore(false);
        pageIndex = 1;

        getData();
    }
    /** 加载更多*/
    private void loadMoreAction(){
        isRefresh=false;
        swipeRefreshLayout.setRefreshing(false);
        // The page number is advanced before the request, so the request asks for the next page.
        pageIndex++;

        getData();
    }

    /**获取商品maibei_list 数据*/
    private void getData() {

        // Paged list of this video's products with status 1, page pageIndex, PageSize items per
        // page.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_RES_MAIBEI_LIST);
                params.put("res_id", videoId);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("status", 1);
                params.put("page", pageIndex);
                params.put("pagesize", PageSize);
            }
        }, new JsonCallback<MaibeiListBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
            }

            @Override
            public void onStart(Request<MaibeiListBean, ? extends Request> request) {
                super.onStart(request);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                swipeRefreshLayout.setRefreshing(false);

                MaibeiListBean listBean = response.body();
                // The body is read without a null check, so a reply with no body throws here.
                List<ProductBean> result = listBean.getMaibei_list();

                setDataList(result);
            }
        });
    }

    /**
     * A non-empty page replaces or appends according to isRefresh, then decides from its size
     * whether more pages may follow.
     */
    private void setDataList(List<ProductBean> result) {
        if(result!=null&&!result.isEmpty()){
            if(isRefresh){
                mAdapter.setNewData(result);
            }else{
                mAdapter.addData(result);
            }

            // A page shorter than PageSize is treated as the last one: 7 items end load-more,
            // while 20 items leave it open.
            if(result.size()<PageSize){
                mAdapter.loadMoreEnd(true);

            }else{
                mAdapter.loadMoreComplete();
            }
            // dataList ends up holding only the page just received, not the whole list shown.
            dataList.clear();
            dataList.addAll(result);

        }else{
            // An empty first page clears the list and shows the empty view. An empty later page
            // ends load-more and hides the footer.
            if(pageIndex==1) {
                mAdapter.setNewData(null);

                mAdapter.loadMoreEnd();
            }else if(pageIndex>1){
                mAdapter.loadMoreEnd(true);
            }
        }
    }


    /**
     * Same endpoint and video id as the banner's product request. The whole reply replaces the
     * list with no paging.
     */
    private void getAllData(){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_SHORTVIDEO_PRODUCT);
                params.put("id", videoId);

            }
        }, new JsonCallback<SVPlayerProductInfo>() {

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Response<SVPlayerProductInfo> response) {
                super.onError(response);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart(Request<SVPlayerProductInfo, ? extends Request> request) {
                super.onStart(request);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<SVPlayerProductInfo> response) {
                swipeRefreshLayout.setRefreshing(false);

                SVPlayerProductInfo info = response.body();
                // info is used without a null check, so a reply with no body throws here.
                setDataListAll(info.data);
            }
        });
    }

    /**
     * A null or empty list clears the adapter, which then shows the empty view.
     */
    private void setDataListAll(List<ProductBean> result) {
        if(result!=null&&!result.isEmpty()){

            mAdapter.setNewData(result);

        }else{

            mAdapter.setNewData(null);

        }
    }

    /**
     * Optional. When it is unset, push operations still reload the list but show no toast.
     */
    private onPushActionListener listener;

    public void setPushActionListener(onPushActionListener listener){
        this.listener = listener;
    }

    /**是否推荐商品监听*/
    public interface onPushActionListener{

        /**
         * isPush is "done" after a push and "cancel" after a cancelled push; pushInfo is the
         * product that was acted on.
         */
        void setOnPushAction(String isPush, ProductBean pushInfo);

    }

}
