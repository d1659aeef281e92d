/*
 * Shows a paged, searchable list of connect-mic entries for the anchor and opens a live session
 * for a chosen one. onCreate builds the toolbar and list, then loads page 1. Pull-to-refresh, the
 * empty-view tip and a search from the filter popup all go through refreshAction, scrolling to the
 * footer goes through loadMoreAction, and both end in getData. pageIndex, isRefresh and keyWord
 * are shared between these entry points and the network callbacks, which read them when the
 * response arrives. Tapping an item's connect button first asks for storage, camera and audio
 * permission, then fetches the course data and starts AnchorConnMicLiveActivity for a result; an
 * OK result reloads the list.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AnchorConnMicAdapter;
import com.star.livecloud.bean.AnchorConnMicInfo;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ResourceDataBean;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SimpleDialog;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

/**
 * 主播端申请连麦
 */
public class AnchorConnMicActivity extends MyBaseActivity {
    /**
     * Request code for AnchorConnMicLiveActivity; onActivityResult refreshes the list only for
     * this code together with RESULT_OK.
     */
    private static final int requestCodeConn = 1000;
    /**
     * Sent as "pagesize"; setDataList ends paging by comparing the accumulated item count with the
     * server's allcount, not with this value.
     */
    private static final int PageSize = 20;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Handed to the adapter at construction; setDataList later refills it with just the latest
     * page.
     */
    private List<AnchorConnMicInfo> dataList = new ArrayList<>();
    private AnchorConnMicAdapter mAdapter;
    /**
     * Search term sent with every page request; starts empty and is replaced, trimmed, by the
     * filter popup's search button.
     */
    private String keyWord = "";
    /**
     * Anchor view under which the filter popup drops down.
     */
    private View line;
    private CommonPopupWindow filterPopWin;

    /**
     * Labels for the stream-format dialog; a chosen index 1 to 3 selects videourl1 to videourl3,
     * and index 0 keeps videourl unchanged.
     */
    private String[] playUrlArray = new String[]{"m3u8", "rtmp", "flv", "artc"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_conn_mic);
        initToolbar();
        // initView must run before refreshAction, since refreshAction calls into mAdapter, which
        // is created in initRecyclerView.
        initView();
        refreshAction();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        line = findViewById(R.id.line);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Starts with the spinner off; getData's onStart turns it on for a refresh.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAction();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(this, DensityUtil.px2dp(28));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);

