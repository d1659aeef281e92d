/*
 * Drives the audience phone and email registration screens, and the audience and anchor
 * password-reset screens, end to end against the test backend, using the Screens helpers for
 * typing and tapping. Each test makes its own phone number or email, so lookups in the shared
 * store can't match another test's row. The verification code is read back from the backend with
 * lastCode. Each test then checks the stored password MD5, the opened page, or a fresh anchor
 * login. Email flows run inside withSetting("system_bind_type", "2", ...), under which
 * audienceLogin lands on AudienceAccountLoginActivity rather than AudiencePhoneLoginActivityV2.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static com.star.livecloud.AppRunner.waitToast;
import static org.junit.Assert.*;

import android.content.Intent;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.EmailRegisterActivity;
import com.star.livecloud.activity.ForgetEmailPasswordActivity;
import com.star.livecloud.activity.ForgetPhonePasswordActivity;
import com.star.livecloud.activity.ForgetZhuBoPhonePasswordActivity;
import com.star.livecloud.activity.PhoneRegisterActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.fragment.PhoneNumLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.selrivo.base.MyUtil;

import backend.AccountActions;

/** Registering by phone and by email, and resetting a password with a code sent by SMS or mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Runs after every test, passed or failed, so each one ends the same way.
     */
    @After
    public void quietDown() {
        quiet();
    }

    @Test
    public void j8AudienceRegistersWithPhone() {
        // An 11-digit number starting with 139 that is fresh for this test, so the later
        // row("members", "phone", phone) lookups find only the member made here.
        String phone = phone();
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        click(login, R.id.tvRegister);
        // The generic result of follow is bound by the variable's type, so the assignment casts to
        // PhoneRegisterActivity and fails if another screen opened.
        PhoneRegisterActivity reg = AppRunner.follow();
        type(reg, R.id.activity_phone_register_inputusername_et, phone);
        click(reg, R.id.activity_phone_register_getdynamicpassword_tv);
        // The code is read only after the code-sent toast, so the send request has reached the
        // backend before lastCode is asked for this number.
        waitToast("验证码已发送");
        type(reg, R.id.activity_phone_register_inputdynamicpassword_et, backend().store.lastCode(phone));
        type(reg, R.id.activity_phone_register_password_et, "newpass1");
        // The form also wants its slide check dragged to the end before it registers.
        slide(reg, R.id.activity_phone_register_verificate_sb);
        click(reg, R.id.activity_phone_register_register_tv);
        // next() yields the intent the register reply started, without launching it; only its
        // component and url extra are checked.
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        // The backend keeps the MD5 of the plain password, so the check hashes the typed value the
        // same way.
        assertEquals(MyUtil.MD5("newpass1"), row("members", "phone", phone).get("password_md5"));
        // The opened page's url has to end with this member's uuid from the store row, tying the
        // page to the new account.
        assertTrue(home.getStringExtra("url").endsWith((String) row("members", "phone", phone).get("uuid")));
    }

    @Test
    public void j9AudienceRegistersWithEmail() {
        String email = unique("r") + "@mail.test";
        withSetting("system_bind_type", "2", () -> {
            AudienceAccountLoginActivity login = audienceLogin();
            click(login, R.id.tvRegister);
            EmailRegisterActivity reg = AppRunner.follow();
            type(reg, R.id.activity_email_register_inputusername_et, email);
            click(reg, R.id.activity_email_register_getdynamicpassword_tv);
            // The email form signals that the code was sent by disabling its send button, not by a
            // toast, so the wait polls that state.
            AppRunner.waitFor(() -> !reg.findViewById(R.id.activity_email_register_getdynamicpassword_tv).isEnabled());
            type(reg, R.id.activity_email_register_inputdynamicpassword_et, backend().store.lastCode(email));
            type(reg, R.id.activity_email_register_password_et, "newpass1");
            click(reg, R.id.activity_email_register_register_tv);
            assertEquals(AudienceWebviewActivity.class.getName(), next().getComponent().getClassName());
            assertEquals(MyUtil.MD5("newpass1"), row("members", "email", email).get("password_md5"));
        });
    }

    @Test
    public void j10AudienceResetsPasswordWithPhoneCode() {
        String phone = phone();
        // The member is created through the backend's own register call with an old password, so
        // the reset has an existing row to overwrite.
        member("phone", phone, "oldpass1");
        AudiencePhoneLoginActivityV2 login = audienceLogin();
        // The forgot-password link sits in PhoneNumLoginFragment's view, not in the activity
        // layout, so it is reached through the fragment.
        fragment(login, PhoneNumLoginFragment.class).getView().findViewById(R.id.tvForgetPassword).performClick();
        ForgetPhonePasswordActivity forget = AppRunner.follow();
        resetByPhone(forget, phone);
        assertEquals(MyUtil.MD5("newpass1"), row("members", "phone", phone).get("password_md5"));
    }

    @Test
    public void j11AudienceResetsPasswordWithEmailCode() {
        String email = unique("f") + "@mail.test";
        member("email", email, "oldpass1");
        withSetting("system_bind_type", "2", () -> {
            AudienceAccountLoginActivity login = audienceLogin();
            click(login, R.id.forget_password);
            ForgetEmailPasswordActivity forget = AppRunner.follow();
            type(forget, R.id.activity_froget_email_inputusername_et, email);
            click(forget, R.id.activity_froget_email_getdynamicpassword_tv);
            // As in registration, the disabled send button shows the code request went out.
            AppRunner.waitFor(() -> !forget.findViewById(R.id.activity_froget_email_getdynamicpassword_tv).isEnabled());
            type(forget, R.id.activity_froget_email_inputdynamicpassword_et, backend().store.lastCode(email));
            type(forget, R.id.activity_froget_email_password_et, "newpass1");
            click(forget, R.id.activity_froget_email_register_tv);
            // The reset screen finishes itself after a successful reply; waiting for that makes
            // sure the store was updated before it is read.
            AppRunner.waitFor(forget::isFinishing);
            assertEquals(MyUtil.MD5("newpass1"), row("members", "email", email).get("password_md5"));
        });
    }

    @Test
    public void j12AnchorResetsPasswordWithPhoneCode() {
        String phone = phone();
        // The anchor is written straight into the store, with no register screen involved.
        AccountActions.addAnchor(backend().store, phone, "oldpass1");
        zLoginActivity login = launch();
        click(login, R.id.tvForgetPassword);
        ForgetZhuBoPhonePasswordActivity forget = AppRunner.follow();
        resetByPhone(forget, phone);
        // The anchor reset is checked by logging in with the new password; anchorLogin fails if
        // the login doesn't open the screen it casts to.
        assertNotNull(anchorLogin(phone, "newpass1"));
    }

    /** Fills a phone reset form (audience or anchor: the same ids) with the code sent, and waits for it to close. */
    private static void resetByPhone(android.app.Activity forget, String phone) {
        // The audience and anchor reset screens share these view ids, which is why one helper
        // serves j10 and j12.
        type(forget, R.id.activity_froget_phone_inputusername_et, phone);
        click(forget, R.id.activity_froget_phone_getdynamicpassword_tv);
        // Waits for the code-sent toast so lastCode has a code for this phone.
        waitToast("验证码已发送");
        type(forget, R.id.activity_froget_phone_inputdynamicpassword_et, backend().store.lastCode(phone));
        type(forget, R.id.activity_froget_phone_password_et, "newpass1");
        // Like registration, the reset form needs its slide check completed before submitting.
        slide(forget, R.id.activity_froget_phone_verificate_sb);
        click(forget, R.id.activity_froget_phone_register_tv);
        // The screen closing is the sign of success; no toast or store check happens here.
        AppRunner.waitFor(forget::isFinishing);
    }
}
