/*
 * Drives the pre-broadcast settings panel of the live RTC screen. It binds the panel's views,
 * turns course data into a pay-info object and a one-key settings object, and opens popups and a
 * dialog for resolution, pay type, orientation and room settings. The constructor binds views and
 * attaches click handlers, while initData fills roomPayInfo, courseInfo and settingOneKeyInfo,
 * which those handlers read when tapped. The chosen pay type and orientation live in public
 * fields. The chosen resolution is written to the shared push config in AppBaseUtils, and the RTC
 * helper is told to apply it when the activity is in RTC mode.
 */
package com.star.livecloud.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveRoomSettingOneKeyInfo;
import com.star.livecloud.fragment.FragCreateRoomSettingOneKeyDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.AliPushConfig;
import com.star.livecloud.utils.AppBaseUtils;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Every view lookup goes through rootView, so the layout passed in must contain all ids used in
 * initView.
 */
public class LiveRTCRightPresenterBefore {
    /**
     * Created on the first tap on the settings row and then reused, so it keeps the course and
     * settings objects it was given at that moment.
     */
    public FragCreateRoomSettingOneKeyDialog settingDialog;
    /**
     * Rebuilt by each initData call; the pay-type popup and the pay-type label both read this
     * object.
     */
    public LiveRoomPayTypeHelper.LiveRoomPayInfo roomPayInfo;
    public LiveRoomSettingOneKeyInfo settingOneKeyInfo = null;
    /**
     * Starts as portrait (1); only the orientation popup changes it, and 0 means landscape.
     */
    public int screenType = 1; //1=竖屏   0=横屏

    private LiveRTCActivity mContext;
    private View rootView;
    private LinearLayout llResolution, llFeeType, llOrientation, llSetting;
    private ImageView ivClose;
    private TextView tvPayType, tvScreenType, tvResolution;
    private LiveRoomPayTypeHelper payTypeHelper;

    private CommonPopupWindow popWinScreen;
    private CommonPopupWindow popWinResolution;
    /**
     * One check icon per resolution row, indexed 0 smooth, 1 standard, 2 high; filled by
     * setResolutionView and holding nulls until then.
     */
    private ImageView[] tipIvArray = new ImageView[3];
    private DetailCorseBean courseInfo;

    /**
     * Views are bound before listeners are set because setListener dereferences the bound fields.
     */
    public LiveRTCRightPresenterBefore(LiveRTCActivity mContext, View rootView) {
        this.mContext = mContext;
        this.rootView = rootView;
        initView();
        setListener();
    }

    private void initView() {
        this.llResolution = (LinearLayout) rootView.findViewById(R.id.llResolution);
        this.llFeeType = (LinearLayout) rootView.findViewById(R.id.llFeeType);
        this.llOrientation = (LinearLayout) rootView.findViewById(R.id.llOrientation);
        this.llSetting = (LinearLayout) rootView.findViewById(R.id.llSetting);
        this.tvResolution = (TextView) rootView.findViewById(R.id.tvResolution);
        this.tvPayType = (TextView) rootView.findViewById(R.id.tvPayType);
        this.tvScreenType = (TextView) rootView.findViewById(R.id.tvScreenType);
        this.ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
    }

