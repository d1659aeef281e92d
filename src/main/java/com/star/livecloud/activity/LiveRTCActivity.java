/*
 * Runs the anchor's live-room screen in two phases: a pre-start phase shown in liveBeforeLayout
 * and driven by the "Before" presenters, and a live phase shown in livePlayingLayout and driven by
 * the live presenters. isBeforeStart selects the phase, and most callbacks route by it. Before
 * start, the camera preview runs through either the push helper or the RTC engine, and
 * changePushOrRtcType tears one down before building the other. Going live goes through
 * getRtcToken: a successful token response joins the RTC channel, switches to the live phase and
 * reports the start to the server. RTC engine callbacks and the WebSocket listener methods post
 * their work with runOnUiThread (the list overload of updateChatMsg excepted) and forward it to
 * the user-list adapter or the current phase's presenters, while a WSReceiveDataThread started in
 * onCreate queues chat items until onDestroy closes it with everything else.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.RTCUserAdapter;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.RTCUserInfo;
import com.star.livecloud.bean.ReceiveConnMicInfo;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.RtcTokenInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.helper.AliPushConfigHelper;
import com.star.livecloud.helper.AliRtcConfigHelper;
import com.star.livecloud.helper.LiveRTCBodyPresenter;
import com.star.livecloud.helper.LiveRTCBodyPresenterBefore;
import com.star.livecloud.helper.LiveRTCBottomPresenter;
import com.star.livecloud.helper.LiveRTCBottomPresenterBefore;
import com.star.livecloud.helper.LiveRTCRightPresenterBefore;
import com.star.livecloud.helper.LiveRTCTopPresenter;
import com.star.livecloud.helper.LiveRTCTopPresenterBefore;
import com.star.livecloud.helper.RTCWebSocketHandler;
import com.star.livecloud.helper.RTCWebSocketHelper;
import com.star.livecloud.helper.WSReceiveDataThread;
import com.star.livecloud.listener.OnWebSocketListenerCallback;
import com.star.livecloud.myview.SimpleDialog;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.SoftInputUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.items.ChatItem;
import org.webrtc.sdk.SophonSurfaceView;

public class LiveRTCActivity extends MyBaseActivity implements OnWebSocketListenerCallback {
    /**
     * Only the Log.e call in updateRemoteDisplay uses this tag; every other diagnostic goes to
     * System.out with an "hbh" prefix.
     */
    private static final String TAG = "hbh";
    /**
     * Camera surface for push mode. showHideSurfaceView makes it visible only while mLocalView is
     * hidden, and the reverse.
     */
    public SurfaceView _CameraSurface;

    /**
     * Always the same object as this, assigned in onCreate after the content view is set;
     * anonymous callbacks reach the activity through it, and closeBefore and popExit null-check
     * it.
     */
    private LiveRTCActivity mContext;
    private View rootView;
    private RTCWebSocketHelper rtcWebSocketHelper;
    /**
     * Started in onCreate, handed out by getReceiveDataThread, fed chat items by addChatItem and
     * closed in onDestroy.
     */
    private WSReceiveDataThread receiveDataThread;
    private RTCWebSocketHandler rtcWebSocketHandler;
    /**
     * Created lazily on the first engine build and kept across later engine rebuilds; init runs
     * again every time a fresh engine is made.
     */
    private AliRtcConfigHelper rtcHelper;
    /**
     * Created lazily by initPush and reused; destroy is called whenever RTC mode takes over, on
     * pause, on the switch to the camera activity and in onDestroy.
     */
    private AliPushConfigHelper pushHelper;
    /**
     * The three "Before" presenters and rightPresenter are bound to liveBeforeLayout and built
     * only by initDataLiveBefore, so they stay null if the activity starts straight in the live
     * phase.
     */
    private LiveRTCBottomPresenterBefore bottomPresenterBefore;
    public LiveRTCTopPresenterBefore topPresenterBefore;
    private LiveRTCBodyPresenterBefore bodyPresenterBefore;
    public LiveRTCRightPresenterBefore rightPresenter;
    private RTCUserAdapter mUserListAdapter;

    /**
     * The live presenters are bound to livePlayingLayout and built only by initDataLive; they are
     * null for the whole pre-start phase, which is why every caller null-checks them.
     */
    private LiveRTCTopPresenter topPresenter;
    private LiveRTCBodyPresenter bodyPresenter;
    public LiveRTCBottomPresenter bottomPresenter;

    private DetailCorseBean courseInfo;
    private RecyclerView rvSurfaceView;

    /**
     * Backing list of mUserListAdapter, emptied in initRecyclerView before the adapter is built on
     * it.
     */
    private List<RTCUserInfo> dataList = new ArrayList<>();


    /**
     * True means landscape; set only when a course is passed in and its screen_type is "0".
     */
    private boolean screenOrientation = false;
    /**
     * Stays true when the intent carries isCreate=true; getIntentData sets it false when the extra
     * is false or missing, so the screen opens straight in the live phase.
     */
    private boolean isBeforeStart = true;// 是否是开播前

    private FrameLayout livePlayingLayout, liveBeforeLayout;

    //发起端
    public AliRtcEngine mAliRtcEngine;
    /**
     * Local camera canvas built by initLocalView around mLocalView and exposed by
     * getAliVideoCanvas.
     */
    private AliRtcEngine.AliVideoCanvas aliVideoCanvas;
    private SophonSurfaceView mLocalView;
    private static final int PERMISSION_REQ_ID = 2;
    public String QRCode = "";
    /**
     * Chooses the preview path during the pre-start phase; getIntentData sets it true for the live
     * phase, and onResumeEvent and onPauseEvent read it to rebuild or release the matching path.
     */
    public boolean isRtc = false;
    /**
     * Only the chat-item block in addChatItem synchronizes on this.
     */
    private final Object lock = new Object();

    /**
     * Set true on connection loss and reconnect attempts, false on recovery, by the engine event
     * listener.
     */
    private boolean isNetError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets courseInfo, isBeforeStart, isRtc and the requested orientation,
        // and initView and initData both branch on those values.
        getIntentData();
        rootView = getContentView();
        setContentView(rootView);
        mContext = this;

        // Resets shared state before anything reads it; initLocalView later reads
        // aliPushConfig.isMirror to pick the local mirror mode.
        AppBaseUtils.getInstance().localProductList.clear();
        AppBaseUtils.getInstance().aliPushConfig.init();
        // The receive thread has to exist before initData, because a token response in the live
        // phase calls addChatItem, which enqueues on this thread.
        initReceiveThread();
        initView();
        initData();
    }


    public WSReceiveDataThread getReceiveDataThread() {
        return receiveDataThread;
    }

    private void initReceiveThread() {
        // The thread is started first and only then flagged as started through setStart(true).
        receiveDataThread = new WSReceiveDataThread(this);
        receiveDataThread.start();
        receiveDataThread.setStart(true);
    }

    /**
     * Switches the pre-start preview path, releasing the old one before building the new one.
     * Example: with true, the push helper is destroyed, the RTC engine is built (nothing happens
     * if one already exists), mLocalView is shown, _CameraSurface is hidden, and the right
     * presenter switches to its RTC screen options. With false, the engine is closed and nulled
     * before the push helper is initialised.
     */
    public void changePushOrRtcType(boolean isRtc) {
        this.isRtc = isRtc;
        if (isRtc) {
            if (pushHelper != null) {
                pushHelper.destroy();
            }
            initRtc();
        } else {
            closeRtcEngine();
            initPush();
        }

        // showHideSurfaceView takes "is push", so the RTC flag is negated here.
        showHideSurfaceView(!isRtc);
        showHideScreenType(isRtc);
    }

    private void showHideScreenType(boolean isRtc) {
        // rightPresenter exists only after initDataLiveBefore, so in a session that starts in the
        // live phase this always returns early.
        if (rightPresenter == null) {
            return;
        }
        rightPresenter.showHideScreenType(isRtc);
    }

    public AliRtcConfigHelper getRtcHelper() {
        return rtcHelper;
    }

    private void initRtc() {
        // The RTC preview path always passes true; the live-phase start in initData passes false.
        initRTCEngineAndStartPreview(true);
    }

    public AliPushConfigHelper getPushHelper() {
        return pushHelper;
    }

    private void initPush() {
        // The helper is reused across toggles, but init runs on every call to rebuild what destroy
        // released.
        if (pushHelper == null) {
            pushHelper = new AliPushConfigHelper(this);
        }
        pushHelper.init();
    }

    /**
     * Exactly one of the two surfaces is visible after each call. In push mode the camera surface
     * is set as a media overlay so it draws above ordinary surface views.
     */
    private void showHideSurfaceView(boolean isPush) {
        if (isPush) {
            _CameraSurface.setVisibility(View.VISIBLE);
            mLocalView.setVisibility(View.GONE);
            _CameraSurface.setZOrderMediaOverlay(true);
            System.out.println("hbh--isPush");

        } else {
            _CameraSurface.setVisibility(View.GONE);
            mLocalView.setVisibility(View.VISIBLE);
            System.out.println("hbh--isRtc");
        }
    }

    public void startRefreshTimer() {
        // Nothing happens before start, because the live top presenter is created only by
        // initDataLive.
        if (topPresenter != null) {
            topPresenter.startRefreshTimer();
        }
    }

    /**
     * Pairs with onPauseEvent: during the pre-start phase it rebuilds whichever preview path isRtc
     * names; in the live phase it does nothing, so the channel is never rebuilt here.
     */
    public void onResumeEvent() {
        if (isBeforeStart) {
            changePushOrRtcType(isRtc);
        }
    }

    /**
     * Releases only the active pre-start path. Once live, nothing is released, so the RTC channel
     * keeps running.
     */
    public void onPauseEvent() {
        if (isBeforeStart) {
            if (isRtc) {//rtc
                closeRtcEngine();
            } else { //推拉流
                if (pushHelper != null) {
                    pushHelper.destroy();
                }
            }
        }
    }

    /**
     * Example: isCreate missing, screen_type "0" gives landscape, the live phase and RTC mode;
     * isCreate=true leaves courseInfo null, keeps the pre-start phase and requests portrait.
     */
    private void getIntentData() {
        boolean isCreate = getIntent().getBooleanExtra("isCreate", false);
        if (!isCreate) {
            courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
            System.out.println("hbh--courseInfo:" + courseInfo.toString());
            isBeforeStart = false;
            isRtc = true;
            if (courseInfo != null) {
                screenOrientation = "0".equals(courseInfo.getScreen_type());
            }
        }
        // The orientation is requested whatever the branch, so portrait is requested when no
        // course is given.
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private View getContentView() {
        // Inflated with no parent; onCreate then passes the view to setContentView, and only after
        // that can findViewById find its children.
        return getLayoutInflater().inflate(R.layout.activity_live_camera_rtc_selector, null);
    }

    private void initView() {
        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        mLocalView = findViewById(R.id.sf_local_view);
        // With a course the RTC surface is shown, without one the push surface is shown, which
        // matches the path initData starts.
        if (courseInfo == null) {
            showHideSurfaceView(true);
        } else {
            showHideSurfaceView(false);
        }
        livePlayingLayout = (FrameLayout) findViewById(R.id.livePlayingLayout);
        liveBeforeLayout = (FrameLayout) findViewById(R.id.liveBeforeLayout);
        // isBeforeStart is already final from getIntentData here, so the right layout shows before
        // any presenter exists.
        shiftBeforeLiveView(isBeforeStart);
        initRecyclerView();
    }


    /**
     * Turned on by joinChannel once the channel join has been issued, so remote users appear only
     * after joining.
     */
    private void showHideRvSurfaceView(boolean isVisible) {
        if (isVisible) {
            rvSurfaceView.setVisibility(View.VISIBLE);
        } else {
            rvSurfaceView.setVisibility(View.GONE);
        }
    }

    public RTCUserAdapter getUserListAdapter() {
        return mUserListAdapter;
    }

    /**
     * Vertical list of remote RTC users; entries are added, updated and removed by user id through
     * the adapter, and item clicks do nothing.
     */
    private void initRecyclerView() {
        rvSurfaceView = (RecyclerView) findViewById(R.id.rvSurfaceView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvSurfaceView.setLayoutManager(manager);
        dataList.clear();
        mUserListAdapter = new RTCUserAdapter(dataList);
        mUserListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        rvSurfaceView.setAdapter(mUserListAdapter);
    }

    /**
     * Guarded against the current value, so presenters are not rebuilt needlessly. Example: a
     * session opened in the live phase calls getRtcToken from initData, and its success calls
     * shiftBeforeLive(false), which returns at once because the phase is already live.
     */
    public void shiftBeforeLive(boolean isBeforeStart) {
        if (this.isBeforeStart == isBeforeStart) return;
        this.isBeforeStart = isBeforeStart;
        shiftBeforeLiveView(isBeforeStart);
        shiftBeforeLiveData(isBeforeStart);
    }

    // 切换开播前和开播布局
    private void shiftBeforeLiveView(boolean isBeforeStart) {
        if (isBeforeStart) {//开播前
            liveBeforeLayout.setVisibility(View.VISIBLE);
            livePlayingLayout.setVisibility(View.GONE);
        } else {
            liveBeforeLayout.setVisibility(View.GONE);
            livePlayingLayout.setVisibility(View.VISIBLE);
        }
    }

    //初始化不同场景下不同presenter的数据
    private void shiftBeforeLiveData(boolean isBeforeStart) {
        if (isBeforeStart) {
            initDataLiveBefore();
        } else {
            initDataLive();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isBeforeStart) {
            if (topPresenterBefore != null) {
                topPresenterBefore.onActivityResult(requestCode, resultCode, data);
            }
            if (bottomPresenterBefore != null) {
                bottomPresenterBefore.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (bottomPresenter != null) {
                bottomPresenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initData() {
        // The socket is opened first and needs a course id; in the pre-start phase courseInfo is
        // usually null, so no socket exists until setCourseDetail supplies one.
        initWebSocket();
        shiftBeforeLiveData(isBeforeStart);
        if (isBeforeStart) {
            changePushOrRtcType(false);
        } else {
            // The engine must exist before getRtcToken, because joinChannel returns silently while
            // mAliRtcEngine is null.
            initRTCEngineAndStartPreview(false);
        }
        if (!isBeforeStart && courseInfo != null)
            getRtcToken(courseInfo.getId());
    }

    private void initWebSocket() {
        // Without a course this does nothing. The message handler is bound to the live layout
        // whatever the current phase.
        if (courseInfo != null) {
            rtcWebSocketHelper = new RTCWebSocketHelper(this, courseInfo.getId());
            rtcWebSocketHandler = new RTCWebSocketHandler(this, livePlayingLayout);
            rtcWebSocketHelper.setWebSocketMsgListener(new RTCWebSocketHelper.OnWebSocketReceiveListener() {
                @Override
                public void receiveMsg(String content) {
                    if (rtcWebSocketHandler != null) {
                        rtcWebSocketHandler.handleMsg(content);
                    }
                }
            });
        }
    }

    /**
     * The bottom and right presenters receive courseInfo, which may still be null in this phase;
     * the three data loads run after all presenters are built.
     */
    private void initDataLiveBefore() {
        topPresenterBefore = new LiveRTCTopPresenterBefore(this, liveBeforeLayout);
        bodyPresenterBefore = new LiveRTCBodyPresenterBefore(this, liveBeforeLayout);
        bottomPresenterBefore = new LiveRTCBottomPresenterBefore(this, liveBeforeLayout);
        bottomPresenterBefore.initData(courseInfo);
        rightPresenter = new LiveRTCRightPresenterBefore(this, liveBeforeLayout);
        rightPresenter.initData(courseInfo);

        topPresenterBefore.getData();
        bodyPresenterBefore.getData();
        bottomPresenterBefore.getData();

    }

    /**
     * Stores the course and opens its WebSocket now that an id exists; initData could not do that
     * while the course was null.
     */
    public void setCourseDetail(DetailCorseBean courseInfo) {
        this.courseInfo = courseInfo;
        this.initWebSocket();
    }

    public DetailCorseBean getCourseInfo() {
        return courseInfo;
    }

    /**
     * Each live presenter gets the course before any of them loads data, and the loads run top,
     * body, bottom.
     */
    private void initDataLive() {
        topPresenter = new LiveRTCTopPresenter(this, livePlayingLayout);
        topPresenter.initData(courseInfo);
        bodyPresenter = new LiveRTCBodyPresenter(this, livePlayingLayout);
        bodyPresenter.initData(courseInfo);
        bottomPresenter = new LiveRTCBottomPresenter(this, livePlayingLayout);
        bottomPresenter.initData(courseInfo);
        topPresenter.getData();
        bodyPresenter.getData();
        bottomPresenter.getData();
    }


    public AliRtcEngine getAliRtcEngine() {
        return mAliRtcEngine;
    }

    public RTCWebSocketHelper getRtcWebSocketHelper() {
        return rtcWebSocketHelper;
    }

    /**
     * No-op before start; the connection-mic popup belongs to the live bottom presenter.
     */
    public void showPopConnMic() {
        if (bottomPresenter != null) {
            bottomPresenter.showPopConnMic();
        }
    }

    /**
     * Ends the broadcast: closes the engine, reports play_type 0 to the server, opens the end
     * screen with the course and finishes. The two orientation calls always leave portrait
     * requested; for landscape the first call requests landscape and the second replaces it with
     * portrait.
     */
    public void exitCurrentActivity() {
        closeRtcEngine();
        setLive(0);
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (screenOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(this, LiveCameraEndActivity.class);
        intent.putExtra("info", courseInfo);
        startActivity(intent);

        finish();
    }


    /**
     * 关闭直播间
     */
    private void setLive(final int livePlay) {
        final String liveId = courseInfo != null ? courseInfo.getId() : "";
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.LIVE);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("live_id", liveId);
                params.put("play_type", String.valueOf(livePlay));
                params.put("is_record", "1");
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getString(R.string.activity_live_camera_living_end));
                Intent intent = new Intent("change_live_action");
                LocalBroadcastManager.getInstance(LiveRTCActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }


    /**
     * Shows a loading dialog that onFinish always hides. errcode 1 means success: join the channel
     * with the returned token, switch to the live phase, then report the start. The server message
     * goes to the chat in both cases, but addChatItem drops it while still before start, so a
     * failed request from the pre-start phase shows only toasts.
     */
    public void getRtcToken(String channelId) {
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // Parameter errors are printed and swallowed, so the request is still sent with
                // whatever was put.
                try {
                    params.put(OkUtil.API_TYPE, OkUtil.GET_LIVELINK_TOKEN);
                    params.put("res_id", channelId);
                    params.put("join_type", 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new JsonCallback<ServerDataResult<RtcTokenInfo>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }

            @Override
            public void onSuccess(Response<ServerDataResult<RtcTokenInfo>> response) {
                Toast.makeText(mContext, "" + response.body().msg, Toast.LENGTH_SHORT).show();
                System.out.println("hbh---onSuccess:" + response.body().toString());
                if (response.body().errcode == 1) {
                    // The join comes before shiftBeforeLive, so the engine starts joining while
                    // the live presenters are being built.
                    mContext.joinChannel(response.body().data, channelId);
                    mContext.shiftBeforeLive(false);

                    notifyServerStartLive();
                } else {
                    Toast.makeText(mContext, "获取token失败", Toast.LENGTH_SHORT).show();
                }
                // On success this runs after the phase switch, so isBeforeStart is false and the
                // live body presenter exists to receive the message.
                addChatItem(response.body().msg);

            }

            @Override
            public void onError(Response<ServerDataResult<RtcTokenInfo>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Drops the message before start or before the live body presenter exists. Otherwise it builds
     * a type "100" chat item as the local user and queues it on the receive thread under the lock.
     */
    public void addChatItem(String content) {
        if (isBeforeStart) return;
        if (bodyPresenter == null) return;
        System.out.println("hbh--- synchronized (lock)--ahead3:" + content);
        synchronized (lock) {
            ChatItem ci = new ChatItem();
            ci.name = UserDBUtils.getUserDB().getName();
            ci.image = UserDBUtils.getUserDB().getUserIcon();
            ci.content = content;
            ci.type = "100";
            System.out.println("hbh--- synchronized (lock)");
            receiveDataThread.addDataListChat(ci);
        }
    }

    //推拉流切换发起端
    public void toStartCameraLive(final DetailCorseBean courseInfo) {
        FanPermissionUtils.with(mContext)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.CAMERA)
                .addPermissions(Manifest.permission.RECORD_AUDIO)
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        showLoadingDialog();
                        if (pushHelper != null) {
                            pushHelper.destroy();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Set before finish, so it is already true when onDestroy checks
                                // it.
                                toCameraActivity = true;
                                Intent intent = new Intent(mContext, LiveCameraActivity.class);
                                intent.putExtra("info", courseInfo);
                                mContext.startActivity(intent);
                                mContext.finish();
                            }
                        }, 1000);
                    }

                    @Override
                    public void permissionRequestFail(String[] permissions, String[] allPermissions, String[] deniedPermissions) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .startCheckPermission();
    }


    /**
     * 上传主播开播
     */
    private void notifyServerStartLive() {
        final String liveId = (courseInfo != null) ? courseInfo.getId() : "";
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // Example: record_status 1 or no course gives 1; any other status, for example 0,
                // gives 2.
                int isRecord = ((courseInfo == null || courseInfo.record_status == 1)) ? 1 : 2;
                params.put("api_type", OkUtil.LIVE);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("live_id", liveId);
                params.put("play_type", 1);
                params.put("is_record", isRecord);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * 获取直播间人员列表
     */
    private void getRtcOnline() {
        String channelId = courseInfo != null ? courseInfo.getId() : "";
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.GET_RTC_ONLINE);
                params.put("res_id", channelId);
            }
        }, new JsonCallback<ServerDataResult<List<ReceiveConnMicInfo>>>() {
            @Override
            public void onSuccess(Response<ServerDataResult<List<ReceiveConnMicInfo>>> response) {
                if (response.body().errcode == 1) {
                    if (bottomPresenter != null && bottomPresenter.connectMicPopWinHelper != null) {
                        List<ReceiveConnMicInfo> data = response.body().data;
                        bottomPresenter.connectMicPopWinHelper.updateRtcOnlineUser(data);
                    }
                }
            }

            @Override
            public void onError(Response<ServerDataResult<List<ReceiveConnMicInfo>>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    ///发起端相关///
    private void initRTCEngineAndStartPreview(boolean isPush) {
        // Set on every call, even when an engine already exists and the rest is skipped.
        AliRtcEngine.setH5CompatibleMode(1);
        // Setup happens only when no engine exists, so repeated calls from onResumeEvent keep the
        // current engine, listeners and preview.
        if (mAliRtcEngine == null) {
            JSONObject params = new JSONObject();
            try {
                params.put("user_specified_video_preprocess", "TRUE");
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAliRtcEngine = AliRtcEngine.getInstance(getApplicationContext());
            // Listeners are attached before preview and join, so every later callback reaches
            // mEventListener and mEngineNotify.
            mAliRtcEngine.setRtcEngineEventListener(mEventListener);
            mAliRtcEngine.setRtcEngineNotify(mEngineNotify);

            // The local canvas is bound before startPreview, so the preview renders into
            // mLocalView.
            initLocalView(isPush);
            startPreview();

            if (rtcHelper == null) {
                rtcHelper = new AliRtcConfigHelper(LiveRTCActivity.this);
            }

            rtcHelper.init();
        }


    }

    /**
     * 初始化第三方美颜
     */
    private void initThirdBeauty() {
        if (mAliRtcEngine == null) {
            return;
        }
        // 如果使用设备摄像头，使用registerTexturePreObserver接口
        mAliRtcEngine.registerTexturePreObserver("", new AliRtcEngine.AliTextureObserver() {
            @Override
            public int onTexture(String videoSource, int width, int height, int format, int texId, int rotation, long extra) {
                return 0;
            }

            @Override
            public void onTextureCreate(String videoSource, long extra) {
            }

            @Override
            public void onTextureDestroy(String videoSource) {
            }
        });
    }

    /**
     * Stops audio, camera and screen publishing, drops the texture observer, leaves, destroys and
     * nulls the engine. A null field makes repeated calls no-ops. Any exception is printed and
     * swallowed; if it is thrown before the last step, the field keeps its reference.
     */
    private void closeRtcEngine() {
        try {
            if (mAliRtcEngine != null) {
                mAliRtcEngine.configLocalAudioPublish(false);
                mAliRtcEngine.configLocalCameraPublish(false);
                mAliRtcEngine.configLocalScreenPublish(false);
                mAliRtcEngine.unRegisterTexturePreObserver("");
                mAliRtcEngine.leaveChannel();
                mAliRtcEngine.destroy();
                mAliRtcEngine = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Preview errors are printed and swallowed, so setup continues even if the camera preview
     * fails.
     */
    private void startPreview() {
        if (mAliRtcEngine == null) {
            return;
        }
        try {
            mAliRtcEngine.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AliRtcEngine.AliVideoCanvas getAliVideoCanvas() {
        return aliVideoCanvas;
    }

    /**
     * Keeps the local surface below other surface views and translucent, so the remote user
     * surfaces (set on top) and the layouts can draw over it. Mirroring follows the shared push
     * config: isMirror true enables all mirroring, false disables it.
     */
    private void initLocalView(boolean isPush) {
        mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mLocalView.setZOrderOnTop(false);
        mLocalView.setZOrderMediaOverlay(false);
        aliVideoCanvas = new AliRtcEngine.AliVideoCanvas();
        aliVideoCanvas.view = mLocalView;
        if (AppBaseUtils.getInstance().aliPushConfig.isMirror) {
            aliVideoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled;
        } else {
            aliVideoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
        }
        aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        // The canvas is registered only when an engine exists; initRTCEngineAndStartPreview calls
        // this after creating one, so it is registered there.
        if (mAliRtcEngine != null) {
            mAliRtcEngine.setLocalViewConfig(aliVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }


    }

    /**
     * Needs both an engine and a token, and otherwise returns without effect. The conference id is
     * the given channel id, while the other auth fields come from the server token. Automatic
     * publishing is off and automatic subscription is on, so publishing waits for
     * onJoinChannelResult to call publish on success. The user name from the local DB is passed as
     * the display name.
     */
    public void joinChannel(RtcTokenInfo tokenInfo, String channelId) {
        if (mAliRtcEngine == null) {
            return;
        }
        if (tokenInfo == null) {
            return;
        }

        AliRtcAuthInfo alivcAuthInfo = new AliRtcAuthInfo();
        alivcAuthInfo.setAppid(tokenInfo.appid);//服务端下发
        alivcAuthInfo.setNonce(tokenInfo.nonce);//服务端下发
        alivcAuthInfo.setGslb(tokenInfo.gslb);//服务端下发
        alivcAuthInfo.setTimestamp(tokenInfo.timestamp);//服务端下发
        alivcAuthInfo.setToken(tokenInfo.token);//服务端下发
        alivcAuthInfo.setConferenceId(channelId);
        alivcAuthInfo.setUserId(tokenInfo.userid);//服务端下发


        // 分别表示：自动发布， 自动订阅
        mAliRtcEngine.setAutoPublishSubscribe(false, true);
        String userID = UserDBUtils.getUserDB().getUserName();
        mAliRtcEngine.joinChannel(alivcAuthInfo, userID);

        // Audio and camera are marked for publishing right after the join call, so the manual
        // publish on a successful join sends both.
        mAliRtcEngine.configLocalAudioPublish(true);
        mAliRtcEngine.configLocalCameraPublish(true);
        showHideRvSurfaceView(true);
    }

    //获取当前用户的房间信息
    private void printUserInfo(String uid) {
        if (null == mAliRtcEngine) {
            System.out.println("hbh--null == mAliRtcEngine");
            return;
        }
        AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
        if (remoteUserInfo == null) {
            System.out.println("hbh--updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
            return;
        }
        System.out.println("hbh--AliRtcRemoteUserInfo:" + remoteUserInfo.toString());
    }


    //打印房间所有用户
    private void printAllUser() {
        if (null == mAliRtcEngine) {
            System.out.println("hbh--null == mAliRtcEngine");
            return;
        }
        final String[] strArray = mAliRtcEngine.getOnlineRemoteUsers();
        //拿到房间所有的用户，获取用户信息

        if (null != strArray) {
            for (int i = 0; i < strArray.length; i++) {
                System.out.println("hbh--strArray:i" + strArray[i]);

                AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(strArray[i]);

                System.out.println("hbh--AliRtcRemoteUserInfo:" + remoteUserInfo.toString());

            }
        }

    }

    private void showUser() {
        // Runs printAllUser two seconds later on the looper of the calling thread.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        printAllUser();
                    }
                },
                2000);//延迟2秒
    }

    /**
     * Binds a remote user's video tracks to surfaces and updates that user's list entry on the UI
     * thread. Camera or screen canvases are reused when they already have a view, otherwise
     * created. Example: onUnsubscribeResult passes No for both tracks, so no canvas is set, the
     * entry's camera and screen surfaces become null, isVoice becomes false and the adapter
     * refreshes that user.
     */
    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {

        printUserInfo(uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine may have been closed between the callback and this runnable, so it is
                // checked again on the UI thread.
                if (null == mAliRtcEngine) {
                    return;
                }

                AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                if (remoteUserInfo == null) {
                    Log.e(TAG, "updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }

                AliRtcEngine.AliVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();
                AliRtcEngine.AliVideoCanvas cameraCanvasNew = null;
                AliRtcEngine.AliVideoCanvas screenCanvasNew = null;
                if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    // 停止接收画面
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    // 接受摄像头画面
                    cameraCanvasNew = createCanvasIfNull(cameraCanvas);
                    mAliRtcEngine.setRemoteViewConfig(cameraCanvasNew, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    // 接受屏幕画面
                    screenCanvasNew = createCanvasIfNull(screenCanvas);
                    mAliRtcEngine.setRemoteViewConfig(screenCanvasNew, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    // 同时接受摄像头和屏幕画面
                    cameraCanvasNew = createCanvasIfNull(cameraCanvas);
                    mAliRtcEngine.setRemoteViewConfig(cameraCanvasNew, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvasNew = createCanvasIfNull(screenCanvas);
                    mAliRtcEngine.setRemoteViewConfig(screenCanvasNew, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    // Any track value outside the four handled ones leaves the entry untouched.
                    return;
                }

                System.out.println("hbh--remoteUserInfo.toString():" + remoteUserInfo.toString());
                RTCUserInfo userData = convertRemoteUserInfo(remoteUserInfo, cameraCanvasNew, screenCanvasNew);
                // Remote surfaces are raised above the local preview, which initLocalView keeps
                // off the top.
                if (userData.mCameraSurface != null) {
                    userData.mCameraSurface.setZOrderOnTop(true);
                    userData.mCameraSurface.setZOrderMediaOverlay(true);
                }
                if (userData.mScreenSurface != null) {
                    userData.mScreenSurface.setZOrderOnTop(true);
                    userData.mScreenSurface.setZOrderMediaOverlay(true);
                }
                // Only the microphone track counts as voice; every other audio track value marks
                // the user silent.
                if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                    // 开始播放远端音频流，未订阅的不会播放
                    userData.isVoice = true;
                } else {
                    // 未推送或者停止播放远端音流
                    userData.isVoice = false;
                }

                System.out.println("hbh---AliRtcEngine.AliRtcAudioTrack at:" + String.valueOf(audioTrack));
                mUserListAdapter.updateData(userData, true);
            }
        });
    }


    /**
     * Adds or refreshes an entry with the user's id and name only; its surfaces arrive later
     * through updateRemoteDisplay when tracks become available.
     */
    private void addRemoteUser(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mAliRtcEngine) {
                    return;
                }

                AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                System.out.println("hbh--addRemoteUser:" + remoteUserInfo);
                if (remoteUserInfo != null) {
                    mUserListAdapter.updateData(convertRemoteUserToUserData(remoteUserInfo), true);
                }
            }
        });
    }

    /**
     * Removal is by user id on the UI thread and does not check the engine, so it works after the
     * engine is gone.
     */
    private void removeRemoteUser(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserListAdapter.removeData(uid, true);
            }
        });
    }

    /**
     * Uses the application context and posts to the UI thread, so engine callbacks can call it
     * from any thread.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 转换RTC内部的userInfo数据结构
    private RTCUserInfo convertRemoteUserToUserData(AliRtcRemoteUserInfo remoteUserInfo) {
        String userID = remoteUserInfo.getUserID();
        RTCUserInfo retInfo = mUserListAdapter.createDataIfNull(userID);
        retInfo.mUserId = userID;
        retInfo.mUserName = remoteUserInfo.getDisplayName();
        retInfo.mIsCameraFlip = false;
        retInfo.mIsScreenFlip = false;
        return retInfo;
    }

    /**
     * A canvas is reused only when it already has a view. Otherwise a new on-top surface with
     * automatic rendering is created; its mirror mode is left at the canvas default.
     */
    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(AliRtcEngine.AliVideoCanvas videoCanvas) {
        if (videoCanvas == null || videoCanvas.view == null) {
            videoCanvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView mSurfaceView = new SophonSurfaceView(LiveRTCActivity.this);
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.setZOrderMediaOverlay(true);
            videoCanvas.view = mSurfaceView;
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
        return videoCanvas;
    }

    /**
     * Fills the user's single adapter entry from the new canvases. A null canvas gives a null
     * surface and a false flip, and a flip is true only for the fully enabled mirror mode.
     */
    private RTCUserInfo convertRemoteUserInfo(AliRtcRemoteUserInfo remoteUserInfo, AliRtcEngine.AliVideoCanvas cameraVideoCanvas, AliRtcEngine.AliVideoCanvas screenVideoCanvas) {
        String userID = remoteUserInfo.getUserID();
        RTCUserInfo userData = mUserListAdapter.createDataIfNull(userID);
        userData.mUserId = remoteUserInfo.getUserID();
        userData.mUserName = remoteUserInfo.getDisplayName();
        userData.mCameraSurface = cameraVideoCanvas != null ? cameraVideoCanvas.view : null;
        userData.mIsCameraFlip = cameraVideoCanvas != null ? cameraVideoCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : false;
        userData.mScreenSurface = screenVideoCanvas != null ? screenVideoCanvas.view : null;
        userData.mIsScreenFlip = screenVideoCanvas != null ? screenVideoCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : false;
        return userData;
    }

    // 出现以下错误码时提示退出房间
    private void processOccurError(int error) {
        switch (error) {
            case 16908812:
            case 33620229:
                noSessionExit(error);
                break;
        }
    }

    /**
     * The dialog is built on the UI thread because engine errors can arrive off it. Its OK button
     * runs onBackPressed, which closes at once before start and asks for confirmation once live.
     */
    private void noSessionExit(int error) {
        runOnUiThread(() -> new AlertDialog.Builder(LiveRTCActivity.this)
                // 设置对话框标题
                .setTitle("ErrorCode : " + error)
                // 设置显示的内容
                .setMessage("发生错误，请退出房间")
                // 添加确定按钮点击事件
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    onBackPressed();
                }).create() // 创建对话框
                .show());

    }

    /**
     * Reacts to network-state changes, the join result, subscription results and engine errors.
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
        }

        // Flags the error, then updates the live body and top presenters on the UI thread; in the
        // pre-start phase both are null and only the flag changes.
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            isNetError = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bodyPresenter != null) {
                        bodyPresenter.updateConnectionLost();
                    }
                    if (topPresenter != null) {
                        topPresenter.updateConnectionLost();
                    }
                }
            });
        }

        // Clears the error flag, restores the live presenters' state and shows the reconnect
        // toast.
        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            isNetError = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (topPresenter != null) {
                        topPresenter.updateConnectionRecovery();
                    }
                    if (bodyPresenter != null) {
                        bodyPresenter.updateConnectionRecovery();
                    }
                }
            });
            displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
        }

        // Only the live body presenter shows the retry state; the flag is set as for a lost
        // connection.
        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            isNetError = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bodyPresenter != null) {
                        bodyPresenter.updateTryToReconnect();
                    }
                }
            });
        }

        @Override
        public void onPublishResult(int result, String trackInfo) {
            super.onPublishResult(result, trackInfo);
        }

        // 加入频道的回调
        @Override
        public void onJoinChannelResult(int result) {
            System.out.println("hbh--onJoinChannelResult:" + result);
            runOnUiThread(() -> {
                if (result == 0) {
                    showToast("加入频道成功");
                    addChatItem("加入频道成功");
                    if (mAliRtcEngine != null) {
                        mAliRtcEngine.publish();
                    }
                } else {
                    showToast("加入频道失败" + " 错误码: " + result);
                    addChatItem("加入频道失败" + " 错误码: " + result);
                }
            });
            getRtcOnline();
        }

        @Override
        public void onLeaveChannelResult(int result) {
            super.onLeaveChannelResult(result);
            System.out.println("hbh---onLeaveChannelResult:" + result);
            getRtcOnline();
        }

        // Failed subscriptions are ignored; a successful one binds the subscribed tracks to
        // surfaces.
        @Override
        public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcAudioTrack audioTrack) {
            if (result == 0) {
                updateRemoteDisplay(uid, audioTrack, videoTrack);
            }
        }

        // Whatever the result, the user's surfaces and voice flag are cleared.
        @Override
        public void onUnsubscribeResult(int result, String uid) {
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }

        @Override
        public void onOccurError(int error) {
            processOccurError(error);
        }
    };


    /**
     * Reacts to remote users coming, going and changing tracks, and to music playback state.
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onBye(int code) {
            super.onBye(code);
            System.out.println("hbh---code:" + code);
        }

        @Override
        public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStatus status, int errorCode) {
            super.onAudioPlayingStateChanged(status, errorCode);
            if (isBeforeStart) {
                if (bottomPresenterBefore != null && bottomPresenterBefore.musicPopWinHelper != null) {
                    bottomPresenterBefore.musicPopWinHelper.onAudioPlayingStateChanged(status, errorCode);
                }
            } else {
                if (bottomPresenter != null && bottomPresenter.musicPopWinHelper != null) {
                    bottomPresenter.musicPopWinHelper.onAudioPlayingStateChanged(status, errorCode);
                }
            }
        }

        @Override
        //有人取消推流
        public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
            System.out.println("hbh--onRemoteUserUnPublish:" + uid);
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);

            if (!isBeforeStart) {
                if (bottomPresenter != null) {
                    bottomPresenter.receiveRemoteUserUnPublish(uid);
                }
            }
        }

        @Override
        //用户进入房间通知
        public void onRemoteUserOnLineNotify(String uid) {
            System.out.println("hbh--onRemoteUserOnLineNotify:" + uid);
            addRemoteUser(uid);
            getRtcOnline();
        }

        // Removes the entry by id, clears the bottom presenter's connection-mic state for the user
        // when live, then refreshes the online list.
        public void onRemoteUserOffLineNotify(final String uid) {
            System.out.println("hbh--onRemoteUserOffLineNotify:" + uid);
            removeRemoteUser(uid);
            if (!isBeforeStart) {
                if (bottomPresenter != null) {
                    bottomPresenter.receiveRemoteUserUnPublish(uid);
                }
            }
            getRtcOnline();
        }


        @Override
        //有人推流
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            System.out.println("hbh--onRemoteTrackAvailableNotify:" + uid);
            updateRemoteDisplay(uid, audioTrack, videoTrack);
        }
    };
    /**
     * Set only by toStartCameraLive; when true, onDestroy leaves LPAnimationManager alone.
     */
    private boolean toCameraActivity = false;
    public int live_onoff = 1;//直播间打开开关默认打开

    /////////////
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked; the keyboard is hidden when SoftInputUtils says the touch is
        // outside the focused view, and every event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isShouldHideKeyboard(v, ev)) {
                SoftInputUtils.hideKeyboard(mContext, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (isBeforeStart) {
            closeBefore();
        } else {
            popExit();
        }
    }

    /**
     * The confirming button runs exitCurrentActivity, which reports the end and opens the end
     * screen; the other button only closes the dialog.
     */
    public void popExit() {
        SimpleDialog.doubleClick(mContext, mContext.getString(R.string.list_item_live_whether_to_end), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mContext != null) {
                    mContext.exitCurrentActivity();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Finishes without a server report and without the end screen; the push helper, thread and
     * presenters are released later by onDestroy.
     */
    public void closeBefore() {
        if (mContext == null) return;
        // The engine is destroyed without leaving the channel and the field is nulled, so
        // onDestroy does not close it again.
        if (mContext.mAliRtcEngine != null) {
            mContext.mAliRtcEngine.destroy();
            mContext.mAliRtcEngine = null;
        }
        mContext.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All steps share one try block, so the first exception stops the remaining cleanup and is
        // only printed.
        try {
            if (receiveDataThread != null) {
                receiveDataThread.close();
            }
            // Safe to repeat after closeBefore or exitCurrentActivity, since both leave the engine
            // field null.
            closeRtcEngine();
            if (pushHelper != null) {
                pushHelper.destroy();
            }
            if (topPresenterBefore != null) {
                topPresenterBefore.onDestroy();
            }
            if (bodyPresenterBefore != null) {
                bodyPresenterBefore.onDestroy();
            }
            if (bottomPresenterBefore != null) {
                bottomPresenterBefore.onDestroy();
            }
            if (topPresenter != null) {
                topPresenter.onDestroy();
            }
            if (bodyPresenter != null) {
                bodyPresenter.onDestroy();
            }
            // The connection-mic popup helper is destroyed before the bottom presenter that holds
            // it.
            if (bottomPresenter != null && bottomPresenter.connectMicPopWinHelper != null) {
                bottomPresenter.connectMicPopWinHelper.destroy();
            }
            if (bottomPresenter != null) {
                bottomPresenter.onDestroy();
            }

            if (rtcWebSocketHelper != null) {
                rtcWebSocketHelper.destroy();
                rtcWebSocketHelper = null;
            }
            AppBaseUtils.getInstance().localProductList.clear();
            // Skipped when handing over to the camera activity.
            if (!toCameraActivity) {
                LPAnimationManager.release();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /////////////
    //繁衍出去的接口
    @Override
    public void receiveConnMicRequest(String uid) {
        // Connection-mic messages go only to the live bottom presenter, so each of these
        // forwarders does nothing before start.
        if (bottomPresenter != null) {
            bottomPresenter.receiveConnMicRequest(uid);
        }
    }

    @Override
    public void receiveConnMicRequestCancel(String uid) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveConnMicRequestCancel(uid);
        }
    }

    @Override
    public void receiveAgreeConnMicRequest(String uid) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveAgreeConnMicRequest(uid);
        }
    }

    @Override
    public void receiveRefuseConnMicRequest(String uid) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveRefuseConnMicRequest(uid);
        }
    }

    @Override
    public void receiveRefuseConnMicRequestReason(String uid) {
    }

    @Override
    public void receiveLiveLogin(String content) {


    }

    @Override
    public void receiveLiveLogin(LiveLoginInfo liveLoginInfo) {
        // Only this overload forwards; the String overload does nothing.
        if (bottomPresenter != null) {
            bottomPresenter.receiveLiveLogin(liveLoginInfo);
        }
    }


    @Override
    public void receiveLiveLogout(String uid) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveLiveLogout(uid);
        }
    }

    @Override
    public void receiveBanConnMic(String jsContent) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveBanConnMic(jsContent);
        }
    }

    @Override
    public void receiveInviteError(String jsContent) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveInviteError(jsContent);
        }
    }

    @Override
    public void receiveAgreeConnMicError(String jsContent) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveAgreeConnMicError(jsContent);
        }
    }

    @Override
    public void receiveAgreeConnMicSuccess(String jsContent) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveAgreeConnMicSuccess(jsContent);
        }
    }


    //繁衍出去的接口
    @Override
    public void updateChatMsg(final ChatItem item) {
        // Posted to the UI thread. Before start the message goes to the pre-start body; once live
        // it goes to the live body, and the like count is updated only when like_num is non-empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBeforeStart) {
                    if (bodyPresenterBefore != null)
                        bodyPresenterBefore.updateChatMsg(item);
                } else {
                    if (bodyPresenter != null)
                        bodyPresenter.updateChatMsg(item);
                    if (topPresenter != null && !TextUtils.isEmpty(item.like_num))
                        topPresenter.updateLikeCount("" + item.like_num);
                }
            }
        });

    }

    @Override
    public void updateChatMsg(List<ChatItem> items) {
        // Unlike the single-item version, this runs on the calling thread and is ignored before
        // start.
        if (!isBeforeStart) {
            if (bodyPresenter != null) {
                bodyPresenter.updateChatMsg(items);
            }
        }

    }

    @Override
    public void setBanStatus(final boolean isBanSuccess) {
        // Ban state goes to the bottom presenter of the current phase, on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBeforeStart) {
                    if (bottomPresenterBefore != null)
                        bottomPresenterBefore.setBanStatus(isBanSuccess);
                } else {
                    if (bottomPresenter != null)
                        bottomPresenter.setBanStatus(isBanSuccess);
                }
            }
        });

    }

    @Override
    public void setNoticeAction(final String content) {
        // Notices go to both the body and bottom presenter of the current phase.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBeforeStart) {
                    if (bodyPresenterBefore != null)
                        bodyPresenterBefore.setNoticeAction(content);
                    if (bottomPresenterBefore != null)
                        bottomPresenterBefore.setNoticeAction(content);
                } else {
                    if (bodyPresenter != null)
                        bodyPresenter.setNoticeAction(content);
                    if (bottomPresenter != null)
                        bottomPresenter.setNoticeAction(content);
                }
            }
        });
    }

    @Override
    public void exitLivePush() {
        // A server-side exit takes the full exit path: engine closed, end reported, end screen
        // opened.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitCurrentActivity();
            }
        });
    }

    @Override
    public void receiveGift(final org.json.simple.JSONObject jsContentObj) {
        // Gifts reach only the live body presenter; before start it is null and the gift is
        // dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bodyPresenter != null)
                    bodyPresenter.receiveGift(jsContentObj);
            }
        });
    }
}
