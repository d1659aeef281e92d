/*
 * Shows the user's resource list as a pull-to-refresh list filtered by resource type, with three
 * full-screen popups and a draggable avatar button around it. Every reload goes through getCorse,
 * which fetches page 1 for the current chooseType and rebuilds datas, while getCorseMoreNoLoading
 * appends later pages. Filter Finish, the retry tip, pull-down, a return from sorting, the two
 * local broadcasts and each completed action all call getCorse. showMorePopuwindow records the row
 * in chooseMoreItem, and each action in the more popup and the move-to-course popup reads datas at
 * that index. onActivityCreated builds the views before the first request, because the response
 * callbacks write straight into them.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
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
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.SortActivity;
import com.star.livecloud.adapter.ChooseCurriculumAdapter;
import com.star.livecloud.adapter.ChooseTypeAdapter;
import com.star.livecloud.adapter.CorseAdapter;
import com.star.livecloud.adapter.HomeMoreAdapter;
import com.star.livecloud.bean.CorseBean;
import com.star.livecloud.bean.CurriculumListBean;
import com.star.livecloud.bean.MemberLoginBean;
import com.star.livecloud.bean.MorePopuwindowBean;
import com.star.livecloud.bean.ResListBean;
import com.star.livecloud.bean.ResourceListBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.TypeBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Views are looked up once, from thisView or from the popup layouts, and kept in fields that the
 * handlers and network callbacks reuse. The fragment is also the click listener for the buttons on
 * this screen and in all three popups.
 */
public class HomeFragment extends MyBaseFragment implements View.OnClickListener {
    private View thisView;

    private LinearLayout noResuleLinearLayout;// 没有结果控件
    private PullToRefreshListView mainListView;// 主列表

    private PullToRefreshListView curriculumListView;//主界面我的课程主列表

    private LinearLayout chooseLinearLayout;// 选择控件
    private TextView chooseTextView;// 选择按钮
    private ImageView chooseImageView;// 选择箭头
    private PopupWindow choosePopupWindow;// 分类选择弹窗
    private LinearLayout topLineLinearLayout;// 顶部线位置
    private TextView clickToFresh;

    private LinearLayout grayLinearLayout;// 灰色区域
    private TextView finishTextView;// 完成按钮
    private GridView chooseTypeGridView;// 类别集合
    private ChooseTypeAdapter chooseTypeAdapter;
    private ChooseCurriculumAdapter chooseCurriculumAdapter;//主界面我的课程适配器

    /**
     * Filter labels in a fixed order; a cell's position is the value sent as res_type.
     */
    private List<TypeBean> typeDatas;
    private List<CurriculumListBean.ResListBean> curriculumList;//主界面我的课程数据
    /**
     * Index into typeDatas, 0 to 4, sent to the server as its decimal string in res_type. It
     * changes only when Finish is pressed in the filter popup, so highlighting a cell without
     * Finish leaves the list's filter as it was.
     */
    private int chooseType = 0;// 选择类别

    private PopupWindow morePopupWindow;// 更多主弹窗
    private LinearLayout grayMoreLinearLayout;// 灰色区域
    private TextView cancleMoreLinearLayout;// 取消按钮
    private GridView MoreMainGridView;// 更多列
    /**
     * Holds all five actions; mplDatas shares the same bean objects but leaves out the type 2
     * entry.
     */
    private List<MorePopuwindowBean> mpDatas;// 弹窗出来的数据
    private List<MorePopuwindowBean> mplDatas;// 弹窗出来的数据
    /**
     * Row in datas that the more popup and the move-to-course popup act on; only
     * showMorePopuwindow sets it.
     */
    private int chooseMoreItem = 0;// 选择更多按钮
    private HomeMoreAdapter homeMoreAdapter;// 更多列适配器

    private PopupWindow toCurriculumPopupWindow;//移入我的课程主弹窗
    private LinearLayout grayCancleLL;
    private TextView cancleTextView;
    private TextView confirmTextView;
    private LinearLayout noResultCurriculumLL;
    private TextView noResultCurriculumTV;
    /**
     * Next course page to request on pull-up: 2 after a non-empty first page, then incremented
     * after each appended page.
     */
    private int curriculumPage = 1;

