/*
 * Shows the signed-in user's resources as a paged, pull-to-refresh list fetched from the anchor
 * API, filtered by the type picked in a drop-down popup, with per-row actions. getCorse loads page
 * 1 into datas and builds a new CorseAdapterV2, and pull-up calls getCorseMoreNoLoading, which
 * appends the next page to the same list. Row buttons either open the bottom "more" popup, fetch
 * fresh details through getCorseDetail, delete after confirmation, or open product selection.
 * Several fields are shared between steps and must be set first: showMorePopuwindow sets
 * chooseMoreItem before any popup action reads datas at that index, and getCorseDetail stores
 * detailCorseBean before dealCourse, dealEdit, dealShare, afterPermission or startLive read it.
 * Local broadcasts, results from the sort and edit screens, and updateData all reload page 1 with
 * the current filter.
 */
package com.star.livecloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RadioBackedActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.activity.SortActivity;
import com.star.livecloud.adapter.ChooseCurriculumAdapter;
import com.star.livecloud.adapter.ChooseTypeAdapter;
import com.star.livecloud.adapter.CorseAdapterV2;
import com.star.livecloud.adapter.HomeMoreAdapter;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.AlivcResolutionWrapInfo;
import com.star.livecloud.bean.CorseBean;
import com.star.livecloud.bean.CurriculumListBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MemberLoginBean;
import com.star.livecloud.bean.MorePopuwindowBean;
import com.star.livecloud.bean.ResListBean;
import com.star.livecloud.bean.ResourceDataBean;
import com.star.livecloud.bean.ResourceListBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.TypeBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Serves as the click listener only for the retry text and the floating image; every other view
 * gets its own anonymous listener.
 */
public class HomeFragmentV2 extends MyBaseFragment implements View.OnClickListener {

    public static final String TAG = HomeFragmentV2.class.getSimpleName();
    
    private View thisView;
    private PopupWindow choosePopupWindow;//选择弹框
    private PopupWindow morePopupWindow;//更多弹框
    private PullToRefreshListView curriculumListView;//移入课程列表
    private TextView finishTextView;//选择弹框完成
    private GridView chooseTypeGridView;//选择弹框分类
    private List<TypeBean> typeDatas;//选择弹框分类数据
    private ChooseTypeAdapter chooseTypeAdapter;//选择弹框布局Adapter
    private TextView cancleMoreLinearLayout;//更多弹框取消
    private LinearLayout grayLinearLayout;//选择弹框灰色布局
    private LinearLayout grayMoreLinearLayout;//更多弹框灰色布局
    private LinearLayout grayCancleLL;//移入弹框灰色布局
    private GridView MoreMainGridView;//更多弹框主布局
    private List<MorePopuwindowBean> mpDatas;//更多弹框内容
    private List<MorePopuwindowBean> mplDatas;//更多弹框内容
    private HomeMoreAdapter homeMoreAdapter;//更多弹框pAdapter
    private TextView cancleTextView;//移入课程取消
    private TextView confirmTextView;//移入课程确定
    private LinearLayout noResultCurriculumLL;//移入课程无结果布局
    private TextView noResultCurriculumTV;//移入课程无结果刷新
    private TextView clickToFresh;//点击刷新
    private LinearLayout noResuleLinearLayout;//无结果布局
    private PopupWindow toCurriculumPopupWindow;//移入课程弹框
    private PullToRefreshListView mainListView;//课程列表
    private LinearLayout topLineLinearLayout;//顶部导航栏
    private ChooseCurriculumAdapter chooseCurriculumAdapter;//移入中布局Adapter
    private CorseAdapterV2 corseAdapter;
    /**
     * Index of the committed filter entry, 0 to 4 in typeDatas order, sent as the res_type string
     * on every reload so the filter survives pull-down, broadcasts and activity results; it starts
     * at 0 to match the "0" sent by init.
     */
    private int chooseType = 0;
    /**
     * Position in datas of the row whose more button opened the popup; the popup actions,
     * getCurriculum, getCurriculumMore and toCurriculum all read datas at this index.
     */
    private int chooseMoreItem = 0;//更多弹框对应的列表位置
    /**
     * Next page of the move-in list to request: set to 2 after a non-empty first page and
     * increased after each appended page; the error handler treats a value below 2 as nothing
     * loaded yet.
     */
    private int curriculumPage = 1;//移入课程页数
    private List<CurriculumListBean.ResListBean> curriculumList;//移入数据
    /**
     * Next page of the main list for pull-up, following the same rules as curriculumPage: 2 after
     * a non-empty reload, then plus one per appended page.
     */
    private int page = 1;//课程页数
    private List<CorseBean> datas;//课程列表
    private boolean isRefresh = true;//是否刷新
    private AutoLinearLayout layout;
    private ImageView toUserIV;//去用户端
    /**
     * Raw screen point of the last ACTION_DOWN on the floating image, compared with the ACTION_UP
     * point to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    /**
     * Details from the latest getCorseDetail response; the detail handlers read this field, not a
     * parameter, so they only run from that response.
     */
    private DetailCorseBean detailCorseBean;//详情数据
    private TwoSimpleItemDialog twoSimpleItemDialog;//二次确认提示框
    /**
     * Action codes passed to getCorseDetail; the response handler picks dealCourse, dealEdit or
     * dealShare by comparing against them.
     */
    private static final int ActionLive = 0x01;
    private static final int ActionEdit = 0x02;
    private static final int ActionShare = 0x03;
    /**
     * The same three permissions initSimple asks for, checked in this order by
     * checkPermissionArray.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the edit screen; onActivityResult reloads the list when that screen returns
     * RESULT_OK.
     */
    private static final int RequestCodeEdit = 2000;
    /**
     * Live mode stored by initSimple's success callback just before afterPermission runs with it.
     */
    private int liveType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment returns it and the host attaches it, and
        // later setup finds children through thisView.
        thisView = inflater.inflate(R.layout.fragment_home_v2, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: the toolbar and initView create the list and all three popups before init
        // fires the first request, whose callbacks write into those views.
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        initView();
        init();
    }

