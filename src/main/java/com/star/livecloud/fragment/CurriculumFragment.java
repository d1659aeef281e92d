/*
 * Shows the signed-in user's courses as a paged list with pull-to-refresh and load-more, and opens
 * a bottom popup of per-course actions: a data report web page, sorting, ending serialization and
 * deletion. Views are bound in onCreateView, then onActivityCreated builds the adapter and the
 * reusable popup before getViewBean fills the two menu lists. All loading goes through
 * getResourceList, which shares the page and size fields with the refresh callbacks. The row whose
 * popup was opened last is held in chooseMoreItem, and the menu actions read it. Full reloads from
 * page 1 follow a refresh gesture, the "isonCreate" event, an OK sort result, a tap on the empty
 * view and a successful end of serialization.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.CourseSortingActivity;
import com.star.livecloud.activity.NewCourseDirectoryActivity;
import com.star.livecloud.adapter.CoursesListAdapter;
import com.star.livecloud.adapter.HomeMoreAdapter;
import com.star.livecloud.bean.CourseListBean;
import com.star.livecloud.bean.CourseListInfoBean;
import com.star.livecloud.bean.MorePopuwindowBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.myview.BaseRefreshLayout;
import com.star.livecloud.myview.Divider;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.MyBaseFragment;

public class CurriculumFragment extends
        MyBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        View.OnClickListener {
    /**
     * Root view inflated in onCreateView; the popup is anchored to it when shown.
     */
    private View thisView;
    private int type = 0;
    /**
     * 1-based page number sent with each list request. A full reload resets it to 1, load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Row count of the last page that returned rows. An empty page leaves it unchanged, and
     * load-more goes ahead only while it equals 20.
     */
    private int size;


    @BindView(R.id.ivRefreash)
    BaseRefreshLayout ivRefreash;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    //更多弹出框
    private TwoSimpleItemDialog twoSimpleItemDialog, warningDialog;
    /**
     * Built once in initView and reused for every row; only the grid's adapter is swapped per row.
     */
    private PopupWindow morePopupWindow;
    private GridView MoreMainGridView;
    private LinearLayout grayMoreLinearLayout;
    private TextView cancleMoreLinearLayout;
    private HomeMoreAdapter homeMoreAdapter;
    /**
     * mpDatas holds four actions for courses whose status is "1". mplDatas holds the same objects
     * minus end serialization, for any other status.
     */
    private List<MorePopuwindowBean> mpDatas, mplDatas;
    /**
     * Adapter position of the row whose popup was opened last. The data report, end serialization
     * and delete actions all read the row at this index.
     */
    private int chooseMoreItem = 0;
    private CoursesListAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bound fields stay valid until onDestroyView unbinds them, after which ButterKnife sets
        // them to null.
        thisView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, thisView);
        return thisView;
    }

    /**
     * Must run after binding, because it dereferences recyclerView and ivRefreash.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new Divider(getContext()));

        // Pull-to-refresh and load-more callbacks from the layout come back to this fragment.
        ivRefreash.setDelegate(this);

        adapter = new CoursesListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click opens the action popup for that row instead of navigating.
                CourseListInfoBean bean = (CourseListInfoBean) adapter.getData().get(position);
                showMorePopuwindow(position, bean);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final CourseListInfoBean bean = (CourseListInfoBean) adapter.getData().get(position);
                start(NewCourseDirectoryActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // The course directory screen receives only the course id, under the "id"
                        // extra.
                        intent.putExtra("id", bean.getId());
                    }
                });
            }
        });

        //更多popuwindow的视图
        View MoreView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_home_fragment, null, false);
        // Full-screen and focusable. The transparent background together with outside touch lets
        // taps outside the content close it.
        morePopupWindow = new PopupWindow(MoreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);

        // The gray backdrop and the cancel text are routed to onClick, which only dismisses the
        // popup.
        grayMoreLinearLayout = (LinearLayout) MoreView.findViewById(R.id.ll_other_more_popuwindow);
        grayMoreLinearLayout.setOnClickListener(this);
        cancleMoreLinearLayout = (TextView) MoreView.findViewById(R.id.tv_cancle_more_popuwindow);
        cancleMoreLinearLayout.setOnClickListener(this);
        MoreMainGridView = (GridView) MoreView.findViewById(R.id.gv_main_more_popuwindow);

        MoreMainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatches on the menu item's type, not its grid position, so both menu lists
                // can order items freely. Types 1, 2, 3 and 5 come from getViewBean, and any other
                // type only dismisses the popup.
                switch (homeMoreAdapter.getItem(position).getType()) {
                    case 1://数据统计
                        start(SimpleWebviewActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent baseIntent) {
                                // The URL is read from the remembered row when the item is tapped.
                                baseIntent.putExtra("url", adapter.getData().get(chooseMoreItem).getData_report_url());
                            }
                        });
                        break;
                    case 2://结束连载
                        // The server call runs only when the user confirms in warningDialog;
                        // opening the dialog itself sends nothing.
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadingDialog();
                                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                    @Override
                                    public void setHttpParams(HttpParams httpParams) {
                                        httpParams.put("api_type", OkUtil.SHUTDOWN_COURSELIST);
                                        httpParams.put("id", adapter.getData().get(chooseMoreItem).getId());
                                    }
                                }, new JsonCallback<ResponseBean>() {
                                    @Override
                                    public void onSuccess(Response<ResponseBean> response) {
                                        displayToastShort(getResources().getString(R.string.end_serialization));
                                        // Reloads from page 1 so the list reflects the ended
                                        // course instead of patching the row.
                                        page = 1;
                                        getResourceList(true);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                        // onFinish runs after success and after failure, so the
                                        // loading indicator and the dialog close either way.
                                        warningDialog.dismiss();
                                    }
                                });
                            }
                        };
                        warningDialog = new TwoSimpleItemDialog(getActivity(), clickListener);
                        warningDialog.show(getResources().getString(R.string.serial_end_warning));
                        break;
                    case 3://排序
                        // Request code 101 is matched in onActivityResult, which reloads the list
                        // when the result is OK.
                        start(CourseSortingActivity.class,101);
                        break;
                    case 5://删除节目
                        View.OnClickListener deleteClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This dialog closes as soon as deletion is confirmed, while the
                                // end-serialization dialog stays open until its request finishes.
                                twoSimpleItemDialog.dismiss();
                                showLoadingDialog();
                                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                    @Override
                                    public void setHttpParams(HttpParams httpParams) {
                                        httpParams.put("api_type", OkUtil.DEL_COURSE);
                                        httpParams.put("id", adapter.getData().get(chooseMoreItem).getId());
                                    }
                                }, new JsonCallback<ResponseBean>() {
                                    @Override
                                    public void onSuccess(Response<ResponseBean> response) {
                                        displayToastShort(getResources().getString(R.string.delete_success_home_fragment));
                                        // Removes the row locally by its stored position without
                                        // refetching, so page and size keep their values.
                                        adapter.remove(chooseMoreItem);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                    }
                                });
                            }
                        };
                        twoSimpleItemDialog = new TwoSimpleItemDialog(getActivity(), deleteClickListener);
                        twoSimpleItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                        break;
                }
                //隐藏弹出窗口
                morePopupWindow.dismiss();

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and popup must exist before anything can show the menu, and getViewBean only
        // fills the lists the popup reads later.
        initView();
        getViewBean();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh gesture always restarts at page 1 and replaces the adapter's data.
        page = 1;
        getResourceList(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // only a full page of 20 means more items may follow
        if (size != 20) {
            return false;
        }
        // Example: page 1 returned 20 rows, so page becomes 2. If that request fails, onError
        // brings page back to 1 for the next attempt.
        page++;
        getResourceList(false);
        return true;
    }

    /**
     * Posts the course-list request with the user's id and the current page. isRefreshing chooses
     * between replacing and appending rows, and which refresh indicator to stop.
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
            public void onSuccess(Response<CourseListBean> response) {
                if (response.body().getCourse_list().size() > 0) {
                    // Example: a page of 13 rows sets size to 13, so the next load-more gesture
                    // returns false without a request.
                    size = response.body().getCourse_list().size();
                    if (isRefreshing)
                        adapter.setNewData(response.body().getCourse_list());
                    else
                        adapter.addData(response.body().getCourse_list());
                } else {
                    // An empty result on refresh clears the rows and shows the empty view. An
                    // empty load-more page leaves the existing rows as they are.
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getCourse_list());
                        if (recyclerView != null) {
                            adapter.setEmptyView(getErrorView());
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The response can arrive after onDestroyView has nulled the bound views, so
                // stopping the indicator is skipped then.
                if (ivRefreash == null) {
                    return;
                }
                if (isRefreshing) {
                    ivRefreash.endRefreshing();
                } else {
                    ivRefreash.endLoadingMore();
                }
            }

            @Override
            public void onError(Response<CourseListBean> response) {
                super.onError(response);
                // Only load-more advanced page before the call, so only that case rolls it back. A
                // refresh keeps page at 1.
                if (!isRefreshing) {
                    page--;
                }
                // The error view is inflated against the recycler's parent, so it is skipped once
                // the view is unbound.
                if (recyclerView == null) {
                    return;
                }
                adapter.setEmptyView(getErrorView());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String event_name = event.getEvent_Name();
        switch (event_name) {
            // Other event names are ignored. This one reloads the list from the first page.
            case "isonCreate":
                page = 1;
                getResourceList(true);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life rather than its view's, so an event can
        // start a load while the view is gone; the callbacks' null checks cover that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /***
     * 更多的弹出框
     */

    public void showMorePopuwindow(int position, CourseListInfoBean bean) {
        // Comparing from the literal also covers a null status, which falls to the shorter menu
        // without end serialization.
        if ("1".equals(bean.getStatus())) {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mpDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        } else {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mplDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        }
        // Stored before showing so the menu actions act on this row.
        chooseMoreItem = position;
        // Shown at the bottom of the fragment's root view, full-screen because of its MATCH_PARENT
        // size.
        morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both ids only close the popup; neither runs a menu action.
        switch (v.getId()) {
            case R.id.ll_other_more_popuwindow://取消更多
                morePopupWindow.dismiss();
                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds the menu beans once. Each type value matches a case in the grid click switch, and
     * mb1, mb2 and mb5 are the same objects in both lists.
     */
    public void getViewBean() {
        mpDatas = new ArrayList<>();
        MorePopuwindowBean mb1 = new MorePopuwindowBean();
        mb1.setName(getResources().getString(R.string.data_statistics_home_fragment));
        mb1.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_data));
        mb1.setType(1);
        mpDatas.add(mb1);

        MorePopuwindowBean mb2 = new MorePopuwindowBean();
        mb2.setName(getResources().getString(R.string.sort_home_fragment));
        mb2.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_sorting));
        mb2.setType(3);
        mpDatas.add(mb2);

        MorePopuwindowBean mb3 = new MorePopuwindowBean();
        mb3.setName(getResources().getString(R.string.end_serialization));
        mb3.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_close));
        mb3.setType(2);
        mpDatas.add(mb3);

        MorePopuwindowBean mb5 = new MorePopuwindowBean();
        mb5.setName(getResources().getString(R.string.delete_home_fragment));
        mb5.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_delete));
        mb5.setType(5);
        mpDatas.add(mb5);

        mplDatas = new ArrayList<>();
        mplDatas.add(mb1);
        mplDatas.add(mb2);
        mplDatas.add(mb5);
    }

    Unbinder unbinder;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so returning from the sort screen without OK
        // keeps the current list.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode){
            case 101:
                page = 1;
                getResourceList(true);
                break;
        }
    }

    private View getErrorView() {
        // Inflated with the recycler's parent only for layout parameters and not attached. A new
        // view is created on each call.
        View vError = getLayoutInflater().inflate(R.layout.list_empty_view,
                (ViewGroup) recyclerView.getParent(), false);
        vError.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty or error view retries with a full reload from page 1.
                page = 1;
                getResourceList(true);
            }
        });
        return vError;
    }
}
