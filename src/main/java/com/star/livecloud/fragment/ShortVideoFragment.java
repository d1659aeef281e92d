/*
 * Shows the user's own short videos in a paged, pull-to-refresh list, and lets the user filter
 * that list and act on single videos. onActivityCreated must build the adapter in initRecyclerView
 * before loadData runs. Every fetch goes through refreshAction or loadMoreAction into getData, and
 * getData's callback hands each page to setDataList. The filter button fetches the category list
 * once through getSVType and then shows a drop-down popup. When the popup's finish button is
 * pressed, its three single-choice lists become statusSV, openOffSV and typeSV, and the list
 * reloads from page 1. Row actions either open other activities or, after a confirmation dialog,
 * post an operate request and reload.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.activity.ShortVideoPlayActivity;
import com.star.livecloud.activity.ShortVideoPublishActivity;
import com.star.livecloud.adapter.ShortVideoAdapter;
import com.star.livecloud.adapter.ShortVideoFilterAdapter;
import com.star.livecloud.adapter.ShortVideoFilterAdapterH;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.SVTypeInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.bean.ShortVideoOneInfo;
import com.star.livecloud.bean.TypeBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.myview.SpaceItemDecorationGrid;
import com.star.livecloud.myview.SpaceItemDecorationH;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;

public class ShortVideoFragment extends MyBaseFragment {
    public static final String TAG = "ShortVideoFragment";

    /**
     * Page size sent with every list request; setDataList also treats a page shorter than this as
     * the last page.
     */
    private static final int PageSize = 20;
    /**
     * These action codes are sent unchanged as the "type" parameter of the operate request in
     * actionCommon. TypeOnShelf and TypeOnShelfTwo are both publish actions, chosen by the row's
     * sv_status.
     */
    private static final int TypeOnShelf = 1;
    private static final int TypeOffShelf = 2;
    private static final int TypeDelete = 3;
    private static final int TypeOnShelfTwo = 4;
    /**
     * Request code for the edit screen. onActivityResult reloads the list only for this code.
     */
    private static final int RequestCodeEdit = 1000;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private ShortVideoAdapter mAdapter;
    /**
     * The adapter is built on this list. setDataList refills it with only the most recent page, so
     * it does not mirror every row on screen.
     */
    private List<ShortVideoOneInfo> dataList = new ArrayList<>();
    private int filterStatusIndex = 0;
    private int filterTypeIndex = 0;
    /**
     * Parallel to filterStateArray by index: the finish handler takes the chosen row's index and
     * parses the value at that index. For example, row 3 sends status 2.
     */
    private String[] filterStateArrayValue = {"-1", "0", "1", "2", "3", "4", "5"};
    private String[] filterStateArray = {"全部", "草稿", "待审核", "已发布", "驳回", "冻结", "下架"};
    private String[] privacyTypeArray = {"全部", "公开", "私密"};
    /**
     * Parallel to privacyTypeArray by index, so the second label sends 1 and the third sends 0; -1
     * stands for no filter.
     */
    private String[] privacyTypeArrayValue = {"-1", "1", "0"};
    /**
     * Selection models backing the popup's three lists. Each one is rebuilt when its init method
     * runs, and exactly one entry is marked chosen after a click.
     */
    private List<TypeBean> filterStateList = new ArrayList<>();
    private List<TypeBean> filterOpenList = new ArrayList<>();
    private List<TypeBean> typeClassList = new ArrayList<>();
    private CommonPopupWindow filterPopWin;
    /**
     * Categories from the server, cached after the first successful getSVType call. Index 0 is a
     * synthetic entry whose id is -1. While this list is empty, the filter button fetches instead
     * of opening the popup.
     */
    private List<SVTypeInfo> typeList = new ArrayList<>();
    private View line;
    private TwoSimpleItemDialog dialog;
    /**
     * Tells the shared request callbacks whether the current request replaces the list (page 1) or
     * appends a page.
     */
    private boolean isRefresh = true;
    /**
     * One-based page number sent to the server. A failed load-more decrements it so that a retry
     * asks for the same page.
     */
    private int pageIndex = 1;
    private AutoLinearLayout emptyHintLayout;
    /**
     * Current filter values sent by getData. They start at -1, which the server comment in getData
     * reads as "all", and change only when the popup's finish button is pressed.
     */
    private int statusSV = -1;
    private int openOffSV = -1;
    private int typeSV = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_short_video, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        line = rootView.findViewById(R.id.line);
        emptyHintLayout = rootView.findViewById(R.id.emptyHintLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initRecyclerView creates mAdapter, which refreshAction uses as soon
        // as loadData runs.
        initToolbar();
        initRecyclerView();
        setCheckShortVideoOnOffView();
        setListener();
        loadData();
    }

    /**
     * When the short-video switch is off, the list is hidden behind the empty hint, and the filter
     * button is disabled so its click listener cannot fire.
     */
    private void setCheckShortVideoOnOffView() {
        if (AppCompile.checkShortVideoOnOff()) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyHintLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.loOption).setEnabled(true);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyHintLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.loOption).setEnabled(false);
        }
    }

    private void setListener() {}

    private void loadData() {
        refreshAction();
    }

    /**
     * Public entry point for other screens. It reloads page 1 with whatever filters are currently
     * set.
     */
    public void updateData() {
        refreshAction();
    }

    //设置toolbar相关
    private void initToolbar() {
        //back button
        View btnBack = rootView.findViewById(R.id.btnBack);
        // The back button is hidden, and the right-hand icon is shown at 28dp as the filter
        // trigger.
        btnBack.setVisibility(View.GONE);

        //headline
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("短视频");

        //menu item icon
        ImageView ivIconRight = rootView.findViewById(R.id.ivIconRight);
        ivIconRight.setVisibility(View.VISIBLE);

        //设置图标大小
        ViewGroup.LayoutParams layoutParams = ivIconRight.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(28);
        layoutParams.height = DensityUtil.dp2px(28);
        ivIconRight.setLayoutParams(layoutParams);
        ivIconRight.setImageResource(R.drawable.ic_v2_tb_filter_more);

        View loOption = rootView.findViewById(R.id.loOption);
        loOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories are needed before the type list can be built. On the first tap,
                // getSVType opens the popup itself once the fetch succeeds.
                if (typeList.isEmpty()) {
                    getSVType();
                } else {
                    popFilterWin();
                }
            }
        });
    }

    private void popFilterWin() {
        // The popup is built once and cached. Its children are wired through the builder's
        // callback into setFilterPopWin, and later taps only show it again.
        if (filterPopWin == null) {
            filterPopWin = new CommonPopupWindow.Builder(getContext())
                    .setView(R.layout.popwindow_short_video_filter)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow pw) {
                            setFilterPopWin(view, pw);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }

        //以下拉方式显示popwindow
        MyUtil.showAsDropDownV2(filterPopWin, line, 0, 0);
    }

    private void setFilterPopWin(View view, PopupWindow popupWin) {
        // Tapping the area outside the filter panel closes the popup without applying any
        // selection.
        View placeholderLayout = view.findViewById(R.id.placeholderLayout);
        placeholderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWin != null) {
                    popupWin.dismiss();
                }
            }
        });

        RecyclerView rvState = view.findViewById(R.id.rvState);
        initStatusRv(rvState);

        RecyclerView rvPublic = view.findViewById(R.id.rvPublic);
        initPrivacyRv(rvPublic);

        RecyclerView rvType = view.findViewById(R.id.rvType);
        initTypeRv(rvType);

        TextView tv_finish = view.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWin != null) {
                    popupWin.dismiss();
                }

                // Each loop takes the first chosen entry and maps its index into the matching
                // value array. If nothing is chosen, the previous filter value stays.
                int size = filterStateList.size();
                for (int i = 0; i < size; i++) {
                    if (filterStateList.get(i).isIfChoose()) {
                        statusSV = Integer.parseInt(filterStateArrayValue[i]);
                        break;
                    }
                }

                int size1 = filterOpenList.size();
                for (int i = 0; i < size1; i++) {
                    if (filterOpenList.get(i).isIfChoose()) {
                        openOffSV = Integer.parseInt(privacyTypeArrayValue[i]);
                        break;
                    }
                }

                int size2 = typeClassList.size();
                for (int i = 0; i < size2; i++) {
                    if (typeClassList.get(i).isIfChoose()) {
                        // The category id is parsed as an int, so the synthetic first entry yields
                        // -1. A non-numeric id would make parseInt throw NumberFormatException.
                        typeSV = Integer.parseInt(typeClassList.get(i).getId());
                        break;
                    }
                }

                // Applying the filters always restarts from page 1.
                refreshAction();
            }
        });
    }

    private void initStatusRv(RecyclerView rv) {
        // The list is rebuilt with the first entry preselected, so each rebuild resets the visible
        // choice to the first label.
        filterStateList.clear();
        for (int i = 0; i < filterStateArray.length; i++) {
            TypeBean typeBean = new TypeBean();
            typeBean.setName(filterStateArray[i]);
            if (i == 0) {
                typeBean.setIfChoose(true);
            }
            filterStateList.add(typeBean);
        }

        ShortVideoFilterAdapter rvAdapter = new ShortVideoFilterAdapter(filterStateList);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Four columns, so the seven states take two rows.
        rv.addItemDecoration(new SpaceItemDecorationGrid(DensityUtil.dp2px(0), DensityUtil.dp2px(8), 4));
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: the clicked position is marked and every other entry is cleared.
                // The loop bound assumes the adapter holds exactly one item per label.
                for (int i = 0; i < filterStateArray.length; i++) {
                    TypeBean data = (TypeBean) adapter.getData().get(i);
                    if (i == position) {
                        data.setIfChoose(true);
                    } else {
                        data.setIfChoose(false);
                    }
                }
                rvAdapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(rvAdapter);
    }

    private void initTypeRv(RecyclerView rv) {
        // The categories come from the cached typeList, so this method depends on getSVType having
        // filled it first.
        typeClassList.clear();
        int size1 = typeList.size();
        for (int i = 0; i < size1; i++) {
            TypeBean typeBean = new TypeBean();
            typeBean.setName(typeList.get(i).name);
            typeBean.setId(typeList.get(i).id);
            if (i == 0) {
                typeBean.setIfChoose(true);
            }
            typeClassList.add(typeBean);
        }


        ShortVideoFilterAdapterH rvAdapter = new ShortVideoFilterAdapterH(typeClassList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new SpaceItemDecorationH(getContext(), DensityUtil.dp2px(8)));
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int size = typeClassList.size();
                for (int i = 0; i < size; i++) {
                    TypeBean data = (TypeBean) adapter.getData().get(i);
                    if (i == position) {
                        data.setIfChoose(true);
                    } else {
                        data.setIfChoose(false);
                    }
                }
                rvAdapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(rvAdapter);

        // After a 200 ms delay, the first item's view is clicked so that its click handler re-runs
        // the single-choice pass. If the holder has not been laid out by then, nothing happens.
        if (!typeClassList.isEmpty()) {
            rv.scrollToPosition(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        holder.itemView.performClick();
                    }
                }
            }, 200);
        }
    }

    private void initPrivacyRv(RecyclerView rv) {
        filterOpenList.clear();
        for (int i = 0; i < privacyTypeArray.length; i++) {
            TypeBean typeBean = new TypeBean();
            typeBean.setName(privacyTypeArray[i]);
            if (i == 0) {
                typeBean.setIfChoose(true);
            }
            filterOpenList.add(typeBean);
        }
        ShortVideoFilterAdapter rvAdapter = new ShortVideoFilterAdapter(filterOpenList);
        // One column per option, so all three privacy choices sit in a single row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), privacyTypeArray.length));
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                for (int i = 0; i < privacyTypeArray.length; i++) {
                    TypeBean data = (TypeBean) adapter.getData().get(i);
                    if (i == position) {
                        data.setIfChoose(true);
                    } else {
                        data.setIfChoose(false);
                    }
                }
                rvAdapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(rvAdapter);
    }

    private void getSVType() {
        showLoadingDialog();

        OkUtil.postAnchor(this
                , new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.GET_SHORTVIDEO_TYPE);
                    }
                }, new JsonCallback<ServerDataResult<List<SVTypeInfo>>>() {
                    @Override
                    public void onError(Response<ServerDataResult<List<SVTypeInfo>>> response) {
                        super.onError(response);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<ServerDataResult<List<SVTypeInfo>>> response) {
                        hideLoading();

                        // errcode 1 marks success. On any other code the message is toasted and
                        // typeList stays empty, so the next tap fetches again.
                        if (response.body().errcode != 1) {
                            MyUtil.showToast(mContext, response.body().msg);
                            return;
                        }

                        typeList.clear();
                        typeList.addAll(response.body().data);

                        // A synthetic first category with id -1 is added so that choosing index 0
                        // sends type_id -1, the "all" value noted in getData.
                        SVTypeInfo typeInfo = new SVTypeInfo();
                        typeInfo.classid = "";
                        typeInfo.id = "-1";
                        typeInfo.name = "全部";
                        typeList.add(0, typeInfo);

                        // The popup opens only after the categories are in place.
                        popFilterWin();
                    }
                });
    }

    /**
     * 下拉刷新
     */
    private void initRecyclerView() {
        // A pull gesture always restarts from page 1.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAction();
            }
        });

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The spacing value is passed through px2dp rather than dp2px.
        final SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getActivity(), DensityUtil.px2dp(28));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);

        //初始化数据
        dataList.clear();
        mAdapter = new ShortVideoAdapter(dataList);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAction();
            }
        }, recyclerView);

        // The empty view's tips text works as a retry button that reloads page 1.
        mAdapter.setEmptyView(R.layout.list_empty_view);
        TextView tvTips = mAdapter.getEmptyView().findViewById(R.id.tvTips);
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAction();
            }
        });

        mAdapter.setOnActionClickListener(new ShortVideoAdapter.OnActionClickListener() {
            @Override
            public void setOnActionClick(int position, String actionStr) {
                // The adapter reports which action was tapped as a label. Each label is matched
                // against ShortVideoAdapter.actionTextArray by index, in the order: products,
                // share, delete, play, edit, publish, take down.
                ShortVideoOneInfo bean = mAdapter.getData().get(position);
                String id = bean.id;
                if (actionStr.equals(ShortVideoAdapter.actionTextArray[0])) {
                    actionRelateProduct(id);
                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[1])) {
                    actionShare(bean);
                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[2])) {
                    actionMix(TypeDelete, id);
                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[3])) {
                    Intent intent = new Intent(getContext(), ShortVideoPlayActivity.class);
                    intent.putExtra("info", bean);
                    startActivity(intent);
                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[4])) {
                    actionEdit(id);
                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[5])) {

                    // A video whose sv_status is 6 is published with code 1; any other status uses
                    // code 4. Both go through the same confirmation dialog.
                    if (bean.sv_status == 6) {
                        actionMix(TypeOnShelf, id);
                    } else {
                        actionMix(TypeOnShelfTwo, id);
                    }

                } else if (actionStr.equals(ShortVideoAdapter.actionTextArray[6])) {
                    actionMix(TypeOffShelf, id);
                }
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    private void actionRelateProduct(String id) {
        // An empty id only shows a toast. Because onActivityResult checks for RequestCodeEdit
        // alone, the result from request code 5555 never triggers a reload.
        if (!MyUtil.isEmpty(id)) {
            Intent intent = new Intent(getContext(), SelectProductsActivityV2.class);
            intent.putExtra("live_id", id);
            intent.putExtra("isShortVideo", true);
            startActivityForResult(intent, 5555);
        } else {
            Toast.makeText(getActivity(), "id 为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void actionEdit(String id) {
        Intent intent = new Intent(getActivity(), ShortVideoPublishActivity.class);
        // isPublish false together with videoId opens the publish screen in edit mode for that
        // video.
        intent.putExtra("isPublish", false);
        intent.putExtra("videoId", id);
        startActivityForResult(intent, RequestCodeEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the edit screen returns RESULT_OK; cancelling leaves it
        // unchanged.
        if (requestCode == RequestCodeEdit && resultCode == Activity.RESULT_OK) {
            refreshAction();
        }
    }

    /**
     * Each supported action asks for confirmation, and actionCommon runs only on the positive
     * click. Any other action code does nothing.
     */
    private void actionMix(final int actionType, final String id) {

        if (actionType == TypeOnShelf || actionType == TypeOnShelfTwo) {
            // The dialog is kept in a field so that the click listener can dismiss this same
            // dialog before the request starts.
            dialog = new TwoSimpleItemDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCommon(actionType, id);
                }
            });
            dialog.show("是否上架？");

        } else if (actionType == TypeOffShelf) {
            dialog = new TwoSimpleItemDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCommon(actionType, id);
                }
            });
            dialog.show("下架后，用户将无法观看此视频，是否下架？");

        } else if (actionType == TypeDelete) {
            dialog = new TwoSimpleItemDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCommon(actionType, id);
                }
            });
            dialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
        }
    }


    private void actionCommon(final int actionType, final String id) {

        showLoadingDialog();

        OkUtil.postAnchor(this
                , new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.APP_SHORTVIDEO_OPERATE);
                        params.put("id", id);
                        // The codes match the class constants: 1 publish, 2 take down, 3 delete,
                        // and 4 for the second publish variant.
                        params.put("type", actionType);//1：上架；2：下架；3：删除

                    }
                }, new JsonCallback<ServerDataResult<ResponseBean>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // hideLoading also runs in onError and on a non-success code, so it can be
                        // called more than once for the same request.
                        hideLoading();
                    }

                    @Override
                    public void onError(Response<ServerDataResult<ResponseBean>> response) {
                        super.onError(response);
                        hideLoading();

                        MyUtil.showToast(mContext, response.message());
                    }

                    @Override
                    public void onSuccess(Response<ServerDataResult<ResponseBean>> response) {

                        // Only errcode 1 counts as success. Otherwise the server's message is
                        // toasted and the list is left as it is.
                        if (response.body().errcode != 1) {
                            hideLoading();
                            MyUtil.showToast(mContext, response.body().msg);
                            return;
                        }

                        MyUtil.showToast(mContext, response.body().msg);

                        // After a successful operation the list reloads from page 1 so that the
                        // row shows its new status or disappears.
                        refreshAction();
                    }
                });
    }

    private void actionShare(ShortVideoOneInfo bean) {
        // A null row is ignored. Otherwise the share screen gets the cover, title and QR code,
        // with empty share text.
        if (bean == null) {
            return;
        }

        String imgUrl = bean.cover_url;
        String content = "";
        String title = bean.title;
        String QRCode = bean.qrcode_url;

        Intent intent1 = new Intent(mContext, ActionFenxiangActivity.class);
        intent1.putExtra("sel_idx", bean.id);
        intent1.putExtra("img_url", imgUrl);
        intent1.putExtra("title", title);
        intent1.putExtra("content", content);
        intent1.putExtra("QRCode", QRCode);
        intent1.putExtra("from_preview", true);
        startActivity(intent1);
    }


    private void refreshAction() {
        isRefresh = true;
        // Load-more is turned off while page 1 loads, so that a scroll cannot start a second page
        // request at the same time. onError or setDataList turns it back on.
        mAdapter.setEnableLoadMore(false);

        pageIndex = 1;
        getData();
    }

    private void loadMoreAction() {
        isRefresh = false;
        // The pull spinner is stopped before loading more, but getData's onStart shows it again
        // for the duration of the request.
        swipeRefreshLayout.setRefreshing(false);

        // The page number is advanced before the request. onError rolls it back if the request
        // fails.
        pageIndex++;
        getData();
    }

    /**
     * 获取短视频列表
     */
    private void getData() {
        OkUtil.postAnchor(this
                , new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.GET_MY_SHORTVIDEO);
                        // When set to -1, each filter is sent as "all"; the other values come from
                        // the popup selections.
                        params.put("status", statusSV);//视频状态 0:草稿; 1:待审核; 2:已发布; 3:驳回; 4:冻结; 5:下架 ， -1 : 全部
                        params.put("open_onoff", openOffSV);//-1:全部; 1:公开; 0:私密
                        params.put("type_id", typeSV);//分类id 全部 ：-1
                        params.put("page", pageIndex);
                        params.put("pagesize", PageSize);
                    }
                }, new JsonCallback<ServerDataResult<List<ShortVideoOneInfo>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // onFinish clears the spinner in every outcome, including errors.
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Response<ServerDataResult<List<ShortVideoOneInfo>>> response) {
                        super.onError(response);
                        // A failed refresh only turns load-more back on. A failed load-more
                        // restores the page number and marks the footer as failed so that the user
                        // can retry.
                        if (isRefresh) {
                            mAdapter.setEnableLoadMore(true);
                        } else {
                            pageIndex--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart(Request<ServerDataResult<List<ShortVideoOneInfo>>, ? extends Request> request) {
                        super.onStart(request);

                        swipeRefreshLayout.setRefreshing(true);

                    }

                    @Override
                    public void onSuccess(Response<ServerDataResult<List<ShortVideoOneInfo>>> response) {

                        swipeRefreshLayout.setRefreshing(false);

                        // A non-success code shows the message and returns without calling
                        // setDataList, so the list and the load-more state are left as they were.
                        if (response.body().errcode != 1) {
                            MyUtil.showToast(mContext, response.body().msg);
                            return;
                        }

                        setDataList(response.body().data);
                    }
                });
    }


    private void setDataList(List<ShortVideoOneInfo> data) {
        // An empty or null page means no more data. On page 1, setNewData(null) clears the list so
        // that the empty view shows. On a later page, only the footer is ended.
        if (data == null || data.isEmpty()) {
            if (pageIndex == 1) {//刷新，没数据
                mAdapter.setNewData(null);
                mAdapter.loadMoreEnd();
            } else if (pageIndex > 1) {//加载更多，没数据了
                // true is BaseQuickAdapter's gone flag, so the "no more data" footer is hidden
                // rather than shown.
                mAdapter.loadMoreEnd(true);
            }

            return;
        }

        // A refresh replaces all rows; a load-more appends this page after the existing ones.
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }

        //设置数据后把标志位还原
        if (data.size() < PageSize) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }


        // dataList ends up holding only this page's rows.
        dataList.clear();
        dataList.addAll(data);
    }
}
