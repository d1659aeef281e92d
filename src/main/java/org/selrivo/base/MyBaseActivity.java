package org.selrivo.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.LoadingDialog;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.UserDBUtils;

/**
 * Base of the app's screens: toasts, the loading dialog, starting screens, the session checks and
 * logout. Every screen is kept in ActivityManager while it lives, and is redrawn when the
 * broadcast BROADCAST_REFRESH_ACTIVITY arrives (sent after the language changes or on logout).
 */
public class MyBaseActivity extends AppCompatActivity {

    public static final String BROADCAST_REFRESH_ACTIVITY = "BROADCAST_REFRESH_ACTIVITY";

    private static final int TYPE_LOCK_MEMBER = 1;
    private static final int TYPE_LOGOUT_MEMBER = 3;

    /** This screen from onCreate until it is destroyed, then null. */
    protected Context mContext;
    protected MyGlobal myglobal;
    /** A waiting cover the screen may set, shown and hidden by showWaitingView/hideWaitingView. */
    public RelativeLayout waitingBox;

    private LoadingDialog mProgressHUD;
    private MyBaseDialog progress;
    private MyBaseDialog alertdlg;
    private int dlgStatus;
    private boolean thread_flag = false;
    private final Object lock_thread_flag = new Object();

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) recreate();
        }
    };

    public interface BaseIntent {
        void setIntent(Intent intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getApplicationContext() instanceof MyGlobal) myglobal = (MyGlobal) getApplicationContext();
        if (TextUtils.isEmpty(MyGlobal.cache_path)) MyUtil.setCachePath(this);
        ActivityManager.addActivity(this);
        IntentFilter filter = new IntentFilter(BROADCAST_REFRESH_ACTIVITY);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        hideProgress();
        unregisterReceiver(refreshReceiver);
        ActivityManager.removeActivity(this);
        super.onDestroy();
        // Cleared once onDestroy is over, so subclasses can still use it in their own onDestroy.
        new Handler(Looper.getMainLooper()).post(() -> mContext = null);
    }

    public void setThread_flag(boolean thread_flag) {
        synchronized (lock_thread_flag) {
            this.thread_flag = thread_flag;
        }
    }

    public boolean getThread_flag() {
        synchronized (lock_thread_flag) {
            return thread_flag;
        }
    }

    /** May be called from any thread. */
    public void displayToastShort(final String msg) {
        runOnUiThread(() -> MyUtil.showToast(getApplicationContext(), msg));
    }

    /** May be called from any thread. */
    public void displayToastCenter(final String msg) {
        runOnUiThread(() -> MyUtil.showToastCenter(getApplicationContext(), msg));
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(final String message) {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (mProgressHUD == null) mProgressHUD = new LoadingDialog(this);
            if (mProgressHUD.isShowing()) mProgressHUD.dismiss();
            mProgressHUD.show();
            mProgressHUD.setText(TextUtils.isEmpty(message) ? getString(R.string.loading_loading_dialog) : message);
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            try {
                if (mProgressHUD != null && mProgressHUD.isShowing()) mProgressHUD.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen's window is already gone
            }
        });
    }

    public void showProgress() {
        try {
            hideProgress();
            progress = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgProgress", "");
            progress.show();
        } catch (Exception e) {
            android.util.Log.w("MyBaseActivity", e.toString());
        }
    }

    public void hideProgress() {
        try {
            if (progress != null) progress.dismiss();
        } catch (Exception e) {
            android.util.Log.w("MyBaseActivity", e.toString());
        }
    }

    public void showWaitingView() {
        if (waitingBox != null) waitingBox.setVisibility(View.VISIBLE);
    }

    public void hideWaitingView() {
        if (waitingBox != null) waitingBox.setVisibility(View.GONE);
    }

    /**
     * Checks a request's result: 1 network error, 2 server error, 3 an error reply whose code is
     * in myglobal.retState (10104 session over and -11 account locked end in logout); any other
     * value is success.
     */
    public boolean CheckHttpReturn(Context context, int result) {
        if (context == null) return false;
        if (result == 1) {
            displayToastShort(context.getString(R.string.alert_internet_error));
            return false;
        } else if (result == 2) {
            displayToastShort(context.getString(R.string.alert_server_error));
            return false;
        } else if (result == 3) {
            String state = myglobal == null ? null : myglobal.retState;
            if ("10104".equals(state)) {
                dlgStatus = TYPE_LOGOUT_MEMBER;
                showAlert(context, context.getString(R.string.alert_account_error));
            } else if ("-11".equals(state)) {
                dlgStatus = TYPE_LOCK_MEMBER;
                showAlert(context, context.getString(R.string.alert_lock_user_error));
            } else {
                String msg = myglobal == null ? null : myglobal.retMsg;
                displayToastShort(TextUtils.isEmpty(msg) ? context.getString(R.string.alert_return_error) : msg);
            }
            return false;
        }
        return true;
    }

    private void showAlert(Context context, String msg) {
        try {
            alertdlg = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgAlert", "", msg, v -> {
                if (v.getId() == R.id.btn_confirm_ok) {
                    alertdlg.dismiss();
                    if (dlgStatus == TYPE_LOGOUT_MEMBER || dlgStatus == TYPE_LOCK_MEMBER) logout();
                }
            }, null);
            alertdlg.show();
        } catch (Exception e) {
            android.util.Log.w("MyBaseActivity", e.toString());
        }
    }

    /** Closes every screen, ends the session and opens the login screen of the user's kind. */
    public void logout() {
        ActivityManager.finishAll();
        Intent intent;
        if (UserDBUtils.getUserDB().getLoginType() == 2) {
            intent = new Intent(this, zLoginActivity.class);
            intent.putExtra("callType", 3);
        } else {
            intent = new Intent(this, AudiencePhoneLoginActivityV2.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }
        UserDBUtils.Cancellation();
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void start(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void start(Class<? extends Activity> cls, BaseIntent baseIntent) {
        Intent intent = new Intent(this, cls);
        baseIntent.setIntent(intent);
        startActivity(intent);
    }

    public void start(Class<? extends Activity> cls, BaseIntent baseIntent, int requestCode) {
        Intent intent = new Intent(this, cls);
        baseIntent.setIntent(intent);
        startActivityForResult(intent, requestCode);
    }
}
