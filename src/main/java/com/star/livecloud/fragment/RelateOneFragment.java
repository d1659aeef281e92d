/*
 * Shows a paged, searchable product list inside the product picker and lets the user link or
 * unlink each product to a live room or short video, or edit or delete it from a bottom popup. The
 * arguments from newInstance pick the query: the short-video list, the "-4" coupon list, or the
 * default linked-product list. refreshAction and loadMoreAction set pageIndex and isRefresh, then
 * getData posts the request and setDataList replaces or appends the adapter data. When live_id is
 * "0", links are kept in the shared AppBaseUtils localProductList instead of being posted. Every
 * link change updates the host activity's relateNum and pushes it back through updateRelateNum.
 */
package com.star.livecloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.activity.RelateAddProductActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.adapter.RelateOneAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.helper.LiveRTCBodyPresenterBefore;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyUtil;

public class RelateOneFragment extends LazyLoadFragment
{


    /**
     * Sent as "pagesize"; a page that returns fewer rows than this is taken as the last page.
     */
    private static final int PageSize = 20;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Handed to the adapter constructor; after each non-empty load it is cleared and refilled with
     * only the latest page, not the whole list.
     */
    private List<ProductBean> dataList = new ArrayList<>();
    private RelateOneAdapter mAdapter;
    private EditText inputSearchET;//搜索框
    private View rootView;
    /**
     * Trimmed search text, sent as "p_name" in the non-coupon queries; the empty string sends no
     * filter text.
     */
    private String searchName = "";
    /**
     * Read from the arguments; "0" makes link and unlink work on the local list only, and any
     * other value is sent to the server as "res_id" or "id".
     */
    private String live_id = "";
    /**
     * "-4" selects the coupon query, the coupon response field and the coupon row type.
     */
    private String yuanId = "";
    private boolean isShortVideo = false;

