/*
 * Checks the refusals and guards behind login: a wrong password or code, empty fields, the
 * unticked agreement, a masked password, an unreachable WeChat host, an update offer, and anchors
 * barred while logged in. Each refusal is checked through its toast or alert and then through what
 * did not happen, such as no started activity, no stored user id or no new member row.
 * barredAnchorIsSentToLogin runs the shared flow for the two bar states.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static com.star.livecloud.AppRunner.waitToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.BuildConfig;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.fragment.PhoneSMSLoginFragment;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.selrivo.net.NetConfiguration;

import java.util.Map;

import backend.AccountActions;

/** The rules the log-in jobs rest on: wrong password or code, empty fields, the agreement box, sessions. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Runs after every test, whether or not it passed.
     */
    @After
    public void quietDown() {
        quiet();
    }

    @Test
    public void anchorLoginNeedsBothFieldsAndTheRightPassword() {
        String account = unique("anchor");
        AccountActions.addAnchor(backend().store, account, "secret1");
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        // The login button stays disabled until both the account and the password fields have
        // text.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.etDynamicPassword, "wrong99");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        click(login, R.id.btnLogin);
        // A wrong password shows the error toast, starts no activity and leaves no user id stored.
        waitToast("账号或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
    }

    @Test
    public void passwordStartsMaskedAndATouchOnShowUnmasksIt() {
        zLoginActivity login = launch();
        type(login, R.id.etDynamicPassword, "secret1");
        TextView password = login.findViewById(R.id.etDynamicPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The show control is found by its label and is touched rather than clicked. Once idle has
        // run, the password mask must be gone and the typed text unchanged.
        TextView show = first(login.getWindow().getDecorView(), v -> v instanceof TextView && "显示".equals(((TextView) v).getText().toString()));
        AppRunner.touch(show);
        idle();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("secret1", password.getText().toString());
    }

    @Test
    public void audienceLoginNeedsTheAgreementTickedAndTheRightPassword() {
        String phone = phone();
        member("phone", phone, "pass123");
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        type(login, R.id.etPhoneNum, phone);
        type(login, R.id.etPassword, "pass999");
        click(login, R.id.btnLogin);
        // With the box unticked the toast is read right away; after ticking, the wrong password is
        // refused by the backend, which is why waitToast is used instead.
        assertEquals("请勾选同意《用户隐私协议》和《服务协议》", toast());
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        waitToast("手机号或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        TextView link = audienceLogin().findViewById(R.id.tv_user_privacy_protocol);
        assertTrue(link.getText().toString().endsWith("《隐私协议》"));
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertTrue(next().getStringExtra("url").endsWith("/pages/privacy_protocol"));
    }

    @Test
    public void smsLoginRefusesAWrongCode() {
        String phone = phone();
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        click(login, R.id.tvLoginType);
        View sms = fragment(login, PhoneSMSLoginFragment.class).getView();
        sms.findViewById(R.id.tvGetDynamicPassword).performClick();
        // Asking for a code with an empty phone field shows the empty-phone message from
        // resources.
        assertEquals(login.getString(R.string.activity_login_phone_num_empty), toast());
        type(login, sms, R.id.etPhoneNum, phone);
        sms.findViewById(R.id.tvGetDynamicPassword).performClick();
        waitToast("验证码已发送");
        String code = backend().store.lastCode(phone);
        // The typed code always differs from the one sent: 000000, or 111111 when 000000 was the
        // code sent.
        type(login, sms, R.id.etDynamicPassword, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        waitToast("验证码错误");
        // No member row exists for the phone afterwards, so a refused SMS login creates no
        // account.
        assertNull(row("members", "phone", phone));
    }

    @Test
    public void weChatLoginFromThePhoneLoginScreen() {
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        installWeChat();
        click(login, R.id.cb_protocol);
        // WeChat's host is its own setting: pointed at no server, the sign-in goes nowhere
        NetConfiguration.wechat_api_baseurl = "http://127.0.0.1:1";
        click(login, R.id.wx_login);
        agreeInWeChat();
        // With the WeChat host unreachable, the sign-in shows the server error and starts no
        // activity.
        waitToast(login.getString(R.string.alert_server_error));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Pointing the host back at the backend makes the second attempt open the audience home
        // with login type 11.
        NetConfiguration.wechat_api_baseurl = backend().url();
        click(login, R.id.wx_login);
        agreeInWeChat();
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(11, UserDBUtils.getUserDB().getLoginType());
    }

    @Test
    public void accountLoginScreenOffersANewerVersion() {
        Map<String, Object> version = backend().store.insert("app_versions", new java.util.HashMap<>(Map.of(
                "version", BuildConfig.VERSION_CODE + 1, "version_name", "9.9.9", "download_url", "")));
        try {
            withSetting("system_bind_type", "2", () -> {
                zLoginActivity anchor = launch();
                // loOption moves from anchor login to the audience account screen, and the update
                // dialog then shows there without any further click.
                click(anchor, R.id.loOption);
                AudienceAccountLoginActivity login = AppRunner.follow();
                AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.star.livecloud.dialog.UpdateApkDialog);
                assertEquals("V9.9.9", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
            });
        } finally {
            // Deleting the version row in finally removes it even when an assertion above fails.
            backend().store.delete("app_versions", (Long) version.get("id"));
        }
    }

    /** An admin's bar on a logged-in anchor ends the session with its own message. */
    private static void barredAnchorIsSentToLogin(String state, int message) {
        String account = unique("anchor");
        MainActivity home = anchorHome(account, "secret1");
        // The state changes only after login, so the bar shows up on the next request, the one
        // made by opening the mine tab.
        backend().store.findFirst("anchors", a -> account.equals(a.get("account"))).put("state", state);
        click(home, R.id.ll_my_main_activity);
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert text must equal the resource passed in, so each state is checked against its
        // own message.
        assertEquals(home.getString(message), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
    }

    @Test
    public void lockedAccountIsLoggedOut() {
        // The locked state must bring up the locked-user message.
        barredAnchorIsSentToLogin("locked", R.string.alert_lock_user_error);
    }

    @Test
    public void accountErrorIsLoggedOut() {
        // The abnormal state must bring up the account-error message.
        barredAnchorIsSentToLogin("abnormal", R.string.alert_account_error);
    }
}
