/*
 * Base OkGo callback that adds the app version to outgoing requests, turns responses into typed
 * objects through JsonConvert, and reports failures to the user. The target type comes from a Type
 * or Class given to the constructor, or else from the subclass's generic argument. On error it
 * shows a toast based on the HTTP status and another based on the exception kind. For three server
 * codes carried in MyException it also opens a dialog that clears the user and returns to a login
 * screen.
 */
package com.star.livecloud.callbck;

import android.content.Intent;
import android.util.Log;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.exception.MyException;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.UserDBUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Response;

import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

/**
 * json回调
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    /**
     * Resolved target type. When neither constructor argument was given, convertResponse fills
     * this in from the generic argument on first use and reuses it.
     */
    private Type type;
    private Class<T> clazz;

    /**
     * Passed as callType to zLoginActivity when the dialog sends a user with loginType 2 back to
     * log in.
     */
    public static final int TYPE_LOGOUT_MEMBER = 0x03;

    public JsonCallback() {
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // 微信请求不附带版本号
        boolean isSucessA = !request.getTag().toString().equals("微信");
        if(isSucessA){
            request.params("version", MyUtil.getAppVersionName(MyGlobal.getContext()), new boolean[0]);

        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        // With no-argument construction, the subclass must be parameterized, as in new
        // JsonCallback<Foo>(){}. getGenericSuperclass then yields JsonCallback<Foo>, and argument
        // 0 is Foo. A raw subclass makes the cast to ParameterizedType fail.
        if (type == null) {
            if (clazz == null) {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                // A Class argument is never cached in type, so a fresh JsonConvert built on the
                // Class handles every response.
                JsonConvert<T> convert = new JsonConvert<T>(clazz);
                return convert.convertResponse(response);
            }
        }

        JsonConvert<T> convert = new JsonConvert<T>(type);
        return convert.convertResponse(response);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        // Statuses 404, 403, -1 and 500 all show the same server-error toast. This runs before the
        // exception checks, so one failure can show two toasts.
        int responseCode = response.code();
        switch (responseCode) {
            case 404:    // 找不到,
            case 403:// 权限被拒绝
            case -1:    //请求失败
                MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.alert_server_error));
                break;
            case 500:  //服务器发生异常
                MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.alert_server_error));
                break;

        }

        Throwable throwable = response.getException();

        // SocketTimeoutException is not a subtype of SocketException, so the first two branches
        // match different failures, and only the first branch that matches runs.
        if (throwable instanceof SocketTimeoutException) {

            Log.d("JsonCallback", "请求超时");
            MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.alert_internet_error));

        } else if (throwable instanceof SocketException) {

            Log.d("JsonCallback", "服务器异常");
            MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.alert_server_error));
        }else if(response.getException() instanceof MyException){
          // getErrorBean exposes the Code and Msg given to the MyException, as built in
          // JsonConvert. Msg is always toasted, and codes -11, 10104 and 10106 also open the
          // logout dialog.
          MyUtil.showToast(MyGlobal.getContext(),((MyException)response.getException()).getErrorBean().Msg);

                int Code=((MyException)response.getException()).getErrorBean().Code;
                switch (Code){
                    case -11:
                        String msg= MyGlobal.getContext().getResources().getString(R.string.alert_lock_user_error);
                        ErrorDialog(msg);
                        break;
                    case 10104:
                        String message="身份认证已失效，请重新登录";
                        ErrorDialog(message);

                        break;
                    case 10106:
                        String msg1= MyGlobal.getContext().getResources().getString(R.string.alert_account_error);
                        ErrorDialog(msg1);

                        break;
                }

        }
    }


    //错误弹框
    private void ErrorDialog(String message){

             // Builds an iOS-style alert on the application context whose confirm button uses the
             // skin color; the second-button callback does nothing.
             int color= AppCompile.getColorSkin();
            StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips),message,new MyDialogListener() {

                @Override
                public void onFirst() {
                    ActivityManager.finishAll();
                    MyGlobal myApplication= (MyGlobal) MyGlobal.getContext().getApplicationContext();
                    Intent intent;
                    // After ActivityManager.finishAll, the stored loginType picks the screen: 2
                    // opens zLoginActivity with callType TYPE_LOGOUT_MEMBER, and any other value
                    // opens the phone-account login.
                    if( UserDBUtils.getUserDB().getLoginType()== 2){
                        intent = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                        intent.putExtra("callType",TYPE_LOGOUT_MEMBER);
                    }else {
                        intent = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivityV2.class);
                        intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                    }

                    // Cancellation is called only after loginType has been read above, and before
                    // the new screen starts.
                    UserDBUtils.Cancellation();
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myApplication.startActivity(intent);

                }

                @Override
                public void onSecond() {

                }
            })
                    .setBtnSize(16)
                    .setBtnText(MyGlobal.getContext().getResources().getString(R.string.lbl_enter))
                    .setBtnColor(0, color, 0).show();
            }
}
