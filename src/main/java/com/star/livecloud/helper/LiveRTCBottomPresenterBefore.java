/*
 * Drives the bottom toolbar an anchor sees before going live, and its pop-up panels. Each toolbar
 * button either opens an activity (product picker, share screen) or shows a lazily built
 * CommonPopupWindow for beauty, more settings, notice, QR code or chat. Every camera, audio and
 * beauty toggle first flips a flag in the shared AppBaseUtils aliPushConfig, then updates the
 * panel UI, then calls either the RTC helper or the push helper, depending on mContext.isRtc.
 * Notices, chat and all-mute requests are sent as JSON through the activity's RTC websocket
 * helper, and the activity reports the results back through setBanStatus and setNoticeAction.
 * initData must run before any button responds, because it is what attaches the click listeners.
 */
package com.star.livecloud.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.BitmapUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.json.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.ChatEditText;

/**
 * Owns no camera or stream of its own; all device work goes through mContext, and all toggle state
 * lives in AppBaseUtils.getInstance().aliPushConfig, so these values outlast any single pop-up.
 */
public class LiveRTCBottomPresenterBefore {
    /**
     * Tap target on the preview; its listener is attached only in setPopupMoreView, so
     * tap-to-focus works only after the More panel has been built once.
     */
    private FocusView myFocusView;
    private AliRtcEngine.AliRTCCameraType cameraType = AliRtcEngine.AliRTCCameraType.AliRTCCameraFront;
    private LinearLayout llReverse;
    private LinearLayout llRelate;
    private LinearLayout llShare;
    private LinearLayout llBeauty;
    private LinearLayout llMore;
    private LinearLayout llBottomLayout;

    private LiveRTCActivity mContext;
    private View rootView;
    private CommonPopupWindow popWinBeauty;
    private CommonPopupWindow popWinMore;
    private CommonPopupWindow popWinNotice;
    private CommonPopupWindow popWinQRCode;
    private CommonPopupWindow chatPopWin;
    private DetailCorseBean courseInfo;
    private int relateCount = 0;
    /**
     * Last tap position reported by myFocusView, kept so switchFocusSdk can pass it to
     * setCameraFocusPoint while manual focus is on.
     */
    private float pointX;
    private float pointY;
    /**
     * Stays empty when initData gets null, and is then sent as res_id in the mini program QR
     * request.
     */
    private String liveId = "";
    private static final String TAG = "hbh";
    /**
     * Cached mini program QR bitmap; once set, setPopupQRCodeView reuses it instead of fetching
     * again.
     */
    private Bitmap miniQRcode;
    private EditText inputGongGaoET;
    /**
     * Set when the More panel content is built; setBanStatus uses it to refresh the ban icon and
     * text, and skips that while it is null.
     */
    private View moreView;
    private View noticeView;
    /**
     * Created lazily on the first Music tap and then reused, so later taps reopen the same helper.
     */
    public RTCMusicPopWinHelper musicPopWinHelper;
    private RTCConnectMicPopWinHelper connectMicPopWinHelper;

    /**
     * Only looks up views here; no listener is attached until initData is called.
     */
    public LiveRTCBottomPresenterBefore(LiveRTCActivity mContext, View rootView) {
        this.mContext = mContext;
        this.rootView = rootView;
        init(rootView);
    }

    /**
     * All these ids are looked up under rootView, including focusing and llBottomLayout, so that
     * layout must contain the whole toolbar and the focus overlay.
     */
    private void init(View rootView) {
        llReverse = rootView.findViewById(R.id.llReverseBefore);
        llRelate = rootView.findViewById(R.id.llRelateBefore);
        llShare = rootView.findViewById(R.id.llShareBefore);
        llBeauty = rootView.findViewById(R.id.llBeautyBefore);
        llMore = rootView.findViewById(R.id.llMoreBefore);
        myFocusView = rootView.findViewById(R.id.focusing);
        llBottomLayout = rootView.findViewById(R.id.llBottomLayout);
    }


    /**
     * Call this once the course detail has loaded; passing null still attaches the listeners but
     * leaves liveId empty.
     */
    public void initData(DetailCorseBean data) {
        this.courseInfo = data;
        initDataLocal();
    }