    /**
     * Rows of the main list, replaced on each page-1 load and appended on pull-up; indices into it
     * come from list positions minus 1 and from chooseMoreItem.
     */
    private List<CorseBean> datas;
    private CorseAdapter corseAdapter;
    private TwoSimpleItemDialog twoSimpleItemDialog;
    /**
     * Next resource page to request on pull-up; getCorse sets it to 2 and each successful append
     * increments it.
     */
    private int page = 1;
    private boolean isRefresh = true;

    private MyBroadcastReceiver myReceiver;

    private IntentFilter myIntentFilter;

    /**
     * Only inflates the layout; initView looks the views up later through thisView, which is
     * assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_home, container, false);
        return thisView;
    }

    /**
     * initView runs before init so that the popups, list listeners and views exist before
     * getCorse("0") starts a request whose callbacks use them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        init();
    }

    private void initMoveView() {
        toUserIV = (ImageView) thisView.findViewById(R.id.iv_touser_home_fragment);
        MyGlideUtil.loadByBurglarproofChain(mContext, MyUtil.getStringPreferences(getActivity(), "member_login_logo"),
                MyGlideUtil.getToZhuBoOptions(), toUserIV);
        initToUserIV();
        toUserIV.setOnClickListener(this);
    }


    private void initView() {
        noResuleLinearLayout = (LinearLayout) thisView.findViewById(R.id.llNoResult);
        clickToFresh = (TextView) thisView.findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);

        mainListView = (PullToRefreshListView) thisView.findViewById(R.id.lv_main_home_fragment);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent mIntent = new Intent(getActivity(), PreviewCorseActivity.class);
                mIntent.putExtra("id", datas.get(i - 1).getId());
                startActivity(mIntent);
            }
        });
        mainListView.setOnRefreshListener(lvRefresh);
        // Starts with pull-down only; getCorse switches to BOTH once a full page of 20 arrives,
        // and that enables load-more.
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        chooseLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_choose_home_fragment);
        chooseLinearLayout.setOnClickListener(this);
        chooseTextView = (TextView) thisView.findViewById(R.id.tv_choose_home_fragment);
        chooseImageView = (ImageView) thisView.findViewById(R.id.iv_choose_home_fragment);
        topLineLinearLayout = (LinearLayout) thisView.findViewById(R.id.ll_topline_home_fragment);

        // The avatar shows the image stored under the member_login_logo preference and can be
        // dragged; a tap that is not a drag runs the member login request in onClick.
        toUserIV = (ImageView) thisView.findViewById(R.id.iv_touser_home_fragment);
        MyGlideUtil.loadByBurglarproofChain(mContext, MyUtil.getStringPreferences(getActivity(), "member_login_logo"),
                MyGlideUtil.getToZhuBoOptions(), toUserIV);
        initToUserIV();
        toUserIV.setOnClickListener(this);

        initChoosePopupWindow();
        initMorePopupWindow();
        initToCurriculumPopupWindow();
    }

    /**
     * Drag threshold in pixels: a touch that ends within DIS of its ACTION_DOWN point on both axes
     * still counts as a click.
     */
    private int DIS;

    private int SCREENW;//屏幕宽

    private int SCREENH;//屏幕高

    /**
     * Raw screen coordinates of the previous touch event, used to work out each move's delta.
     */
    private int lastX, lastY;

    /**
     * Raw coordinates at ACTION_DOWN, compared at ACTION_UP to tell a drag from a tap.
     */
    private int downX, downY;

