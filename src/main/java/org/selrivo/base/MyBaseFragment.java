/*
 * A base fragment that gives subclasses toasts, a progress dialog and a loading HUD, a check of
 * HTTP result codes, and helpers to launch activities. CheckHttpReturn turns result codes into
 * toasts or alerts. For session-expired and locked-account states it records dlgStatus and shows
 * an alert whose OK handler reads that status and calls logout. mContext and myglobal are set in
 * onCreate and must exist before the dialog, toast and logout helpers run.
 */
package org.selrivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.LoadingDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.UserDBUtils;

/**
 * Fragment基类 1.需要判断是否登陆等
 */
public abstract class MyBaseFragment extends Fragment {
    /**
     * The host activity, captured in onCreate, so it is null before the fragment is created.
     */
    public Context mContext;
    public MyGlobal myglobal;
    private LoadingDialog mProgressHUD;

    /**
     * Request codes for the start overloads that take a requestCode.
     */
    public static final int REQUEST_INFO_CREATE = 16;
    public static final int REQUEST_INFO_EDIT = 17;

    public static final int TYPE_LOCK_MEMBER = 1; // 是否ANDROID设备终端锁定
    public static final int TYPE_LOCK_IP = 2;//IP锁定
    public static final int TYPE_LOGOUT_MEMBER = 3; // 是否ANDROID归属用户被强制注销
    public static final int TYPE_VERSION_UPDATE = 4;

    public static final int TYPE_LIVE_COMPLETE = 50;//直播完成
    public static final int TYPE_LIVE_DELETE = 51; // 直播删除

    private UserBeanDB db;

    public static final long TIMER_INTERVAL = 1000;
    public static final int REFRESH_TIME = 1000;

    private MyBaseDialog progress = null;
    private MyBaseDialog alertdlg;

    /**
     * Written only by CheckHttpReturn and read by the shared onClickListener. It keeps its last
     * value across later alerts.
     */
    private int dlgStatus;

    private boolean thread_flag = false;
    /**
     * Guards thread_flag so that background threads and the UI thread see a consistent value.
     */
    private final Object lock_thread_flag = new Object();

    public void setThread_flag(boolean thread_flag) {
        synchronized (lock_thread_flag) {
            this.thread_flag = thread_flag;
        }
    }

    public boolean getThread_flag() {
        synchronized (lock_thread_flag) {
            return this.thread_flag;
        }
    }