    /**
     * Copies the id and count out of courseInfo before setListener wires the buttons.
     */
    private void initDataLocal() {
        if (null != courseInfo) {
            liveId = courseInfo.getId();
            relateCount = courseInfo.getMaibei_num();
        }
        setListener();
    }

    /**
     * Each call replaces the earlier listeners, so calling initData again does not stack handlers.
     */
    private void setListener() {

        llReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the SDK call, and the flash and mirror buttons read
                // it later to decide whether they are allowed.
                AppBaseUtils.getInstance().aliPushConfig.isFrontCamera = !AppBaseUtils.getInstance().aliPushConfig.isFrontCamera;                //切换前后摄像头
                // mContext.isRtc picks the engine; this same RTC-versus-push branch appears in
                // every SDK call in this class.
                if (mContext.isRtc) {
                    mContext.getRtcHelper().switchCameraSdk();
                } else {
                    mContext.getPushHelper().switchCamera();
                }

            }
        });

        llRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the product picker with live_id "0" and request code 5555;
                // onActivityResult here only handles 421, so any 5555 result is left to the
                // activity.
                Intent intent = new Intent(mContext, SelectProductsActivityV2.class);
                intent.putExtra("live_id", "0");
                mContext.startActivityForResult(intent, 5555);
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        llBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar is hidden while the panel is open and shown again by the panel's
                // dismiss listener.
                popupBeauty();
                llBottomLayout.setVisibility(View.GONE);
            }
        });
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMore();
                llBottomLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 弹出更多
     */
    private void popupMore() {
        // The window is built on the first open and reused after that; the dismiss listener is
        // added only at that first build.
        if (null == popWinMore) {
            popWinMore = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_more_before)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int l, PopupWindow popupWindow) {
                            moreView = view;
                            setPopupMoreView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
            // Brings the toolbar back, whether the panel closed by an outside touch or by a button
            // calling dismiss.
            popWinMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    llBottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        // Anchored at the bottom of rootView, with zero offsets.
        popWinMore.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Binds every control in the More panel to one shared click listener, and syncs the controls
     * with the stored flags without touching the SDK.
     */
    private void setPopupMoreView(View view, PopupWindow popupWindow) {
        LinearLayout llMusic = view.findViewById(R.id.llMusic);
        LinearLayout llLight = view.findViewById(R.id.llLight);
        LinearLayout llMute = view.findViewById(R.id.llMute);
        LinearLayout llMirror = view.findViewById(R.id.llMirror);
        LinearLayout llFocusing = view.findViewById(R.id.ll_focusing);
        ImageView iv_focusing = view.findViewById(R.id.iv_focusing);
        TextView tv_focusing = view.findViewById(R.id.tv_focusing);
        LinearLayout llAllBan = view.findViewById(R.id.llAllBan);
        LinearLayout llGongGao = view.findViewById(R.id.llGongGao);
        ImageView ivFlash = view.findViewById(R.id.iv_light_live_activity);
        ImageView ivMute = view.findViewById(R.id.iv_setmute_live_activity);
        TextView tvMute = view.findViewById(R.id.tvMute);
        TextView tvMirror = view.findViewById(R.id.tv_mirror_live_activity);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llLight:
                        // Flash is refused on the front camera: a toast is shown and the stored
                        // flag stays unchanged.
                        if (AppBaseUtils.getInstance().aliPushConfig.isFrontCamera) {
                            mContext.displayToastCenter(mContext.getString(R.string.activity_live_camera_flash_not_available_front));
                            return;
                        }
                        // Flipped first, so switchFlashLight gets the new state; for example false
                        // becomes true and the lit icon is shown.
                        AppBaseUtils.getInstance().aliPushConfig.isSplash = !AppBaseUtils.getInstance().aliPushConfig.isSplash;                       //开关闪光灯
                        switchFlashLight(ivFlash, AppBaseUtils.getInstance().aliPushConfig.isSplash);

                        break;
                    case R.id.llMute:
                        // The new mute state goes both to the icon and text and to the active
                        // engine.
                        AppBaseUtils.getInstance().aliPushConfig.isMute = !AppBaseUtils.getInstance().aliPushConfig.isMute;
                        //开关静音
                        switchMute(AppBaseUtils.getInstance().aliPushConfig.isMute, ivMute, tvMute);
                        break;
                    case R.id.llMirror:
                        // Mirroring is allowed only on the front camera; on the back camera this
                        // returns before flipping isMirror.
                        if (!AppBaseUtils.getInstance().aliPushConfig.isFrontCamera) {
                            mContext.displayToastCenter(mContext.getString(R.string.activity_live_camera_flash_not_available_behind));
                            return;
                        }
                        AppBaseUtils.getInstance().aliPushConfig.isMirror = !AppBaseUtils.getInstance().aliPushConfig.isMirror;
                        //开关镜像
                        switchMirror(AppBaseUtils.getInstance().aliPushConfig.isMirror, tvMirror);

                        break;
                    case R.id.ll_focusing:
                        // isAutoFocus is stored the other way round from what switchFocus takes:
                        // after the flip, the negated value means manual focus is on. For example,
                        // autofocus true becomes false, and switchFocus(true) turns on manual
                        // focus.
                        AppBaseUtils.getInstance().aliPushConfig.isAutoFocus = !AppBaseUtils.getInstance().aliPushConfig.isAutoFocus;
                        //切换聚焦
                        switchFocus(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus, iv_focusing, tv_focusing);
                        break;
                    case R.id.llMusic:
                        // Closes the More panel before opening music, so its dismiss listener
                        // restores the toolbar.
                        popupWindow.dismiss();
                        if (musicPopWinHelper == null) {
                            musicPopWinHelper = new RTCMusicPopWinHelper(mContext, rootView);
                        }
                        musicPopWinHelper.popupMusic();
                        break;
                    case R.id.llAllBan:
                        // The request depends on the current stored state: 1 asks to lift the mute
                        // on everyone and 0 asks to set it. ifAllBan itself changes only later,
                        // when setBanStatus is called.
                        if (AppBaseUtils.getInstance().aliPushConfig.ifAllBan) {
                            //取消全员禁言
                            setIfBanSay(1);
                        } else {
                            setIfBanSay(0);
                        }
                        break;
                    case R.id.llGongGao:
                        // Dismisses More first so only the notice window is on screen; the notice
                        // window has no dismiss listener of its own.
                        popupWindow.dismiss();
                        //开启公告
                        popupNotice();
                        break;
                }
            }
        };

        llLight.setOnClickListener(onClickListener);
        llMute.setOnClickListener(onClickListener);
        llMirror.setOnClickListener(onClickListener);
        llMusic.setOnClickListener(onClickListener);
        llAllBan.setOnClickListener(onClickListener);
        llGongGao.setOnClickListener(onClickListener);
        llFocusing.setOnClickListener(onClickListener);


        // The UI-only variants are used so that opening the panel shows the stored state without
        // sending any SDK calls.
        switchFlashLightUI(ivFlash, AppBaseUtils.getInstance().aliPushConfig.isSplash);
        switchMuteUI(AppBaseUtils.getInstance().aliPushConfig.isMute, ivMute, tvMute);
        switchMirrorUI(AppBaseUtils.getInstance().aliPushConfig.isMirror, tvMirror);
        switchFocusUI(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus, iv_focusing, tv_focusing);
        // Each tap stores the point and then reapplies the current focus mode, so that in RTC mode
        // with manual focus the camera focuses on the new point.
        myFocusView.setClickPointListener(new FocusView.ClickPointXYListener() {
            @Override
            public void pointXYCallback(float pointXx, float pointYy) {
                pointX = pointXx;
                pointY = pointYy;
                switchFocusSdk(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus);
            }
        });

    }

    /**
     * Builds the notice window once, then loads the saved notice into it and shows it with the
     * keyboard up.
     */
    private void popupNotice() {
        if (null == popWinNotice) {
            popWinNotice = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popuwindow_gonggao)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int l, PopupWindow popupWindow) {
                            noticeView = view;
                            setPopupNotice(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        // The saved notice is the value setNoticeAction last wrote under "Inform_data".
        String gongGaoContent = MyUtil.getStringPreferences(mContext, "Inform_data");
        // noticeView and inputGongGaoET are assigned only in the getChildView callback through
        // setPopupNotice, so that callback must have run for this window before these lines. An
        // empty saved notice hides the delete button and clears the input.
        if (MyUtil.isEmpty(gongGaoContent)) {
            noticeView.findViewById(R.id.tv_delete_gonggao_popuwindow).setVisibility(View.GONE);
            inputGongGaoET.setText("");
        } else {
            noticeView.findViewById(R.id.tv_delete_gonggao_popuwindow).setVisibility(View.VISIBLE);
            inputGongGaoET.setText(gongGaoContent);
        }
        // The keyboard is requested after the window is shown, so the focused field is already on
        // screen.
        popWinNotice.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        showSoftInputFromWindow(mContext, inputGongGaoET);

    }


    /**
     * Makes the field focusable and asks for focus, then sets the activity window's soft input
     * mode to always visible.
     */
    private static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // This changes the mode of the whole activity window, not just the pop-up, and nothing in
        // this class resets it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Keeps a reference to the notice input for popupNotice and setNoticeAction, and binds the
     * send and delete buttons.
     */
    private void setPopupNotice(View view, PopupWindow popupWindow) {
        inputGongGaoET = view.findViewById(R.id.et_input_gonggao_popuwindow);
        inputGongGaoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Send reads the text, sends it as-is even when empty, then clears the field and
                // closes the window.
                if (id == R.id.bt_send_gonggao_popuwindow) {
                    String inputGongGaoStr = inputGongGaoET.getText().toString();
                    sendGongGao(inputGongGaoStr);
                    // The field is cleared here, but the saved preference changes only when
                    // setNoticeAction is called.
                    inputGongGaoET.setText("");
                    popupWindow.dismiss();

                } else if (id == R.id.tv_delete_gonggao_popuwindow) {
                    //清除公告
                    deleteGongGao();
                    popupWindow.dismiss();
                }
            }
        };
        // Both buttons share one listener and are told apart by view id.
        view.findViewById(R.id.tv_delete_gonggao_popuwindow).setOnClickListener(onClickListener);
        view.findViewById(R.id.bt_send_gonggao_popuwindow).setOnClickListener(onClickListener);
    }

    /**
     * 发送公告
     */
    private void sendGongGao(String content) {
        // A JSON building or sending error is only printed, so the notice is silently not sent.
        try {
            JSONObject wsObj = new JSONObject();
            wsObj.put("type", "live_inform");
            wsObj.put("content", content);
            wsObj.put("content_type", 5);
            wsObj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            wsObj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String msg = wsObj.toString();
            // With no websocket helper the message is dropped without any feedback.
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除公告
     */
    private void deleteGongGao() {
        // Builds the same live_inform message as sendGongGao but with no content key, which is the
        // only difference between deleting and sending.
        try {
            JSONObject wsObj = new JSONObject();
            wsObj.put("type", "live_inform");
            wsObj.put("content_type", 5);
            wsObj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            wsObj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String msg = wsObj.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全员禁言
     */
    private void setIfBanSay(int i) {
        // Sends a banned_say message whose gag value is the argument itself, so 0 is paired with
        // the "set" text and 1 with the "cancel" text.
        try {
            JSONObject wsObj = new JSONObject();
            wsObj.put("type", "banned_say");
            // Any value other than 0 gets the cancel text, while gag still carries the raw value.
            if (i == 0) {
                wsObj.put("content", "主播设置全体禁言");
            } else {
                wsObj.put("content", "主播取消全体禁言");
            }
            wsObj.put("gag", i);
            wsObj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            wsObj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String msg = wsObj.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the label first, then the engine; an exception from either is logged under TAG and
     * the stored flag is left flipped.
     */
    private void switchMirror(boolean isMirror, TextView tv_mirror_live_activity) {
        try {
            switchMirrorUI(isMirror, tv_mirror_live_activity);
            switchMirrorSdk(isMirror);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * The label names the next action: when mirroring is on it offers to close it.
     */
    private void switchMirrorUI(boolean isMirror, TextView tv_mirror_live_activity) {

        if (isMirror) {
            tv_mirror_live_activity.setText(mContext.getResources().getString(R.string.lbl_mirror_close));
        } else {
            tv_mirror_live_activity.setText(mContext.getResources().getString(R.string.lbl_mirror_open));
        }
    }

    /**
     * The RTC path also needs the activity's video canvas; the push path needs only the flag.
     */
    private void switchMirrorSdk(boolean isMirror) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchMirrorSdk(isMirror, mContext.getAliVideoCanvas());
        } else {
            mContext.getPushHelper().switchMirror(isMirror);
        }
    }

    /**
     * Same order as switchMirror: UI first, then the engine, with exceptions printed.
     */
    private void switchMute(boolean isMute, ImageView iv_setmute_live_activity, TextView tvMute) {
        try {
            switchMuteUI(isMute, iv_setmute_live_activity, tvMute);
            switchMuteSdk(isMute);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The icon and text show the action a tap will do next, so a muted state offers cancel mute.
     */
    private void switchMuteUI(boolean isMute, ImageView iv_setmute_live_activity, TextView tvMute) {
        if (isMute) {
            //关闭静音
            iv_setmute_live_activity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute));
            tvMute.setText(mContext.getString(R.string.lbl_cancle_mute));
        } else {
            iv_setmute_live_activity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
            tvMute.setText(mContext.getString(R.string.lbl_mute));
        }
    }

    /**
     * Sends the mute state to whichever engine isRtc selects.
     */
    private void switchMuteSdk(boolean isMute) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchMuteSdk(isMute);
        } else {
            mContext.getPushHelper().switchMute(isMute);
        }

    }

    /**
     * Unlike the other switch methods, this one has no try block, so an exception here reaches the
     * click handler.
     */
    private void switchFocus(boolean isFocous, ImageView iv_focusing, TextView tv_focusing) {
        switchFocusUI(isFocous, iv_focusing, tv_focusing);
        switchFocusSdk(isFocous);
    }

    /**
     * true means manual focus: the manual icon and text are shown and myFocusView is told it needs
     * to dismiss; false restores the autofocus look.
     */
    private void switchFocusUI(boolean isFocous, ImageView iv_focusing, TextView tv_focusing) {
        if (isFocous) {
            iv_focusing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_close));
            tv_focusing.setText(mContext.getString(R.string.manual_focusing));
            myFocusView.setNeedDismiss(true);
        } else {
            iv_focusing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_open));
            tv_focusing.setText(mContext.getString(R.string.autofocus));
            myFocusView.setNeedDismiss(false);
        }
    }

    /**
     * In RTC mode, with manual focus on, this also applies the last stored tap point. Before any
     * tap, pointX and pointY are still 0.
     */
    private void switchFocusSdk(boolean isFocous) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchFocusSdk(isFocous);
            if (isFocous) {
                System.out.println("hbh--setCameraFocusPoint:" + pointX + "<-->" + pointY);
                // The return code is only printed to standard output and is not checked.
                int flagFocus = mContext.getAliRtcEngine().setCameraFocusPoint(pointX, pointY);
                System.out.println("hbh--setCameraFocusPoint--flagFocus:" + flagFocus);
            }
        } else {
            mContext.getPushHelper().switchFocus(isFocous);
        }

    }

    /**
     * Updates the icon and the engine; an exception is logged under TAG and the stored flag stays
     * flipped.
     */
    private void switchFlashLight(ImageView iv_light_live_activity, boolean isSplash) {
        try {
            switchFlashLightUI(iv_light_live_activity, isSplash);
            switchFlashLightSdk(isSplash);

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Only the icon changes; the flash has no text label.
     */
    private void switchFlashLightUI(ImageView iv_light_live_activity, boolean isSplash) {
        if (isSplash) {
            iv_light_live_activity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash));
        } else {
            iv_light_live_activity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
        }
    }

    /**
     * Sends the flash state to the active engine.
     */
    private void switchFlashLightSdk(boolean isSplash) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchFlashLightSdk(isSplash);
        } else {
            mContext.getPushHelper().switchFlashLight(isSplash);
        }
    }

    /**
     * 获取小程序信息
     */
    public void getMiniProgramInfo(LinearLayout llXiaoChengXu, ImageView ivMiniCode) {
        // Requests the mini program QR picture for this live at width 100, using liveId as res_id.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                        params.put("res_id", liveId);
                        params.put("width", 100);
                    }
                }

                , new JsonCallback<MiniQrcodeBean>() {
                    @Override
                    public void onSuccess(Response<MiniQrcodeBean> response) {
                        // Glide is tied to the application context, so the load is not tied to the
                        // activity lifecycle. The body is used without a null check.
                        Glide.with(mContext.getApplicationContext())
                                .asBitmap()
                                .load(response.body().getPic_url())
                                .apply(MyGlideUtil.getDefaulOptions())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Caches the bitmap first, so the next QR window shows it
                                        // at once even if the views given here are null.
                                        miniQRcode = resource;
                                        // Either view may be null, which lets callers prefetch the
                                        // bitmap without a layout.
                                        if (llXiaoChengXu != null)
                                            llXiaoChengXu.setVisibility(View.VISIBLE);
                                        if (ivMiniCode != null)
                                            ivMiniCode.setImageBitmap(miniQRcode);
                                    }
                                });

                    }
                });
    }

    /**
     * Built once, with its content set up in the getChildView callback; it is shown after the
     * share screen returns showQRCode.
     */
    private void popupQRCode() {
        if (null == popWinQRCode) {
            popWinQRCode = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_qr_code)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int l, PopupWindow popupWindow) {
                            setPopupQRCodeView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinQRCode.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the cached mini program code, or starts the fetch that fills these views later, and
     * draws the live QR code.
     */
    private void setPopupQRCodeView(View view, PopupWindow popWin) {
        LinearLayout llXiaoChengXu = view.findViewById(R.id.llXiaoChengXu);
        ImageView ivMiniCode = view.findViewById(R.id.ivMiniCode);
        ImageView ivQRCode = view.findViewById(R.id.ivQRCode);

        // With no cached bitmap, llXiaoChengXu stays as the layout has it until the fetch
        // succeeds.
        if (miniQRcode != null) {
            llXiaoChengXu.setVisibility(View.VISIBLE);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo(llXiaoChengXu, ivMiniCode);
        }
        view.findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        // The QR code is encoded from mContext.QRCode as a 500 by 500 bitmap.
        ivQRCode.setImageBitmap(BitmapUtils.createQRImage(mContext.QRCode, 500, 500));

    }

    /**
     * 分享
     */
    private void shareAction() {
        // Without a QR link there is nothing to share, so a toast is shown and no screen is
        // opened.
        if (TextUtils.isEmpty(mContext.QRCode)) {
            mContext.displayToastShort(mContext.getString(R.string.lbl_url_error_to_share));
            return;
        }

        // Starts the share screen with empty image, title and content; only the QR link carries
        // data.
        Intent				intent = new Intent(mContext, ActionFenxiangActivity.class);

        intent.putExtra("sel_idx", "");
        intent.putExtra("img_url", "");
        intent.putExtra("title", "");
        intent.putExtra("content", "");
        intent.putExtra("QRCode", mContext.QRCode);
        // Request code 421 is matched in onActivityResult to possibly open the QR window.
        mContext.startActivityForResult(intent, 421);
    }

    /**
     * 弹出美颜
     */
    private void popupBeauty() {
        // Built once; its dismiss listener restores the toolbar that the beauty button hid.
        if (null == popWinBeauty) {
            popWinBeauty = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_beauty)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int l, PopupWindow popupWindow) {
                            setPopupBeautyView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
            // Restores the toolbar that the beauty button hid before showing this panel.
            popWinBeauty.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    llBottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        popWinBeauty.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds the two beauty sliders and the reset button; every change is stored in beautyData and
     * sent to the active engine.
     */
    private void setPopupBeautyView(View view, PopupWindow popWin) {
        final SeekBar sbMeiYan = view.findViewById(R.id.sbMeiYan);
        final SeekBar sbMeiBai = view.findViewById(R.id.sbMeiBai);
        LinearLayout llResetMeiYan = view.findViewById(R.id.llResetMeiYan);
        //滑动事件
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            // Also fires on setProgress calls made in code, which keeps the stored values and the
            // SDK in step with the bars.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    int id = seekBar.getId();
                    // The two bars are told apart by view id; each writes its own field and calls
                    // its own SDK update.
                    if (sbMeiYan.getId() == id) {
                        //美颜
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = progress;
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateBeautyBuffingSdk(progress);
                        } else {
                            mContext.getPushHelper().setBeautyBuffing(progress);
                        }
                    } else if (sbMeiBai.getId() == id) {
                        //美白
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = progress;
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateBeautyWhiteSdk(progress);
                        } else {
                            mContext.getPushHelper().setBeautyWhite(progress);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        sbMeiYan.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbMeiBai.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //重置
        llResetMeiYan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The defaults are 40 for buffing and 70 for whitening; setProgress calls the
                // listener only for a changed value, so the lines below store both values and
                // apply everything together.
                sbMeiYan.setProgress(40);
                sbMeiBai.setProgress(70);

                // Read back from the bars, so the stored values match what they show after any
                // clamping to their max.
                AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();

                // Pushes both stored beauty values in one call, instead of one call per slider.
                if (mContext.isRtc) {
                    mContext.getRtcHelper().updateBeautyAllSdk();
                } else {
                    mContext.getPushHelper().setBeautyAll();
                }

            }
        });

        // The bars start from the stored beauty values. The listener is attached before this, so
        // a changed progress writes the same stored values back and pushes them to the SDK.
        sbMeiYan.setProgress(AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing);
        sbMeiBai.setProgress(AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite);
    }

    /**
     * 弹出聊天
     */
    private void popupChat() {
        // Built once with setChatView as its content setup; no dim level is set, unlike the beauty
        // and more panels.
        if (null == chatPopWin) {
            chatPopWin = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_chat)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int l, PopupWindow popupWindow) {
                            setChatView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        chatPopWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The send button posts a live_say message with the user's id, uuid, name, avatar and
     * websocket session.
     */
    private void setChatView(View view, PopupWindow popWin) {
        ChatEditText etContent = view.findViewById(R.id.etContent);
        Button btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String				content = etContent.getText().toString();
                // Blank text or text over 100 characters is ignored without a message; the length
                // counts the untrimmed text, so 101 characters of which 2 are spaces is still
                // refused.
                if (content.trim().equals("") || content.length() > 100) {
                    return;
                }

                try {
                    JSONObject wsObj = new JSONObject();
                    wsObj.put("type", "live_say");
                    wsObj.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    wsObj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    wsObj.put("user_name", UserDBUtils.getUserDB().getUserName());
                    wsObj.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                    wsObj.put("content", content);
                    wsObj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    String				msg = wsObj.toString();
                    // The field is cleared only when a helper exists to send through, so text
                    // stays for a retry otherwise.
                    if (mContext.getRtcWebSocketHelper() != null) {
                        mContext.getRtcWebSocketHelper().sendMsg(msg);
                        etContent.setText("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty; calling it has no effect.
     */
    public void getData() {
    }

    /**
     * Only successful results are handled; cancelled or failed results return right away.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 421 is the share screen started by shareAction; the QR window opens only if it returned
        // showQRCode true.
        if (requestCode == 421) {
            if (data.getBooleanExtra("showQRCode", false)) {
                popupQRCode();
            }
        }
    }

    /**
     * 设置全员禁言后的界面改变
     */
    public void setBanStatus(boolean isBan) {
        // Stores the confirmed ban state, so the next tap on the ban button in More sends the
        // opposite request.
        if (isBan) {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_bansay_success));
            AppBaseUtils.getInstance().aliPushConfig.ifAllBan = true;
        } else {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
            AppBaseUtils.getInstance().aliPushConfig.ifAllBan = false;
        }
        // Before the More panel is built there are no views to update, and only the stored flag
        // changes.
        if (moreView != null) {
            ((ImageView) moreView.findViewById(R.id.banSayImage)).setImageDrawable(mContext.getResources().getDrawable(isBan ? R.drawable.live_popup_icon_ban : R.drawable.live_popup_icon_ban_s));
            ((TextView) moreView.findViewById(R.id.banSayText)).setText(mContext.getResources().getString(isBan ? R.string.lbl_all_cancle_ban : R.string.lbl_all_ban));
        }
    }

    /**
     * 设置公告
     */
    public void setNoticeAction(String content) {
        // Empty content means the notice was deleted: the input and the saved "Inform_data" are
        // both cleared, so popupNotice then hides the delete button.
        if (MyUtil.isEmpty(content)) {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_delete_success));
            if (inputGongGaoET != null) inputGongGaoET.setText("");
            // Saving an empty string makes MyUtil.isEmpty true in popupNotice on the next open.
            MyUtil.putStringPreferences(mContext, "Inform_data", "");
        } else {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_send_success));
            if (inputGongGaoET != null) inputGongGaoET.setText("" + content);
            MyUtil.putStringPreferences(mContext, "Inform_data", content);
        }
    }

    /**
     * Stops any audio accompaniment on the RTC engine if one exists; pop-up windows are not
     * dismissed here.
     */
    public void onDestroy() {
        if (mContext.getAliRtcEngine() != null) {
            mContext.getAliRtcEngine().stopAudioAccompany();
        }
    }

}
