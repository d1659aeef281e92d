/*
 * Hosts the app's main screen: a bottom bar of four tabs (live home, course, short video, my) that
 * swap fragments in one container, a centre button that opens a full-screen menu for starting live
 * rooms, recording short videos or creating courses, and a back-key handler that exits only on a
 * second press within two seconds. Tab clicks set tabIndex, then call selectFragment and
 * updateTabImageText, which must be kept in step so the shown fragment matches the highlighted
 * icon. Menu actions launch other activities and then, 200 ms later, click a tab so the matching
 * list is selected; recording and course creation report back through onActivityResult. On every
 * resume the server's watermark settings are fetched and merged into the locally stored record,
 * and watermark images are downloaded only when their URL changed or the cached file is gone.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.WatermarkSettingBean;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.fragment.CurriculumFragmentV2;
import com.star.livecloud.fragment.HomeFragmentV2;
import com.star.livecloud.fragment.MyFragment;
import com.star.livecloud.fragment.ShortVideoFragment;
import com.star.livecloud.helper.AppUpdateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivityNew;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Implements View.OnClickListener so one onClick serves the tab bar, the guide overlay and the
 * new-live button; the popup menu gets its own separate listener in setPopupMenu.
 */
public class MainActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on RequestCodeRecord and
     * RequestCodeCreateCourse, and RequestCodePublish tags the publish page opened after a
     * recording.
     */
    private static final int RequestCodeRecord = 1111;
    private static final int RequestCodePick = 2222;
    private static final int RequestCodeSetting = 3333;
    private static final int RequestCodePublish = 4444;
    private static final int RequestCodeCreateCourse = 5555;

    private ImageView newLive;
    private RelativeLayout guildRelativeLayout;
    private RelativeLayout allRelativeLayout;
    private LinearLayout homeLinearLayout, myLinearLayout;
    private ImageView homeImageView, myImageView;
    private ImageView iv_short_video;
    private ImageView iv_course;
    private HomeFragmentV2 homeFragment;
    private CurriculumFragmentV2 courseFragment;
    private ShortVideoFragment shortVideoFragment;
    private MyFragment myFragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Index of the visible tab: 0 live home, 1 course, 2 short video, 3 my; onClick compares
     * against it to skip reselecting the current tab.
     */
    private int tabIndex = 0;

    private UpdateApkDialog updateAlertDialog;
    private UpdateApkDialog FileDialog;
    private ProgressDialog mProgressDialog;
    private AppUpdateHelper appUpdateHelper;
    private TMSelfUpdateManager selfUpdateManager;
    /**
     * True for two seconds after the first back press; a second back press inside that window
     * exits.
     */
    private boolean isPressedBack = false;

    private AutoLinearLayout ll_course;
    private AutoLinearLayout ll_short_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept until onDestroy, which closes and nulls it; onRequestPermissionsResult forwards
        // results to it only while it is non-null.
        appUpdateHelper = new AppUpdateHelper(this);
        initView();
        // Balanced by the unregister in onDestroy; events that arrive while shortVideoFragment is
        // still null are ignored by onMessageEvent.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        iv_course = (ImageView) findViewById(R.id.iv_course);
        iv_short_video = (ImageView) findViewById(R.id.iv_short_video);
        // 课程
        ll_course = (AutoLinearLayout) findViewById(R.id.ll_course);
        ll_short_video = (AutoLinearLayout) findViewById(R.id.ll_short_video);
        ll_course.setOnClickListener(this);
        ll_short_video.setOnClickListener(this);

        // The guide overlay shows once per version: for example a stored value of 5 with current
        // version 6 shows it and stores 6, so later launches of version 6 skip it.
        int currVersionCode = MyUtil.getAppVersionCode(this);
        int sharedVersionCode = MyUtil.getIntPreferences(this, "versionCode");
        if (sharedVersionCode < currVersionCode) {
            guildRelativeLayout = (RelativeLayout) findViewById(R.id.rl_guild_main_acitivity);
            guildRelativeLayout.setVisibility(View.VISIBLE);
            guildRelativeLayout.setOnClickListener(this);
            MyUtil.putIntPreferences(this, "versionCode", currVersionCode);
        }

        // Root layout of the screen, used only as the anchor view when the popup menu is shown.
        allRelativeLayout = (RelativeLayout) findViewById(R.id.rl_all_main_activity);
        newLive = (ImageView) findViewById(R.id.iv_newlive_main_activity);
        newLive.setOnClickListener(this);

        homeLinearLayout = (LinearLayout) findViewById(R.id.ll_home_main_activity);
        homeLinearLayout.setOnClickListener(this);
        homeImageView = (ImageView) findViewById(R.id.iv_home_main_activity);
        myLinearLayout = (LinearLayout) findViewById(R.id.ll_my_main_activity);
        myLinearLayout.setOnClickListener(this);
        myImageView = (ImageView) findViewById(R.id.iv_my_main_activity);

        initBottomFragment();
    }

    /**
     * Picks up any fragments already held by the FragmentManager, then selects the first tab; must
     * run after the tab icons are bound because updateTabImageText uses them.
     */
    private void initBottomFragment() {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // Fragments are looked up by tag first so ones the FragmentManager restored after the
        // activity was recreated are reused and hidden, instead of a second copy being added over
        // them.
        homeFragment = (HomeFragmentV2) manager.findFragmentByTag(HomeFragmentV2.TAG);
        courseFragment = (CurriculumFragmentV2) manager.findFragmentByTag(CurriculumFragmentV2.TAG);
        shortVideoFragment = (ShortVideoFragment) manager.findFragmentByTag(ShortVideoFragment.TAG);
        // This literal tag must match the one used when adding MyFragment in selectFragment, or
        // the lookup here would miss it.
        myFragment = (MyFragment) manager.findFragmentByTag("com.star.livecloud.fragment.MyFragment");

        // Always starts on the live home tab, whatever tab was visible before recreation.
        tabIndex = 0;
        selectFragment(tabIndex);
        updateTabImageText(tabIndex);
    }

    private void selectFragment(int index) {
        // Uses a fresh transaction on each call, since a committed FragmentTransaction cannot be
        // committed again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every existing fragment first so only the one added or shown below is visible;
        // fragments are kept alive rather than replaced, so each keeps its state across tab
        // switches.
        hideFragment(transaction);
        switch (index) {
            case 0:
                // Each fragment is created lazily on its first selection and added under its tag,
                // the same tag initBottomFragment searches for.
                if (homeFragment == null) {
                    homeFragment = new HomeFragmentV2();
                    transaction.add(R.id.ll_main_main_activity, homeFragment, HomeFragmentV2.TAG);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (courseFragment == null) {
                    courseFragment = new CurriculumFragmentV2();
                    transaction.add(R.id.ll_main_main_activity, courseFragment, CurriculumFragmentV2.TAG);
                } else {
                    transaction.show(courseFragment);
                }
                break;
            case 2:
                if (shortVideoFragment == null) {
                    shortVideoFragment = new ShortVideoFragment();
                    transaction.add(R.id.ll_main_main_activity, shortVideoFragment, ShortVideoFragment.TAG);
                } else {
                    transaction.show(shortVideoFragment);
                }
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.ll_main_main_activity, myFragment, "com.star.livecloud.fragment.MyFragment");
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        // commit schedules the change on the main thread instead of applying it immediately.
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (shortVideoFragment != null) {
            transaction.hide(shortVideoFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * Sets all four icons on every call so exactly one shows its on state; an index outside 0..3
     * leaves the icons as they were.
     */
    private void updateTabImageText(int index) {
        switch (index) {
            case 0:
                homeImageView.setImageResource(R.drawable.ic_v2_tab_live_on);
                iv_course.setImageResource(R.drawable.ic_v2_tab_course_off);
                iv_short_video.setImageResource(R.drawable.ic_v2_tab_video_off);
                myImageView.setImageResource(R.drawable.ic_v2_tab_user_off);
                break;
            case 1:
                homeImageView.setImageResource(R.drawable.ic_v2_tab_live_off);
                iv_course.setImageResource(R.drawable.ic_v2_tab_course_on);
                iv_short_video.setImageResource(R.drawable.ic_v2_tab_video_off);
                myImageView.setImageResource(R.drawable.ic_v2_tab_user_off);
                break;
            case 2:
                homeImageView.setImageResource(R.drawable.ic_v2_tab_live_off);
                iv_course.setImageResource(R.drawable.ic_v2_tab_course_off);
                iv_short_video.setImageResource(R.drawable.ic_v2_tab_video_on);
                myImageView.setImageResource(R.drawable.ic_v2_tab_user_off);
                break;
            case 3:
                homeImageView.setImageResource(R.drawable.ic_v2_tab_live_off);
                iv_course.setImageResource(R.drawable.ic_v2_tab_course_off);
                iv_short_video.setImageResource(R.drawable.ic_v2_tab_video_off);
                myImageView.setImageResource(R.drawable.ic_v2_tab_user_on);
                break;
        }
    }

    /**
     * Delivered on the main thread because it touches fragment UI; any MessageEvent, whatever it
     * holds, refreshes the short-video list, and the call is skipped while that tab has never been
     * opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (shortVideoFragment != null) {
            shortVideoFragment.updateData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while closing the helper or unregistering are caught and printed so teardown
        // cannot crash; nulling appUpdateHelper makes the permission forwarder skip it afterwards.
        try {
            if (appUpdateHelper != null) {
                appUpdateHelper.close();
                appUpdateHelper = null;
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void popupWin() {
        // Shows a full-screen popup from the menu layout, anchored at the bottom of the root
        // layout; the ViewInterface callback passes the inflated view to setPopupMenu for wiring.
        new CommonPopupWindow.Builder(this)
                .setView(R.layout.popuwindow_main_menu)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWin) {
                        setPopupMenu(view, popupWin);
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAtLocation(allRelativeLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds every menu entry to one shared listener and decides whether the anchor connect-mic
     * entry is visible.
     */
    private void setPopupMenu(View view, final PopupWindow popupWin) {
        AutoLinearLayout llLiveConnMic = view.findViewById(R.id.ll_live_conn_mic);
        AutoLinearLayout llanRadio = view.findViewById(R.id.ll_radio);
        AutoLinearLayout llanVideoLive = view.findViewById(R.id.ll_video_live);
        AutoLinearLayout llanVideoTake = view.findViewById(R.id.ll_video_take);
        AutoLinearLayout llVoice = view.findViewById(R.id.ll_voice);
        AutoLinearLayout llCreateCourse = view.findViewById(R.id.ll_course);

        // One listener serves every entry and always ends with popupWin.dismiss(), so ids with no
        // case of their own, such as the cancel button and the gray backdrop, simply close the
        // menu.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_live_conn_mic: // 连麦直播
                        // Connected-mic live needs storage, camera and microphone access, so it
                        // goes through requestPermission rather than starting an activity
                        // directly.
                        requestPermission();
                        break;
                    case R.id.ll_radio: { // 语音直播
                        // Both live entries open RoomCreateActivityV2 and differ only in
                        // live_type: "2" for this one and "1" for video live, with open_type "1"
                        // in both.
                        Intent intent = new Intent(MainActivity.this, RoomCreateActivityV2.class);
                        intent.putExtra("live_type", "2");
                        intent.putExtra("open_type", "1");
                        MainActivity.this.startActivity(intent);
                        // A main-thread Handler clicks the home tab 200 ms after launch so the
                        // live tab is selected on return; performClick goes through onClick, which
                        // does nothing if home is already current.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                homeLinearLayout.performClick();
                            }
                        }, 200);

                    }
                    break;
                    case R.id.ll_video_live: { // 视频直播
                        Intent intent = new Intent(MainActivity.this, RoomCreateActivityV2.class);
                        intent.putExtra("live_type", "1");
                        intent.putExtra("open_type", "1");
                        MainActivity.this.startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                homeLinearLayout.performClick();
                            }
                        }, 200);

                    }
                    break;
                    case R.id.ll_video_take: { // 视频录制
                        // When AppCompile.checkShortVideoOnOff() returns true the recorder opens
                        // for a result and the short-video tab is selected; otherwise
                        // ShortVideoEmptyActivity opens and the tab is left unchanged.
                        if (AppCompile.checkShortVideoOnOff()) {
                            Intent intent = new Intent(MainActivity.this, TCVideoRecordActivityNew.class);
                            // Its result comes back to onActivityResult under RequestCodeRecord,
                            // carrying outputPath and coverPath extras.
                            MainActivity.this.startActivityForResult(intent, RequestCodeRecord);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    ll_short_video.performClick();
                                }
                            }, 200);
                        } else {
                            Intent intent = new Intent(MainActivity.this, ShortVideoEmptyActivity.class);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                    break;
                    case R.id.ll_course: { // 创建课程
                        Intent intent = new Intent(MainActivity.this, CreateCourseActivity.class);
                        // A RESULT_OK under RequestCodeCreateCourse makes onActivityResult refresh
                        // the course list; the delayed click uses the tab-bar field ll_course, not
                        // the popup's llCreateCourse, although both have the id R.id.ll_course.
                        MainActivity.this.startActivityForResult(intent, RequestCodeCreateCourse);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ll_course.performClick();
                            }
                        }, 200);
                    }
                    break;
                    // Reachable only when AppCompile.checkLinkOnOff() is true, since the entry is
                    // hidden below otherwise.
                    case R.id.llAnchorConnectMic: {
                        Intent intent = new Intent(MainActivity.this, AnchorConnMicActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    break;

                }
                popupWin.dismiss();
            }
        };
        llLiveConnMic.setOnClickListener(onClickListener);
        llanRadio.setOnClickListener(onClickListener);
        llanVideoLive.setOnClickListener(onClickListener);
        llanVideoTake.setOnClickListener(onClickListener);
        llVoice.setOnClickListener(onClickListener);
        llCreateCourse.setOnClickListener(onClickListener);
        view.findViewById(R.id.cancelBtn).setOnClickListener(onClickListener);
        view.findViewById(R.id.grayLayout).setOnClickListener(onClickListener);
        view.findViewById(R.id.llAnchorConnectMic).setOnClickListener(onClickListener);
        // The flag is re-read each time the menu is built, so a change takes effect on the next
        // open.
        if (AppCompile.checkLinkOnOff()) {
            view.findViewById(R.id.llAnchorConnectMic).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.llAnchorConnectMic).setVisibility(View.GONE);
        }

    }

    //请求权限
    private void requestPermission() {
        // Asks for the three permissions together; success opens LiveRTCActivity with isCreate
        // true and selects the home tab after 200 ms, while any denial only shows a toast and
        // leaves the screen as it is.
        FanPermissionUtils.with(this)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.CAMERA)
                .addPermissions(Manifest.permission.RECORD_AUDIO)
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        Intent intent = new Intent(MainActivity.this, LiveRTCActivity.class);
                        intent.putExtra("isCreate", true);
                        MainActivity.this.startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                homeLinearLayout.performClick();
                            }
                        }, 200);
                    }

                    @Override
                    public void permissionRequestFail(String[] permissions, String[] granted, String[] denied) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .startCheckPermission();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful course creation refreshes the course list if that fragment already exists;
        // a finished recording goes on to the publish page.
        switch (requestCode) {
            case RequestCodeRecord: {
                // data is checked for null because calling getStringExtra on a null Intent would
                // throw here.
                if (resultCode == RESULT_OK && data != null) {
                    toPublishPage(data.getStringExtra("outputPath"), data.getStringExtra("coverPath"));
                }
                break;
            }
            case RequestCodeCreateCourse: {
                if (resultCode == RESULT_OK) {
                    // Skipped when the course fragment has never been created.
                    if (courseFragment != null) courseFragment.updateData();
                }
                break;
            }
        }
    }


    /**
     * Hands the recorded file and cover paths to ShortVideoPublishActivity with isPublish set to
     * true; the launch is tagged RequestCodePublish.
     */
    private void toPublishPage(String outputPath, String coverPath) {
        Intent intent = new Intent(this, ShortVideoPublishActivity.class);
        intent.putExtra("isPublish", true);
        intent.putExtra("outputPath", outputPath);
        intent.putExtra("coverPath", coverPath);
        this.startActivityForResult(intent, RequestCodePublish);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newlive_main_activity:
                popupWin();
                break;
            case R.id.rl_guild_main_acitivity:
                // Any tap on the guide overlay hides it; initView shows it again only after the
                // version code rises.
                guildRelativeLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_home_main_activity: // 直播tab
                // Tapping the tab that is already current is ignored, so no transaction is
                // committed and no icons are reset.
                if (tabIndex != 0) {
                    tabIndex = 0;
                    selectFragment(tabIndex);
                    updateTabImageText(tabIndex);
                }
                break;
            case R.id.ll_course: // 课程tab
                if (tabIndex != 1) {
                    tabIndex = 1;
                    selectFragment(tabIndex);
                    updateTabImageText(tabIndex);
                }
                break;
            case R.id.ll_short_video: // 短视频
                if (tabIndex != 2) {
                    tabIndex = 2;
                    selectFragment(tabIndex);
                    updateTabImageText(tabIndex);
                }
                break;
            case R.id.ll_my_main_activity: // 我的tab
                if (tabIndex != 3) {
                    tabIndex = 3;
                    selectFragment(tabIndex);
                    updateTabImageText(tabIndex);
                    // myFragment is non-null here because selectFragment(3) has just created it if
                    // needed; its info is reloaded each time the tab becomes current.
                    myFragment.getInfo();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms calls ActivityManager.finishAll(); otherwise a hint
            // shows and isPressedBack is armed until a delayed runnable clears it. For example,
            // presses 1.5 s apart exit, while presses 2.5 s apart only show the hint twice.
            if (isPressedBack) {
                ActivityManager.finishAll();
            } else {
                displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                isPressedBack = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isPressedBack = false;
                    }
                }, 2000);
            }
            // Back never reaches super.onKeyDown; every other key falls through to it.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded after super so the update helper can react to results of permissions it
        // requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (appUpdateHelper != null) {
            appUpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts a watermark query for the current user through OkUtil and, on success, merges the
     * reply into the local personal watermark record; only onSuccess is handled here.
     */
    public void getwatermark() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_WATERMARK);
                // user_id is the index of the user held by UserDBUtils.
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<WatermarkSettingBean>() {
            @Override
            public void onSuccess(final Response<WatermarkSettingBean> response) {
                // personal is the one record that both image branches below update; each download
                // callback changes this same object before saving it, so the last save carries
                // both image paths.
                final WatermarkSettingInfoBean personal = WatermarkSettingDBUtils.getPersonal();
                // Both open flags are stored one higher than the server sends: a server value of 0
                // is saved as 1 and 1 as 2, so code that reads these fields sees the shifted
                // values.
                personal.setIs_anchor_open(response.body().getRs().getIs_anchor_open() + 1);
                personal.setIs_platform_open(response.body().getRs().getIs_platform_open() + 1);
                personal.setPlatform_watermark_location(response.body().getRs().getPlatform_watermark_location());
                personal.setWatermark_location(response.body().getRs().getWatermark_location());
                // Flags and locations are saved at once, before any image download, so they
                // persist even if a download never completes.
                WatermarkSettingDBUtils.upData(personal);

                // A null or empty platform image URL leaves the cached platform image and its path
                // untouched.
                if (response.body().getRs().getPlatform_watermark_img() != null && !response.body().getRs().getPlatform_watermark_img().isEmpty()) {
                    // Same URL with a known local path downloads again only if that file is
                    // missing; any other case, such as a new URL or no path yet, downloads in the
                    // else branch.
                    if (personal.getPlatform_watermark_img() != null && personal.getPlatform_local_path() != null && personal.getPlatform_watermark_img().equals(response.body().getRs().getPlatform_watermark_img())) {
                        File file = new File(personal.getPlatform_local_path());
                        if (!file.exists()) {
                            // Glide is bound to the application, not the activity, so the load is
                            // not cancelled when this screen stops; the callback writes the bitmap
                            // to a file, records its path and URL, then saves the record.
                            Glide.with(getApplication()).asBitmap()
                                    .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getPlatform_watermark_img()))
                                    .apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The URL is stored together with the new path, so a later
                                    // resume treats the image as cached only when both are
                                    // present.
                                    personal.setPlatform_local_path(Base64BitmapUtil.saveBitmap(resource));
                                    personal.setPlatform_watermark_img(response.body().getRs().getPlatform_watermark_img());
                                    WatermarkSettingDBUtils.upData(personal);
                                }
                            });
                        }
                    } else {
                        Glide.with(getApplication()).asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getPlatform_watermark_img()))
                                .apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                personal.setPlatform_local_path(Base64BitmapUtil.saveBitmap(resource));
                                personal.setPlatform_watermark_img(response.body().getRs().getPlatform_watermark_img());
                                WatermarkSettingDBUtils.upData(personal);
                            }
                        });
                    }
                }

                // Applies the same caching rules as the platform image to the anchor's own
                // watermark URL and local path.
                if (response.body().getRs().getWatermark_img() != null && !response.body().getRs().getWatermark_img().isEmpty()) {
                    if (personal.getWatermark_img() != null && personal.getWatermark_local_path() != null && personal.getWatermark_img().equals(response.body().getRs().getWatermark_img())) {
                        File file = new File(personal.getWatermark_local_path());
                        if (!file.exists()) {
                            Glide.with(getApplication()).asBitmap()
                                    .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getWatermark_img()))
                                    .apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    personal.setWatermark_local_path(Base64BitmapUtil.saveBitmap(resource));
                                    personal.setWatermark_img(response.body().getRs().getWatermark_img());
                                    WatermarkSettingDBUtils.upData(personal);
                                }
                            });
                        }
                    } else {
                        Glide.with(getApplication()).asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getWatermark_img()))
                                .apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                personal.setWatermark_local_path(Base64BitmapUtil.saveBitmap(resource));
                                personal.setWatermark_img(response.body().getRs().getWatermark_img());
                                WatermarkSettingDBUtils.upData(personal);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from any
        // other screen re-syncs the watermark settings.
        getwatermark();
    }
}
