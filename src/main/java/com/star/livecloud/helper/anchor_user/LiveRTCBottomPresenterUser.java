/*
 * Runs the bottom toolbar of a co-hosting live room for a participant whose messages carry
 * link_utype 3. It covers chat, beauty levels, sharing, QR codes, the camera switch and requests
 * to join the call. The call flow is a small state machine held in connStatus, and
 * updateConnMicView turns each state into at most one visible panel. Outgoing signalling is JSON
 * sent through the activity's websocket helper, and incoming signalling arrives through the public
 * receive* methods, which the activity calls. The constructor only binds views; the toolbar
 * buttons do nothing until initData attaches their listeners, and getData loads the mini-program
 * code in the background.
 */
package com.star.livecloud.helper.anchor_user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveBanConnMicInfo;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ReceiveConnMicInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SimpleDialog;
import com.star.livecloud.utils.BitmapUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.ChatEditText;

/**
 * Holds no connection of its own: the RTC engine, the websocket helper, the login list and the
 * other party's id (connMicInfoItem.user_id) are all read from the activity on each use, so each
 * one may be null at the time of a call.
 */
public class LiveRTCBottomPresenterUser {

    /**
     * Owning activity; every engine, socket, toast and dialog call goes through it.
     */
    private AnchorConnMicLiveActivity mContext;
    private View rootView;

    /**
     * Built on the first chat tap and reused after that; etContent is assigned while this popup's
     * view is set up.
     */
    private CommonPopupWindow chatPopWin;
    private ChatEditText etContent;

    private DetailCorseBean courseInfo;
    
    private AnchorUserConnMicHelper connectMicHelper;
    /**
     * The 15-second timeout for a pending join request; it is cancelled on hang-up, on refusal and
     * in destroy.
     */
    private CountDownTimer requestTimer;

    //内测-------是否静音
    private boolean isMute = false;
    //内测-------前后摄像头
    private AliRtcEngine.AliRTCCameraType cameraType = AliRtcEngine.AliRTCCameraType.AliRTCCameraFront;
    /**
     * Join mode for the next connectMic call. It is set by the user's voice/video choice when
     * asking to join, or by the invite's join_type when invited.
     */
    private boolean isVideo = true;
    private CommonPopupWindow popupConn;
    private LinearLayout llChat;
    private LinearLayout llConnectMic;
    private LinearLayout llReverse;
    private LinearLayout llShare;
    private LinearLayout llBeauty;
    private CommonPopupWindow popWinBeauty;
    /**
     * Mini-program code bitmap cached by getMiniProgramInfo, so later QR popups show it without
     * another request.
     */
    private Bitmap miniQRcode;
    private CommonPopupWindow popWinQRCode;
    /**
     * Share URL from the course data; it is encoded as the QR image and passed to the share
     * screen, and sharing is refused while it is empty.
     */
    private String QRCode;

    /**
     * Binds views and hides the call panels only; toolbar listeners come later from initData.
     */
    public LiveRTCBottomPresenterUser(AnchorConnMicLiveActivity context, View rootView) {
        this.mContext = context;
        this.rootView = rootView;
        initView();
    }

    /**
     * Must run before the toolbar reacts to taps, because setListener is only called here; calling
     * it again replaces the listeners and reloads liveId and QRCode.
     */
    public void initData(DetailCorseBean data) {
        courseInfo = data;
        initDataLocal();
        setListener();
    }

    /**
     * With a null course, liveId and QRCode keep their previous values (null at first), which
     * makes sharing show an error toast.
     */
    private void initDataLocal() {
        if (null != courseInfo) {
            liveId = courseInfo.getId();
            QRCode = courseInfo.getShare_url();
        }
    }

    /**
     * Null views mean the result is only cached in miniQRcode for a later QR popup.
     */
    public void getData() {
        getMiniProgramInfo(null, null);
    }

    /**
     * Sent as res_id when the mini-program code is requested.
     */
    private String liveId;
    private LinearLayout llAnchorUserReceiveInvite;
    private LinearLayout llAnchorUserTalking;
    private LinearLayout llAnchorUserRequest;

    /**
     * Looks up the five toolbar buttons once; later code uses these fields and never looks them up
     * again.
     */
    private void initView() {
        llChat = rootView.findViewById(R.id.llChat);
        llConnectMic = rootView.findViewById(R.id.llConnectMic);
        llReverse = rootView.findViewById(R.id.llReverse);
        llShare = rootView.findViewById(R.id.llShare);
        llBeauty = rootView.findViewById(R.id.llBeauty);

        initRequestReceiveView();
    }

