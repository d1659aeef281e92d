/*
 * Runs the viewer side of a live room: the course stream from the intent is played as a pull
 * stream, and the viewer can switch to a real-time co-mic session and back. connectMic creates the
 * RTC engine, adds the local user to the list and asks the server for a token. getRtcToken then
 * calls joinChannel, and onJoinChannelResult publishes the local tracks. disconnectMic, or the
 * engine's onBye, closes the engine and restarts the pull stream. Remote users go into the
 * right-hand list, except a user that checkAnchor matches in loginList, whose camera fills
 * anchorScreenLayout. Websocket events come back through the OnWebSocketListenerCallback methods
 * and are mostly forwarded to the top, body and bottom presenters. The null or non-null state of
 * mAliRtcEngine marks whether a session is open.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.RTCUserAnchorAdapter;
import com.star.livecloud.bean.AnchorConnMicInfo;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.RTCUserInfo;
import com.star.livecloud.bean.RtcTokenInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.helper.RTCWebSocketHelper;
import com.star.livecloud.helper.anchor_user.LiveRTCBodyPresenterUser;
import com.star.livecloud.helper.anchor_user.LiveRTCBottomPresenterUser;
import com.star.livecloud.helper.anchor_user.LiveRTCTopPresenterUser;
import com.star.livecloud.helper.anchor_user.RTCWebSocketHandlerUser;
import com.star.livecloud.listener.OnWebSocketListenerCallback;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.items.ChatItem;
import org.webrtc.sdk.SophonSurfaceView;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * RTCWebSocketHandlerUser receives this activity, so the callback methods below are how parsed
 * websocket events reach the screen and the presenters.
 */
public class AnchorConnMicLiveActivity extends MyBaseActivity implements OnWebSocketListenerCallback {

    private static final String TAG = "hbh";

    /**
     * Holds the activity itself, so anonymous callbacks can reach it where `this` would mean the
     * inner class.
     */
    private AnchorConnMicLiveActivity mContext;
    private View rootView;
    public AnchorConnMicInfo connMicInfoItem;
    private DetailCorseBean courseInfo;
    private String rtmpUrl;
    /**
     * Set to true only when the course's screen_type is "0". getIntentData still forces portrait
     * whatever its value.
     */
    private boolean screenOrientation;

    private RecyclerView rvSurfaceView;
    private RTCUserAnchorAdapter mUserListAdapter;
    /**
     * Backing list shared with mUserListAdapter. initLocalView appends the local user to it, and
     * connectMic and disconnectMic clear it, so after a direct change to it the adapter must be
     * notified.
     */
    private List<RTCUserInfo> dataList = new ArrayList<>();
    private SophonSurfaceView mLocalView;
    /**
     * Null whenever no RTC session is open. closeRtcEngine resets it to null, which is how
     * connectMic and getRtcToken know they must build a fresh engine.
     */
    public AliRtcEngine mAliRtcEngine;

    private LiveRTCTopPresenterUser topPresenter;
    private LiveRTCBodyPresenterUser bodyPresenter;
    private LiveRTCBottomPresenterUser bottomPresenter;

    private RTCWebSocketHandlerUser rtcWebSocketHandler;
    private RTCWebSocketHelper rtcWebSocketHelper;