    /**
     * Set only when the host is SelectProductsActivityV2; its relateNum field holds the linked
     * count that the activity shows.
     */
    private SelectProductsActivityV2 act = null;
    /**
     * True while the pending load is page 1, so its result replaces the data; false for load-more,
     * so its result is appended and a failure rolls pageIndex back.
     */
    private boolean isRefresh = true;
    /**
     * 1-based page number sent as "page"; reset to 1 by refreshAction and increased by
     * loadMoreAction.
     */
    private int pageIndex = 1;
    /**
     * Number of the latest list request. Responses from older requests are ignored.
     */
    private int requestSeq = 0;
    private AutoLinearLayout searchLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_relate_one, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        this.inputSearchET = rootView.findViewById(R.id.etSearch);
        searchLayout = rootView.findViewById(R.id.searchLayout);
        return rootView;
    }

    /**
     * 处于可见状态时，视图可见时加载数据，刷新界面
     */
    @Override
    protected void loadData()
    {

        refreshAction();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A host of any other type leaves act null.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectProductsActivityV2)
        {
            act = (SelectProductsActivityV2) activity;
        }

        // The three values come from the bundle built in newInstance; a missing "id" or "live_id"
        // key gives null rather than the empty default.
        if (getArguments() != null)
        {
            yuanId = getArguments().getString("id");
            live_id = getArguments().getString("live_id");
            isShortVideo = getArguments().getBoolean("isShortVideo", false);
        }
        //初始化recyclerView
        initRecyclerView();

        setListener();

        // Set only after initRecyclerView and setListener, because loadData reaches mAdapter
        // through refreshAction.
        isInitFinished = true;
        tryLoadData();
    }


    /**
     * Stores the three values under the keys that onActivityCreated reads back.
     */
    public static RelateOneFragment newInstance(String id, String live_id, boolean isShortVideo)
    {
        RelateOneFragment fragment = new RelateOneFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("live_id", live_id);
        bundle.putBoolean("isShortVideo", isShortVideo);
        fragment.setArguments(bundle);

        return fragment;
    }


    private void initRecyclerView()
    {
        swipeRefreshLayout.setRefreshing(false);
        // A pull-down reloads from page 1 with the current search text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshAction();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        //初始化数据源
        dataList.clear();

        // dataList is cleared just before this, so the adapter always starts empty.
        mAdapter = new RelateOneAdapter(dataList);

        // Bound to recyclerView; scrolling to the end calls loadMoreAction, which asks for the
        // next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                loadMoreAction();
            }
        }, recyclerView);

        // Tapping the tip in the empty view retries the page-1 load.
        mAdapter.setEmptyView(R.layout.list_empty_view);
        TextView tvTips = mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tvTips.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshAction();
            }
        });

        // iv_more_corse_adapter opens the edit and delete popup; chooseLayout toggles the row's
        // link.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (view.getId())
                {
                    case R.id.iv_more_corse_adapter:
                        final ProductBean corseBean = (ProductBean) mAdapter.getData().get(position);

                        relateMore(corseBean);
                    break;
                    case R.id.chooseLayout:
                        String isLink = ((ProductBean) mAdapter.getData().get(position)).getIs_link();

                        final String productID = ((ProductBean) mAdapter.getData().get(position)).getId() + "";
                        // is_link "1" means the row is already linked, so the tap unlinks it; any
                        // other value, null included, links it.
                        if ("1".equals(isLink))//取消关联
                        {
                            // With live_id "0" the change stays in localProductList; otherwise it
                            // is posted to the server.
                            if ("0".equals(live_id))
                            {
                                //本地取消关联
                                unRelateProductLocal((ProductBean) mAdapter.getData().get(position), position);
                            } else
                            {
                                //网络取消关联
                                unRelateProduct(productID, position);
                            }
                        } else//关联
                        {
                            if ("0".equals(live_id))
                            {
                                //本地关联
                                relateProductLocal((ProductBean) mAdapter.getData().get(position), position);
                            } else
                            {
                                relateProduct(productID, position);
                            }
                        }
                        break;
                }
            }
        });

        recyclerView.setAdapter(mAdapter);

    }

    private void setListener()
    {

        // Every edit starts a new page-1 query, so typing "ab" sends two requests; requestSeq
        // makes the reply for "a" count only if it is still the latest.
        this.inputSearchET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimmed, so leading or trailing spaces alone do not change the query text.
                String inputName = s.toString().trim();
                try
                {
                    searchName = inputName;
                    refreshAction();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Load-more is switched off so a scroll cannot ask for page 2 while page 1 is loading; a
     * failed refresh turns it back on in onError.
     */
    private void refreshAction()
    {
        isRefresh = true;
        mAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        getData();

    }

    /**
     * Hides the pull spinner so it does not show alongside the load-more footer.
     */
    private void loadMoreAction()
    {
        isRefresh = false;
        swipeRefreshLayout.setRefreshing(false);
        pageIndex += 1;
        getData();
    }

    /**
     * 初始化数据源
     */
    private void getData()
    {
        // Each call takes a new number, and the callbacks keep it; if requests 3 and 4 are in
        // flight and 3 answers last, 3 != requestSeq 4 and its result is dropped.
        final int requestNo = ++requestSeq;
        OkUtil.postAnchor(this, new OkUtil.BasetParams()
        {
            @Override
            public void setHttpParams(HttpParams params)
            {
                // isShortVideo is checked first, so a short video with yuanId "-4" still uses the
                // short-video list.
                if (isShortVideo)
                {
                    //短视频获取关联商品列表
                    params.put(OkUtil.API_TYPE, OkUtil.GET_SHORTVIDEO_MAIBEI_LIST);

                    //短视频编号id
                    params.put("id", live_id);
                    params.put("own_id", UserDBUtils.getUserDB().getUserIdx());

                    params.put("status", 0);
                    params.put("yuan_id", yuanId);
                    params.put("p_name", searchName);
                    params.put("page", pageIndex);
                    params.put("pagesize", PageSize);
                } else if ("-4".equals(yuanId))//优惠券
                {
                    //获取优惠券商品列表
                    params.put(OkUtil.API_TYPE, OkUtil.GET_COUPONS_LIST);

                    params.put("res_id", live_id);
                    // The coupon query always sends an empty "p_name", so the search box has no
                    // effect on coupons.
                    params.put("p_name", "");
                    params.put("page", pageIndex);
                    params.put("pagesize", PageSize);
                } else
                {
                    //获取关联商品列表
                    params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);

                    params.put("res_id", live_id);
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("status", 0);
                    params.put("yuan_id", yuanId);
                    params.put("p_name", searchName);
                    params.put("page", pageIndex);
                    params.put("pagesize", PageSize);
                }
            }
        }, new JsonCallback<MaibeiListBean>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // Runs for stale requests too, so the spinner stops even when their result is
                // dropped.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<MaibeiListBean> response)
            {
                super.onError(response);
                if (requestNo != requestSeq)
                    return;
                // A failed refresh only re-enables load-more. A failed load-more undoes the page
                // step, so if page 3 fails, pageIndex goes back to 2 and the next attempt asks for
                // page 3 again.
                if (isRefresh)
                    mAdapter.setEnableLoadMore(true);
                else
                {
                    pageIndex--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onStart(Request<MaibeiListBean, ? extends Request> request)
            {
                super.onStart(request);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<MaibeiListBean> response)
            {
                if (requestNo != requestSeq)
                    return;
                swipeRefreshLayout.setRefreshing(false);

                // Coupon replies carry their rows in coupons_list; all other replies use the
                // maibei list.
                if ("-4".equals(yuanId))//优惠券
                {
                    setDataList(response.body().coupons_list);
                } else
                {
                    setDataList(response.body().getMaibei_list());
                }

                // With no local links the count is the server's maibei_num; otherwise it is the
                // size of localProductList.
                if (AppBaseUtils.getInstance().localProductList.isEmpty())
                {
                    act.relateNum = response.body().maibei_num;

                    updateRelateNum();
                } else
                {
                    act.relateNum = AppBaseUtils.getInstance().localProductList.size();

                    updateRelateNum();
                }


            }
        });
    }


    /**
     * 设置数据
     *
     * @param resData
     */
    private void setDataList(List<ProductBean> resData)
    {

        // Local link marks and the row type are set before the rows reach the adapter, so they
        // render with both.
        if (resData != null && !resData.isEmpty())
        {
            checkLocalData(resData);

            setDataListType(resData);

            if (isRefresh)
                mAdapter.setNewData(resData);
            else
                mAdapter.addData(resData);

            // With PageSize 20, a page of 20 rows leaves load-more on and a page of 7 ends it.
            if (resData.size() < PageSize)
                mAdapter.loadMoreEnd(true);
            else
                mAdapter.loadMoreComplete();

            //缓存
            dataList.clear();
            // Keeps only this page, so after three loads dataList holds only the third page.
            dataList.addAll(resData);
        } else
        {
            // An empty page 1 clears the list so the empty view shows; an empty later page, such
            // as page 3 after 40 rows, only ends load-more and keeps the shown rows.
            if (pageIndex == 1)
            {
                mAdapter.setNewData(null);
                mAdapter.loadMoreEnd();
            } else if (pageIndex > 1)
            {
                mAdapter.loadMoreEnd(true);
            }
        }
    }


    //查看本地已关联的商品
    private void checkLocalData(List<ProductBean> resData)
    {
        // For each local entry, the first server row with the same id (compared with ==) is marked
        // linked; the break stops the search at that match.
        if (AppBaseUtils.getInstance().localProductList.isEmpty())
            return;

        if (resData == null || resData.isEmpty())
            return;

        for (ProductBean localBean : AppBaseUtils.getInstance().localProductList)
        {
            for (ProductBean bean : resData)
            {
                if (localBean.getId() == bean.getId())
                {
                    //已关联
                    bean.setIs_link("1");
                    break;
                }
            }
        }
    }

    /**
     * yuanId is fixed for the fragment, so every row in a page gets the same type: 1 for coupons,
     * 0 otherwise.
     */
    private void setDataListType(List<ProductBean> resData)
    {
        if (resData == null || resData.isEmpty())
            return;

        for (ProductBean bean : resData)
        {
            if ("-4".equals(yuanId))//优惠券
            {
                bean.itemType = 1;
            } else
            {
                bean.itemType = 0;
            }
        }
    }


    /**
     * 本地关联商品
     *
     * @param productBean
     * @param position
     */
    private void relateProductLocal(ProductBean productBean, int position)
    {
        // A product whose id is already in the local list leaves everything unchanged, with no
        // toast and no count change.
        for (ProductBean bean : AppBaseUtils.getInstance().localProductList)
        {
            if (bean.getId() == productBean.getId())
            {
                //已经存在
                return;
            }
        }


        AppBaseUtils.getInstance().localProductList.add(productBean);
        // Called after each change to localProductList here and in unRelateProductLocal.
        LiveRTCBodyPresenterBefore.getProductStr();
        displayToastShort(getResources().getString(R.string.relate_success_products_activity));

        mAdapter.getData().get(position).setIs_link("1");

        // Counted locally because nothing is posted in this mode; updateRelateNum passes the new
        // value to the activity.
        act.relateNum++;
        mAdapter.notifyDataSetChanged();


        //关联数量回调
        updateRelateNum();

    }

    /**
     * 取消本地关联商品
     *
     * @param productBean
     * @param position
     */
    private void unRelateProductLocal(ProductBean productBean, int position)
    {
        // Only an id already in the local list is removed; otherwise the method returns with no
        // toast and no count change.
        boolean isExist = false;
        for (ProductBean bean : AppBaseUtils.getInstance().localProductList)
        {
            if (bean.getId() == productBean.getId())
            {
                //已经存在
                isExist = true;
                break;
            }
        }

        if (!isExist)
            return;

        AppBaseUtils.getInstance().localProductList.remove(productBean);
        LiveRTCBodyPresenterBefore.getProductStr();
        displayToastShort(getResources().getString(R.string.cancle_relate_success_products_activity));

        mAdapter.getData().get(position).setIs_link("0");

        act.relateNum--;
        mAdapter.notifyDataSetChanged();

        //关联数量回调
        updateRelateNum();

    }

    /**
     * Posts a link for one product id; only onSuccess changes the row and the count, so a failed
     * request leaves both as they were.
     */
    private void relateProduct(final String productID, final int position)
    {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams()
        {
            @Override
            public void setHttpParams(HttpParams params)
            {
                // Short videos send "id" and "own_id"; live and replay send "res_id" and
                // "user_id"; both send the product id as "pids".
                if (isShortVideo)
                {
                    //短视频编号
                    params.put(OkUtil.API_TYPE, OkUtil.SHORTVIDEO_MAIBEI_LINK_DO);

                    params.put("id", live_id);
                    params.put("own_id", UserDBUtils.getUserDB().getUserIdx());
                } else
                {
                    //直播、回放编号
                    params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_DO);

                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("res_id", live_id);
                }
                //商品编号
                params.put("pids", productID);
            }
        }, new JsonCallback<ResponseBean>()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // Runs after success or failure, so the loading dialog is always closed.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response)
            {
                displayToastShort(getResources().getString(R.string.relate_success_products_activity));

                // position is the one captured at tap time; the row there is marked linked and
                // relateNum goes up by one, as in the local version.
                mAdapter.getData().get(position).setIs_link("1");

                act.relateNum++;
                mAdapter.notifyDataSetChanged();


                //关联数量回调
                updateRelateNum();

            }
        });
    }


    /**
     * Posts an unlink for one product id with the same parameter split as relateProduct; only
     * onSuccess clears is_link and lowers relateNum.
     */
    private void unRelateProduct(final String productID, final int position)
    {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams()
        {
            @Override
            public void setHttpParams(HttpParams params)
            {
                if (isShortVideo)
                {
                    //短视频编号
                    params.put(OkUtil.API_TYPE, OkUtil.SHORTVIDEO_MAIBEI_LINK_CANCEL);

                    params.put("id", live_id);
                    params.put("own_id", UserDBUtils.getUserDB().getUserIdx());
                } else
                {
                    //直播、回放编号
                    params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL);

                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("res_id", live_id);
                }
                //商品编号
                params.put("pids", productID);
            }
        }, new JsonCallback<ResponseBean>()
        {
            @Override
            public void onSuccess(Response<ResponseBean> response)
            {
                displayToastShort(getResources().getString(R.string.cancle_relate_success_products_activity));

                mAdapter.getData().get(position).setIs_link("0");

                act.relateNum--;
                mAdapter.notifyDataSetChanged();


                //关联数量回调
                updateRelateNum();

            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * 更新关联商品数量
     */
    private void updateRelateNum()
    {
        // Pushes act.relateNum to the host only when the host is SelectProductsActivityV2.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectProductsActivityV2)
        {
            ((SelectProductsActivityV2) activity).updateRelateNum(act.relateNum);
        }
    }


    /**
     * Holds the most recent popup so each button in setRelateMore can dismiss it.
     */
    private CommonPopupWindow morePopWin;

    /**
     * Builds a new full-screen popup on each tap and shows it at the bottom of rootView;
     * getChildView hands its view to setRelateMore to wire the buttons.
     */
    private void relateMore(final ProductBean info)
    {

        morePopWin = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.popuwindow_more_relateproduct_fragment)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface()
                {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow window)
                    {
                        setRelateMore(view, info);
                    }
                }).setOutsideTouchable(true).create();

        morePopWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);


    }

    /**
     * One listener serves all four views and switches on the view id; ll_other and cancel only
     * dismiss the popup.
     */
    private void setRelateMore(View view, final ProductBean info)
    {
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.ll_other_more_popuwindow:
                        if (morePopWin != null)
                            morePopWin.dismiss();
                        break;

                    case R.id.tv_edit_more_popuwindow:
                        if (morePopWin != null)
                            morePopWin.dismiss();

                        // Only type "2" products open the editor; any other type only shows a
                        // toast.
                        if ("2".equals(info.getType()))//外链商品
                        {
                            String productID = String.valueOf(info.getId());

                            Intent intent = new Intent(getActivity(), RelateAddProductActivity.class);
                            intent.putExtra("productId", productID);
                            intent.putExtra("info", info);
                            // 1111 makes the picker reload its tabs after a save.
                            getActivity().startActivityForResult(intent, 1111);
                        } else
                        {
                            MyUtil.showToast(getActivity(), getResources().getString(R.string.only_wailian_edit_products_activity));
                        }
                        break;
                    case R.id.tv_delete_more_popuwindow:
                        if (morePopWin != null)
                            morePopWin.dismiss();
                        // Deletes the product by "pid" for the current user, then reloads from
                        // page 1 so the removed row is gone.
                        showLoadingDialog();
                        OkUtil.postAnchor(this, new OkUtil.BasetParams()
                        {
                            @Override
                            public void setHttpParams(HttpParams params)
                            {
                                params.put(OkUtil.API_TYPE, OkUtil.DEL_MAIBEI);
                                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                params.put("pid", info.getId() + "");

                            }
                        }, new JsonCallback<ResponseBean>()
                        {
                            @Override
                            public void onSuccess(Response<ResponseBean> response)
                            {
                                displayToastShort(getResources().getString(R.string.delete_success_select_products_activity));
                                refreshAction();
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                // The dialog is closed whether the delete succeeded or failed.
                                hideLoading();
                            }
                        });
                        break;

                    case R.id.tv_cancle_more_popuwindow:
                        if (morePopWin != null)
                            morePopWin.dismiss();
                        break;
                }
            }
        };
        //设置点击监听
        LinearLayout ll_other = view.findViewById(R.id.ll_other_more_popuwindow);
        ll_other.setOnClickListener(clickListener);

        //编辑
        TextView tv_edit = view.findViewById(R.id.tv_edit_more_popuwindow);
        tv_edit.setOnClickListener(clickListener);

        //删除
        TextView tv_delete = view.findViewById(R.id.tv_delete_more_popuwindow);
        tv_delete.setOnClickListener(clickListener);

        //取消
        TextView tv_cancle = view.findViewById(R.id.tv_cancle_more_popuwindow);
        tv_cancle.setOnClickListener(clickListener);
    }

}
