package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.utils.LPAnimationManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.net.NetWorkSpeedUtils;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Audio-only live push screen. Camera and microphone must both be granted before the preview
 * starts; a refusal closes the screen.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String[] permissionManifest = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private NetWorkSpeedUtils netWorkSpeedUtils;
    private boolean mHasPermission;

    private AlivcLivePusher mAlivcLivePusher;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private SurfaceView _CameraSurface;
    private DetailCorseBean courseInfo;

    @SuppressLint("HandlerLeak")
    private Handler timer_handler;
    private int dlgType;
    private boolean isShowShareLayout;
    private boolean isShowMusicLayout;
    private boolean isShowQRLayout;
    private boolean isShowAddMusicLayout;
    private boolean isShowMoreLayout;
    private MyBroadcastReceiver myReceiver;
    private LinearLayout buttombottonLinearLayout;
    public static boolean isUserPaused;

    private boolean ifStart;
    private boolean isOver;


    private void getExtraData() {
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        if (mAlivcLivePushConfig == null) {
            mAlivcLivePushConfig = new AlivcLivePushConfig();
        }
        //链接重试次数
        mAlivcLivePushConfig.setConnectRetryCount(100);
        mAlivcLivePushConfig.setConnectRetryInterval(3000);
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_8);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);
        // Minimum, target and initial bitrate are all 500, so under QM_CUSTOM the bitrate stays
        // fixed.
        mAlivcLivePushConfig.setMinVideoBitrate(500);
        mAlivcLivePushConfig.setTargetVideoBitrate(500);
        mAlivcLivePushConfig.setInitialVideoBitrate(500);
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        // Audio-only push. The video settings above still go to the pusher config, so the pusher
        // gets a full configuration either way.
        mAlivcLivePushConfig.setAudioOnly(true);
    }

    private void permissionCheck() {
        AndPermission.with(LiveRadioActivity.this)
                //权限组，可以同时请求多个权限组也可以单个权限
                .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA)
                //可以在这个里面进行第一次权限被拒后的弹窗
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.jurisdiction))
                                .setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                                .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Carries on with the system permission request after the
                                        // user agrees to the explanation.
                                        executor.execute();

                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling the request means the required permissions
                                        // will never arrive, so the screen is closed instead of
                                        // waiting.
                                        executor.cancel();
                                        MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                        finish();
                                    }
                                }).show();
                    }
                })
                //权限同意
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        //去检测权限
                        if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                            mHasPermission = true;
                        } else {
                            mHasPermission = false;
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                })
                //说明有权限被拒
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A denial that can still be asked again leaves the screen open and
                        // mHasPermission false. Only a permanent denial closes it.
                        if (AndPermission.hasAlwaysDeniedPermission(LiveRadioActivity.this, permissions)) {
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

    @Override
    public void onBackPressed() {
        // Back closes the open overlay panels one at a time in this fixed order. Only when none is
        // open does it leave the screen or ask to end the live broadcast.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            // The "more" panel hides the bottom button bar, so closing it has to bring the bar
            // back.
            buttombottonLinearLayout.setVisibility(View.VISIBLE);
            isShowMoreLayout = false;
        } else if (isShowShareLayout) {
            findViewById(R.id.llShare).setVisibility(View.GONE);
            isShowShareLayout = false;
        } else if (isShowMusicLayout) {
            findViewById(R.id.ll_music).setVisibility(View.GONE);
            isShowMusicLayout = false;

        } else if (isShowAddMusicLayout) {
            findViewById(R.id.ll_add_music).setVisibility(View.GONE);
            isShowAddMusicLayout = false;
        } else {
            if (ifStart) {
                // dlgType records which confirmation is showing so the dialog result can be
                // routed. 80 marks "end the live broadcast".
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
        // When isOver is set and the user did not pause on purpose, the stream is set up again and
        // the 1000 ms timer tick (what = 1000) is restarted.
        if (!isUserPaused) {
            if (isOver) {
                setLive();
                // Cleared right away so that a later resume does not rebuild the live session a
                // second time.
                isOver = false;
                Message msg = Message.obtain();
                msg.what = 1000;
                timer_handler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAnimationManager.release();
        // The receiver must have been registered by this point; unregistering one that was never
        // registered throws.
        unregisterReceiver(myReceiver);
        netWorkSpeedUtils.stopShowNetSpeed();
        //销毁推流
        try {
            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        mAlivcLivePusher.destroy();
    }

    private void startPreview() {
        if (!mHasPermission) {
            // 权限未就绪时稍后重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }, 100);
            return;
        }

        // Aspect-fill fills the surface and may crop the edges of the preview.
        mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        //直接使用SurfaceView作为预览
        mAlivcLivePusher.startPreviewAysnc(_CameraSurface);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the code this screen uses for its own camera and microphone request.
        // Any other code leaves mHasPermission unchanged.
        if (requestCode == 1) {
            boolean isAllPermissionGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    int resId = 0;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        resId = R.string.no_camera_permission;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        resId = R.string.no_record_audio_permission;
                    }
                    // 只有相机和录音权限被拒才算缺少权限
                    if (resId != 0) {
                        isAllPermissionGranted = false;
                    }
                }
            }

            if (isAllPermissionGranted) {
                mHasPermission = true;
            } else {
                mHasPermission = false;
            }
        }
    }
}