    private void initToUserIV() {
        // Screen size is read once here and used as the drag bounds.
        SCREENW = getScreenWidth(getActivity());
        SCREENH = getScreenHeight(getActivity());
        DIS = 20;
        toUserIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns false for every event except an ACTION_UP after a drag, so the view's
                // own touch handling still runs and a short tap reaches onClick.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The delta is measured from the previous event, not from ACTION_DOWN,
                        // because lastX and lastY are updated after each move.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        // The new edges are the current ones shifted by the delta. The checks
                        // below pull the view back inside 0..SCREENW and 0..SCREENH and keep its
                        // size. Example: width 100, left 950, SCREENW 1000 and dx 30 give l 980
                        // and r 1080, so r becomes 1000 and l becomes 900.
                        int l = v.getLeft() + dx;

                        int b = v.getBottom() + dy;

                        int r = v.getRight() + dx;

                        int t = v.getTop() + dy;

                        //下面判断移动是否超出屏幕

                        if (l < 0) {

                            l = 0;

                            r = l + v.getWidth();

                        }

                        if (t < 0) {

                            t = 0;

                            b = t + v.getHeight();

                        }

                        if (r > SCREENW) {
                            r = SCREENW;

                            l = r - v.getWidth();

                        }

                        if (b > SCREENH) {

                            b = SCREENH;

                            t = b - v.getHeight();

                        }

                        // Places the view directly through layout instead of changing its layout
                        // params.
                        v.layout(l, t, r, b);
                        // 记录当前的坐标，提供给滑动事件计算偏移量

                        lastX = (int) event.getRawX();

                        lastY = (int) event.getRawY();

                        v.postInvalidate();

                        break;

                    case MotionEvent.ACTION_UP:
                        // 移动超过阈值时消费事件，不触发点击
                        int ux = (int) event.getRawX();
                        int uy = (int) event.getRawY();
                        // Example: down at (100,100) and up at (115,130) gives dy 30, which is
                        // over 20, so the UP is consumed and no click fires. Up at (110,115)
                        // returns false, and the tap opens the login.
                        return Math.abs(ux - downX) > DIS || Math.abs(uy - downY) > DIS;

                    case MotionEvent.ACTION_CANCEL:

                        break;

                }

