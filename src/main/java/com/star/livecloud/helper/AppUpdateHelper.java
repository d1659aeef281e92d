/*
 * Checks the server for a newer app version as soon as it is constructed and, depending on the
 * server's download_type, follows one of two update paths. With type "1" it compares the server
 * version code with the installed one, shows a confirmation dialog, downloads the APK with OkGo
 * while a progress dialog tracks it, and installs it. With any other type it hands over to
 * TMSelfUpdateManager: the manager is initialised after 500 ms, and the permission check and
 * update query run after 1000 ms, so init is scheduled before the check. Both paths compare the
 * downloaded file's package name and signing certificates with the running app before starting the
 * installer, which then closes every activity. The hosting activity must forward
 * onRequestPermissionsResult and call close when it is done.
 */
package com.star.livecloud.helper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AppVersionBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.OkUtil;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.io.File;
import java.util.Arrays;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

/**
 *
 * 检测升级/更新
 *
 */
public class AppUpdateHelper {
    /**
     * Host activity; close sets it to null, after which the server callback returns before showing
     * anything.
     */
    private MyBaseActivity mContext;
    /**
     * Request code for the permission request, matched again in onRequestPermissionsResult.
     */
    private final int REQ_PERMISSION = 10;
    /**
     * Created only on the non-"1" download path and used from delayed callbacks; close destroys
     * and clears it.
     */
    private TMSelfUpdateManager selfUpdateManager;

    /**
     * Replaced with a new instance each time the user confirms an update in either dialog, and
     * shared by both download paths.
     */
    private ProgressDialog mProgressDialog;
    private UpdateApkDialog updateAlertDialog;

    public AppUpdateHelper(MyBaseActivity mContext) {
        this.mContext = mContext;
        // The version check starts right away on construction, so the activity must be able to
        // show dialogs by the time the response arrives.
        getUPAPP();
    }

    /**
     * 检测是否有新的版本，进行更新
     */
    public void getUpApp(){
        getUPAPP();
    }

    /**
     * Dialog for the direct-download path; it is built and shown only while null, so a later
     * getUpApp call on the same instance never shows it again.
     */
    private UpdateApkDialog FileDialog;

