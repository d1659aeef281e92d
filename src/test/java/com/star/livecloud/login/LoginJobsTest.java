package com.star.livecloud.login;

import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.fragment.PhoneSMSLoginFragment;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.wechat.WeChatStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.AccountActions;

/** The log-in jobs, each from the screen a user reaches it on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The audience phone login screen, reached from the anchor login's "audience login". */
    static AudiencePhoneLoginActivityV2 phoneLogin() {
        zLoginActivity anchor = launch();
        click(anchor, R.id.loOption);
        return AppRunner.follow();
    }


    @After
    public void quietDown() {
        quiet();
    }

    @Test
    public void j1AudienceLogsInWithPhoneAndPassword() {
        String phone = phone();
        Accounts.member(phone, "pass123");
        AudiencePhoneLoginActivityV2 login = phoneLogin();
        type(login, R.id.etPhoneNum, phone);
        type(login, R.id.etPassword, "pass123");
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("url").endsWith((String) Accounts.row(phone).get("uuid")));
        assertEquals(12, UserDBUtils.getUserDB().getLoginType());
        assertEquals(phone, UserDBUtils.getUserDB().getUserPhone());
    }

    @Test
    public void j2AudienceLogsInWithPhoneAndSmsCode() {
        String phone = phone();
        Accounts.member(phone, "pass123");
        AudiencePhoneLoginActivityV2 login = phoneLogin();
        click(login, R.id.tvLoginType);
        idle();
        android.view.View sms = fragment(login, PhoneSMSLoginFragment.class).getView();
        type(login, sms, R.id.etPhoneNum, phone);
        sms.findViewById(R.id.tvGetDynamicPassword).performClick();
        waitToast("验证码已发送");
        type(login, sms, R.id.etDynamicPassword, backend().store.lastCode(phone));
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        click(login, R.id.cb_protocol);
        click(login, R.id.btnLogin);
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(12, UserDBUtils.getUserDB().getLoginType());
    }

    @Test
    public void j3AudienceLogsInWithAccountAndPassword() {
        String email = unique("m") + "@mail.test";
        Accounts.emailMember(email, "pass123");
        backend().store.settings.put("system_bind_type", "2");
        try {
            zLoginActivity anchor = launch();
            click(anchor, R.id.loOption);
            AudienceAccountLoginActivity login = AppRunner.follow();
            type(login, R.id.etAccount, email);
            type(login, R.id.etDynamicPassword, "pass123");
            click(login, R.id.btnLogin);
            Intent home = next();
            assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(11, UserDBUtils.getUserDB().getLoginType());
            assertEquals(email, UserDBUtils.getUserDB().getUserPhone());
        } finally {
            backend().store.settings.remove("system_bind_type");
        }
    }

    @Test
    public void j4AudienceLogsInWithWeChat() {
        backend().store.settings.put("system_bind_type", "2");
        try {
            zLoginActivity anchor = launch();
            click(anchor, R.id.loOption);
            AudienceAccountLoginActivity login = AppRunner.follow();
            installWeChat();
            click(login, R.id.wx_login);
            agreeInWeChat();
            Intent home = next();
            assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(11, UserDBUtils.getUserDB().getLoginType());
            assertEquals("微信用户", UserDBUtils.getUserDB().getName());
        } finally {
            backend().store.settings.remove("system_bind_type");
        }
    }
}
