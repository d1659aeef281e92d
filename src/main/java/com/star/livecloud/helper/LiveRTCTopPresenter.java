/*
 * Drives the top bar of the RTC live screen: it shows the anchor's avatar, the like count, a
 * running live clock, a network indicator fed by periodic speed samples, and a list of visitors
 * fetched from the server. The constructor binds views, loads local data and wires the exit
 * button. The activity then calls initData(DetailCorseBean) to supply the course, getData() to
 * start speed sampling and fetch visitors, startRefreshTimer() for the clock, and onDestroy() at
 * teardown. updateConnectionLost and updateConnectionRecovery toggle isNetError, which freezes the
 * clock and makes speed samples be ignored until recovery. Tapping any visitor opens a half-screen
 * popup that lists the same dataList.
 */
package com.star.livecloud.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveRTCVisitorAdapter;
import com.star.livecloud.adapter.LiveRtcUserListAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.TimeUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.net.NetWorkSpeedUtils;

public class LiveRTCTopPresenter {

    private LiveRTCActivity mContext;
    private View rootView;
    private TextView tvNetSpeed; //网速
    private TextView tvNetPoor11;  //网络差error
    private TextView tv4GStatus;  //wifi
    private LinearLayout LLwangsu;  //WSCloud状态

    private ImageView ivWifiStatus; //wifi状态图标

    private TextView tvPlayTime;
    private RoundedImageView ivUserIcon;
    private TextView tvLikerCount; //点赞数
    private ImageView ivExit;

    private RecyclerView rvVisitor;
    private CommonPopupWindow popWinUser; //观众数列表
    /**
     * Shared by the top-bar adapter and the popup adapter; only getVisitorList adds to it.
     */
    private List<LiveVisterBean> dataList = new ArrayList<>();
    private LiveRTCVisitorAdapter visitorAdapter;
    private MyBaseDialog dlg;
    /**
     * Created in startShowNetSpeed, so it stays null until getData runs; onDestroy checks for
     * that.
     */
    private NetWorkSpeedUtils netWorkSpeedUtils = null;
    private boolean isFirst = true;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetWorkSpeedUtils.UPDATE_NET_SPEED: // net speed message: "speed|status"
                    String speed = msg.obj.toString();
                    updateNetSpeed(speed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Grows in 1000 ms steps from the refresh timer, so the clock counts from the first
     * startRefreshTimer call, not from when the broadcast began on the server.
     */
    private int startTime = 0; //直播进行的时间（毫秒）
    /**
     * While true, updateNetSpeed drops every sample and the clock stops adding time, so the red
     * state set on connection loss is not overwritten.
     */
    private boolean isNetError = false;
    private DetailCorseBean courseInfo;

    /**
     * initView must run first, because initData and setListener dereference the views it finds.
     */
    public LiveRTCTopPresenter(LiveRTCActivity context, View rootView) {
        this.mContext = context;
        this.rootView = rootView;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        tvNetSpeed = rootView.findViewById(R.id.tvNetSpeed);
        tvNetPoor11 = rootView.findViewById(R.id.tvNetPoor);
        tv4GStatus = rootView.findViewById(R.id.tv4GStatus);
        LLwangsu = rootView.findViewById(R.id.flow_ll);
        ivWifiStatus = rootView.findViewById(R.id.ivWifiStatus);
        tvPlayTime = rootView.findViewById(R.id.tvPlayTime);
        ivUserIcon = rootView.findViewById(R.id.ivUserIcon);
        tvLikerCount = rootView.findViewById(R.id.tvLikerCount);
        ivExit = rootView.findViewById(R.id.ivExit);
        initRecyclerView();
    }

    private void initRecyclerView() {
        rvVisitor = rootView.findViewById(R.id.rvVisitor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvVisitor.setLayoutManager(layoutManager);
        dataList.clear();
        // The adapter keeps the dataList reference, so later addAll calls followed by
        // notifyDataSetChanged show new visitors without building a new adapter.
        visitorAdapter = new LiveRTCVisitorAdapter(dataList);
        visitorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row opens the same full list, whatever its position.
                popupUserList();
            }
        });
        rvVisitor.setAdapter(visitorAdapter);
    }

    /**
     * 更新点赞数
     */
    public void updateLikeCount(String likeCount) {
        tvLikerCount.setText(likeCount);
    }

    private void popupUserList() {
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // Half the screen, for example 1920 px gives a 960 px tall popup. It is used only when the
        // popup is first built, because later calls reuse that instance.
        final int newHeight = screenHeight / 2;
        // The popup is built lazily once. Its view callback, and so setPopupUserView with its
        // adapter, is registered only at that time.
        if (popWinUser == null) {
            popWinUser = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_visitor_list)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, newHeight)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow window) {
                            setPopupUserView(view, window);
                        }
                    })
                    .setOutsideTouchable(true).create();
        }
        popWinUser.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called back by the popup builder to wire the inflated view. The list shows the same visitors
     * as the avatars in the top bar.
     */
    private void setPopupUserView(View view, PopupWindow window) {
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWinUser.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // This adapter wraps the shared dataList, so it shows whatever getVisitorList has fetched
        // by the time the popup is built.
        LiveRtcUserListAdapter adapter = new LiveRtcUserListAdapter(dataList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * data must not be null, because getLikes is called on it. The stored course supplies res_id
     * for getVisitorList, so this should run before getData.
     */
    public void initData(DetailCorseBean data) {
        courseInfo = data;
        //更新点赞数
        updateLikeCount("" + data.getLikes());
    }

    //获取观众列表
    private void getVisitorList() {
        // If initData has not run yet, the request sends an empty res_id.
        String courseId = courseInfo == null ? "" : courseInfo.getId();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("res_id", courseId);
                // Only the first page is ever requested here.
                httpParams.put("page", 1);    //分页
            }
        }, new JsonCallback<AudienceNumberBean>() {

            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                List<LiveVisterBean> datas = response.body().getAudience_list();
                // A null or empty list leaves the shown visitors unchanged. Results are appended
                // to what dataList already holds.
                if (datas != null && !datas.isEmpty()) {
                    dataList.addAll(datas);
                    visitorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
            }
        });
    }

    private void initData() {
        // The MyUtil.WANGSU preference decides whether the flow_ll block is shown at all.
        if (MyUtil.getBooleanPreferencesW(mContext, MyUtil.WANGSU)) {
            this.LLwangsu.setVisibility(View.VISIBLE);
        } else {
            this.LLwangsu.setVisibility(View.GONE);
        }
        //主播头像
        String icon = UserDBUtils.getUserDB().getUserIcon();
        MyGlideUtil.loadByBurglarproofChain(mContext, icon, MyGlideUtil.getHeadOptions(), ivUserIcon);
    }

    /**
     * The first speed sample comes only after the 5000 ms delay in startShowNetSpeed, while the
     * visitor request goes out immediately.
     */
    public void getData() {
        startShowNetSpeed();
        getVisitorList();
    }

    /**
     * Gives the same red look as the "0" branch of updateNetSpeed, but also sets isNetError so
     * later samples cannot switch back to green before updateConnectionRecovery.
     */
    public void updateConnectionLost() {
        isNetError = true;
        tv4GStatus.setTextColor(mContext.getResources().getColor(R.color.red_normal));
        ivWifiStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_icon_wifi_failure));
        tvNetSpeed.setVisibility(View.GONE);
        tvNetPoor11.setVisibility(View.VISIBLE);
    }

    /**
     * The speed text becomes visible again with its last value until the next sample replaces it.
     */
    public void updateConnectionRecovery() {
        isNetError = false;
        tv4GStatus.setTextColor(mContext.getResources().getColor(R.color.green1));
        ivWifiStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_icon_wifi_success));
        tvNetSpeed.setVisibility(View.VISIBLE);
        tvNetPoor11.setVisibility(View.GONE);
    }

    private void setListener() {
        //直播结束
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tips = mContext.getString(R.string.list_item_live_whether_to_end);
                showExistDialog(tips);
            }
        });
    }

    private void showExistDialog(String contex) {
        // These labels are passed to MyBaseDialog as they are. The first listener ends the
        // activity and the second only closes the dialog.
        String left = "dlgConfirm";
        String right = "";
        String content = contex;

        dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, left, right, content, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit call comes before dismiss, and both are null-checked because the click
                // may arrive while the screen is closing.
                if (mContext != null) {
                    mContext.exitCurrentActivity();
                }
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
        dlg.show();
    }

    private void startShowNetSpeed() {
        int time = 5000;
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timerHandler);
        // Posted on timerHandler so that onDestroy can cancel the delayed start.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