                return false;

            }
        });
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth(Activity activity){
        // Uses Display.getSize on HONEYCOMB and later and the deprecated getWidth/getHeight before
        // that; either way the Point is filled, and this method returns its x.
        Point height = new Point();
        Display hdisplay = activity.getWindowManager().getDefaultDisplay();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
            hdisplay.getSize(height);
        }else{
            height.x= hdisplay.getWidth();
            height.y= hdisplay.getHeight();
        }
        return height.x;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight(Activity activity){
        // Same lookup as getScreenWidth, but returns y.
        Point height = new Point();
        Display hdisplay = activity.getWindowManager().getDefaultDisplay();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
            hdisplay.getSize(height);
        }else{//用低版本的API获取相关的屏幕信息
            height.x= hdisplay.getWidth();
            height.y= hdisplay.getHeight();
        }
        return height.y;
    }


    private void initChoosePopupWindow() {
        View popupWindowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_home_fragment, null, false);
        // Full-screen and focusable. The background drawable together with setOutsideTouchable
        // lets an outside touch or the back key dismiss it.
        choosePopupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        choosePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        choosePopupWindow.setOutsideTouchable(true);
        choosePopupWindow.setTouchable(true);
        // Every dismissal (Finish, the gray area or an outside touch) restores the gray label and
        // unselected arrow that the ll_choose click changed.
        choosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseTextView.setTextColor(getResources().getColor(R.color.gray_888888));
                chooseImageView.setImageResource(R.drawable.home_nav_btn_filter_n);
            }
        });

        grayLinearLayout = (LinearLayout) popupWindowLayout.findViewById(R.id.ll_other_choose_popuwindow);
        grayLinearLayout.setOnClickListener(this);
        finishTextView = (TextView) popupWindowLayout.findViewById(R.id.tv_finish_choose_popuwindow);
        finishTextView.setOnClickListener(this);

        chooseTypeGridView = (GridView) popupWindowLayout.findViewById(R.id.gv_choosetype_choose_popuwindow);
        // Five fixed types in this order. Because a cell's position is the res_type value,
        // reordering these entries changes what the server is asked for.
        typeDatas = new ArrayList<>();
        TypeBean type0 = new TypeBean();
        type0.setName(getResources().getString(R.string.all_home_fragment));
        typeDatas.add(type0);
        TypeBean type1 = new TypeBean();
        type1.setName(getResources().getString(R.string.live_video_home_fragment));
        typeDatas.add(type1);
        TypeBean type2 = new TypeBean();
        type2.setName(getResources().getString(R.string.live_radio_delete_home_fragment));
        typeDatas.add(type2);
        TypeBean type3 = new TypeBean();
        type3.setName(getResources().getString(R.string.video_home_fragment));
        typeDatas.add(type3);
        TypeBean type4 = new TypeBean();
        type4.setName(getResources().getString(R.string.audio_home_fragment));
        typeDatas.add(type4);
        chooseTypeAdapter = new ChooseTypeAdapter(getActivity(), typeDatas);
        chooseTypeGridView.setAdapter(chooseTypeAdapter);
        chooseTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight; chooseType and the list change when Finish is clicked.
                chooseTypeAdapter.chooseType = position;
                chooseTypeAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initMorePopupWindow() {
        View morePopupWindowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_home_fragment, null, false);
        // Same full-screen, outside-dismissable setup as the filter popup.
        morePopupWindow = new PopupWindow(morePopupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setTouchable(true);
        grayMoreLinearLayout = (LinearLayout) morePopupWindowLayout.findViewById(R.id.ll_other_more_popuwindow);
        grayMoreLinearLayout.setOnClickListener(this);
        cancleMoreLinearLayout = (TextView) morePopupWindowLayout.findViewById(R.id.tv_cancle_more_popuwindow);
        cancleMoreLinearLayout.setOnClickListener(this);
        MoreMainGridView = (GridView) morePopupWindowLayout.findViewById(R.id.gv_main_more_popuwindow);
        MoreMainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on the item's type, not its position, because the four-item list leaves
                // out type 2 and shifts the later positions.
                switch (homeMoreAdapter.getItem(position).getType()) {
                    case 1:
                        Intent mIntent = new Intent(getActivity(), SimpleWebviewActivity.class);
                        // Opens the chosen row's data report URL in the simple web view.
                        mIntent.putExtra("url", datas.get(chooseMoreItem).getData_report_url());
                        startActivity(mIntent);
                        break;
                    case 2:
                        showLoadingDialog();
                        // Posts a LIVE request for the chosen row with play_type 0 and is_record
                        // 1, then reloads the list with the current filter after it succeeds.
                        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                            @Override
                            public void setHttpParams(HttpParams httpParams) {
                                httpParams.put("api_type", OkUtil.LIVE);
                                httpParams.put("uuid", UserDBUtils.getUserDB().getUuid());
                                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                httpParams.put("live_id", datas.get(chooseMoreItem).getId());
                                httpParams.put("play_type", 0);
                                httpParams.put("is_record", 1);
                            }
                        }, new JsonCallback<ResponseBean>() {
                            @Override
                            public void onSuccess(Response<ResponseBean> response) {
                                displayToastShort(getResources().getString(R.string.close_success_home_fragment));
                                getCorse(chooseType + "");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }
                        });
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), SortActivity.class);
                        // onActivityResult matches request code 101 and reloads only on RESULT_OK.
                        startActivityForResult(intent, 101);
                        break;
                    case 4:
                        // The loading dialog stays up until getCurriculum's onFinish; a successful
                        // response opens the move-to-course popup.
                        showLoadingDialog();
                        getCurriculum();
                        break;
                    case 5:
                        // Delete runs only from the confirm button; that button first dismisses
                        // the dialog, then posts DEL_RESOURCE and reloads on success.
                        View.OnClickListener confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                twoSimpleItemDialog.dismiss();
                                showLoadingDialog();
                                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                                    @Override
                                    public void setHttpParams(HttpParams httpParams) {
                                        httpParams.put("api_type", OkUtil.DEL_RESOURCE);
                                        httpParams.put("res_id", datas.get(chooseMoreItem).getId());
                                    }
                                }, new JsonCallback<ResponseBean>() {

                                    @Override
                                    public void onSuccess(Response<ResponseBean> response) {
                                        displayToastShort(getResources().getString(R.string.delete_success_home_fragment));
                                        getCorse(chooseType + "");
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideLoading();
                                    }
                                });

                            }
                        };
                        // A new dialog is built each time; the confirm listener reaches it through
                        // the twoSimpleItemDialog field.
                        twoSimpleItemDialog = new TwoSimpleItemDialog(getActivity(), confirmListener);
                        twoSimpleItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                        break;
                    default:
                        break;
                }
                // Runs after every case, so the more popup closes before any dialog, request
                // result or new screen appears.
                morePopupWindow.dismiss();
            }
        });

        // Type codes 1 to 5 are what the item click switches on; mp0 to mp4 are created once and
        // shared by both lists.
        mpDatas = new ArrayList<>();
        MorePopuwindowBean mp0 = new MorePopuwindowBean();
        mp0.setName(getResources().getString(R.string.data_statistics_home_fragment));
        mp0.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_data));
        mp0.setType(1);
        mpDatas.add(mp0);
        MorePopuwindowBean mp1 = new MorePopuwindowBean();
        mp1.setName(getResources().getString(R.string.end_live_fragment));
        mp1.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_close));
        mp1.setType(2);
        mpDatas.add(mp1);
        MorePopuwindowBean mp2 = new MorePopuwindowBean();
        mp2.setName(getResources().getString(R.string.sort_home_fragment));
        mp2.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_sorting));
        mp2.setType(3);
        mpDatas.add(mp2);
        MorePopuwindowBean mp3 = new MorePopuwindowBean();
        mp3.setName(getResources().getString(R.string.put_corse_fragment));
        mp3.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_import));
        mp3.setType(4);
        mpDatas.add(mp3);
        MorePopuwindowBean mp4 = new MorePopuwindowBean();
        mp4.setName(getResources().getString(R.string.delete_home_fragment));
        mp4.setPicture(getResources().getDrawable(R.drawable.home_popup_icon_delete));
        mp4.setType(5);
        mpDatas.add(mp4);

        // Same beans without mp1 (type 2); showMorePopuwindow uses this list for rows whose status
        // is not 1, 5 or 6.
        mplDatas = new ArrayList<>();
        mplDatas.add(mp0);
        mplDatas.add(mp2);
        mplDatas.add(mp3);
        mplDatas.add(mp4);
    }

    /**
     * Move-to-course popup: it lists the courses from getCurriculum, lets one be chosen, and its
     * Confirm button calls toCurriculum.
     */
    private void initToCurriculumPopupWindow() {
        View toCurriculumPopupWindowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_tocurriculum_home_fragment, null, false);
        toCurriculumPopupWindow = new PopupWindow(toCurriculumPopupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        toCurriculumPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        toCurriculumPopupWindow.setOutsideTouchable(true);
        toCurriculumPopupWindow.setTouchable(true);
        grayCancleLL = (LinearLayout) toCurriculumPopupWindowLayout.findViewById(R.id.ll_other_tocurriculum_popuwindow);
        grayCancleLL.setOnClickListener(this);
        cancleTextView = (TextView) toCurriculumPopupWindowLayout.findViewById(R.id.tv_cancle_tocurriculum_popuwindow);
        cancleTextView.setOnClickListener(this);
        confirmTextView = (TextView) toCurriculumPopupWindowLayout.findViewById(R.id.tv_confirm_tocurriculum_popuwindow);
        confirmTextView.setOnClickListener(this);
        noResultCurriculumLL = (LinearLayout) toCurriculumPopupWindowLayout.findViewById(R.id.ll_noresult_tocurriculum_popuwindow);
        noResultCurriculumTV = (TextView) toCurriculumPopupWindowLayout.findViewById(R.id.tv_noresulttext_tocurriculum_popuwindow);
        noResultCurriculumTV.setOnClickListener(this);
        curriculumListView = (PullToRefreshListView) toCurriculumPopupWindowLayout.findViewById(R.id.lv_main_tocurriculum_popuwindow);
        curriculumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 1 skips the header row; toCurriculum reads choosePos as an index
                // into curriculumList.
                chooseCurriculumAdapter.choosePos = position - 1;
                chooseCurriculumAdapter.notifyDataSetChanged();
            }
        });
        // Pull-down reloads page 1 through getCurriculum; pull-up appends through
        // getCurriculumMore.
        curriculumListView.setOnRefreshListener(curriculumRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    private void init() {
        // The first load uses type "0", which matches chooseType's initial value.
        getCorse("0");
        // Both actions lead to the same reload with the current filter.
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("create_live_action");
        myIntentFilter.addAction("change_live_action");
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myIntentFilter);
    }

    /**
     * Loads page 1 of courses for the chosen row's resource and opens the popup afterwards.
     * Callers show the loading dialog, and onFinish hides it.
     */
    private void getCurriculum() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("api_type", OkUtil.ADD_COURSE_LIST);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        httpParams.put("res_id",datas.get(chooseMoreItem).getId());
                        httpParams.put("page", 1);
                    }
                },
                new JsonCallback<CurriculumListBean>() {
                    @Override
                    public void onSuccess(Response<CurriculumListBean> response) {
                        curriculumListView.onRefreshComplete();
                        // curriculumList is replaced, not appended, so a pull-down starts again
                        // from page 1.
                        curriculumList = response.body().getCourse_list();
                        int size = curriculumList.size();
                        if (size <= 0) {
                            // Clearing the adapter makes toCurriculum return at once while no
                            // courses are listed.
                            chooseCurriculumAdapter = null;
                            noResultCurriculumLL.setVisibility(View.VISIBLE);
                            curriculumListView.setVisibility(View.GONE);
                        } else {
                            noResultCurriculumLL.setVisibility(View.GONE);
                            curriculumListView.setVisibility(View.VISIBLE);
                            // Fewer than 20 courses means there is no further page, so pull-up
                            // stays off; 20 or more enables it, and the next page requested is 2.
                            if (size < 20) {
                                curriculumListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                curriculumListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            chooseCurriculumAdapter = new ChooseCurriculumAdapter(getActivity(), curriculumList);
                            curriculumListView.setAdapter(chooseCurriculumAdapter);

                            curriculumPage = 2;

                        }
                        // Shown on both the empty and the non-empty branch; an error leaves the
                        // popup as it was.
                        toCurriculumPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onError(Response<CurriculumListBean> response) {
                        super.onError(response);
                        curriculumListView.onRefreshComplete();
                        // The no-result view appears on error only while no non-empty page has
                        // loaded; after one, curriculumPage stays at 2 or more and later errors
                        // keep the current list.
                        if (curriculumPage < 2) {
                            noResultCurriculumLL.setVisibility(View.VISIBLE);
                            curriculumListView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fetches curriculumPage and appends it to curriculumList. Pull-up is enabled only on the
     * branch that also creates chooseCurriculumAdapter, and an empty reload hides the list, so the
     * adapter notified here exists.
     */
    private void getCurriculumMore() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("api_type", OkUtil.ADD_COURSE_LIST);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        httpParams.put("res_id",datas.get(chooseMoreItem).getId());
                        httpParams.put("page", curriculumPage);
                    }
                },
                new JsonCallback<CurriculumListBean>() {
                    @Override
                    public void onSuccess(Response<CurriculumListBean> response) {
                        curriculumListView.onRefreshComplete();
                        curriculumList.addAll(response.body().getCourse_list());
                        // A short page of under 20 turns pull-up off; curriculumPage still
                        // advances.
                        if (response.body().getCourse_list().size()<20){
                            curriculumListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            curriculumListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        chooseCurriculumAdapter.notifyDataSetChanged();
                        // Incremented only on success, so a failed pull-up asks for the same page
                        // again.
                        curriculumPage++;
                    }

                    @Override
                    public void onError(Response<CurriculumListBean> response) {
                        super.onError(response);
                        curriculumListView.onRefreshComplete();
                    }
                });
    }


    //将当前资源移入所选课程
    private void toCurriculum() {
        // The adapter exists only while the latest course list loaded is non-empty. Otherwise,
        // Confirm does nothing.
        if (chooseCurriculumAdapter == null){
            return;
        }
        // A choosePos of -1 means no row has been tapped; otherwise it indexes curriculumList, as
        // set by the row click.
        if (chooseCurriculumAdapter.choosePos == -1){
            displayToastShort("请选择");
            return;
        }
        showLoadingDialog();
        // Sends the chosen row's resource id and the chosen course id. On success it reloads the
        // resource list and closes the popup; on failure the popup stays open.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("api_type", OkUtil.PUSH_TO_COURSE);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        httpParams.put("res_id",datas.get(chooseMoreItem).getId());
                        httpParams.put("course_id",curriculumList.get(chooseCurriculumAdapter.choosePos).getCourse_id());
                    }
                },
                new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        displayToastShort("移入成功");
                        getCorse(chooseType + "");
                        toCurriculumPopupWindow.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }


    /**
     * Reloads page 1 of the resource list for res_type type and replaces datas and the adapter;
     * every refresh path in this fragment ends here.
     */
    private void getCorse(String type) {
        OkUtil.postAnchor(type, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("api_type", OkUtil.CLASS_RESOURCE_LIST);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        httpParams.put("page", 1);
                        httpParams.put("res_type", type);
                    }
                },
                new JsonCallback<ResourceListBean>() {
                    @Override
                    public void onSuccess(Response<ResourceListBean> response) {
                        mainListView.onRefreshComplete();
                        // A null res_list leaves the list, the views and page unchanged, apart
                        // from ending the refresh animation.
                        if (response.body().getRes_list() != null) {
                            int size = response.body().getRes_list().size();
                            if (size <= 0) {
                                noResuleLinearLayout.setVisibility(View.VISIBLE);
                                mainListView.setVisibility(View.GONE);
                            } else {
                                noResuleLinearLayout.setVisibility(View.GONE);
                                mainListView.setVisibility(View.VISIBLE);
                                // Each server item is copied field by field into a new CorseBean,
                                // and datas becomes a new list, so the old adapter's list is left
                                // untouched.
                                datas = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    CorseBean data = new CorseBean();
                                    data.setId(response.body().getRes_list().get(i).getId());
                                    data.setName(response.body().getRes_list().get(i).getTitle());
                                    data.setInitTime(response.body().getRes_list().get(i).getIntime());
                                    data.setVideoType(response.body().getRes_list().get(i).getType());
                                    data.setLive_status(response.body().getRes_list().get(i).getLive_status());
                                    data.setReadings(response.body().getRes_list().get(i).getReadings());
                                    data.setNeedpay(response.body().getRes_list().get(i).getNeedpay());
                                    data.setCover(response.body().getRes_list().get(i).getCover());
                                    data.setVideoUrl(response.body().getRes_list().get(i).getVideourl());
                                    data.setData_report_url(response.body().getRes_list().get(i).getData_report_url());
                                    data.setStatus(response.body().getRes_list().get(i).getStatus());
                                    datas.add(data);
                                }
                                // Example with 45 resources in pages of 20: page 1 returns 20, so
                                // mode is BOTH and page is 2; a pull-up returns 20 and page
                                // becomes 3; a pull-up returns 5, pull-up turns off and page
                                // becomes 4.
                                if (size < 20) {
                                    mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                // Each reload makes a new adapter and resets page to 2, so the
                                // next pull-up asks for the second page.
                                corseAdapter = new CorseAdapter(getActivity(), HomeFragment.this, datas);
                                mainListView.setAdapter(corseAdapter);
                                page = 2;
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onError(Response<ResourceListBean> response) {
                        super.onError(response);
                        mainListView.onRefreshComplete();
                        // After the first non-empty load page stays at 2 or more, so only errors
                        // before that show the no-result view; later errors keep the list on
                        // screen.
                        if (page < 2) {
                            noResuleLinearLayout.setVisibility(View.VISIBLE);
                            mainListView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Appends the next page for type to datas and notifies the existing adapter. Pull-up is
     * enabled only after getCorse has created corseAdapter on a non-empty load.
     */
    private void getCorseMoreNoLoading(String type) {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("api_type", "class_resource_list");
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        httpParams.put("page", page);
                        httpParams.put("res_type", type);
                    }
                },
                new JsonCallback<ResourceListBean>() {
                    @Override
                    public void onSuccess(Response<ResourceListBean> response) {
                        mainListView.onRefreshComplete();
                        // As in getCorse, a null res_list returns without changing the list.
                        if (response.body().getRes_list() == null) {
                            return;
                        }
                        int size = response.body().getRes_list().size();
                        for (int i = 0; i < size; i++) {
                            CorseBean data = new CorseBean();
                            data.setId(response.body().getRes_list().get(i).getId());
                            data.setName(response.body().getRes_list().get(i).getTitle());
                            data.setInitTime(response.body().getRes_list().get(i).getIntime());
                            data.setVideoType(response.body().getRes_list().get(i).getType());
                            data.setLive_status(response.body().getRes_list().get(i).getLive_status());
                            data.setReadings(response.body().getRes_list().get(i).getReadings());
                            data.setNeedpay(response.body().getRes_list().get(i).getNeedpay());
                            data.setCover(response.body().getRes_list().get(i).getCover());
                            data.setVideoUrl(response.body().getRes_list().get(i).getVideourl());
                            data.setData_report_url(response.body().getRes_list().get(i).getData_report_url());
                            data.setStatus(response.body().getRes_list().get(i).getStatus());
                            datas.add(data);
                        }
                        if (size < 20) {
                            mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        corseAdapter.notifyDataSetChanged();
                        // Incremented only after a successful append, so a failed pull-up retries
                        // the same page.
                        page++;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onError(Response<ResourceListBean> response) {
                        super.onError(response);
                        mainListView.onRefreshComplete();
                    }
                });
    }


    /**
     * Picks the action list by the row's status: "1", "5" and "6" get all five actions, including
     * type 2, and any other status gets the four without it. The adapter is rebuilt each time
     * because the list can differ between rows, and then the row index is stored for the item
     * handlers.
     */
    public void showMorePopuwindow(String status, int chooseItem) {
        if ("1".equals(status) || "6".equals(status) || "5".equals(status)) {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mpDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        } else {
            homeMoreAdapter = new HomeMoreAdapter(getActivity(), mplDatas);
            MoreMainGridView.setAdapter(homeMoreAdapter);
        }
        chooseMoreItem = chooseItem;
        morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // One handler for this screen's buttons and all three popups' buttons, chosen by view id.
        switch (view.getId()) {
            case R.id.tv_finish_choose_popuwindow:
                // Commits the highlighted cell as the filter, reloads, and updates the label.
                // Example: picking the fourth cell gives chooseType 3, getCorse("3") and the label
                // from typeDatas.get(3).
                chooseType = chooseTypeAdapter.chooseType;
                getCorse(chooseType + "");
                choosePopupWindow.dismiss();
                chooseTextView.setText(typeDatas.get(chooseType).getName());
                break;
            case R.id.ll_other_choose_popuwindow:
                choosePopupWindow.dismiss();
                break;
            case R.id.ll_choose_home_fragment:
                // Opens the filter popup below the top line and marks the label and arrow as
                // active; the dismiss listener undoes this.
                MyUtil.showAsDropDown(choosePopupWindow, topLineLinearLayout, 0, 0);
                chooseTextView.setTextAppearance(mContext, R.style.TextSkinStyle);
                chooseImageView.setImageResource(R.drawable.home_nav_btn_filter_s);

                break;
            case R.id.tv_cancle_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            case R.id.ll_other_more_popuwindow:
                morePopupWindow.dismiss();
                break;
            // The tip in the no-result view reloads with the current filter.
            case R.id.tvTips:
                getCorse(chooseType + "");
                break;
            case R.id.tv_cancle_tocurriculum_popuwindow:
                toCurriculumPopupWindow.dismiss();
                break;
            case R.id.ll_other_tocurriculum_popuwindow:
                toCurriculumPopupWindow.dismiss();
                break;
            case R.id.tv_confirm_tocurriculum_popuwindow:
                toCurriculum();
                break;
            // Tapping the empty-course text reloads page 1 of courses.
            case R.id.tv_noresulttext_tocurriculum_popuwindow:
                showLoadingDialog();
                getCurriculum();
                break;
            // Reached only on a tap, because the touch listener consumes ACTION_UP after a drag.
            case R.id.iv_touser_home_fragment:
                OkUtil.postAudience(this, new OkUtil.BasetParams() {
                            @Override
                            public void setHttpParams(HttpParams httpParams) {
                                httpParams.put("api_type", OkUtil.MASTER_MEMBER_LOGIN);
                                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                            }
                        },
                        new JsonCallback<MemberLoginBean>() {
                            @Override
                            public void onSuccess(final Response<MemberLoginBean> response) {
                                // errcode 1 stores the returned account, opens the audience web
                                // view at jump_url and finishes the host activity; 40502 shows the
                                // server's message; any other code does nothing.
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

                            @Override
                            public void onError(Response<MemberLoginBean> response) {
                                super.onError(response);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Draggable avatar button, found in initView and used by the touch listener and onClick.
     */
    private ImageView toUserIV;

    /**
     * Writes the returned account into the user store through UserBeanDB's positional constructor:
     * uuid, login name, password hash, phone and name in their slots, with the other slots null,
     * false or fixed values.
     */
    private void setUserInfo(MemberLoginBean data) {
        if (data != null && !data.equals("")) {
            UserDBUtils.upData(new UserBeanDB(
                    // 用户uuid
                    data.getRs().getUuid(),
                    null,
                    // 登录用户名
                    data.getRs().getLogin_name(),
                    // 登录密码
                    data.getRs().getLogin_pwd_md5(),
                    null,
                    null,
                    null,
                    // 手机号
                    data.getRs().getPhone(),
                    // 是否认证
                    false,
                    null,null,null,null,null,null,null,null,11,null,null,null,null,null,data.getRs().getName()
            ));
        }
    }

    /**
     * Only a RESULT_OK return for request 101 from SortActivity reloads the list; other results
     * and codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                getCorse(chooseType + "");
                break;
        }
    }

    /**
     * Refresh listener for the course list inside the move-to-course popup.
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
     * Pull-down reloads page 1 and pull-up appends the next page, both with the current
     * chooseType.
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

    /**
     * Registered in init for the two local actions; both reload the list with the current filter,
     * and a null intent or action is ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("create_live_action")) {
                    getCorse(chooseType + "");
                } else if (intent.getAction().equals("change_live_action")) {
                    getCorse(chooseType + "");
                }

            }
        }

    }


}
