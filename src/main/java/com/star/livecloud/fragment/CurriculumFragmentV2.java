/*
 * Shows the signed-in user's courses in a pull-to-refresh RecyclerView, with a bottom popup of
 * actions for each course. onActivityCreated wires the toolbar, list and popup, builds the two
 * action menus, then loads page 1. getResourceList posts the shared page counter and the user id;
 * a refresh replaces the rows, a load-more appends them, and the last non-empty batch size decides
 * whether another page is requested. Opening a row's popup stores its index in chooseMoreItem,
 * which the data-report, end-serialization and delete actions later read. Views are bound in
 * onCreateView and unbound in onDestroyView, so onFinish and onError check the bound views for
 * null.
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
import com.star.livecloud.myview.BaseRefreshLayout;
import com.star.livecloud.myview.Divider;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseFragment;

/**
 * Acts as the refresh layout's delegate for pull-down and pull-up, and as the click listener for
 * the popup's gray area and cancel button.
 */
public class CurriculumFragmentV2 extends MyBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ivRefreash)
    BaseRefreshLayout ivRefreash;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls recyclerView and
     * ivRefreash.
     */
    Unbinder unbinder;
    private CoursesListAdapter adapter;
    private int type = 0;
    /**
     * One-based page sent to the server: reset to 1 on every refresh, raised by load-more, and
     * lowered again when a load-more fails.
     */
    private int page = 1;
    private View thisView;
    /**
     * Item count of the most recent non-empty response. Load-more goes on only while it equals 20.
     * For example, a batch of 13 sets size to 13, so the next pull-up returns false.
     */
    private int size;

    //popu窗口相关控件
    private PopupWindow morePopupWindow;
    private LinearLayout grayMoreLinearLayout;
    private TextView cancleMoreLinearLayout;
    private GridView MoreMainGridView;//popu窗口主GridView
    private HomeMoreAdapter homeMoreAdapter;//popu主Adapter
    //popu数据
    private List<MorePopuwindowBean> mpDatas, mplDatas;

    /**
     * Adapter index of the row whose popup was opened last; the menu handlers read it when they
     * run, not when the popup opens.
     */
    private int chooseMoreItem = 0;
    private TwoSimpleItemDialog warningDialog;//警告对话框

    /**
     * Kept in a field so that its own confirm listener can dismiss it.
     */
    private TwoSimpleItemDialog twoSimpleItemDialog;


    public static final String TAG = "CurriculumFragmentV2";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the toolbar lookups in initToolbar and as the anchor the popup is shown
        // against.
        thisView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, thisView);
        return thisView;
    }

    private void initToolbar() {
        // The back button is hidden and the title set directly in the shared fragment_list layout.
        AutoLinearLayout llBack = thisView.findViewById(R.id.btnBack);
        llBack.setVisibility(View.GONE);

        TextView title = thisView.findViewById(R.id.tvTitle);
        title.setText("课程");
    }


    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new Divider(getContext()));
        ivRefreash.setDelegate(this);
        adapter = new CoursesListAdapter();
        recyclerView.setAdapter(adapter);

        // The popup is inflated once and reused; showMorePopuwindow swaps only the grid adapter
        // each time it opens.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_home_fragment,null,false);
        // Full screen and focusable, so its gray area covers the page and taps on it reach
        // onClick, which dismisses it.
        morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside-touch dismissal takes effect; being fully
        // transparent, it leaves the layout's own gray visible.
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        grayMoreLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_other_more_popuwindow);//灰色部分布局
        grayMoreLinearLayout.setOnClickListener(this);
        cancleMoreLinearLayout = (TextView) contentView.findViewById(R.id.tv_cancle_more_popuwindow);//取消按键
        cancleMoreLinearLayout.setOnClickListener(this);
        MoreMainGridView = (GridView) contentView.findViewById(R.id.gv_main_more_popuwindow);//主grideview
        MoreMainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch is on the item's type, not its position, because the two menus order
                // items differently. Position 2 is end-serialization (type 2) in mpDatas but
                // delete (type 5) in mplDatas.
                switch (homeMoreAdapter.getItem(position).getType()) {
                    //数据报告
                    case 1:
                        start(SimpleWebviewActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                // The URL is read from the current adapter data at the moment the
                                // intent is built.
                                String url = adapter.getData().get(chooseMoreItem).getData_report_url();
                                intent.putExtra("url", url);
                            }
                        });
                        break;
                    //结束连载
                    case 2:
                        // The confirm listener sends the shutdown request; the dialog stays open
                        // until onFinish, which dismisses it whether the request succeeds or
                        // fails.
                        warningDialog = new TwoSimpleItemDialog(getActivity(), new View.OnClickListener() {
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
                                        // After a course stops being serialized, the list is
                                        // reloaded from the server instead of patching the row, so
                                        // status-dependent menus stay correct.
                                        getResourceList(true);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                        warningDialog.dismiss();
                                    }
                                });

                            }
                        });
                        warningDialog.show(getResources().getString(R.string.serial_end_warning));
                        break;
                    //排序课程
                    case 3:
                        // Request code 101 is matched in onActivityResult, which reloads the list
                        // after sorting.
                        start(CourseSortingActivity.class, 101);
                        break;
                    case 5://删除课程提示
                        View.OnClickListener mLeftListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This dialog is closed before the request starts, unlike the
                                // end-serialization dialog, which closes in onFinish.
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
                                        // The row is removed locally at the stored index instead
                                        // of reloading from the server.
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
                        twoSimpleItemDialog = new TwoSimpleItemDialog(getActivity(), mLeftListener);
                        twoSimpleItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                        break;
                }

                // Runs for every choice; dialogs and activities started above continue after the
                // popup is gone.
                morePopupWindow.dismiss();
            }
        });

        //课程列表点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a child view inside a row opens the action popup for that row's
                // course.
                CourseListInfoBean bean = (CourseListInfoBean) adapter.getData().get(position);
                showMorePopuwindow(position, bean);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Declared final so that the anonymous BaseIntent can capture it for the course id
                // extra.
                final CourseListInfoBean bean = (CourseListInfoBean) adapter.getData().get(position);
                start(NewCourseDirectoryActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("id", bean.getId());
                    }
                });
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initView creates the adapter that getResourceList fills, and getViewBean
        // must build the menus before any popup can open.
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        initView();
        getViewBean();
        getResourceList(true);
    }

    /**
     * Public entry point that reloads from page 1, discarding appended pages.
     */
    public void updateData() {
        getResourceList(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, recyclerView and ivRefreash are null, so late network callbacks must check
        // them.
        unbinder.unbind();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getResourceList(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // A batch smaller than 20 means the server has no further page. Returning false tells the
        // refresh layout that no load-more was started.
        if (size != 20) {
            return false;
        }
        // The page is advanced before the request; onError rolls it back if the load-more fails.
        page++;
        // false makes onSuccess append rather than replace and makes onFinish end the load-more
        // indicator.
        getResourceList(false);

        // Signals that a load-more is in progress; onFinish ends it through endLoadingMore.
        return true;
    }

    //请求课程列表数据
    private void getResourceList(final boolean isRefreshing) {
        // A refresh replaces the whole list, so it always starts again at the first page.
        if (isRefreshing) page = 1;
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.GET_COURSE_LIST);
                // The user id comes from the local user database when the parameters are built.
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // page is read here, after the refresh reset or load-more increment above.
                httpParams.put("page", page);

            }
        }, new JsonCallback<CourseListBean>() {
            @Override
            public void onSuccess(Response<CourseListBean> response) {
                // An empty list never overwrites size. On refresh it clears the rows and installs
                // the empty view; on load-more it changes nothing.
                if (response.body().getCourse_list().size() > 0) {
                    size = response.body().getCourse_list().size();
                    if (isRefreshing) {
                        // setNewData replaces every row, dropping any pages appended earlier.
                        adapter.setNewData(response.body().getCourse_list());
                    } else {
                        adapter.addData(response.body().getCourse_list());
                    }
                } else {
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getCourse_list());
                        // The empty view is installed only while the list view is still bound.
                        if (recyclerView != null) adapter.setEmptyView(getErrorView());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // After onDestroyView the refresh layout is unbound, so nothing is ended.
                if (ivRefreash == null) return;
                // Ends whichever indicator this request's mode started.
                if (isRefreshing) {
                    ivRefreash.endRefreshing();
                } else {
                    ivRefreash.endLoadingMore();
                }
            }

            @Override
            public void onError(Response<CourseListBean> response) {
                super.onError(response);
                // Example: a load-more for page 3 fails, page drops back to 2, and the next
                // pull-up asks for page 3 again.
                if (!isRefreshing) page--;
                if (recyclerView == null) return;
                adapter.setEmptyView(getErrorView());

            }
        });
    }


    /**
     * Same as updateData: a full reload from page 1.
     */
    public void refreshCourse() {
        getResourceList(true);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showMorePopuwindow(int chooseMoreItem, final CourseListInfoBean bean) {
        // Only status "1" gets the menu with end-serialization; any other status, null included,
        // gets the three-item menu.
        if ("1".equals(bean.getStatus())) {
            //初始化主控件的Adapter
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mpDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        } else {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mplDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        }
        // Stored for the grid's item handler, which acts on this row after the user picks an
        // action.
        this.chooseMoreItem = chooseMoreItem;
        // Shown against the fragment's root view and pinned to the bottom of the window.
        morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The gray area and the cancel button both only close the popup.
        switch (v.getId()) {
            case R.id.ll_other_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
        }
    }

    public void getViewBean() {
        // Both menu lists are rebuilt on each call; mplDatas reuses the same bean objects as
        // mpDatas.
        mpDatas = new ArrayList<>();
        MorePopuwindowBean bean1 = new MorePopuwindowBean();
        bean1.setName(getResources().getString(R.string.data_statistics_home_fragment));//数据统计
        bean1.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_data));
        bean1.setType(1);
        mpDatas.add(bean1);
        MorePopuwindowBean bean3 = new MorePopuwindowBean();
        bean3.setName(getResources().getString(R.string.sort_home_fragment));//排序
        bean3.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_sorting));
        bean3.setType(3);
        mpDatas.add(bean3);
        MorePopuwindowBean bean4 = new MorePopuwindowBean();
        bean4.setName(getResources().getString(R.string.end_serialization));//结束连载
        bean4.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_close));
        bean4.setType(2);
        mpDatas.add(bean4);
        MorePopuwindowBean bean5 = new MorePopuwindowBean();
        bean5.setName(getResources().getString(R.string.delete_home_fragment));//删除
        bean5.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_delete));
        bean5.setType(5);
        mpDatas.add(bean5);
        mplDatas = new ArrayList<>();
        mplDatas.add(bean1);
        mplDatas.add(bean3);
        mplDatas.add(bean5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from started activities are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 101:
                getResourceList(true);
                break;
        }
    }

    private View getErrorView() {
        // Inflated with the list's parent only for layout parameters; it is not attached here,
        // because the adapter installs it.
        View layout = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        layout.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-result area retries a full refresh from page 1.
                page = 1;
                getResourceList(true);
            }
        });
        return layout;
    }
}
