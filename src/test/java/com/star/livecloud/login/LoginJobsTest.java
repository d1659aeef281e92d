/*
 * Logs audience members in by every route the app offers: phone and password, phone and SMS code,
 * account and password, WeChat, and the logo shortcut. Each test seeds a member, drives a login
 * screen and ends in atAudienceHome, which checks the next started intent and the stored login
 * type. The account and WeChat routes run inside withSetting with system_bind_type "2"; there
 * audienceLogin yields the account login screen, while elsewhere it yields the phone screen.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static com.star.livecloud.AppRunner.waitToast;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.fragment.PhoneSMSLoginFragment;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audience log-in jobs, each from the screen a user reaches it on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Runs after every test, whether or not it passed.
     */
    @After
    public void quietDown() {
        quiet();
    }

    /** The audience home opened after a login, with the user stored as that kind of login. */
    private static void atAudienceHome(int loginType) {
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        // The home URL has to end with the stored uuid, so this also checks that the uuid was
        // saved before home opened. The tests below pass 12 for the phone screen and 11 for the
        // account screen.
        assertTrue(home.getStringExtra("url").endsWith("/pages/member/" + UserDBUtils.getUserDB().getUuid()));
        assertEquals(loginType, UserDBUtils.getUserDB().getLoginType());
    }

    @Test
    public void j1AudienceLogsInWithPhoneAndPassword() {
        String phone = phone();
        member("phone", phone, "pass123");
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        type(login, R.id.etPhoneNum, phone);
        type(login, R.id.etPassword, "pass123");
        // The agreement box has to be ticked before logging in; LoginRulesTest shows the toast
        // that appears otherwise.
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        atAudienceHome(12);
        assertEquals(row("members", "phone", phone).get("uuid"), UserDBUtils.getUserDB().getUuid());
        assertEquals(phone, UserDBUtils.getUserDB().getUserPhone());
    }

    @Test
    public void j2AudienceLogsInWithPhoneAndSmsCode() {
        String phone = phone();
        member("phone", phone, "pass123");
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        click(login, R.id.tvLoginType);
        // tvLoginType swaps in the SMS fragment, and its fields share their ids with the password
        // form, so typing goes through the fragment's own view.
        View sms = fragment(login, PhoneSMSLoginFragment.class).getView();
        type(login, sms, R.id.etPhoneNum, phone);
        sms.findViewById(R.id.tvGetDynamicPassword).performClick();
        // The toast confirms that the code request reached the backend, and lastCode then reads
        // the code the store created for this phone.
        waitToast("验证码已发送");
        type(login, sms, R.id.etDynamicPassword, backend().store.lastCode(phone));
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        atAudienceHome(12);
        assertEquals(row("members", "phone", phone).get("uuid"), UserDBUtils.getUserDB().getUuid());
    }

    @Test
    public void j3AudienceLogsInWithAccountAndPassword() {
        String email = unique("m") + "@mail.test";
        member("email", email, "pass123");
        withSetting("system_bind_type", "2", () -> {
            AudienceAccountLoginActivity login = audienceLogin();
            type(login, R.id.etAccount, email);
            type(login, R.id.etDynamicPassword, "pass123");
            click(login, R.id.btnLogin);
            atAudienceHome(11);
            // For an account login the email ends up in the stored phone field.
            assertEquals(email, UserDBUtils.getUserDB().getUserPhone());
        });
    }

    @Test
    public void j4AudienceLogsInWithWeChat() {
        withSetting("system_bind_type", "2", () -> {
            AudienceAccountLoginActivity login = audienceLogin();
            // WeChat has to be installed before the button is clicked, and agreeInWeChat then
            // completes the WeChat side.
            installWeChat();
            click(login, R.id.wx_login);
            agreeInWeChat();
            atAudienceHome(11);
            assertEquals("微信用户", UserDBUtils.getUserDB().getName());
        });
    }

    @Test
    public void j28LogoOpensTheAudienceHome() {
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        click(login, R.id.ivLogo);
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(backend().url() + "/pages/index", home.getStringExtra("url"));
        // The logo opens the index page without logging in, yet it still records login type 12 in
        // loginTypeTemp.
        assertEquals(12, AppBaseUtils.getInstance().loginTypeTemp);
    }
}