//获取网络速度
                netWorkSpeedUtils.startShowNetSpeed();
            }
        }, time);
    }

    private void updateNetSpeed(String result) {
        // Samples that arrive during a connection error are dropped entirely, including the speed
        // text.
        if (!isNetError) {
            // Messages can still be queued after the activity starts finishing, so views are not
            // touched then.
            if (mContext.isFinishing()) {
                return;
            }
            // The message is "speed|status". For "x|0" the red branch runs and the text is hidden.
            // For "x|1" the indicator turns green and "x" is shown as the speed.
            String speed = result.split("\\|")[1];
            if (speed.equals("0")) {
                tv4GStatus.setTextColor(mContext.getResources().getColor(R.color.red_normal));
                ivWifiStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                // The visibility checks skip calls when the view is already in the wanted state.
                if (tvNetSpeed.getVisibility() != View.GONE) {
                    tvNetSpeed.setVisibility(View.GONE);
                }
                if (tvNetPoor11.getVisibility() != View.VISIBLE) {
                    tvNetPoor11.setVisibility(View.VISIBLE);
                }
            } else {
                tv4GStatus.setTextColor(mContext.getResources().getColor(R.color.green1));
                ivWifiStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_icon_wifi_success));
                tvNetSpeed.setVisibility(View.VISIBLE);
                tvNetPoor11.setVisibility(View.GONE);
                String netSpeed = result.split("\\|")[0];
                tvNetSpeed.setText(netSpeed);
                System.out.println("speed:" + netSpeed);
            }
        }
    }

    /**
     * Each call makes its own Handler and loop, and every loop adds 1000 ms per tick, so a second
     * call would double the rate. The first run is posted with no delay, so the label shows 1000
     * ms straight away.
     */
    public void startRefreshTimer() {
        Handler handler = new Handler();
        int time = 1000;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext.isFinishing()) {
                    // Not posting again is what ends the loop. removeCallbacks finds nothing
                    // pending, because this runnable is already running.
                    handler.removeCallbacks(this);
                } else {
                    // During a network error the label is still redrawn every second, but with the
                    // frozen value.
                    if (!isNetError) {
                        startTime = startTime + 1000;
                    }
                    String timeText = TimeUtils.getShowTimeCount(startTime);
                    tvPlayTime.setText(timeText);
                    handler.postDelayed(this, time);
                }
            }
        });

    }

    /**
     * Stops the speed sampler and its pending delayed start. The refresh timer ends on its own
     * through the isFinishing check.
     */
    public void onDestroy() {
        // A null token removes every queued runnable and message, so pending speed updates are
        // dropped along with the delayed start.
        timerHandler.removeCallbacksAndMessages(null);
        if (netWorkSpeedUtils != null) {
            netWorkSpeedUtils.stopShowNetSpeed();
        }
    }
}
