/*
 * Shows one curriculum's resources in a paged RecyclerView and offers a per-row action menu in a
 * popup. The curriculum id arrives in an EventBus MessageEvent whose msg is "IntroduceFragment";
 * that stores curriculum_ID and runs a refresh through getResourceList, which replaces or appends
 * rows and keeps page and size up to date for load-more. A row child click stores the row in datas
 * and its position in index, then showMorePopuwindow picks one of two menu lists by the row's live
 * status. The grid's click handler reads datas and index to open statistics, close the live, open
 * sorting, remove the row from the course or delete it. Sorting comes back through
 * onActivityResult with request code 101, which triggers a refresh.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.ClassSortingActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.adapter.CurriculumAdapter;
import com.star.livecloud.adapter.HomeMoreAdapter;
import com.star.livecloud.bean.CourseDirectoryInfoBean;
import com.star.livecloud.bean.MorePopuwindowBean;
import com.star.livecloud.bean.ResListBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.myview.Divider;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.MyBaseFragment;

public class IntroduceFragment extends MyBaseFragment implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Next page number to send on load-more; each full page of 20 rows raises it by one, and a
     * refresh resets it to 1.
     */
    private int page = 1;
    private CurriculumAdapter adapter;
    private String curriculum_ID;
    /**
     * Row count of the last non-empty reply; load-more only sends a request while this is exactly
     * 20.
     */
    private int size;
    /**
     * 更多标签的PopupWindow
     */
    private PopupWindow morePopupWindow;
    /**
     * The row whose child view was clicked last; every popup action reads it, so it must be set
     * before the popup is shown.
     */
    private ResListBean datas;
    private List<MorePopuwindowBean> mplDatas;
    private List<MorePopuwindowBean> mpDatas;
    private LinearLayout grayMoreLinearLayout;
    private TextView cancleMoreLinearLayout;
    private HomeMoreAdapter homeMoreAdapter;
    private GridView MoreMainGridView;
    private View view;
    /**
     * Adapter position of datas, used to remove that row locally after a successful delete or
     * remove-from-course.
     */
    private int index;
    private TwoSimpleItemDialog twoSimpleItemDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_introduce, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound recyclerView and while getActivity is set, both of
        // which initView and initMorePopupWindow need.
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new Divider(getContext()));
        adapter = new CurriculumAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When the last page held fewer than 20 rows, nothing is requested here.
                if (size == 20) {
                    getResourceList(false);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final ResListBean thisBean = (ResListBean) adapter.getData().get(position);
                start(PreviewCorseActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("id", thisBean.getId());
                        intent.putExtra("curriculum_id", curriculum_ID);
                    }
                });
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                datas = (ResListBean) adapter.getData().get(position);
                index = position;
                showMorePopuwindow(datas.getLive_status());
            }
        });
        initMorePopupWindow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void getResourceList(final boolean isRefreshing) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.GET_COURSE_RESOURCE_LIST);
                params.put("id", curriculum_ID);
                // params.put("page", isRefreshing ? 1 : page);
                params.put("page", isRefreshing ? 1 : page);
            }
        }, new JsonCallback<CourseDirectoryInfoBean>() {
            @Override
            public void onSuccess(Response<CourseDirectoryInfoBean> response) {
                // An empty result leaves size and page unchanged. On refresh it clears the rows and
                // sets the empty view; on load-more it ends the footer.
                if (response.body().getRs().size() > 0) {
                    size = response.body().getRs().size();
                    if (isRefreshing) {
                        page = 1;
                        adapter.setNewData(response.body().getRs());
                    } else {
                        adapter.addData(response.body().getRs());
                    }
                    adapter.loadMoreComplete();
                    // A full page means more rows may follow. For example, a refresh returning 20
                    // rows sets page to 1 and then 2, so the next load-more asks for page 2; if
                    // that returns 7 rows, page stays 2 and load-more is turned off.
                    if (size == 20) {
                        page++;
                        adapter.setEnableLoadMore(true);
                    } else {
                        adapter.setEnableLoadMore(false);
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (isRefreshing) {
                        adapter.setNewData(response.body().getRs());
                    } else {
                        adapter.loadMoreEnd();
                    }
                    // recyclerView is null after ButterKnife unbinds it in onDestroyView, and
                    // getErrorView reads its parent, so the empty view is only set while the view
                    // exists.
                    if (recyclerView != null) adapter.setEmptyView(getErrorView());
                }
            }

            @Override
            public void onError(Response<CourseDirectoryInfoBean> response) {
                super.onError(response);
                // Only a load-more failure marks the footer as failed; on both paths the retry
                // empty view is set if the view is bound.
                if (!isRefreshing) adapter.loadMoreFail();
                if (recyclerView != null) adapter.setEmptyView(getErrorView());
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so events that arrive while no view
     * exists still call getResourceList; its replies set the empty view only while recyclerView
     * is bound.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the "IntroduceFragment" message acts; other messages fall
     * through the switch, and a null msg throws NullPointerException from the string switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "IntroduceFragment":
                curriculum_ID = event.getEvent_Name();
                getResourceList(true);
                break;
        }
    }

    /**
     * Inflates the empty-list layout with the RecyclerView's parent for layout params but
     * unattached; tapping llNoResult resets page to 1 and refreshes. Requires recyclerView to be
     * bound.
     */
    private View getErrorView() {
        View view = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        view.findViewById(R.id.llNoResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getResourceList(true);
            }
        });
        return view;
    }

    /**
     * 初始化更多标签PopupWindow
     */
    private void initMorePopupWindow() {
        // The popup is built once and reused. It fills the screen and is focusable; the
        // transparent background lets touches outside it dismiss it.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.popuwindow_more_home_fragment, null, false);
        morePopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        morePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        grayMoreLinearLayout = (LinearLayout) view
                .findViewById(R.id.ll_other_more_popuwindow);
        // The gray backdrop and the cancel text both go to onClick, which dismisses the popup.
        grayMoreLinearLayout.setOnClickListener(this);
        cancleMoreLinearLayout = (TextView) view
                .findViewById(R.id.tv_cancle_more_popuwindow);
        cancleMoreLinearLayout.setOnClickListener(this);
        MoreMainGridView = (GridView) view
                .findViewById(R.id.gv_main_more_popuwindow);
        MoreMainGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {

                        // Dispatches on the type set on each menu bean in the lists built below (1
                        // to 5); the popup is dismissed after every branch.
                        switch (homeMoreAdapter.getItem(position).getType()) {
                            case 1:// 统计
                                Intent intent = new Intent(getActivity(), SimpleWebviewActivity.class);
                                intent.putExtra("url", datas.getData_report_url());
                                startActivity(intent);
                                break;
                            case 2:// 关闭直播
                                // Closing sends the row's id with the stored user's uuid and
                                // index; on success the list is refreshed from page 1, and
                                // onFinish hides the loading dialog whether the call succeeded or
                                // not.
                                showLoadingDialog();
                                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                    @Override
                                    public void setHttpParams(HttpParams params) {
                                        params.put("api_type", OkUtil.LIVE);
                                        params.put("uuid", UserDBUtils.getUserDB().getUuid());
                                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                        params.put("live_id", datas.getId());
                                        params.put("play_type", 0);
                                        params.put("is_record", 1);
                                    }
                                }, new JsonCallback<ResponseBean>() {
                                    @Override
                                    public void onSuccess(Response<ResponseBean> response) {
                                        displayToastShort(getResources().getString(R.string.close_success_home_fragment));
                                        getResourceList(true);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                    }
                                });
                                break;
                            case 3:// 排序
                                // Request code 101 is matched in onActivityResult, which refreshes
                                // the list when sorting returns RESULT_OK.
                                start(ClassSortingActivity.class, new BaseIntent() {
                                    @Override
                                    public void setIntent(Intent intent) {
                                        intent.putExtra("id", curriculum_ID);
                                    }
                                }, 101);
                                break;
                            case 4:// 移出课程
                                deleteClass();
                                break;
                            case 5:// 删除
                                // Deletion waits for confirmation: only the dialog's confirm
                                // listener sends DEL_RESOURCE, and on success the row at index is
                                // removed locally without a new fetch.
                                twoSimpleItemDialog = new TwoSimpleItemDialog(getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        twoSimpleItemDialog.dismiss();
                                        showLoadingDialog();
                                        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                            @Override
                                            public void setHttpParams(HttpParams params) {
                                                params.put("api_type", OkUtil.DEL_RESOURCE);
                                                params.put("res_id", datas.getId());
                                            }
                                        }, new JsonCallback<ResponseBean>() {
                                            @Override
                                            public void onSuccess(Response<ResponseBean> response) {
                                                displayToastShort(getResources().getString(R.string.delete_success_home_fragment));
                                                adapter.remove(index);
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                hideLoading();
                                            }
                                        });
                                    }
                                });
                                twoSimpleItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                                break;
                            default:
                                break;
                        }
                        morePopupWindow.dismiss();
                    }
                });
        // mpDatas holds all five actions; mplDatas below shares the same bean objects but leaves
        // out the close-live entry (type 2).
        mpDatas = new ArrayList<>();
        MorePopuwindowBean mb0 = new MorePopuwindowBean();
        mb0.setName(getResources().getString(R.string.data_statistics_home_fragment));
        mb0.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_data));
        mb0.setType(1);
        mpDatas.add(mb0);
        MorePopuwindowBean mb1 = new MorePopuwindowBean();
        mb1.setName(getResources().getString(R.string.end_live_fragment));
        mb1.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_close));
        mb1.setType(2);
        mpDatas.add(mb1);
        MorePopuwindowBean mb2 = new MorePopuwindowBean();
        mb2.setName(getResources().getString(R.string.sort_home_fragment));
        mb2.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_sorting));
        mb2.setType(3);
        mpDatas.add(mb2);
        MorePopuwindowBean mb3 = new MorePopuwindowBean();
        mb3.setName(getResources().getString(R.string.move_out_of_the_course));
        mb3.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_import));
        mb3.setType(4);
        mpDatas.add(mb3);
        MorePopuwindowBean mb4 = new MorePopuwindowBean();
        mb4.setName(getResources().getString(R.string.delete_home_fragment));
        mb4.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_delete));
        mb4.setType(5);
        mpDatas.add(mb4);

        mplDatas = new ArrayList<>();
        mplDatas.add(mb0);
        mplDatas.add(mb2);
        mplDatas.add(mb3);
        mplDatas.add(mb4);
    }

    public void showMorePopuwindow(String type) {
        // A live status of "1", "6" or "5" gets the full menu with close-live; any other value,
        // null included, gets the four-item list. A new adapter is set on each call, and the popup
        // is anchored to the bottom of the fragment's root view.
        if ("1".equals(type) || "6".equals(type) || "5".equals(type)) {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(),mpDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        } else {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(),mplDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        }
        morePopupWindow.showAtLocation(view, Gravity.BOTTOM,
                0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_other_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Removes the row's resource from this curriculum by sending its res_id and curriculum_ID,
     * with no confirmation step. On success it removes the row at index from the adapter, and
     * onFinish hides the loading dialog either way.
     */
    private void deleteClass() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.REMOVE_CLASS);
                params.put("res_id", datas.getId());
                params.put("id", curriculum_ID);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                adapter.remove(index);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Only RESULT_OK with request code 101, from the sorting screen, refreshes the list; other
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 101:
                        getResourceList(true);
                        break;
                }
                break;
        }
    }
}