        dataList.clear();
        mAdapter = new AnchorConnMicAdapter(dataList);
        // Scrolling to the footer calls loadMoreAction, which requests the next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAction();
            }
        }, recyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Held as final so the permission callback, which runs later, can pass the same
                // item to getCourseDetail.
                final AnchorConnMicInfo item = (AnchorConnMicInfo) adapter.getItem(position);
                // Only the connect child view reacts; other child clicks are ignored.
                if (view.getId() == R.id.llConnect) {

                    // All three permissions must be granted before getCourseDetail runs; a denial
                    // only shows a toast.
                    FanPermissionUtils.with(AnchorConnMicActivity.this)
                            .addPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .addPermissions(android.Manifest.permission.CAMERA)
                            .addPermissions(android.Manifest.permission.RECORD_AUDIO)
                            .setPermissionsCheckListener(new FanPermissionListener() {
                                @Override
                                public void permissionRequestSuccess() {
                                    getCourseDetail(item);
                                }

                                @Override
                                public void permissionRequestFail(String[] grantedPermission, String[] deniedPermission, String[] forceDeniedPermission) {
                                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                                }
                            }).startCheckPermission();
                }
            }
        });

        // The empty view is set before getEmptyView is read, otherwise there would be no view to
        // find tvTips in.
        mAdapter.setEmptyView(R.layout.list_empty_view);
        TextView tvTipView = (TextView) mAdapter.getEmptyView().findViewById(R.id.tvTips);
        // Tapping the tip text in the empty view retries by loading page 1 again.
        tvTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAction();
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Posts a resource-data request with the current user's id and the item's id as res_id,
     * showing a loading dialog until the call ends. Only an errcode of 1 opens
     * AnchorConnMicLiveActivity, carrying the returned course data and the tapped item; any other
     * code just closes the dialog.
     */
    private void getCourseDetail(final AnchorConnMicInfo info) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_RESOURCE_DATA, new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                params.put("res_id", info.id, new boolean[0]);
            }
        }, new JsonCallback<ResourceDataBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onError(Response<ResourceDataBean> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResourceDataBean> response) {
                hideLoading();
                if (response.body().errcode == 1) {
                    Intent intent = new Intent(AnchorConnMicActivity.this, AnchorConnMicLiveActivity.class);
                    intent.putExtra("courseInfo", response.body().getRes_data());
                    intent.putExtra("connMicInfoItem", info);
                    startActivityForResult(intent, requestCodeConn);
                }
            }
        });

    }

    /**
     * Lets the user pick a stream format before opening the live screen; the chosen URL is written
     * into videourl of the returned course data, so the live screen receives it in that field.
     */
    private void popPlayDialog(final Response<ResourceDataBean> response, final AnchorConnMicInfo info) {
        SimpleDialog.showListDialog(AnchorConnMicActivity.this, playUrlArray, "选择播流格式", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                DetailCorseBean fastLineInfo = response.body().getRes_data();
                // Index 0 (m3u8) has no case, so videourl keeps the value the server returned.
                switch (position) {
                    case 1:
                        fastLineInfo.setVideourl(fastLineInfo.videourl1);
                        break;
                    case 2:
                        fastLineInfo.setVideourl(fastLineInfo.videourl2);
                        break;
                    case 3:
                        fastLineInfo.setVideourl(fastLineInfo.videourl3);
                        break;
                }
                Intent intent = new Intent(AnchorConnMicActivity.this, AnchorConnMicLiveActivity.class);
                intent.putExtra("courseInfo", fastLineInfo);
                intent.putExtra("connMicInfoItem", info);
                startActivityForResult(intent, requestCodeConn);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeConn:
                    refreshAction();
                    break;
            }
        }
    }

    private void initToolbar() {
        AutoLinearLayout btnBack = (AutoLinearLayout) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("直播在线");

        ImageView ivIconRight = (ImageView) findViewById(R.id.ivIconRight);
        ivIconRight.setVisibility(View.VISIBLE);
        // The filter icon is forced to a 28 dp square, converted to pixels, whatever size the
        // layout gives it.
        ViewGroup.LayoutParams layoutParams = ivIconRight.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(28);
        layoutParams.height = DensityUtil.dp2px(28);
        ivIconRight.setLayoutParams(layoutParams);
        ivIconRight.setImageResource(R.drawable.ic_v2_tb_filter_more);
        // The whole right-hand option area, not only the icon, opens the filter popup.
        AutoLinearLayout llRight = (AutoLinearLayout) findViewById(R.id.loOption);
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFilterWin();
            }
        });
    }

    private void popFilterWin() {
        // The popup is built once and reused, so the keyword typed in it stays between openings.
        if (filterPopWin == null) {
            filterPopWin = new CommonPopupWindow.Builder(AnchorConnMicActivity.this)
                    .setView(R.layout.popwin_anchor_conn_mic_filter)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWin) {
                            // Wires the popup's views, passing the popup along so its background
                            // area can dismiss it.
                            setFilterPopWin(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        // Shown below the line view with no offset each time the filter button is pressed.
        MyUtil.showAsDropDownV2(filterPopWin, line, 0, 0);
    }

    private void setFilterPopWin(View view, final PopupWindow popupWin) {
        // Tapping the placeholder area closes the popup without searching.
        view.findViewById(R.id.placeholderLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWin != null) {
                    popupWin.dismiss();
                }
            }
        });
        final EditText etKeyWord = (EditText) view.findViewById(R.id.etKeyWord);
        view.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyWord is stored before refreshAction so the new page-1 request carries it; an
                // empty field sends an empty search.
                keyWord = etKeyWord.getText().toString().trim();
                refreshAction();
                if (filterPopWin != null) {
                    filterPopWin.dismiss();
                }
            }
        });
    }

    /**
     * Next page to request: 1 after a refresh, raised by loadMoreAction and lowered again when
     * that request fails.
     */
    private int pageIndex = 1;
    /**
     * True while the current request is a refresh; the callbacks use it to choose between
     * replacing and appending data and whether to show the spinner.
     */
    private boolean isRefresh = true;

    private void refreshAction() {
        isRefresh = true;
        // Load-more is turned off so a footer request cannot start while page 1 is loading with
        // pageIndex reset.
        mAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        getData();
    }

    /**
     * The refresh spinner is stopped so it does not show together with the load-more footer.
     * pageIndex is incremented before the request and stepped back if the request fails.
     */
    private void loadMoreAction() {
        isRefresh = false;
        swipeRefreshLayout.setRefreshing(false);
        pageIndex++;
        getData();
    }

    /**
     * Posts one list request whose page, size and search are read from the fields when the params
     * are built; the callbacks then read isRefresh and pageIndex as they are when the response
     * arrives.
     */
    private void getData() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_LINKLIVE_LIST, new boolean[0]);
                params.put("page", pageIndex, new boolean[0]);
                params.put("pagesize", PageSize, new boolean[0]);
                params.put("search", keyWord, new boolean[0]);
            }
        }, new JsonCallback<ServerDataResult<List<AnchorConnMicInfo>>>() {

            // The spinner is shown in onStart for a refresh and cleared in onFinish, which covers both success
            // and error.
            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }

            // Errors are passed to the base callback. A failed load-more steps pageIndex back and
            // marks the footer as failed so the page can be requested again.
            @Override
            public void onError(Response<ServerDataResult<List<AnchorConnMicInfo>>> response) {
                super.onError(response);
                if (!isRefresh) {
                    pageIndex--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onStart(Request<ServerDataResult<List<AnchorConnMicInfo>>, ? extends Request> request) {
                super.onStart(request);
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(Response<ServerDataResult<List<AnchorConnMicInfo>>> response) {

                swipeRefreshLayout.setRefreshing(false);
                // On errcode 1, data and allcount go to setDataList; otherwise the server's msg is
                // toasted and the list is left unchanged.
                if (response.body().errcode == 1) {
                    setDataList(response.body().data, response.body().allcount);
                } else {
                    MyUtil.showToast(mContext, response.body().msg);
                }
            }
        });

    }

    /**
     * Applies one page: a refresh replaces the adapter data, a load-more appends it. Paging ends
     * once the adapter holds at least allCount items; e.g. with allCount 45 and 20 per page, pages
     * 1 and 2 give 20 and 40 and leave load-more open, while page 3 adds 5 to reach 45 and ends
     * it.
     */
    private void setDataList(List<AnchorConnMicInfo> list, long allCount) {
        if (list != null && !list.isEmpty()) {
            if (isRefresh) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }

            if (mAdapter.getData().size() >= allCount) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
            }
            dataList.clear();
            dataList.addAll(list);

        } else {
            // An empty first page clears the adapter, which brings up the empty view, and ends
            // load-more; an empty later page just ends paging with the footer hidden.
            if (pageIndex == 1) {
                mAdapter.setNewData(null);
                mAdapter.loadMoreEnd();
            } else if (pageIndex > 1) {
                mAdapter.loadMoreEnd(true);
            }
        }

    }


}