    private GiraffePlayer player;//视频播放器
    /**
     * Records which container is visible: true for the pull-stream player, false for
     * anchorScreenLayout. shiftPlayerAndConnectView compares against it and skips a switch that is
     * already in place.
     */
    private boolean isPlayer = true;
    /**
     * Set to true when the player is created and to false when the player reports info code 3.
     */
    private boolean isLoadingPlayer = true;
    /**
     * The two containers that showHidePlayerAndConnectView swaps. Only one is visible at a time.
     */
    private RelativeLayout layoutPlayer;
    private FrameLayout anchorScreenLayout;
    /**
     * The exit confirmation dialog. While it is showing, onBackPressed does nothing, and onDestroy
     * dismisses it so the window is not left attached to a finished activity.
     */
    private MyBaseDialog dlg;
    /**
     * RTC user id that checkAnchor last matched. onRemoteUserUnPublish compares against it to know
     * when the anchor stops publishing.
     */
    private String anchorUserId = "";
    /**
     * Guards the big container: the anchor's camera surface is placed there only once until
     * connectMic, disconnectMic or the anchor's unpublish resets this flag.
     */
    private boolean isAddAnchorView = false;
    /**
     * True after onConnectionLost or onTryToReconnect, and false again after onConnectionRecovery.
     */
    private boolean isNetError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The view is built first, then the intent is read. initView must run before initData
        // because initData starts the player and builds presenters that look up their widgets in
        // rootView.
        rootView = getContentView();
        setContentView(rootView);
        getIntentData();
        initView();
        initData();
    }

    /**
     * 获取界面内容
     */
    private View getContentView() {
        // Inflated with no parent, so the same view can be passed to setContentView and also
        // shared with the presenters and the websocket handler.
        View contentView = getLayoutInflater().inflate(R.layout.activity_anchor_conn_mic_live, null);
        return contentView;
    }

    private void initView() {
        // One local surface is created for the activity's lifetime and reused by initLocalView
        // each time a video session starts.
        mLocalView = new SophonSurfaceView(this);
        anchorScreenLayout = (FrameLayout) findViewById(R.id.anchorScreenLayout);
        layoutPlayer = (RelativeLayout) findViewById(R.id.app_video_box);

        // The screen starts in player mode. showHidePlayerAndConnectView is called directly
        // because shiftPlayerAndConnectView would return early now that isPlayer is already true.
        isPlayer = true;
        //设置播放view
        showHidePlayerAndConnectView(true);
        initRecyclerView();
        // The list stays hidden until joinChannel shows it.
        showHideRvSurfaceView(false);
    }

    private void showHideRvSurfaceView(boolean show) {
        if (show) {
            rvSurfaceView.setVisibility(View.VISIBLE);
        } else {
            rvSurfaceView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        rvSurfaceView = (RecyclerView) findViewById(R.id.rvSurfaceView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvSurfaceView.setLayoutManager(layoutManager);
        dataList.clear();
        mUserListAdapter = new RTCUserAnchorAdapter(dataList);
        // Item clicks are accepted but have no effect.
        mUserListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        rvSurfaceView.setAdapter(mUserListAdapter);
    }

    private void getIntentData() {
        // Both extras may be missing. With no courseInfo, rtmpUrl stays null, so no stream plays,
        // no websocket is opened and connectMic requests no token.
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("courseInfo");
        connMicInfoItem = (AnchorConnMicInfo) getIntent().getSerializableExtra("connMicInfoItem");
        if (courseInfo != null) {
            rtmpUrl = courseInfo.getVideourl();
            screenOrientation = "0".equals(courseInfo.getScreen_type()) ? true : false;
        }
        System.out.println("hbh--play_url:" + rtmpUrl);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        System.out.println("hbh--initData:dataList.clear();");
        // Clears both lists. While loginList is empty, checkAnchor returns false for every uid, so
        // no remote user goes to the big container.
        dataList.clear();
        loginList.clear();
        // Order matters: the player starts first, then the websocket, and initDataLive last, so
        // the presenters find the player and socket already in place.
        initPlayer();
        initWebSocket();
        initDataLive();
    }

    private void initWebSocket() {
        if (courseInfo != null) {
            // The helper is keyed by the course id. Each raw message it receives goes to the
            // handler, which parses it and calls back into this activity.
            rtcWebSocketHelper = new RTCWebSocketHelper(this, courseInfo.getId());
            //websocket通信事件处理
            rtcWebSocketHandler = new RTCWebSocketHandlerUser(this, rootView);
            rtcWebSocketHelper.setWebSocketMsgListener(new RTCWebSocketHelper.OnWebSocketReceiveListener() {
                @Override
                public void receiveMsg(String message) {
                    if (rtcWebSocketHandler != null) {
                        rtcWebSocketHandler.handleMsg(message);
                    }
                }
            });
        }
    }

    /**
     * Returns null whenever no session is open, so callers must check it.
     */
    public AliRtcEngine getAliRtcEngine() {
        return mAliRtcEngine;
    }

    public RTCWebSocketHelper getRtcWebSocketHelper() {
        return rtcWebSocketHelper;
    }

    /**
     * 初始化首页数据
     */
    private void initDataLive() {
        // The three presenters share rootView and courseInfo. All three run initData before body
        // and bottom fetch their data with getData.
        topPresenter = new LiveRTCTopPresenterUser(this, rootView);
        topPresenter.initData(courseInfo);

        bodyPresenter = new LiveRTCBodyPresenterUser(this, rootView);
        bodyPresenter.initData(courseInfo);

        bottomPresenter = new LiveRTCBottomPresenterUser(this, rootView);
        bottomPresenter.initData(courseInfo);

        bodyPresenter.getData();
        bottomPresenter.getData();
    }

    private void shiftPlayerAndConnectView(boolean isShiftPlayer) {
        // Returns early when the requested mode is already shown, so anchorScreenLayout is not
        // emptied again without need.
        if (isPlayer == isShiftPlayer) {
            return;
        }
        isPlayer = isShiftPlayer;
        showHidePlayerAndConnectView(isShiftPlayer);
    }

    /**
     * Showing the player also removes every view from anchorScreenLayout. This detaches the anchor
     * surface so a later session can attach a surface there again.
     */
    private void showHidePlayerAndConnectView(boolean show) {
        if (show) {
            layoutPlayer.setVisibility(View.VISIBLE);
            anchorScreenLayout.setVisibility(View.GONE);
            anchorScreenLayout.removeAllViews();
        } else {
            layoutPlayer.setVisibility(View.GONE);
            anchorScreenLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayer() {
        isLoadingPlayer = true;
        player = new GiraffePlayer(this,false);
        player.setFullScreenOnlyV(false);
        // Completion does nothing. Only the render-start info code and errors are handled.
        player.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 3:   // 开始渲染
                        isLoadingPlayer = false;
                        break;
                    default:
                        break;

                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // A playback error only shows a toast. Playback is not retried here.
                Toast.makeText(getApplicationContext(), getResources().
                        getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
            }
        });

        // Playback starts only when the course supplied a URL. An empty or null rtmpUrl leaves the
        // player idle.
        if(!TextUtils.isEmpty(rtmpUrl)) {
            toPlayPullStream(rtmpUrl);
        }
    }

    private void toPlayPullStream(String pullUrl) {
        // When the app config's is_safetychain is "1", the stream is requested with a Referer
        // header set to safetychain_url. Any other value plays the URL without extra headers.
        AppBaseBeanDB appBaseBeanDB = APPBaseDBUtils.getAPPBaseDB();
        if("1".equals(appBaseBeanDB.getIs_safetychain())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", appBaseBeanDB.getSafetychain_url());
            player.play(pullUrl,headers);
        } else {
            System.out.println("hbh--videoURL:" + pullUrl);
            player.play(pullUrl);
        }
    }

    /**
     * 视频播放 生命周期管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: dismiss the dialog, release the player, close the RTC engine, stop the
        // body presenter, then destroy and drop the websocket helper.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        if (player != null) {
            player.onDestroy();
        }
        closeRtcEngine();
        if (bodyPresenter != null) {
            bodyPresenter.onDestroy();
        }
        if (rtcWebSocketHelper != null) {
            rtcWebSocketHelper.destroy();
            rtcWebSocketHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press while the confirmation is open is ignored. Otherwise the press
        // always asks before leaving.
        if (dlg != null && dlg.isShowing()) {
            return;
        }
        popExist();
    }

    public void popExist() {
        String content = "是否退出此房间";
        showExistDialog(content);
    }

    //退出确认
    private void showExistDialog(final String content) {
        // Confirm dismisses the dialog, returns RESULT_OK and finishes. Cancel only dismisses it.
        dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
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

    /**
     * 结束退出: the host's live has ended (or the host was frozen), so the co-host leaves the room
     * and the room list refreshes. The host's course is not touched.
     */
    public void exitCurrentActivity() {
        // Closes the engine before finishing. The closeRtcEngine call in onDestroy then finds
        // mAliRtcEngine null and does nothing.
        closeRtcEngine();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 获取rtc Token接口
     */
    private void getRtcToken(String conferenceId, boolean isVideo) {
        // The loading dialog shown here is hidden in onFinish, which runs after both success and
        // error.
        mContext.showLoadingDialog();

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                try {
                    httpParams.put(OkUtil.API_TYPE, OkUtil.GET_LIVELINK_TOKEN);
                    httpParams.put("res_id", conferenceId);
                    // join_type is 2 for a video co-mic and 1 for audio only, so it must match the
                    // isVideo passed to joinChannel.
                    httpParams.put("join_type", isVideo ? 2 : 1);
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
            public void onSuccess(final Response<ServerDataResult<RtcTokenInfo>> response) {
                // The server's msg is shown as a toast whether the request succeeded or failed.
                Toast.makeText(mContext, "" + response.body().msg, Toast.LENGTH_SHORT).show();
                System.out.println("hbh---onSuccess:" + response.body().toString());
                // Only errcode 1 proceeds to the join. If the engine was closed while the request
                // was in flight, for example by onBye, it is created again first so joinChannel
                // does not return early.
                if (1 == response.body().errcode) {
                    if (mAliRtcEngine == null) {
                        initRTCEngineAndStartPreview(isVideo);
                    }
                    mContext.joinChannel(response.body().data, conferenceId, isVideo);
                } else {
                    // Any other errcode, or a failed request in onError, makes the bottom
                    // presenter hang up the pending co-mic.
                    if (bottomPresenter != null) {
                        bottomPresenter.hangupTalkingAsToken();
                    }
                }
            }

            @Override
            public void onError(Response<ServerDataResult<RtcTokenInfo>> response) {
                super.onError(response);
                if (bottomPresenter != null) {
                    bottomPresenter.hangupTalkingAsToken();
                }
            }
        });
    }

    /**
     * 开始连麦
     */
    public void connectMic(boolean isVideo) {
        // Steps run in this order: reset the anchor flag and the list, create the engine (which
        // adds the local user), switch to anchorScreenLayout, request a token, then stop the pull
        // stream. For an audio-only call (isVideo false), the local entry has no camera surface
        // and the token request sends join_type 1.
        isAddAnchorView = false;
        dataList.clear();
        if (mAliRtcEngine == null) {
            initRTCEngineAndStartPreview(isVideo);
        }
        shiftPlayerAndConnectView(false);
        if (courseInfo != null) {
            getRtcToken(courseInfo.getId(), isVideo);
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 断开连麦
     */
    public void disconnectMic() {
        // Reverses connectMic: leaves and destroys the engine, shows the player again and restarts
        // the course stream.
        closeRtcEngine();
        shiftPlayerAndConnectView(true);
        if (player != null) {
            toPlayPullStream(rtmpUrl);
        }
        dataList.clear();
        // The adapter shares dataList, so it is told about the clear at once. Otherwise stale
        // surfaces would stay bound.
        mUserListAdapter.notifyDataSetChanged();
        isAddAnchorView = false;
    }

    private void initRTCEngineAndStartPreview(boolean isVideo) {
        // Called on every invocation, before the engine instance is fetched and configured.
        AliRtcEngine.setH5CompatibleMode(1);
        if (mAliRtcEngine == null) {
            mAliRtcEngine = AliRtcEngine.getInstance(getApplicationContext());
            // Both listener objects are attached before preview and join, so the session callbacks
            // go to mEventListener and mEngineNotify.
            mAliRtcEngine.setRtcEngineEventListener(mEventListener);
            mAliRtcEngine.setRtcEngineNotify(mEngineNotify);
            initLocalView(isVideo);
            startPreview();
        }
    }

    private void closeRtcEngine() {
        // Each step runs inside one try. An exception is only printed, and the rest of the steps
        // in the block are skipped.
        try {
            if (mAliRtcEngine != null) {
                // Stops publishing audio, camera and screen, leaves the channel and destroys the
                // engine, then sets the field to null so the next connectMic builds a new one.
                mAliRtcEngine.configLocalAudioPublish(false);
                mAliRtcEngine.configLocalCameraPublish(false);
                mAliRtcEngine.configLocalScreenPublish(false);
                mAliRtcEngine.leaveChannel();
                mAliRtcEngine.destroy();
                mAliRtcEngine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        // Does nothing without an engine. Preview failures are only printed.
        if (mAliRtcEngine == null) {
            return;
        }
        try {
            mAliRtcEngine.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLocalView(boolean isVideo) {
        // Builds the list entry for the local user. For video, the shared mLocalView becomes the
        // camera canvas, drawn translucent and on top. For audio only, an empty canvas is set with
        // track No and the entry has no camera surface.
        RTCUserInfo userData = new RTCUserInfo();
        if (isVideo) {
            mLocalView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // 设置surfaceview置顶摄像层
            mLocalView.setZOrderOnTop(true);
            // 设置一直显示的surfaceview
            mLocalView.setZOrderMediaOverlay(true);
            // 配置
            AliRtcEngine.AliVideoCanvas videoCanvas = new AliRtcEngine.AliVideoCanvas();
            // render手机本地采集的视频数据，需要传入一个surfaceview，作为render视图
            videoCanvas.view = mLocalView;
            // 配置显示模式
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
            // 给本地视频配置canvas
            if (mAliRtcEngine != null) {
                // Runs only once the engine exists, which initRTCEngineAndStartPreview guarantees
                // by calling this after getInstance.
                mAliRtcEngine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                //设置分辨率
                mAliRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_30, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            }
            userData.mCameraSurface = mLocalView;
        } else {
            userData.mCameraSurface = null;
            if (mAliRtcEngine != null) {
                mAliRtcEngine.setLocalViewConfig(new AliRtcEngine.AliVideoCanvas(), AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
            }
        }

        userData.mIsCameraFlip = false;
        userData.mIsScreenFlip = false;
        userData.mUserName = UserDBUtils.getUserDB().getUserName();
        // The list entry uses the id from the local user database. The RTC user id sent in
        // joinChannel comes from the token response instead.
        userData.mUserId = UserDBUtils.getUserDB().getUserIdx();
        // For the local entry, isVoice means an audio-only call. For remote entries,
        // updateRemoteDisplay sets it from the audio track.
        userData.isVoice = !isVideo;
        dataList.add(userData);
        mUserListAdapter.notifyDataSetChanged();
    }

    /**
     * 加入频道
     */
    public void joinChannel(RtcTokenInfo tokenResult, String conferenceId, boolean isVideo) {
        // Returns silently if the engine or the token is missing. getRtcToken creates the engine
        // just before calling here.
        if (mAliRtcEngine == null) {
            return;
        }
        if (tokenResult == null) {
            return;
        }
        AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
        aliRtcAuthInfo.setAppid(tokenResult.appid);
        aliRtcAuthInfo.setNonce(tokenResult.nonce);
        aliRtcAuthInfo.setGslb(tokenResult.gslb);
        aliRtcAuthInfo.setTimestamp(tokenResult.timestamp);
        aliRtcAuthInfo.setToken(tokenResult.token);
        aliRtcAuthInfo.setConferenceId(conferenceId);
        aliRtcAuthInfo.setUserId(tokenResult.userid);
        // Publishing is not automatic here. onJoinChannelResult calls publish() itself after a
        // successful join, with the audio and camera settings chosen just below.
        mAliRtcEngine.setAutoPublishSubscribe(false, true);
        mAliRtcEngine.joinChannel(aliRtcAuthInfo, UserDBUtils.getUserDB().getUserName());
        // Audio is published for both call types. The camera is published only for video.
        if (isVideo) {
            mAliRtcEngine.configLocalAudioPublish(true);
            mAliRtcEngine.configLocalCameraPublish(true);
        } else {
            mAliRtcEngine.configLocalAudioPublish(true);
            mAliRtcEngine.configLocalCameraPublish(false);
        }
        showHideRvSurfaceView(true);
    }

    /**
     * Shows one remote user full size. The camera surface is preferred over the screen surface,
     * and an entry with neither leaves the container empty.
     */
    private void addMainView(RTCUserInfo userData) {
        anchorScreenLayout.removeAllViews();
        if (userData.mCameraSurface != null) {
            shiftPlayerAndConnectView(false);
            // Android does not allow a view to have two parents, so the surface is first removed
            // from any FrameLayout that still holds it before being added here.
            ViewParent viewParent = userData.mCameraSurface.getParent();
            if (viewParent != null) {
                if (viewParent instanceof FrameLayout) {
                    ((FrameLayout) viewParent).removeAllViews();
                }
                anchorScreenLayout.removeAllViews();
            }
            anchorScreenLayout.addView(userData.mCameraSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (userData.mScreenSurface != null) {
            shiftPlayerAndConnectView(false);
            ViewParent viewParent = userData.mScreenSurface.getParent();
            if (viewParent != null) {
                if (viewParent instanceof FrameLayout) {
                    ((FrameLayout) viewParent).removeAllViews();
                }
                anchorScreenLayout.removeAllViews();
            }
            anchorScreenLayout.addView(userData.mScreenSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Read by checkAnchor to find the anchor. This activity itself only clears the list.
     */
    public List<LiveLoginInfo.LiveLoginInfoValueData> loginList = new ArrayList<>();

    /**
     * Linear scan: true only for an entry whose rtc_user_id equals uid and whose visitor_type is
     * 3. For example, uid "u1" against {rtc_user_id "u1", visitor_type 3} gives true, and against
     * the same entry with visitor_type 2 gives false. An empty uid always gives false.
     */
    private boolean checkAnchor(String uid) {
        if (TextUtils.isEmpty(uid)) {
            System.out.println("hbh----TextUtils.isEmpty(uid)===null");
            return false;
        }
        int size = loginList.size();
        for (int i = 0; i < size; i++) {
            LiveLoginInfo.LiveLoginInfoValueData valueData = loginList.get(i);
            if (uid.equals(valueData.rtc_user_id)
                    && (valueData.visitor_type == 3)) {
                System.out.println("hbh----主播显示在大屏，不显示在右边");
                return true;//主播显示在大屏，不显示在右边
            }
        }
        return false;
    }

    /**
     * 界面成员更新
     */
    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
        // All canvas, view and adapter work is posted to the UI thread. This method is called
        // straight from engine callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine may have been closed between posting and running, for example by
                // disconnectMic.
                if (mAliRtcEngine == null) {
                    return;
                }
                AliRtcEngine.AliVideoCanvas remoteCameraVideoCanvas = null;
                AliRtcEngine.AliVideoCanvas remoteScreenVideoCanvas = null;
                AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                if (remoteUserInfo == null) {
                    System.out.println("hbh---updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }
                // 配置界面信息
                AliRtcEngine.AliVideoCanvas cameraCanvasInfo = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvasInfo = remoteUserInfo.getScreenCanvas();

                // With no video track, no canvas is set and both stay null. The entry built below
                // then loses its surfaces; onUnsubscribeResult and onRemoteUserUnPublish use this
                // path.
                if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {

                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) { // 仅有主流
                    // Reuses the engine's existing canvas when it already has a view, so a
                    // repeated notification does not create a second surface for the same user.
                    remoteCameraVideoCanvas = createCanvasIfNull(cameraCanvasInfo);
                    mAliRtcEngine.setRemoteViewConfig(remoteCameraVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) { // 仅有辅流
                    remoteScreenVideoCanvas = createCanvasIfNull(screenCanvasInfo);
                    mAliRtcEngine.setRemoteViewConfig(remoteScreenVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) { // 主辅流都有
                    remoteCameraVideoCanvas = createCanvasIfNull(cameraCanvasInfo);
                    mAliRtcEngine.setRemoteViewConfig(remoteCameraVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                    remoteScreenVideoCanvas = createCanvasIfNull(screenCanvasInfo);
                    mAliRtcEngine.setRemoteViewConfig(remoteScreenVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    // A track value outside the four handled ones updates nothing.
                    return;
                }
                System.out.println("hbh--remoteUserInfo.toString():" + remoteUserInfo.toString());
                RTCUserInfo userData = convertRemoteUserInfo(remoteUserInfo, remoteCameraVideoCanvas, remoteScreenVideoCanvas);
                // The anchor never enters the list. The first update carrying a camera surface
                // lowers that surface's z-order, so the screen's other views can draw over it, and
                // places it in the big container. Later updates are ignored until isAddAnchorView
                // is reset.
                if (checkAnchor(uid)) {
                    anchorUserId = uid;
                    if (!isAddAnchorView && userData.mCameraSurface != null) {
                        isAddAnchorView = true;
                        userData.mCameraSurface.setZOrderOnTop(false);
                        userData.mCameraSurface.setZOrderMediaOverlay(false);
                        addMainView(userData);
                    }
                    return;//主播显示在大屏，不显示在右边
                } else {
                    // Other users' surfaces are raised to the top so they render above the
                    // full-size anchor view.
                    if (userData.mCameraSurface != null) {
                        userData.mCameraSurface.setZOrderOnTop(true);
                        userData.mCameraSurface.setZOrderMediaOverlay(true);
                    }
                    if (userData.mScreenSurface != null) {
                        userData.mScreenSurface.setZOrderOnTop(true);
                        userData.mScreenSurface.setZOrderMediaOverlay(true);
                    }
                }
                // isVoice is true only when the subscribed audio track is exactly the mic. A track
                // of No, as in unsubscribe or unpublish, gives false.
                if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                    userData.isVoice = true;
                } else {
                    userData.isVoice = false;
                }
                // Passes the entry to the adapter's updateData. Because the entry came from
                // createDataIfNull, repeated updates for the same uid reuse that entry.
                mUserListAdapter.updateData(userData, true);
            }
        });
    }

    /**
     * 添加remoteUser
     *
     * @param uid
     */
    private void addRemoteUser(final String uid) {
        // Adds a list entry that has only the id and name. Its surfaces arrive later, through
        // updateRemoteDisplay, when tracks become available or are subscribed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAliRtcEngine == null) {
                    return;
                }
                AliRtcRemoteUserInfo aliRtcRemoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                if (aliRtcRemoteUserInfo == null) {
                    return;
                }
                // The anchor is skipped here too, so it never appears in the side list.
                if (checkAnchor(uid)) {
                    return;//主播显示在大屏，不显示在右边
                }
                RTCUserInfo userData = convertRemoteUserToUserData(aliRtcRemoteUserInfo);
                mUserListAdapter.updateData(userData, true);
            }
        });
    }

    /**
     * 删除移除
     *
     * @param uid
     */
    private void removeRemoteUser(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal is keyed only by uid and does not depend on the engine still existing.
                mUserListAdapter.removeData(uid, true);
            }
        });
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 远端用户转为列表数据
     *
     * @param remoteUser
     * @return
     */
    private RTCUserInfo convertRemoteUserToUserData(AliRtcRemoteUserInfo remoteUser) {
        // Sets only the id, the name and the flip flags. Any surfaces the adapter entry already
        // holds are left as they are.
        String uid = remoteUser.getUserID();
        RTCUserInfo userData = mUserListAdapter.createDataIfNull(uid);
        userData.mUserId = uid;
        userData.mUserName = remoteUser.getDisplayName();
        userData.mIsCameraFlip = false;
        userData.mIsScreenFlip = false;
        return userData;
    }

    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(AliRtcEngine.AliVideoCanvas canvas) {
        // A new on-top surface with auto render mode is created only when there is no canvas or
        // the canvas has no view.
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView surfaceView = new SophonSurfaceView(this);
            // 设置surfaceview置顶摄像层
            surfaceView.setZOrderOnTop(true);
            // 设置一直显示的surfaceview
            surfaceView.setZOrderMediaOverlay(true);
            canvas.view = surfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
        return canvas;
    }

    /**
     * Copies both surfaces from the canvases. A null canvas gives a null surface. A flip flag is
     * true only when that canvas's mirrorMode is AllEnabled.
     */
    private RTCUserInfo convertRemoteUserInfo(AliRtcRemoteUserInfo remoteUser, AliRtcEngine.AliVideoCanvas cameraCanvas, AliRtcEngine.AliVideoCanvas screenCanvas) {
        String uid = remoteUser.getUserID();
        RTCUserInfo userData = mUserListAdapter.createDataIfNull(uid);
        userData.mUserId = remoteUser.getUserID();
        userData.mUserName = remoteUser.getDisplayName();

        userData.mCameraSurface = cameraCanvas != null ? cameraCanvas.view : null;
        userData.mIsCameraFlip = (null != cameraCanvas) && (cameraCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled);

        userData.mScreenSurface = screenCanvas != null ? screenCanvas.view : null;
        userData.mIsScreenFlip = (null != screenCanvas) && (screenCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled);
        return userData;
    }

    private void processOccurError(int error) {
        // Only these two codes lead to the exit prompt. Every other error code is ignored.
        if (error == 16908812
                || error == 33620229) {
            noSessionExit(error);
        }
    }

    private void noSessionExit(final int error) {
        // The dialog's button goes through onBackPressed, which opens the usual exit confirmation.
        // Leaving the room therefore takes a second confirmation.
        runOnUiThread(() -> new AlertDialog.Builder(AnchorConnMicLiveActivity.this)
                .setTitle("ErrorCode : " + error)
                .setMessage("发生错误，请退出房间")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    onBackPressed();
                }).create().show());
    }

    /**
     * 更新聊天消息
     *
     * @param item
     */
    @Override
    public void updateChatMsg(ChatItem item) {
        // Chat, notice and gift updates are posted to the UI thread before reaching the body
        // presenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bodyPresenter != null) {
                    bodyPresenter.updateChatMsg(item);
                }
            }
        });
    }

    @Override
    public void updateChatMsg(List<ChatItem> info) {
    }

    @Override
    public void setNoticeAction(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bodyPresenter != null) {
                    bodyPresenter.setNoticeAction(msg);
                }
            }
        });
    }

    @Override
    public void exitLivePush() {
        // A live-end event goes to exitCurrentActivity on the UI thread, which closes the engine
        // and finishes with RESULT_OK.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitCurrentActivity();
            }
        });
    }

    @Override
    public void receiveGift(JSONObject jsContentObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bodyPresenter != null) {
                    bodyPresenter.receiveGift(jsContentObj);
                }
            }
        });
    }

    @Override
    public void receiveConnMicRequest(String message) {
        // The co-mic request events are passed to the bottom presenter on the calling thread,
        // without runOnUiThread.
        if (bottomPresenter != null) {
            bottomPresenter.receiveConnMicRequest(message);
        }
    }

    @Override
    public void receiveConnMicRequestCancel(String message) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveConnMicRequestCancel(message);
        }
    }

    @Override
    public void receiveAgreeConnMicRequest(String message) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveAgreeConnMicRequest(message);
        }
    }

    @Override
    public void receiveRefuseConnMicRequest(String message) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveRefuseConnMicRequest(message);
        }
    }

    @Override
    public void receiveAgreeConnMicSuccess(String message) {

    }

    @Override
    public void receiveAgreeConnMicError(String message) {

    }


    @Override
    public void receiveInviteError(String message) {

    }

    @Override
    public void receiveLiveLogin(String message) {
        // The login message goes to both the bottom and the top presenter.
        if (bottomPresenter != null) {
            bottomPresenter.receiveLiveLogin(message);
        }
        if (topPresenter != null) {
            topPresenter.receiveLiveLogin(message);
        }
    }

    @Override
    public void receiveLiveLogout(String uuid) {
    }

    @Override
    public void setBanStatus(boolean isBan) {


    }


    @Override
    public void receiveLiveLogin(final LiveLoginInfo info) {

    }

    @Override
    public void receiveBanConnMic(String jsContentObj) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveBanConnMic(jsContentObj);
        }
    }

    @Override
    public void receiveRefuseConnMicRequestReason(String reason) {
        if (bottomPresenter != null) {
            bottomPresenter.receiveRefuseConnMicRequestReason(reason);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the bottom presenter, after the base class has handled
        // them.
        if (bottomPresenter != null) {
            bottomPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created with the activity and attached to each new engine in initRTCEngineAndStartPreview.
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {

        // Has no @Override and only calls the base implementation.
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
        }

        /**
         * 网络连接异常
         */
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // Flags the network as broken and lets the body presenter show the lost state.
            isNetError = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bodyPresenter != null) {
                        bodyPresenter.updateConnectionLost();
                    }
                }
            });
        }

        /**
         * 网络重新加入成功
         */
        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            isNetError = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bodyPresenter != null) {
                        bodyPresenter.updateConnectionRecovery();
                    }
                    // After the body presenter updates, a centered toast confirms the reconnect.
                    displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
                }
            });

        }

        /**
         * 开始尝试重新加入
         */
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

        /**
         * 本地视频发布回调
         */
        @Override
        public void onPublishResult(int result, String streamUrl) {
            super.onPublishResult(result, streamUrl);
        }

        /**
         * 加入频道回调
         *
         * @param result
         */
        public void onJoinChannelResult(final int result) {
            // On result 0 the tracks are published manually, because joinChannel turned
            // auto-publish off. Any other result shows its code in a toast.
            runOnUiThread(() -> {
                if (result == 0) {
                    showToast("加入频道成功");
                    if (mAliRtcEngine != null) {
                        mAliRtcEngine.publish();
                    }
                } else {
                    showToast("加入频道失败 错误码: " + result);
                }
            });
        }

        /**
         * 远端视频订阅回调
         *
         * @param uid        订阅用户id
         * @param result     结果码，0为成功
         * @param newTrack   订阅的视频track
         * @param audioTrack 订阅的音频track
         */
        @Override
        public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack newTrack, AliRtcEngine.AliRtcAudioTrack audioTrack) {
            // 成功后显示在屏幕上
            if (result == 0) {
                // Only a successful subscription, result 0, updates the display. Failures are
                // dropped.
                AliRtcEngine.AliRtcAudioTrack audioTrack1 = audioTrack;
                AliRtcEngine.AliRtcVideoTrack videoTrack = newTrack;
                updateRemoteDisplay(uid, audioTrack1, videoTrack);
            }
        }

        /**
         * 取消订阅回调
         *
         * @param result
         * @param uid
         */
        @Override
        public void onUnsubscribeResult(int result, String uid) {
            // An unsubscribe is treated as both tracks being gone, which clears the user's
            // surfaces through the track No path.
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }
        /**
         * 发生错误。
         *
         * @param error 发生的错误类型
         */
        @Override
        public void onOccurError(int error) {
            // Errors go to processOccurError, which acts on only two codes.
            processOccurError(error);
        }

    };

    /**
     * Created with the activity and attached to each new engine alongside mEventListener.
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {

        @Override
        public void onBye(int code) {//code 离开频道原因
            super.onBye(code);
            System.out.println("hbh---code:" + code);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disconnectMic();
                    if (bottomPresenter != null) {
                        bottomPresenter.resetConnMic();
                    }
                }
            });
        }

        @Override
        public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStatus playState, int code) {//音频播放状态改变通知
            super.onAudioPlayingStateChanged(playState, code);
        }

        @Override
        public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
            System.out.println("hbh--onRemoteUserUnPublish:" + uid);
            // The display update is posted, but the anchor flag is reset at once. For the anchor,
            // the posted update finds no camera surface and leaves the big container as it is. The
            // next camera it publishes can then replace the old view.
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
            if (!TextUtils.isEmpty(anchorUserId)
                    && anchorUserId.equals(uid)) {
                isAddAnchorView = false;
            }
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            System.out.println("hbh--onRemoteUserOnLineNotify:" + uid);
            // A user coming online gets a list entry straight away, unless it is the anchor.
            addRemoteUser(uid);
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            System.out.println("hbh--onRemoteUserOffLineNotify:" + uid);
            // Going offline removes the list entry by uid.
            removeRemoteUser(uid);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            System.out.println("hbh--onRemoteTrackAvailableNotify:" + uid);
            // A newly available track is rendered with the tracks this notification announces.
            updateRemoteDisplay(uid, audioTrack, videoTrack);
        }
    };
}
