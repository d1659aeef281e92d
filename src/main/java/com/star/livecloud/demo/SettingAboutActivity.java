/*
 * Shows the app name and current version on an about screen and routes three taps: back closes the
 * screen, logout posts a logout request, and the version row downloads an APK and hands it to the
 * system installer. logoutApp checks and sets a busy flag from the base activity, so a second tap
 * while a request runs is ignored. The logout callback and the download's completion step both
 * clear that flag. upgradeNewVersion stores the target file name in a field that the background
 * download and its completion step both read, so it must be set before the task starts.
 */
package com.star.livecloud.demo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

public class SettingAboutActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView tvVerName, tvContent;
    private ProgressDialog mProgressDialog;
    /**
     * Download source and version suffix for the APK name; upgradeNewVersion returns at once while
     * apkUrl is still empty.
     */
    private String apkUrl = "";
    private String apkVersion = "";
    /**
     * Set in upgradeNewVersion, then read by DownloadFile both when writing the file and when
     * building the install intent.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_activity);
        InitView();
    }

    private void InitView() {
        LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.app_name));
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        
        tvVerName = (TextView) this.findViewById(R.id.tvVerName);
        String currVerName = MyUtil.getAppVersionName(mContext);
        tvVerName.setText(getString(R.string.activity_setting_current_version)+" "+currVerName);
        
        LinearLayout lobtn_Version = (LinearLayout) this.findViewById(R.id.lobtn_Version);
        lobtn_Version.setOnClickListener(this);
        View btnLoginOut = findViewById(R.id.btnLoginOut);
        btnLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnBack:
                finish();
                break;
            case R.id.btnLoginOut:
                logoutApp();
                break;
            case R.id.lobtn_Version:
                upgradeNewVersion(mContext);
                break;
            default:
                break;
        }
    }

    private void GetVesionInfo() {
        // Same guard as logoutApp: returns if the busy flag is already set, otherwise sets it.
        if (getThread_flag()) {
            return;
        }
        setThread_flag(true);
    }

    //退出
    private void logoutApp() {
        // Ignores the tap while the flag is held; setLogout's onFinish clears it again.
        if (getThread_flag()) {
            return;
        }
        setThread_flag(true);
        setLogout();
    }

    //下载新版本
    public void upgradeNewVersion(Context context) {
        if (apkUrl.equals("")) {
            return;
        }
        String path = apkUrl;
        // Name example: apkVersion "2.1" gives AlivcLive2.1.apk, written under the cache path's
        // apk folder.
        fileName = "AlivcLive" + apkVersion +".apk";
        // A new dialog is built on each call; onPreExecute shows it and onProgressUpdate feeds it
        // values against a max of 100.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.activity_setting_downloading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);// 手触摸屏幕时，不会被关闭
        mProgressDialog.setCancelable(false);// 不能手动取消下载进度对话框
        mProgressDialog.setMax(100);// 设置进度条的总长度
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置ProgressDialog 的进度条是横状的
        // The copy runs on a worker thread, while the show, progress and install steps run on the
        // UI thread through the AsyncTask callbacks.
        new DownloadFile().execute(path);
    }

    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * g_total is bytes read so far and g_length the server-reported length, or -1 if unknown;
         * onProgressUpdate reads both to build the KB text.
         */
        long g_total = 0;
        int g_length = 0;

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                String url = sUrl[0];
                String fname = fileName;
                URL fileUrl = new URL(url);
                URLConnection connection = fileUrl.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length; g_length keeps that
                // -1 so the progress text leaves out the total.
                g_length = connection.getContentLength();
                int fileLength = g_length;
                if (fileLength == -1) {
                    // unknown length: assume 10MB for the progress estimate
                    fileLength = 1024 * 1024 * 10;
                }

                InputStream input = fileUrl.openStream();
                InputStream is = new BufferedInputStream(input);
                OutputStream output = null;
                try {
                    // The target lies in an apk subfolder of myglobal.cache_path; if that folder
                    // does not exist, FileOutputStream throws, the outer catch logs it, and the
                    // task returns null.
                    String strFileName = myglobal.cache_path + "/apk/"+ fname;

                    output = new FileOutputStream(strFileName);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        g_total = total;
                        // The percent is computed in long arithmetic before the int cast: 524288
                        // bytes of a 2097152-byte file gives 524288*100/2097152 = 25. With the 10
                        // MB guess, a larger file publishes values above 100.
                        publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    // The nested finally closes the input stream even if closing the output
                    // throws.
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } finally {
                        is.close();
                    }
                }

                // Runs only after a full copy; it clears the isStartNewVersion preference before
                // returning the file name.
                MyUtil.putBooleanPreferences(mContext, "isStartNewVersion", false);
                return fname;

            } catch (Exception e) {
                // Any failure (bad URL, network or file error) is logged and becomes a null
                // result, which onPostExecute treats as a failed download.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show() throws BadTokenException once the activity's window is no longer valid;
            // swallowing it lets the download run without a dialog.
            try{
                mProgressDialog.show();
            }catch(WindowManager.BadTokenException e){

            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
            // Message example: with 524288 bytes read it shows "(512KB)" for an unknown length, or
            // "(512KB/2048KB)" for a 2097152-byte file, using integer division by 1024.
            if (g_length == -1) {
                mProgressDialog.setMessage(getString(R.string.activity_setting_downloading) +"(" + Integer.toString((int) (g_total / 1024)) + "KB)");
            } else {
                mProgressDialog.setMessage(getString(R.string.activity_setting_downloading) +"(" + Integer.toString((int) (g_total / 1024)) + "KB/"
                        + Integer.toString(g_length / 1024) + "KB)");
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.hide();
            // On failure only the flag is cleared and no installer is launched.
            if (result == null) {
                setThread_flag(false);
                return;
            }
            // 安装新版本
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Rebuilds the path the download wrote to from fileName, not from result, and passes
            // it to the package installer as a file URI; NEW_TASK lets the installer start in its
            // own task.
            String strFileName = myglobal.cache_path + "/apk/";
            File file = new File(strFileName, fileName);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            setThread_flag(false);
        }
    }

    private void setLogout() {

        // The loading dialog shown here is hidden again in onFinish.
        showLoadingDialog();

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.LOGOUT);
                // The request carries the logout API type plus the stored user's uuid and user id.
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Only a successful response runs the base logout; onFinish runs after success or
                // error, so the dialog and busy flag are released in either case.
                logout();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                setThread_flag(false);
            }
        });
    }
}