    /**
     * Passing true removes the orientation row with GONE rather than INVISIBLE, so the rows below
     * move up into its space.
     */
    public void showHideScreenType(boolean hide) {
        if (hide) {
            this.llOrientation.setVisibility(View.GONE);
        } else {
            this.llOrientation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no course, pay type 0 falls to the default branch of getPayTypeString and reads as
     * public, and the other pay fields stay at their defaults. A course copies its pay fields,
     * parsing the count fields as integers, and then the one-key settings are rebuilt from the
     * same course.
     */
    public void initData(DetailCorseBean courseInfo) {
        this.courseInfo = courseInfo;
        if (courseInfo == null) {
            roomPayInfo = new LiveRoomPayTypeHelper.LiveRoomPayInfo();
            roomPayInfo.payType = 0;
        } else {
            roomPayInfo = new LiveRoomPayTypeHelper.LiveRoomPayInfo();
            roomPayInfo.payType = Integer.valueOf(courseInfo.getNeedpay());
            roomPayInfo.canSeeTime = Integer.valueOf(courseInfo.getCanseetime());
            roomPayInfo.cantry = Integer.valueOf(courseInfo.getCantry());
            roomPayInfo.price = courseInfo.getPrice();
            roomPayInfo.watchPassword = courseInfo.getRes_pwd();
            roomPayInfo.course_needpay = courseInfo.getCourse_needpay();
        }
        setLiveRoomSettingInfo();
    }

    /**
     * Replaces settingOneKeyInfo with a new object on each call. The flags take 0 only for the
     * exact text "0"; any other value, null included, becomes 1. Without a course, both flags are
     * 0, the intro is empty and startTime is left at its default.
     */
    private void setLiveRoomSettingInfo() {
        settingOneKeyInfo = new LiveRoomSettingOneKeyInfo();
        if (courseInfo != null) {
            if ("0".equals(courseInfo.getIs_open())) {
                settingOneKeyInfo.is_open = 0;
            } else {
                settingOneKeyInfo.is_open = 1;
            }

            if ("0".equals(courseInfo.getIs_privacy())) {
                settingOneKeyInfo.is_privacy = 0;
            } else {
                settingOneKeyInfo.is_privacy = 1;
            }
            String introJson = new Gson().toJson(courseInfo.getLiveintro_json());
            // Gson serializes an empty string as the two-character literal "" and null as the text
            // null, so both cases are mapped back to a real empty string. Any other value keeps
            // Gson's JSON text.
            if ("\"\"".equals(introJson) || "null".equals(introJson)) {
                introJson = "";
            }
            settingOneKeyInfo.introJson = introJson;
            settingOneKeyInfo.startTime = courseInfo.getStarttime();
        } else {
            settingOneKeyInfo.is_open = 0;
            settingOneKeyInfo.is_privacy = 0;
            settingOneKeyInfo.introJson = "";
        }
    }

    /**
     * Maps roomPayInfo.payType to a localized label: 1 member, 2 student, 3 paid, 4 encrypted.
     * Zero and any other number fall to the public label, so an unknown code still yields text.
     */
    private String getPayTypeString() {
        String payText;
        switch (roomPayInfo.payType) {
            case 1:
                // 会员
                payText = mContext.getResources().getString(R.string.activity_live_info_mode_member);
                break;
            case 2:
                // 学员
                payText = mContext.getResources().getString(R.string.activity_live_info_mode_student);
                break;
            case 3:
                // 付费
                payText = mContext.getResources().getString(R.string.activity_live_info_mode_paid);
                break;
            case 4:
                // 加密
                payText = mContext.getResources().getString(R.string.activity_live_info_mode_encrypt);
                break;
            default:
                // 公开
                payText = mContext.getResources().getString(R.string.activity_live_info_mode_public);
                break;
        }
        return payText;
    }

    /**
     * Attaches one handler per row; each handler reads the fields when tapped, not when attached,
     * so its behaviour follows the latest initData call.
     */
    private void setListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap does nothing when no activity is held.
                if (mContext != null) {
                    mContext.closeBefore();
                }
            }
        });
        llResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupResolution();
            }
        });
        llFeeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay-type helper is made on the first tap and reused after that; the popup is
                // shown before initData hands it the current roomPayInfo.
                if (payTypeHelper == null) {
                    payTypeHelper = new LiveRoomPayTypeHelper(mContext, rootView);
                }
                payTypeHelper.popupPayType();
                payTypeHelper.initData(roomPayInfo);
                // A new finish listener is registered on every tap. It reads roomPayInfo.payType
                // when the callback fires, so the label shows whatever value the shared object
                // holds once the selection ends.
                payTypeHelper.OnSelectFinishListener(new LiveRoomPayTypeHelper.OnSelectFinishListener() {
                    @Override
                    public void setOnSelectFinish() {
                        String payType = getPayTypeString();
                        tvPayType.setText(payType);
                    }
                });
            }
        });
        llOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupOrientation();
            }
        });
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once, and courseId stays empty when there is no course. Later initData
                // calls replace settingOneKeyInfo and courseInfo here but not inside an existing
                // dialog, so initData must come before the first tap for the dialog to see that
                // data.
                if (settingDialog == null) {
                    String courseId = "";
                    if (courseInfo != null) {
                        courseId = courseInfo.getId();
                    }
                    settingDialog = FragCreateRoomSettingOneKeyDialog.newInstance(courseId,
                            courseInfo, settingOneKeyInfo);
                }
                // Shows the cached dialog under the tag dialog through the activity's support
                // fragment manager.
                settingDialog.show(mContext.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Builds a fresh popup on every open, so its highlight always reflects the current screenType:
     * 0 highlights landscape, and any other value highlights portrait.
     */
    private void popupOrientation() {
        popWinScreen = new CommonPopupWindow
                .Builder(mContext)
                .setView(R.layout.popup_win_screen_type)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)//设置窗口背景透明度
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                        ImageView ivScreenV = (ImageView) view.findViewById(R.id.ivScreenV);
                        ImageView ivScreenH = (ImageView) view.findViewById(R.id.ivScreenH);
                        TextView tvScreenV = (TextView) view.findViewById(R.id.tvScreenV);
                        TextView tvScreenH = (TextView) view.findViewById(R.id.tvScreenH);
                        AutoLinearLayout vScreenLayout = (AutoLinearLayout) view.findViewById(R.id.vScreenLayout);
                        AutoLinearLayout hScreenLayout = (AutoLinearLayout) view.findViewById(R.id.hScreenLayout);
                        if (screenType == 0) {
                            ivScreenH.setImageResource(R.drawable.ic_h_screen);
                            tvScreenH.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
                            ivScreenV.setImageResource(R.drawable.ic_v_screen_gray);
                            tvScreenV.setTextColor(mContext.getResources().getColor(R.color.gray));
                        } else {
                            ivScreenH.setImageResource(R.drawable.ic_h_screen_gray);
                            tvScreenH.setTextColor(mContext.getResources().getColor(R.color.gray));
                            ivScreenV.setImageResource(R.drawable.ic_v_screen);
                            tvScreenV.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
                        }
                        vScreenLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the option already chosen returns early and leaves the
                                // popup open; an outside touch can still close it.
                                if (screenType == 1) {
                                    return;
                                }
                                screenType = 1;
                                tvScreenType.setText("竖屏");
                                if (popWinScreen != null) {
                                    popWinScreen.dismiss();
                                }
                            }
                        });
                        hScreenLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (screenType == 0) {
                                    return;
                                }
                                // Updates the field before the label, so the next open of the
                                // popup highlights landscape.
                                screenType = 0;
                                tvScreenType.setText("横屏");
                                if (popWinScreen != null) {
                                    popWinScreen.dismiss();
                                }
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // Anchored at the bottom of the panel root with zero offsets.
        popWinScreen.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Unlike the orientation popup, this one is built only on the first open and reused
     * afterwards.
     */
    private void popupResolution() {
        if (popWinResolution == null) {
            popWinResolution = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_resolution)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            setResolutionView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
            popWinResolution.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reuses a shared toolbar layout inside the popup: the back and option areas are hidden and
     * the title asks the user to pick a resolution.
     */
    private void initPopWinToolbar(View view) {
        LinearLayout loBack = (LinearLayout) view.findViewById(R.id.btnBack);
        loBack.setVisibility(View.GONE);
        LinearLayout loOption = (LinearLayout) view.findViewById(R.id.loOption);
        loOption.setVisibility(View.GONE);

        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        title.setText("选择清晰度");
    }

    /**
     * Shows only the icon at pos and hides the others with INVISIBLE, so the rows keep their
     * layout. For example, pos 1 shows the standard icon and hides 0 and 2. It needs tipIvArray
     * filled by setResolutionView first, and a pos outside 0..2 hides all three.
     */
    private void updateResolutionTipIcon(int pos) {
        for (int i = 0; i < tipIvArray.length; i++) {
            if (pos == i) {
                tipIvArray[i].setVisibility(View.VISIBLE);
            } else {
                tipIvArray[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setResolutionView(View view, final PopupWindow popupWindow) {
        initPopWinToolbar(view);

        // Array order must match the indexes passed to updateResolutionTipIcon below.
        tipIvArray[0] = (ImageView) view.findViewById(R.id.ivSmooth);
        tipIvArray[1] = (ImageView) view.findViewById(R.id.ivStandard);
        tipIvArray[2] = (ImageView) view.findViewById(R.id.ivHigh);

        // Each row closes the popup, sets the label, and writes its preset to the shared push
        // config (smooth 480P, standard 540P, high 720P). It then marks its check icon and, only
        // in RTC mode, asks the RTC helper to apply the new resolution to the SDK.
        View.OnClickListener resolutionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.smoothDefinition:
                        popupWindow.dismiss();
                        tvResolution.setText("流畅");
                        AppBaseUtils.getInstance().aliPushConfig.resolutionType = AliPushConfig.ResolutionType.RESOLUTION_480P;
                        updateResolutionTipIcon(0);
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateResolutionSdk();
                        }
                        break;
                    case R.id.standardDefinition:
                        popupWindow.dismiss();
                        tvResolution.setText("标清");
                        AppBaseUtils.getInstance().aliPushConfig.resolutionType = AliPushConfig.ResolutionType.RESOLUTION_540P;
                        updateResolutionTipIcon(1);
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateResolutionSdk();
                        }
                        break;
                    case R.id.highDefinition:
                        popupWindow.dismiss();
                        tvResolution.setText("高清");
                        AppBaseUtils.getInstance().aliPushConfig.resolutionType = AliPushConfig.ResolutionType.RESOLUTION_720P;
                        updateResolutionTipIcon(2);
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateResolutionSdk();
                        }
                        break;
                }
            }
        };

        // One listener serves all three rows and tells them apart by view id.
        view.findViewById(R.id.smoothDefinition).setOnClickListener(resolutionListener);
        view.findViewById(R.id.standardDefinition).setOnClickListener(resolutionListener);
        view.findViewById(R.id.highDefinition).setOnClickListener(resolutionListener);

        // Runs the standard branch as if tapped each time this setup runs. The label, config and
        // check icon start at 540P, and a running RTC session is updated to it as well. This also
        // calls dismiss on the popup passed in.
        view.findViewById(R.id.standardDefinition).performClick();
    }
}