    private void initToolbar() {
        ((AutoLinearLayout) thisView.findViewById(R.id.btnBack)).setVisibility(View.GONE);
        ((TextView) thisView.findViewById(R.id.tvTitle)).setText("直播间");
        ImageView ivIconRight = (ImageView) thisView.findViewById(R.id.ivIconRight);
        ivIconRight.setVisibility(View.VISIBLE);
        // Resizes the right toolbar icon to a fixed 28 dp square, converted to pixels by
        // DensityUtil.
        ViewGroup.LayoutParams lp = ivIconRight.getLayoutParams();
        lp.width = DensityUtil.dp2px(28);
        lp.height = DensityUtil.dp2px(28);
        ivIconRight.setLayoutParams(lp);
        ivIconRight.setImageResource(R.drawable.ic_v2_tb_filter_more);
        AutoLinearLayout loOption = (AutoLinearLayout) thisView.findViewById(R.id.loOption);
        topLineLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_topline_home_fragment);
        loOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter popup as a drop-down under the top bar with no offset; the
                // selection is only applied when its finish text is tapped.
                MyUtil.showAsDropDownV2(choosePopupWindow, topLineLinearLayout, 0, 0);
            }
        });

    }

    /**
     * 初始化展示
     */
    private void initView() {
        layout = (AutoLinearLayout) thisView.findViewById(R.id.layout);
        noResuleLinearLayout = (LinearLayout) thisView.findViewById(R.id.llNoResult);
        clickToFresh = (TextView) thisView.findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);
        mainListView = (PullToRefreshListView) thisView.findViewById(R.id.lv_main_home_fragment);
        // Positions are one higher than datas indexes, so position 1 opens datas[0]; the id extra
        // tells PreviewCorseActivity which resource to show.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PreviewCorseActivity.class);
                intent.putExtra("id", datas.get(position - 1).getId());
                startActivity(intent);
            }
        });
        // Pull-down reloads and pull-up appends through lvRefresh; starting in PULL_FROM_START
        // keeps pull-up off until a page of 20 or more rows arrives.
        mainListView.setOnRefreshListener(lvRefresh);
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initToUserView();
        initChoosePopupWindow();
        initMorePopupWindow();
        initToCurriculumPopupWindow();
    }

    private void initToUserView() {
        toUserIV = (ImageView) thisView.findViewById(R.id.iv_touser_home_fragment);
        // Under anchor login the floating image is hidden and gets no touch or click handling at
        // all.
        if (AppCompile.isAnchorLoginType()) {
            toUserIV.setVisibility(View.GONE);
            return;
        }
        // Loads the logo URL saved in the member_login_logo preference into the floating image
        // before making it draggable and clickable.
        MyGlideUtil.loadByBurglarproofChain(mContext, MyUtil.getStringPreferences(getActivity(), "member_login_logo"), MyGlideUtil.getToZhuBoOptions(), toUserIV);
        initToUserIV();
        toUserIV.setOnClickListener(this);
    }

    /**
     * Drag bounds in screen pixels, the raw point of the previous touch event, and DIS, the pixel
     * tolerance that separates a tap from a drag.
     */
    private int SCREENW;
    private int SCREENH;
    private int lastX;
    private int lastY;
    private int DIS;

    //可以拖动的ImagView
    private void initToUserIV() {
        // Screen size is read once when the touch listener is installed and used as the clamp
        // limits for every drag afterwards.
        SCREENW = ScreenUtils.getScreenWidth(getActivity());
        SCREENH = ScreenUtils.getScreenHeight(getActivity());
        DIS = 20;
        toUserIV.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN records the start, MOVE shifts the view by the finger's movement, and UP
                // decides whether the gesture still counts as a click.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the previous event, not from the down point: a
                        // finger at x=100 that moves to 110 and then 125 shifts the view by 10 and
                        // then 15.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int bottom = v.getBottom() + dy;
                        int right = v.getRight() + dx;
                        int top = v.getTop() + dy;
                        // Each clamp keeps the view's size while pinning one edge: with screen
                        // width 1080 and view width 100, a computed left of 1000 gives right 1100,
                        // which is pinned to 1080 and moves left to 980.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > SCREENW) {
                            right = SCREENW;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > SCREENH) {
                            bottom = SCREENH;
                            top = bottom - v.getHeight();
                        }
                        // Moves the view by calling layout() directly, leaving its LayoutParams
                        // unchanged.
                        v.layout(left, top, right, bottom);
                        // Updating the last point after each move keeps the next delta
                        // incremental.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        int ux = (int) event.getRawX();
                        int uy = (int) event.getRawY();
                        // Returning true after a drag of more than 20 px on either axis consumes
                        // the UP so no click fires; a tap such as down at (200,300) and up at
                        // (215,310) returns false and the view's own handling delivers onClick.
                        if (Math.abs(ux - downX) > DIS || Math.abs(uy - downY) > DIS) {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initChoosePopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_home_fragment, null, false);
        // The popup fills the screen, so tapping its gray area, not an outside touch, is what
        // dismisses it; the transparent background lets the layout's own colors show.
        choosePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        choosePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        choosePopupWindow.setOutsideTouchable(true);
        choosePopupWindow.setTouchable(true);
        choosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        grayLinearLayout = (LinearLayout) view.findViewById(R.id.ll_other_choose_popuwindow);
        grayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePopupWindow.dismiss();
            }
        });
        finishTextView = (TextView) view.findViewById(R.id.tv_finish_choose_popuwindow);
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid selection only becomes chooseType here; dismissing through the gray
                // area discards it, though the adapter keeps highlighting the uncommitted choice
                // when the popup reopens.
                chooseType = chooseTypeAdapter.chooseType;
                // Sends the index as text: picking the fourth grid entry (position 3) reloads with
                // res_type "3".
                getCorse(chooseType + "");
                choosePopupWindow.dismiss();
            }
        });
        chooseTypeGridView = (GridView) view.findViewById(R.id.gv_choosetype_choose_popuwindow);
        // The order of these five entries defines the index sent as res_type, so reordering them
        // changes what every filtered request asks for.
        typeDatas = new ArrayList<>();
        TypeBean typeBean1 = new TypeBean();
        typeBean1.setName(getResources().getString(R.string.all_home_fragment));
        typeDatas.add(typeBean1);
        TypeBean typeBean2 = new TypeBean();
        typeBean2.setName(getResources().getString(R.string.live_video_home_fragment));
        typeDatas.add(typeBean2);
        TypeBean typeBean3 = new TypeBean();
        typeBean3.setName(getResources().getString(R.string.live_radio_delete_home_fragment));
        typeDatas.add(typeBean3);
        TypeBean typeBean4 = new TypeBean();
        typeBean4.setName(getResources().getString(R.string.video_home_fragment));
        typeDatas.add(typeBean4);
        TypeBean typeBean5 = new TypeBean();
        typeBean5.setName(getResources().getString(R.string.audio_home_fragment));
        typeDatas.add(typeBean5);
        chooseTypeAdapter = new ChooseTypeAdapter(getActivity(), typeDatas);
        chooseTypeGridView.setAdapter(chooseTypeAdapter);
        chooseTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight; nothing is requested until finish is tapped.
                chooseTypeAdapter.chooseType = position;
                chooseTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initMorePopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_home_fragment, null, false);
        morePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        grayMoreLinearLayout = (LinearLayout) view.findViewById(R.id.ll_other_more_popuwindow);
        grayMoreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
        cancleMoreLinearLayout = (TextView) view.findViewById(R.id.tv_cancle_more_popuwindow);
        cancleMoreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
        // The more popup's grid; its adapter is rebuilt by showMorePopuwindow each time it opens.
        MoreMainGridView = (GridView) view.findViewById(R.id.gv_main_more_popuwindow);
        MoreMainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the item's type rather than its position because the grid may show
                // mpDatas or mplDatas, where position 1 is type 2 in the first and type 3 in the
                // second.
                switch (homeMoreAdapter.getItem(position).getType()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), SimpleWebviewActivity.class);
                        // Opens the row's data report URL in a simple web view.
                        intent.putExtra("url", datas.get(chooseMoreItem).getData_report_url());
                        startActivity(intent);
                        break;
                    case 2:
                        showLoadingDialog();
                        // Type 2 posts the LIVE API with play_type 0 and is_record 1 for the
                        // selected row, while startLive posts the same API with play_type 1; on
                        // success it toasts and reloads with the current filter.
                        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                            @Override
                            public void setHttpParams(HttpParams params) {
                                params.put("api_type", OkUtil.LIVE, true);
                                params.put("uuid", UserDBUtils.getUserDB().getUuid(), true);
                                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                                params.put("live_id", datas.get(chooseMoreItem).getId(), true);
                                params.put("play_type", 0, true);
                                params.put("is_record", 1, true);
                            }
                        }, new JsonCallback<ResponseBean>() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(Response<ResponseBean> response) {
                                displayToastShort(getResources().getString(R.string.close_success_home_fragment));
                                getCorse(chooseType + "");
                            }
                        });
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), SortActivity.class);
                        // Request code 101 is handled in onActivityResult, which reloads the list
                        // on RESULT_OK.
                        startActivityForResult(intent2, 101);
                        break;
                    case 4:
                        // Shows the loading dialog; getCurriculum hides it in onFinish and opens
                        // the move-in popup only on success.
                        showLoadingDialog();
                        getCurriculum();
                        break;
                }
                // The popup closes right after any item is tapped; network results arrive later.
                morePopupWindow.dismiss();
            }
        });
        // Four actions, types 1 to 4, used when the row's live_status allows all of them.
        mpDatas = new ArrayList<>();
        MorePopuwindowBean morePopuwindowBean1 = new MorePopuwindowBean();
        morePopuwindowBean1.setName(getResources().getString(R.string.data_statistics_home_fragment));
        morePopuwindowBean1.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_data));
        morePopuwindowBean1.setType(1);
        mpDatas.add(morePopuwindowBean1);
        MorePopuwindowBean morePopuwindowBean2 = new MorePopuwindowBean();
        morePopuwindowBean2.setName(getResources().getString(R.string.end_live_fragment));
        morePopuwindowBean2.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_close));
        morePopuwindowBean2.setType(2);
        mpDatas.add(morePopuwindowBean2);
        MorePopuwindowBean morePopuwindowBean3 = new MorePopuwindowBean();
        morePopuwindowBean3.setName(getResources().getString(R.string.sort_home_fragment));
        morePopuwindowBean3.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_sorting));
        morePopuwindowBean3.setType(3);
        mpDatas.add(morePopuwindowBean3);
        MorePopuwindowBean morePopuwindowBean4 = new MorePopuwindowBean();
        morePopuwindowBean4.setName(getResources().getString(R.string.put_corse_fragment));
        morePopuwindowBean4.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_import));
        morePopuwindowBean4.setType(4);
        mpDatas.add(morePopuwindowBean4);
        // Shares the same bean instances as mpDatas but leaves out the type 2 entry;
        // showMorePopuwindow chooses between the two lists.
        mplDatas = new ArrayList<>();
        mplDatas.add(morePopuwindowBean1);
        mplDatas.add(morePopuwindowBean3);
        mplDatas.add(morePopuwindowBean4);
    }

    private void initToCurriculumPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_tocurriculum_home_fragment, null, false);
        // Another full-screen popup, dismissed by its gray area or the cancel text and shown from
        // the bottom by getCurriculum.
        toCurriculumPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        toCurriculumPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toCurriculumPopupWindow.setOutsideTouchable(true);
        toCurriculumPopupWindow.setTouchable(true);
        grayCancleLL = (LinearLayout) view.findViewById(R.id.ll_other_tocurriculum_popuwindow);
        grayCancleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCurriculumPopupWindow.dismiss();
            }
        });
        cancleTextView = (TextView) view.findViewById(R.id.tv_cancle_tocurriculum_popuwindow);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCurriculumPopupWindow.dismiss();
            }
        });
        confirmTextView = (TextView) view.findViewById(R.id.tv_confirm_tocurriculum_popuwindow);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the chosen course for the selected row; toCurriculum stops early when
                // nothing is loaded or nothing is picked.
                toCurriculum();
            }
        });
        noResultCurriculumLL = (LinearLayout) view.findViewById(R.id.ll_noresult_tocurriculum_popuwindow);
        noResultCurriculumTV = (TextView) view.findViewById(R.id.tv_noresulttext_tocurriculum_popuwindow);
        // Retry from the empty state reloads page 1 with the loading dialog.
        noResultCurriculumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                getCurriculum();
            }
        });
        curriculumListView = (PullToRefreshListView) view.findViewById(R.id.lv_main_tocurriculum_popuwindow);
        curriculumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-row offset as the main list: position 1 selects curriculumList[0];
                // toCurriculum treats a choosePos of -1 as no selection.
                chooseCurriculumAdapter.choosePos = position - 1;
                chooseCurriculumAdapter.notifyDataSetChanged();
            }
        });
        // Pull-down reloads page 1 through getCurriculum and pull-up appends through
        // getCurriculumMore.
        curriculumListView.setOnRefreshListener(curriculumRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init, using the same LocalBroadcastManager
        // context.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    /**
     * 初始化
     */
    private void init() {
        // First load uses res_type "0", the first filter entry, matching chooseType's starting
        // value.
        getCorse("0");
        myIntentFilter = new IntentFilter();
        // Only these two actions reach MyBroadcastReceiver, and both trigger a reload with the
        // current filter.
        myIntentFilter.addAction("create_live_action");
        myIntentFilter.addAction("change_live_action");
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myIntentFilter);
    }

    /**
     * 获取课程
     */

    private void getCurriculum() {
        // Requests page 1 of the course list for the resource at chooseMoreItem; called from the
        // type 4 popup action, the empty-state retry and pull-down.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.ADD_COURSE_LIST, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", datas.get(chooseMoreItem).getId(), true);
                params.put("page", 1, true);
            }
        }, new JsonCallback<CurriculumListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<CurriculumListBean> response) {
                curriculumListView.onRefreshComplete();
                // Replaces curriculumList with the new page, and the adapter built below gets that
                // same list, so later pages append to what is on screen.
                curriculumList = response.body().getCourse_list();
                int length = curriculumList.size();
                if (length <= 0) {
                    noResultCurriculumLL.setVisibility(View.VISIBLE);
                    curriculumListView.setVisibility(View.GONE);
                } else {
                    noResultCurriculumLL.setVisibility(View.GONE);
                    curriculumListView.setVisibility(View.VISIBLE);
                    // A page shorter than 20 means no more pages and disables pull-up; exactly 20
                    // enables BOTH, so a 20-item total allows one more request, whose empty page
                    // then sets PULL_FROM_START.
                    if (length < 20) {
                        curriculumListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        curriculumListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    chooseCurriculumAdapter = new ChooseCurriculumAdapter(getActivity(), curriculumList);
                    curriculumListView.setAdapter(chooseCurriculumAdapter);
                    curriculumPage = 2;
                }
                // The popup opens on every success, so an empty result shows the popup's no-result
                // layout rather than nothing.
                toCurriculumPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onError(Response<CurriculumListBean> response) {
                super.onError(response);
                curriculumListView.onRefreshComplete();
                // An error shows the empty state only if no page has loaded yet; after a
                // successful load the old list stays visible.
                if (curriculumPage < 2) {
                    noResultCurriculumLL.setVisibility(View.VISIBLE);
                    curriculumListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取更多课程
     */
    PullToRefreshBase.OnRefreshListener2<ListView> curriculumRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCurriculum();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCurriculumMore();
        }
    };

    /**
     * Requests curriculumPage and appends to the list the adapter already holds, so
     * notifyDataSetChanged is enough; the page number rises only on success, so a failed pull-up
     * asks for the same page again.
     */
    private void getCurriculumMore() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.ADD_COURSE_LIST, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", datas.get(chooseMoreItem).getId(), true);
                params.put("page", curriculumPage, true);
            }
        }, new JsonCallback<CurriculumListBean>() {
            @Override
            public void onSuccess(Response<CurriculumListBean> response) {
                curriculumListView.onRefreshComplete();
                curriculumList.addAll(response.body().getCourse_list());
                // An appended page shorter than 20 turns pull-up off again; an empty page still
                // counts and increases curriculumPage.
                if (response.body().getCourse_list().size() < 20) {
                    curriculumListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    curriculumListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                chooseCurriculumAdapter.notifyDataSetChanged();
                curriculumPage++;
            }

            @Override
            public void onError(Response<CurriculumListBean> response) {
                super.onError(response);
                curriculumListView.onRefreshComplete();
            }
        });
    }

    private void toCurriculum() {
        // Confirming does nothing before a non-empty course list has loaded, or while the latest
        // loaded list is empty.
        if (chooseCurriculumAdapter == null || curriculumList.isEmpty()) {
            return;
        } else if (chooseCurriculumAdapter.choosePos == -1) {
            displayToastShort("请选择");
            return;
        }
        // Posts PUSH_TO_COURSE with the row's res_id and the picked course_id; only the success
        // path reloads the main list and dismisses the popup.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.PUSH_TO_COURSE, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", datas.get(chooseMoreItem).getId(), true);
                params.put("course_id", curriculumList.get(chooseCurriculumAdapter.choosePos).getCourse_id(), true);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort("移入成功");
                getCorse(chooseType + "");
                toCurriculumPopupWindow.dismiss();
            }
        });
    }

    /**
     * 获取课程列表
     */
    private void getCorse(final String type_String) {
        // Always requests page 1 with the given res_type; onFinish hides the loading dialog and
        // ends the refresh animation whether the request succeeds or fails.
        OkUtil.postAnchor(type_String, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.CLASS_RESOURCE_LIST, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("page", 1, true);
                params.put("res_type", type_String, true);
            }
        }, new JsonCallback<ResourceListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                mainListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Response<ResourceListBean> response) {
                mainListView.onRefreshComplete();
                // A null res_list returns at once, leaving the current list, adapter and
                // visibility unchanged.
                if (response.body().getRes_list() == null) {
                    return;
                }
                int length = response.body().getRes_list().size();
                // An empty result swaps to the no-result layout, but datas and corseAdapter keep
                // their previous contents and page stays as it was.
                if (length <= 0) {
                    noResuleLinearLayout.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                } else {
                    noResuleLinearLayout.setVisibility(View.GONE);
                    mainListView.setVisibility(View.VISIBLE);
                    // A fresh list on each reload; the adapter built below holds it, and pull-up
                    // appends to it.
                    datas = new ArrayList<>();
                    // Copies each response entry's fields into a CorseBean, including the public
                    // live_type field that afterPermission later checks on the detail bean.
                    for (int i = 0; i < length; i++) {
                        CorseBean corse = new CorseBean();
                        corse.setId(response.body().getRes_list().get(i).getId());
                        corse.setName(response.body().getRes_list().get(i).getTitle());
                        corse.setInitTime(response.body().getRes_list().get(i).getIntime());
                        corse.setVideoType(response.body().getRes_list().get(i).getType());
                        corse.setLive_status(response.body().getRes_list().get(i).getLive_status());
                        corse.setReadings(response.body().getRes_list().get(i).getReadings());
                        corse.setNeedpay(response.body().getRes_list().get(i).getNeedpay());
                        corse.setCover(response.body().getRes_list().get(i).getCover());
                        corse.setVideoUrl(response.body().getRes_list().get(i).getVideourl());
                        corse.setData_report_url(response.body().getRes_list().get(i).getData_report_url());
                        corse.setStatus(response.body().getRes_list().get(i).getStatus());
                        corse.live_type = response.body().getRes_list().get(i).live_type;
                        datas.add(corse);
                    }
                    // Same 20-row rule as the move-in list: a full page enables pull-up, a shorter
                    // page disables it.
                    if (length < 20) {
                        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    corseAdapter = new CorseAdapterV2(getActivity(), datas);
                    // Here position comes from CorseAdapterV2 and indexes datas directly, with no
                    // one-row offset.
                    corseAdapter.setOnItemViewClickListener(new CorseAdapterV2.OnItemViewClickListener() {
                        @Override
                        public void setClickView(View view, int position) {
                            switch (view.getId()) {
                                case R.id.tv_more:
                                    CorseBean bean = datas.get(position);
                                    // live_status decides which action set the more popup shows.
                                    showMorePopuwindow(bean.getLive_status(), position);
                                    break;
                                case R.id.tv_start_live:
                                    String id_2 = datas.get(position).getId();
                                    // Start, edit and share all fetch fresh details by id first;
                                    // the chosen action runs in the response handler.
                                    getCorseDetail(id_2, ActionLive);
                                    break;
                                case R.id.tv_edit:
                                    String id_3 = datas.get(position).getId();
                                    getCorseDetail(id_3, ActionEdit);
                                    break;
                                case R.id.tv_share:
                                    String id_4 = datas.get(position).getId();
                                    getCorseDetail(id_4, ActionShare);
                                    break;
                                case R.id.tv_relate_product: {
                                    String id_5 = datas.get(position).getId();
                                    actionRelateProduct(id_5);
                                    break;
                                }
                                case R.id.tv_delete:
                                    String id_6 = datas.get(position).getId();
                                    actionDelete(id_6);
                                    break;
                            }
                        }
                    });
                    mainListView.setAdapter(corseAdapter);
                    // The next pull-up requests page 2.
                    page = 2;
                }
            }

            @Override
            public void onError(Response<ResourceListBean> response) {
                super.onError(response);
                mainListView.onRefreshComplete();
                // Before any successful load an error shows the empty state; after one, the
                // existing list stays.
                if (page < 2) {
                    noResuleLinearLayout.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog first; the delete request is only sent from its confirm
     * listener, which closes the dialog through the field.
     */
    private void actionDelete(final String courseId) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoSimpleItemDialog.dismiss();
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        // The delete request sends only the resource id, without the user_id the
                        // other requests include.
                        params.put("api_type", OkUtil.DEL_RESOURCE, true);
                        params.put("res_id", courseId, true);
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        displayToastShort(getResources().getString(R.string.delete_success_home_fragment));
                        // After a successful delete the list reloads with the current filter.
                        getCorse(chooseType + "");
                    }
                });
            }
        };
        twoSimpleItemDialog = new TwoSimpleItemDialog(getActivity(), onClickListener);
        twoSimpleItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
    }

    /**
     * Opens product selection for a non-empty id; onActivityResult has no branch for request code
     * 5555, so returning from it does not reload the list.
     */
    private void actionRelateProduct(String id_5) {
        if (!MyUtil.isEmpty(id_5)) {
            Intent intent = new Intent(getContext(), SelectProductsActivityV2.class);
            intent.putExtra("live_id", id_5);
            startActivityForResult(intent, 5555);
        } else {
            Toast.makeText(getActivity(), "id 为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sharing needs all six detail fields; if any one is null the method returns without any
     * message.
     */
    private void dealShare() {
        if (detailCorseBean.getShare_intro() == null || detailCorseBean.getId() == null
                || detailCorseBean.getRtmpurl() == null || detailCorseBean.getCover() == null
                || detailCorseBean.getTitle() == null || detailCorseBean.getShare_url() == null) {
            return;
        }
        Intent shareIntent = new Intent(mContext, ActionFenxiangActivity.class);
        shareIntent.putExtra("sel_idx", detailCorseBean.getId()); //直播间

        shareIntent.putExtra("sel_url", detailCorseBean.getRtmpurl());  // PRTMP 拉流地址,源地址
        shareIntent.putExtra("img_url", detailCorseBean.getCover()); //第一帧图片封面
        shareIntent.putExtra("title", detailCorseBean.getTitle()); //主题
        shareIntent.putExtra("content", detailCorseBean.getShare_intro()); //描述
        shareIntent.putExtra("QRCode", detailCorseBean.getShare_url());  //二维码生成的网址，分享的网址

        boolean if_preview = true;

        // from_preview is always true from this screen.
        shareIntent.putExtra("from_preview", if_preview);
        startActivity(shareIntent);
    }

    /**
     * Opens the room editor in edit-only mode with the detail bean, except for types "3" and "10",
     * which only get a dialog that includes manage_url.
     */
    private void dealEdit() {
        Intent editIntent = new Intent(getActivity(), RoomCreateActivityV2.class);
        editIntent.putExtra("open_type", "2");
        String liveType = "2";
        // The early return means types "3" and "10" never reach the editor.
        if ("3".equals(detailCorseBean.getType()) || "10".equals(detailCorseBean.getType())) {
            new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.text1_previewcorse_fragment) + "（" + detailCorseBean.getManage_url() + "）");
            return;
        }
        // Types "2" and "4" send live_type "1"; every other type reaches the editor with "2", for
        // example type "9".
        if ("2".equals(detailCorseBean.getType()) || "4".equals(detailCorseBean.getType())) {
            liveType = "1";
        }
        editIntent.putExtra("live_type", liveType);
        editIntent.putExtra("live_id", detailCorseBean.getId());
        Bundle bundle = new Bundle();
        // The whole detail bean goes through the Bundle as a Serializable, next to the id and the
        // edit-only flag.
        bundle.putSerializable("live_bean", detailCorseBean);
        editIntent.putExtras(bundle);
        editIntent.putExtra("isOnlyEdit", true);
        startActivityForResult(editIntent, RequestCodeEdit);
    }

    /**
     * 课程加载更多
     */
    private void getCorseMoreNoLoading(final String type_string) {
        // Requests the current page and appends to datas without a loading dialog; pull-up is only
        // enabled after a full page has been shown, and that load also created corseAdapter.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.CLASS_RESOURCE_LIST, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("page", page, true);
                params.put("res_type", type_string, true);
            }
        }, new JsonCallback<ResourceListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResourceListBean> response) {
                mainListView.onRefreshComplete();
                // As in getCorse, a null res_list returns without changing the list.
                if (response.body().getRes_list() == null) {
                    return;
                }
                int length = response.body().getRes_list().size();
                for (int i = 0; i < length; i++) {
                    CorseBean corse = new CorseBean();
                    corse.setId(response.body().getRes_list().get(i).getId());
                    corse.setName(response.body().getRes_list().get(i).getTitle());
                    corse.setInitTime(response.body().getRes_list().get(i).getIntime());
                    corse.setVideoType(response.body().getRes_list().get(i).getType());
                    corse.setLive_status(response.body().getRes_list().get(i).getLive_status());
                    corse.setReadings(response.body().getRes_list().get(i).getReadings());
                    corse.setNeedpay(response.body().getRes_list().get(i).getNeedpay());
                    corse.setCover(response.body().getRes_list().get(i).getCover());
                    corse.setVideoUrl(response.body().getRes_list().get(i).getVideourl());
                    corse.setData_report_url(response.body().getRes_list().get(i).getData_report_url());
                    corse.setStatus(response.body().getRes_list().get(i).getStatus());
                    corse.live_type = response.body().getRes_list().get(i).live_type;
                    datas.add(corse);
                }
                // A short appended page turns pull-up off; a full one keeps it on.
                if (length < 20) {
                    mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                corseAdapter.notifyDataSetChanged();
                // page rises only on success, so a failed pull-up requests the same page again.
                page++;
            }

            @Override
            public void onError(Response<ResourceListBean> response) {
                super.onError(response);
                mainListView.onRefreshComplete();
            }
        });
    }

    /**
     * 显示更多
     */
    private void showMorePopuwindow(String live_status, int position) {
        // live_status "1", "6" or "5" shows all four actions, including type 2; any other value,
        // null included, shows the three-item set.
        if ("1".equals(live_status) || "6".equals(live_status) || "5".equals(live_status)) {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mpDatas);
            // Column count equals item count, so the actions always sit in one row: four or three
            // columns.
            MoreMainGridView.setNumColumns(mpDatas.size());
            MoreMainGridView.setAdapter(homeMoreAdapter);
        } else {
            //不含结束直播项
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mplDatas);
            MoreMainGridView.setNumColumns(mplDatas.size());
            MoreMainGridView.setAdapter(homeMoreAdapter);
        }
        // Stored before showing so every popup action works on the row whose more button was
        // tapped.
        chooseMoreItem = position;
        morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Pull-down reloads page 1 and pull-up appends the next page, both with the committed filter.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCorse(chooseType + "");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCorseMoreNoLoading(chooseType + "");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTips:
                // The retry text on the no-result layout reloads page 1 with the current filter.
                getCorse(chooseType + "");
                break;
            case R.id.iv_touser_home_fragment:
                // The floating image posts MASTER_MEMBER_LOGIN through the audience API for the
                // current user.
                OkUtil.postAudience(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put("api_type", OkUtil.MASTER_MEMBER_LOGIN, true);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                    }
                }, new JsonCallback<MemberLoginBean>() {
                    @Override
                    public void onError(Response<MemberLoginBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(final Response<MemberLoginBean> response) {
                        // errcode 1 saves the returned user, opens the audience web view at
                        // jump_url and finishes the host activity; 40502 toasts the server's
                        // message; any other code does nothing.
                        if (response.body().errcode == 1) {
                            setUserInfo(response.body());
                            start(AudienceWebviewActivity.class, new BaseIntent() {
                                @Override
                                public void setIntent(Intent intent) {
                                    intent.putExtra("url", response.body().getRs().getJump_url());
                                }
                            });
                            getActivity().finish();
                        } else if (response.body().errcode == 40502) {
                            Toast.makeText(getActivity(), response.body().msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Returns early when there is no response body.
     */
    private void setUserInfo(MemberLoginBean memberLoginBean) {
        if (memberLoginBean == null || memberLoginBean.equals("")) {
            return;
        }
        // Builds the stored user from the response's uuid, login name, password hash, phone and
        // name; the positions of these and the fixed null, false and 11 arguments must match
        // UserBeanDB's constructor order.
        UserBeanDB userBean = new UserBeanDB(memberLoginBean.getRs().getUuid(), null, memberLoginBean.getRs().getLogin_name(),
                memberLoginBean.getRs().getLogin_pwd_md5(), null, null, null, memberLoginBean.getRs().getPhone(),
                false, null, null, null, null, null, null, null,
                null, 11, null, null, null, null, null
                , memberLoginBean.getRs().getName());
        // 登录成功后将用户信息存入本地
        UserDBUtils.upData(userBean);
    }

    /**
     * 对广播接收的处理
     */
    private IntentFilter myIntentFilter;
    private MyBroadcastReceiver myReceiver;

    /**
     * Both registered actions reload page 1 with the current filter; an intent without an action
     * is ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("create_live_action")) {
                getCorse(chooseType + "");
            } else if (intent.getAction().equals("change_live_action")) {
                getCorse(chooseType + "");
            }
        }
    }

    /**
     * Public entry that reloads page 1 with the current filter.
     */
    public void updateData() {
        getCorse(chooseType + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After sorting, the list reloads when the sort screen reports RESULT_OK.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                getCorse(chooseType + "");
            }
            return;
        }
        // Results from the edit screen reload only on RESULT_OK; other request codes, such as 5555
        // from product selection, are ignored.
        if (requestCode == RequestCodeEdit && resultCode == Activity.RESULT_OK) {
            getCorse(chooseType + "");
        }
    }

    /**
     * Fetches one resource's details by id, stores them in detailCorseBean and runs the handler
     * chosen by action; the loading dialog is hidden on success and again in onFinish.
     */
    private void getCorseDetail(final String id, final int action) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_RESOURCE_DATA, true);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                params.put("res_id", id, true);
            }
        }, new JsonCallback<ResourceDataBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResourceDataBean> response) {
                hideLoading();
                // Stored in the field because dealEdit, dealShare, afterPermission and startLive
                // read detailCorseBean instead of taking a parameter.
                detailCorseBean = response.body().getRes_data();
                if (action == ActionLive) {
                    dealCourse(detailCorseBean);
                } else if (action == ActionEdit) {
                    dealEdit();
                } else if (action == ActionShare) {
                    dealShare();
                }
            }
        });
    }

    /**
     * 处理课程
     */
    private void dealCourse(DetailCorseBean detailCorseBean) {
        // Types "2" and "8" toast and stop for status "2", "3" or "4", and otherwise ask for
        // permissions through initSimple with mode 1 or 2; every other type opens a playback
        // screen.
        if ("2".equals(detailCorseBean.getType())) {
            if ("2".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
            else if ("3".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
            else if ("4".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
            else {
                // Mode 1 lets afterPermission choose between the RTC screen and startLive.
                initSimple(1);
            }
        } else if ("8".equals(detailCorseBean.getType())) {
            if ("2".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
            else if ("3".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
            else if ("4".equals(detailCorseBean.getStatus()))
                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
            else {
                // Mode 2 always goes straight to startLive after permissions.
                initSimple(2);
            }
        } else {
            // The text "null" counts as a missing video URL just like an empty one.
            if (MyUtil.isEmpty(detailCorseBean.getVideourl()) || "null".equals(detailCorseBean.getVideourl())) {
                displayToastShort(getResources().getString(R.string.video_creating_previewcorse_fragment));
                return;
            }
            Intent intent;
            // Types "3" and "4" open LiveVideoActivity and every other type opens
            // RadioBackedActivity; both get call_type 17 and hide sharing unless res_status is
            // "1".
            if ("3".equals(detailCorseBean.getType()) || "4".equals(detailCorseBean.getType())) {
                intent = new Intent(mContext, LiveVideoActivity.class);
                intent.putExtra("info", detailCorseBean);
                intent.putExtra("call_type", 17);
                if (!"1".equals(detailCorseBean.getRes_status())) {
                    intent.putExtra("if_hide_share", true);
                }
                // Only type "4" here, and type "9" in the other branch, adds if_zhibo and
                // maibei_num.
                if ("4".equals(detailCorseBean.getType())) {
                    intent.putExtra("if_zhibo", true);
                    intent.putExtra("maibei_num", detailCorseBean.getMaibei_num());
                }
            } else {
                intent = new Intent(mContext, RadioBackedActivity.class);
                intent.putExtra("info", detailCorseBean);
                intent.putExtra("call_type", 17);
                if (!"1".equals(detailCorseBean.getRes_status())) {
                    intent.putExtra("if_hide_share", true);
                }
                if ("9".equals(detailCorseBean.getType())) {
                    intent.putExtra("if_zhibo", true);
                    intent.putExtra("maibei_num", detailCorseBean.getMaibei_num());
                }
            }
            // screen_type "0" sends screenOrientation true; any other value, null included, sends
            // false.
            boolean isLandscape = "0".equals(detailCorseBean.getScreen_type());
            intent.putExtra("videoURL", detailCorseBean.getVideourl());
            intent.putExtra("roomId", detailCorseBean.getId());

            intent.putExtra("title", detailCorseBean.getTitle());
            intent.putExtra("content", detailCorseBean.getShare_intro());
            intent.putExtra("rtmpurl", detailCorseBean.getRtmpurl());
            intent.putExtra("img_url", detailCorseBean.getCover());
            intent.putExtra("QRCode", detailCorseBean.getShare_url());
            intent.putExtra("screenOrientation", isLandscape);
            startActivity(intent);
        }
    }

    /**
     * Requests storage, camera and microphone permissions; only full success stores the mode and
     * continues to afterPermission, and any failure just shows a toast.
     */
    private void initSimple(final int liveType) {
        //权限处理
        FanPermissionUtils.with(getActivity())
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.CAMERA)
                .addPermissions(Manifest.permission.RECORD_AUDIO)
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        HomeFragmentV2.this.liveType = liveType;
                        afterPermission(HomeFragmentV2.this.liveType);
                    }

                    @Override
                    public void permissionRequestFail(String[] grantedPermissions, String[] deniedPermissions, String[] neverAskPermissions) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .startCheckPermission();
    }

    /**
     * Mode 1 opens LiveRTCActivity with isCreate false for a type "2" resource whose live_type is
     * 2, otherwise startLive; mode 2 always calls startLive; other values do nothing.
     */
    private void afterPermission(int liveType) {
        switch (liveType) {
            case 1:
                if ("2".equals(detailCorseBean.getType())) {
                    if (detailCorseBean != null && detailCorseBean.live_type == 2) {
                        Intent intent = new Intent(getActivity(), LiveRTCActivity.class);
                        intent.putExtra("info", detailCorseBean);
                        intent.putExtra("isCreate", false);
                        startActivity(intent);
                    } else {
                        startLive();
                    }
                } else {
                    startLive();
                }
                break;
            case 2:
                startLive();
                break;
        }
    }

    /**
     * Stops at the first permission not granted and returns false; returns true only when all
     * three are granted.
     */
    private boolean checkPermissionArray() {
        for (int i = 0; i < REQUESTED_PERMISSIONS.length; i++) {
            String per = REQUESTED_PERMISSIONS[i];
            if (ContextCompat.checkSelfPermission(getActivity(), per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermission(int liveType) {
        try {
            if (!checkPermissionArray()) {
                ActivityCompat.requestPermissions(getActivity(), REQUESTED_PERMISSIONS, PERMISSION_REQ_ID);
            } else {
                afterPermission(liveType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int PERMISSION_REQ_ID = 0x02;

    /**
     * Its screenPX value is sent as the img parameter by startLive.
     */
    private AlivcResolutionWrapInfo resolutionWrapInfo = new AlivcResolutionWrapInfo();

    /**
     * Type "2" opens LiveCameraActivity directly without a request; other types first post the
     * LIVE API with play_type 1, is_record 1 and img, and open LiveRadioActivity only on success.
     */
    private void startLive() {
        if ("2".equals(detailCorseBean.getType())) {
            Intent intent = new Intent(getActivity(), LiveCameraActivity.class);
            intent.putExtra("info", detailCorseBean);
            startActivity(intent);
        } else {
            showLoadingDialog();
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    params.put("api_type", OkUtil.LIVE, true);
                    params.put("uuid", UserDBUtils.getUserDB().getUuid(), true);
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                    params.put("live_id", detailCorseBean.getId(), true);
                    params.put("play_type", 1, true);
                    params.put("is_record", 1, true);//1需要录制
                    params.put("img", resolutionWrapInfo.screenPX, true);
                }
            }, new JsonCallback<ResponseBean>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }

                @Override
                public void onSuccess(Response<ResponseBean> response) {
                    // The loading dialog is hidden here and again in onFinish, which runs whether
                    // the request succeeds or fails.
                    hideLoading();
                    Intent intent = new Intent(getActivity(), LiveRadioActivity.class);
                    intent.putExtra("info", detailCorseBean);
                    startActivity(intent);
                }
            });
        }
    }
}