    public void displayToastShort(final String msg) {
        try {
            // A BadTokenException, thrown when the host window is no longer valid, is swallowed so
            // that a late toast cannot crash the fragment.
            MyUtil.showToast(mContext, msg);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public void showProgress(Context ctx, String msg) {
        try {
            // Dismisses any earlier progress dialog first, so only one is showing and the progress
            // field refers to it.
            hideProgress();
            progress = new MyBaseDialog(ctx, R.style.Theme_Transparent, "dlgProgress", msg);
            progress.show();
        } catch (Exception e) {
            android.util.Log.w("Error", e.toString());
        }
    }

    public void showProgress() {
        try {
            hideProgress();
            progress = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProgress", "");
            progress.show();
        } catch (Exception e) {
        }
    }

    public void hideProgress() {
        try {
            if (progress != null)
                progress.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The application object must be a MyGlobal, or this cast throws.
        myglobal = (MyGlobal) mContext.getApplicationContext();
        db = UserDBUtils.getUserDB();
        // A non-null bundle means the fragment is being recreated, so static globals such as the
        // cache path may need restoring.
        if (savedInstanceState != null) {
            recoverVariables();
        }
        Log.i("------fragment", getClass().getSimpleName());
    }

    /**
     * Re-fetches the global and asks MyUtil to set the cache path again when the static check
     * finds it unset.
     */
    public void recoverVariables() {
        myglobal = (MyGlobal) mContext.getApplicationContext();
        if (MyGlobal.cache_path != null && MyGlobal.cache_path != "") {
        } else {
            MyUtil.setCachePath(mContext);
        }
    }

    public interface BaseIntent {
        void setIntent(Intent intent);
    }

    //包含了 1.session过期处理
    public boolean CheckHttpReturn(Context context, int result) {
        if (context == null) return false;
        // Code 1 is a network error, 2 a server error, and 3 an application error described by
        // myglobal.retState and retMsg; any other code returns true. For example, result 3 with
        // retState "-11" sets TYPE_LOCK_MEMBER, shows the lock alert and returns false.
        if (result == 1) {
            displayToastShort(context.getResources().getString(R.string.alert_internet_error));
            return false;
        } else if (result == 2) {
            displayToastShort(context.getResources().getString(R.string.alert_server_error));

            return false;
        } else if (result == 3) {
            if (myglobal.retState.equals("10104")) {
                dlgStatus = TYPE_LOGOUT_MEMBER;
                show_Alert(context, context.getResources().getString(R.string.alert_account_error), onClickListener);
            } else if (myglobal.retState.equals("-11")) {
                dlgStatus = TYPE_LOCK_MEMBER;
                show_Alert(context, context.getResources().getString(R.string.alert_lock_user_error), onClickListener);
            } else {
                // Falls back to the stock error text when the server sent an empty message.
                displayToastShort(myglobal == null || myglobal.retMsg.equals("")
                        ? context.getResources().getString(R.string.alert_return_error) : myglobal.retMsg);
            }
            return false;
        } else
            return true;
    }

    public void show_Alert(Context context, String msg, View.OnClickListener newOnClickListener) {
        if (context == null) return;

        // Without a listener the shared onClickListener handles OK, so whatever dlgStatus holds
        // decides whether tapping OK logs out.
        View.OnClickListener tmplistener = newOnClickListener == null ? onClickListener : newOnClickListener;
        try {
            // The alert variant wires only the OK button, so the cancel listener passed here is
            // null.
            alertdlg = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgAlert", "", msg, tmplistener, null);
            alertdlg.show();
        } catch (Exception e) {
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm_ok:
                    alertdlg.dismiss();
                    // Only the logout and lock states end the session; for any other status, OK
                    // just closes the alert.
                    if ((dlgStatus == TYPE_LOGOUT_MEMBER) || (dlgStatus == TYPE_LOCK_IP) || (dlgStatus == TYPE_LOCK_MEMBER)) {
                        logout();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void logout() {
        // Finishes every tracked activity before opening the login screen, so Back cannot return
        // into the old session.
        ActivityManager.finishAll();
        //退出到登录界面
        Intent intent;
        // The login type is read before Cancellation runs, which picks the login screen that
        // matches the session being ended; type 2 goes to one screen with callType 3, and any
        // other type goes to the phone login screen.
        if(db.getLoginType()==2){
            intent = new Intent(mContext, zLoginActivity.class);
            intent.putExtra("callType", 3);
        }else{

            intent = new Intent(mContext, AudiencePhoneLoginActivityV2.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }

        UserDBUtils.Cancellation();
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // hideLoading returns early once the activity is finishing, so the HUD is also dismissed
        // directly below.
        hideLoading();
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user while its state is saved.
        setUserVisibleHint(true);
    }

    public void showLoadingDialog(String message) {
        // Skips showing when the host activity is gone or going, because showing a dialog then
        // would fail.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        if (mProgressHUD == null)
            mProgressHUD = new LoadingDialog(getActivity());
        // A HUD that is already showing is dismissed and shown again, which restarts it with the
        // new text.
        if (mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        mProgressHUD.show();
        // The text is set after show; a null or empty message uses the default loading string.
        mProgressHUD.setText(TextUtils.isEmpty(message) ?getResources().getString(R.string.loading_loading_dialog):message);
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void hideLoading() {
        // Skipped when the activity is gone; onDestroy also dismisses the HUD directly after the
        // host finishes.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    public void start(Class<? extends Activity> cls) {
        Intent intent = new Intent();
        // Intents use the application context from MyGlobal as their package context, so they do
        // not depend on the host activity being present.
        intent.setClass(MyGlobal.getContext(), cls);
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(MyGlobal.getContext(), cls);
        startActivityForResult(intent, requestCode);
    }

    public void start(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void start(Class<? extends Activity> cls, BaseIntent baseIntent) {
        Intent intent = new Intent();
        intent.setClass(MyGlobal.getContext(), cls);
        // The caller's callback adds extras to the intent before it is launched.
        baseIntent.setIntent(intent);
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls, BaseIntent baseIntent, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(MyGlobal.getContext(), cls);
        baseIntent.setIntent(intent);
        startActivityForResult(intent, requestCode);
    }
}