    // 获取新版本
    private void getUPAPP() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_APP_VERSION);
                params.put("version_type", 1);
                params.put("app_server_id", ConfigInfo.get_server_id());
            }
        }, new JsonCallback<AppVersionBean>() {
            @Override
            public void onSuccess(final Response<AppVersionBean> response) {

                // A nonzero errcode or missing data ends the check without showing anything.
                if (response.body().errcode == 0 && response.body().getData() != null) {
                    if (response.body().getData().getDownload_type().equals("1")) {
                        if (mContext==null || mContext.isFinishing()) return;
                        //更新提示框
                        if (response.body().getData().getVersion() > MyUtil.getAppVersionCode(mContext.getApplicationContext())) {
                            if (FileDialog==null) {
                                FileDialog = new UpdateApkDialog( mContext , response.body().getData().getVersion_name(), response.body().getData().getVersion_des(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileDialog.dismiss();
                                        mProgressDialog = new ProgressDialog( mContext );
                                        mProgressDialog.setCancelable( false );
                                        mProgressDialog.setMessage( mContext.getString(R.string.msg_xiazaizhong) );
                                        mProgressDialog.setIndeterminate( false );
                                        mProgressDialog.setCanceledOnTouchOutside( false );
                                        mProgressDialog.setCancelable( false );
                                        mProgressDialog.setMax( 100 );
                                        mProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );

                                        // 添加防盗链参数
                                        AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
                                        HttpHeaders headers = new HttpHeaders();
                                        // is_safetychain must be exactly "1"; any other value,
                                        // null included, sends the request without a Referer
                                        // header.
                                        if ("1".equals(appBaseDB.getIs_safetychain())) {
                                            headers = new HttpHeaders();
                                            headers.put("Referer", appBaseDB.getSafetychain_url());
                                        }


                                        // The file is saved by FileCallback and its absolute path
                                        // goes to installApk(String); the tag lets the request be
                                        // found and cancelled by that tag.
                                        OkGo.<File>get(response.body().getData().getDownload_url())
                                                .headers(headers)
                                                .tag("更新")
                                                .execute(new FileCallback() {
                                                    @Override
                                                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                        installApk(response.body().getAbsolutePath());
                                                    }

                                                    @Override
                                                    public void downloadProgress(Progress progress) {
                                                        super.downloadProgress( progress );
                                                        // The dialog first appears with the first progress
                                                        // report, not when the user confirms.
                                                        mProgressDialog.show();
                                                        // Percentage uses long arithmetic before the cast,
                                                        // e.g. 3,000,000 of 12,000,000 bytes gives 25.
                                                        if (progress.status == Progress.LOADING)
                                                            mProgressDialog.setProgress( (int) (100 * progress.currentSize / progress.totalSize) );

                                                    }

                                                    @Override
                                                    public void onError(com.lzy.okgo.model.Response<File> response) {
                                                        super.onError( response );
                                                        // On failure the dialog is only hidden; nothing
                                                        // retries, and FileDialog stays set, so this
                                                        // instance will not offer the update again.
                                                        if (mProgressDialog.isShowing())
                                                            mProgressDialog.hide();
                                                    }
                                                });
                                    }
                                } );
                                // The host may have finished while the dialog was being built.
                                if (mContext==null || mContext.isFinishing()) return;

                                FileDialog.show();
                            }

                        }
                    } else {
                        // Any download_type other than "1" uses the self-update SDK path.
                        initUpDate();
                        final Handler handler = new Handler();
                        // Runs 1000 ms later, after the 500 ms delayed init posted by initUpDate;
                        // if permissions are missing, the check is left to
                        // onRequestPermissionsResult.
                        handler.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                boolean versionUpdate ;
                                versionUpdate = requestPermission();
                                if (versionUpdate) {
                                    versionCheck();
                                }
                            }
                        }, 1000 );
                    }
                }
            }
        });
    }

    /**
     * 初始版本更新
     */
    private void initUpDate() {
        selfUpdateManager = TMSelfUpdateManager.getInstance();
        try {
            /*************** + LISTENER BEGIN + ******************/

            // 检测下载apk安装包及更新回调
            ITMSelfUpdateListener selfupdateListener = new ITMSelfUpdateListener() {

                // 通知下载APP状态
                @Override
                public void onDownloadAppStateChanged(int state, int errorCode,
                                                      String errorMsg) {
                    // Installation starts only when the SDK reports state 100; other states and
                    // error codes are ignored.
                    if (state == 100) {
                        mProgressDialog.hide();
                        installApk();
                    }
                }

                // 通知下载APP下载进度
                @Override
                public void onDownloadAppProgressChanged(long receiveDataLen,
                                                         long totalDataLen) {
                    mProgressDialog.show();
                    // Computed in long before the cast, e.g. 5,000,000 of 20,000,000 bytes gives
                    // 25; the dialog hides once all bytes have arrived.
                    mProgressDialog.setProgress( (int) ((receiveDataLen * 100) / totalDataLen) );
                    if (receiveDataLen == totalDataLen)
                        mProgressDialog.hide();
                }

                // 通知更新信息
                @Override
                public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo) {
                    PackageInfo packageInfo = null;
                    try {
                        // If the installed package info cannot be read, packageInfo stays null and
                        // the dialog is shown whatever the version code.
                        packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                                PackageManager.GET_CONFIGURATIONS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // An SDK version code equal to or below the installed one means no update, so
                    // nothing is shown.
                    if (packageInfo != null && updateInfo.versioncode <= packageInfo.versionCode) {
                        return;
                    }

                    String msg = updateInfo.getNewFeature();
                    // An empty feature description is replaced with fixed text so the dialog never
                    // shows a blank description.
                    if (MyUtil.isEmpty( msg )) msg = "无";
                    // Unlike FileDialog, this dialog is created once but shown again on every
                    // update notice that passes the version check.
                    if (updateAlertDialog==null) {
                        updateAlertDialog = new UpdateApkDialog( mContext, updateInfo.versionname, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateAlertDialog.dismiss();
                                mProgressDialog = new ProgressDialog( mContext );
                                mProgressDialog.setCancelable( false );
                                mProgressDialog.setMessage( mContext.getString( R.string.msg_xiazaizhong ) );
                                mProgressDialog.setIndeterminate( false );
                                mProgressDialog.setCanceledOnTouchOutside( false );
                                mProgressDialog.setCancelable( false );
                                mProgressDialog.setMax( 100 );
                                //注意！此对话框样式要设置，否则下载进度显示不出来
                                mProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
                                // 开始更新
                                selfUpdateManager.startSelfUpdate( false );
                            }
                        } );
                    }

                    if (mContext==null || mContext.isFinishing()) return;
                    updateAlertDialog.show();
                }
            };

            // 检测下载发布后台的apk安装包及更新回调
            YYBDownloadListener yybDownloadListener = new YYBDownloadListener() {
                @Override
                public void onCheckDownloadYYBState(String slaveAppId, int state, long receivedDataLen, long totalDataLen) {

                }

                @Override
                public void onDownloadYYBProgressChanged(String slaveAppId, long receivedDataLen, long totalDataLen) {

                }

                @Override
                public void onDownloadYYBStateChanged(String slaveAppId, int state, int errorCode, String errorMsg) {
                }
            };
            /*************** + LISTENER ENG + ******************/

            /*************** + 初始化 BEGIN + ******************/
            //调用init接口
            final Handler handler1 = new Handler();
            // init runs 500 ms later on the looper of the thread that created this Handler, ahead
            // of the 1000 ms delayed check in getUPAPP's callback.
            handler1.postDelayed( new Runnable() {
                @Override
                public void run() {
                    selfUpdateManager.init( mContext.getApplicationContext(), "YOUR_SELF_UPDATE_APP_ID", selfupdateListener, yybDownloadListener, (Bundle) null );
                }
            }, 500 );

            /*************** + 初始化 END + ******************/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Picks the newest file in the SDK download folder; if none is found, the check below gets
        // null and installation is skipped.
        File apkFile = getFileName();
        if (!isSignedAsThisApp(apkFile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        // All activities are closed once the installer has been launched.
        ActivityManager.finishAll();
    }

    /**
     * 安装apk
     */
    private void installApk(String file) {
        // A file that fails the check is left in place, and only the progress dialog is hidden.
        if (!isSignedAsThisApp(new File(file))) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.hide();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File fileNow = new File(file);

            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(),  fileNow);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        ActivityManager.finishAll();
    }
    /**
     * 检测更新
     */
    private void versionCheck() {
        // Requires initUpDate to have created selfUpdateManager first.
        selfUpdateManager.checkSelfUpdate();
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File apk) {
        if (mContext == null || apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        // Reads the signatures stored in the APK file itself; a file that cannot be parsed or has
        // no signatures is rejected.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Both the package name and the full signature array must match the installed app;
            // Arrays.equals compares the signatures element by element, in order.
            return mContext.getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    private File getFileName() {
        Log.i("-----", mContext.getPackageName());
        File file;
        // From API 29 the folder is resolved under the app-specific external files directory;
        // older versions build the same Android/data path from the external storage root.
        if (Build.VERSION.SDK_INT >= 29) {
            file = new File(mContext.getExternalFilesDir(null) + "/tencent/TMAssistantSDK/Download/" + mContext.getPackageName() + "/");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/files/" + "tencent/TMAssistantSDK/Download/" + mContext.getPackageName() + "/");
        }


        // 按修改时间排序，最新下载的文件排在最前
        File[] fs = file.listFiles();
        if (fs != null) {
            // For every pair, a newer file at i is swapped with an older one at j; with both
            // indices running over the whole array this leaves descending modification times, e.g.
            // times [1,2,3] end as [3,2,1]. Equal times are never swapped.
            for (int i = 0; i < fs.length; i++)
                for (int j = 0; j < fs.length; j++) {
                    if (fs[i].lastModified() > fs[j].lastModified()) {
                        File temp = fs[i];
                        fs[i] = fs[j];
                        fs[j] = temp;
                    }
                }
        }

        // A missing folder (null listing) or an empty one yields null.
        return fs != null && fs.length > 0 ? fs[0] : null;
    }




    /**
     * 请求权限
     */
    private boolean requestPermission() {
        try {
            int check1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int check2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
            // Both storage-write and phone-state permissions must already be granted; otherwise
            // they are requested and false is returned, so the caller does not check now.
            if(check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQ_PERMISSION);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is treated as not granted.
        return false;
    }

    /**
     * 权限回调结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result, the storage permission, is checked, so the check runs even if
        // phone-state was refused.
        if (requestCode == REQ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            versionCheck();
        }
    }

    /**
     * Destroys the SDK manager and drops the activity reference; the server callback then finds
     * mContext null and stops.
     */
    public void close() {
        if (selfUpdateManager != null ) {
            selfUpdateManager.destroy();
            selfUpdateManager=null;
        }
        if ( mContext!=null) {
            mContext = null;
        }
    }
}
