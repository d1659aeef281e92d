package com.star.livecloud.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.helper.AliPushConfigHelper;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.net.NetWorkSpeedUtils;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相机直播
 */
public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The same two permissions that onGranted checks before allowing the preview.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private SurfaceView _CameraSurface;

    private String pushUrl;

    private boolean mHasPermission;

    private NetWorkSpeedUtils netWorkSpeedUtils;
    private MyBroadcastReceiver myReceiver;
    private UserBeanDB userBeanDB;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;
    private PullToRefreshListView visterListView;
    private LiveVisterAdapter visterAdapter;

    private String QRCode;
    private int dlgType;
    private boolean isShowQRLayout;
    private boolean isShowMeiYanLayout;
    private boolean isShowMoreLayout;
    private boolean ifStart;

    private boolean screenOrientation;

    private int visterPage;
    private List<LiveVisterBean> visterData;
    private boolean isShowMusicLayout;
    private boolean isShowAddMusicLayout;
    private String liveId;
    private DetailCorseBean courseInfo;
    private LinearLayout buttombottonLinearLayout;
    private int nowProductCou;

    /**
     * Loads the audience list. isPage true reloads page 1 and replaces the list; false appends the
     * page held in visterPage. Example: a reload fetches page 1 and sets visterPage to 2, then
     * each load-more fetches 2, 3, and so on.
     */
    private void getVister(boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST, new boolean[0]);
                params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                // Without course info the request still goes out, with an empty res_id.
                params.put("res_id", courseInfo == null ? "" : courseInfo.getId(), new boolean[0]);
                params.put("page", isPage ? 1 : visterPage, new boolean[0]);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                // Called on both success and error so the pull indicator always stops.
                visterListView.onRefreshComplete();
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(LiveCameraActivity.this, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    // Appending relies on visterData and visterAdapter having been created by an
                    // earlier isPage call.
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page shorter than 20 items is taken as the last one, so pull-up is turned off.
                // For example, 7 items leaves only pull-down, while 20 items keeps both
                // directions.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                visterListView.onRefreshComplete();
            }
        });
    }

    /**
     * When the "info" extra is missing, these fields keep their defaults and screenOrientation
     * stays false.
     */
    private void getExtraData() {
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        if (courseInfo != null) {
            liveId = courseInfo.getId();
            // True only when the course screen type is exactly "0".
            screenOrientation = "0".equals(courseInfo.getScreen_type());
            pushUrl = courseInfo.getRtmpurl();
            QRCode = courseInfo.getShare_url();
            nowProductCou = courseInfo.getMaibei_num();
        }
        // An existing config is reused, so repeated calls keep the same object.
        if (mAlivcLivePushConfig == null) {
            mAlivcLivePushConfig = new AlivcLivePushConfig();
        }

        //开启水印
        getwatermark();

        // Set before the config is handed to AliPushConfigHelper.
        AppBaseUtils.getInstance().aliPushConfig.isScreenTypeH = screenOrientation;
        AliPushConfigHelper.setPushConfig(mAlivcLivePushConfig);
    }

    /**
     * 权限检查
     */
    private void permissionCheck() {
        // The rationale dialog cannot be dismissed. Confirming continues the request, and
        // cancelling closes the activity.
        AndPermission.with(this).permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA).rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.jurisdiction)).setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                        .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.cancel();
                                MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                finish();

                            }
                        }).show();
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Re-checks both camera and microphone before letting the preview start.
                if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                    mHasPermission = true;
                } else {
                    mHasPermission = false;
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                    finish();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // 这些权限被用户总是拒绝。
                if (AndPermission.hasAlwaysDeniedPermission(LiveCameraActivity.this, permissions)) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                    finish();
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each press closes at most one open panel, checked in this order. Only when none is open does
     * it ask to end a started live stream, or close the screen if none was started.
     */
    @Override
    public void onBackPressed() {
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else if (isShowMeiYanLayout) {
            findViewById(R.id.llMeiYan).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);

            // The exit icon is shown again only when screenOrientation is true.
            if (screenOrientation) {
                findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
            }
            isShowMeiYanLayout = false;
        } else if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);

            if (screenOrientation) {
                findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
            }
            isShowMoreLayout = false;
        } else if (isShowMusicLayout) {
            findViewById(R.id.ll_music).setVisibility(View.GONE);
            isShowMusicLayout = false;
        } else if (isShowAddMusicLayout) {
            findViewById(R.id.ll_add_music).setVisibility(View.GONE);
            isShowAddMusicLayout = false;
        } else {
            if (ifStart) {
                dlgType = 80;
                show_Confirm(getString(R.string.list_item_live_whether_to_end));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The receiver is unregistered before the pusher is stopped. Failures while stopping the speed
     * display or the pusher are swallowed so teardown continues. stopPush runs only while pushing,
     * and stopPreview always follows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAnimationManager.release();
        System.out.println("hbh---LiveCameraActivity.release()");
        unregisterReceiver(myReceiver);
        try {
            netWorkSpeedUtils.stopShowNetSpeed();
            netWorkSpeedUtils = null;

            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        // destroy runs on a separate thread, after the stop calls above have been issued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAlivcLivePusher.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Retries every 100 ms on the current thread's looper for as long as mHasPermission is false.
     * The preview starts only once a permission callback has set it.
     */
    private void startPreview(final SurfaceHolder holder) {
        if (!mHasPermission) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview(holder);
                }
            }, 100);
        } else {
            mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
            mAlivcLivePusher.startPreview(_CameraSurface);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. Any other code leaves mHasPermission unchanged.
        switch (requestCode) {
            case 1: {
                // Starts as true, so an empty result grants permission.
                boolean hasPermission = true;
                for (int i = 0; i < permissions.length; i++) {
                    int permissionToastContent = 0;
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            permissionToastContent = R.string.no_camera_permission;
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            permissionToastContent = R.string.no_record_audio_permission;
                        }
                        // only a denied camera or microphone permission counts
                        if (permissionToastContent != 0) {
                            hasPermission = false;
                        }
                    }
                }
                mHasPermission = hasPermission;
            }
        }
    }

    AlertDialog illegalArgumentDialog;

    /**
     * A single dialog is built once and reused. It is dismissed before the new message is set, so
     * repeated calls show only the latest message.
     */
    public void showIllegalArgumentDialog(final String msg) {
        if (illegalArgumentDialog == null) {
            illegalArgumentDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            illegalArgumentDialog.dismiss();
                        }
                    }).setTitle(getString(R.string.lbl_tips)).create();
        }
        illegalArgumentDialog.dismiss();
        illegalArgumentDialog.setMessage(msg);
        illegalArgumentDialog.show();
    }
}