    /**
     * The three call panels share one container, and hiding all of them at the start matches the
     * initial idle state.
     */
    private void initRequestReceiveView() {
        FrameLayout requestReceiveLayout = rootView.findViewById(R.id.requestReceiveLayout);
        llAnchorUserRequest = requestReceiveLayout.findViewById(R.id.llAnchorUserRequest);
        llAnchorUserTalking = requestReceiveLayout.findViewById(R.id.llAnchorUserTalking);
        llAnchorUserReceiveInvite = requestReceiveLayout.findViewById(R.id.llAnchorUserReceiveInvite);

        llAnchorUserRequest.setVisibility(View.GONE);
        llAnchorUserTalking.setVisibility(View.GONE);
        llAnchorUserReceiveInvite.setVisibility(View.GONE);

        initRequestView();
        initReceiveView();
        initTalkingView();
    }

    /**
     * Only the hang-up button of the request panel gets a listener here.
     */
    private void initRequestView() {
        LinearLayout connectingLayout = llAnchorUserRequest.findViewById(R.id.llConnecting);
        LinearLayout requestHangupLayout = llAnchorUserRequest.findViewById(R.id.llRequestHangup);
        requestHangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel message goes out before the state is reset, so the other side hears
                // that the pending request is withdrawn.
                cancelConnMicRequest();
                connStatus = ConnectMicStatus.idle;
                updateConnMicView();
                // Stops the timeout; even if it fired, its onFinish would do nothing because the
                // state is already idle.
                try {
                    if (requestTimer != null) {
                        requestTimer.cancel();
                    }
                }
                catch (Exception e) {
                    System.out.println("hbh---ivHangup:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Maps each state to its panel: idle hides all three, and each other state shows exactly one.
     */
    private void updateConnMicView() {
        switch (connStatus) {
            case idle:
                llAnchorUserRequest.setVisibility(View.GONE);
                llAnchorUserTalking.setVisibility(View.GONE);
                llAnchorUserReceiveInvite.setVisibility(View.GONE);
                break;
            case conn_request:
                llAnchorUserRequest.setVisibility(View.VISIBLE);
                llAnchorUserTalking.setVisibility(View.GONE);
                llAnchorUserReceiveInvite.setVisibility(View.GONE);

                break;
            case talking:
                llAnchorUserRequest.setVisibility(View.GONE);
                llAnchorUserTalking.setVisibility(View.VISIBLE);
                llAnchorUserReceiveInvite.setVisibility(View.GONE);
                // Each call begins unmuted: the flag is reset and pushed to the engine and the
                // icon whenever the talking panel appears.
                isMute = false;
                ImageView ivVolume = llAnchorUserTalking.findViewById(R.id.ivVolume);
                switchMute(isMute, ivVolume);
                break;
            case receive_invite:
                llAnchorUserRequest.setVisibility(View.GONE);
                llAnchorUserTalking.setVisibility(View.GONE);
                llAnchorUserReceiveInvite.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Line of text on the invite panel, filled in when an invite arrives.
     */
    private TextView tvAnchorName;

    /**
     * Wires the accept and decline buttons of the invite panel.
     */
    private void initReceiveView() {
        tvAnchorName = llAnchorUserReceiveInvite.findViewById(R.id.tvAnchorName);
        LinearLayout receiveHangupLayout = llAnchorUserReceiveInvite.findViewById(R.id.llReceiveHangup);
        LinearLayout receiveAcceptLayout = llAnchorUserReceiveInvite.findViewById(R.id.llReceiveAccept);
        receiveAcceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is sent first, then the panel switches, then the engine joins in the
                // mode taken from the invite's join_type.
                acceptConnMicInvite();
                connStatus = ConnectMicStatus.talking;
                updateConnMicView();
                mContext.connectMic(isVideo);
            }
        });
        receiveHangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining sends the refusal and returns to idle without touching the engine.
                hangupConnMicInvite();
                connStatus = ConnectMicStatus.idle;
                updateConnMicView();
            }
        });
    }

    /**
     * Ends the call on request from the activity; it sends no socket message and does not check
     * the current state before disconnecting.
     */
    public void hangupTalkingAsToken() {
        connStatus = ConnectMicStatus.idle;
        updateConnMicView();
        mContext.disconnectMic();
    }

    /**
     * Wires the mute toggle and the confirmed hang-up of the talking panel.
     */
    private void initTalkingView() {
        ImageView ivVolume = llAnchorUserTalking.findViewById(R.id.ivVolume);
        LinearLayout llVolume = llAnchorUserTalking.findViewById(R.id.llVolume);
        LinearLayout talkingHangupLayout = llAnchorUserTalking.findViewById(R.id.llTalkingHangup);
        llVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is flipped first, and switchMute then applies the new value to the
                // engine and the icon.
                isMute = !isMute;
                switchMute(isMute, ivVolume);
            }
        });
        talkingHangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener ends the call; the second only closes the dialog.
                SimpleDialog.doubleClick(mContext, "确认挂断", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The call may already have ended while the dialog was open, for example
                        // through hangupTalkingAsToken or resetConnMic, so disconnectMic runs only
                        // if the state is still talking.
                        if (connStatus == ConnectMicStatus.talking) {
                            connStatus = ConnectMicStatus.idle;
                            updateConnMicView();
                            mContext.disconnectMic();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    //静音
    private void switchMute(boolean isMute, ImageView ivVolume) {
        // With no engine it returns early, so the icon is left as it was as well.
        try {
            if (mContext.getAliRtcEngine() == null) {
                return;
            }
            mContext.getAliRtcEngine().muteLocalMic(isMute);
            // Muted shows live_popup_icon_mute, and unmuted shows the _s variant.
            if (isMute) {
                ivVolume.setImageDrawable(mContext.getResources().getDrawable(com.star.livecloud.R.drawable.live_popup_icon_mute));
            }
            else {
                ivVolume.setImageDrawable(mContext.getResources().getDrawable(com.star.livecloud.R.drawable.live_popup_icon_mute_s));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the toolbar actions; it is called only from initData.
     */
    private void setListener() {
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChat();
            }
        });
        llBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupBeauty();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });
        //前后摄像头切换
        llReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        //连麦
        llConnectMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode choice opens only when idle, so taps during a request, an invite or a
                // call are ignored.
                if (connStatus == ConnectMicStatus.idle) {
                    popupConn();
                }
            }
        });
    }

    //聊天
    private void popupChat() {
        // The popup is built once; its view callback runs setChatView, which assigns etContent,
        // and the focus and keyboard calls below depend on that.
        if (null == chatPopWin) {
            chatPopWin = new CommonPopupWindow.Builder(mContext).setView(R.layout.popwin_live_rtc_chat)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            setChatView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        chatPopWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        etContent.requestFocus();
        MyUtil.showKeyboard(mContext, etContent);
    }

    /**
     * Builds the chat message and its send and back-key handling inside the chat popup.
     */
    private void setChatView(View view, PopupWindow popupWindow) {
        etContent = view.findViewById(R.id.etContent);
        etContent.setHint("给主播说点什么...");
        view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // Blank text or text over 100 characters is dropped quietly and left in the box;
                // for example, 101 characters sends nothing.
                if (content.trim().equals("") || content.length() > 100) {
                    return;
                }
                try {
                    // A live_say message carries the sender's identity from the local user record,
                    // the text, the socket session id and the other party's id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "live_say");
                    jsonObject.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    jsonObject.put("user_name", UserDBUtils.getUserDB().getUserName());
                    jsonObject.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                    jsonObject.put("content", content);
                    jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    jsonObject.put("equal_user_id", mContext.connMicInfoItem.user_id);
                    String jsonString = jsonObject.toString();

                    // The box is cleared only when the message was handed to the helper; with no
                    // helper, the text stays for another try.
                    if (mContext.getRtcWebSocketHelper() != null) {
                        mContext.getRtcWebSocketHelper().sendMsg(jsonString);
                        etContent.setText("");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The back key closes the popup and the keyboard, and returning true marks the event as
        // handled.
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
            @Override
            public boolean onBackPressed() {
                if (chatPopWin != null) {
                    chatPopWin.dismiss();
                }
                MyUtil.hideKeyboard(mContext);
                return true;
            }
        });
    }

    //切换前后摄像头
    private void switchCamera() {
        // cameraType only mirrors the engine's camera and is read nowhere else in this class; the
        // engine itself toggles between cameras.
        try {
            if (mContext.getAliRtcEngine() == null) {
                return;
            }
            if (cameraType == AliRtcEngine.AliRTCCameraType.AliRTCCameraFront) {
                cameraType = AliRtcEngine.AliRTCCameraType.AliRTCCameraBack;
            }
            else {
                cameraType = AliRtcEngine.AliRTCCameraType.AliRTCCameraFront;
            }
            mContext.getAliRtcEngine().switchCamera();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //连麦----申请连麦----弹出视频、语音
    private void popupConn() {
        // Mode picker for a join request, built once with a dimmed background level of 0.5.
        if (null == popupConn) {
            popupConn = new CommonPopupWindow.Builder(mContext).setView(R.layout.popwin_anchor_user_conn_mic)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            setPopupConnView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popupConn.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both buttons run the same sequence and differ only in isVideo.
     */
    private void setPopupConnView(View view, PopupWindow pw) {
        LinearLayout llVoice = view.findViewById(R.id.llVoice);
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

                // isVideo is set before sending, so the join_type sent now and the later
                // connectMic use the same mode.
                isVideo = false;
                sendConnMicRequest(isVideo);
                connStatus = ConnectMicStatus.conn_request;
                updateConnMicView();

                // Starts the timeout only after the state has become conn_request, because
                // onFinish acts only in that state.
                startRequestTimer();
            }
        });
        LinearLayout llVideo = view.findViewById(R.id.llVideo);
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

                isVideo = true;
                sendConnMicRequest(isVideo);
                connStatus = ConnectMicStatus.conn_request;
                updateConnMicView();

                startRequestTimer();
            }
        });
    }

    /**
     * Cancelling first keeps a single timer alive. It runs 15000 ms; the 1000 ms ticks are
     * ignored.
     */
    private void startRequestTimer() {
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        requestTimer = new CountDownTimer(15000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the request was accepted (talking) or refused (idle) before the timer ends,
                // nothing happens; otherwise the request is withdrawn.
                if (connStatus == ConnectMicStatus.conn_request) {
                    cancelConnMicRequest();
                    connStatus = ConnectMicStatus.idle;
                    updateConnMicView();
                }
            }
        };
        requestTimer.start();
    }

    //============================================================================================
    //===================================连麦逻辑 开始=============================================
    //============================================================================================
    private ConnectMicStatus connStatus = ConnectMicStatus.idle;

    /**
     * Stops the timer and resets the state field only; it neither updates the panels nor
     * disconnects the engine.
     */
    public void destroy() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        connStatus = ConnectMicStatus.idle;
    }

    /**
     * join_type is 2 for video and 1 for voice; for example, the voice button sends join_type 1.
     */
    private void sendConnMicRequest(boolean isVideo) {
        try {
            //直播连麦申请通知（single）(link_utype 3学员)
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "live_apply_livelink");
            jsonObject.put("master_id", mContext.connMicInfoItem.user_id);
            jsonObject.put("link_utype", 3);
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            jsonObject.put("join_type", isVideo ? 2 : 1);
            String jsonString = jsonObject.toString();

            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(jsonString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Withdraws a pending request; used by the hang-up button and by the timeout.
     */
    private void cancelConnMicRequest() {
        try {
            //取消直播连麦申请通知（single）(link_utype 3学员)
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "cancel_apply_livelink");
            jsonObject.put("master_id", mContext.connMicInfoItem.user_id);
            jsonObject.put("link_utype", 3);
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String jsonString = jsonObject.toString();

            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(jsonString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hangupTalking() {
        try {
            JSONObject jsonObject = new JSONObject();
            String jsonString = jsonObject.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(jsonString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意连麦邀请
     */
    private void acceptConnMicInvite() {
        // Tells the inviting side the invite is taken, before the panel switches to talking.
        try {
            //直播学员同意主播连麦邀请（single）(link_utype 3学员)
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "live_agree_invite");
            jsonObject.put("master_id", mContext.connMicInfoItem.user_id);
            jsonObject.put("link_utype", 3);
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String jsonString = jsonObject.toString();

            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(jsonString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝连麦邀请
     */
    private void hangupConnMicInvite() {
        // Tells the inviting side the invite is declined.
        try {
            //直播学员拒绝主播连麦邀请（single）(link_utype 3学员)
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "live_refuse_invite");
            jsonObject.put("master_id", mContext.connMicInfoItem.user_id);
            jsonObject.put("link_utype", 3);
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String jsonString = jsonObject.toString();

            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(jsonString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //主播拒绝连麦申请通知
    public void receiveRefuseConnMicRequest(String jsonString) {
        // The payload is not read; a refusal resets the panels at once and stops the timeout.
        connStatus = ConnectMicStatus.idle;
        updateConnMicView();
        if (requestTimer != null) {
            requestTimer.cancel();
        }
    }

    /**
     * The timer stops at once, but the reset and the reason toast run 500 ms later on a Handler
     * bound to the calling thread's looper.
     */
    public void receiveRefuseConnMicRequestReason(String reason) {
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connStatus = ConnectMicStatus.idle;
                updateConnMicView();
                mContext.displayToastCenter(reason);
            }
        }, 500L);
    }

    //主播同意直播学员连麦申请
    public void receiveAgreeConnMicRequest(String jsonString) {
        // Only a request that is still pending is joined. The engine joins with the mode the
        // user picked when sending the request.
        if (connStatus != ConnectMicStatus.conn_request) {
            return;
        }
        // The engine is asked to join before the state and panels switch to talking.
        mContext.connectMic(isVideo);
        connStatus = ConnectMicStatus.talking;
        updateConnMicView();
    }

    //直播学员连麦申请取消通知
    public void receiveConnMicRequestCancel(String jsonString) {
        // An empty payload is ignored; any other payload returns the panels to idle, whatever the
        // current state.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        ReceiveConnMicInfo connMicInfo = gson.fromJson(jsonString, new TypeToken<ReceiveConnMicInfo>() {
        }.getType());
        connStatus = ConnectMicStatus.idle;
        updateConnMicView();
    }

    /**
     * Resets only state and panels; a running timer is left going, and its onFinish then does
     * nothing because the state is idle.
     */
    public void resetConnMic() {
        connStatus = ConnectMicStatus.idle;
        updateConnMicView();
    }

    //直播主播邀请学员连麦通知
    public void receiveConnMicRequest(String jsonString) {
        // An empty payload is ignored; otherwise the invite panel is shown from any current state.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        connStatus = ConnectMicStatus.receive_invite;
        updateConnMicView();

        Gson gson = new Gson();
        ReceiveConnMicInfo conMicInfo = gson.fromJson(jsonString, new TypeToken<ReceiveConnMicInfo>() {
        }.getType());
        // join_type 2 means video; any other value means voice, and that mode is used if the
        // invite is accepted.
        isVideo = conMicInfo.join_type == 2;

        tvAnchorName.setText("主播邀请你通话");
    }

    /**
     * Refreshes the activity's room member list from a login payload.
     */
    public void receiveLiveLogin(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        LiveLoginInfo liveLoginInfo = gson.fromJson(jsonString, new TypeToken<LiveLoginInfo>() {
        }.getType());
        List<LiveLoginInfo.LiveLoginInfoValueData> dataList = getLoginList(liveLoginInfo.clients_list);
        // A null or empty client map leaves the activity's list as it was instead of clearing it.
        if (dataList != null && !dataList.isEmpty()) {
            //房间人数
            mContext.loginList.clear();
            mContext.loginList.addAll(dataList);
        }
    }

    /**
     * Shows or hides the join button from a live_onoff flag.
     */
    public void receiveBanConnMic(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        LiveBanConnMicInfo liveLoginInfo = gson.fromJson(jsonString, new TypeToken<LiveBanConnMicInfo>() {
        }.getType());
        // 0 hides the join button, and any other value shows it; an ongoing call or request is not
        // affected.
        if (liveLoginInfo.live_onoff == 0) {
            //禁止连麦
            llConnectMic.setVisibility(View.GONE);
        }
        else {
            llConnectMic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens the client map into a list, writing each key into its entry's client_id; for
     * example, key "a" gives one item with client_id "a". Order follows HashMap iteration, and
     * null is returned for a null or empty map.
     */
    private List<LiveLoginInfo.LiveLoginInfoValueData> getLoginList(HashMap<String, LiveLoginInfo.LiveLoginInfoValue> clients) {
        if (clients == null || clients.isEmpty()) {
            return null;
        }
        List<LiveLoginInfo.LiveLoginInfoValueData> liveList = new ArrayList<>();

        Iterator<Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue>> iterator = clients.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> client = iterator.next();
            LiveLoginInfo.LiveLoginInfoValueData liveData;
            liveData = client.getValue().live;
            liveData.client_id = client.getKey();
            liveList.add(liveData);
        }

        return liveList;
    }

    //============================================================================================
    //===================================连麦逻辑 结束=============================================
    //============================================================================================

    //美颜
    private boolean isInitBeauty = false;

    /**
     * A saved value of -1 is treated as nothing saved, and the defaults are whitening 70 and
     * smoothing 40. Levels are divided by 100, so 70 becomes 0.7. Keys are per user id.
     */
    private void initBeauty() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        int saveWhite = MyUtil.getIntPreferencesLess(mContext, "beautyWhiteUser" + UserDBUtils.getUserDB().getUserIdx());
        int white = 70;
        if (saveWhite != -1) {
            white = saveWhite;
        }
        int savePink = MyUtil.getIntPreferencesLess(mContext, "beautyBuffingUser" + UserDBUtils.getUserDB().getUserIdx());
        int pink = 40;
        if (savePink != -1) {
            pink = savePink;
        }
        AliRtcEngine.AliRtcBeautyConfig config = new AliRtcEngine.AliRtcBeautyConfig();
        config.smoothnessLevel = pink / 100f;
        config.whiteningLevel = white / 100f;
        mContext.getAliRtcEngine().setBeautyEffect(true, config);
    }

    /**
     * Without an engine nothing opens; the first opening applies the saved levels before the
     * sliders are built.
     */
    private void popupBeauty() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        if (!isInitBeauty) {
            isInitBeauty = true;
            initBeauty();
        }
        if (null == popWinBeauty) {
            popWinBeauty = new CommonPopupWindow.Builder(mContext).setView(R.layout.popwin_live_rtc_beauty)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            setPopupBeautyView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinBeauty.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the beauty sliders and reset button; both sliders share one listener.
     */
    private void setPopupBeautyView(View view, PopupWindow pw) {
        SeekBar sbMeiYan = view.findViewById(R.id.sbMeiYan);
        SeekBar sbMeiBai = view.findViewById(R.id.sbMeiBai);
        LinearLayout llResetMeiYan = view.findViewById(R.id.llResetMeiYan);
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Each change rebuilds the config from both sliders, so moving one keeps the
                    // other's level, and it saves only the slider that moved. Programmatic changes
                    // are saved too, since fromUser is not checked.
                    int id = seekBar.getId();
                    if (sbMeiYan.getId() == id) {
                        AliRtcEngine.AliRtcBeautyConfig config = new AliRtcEngine.AliRtcBeautyConfig();
                        config.smoothnessLevel = progress / 100f;
                        config.whiteningLevel = sbMeiBai.getProgress() / 100f;
                        mContext.getAliRtcEngine().setBeautyEffect(true, config);
                        MyUtil.putIntPreferences(mContext, "beautyBuffingUser" + UserDBUtils.getUserDB().getUserIdx(), progress);
                    }
                    else if (sbMeiBai.getId() == id) {
                        AliRtcEngine.AliRtcBeautyConfig config = new AliRtcEngine.AliRtcBeautyConfig();
                        config.whiteningLevel = progress / 100f;
                        config.smoothnessLevel = sbMeiYan.getProgress() / 100f;
                        mContext.getAliRtcEngine().setBeautyEffect(true, config);
                        MyUtil.putIntPreferences(mContext, "beautyWhiteUser" + UserDBUtils.getUserDB().getUserIdx(), progress);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbMeiYan.setOnSeekBarChangeListener(seekBarChangeListener);
        sbMeiBai.setOnSeekBarChangeListener(seekBarChangeListener);
        llResetMeiYan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These setProgress calls already run the listener; the explicit config below then
                // applies and saves 40 and 70 together.
                sbMeiYan.setProgress(40);
                sbMeiBai.setProgress(70);
                AliRtcEngine.AliRtcBeautyConfig config = new AliRtcEngine.AliRtcBeautyConfig();
                float white = sbMeiBai.getProgress() / 100f;
                float pink = sbMeiYan.getProgress() / 100f;
                config.whiteningLevel = white;
                config.smoothnessLevel = pink;
                mContext.getAliRtcEngine().setBeautyEffect(true, config);
                MyUtil.putIntPreferences(mContext, "beautyWhiteUser" + UserDBUtils.getUserDB().getUserIdx(), sbMeiBai.getProgress());
                MyUtil.putIntPreferences(mContext, "beautyBuffingUser" + UserDBUtils.getUserDB().getUserIdx(), sbMeiYan.getProgress());
            }
        });
        // The listener is attached before this point, so any change of progress made here goes
        // through onProgressChanged. That applies and saves the saved levels, or 40 and 70.
        int savePink = MyUtil.getIntPreferencesLess(mContext, "beautyBuffingUser" + UserDBUtils.getUserDB().getUserIdx());
        int saveWhite = MyUtil.getIntPreferencesLess(mContext, "beautyWhiteUser" + UserDBUtils.getUserDB().getUserIdx());
        sbMeiYan.setProgress(savePink != -1 ? savePink : 40);
        sbMeiBai.setProgress(saveWhite != -1 ? saveWhite : 70);
    }

    //----小程序二维码
    private void getMiniProgramInfo(final LinearLayout llXiaoChengXu, final ImageView ivMiniCode) {
        // Requests the mini-program code for liveId at width 100. Both views may be null; when
        // given, they are filled once the image is loaded.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", liveId);
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than the activity's.
                Glide.with(mContext.getApplicationContext())
                        .asBitmap()
                        .load(response.body().getPic_url())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap is cached before the optional views are updated, so a
                                // later QR popup can show it without another request.
                                miniQRcode = resource;
                                if (null != llXiaoChengXu) {
                                    llXiaoChengXu.setVisibility(View.VISIBLE);
                                }
                                if (null != ivMiniCode) {
                                    ivMiniCode.setImageBitmap(miniQRcode);
                                }
                            }
                        });
            }
        });
    }

    /**
     * QR popup, built once and opened from the share screen's result.
     */
    private void popupQRCode() {
        if (popWinQRCode == null) {
            popWinQRCode = new CommonPopupWindow.Builder(mContext).setView(R.layout.popwin_live_rtc_qr_code)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            setPopupQRCodeView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinQRCode.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the cached mini-program code, or fetches it and fills these views later; the share URL
     * is always drawn as a 500 by 500 QR image here.
     */
    private void setPopupQRCodeView(View view, PopupWindow popupWindow) {
        LinearLayout llXiaoChengXu = view.findViewById(R.id.llXiaoChengXu);
        ImageView ivMiniCode = view.findViewById(R.id.ivMiniCode);
        ImageView ivQRCode = view.findViewById(R.id.ivQRCode);

        if (null != miniQRcode) {
            llXiaoChengXu.setVisibility(View.VISIBLE);
            ivMiniCode.setImageBitmap(miniQRcode);
        }
        else {
            getMiniProgramInfo(llXiaoChengXu, ivMiniCode);
        }

        LinearLayout llQrCode = view.findViewById(R.id.llQrCode);
        llQrCode.setVisibility(View.VISIBLE);
        Bitmap QRCodeCloud = BitmapUtils.createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(QRCodeCloud);
    }

    //分享
    private void shareAction() {
        // An empty share URL stops here with a toast, before courseInfo is read.
        if (TextUtils.isEmpty(QRCode)) {
            mContext.displayToastShort(mContext.getString(R.string.lbl_url_error_to_share));
            return;
        }
        Intent mIntent = new Intent(mContext, ActionFenxiangActivity.class);
        mIntent.putExtra("sel_idx", courseInfo.getId());
        mIntent.putExtra("img_url", courseInfo.getCover());//封面
        mIntent.putExtra("title", courseInfo.getTitle());
        mIntent.putExtra("content", "");
        mIntent.putExtra("QRCode", QRCode);

        // Request code 421 is the one onActivityResult checks.
        mContext.startActivityForResult(mIntent, 421);
    }

    /**
     * Only RESULT_OK with code 421 is handled; a true showQRCode extra opens the QR popup.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 421:
                    boolean showQRCode = data.getBooleanExtra("showQRCode", false);
                    if (showQRCode) {
                        popupQRCode();
                    }

                    break;
            }
        }
    }

    /**
     * idle: nothing pending; conn_request: waiting for an answer to a request; talking: in the
     * call; receive_invite: an invite is waiting for an answer.
     */
    private enum ConnectMicStatus {
        idle, conn_request, talking, receive_invite
    }
}
