/*
 * Drives the registration and password-change screens through their views against the test backend
 * and checks the refusals each form must give. phoneRegister() reaches the register page from the
 * launch screen by way of the phone login page. The tests then type into fields, click, and read
 * toasts, dialogs and backend rows. quiet() runs after each test.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static com.star.livecloud.AppRunner.waitToast;
import static org.junit.Assert.*;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.PhoneRegisterActivity;
import com.star.livecloud.activity.ResetPasswordActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.demo.zLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules registration and password changes rest on: empty fields, expired codes, taken accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void quietDown() {
        quiet();
    }

    /**
     * Reaches the register page through the screens themselves: the launch screen's option opens
     * phone login, whose register link opens the page. follow() returns each newly started
     * activity.
     */
    private static PhoneRegisterActivity phoneRegister() {
        zLoginActivity anchor = launch();
        click(anchor, R.id.loOption);
        AudiencePhoneLoginActivityV2 login = AppRunner.follow();
        click(login, R.id.tvRegister);
        return AppRunner.follow();
    }

    @Test
    public void registerNeedsPhoneAndAPasswordOfSixAndRefusesAnExpiredCode() {
        String phone = phone();
        PhoneRegisterActivity reg = phoneRegister();
        click(reg, R.id.activity_phone_register_getdynamicpassword_tv);
        assertEquals(reg.getString(R.string.activity_phone_register_please_input_phone), toast());
        type(reg, R.id.activity_phone_register_inputusername_et, phone);
        // codeValidMillis is set to -1 only around the code request, so the code issued is already
        // expired. The finally block restores the earlier value even if the wait fails.
        long valid = backend().store.codeValidMillis;
        backend().store.codeValidMillis = -1;
        try {
            click(reg, R.id.activity_phone_register_getdynamicpassword_tv);
            waitToast("验证码已发送");
        } finally {
            backend().store.codeValidMillis = valid;
        }
        type(reg, R.id.activity_phone_register_inputdynamicpassword_et, backend().store.lastCode(phone));
        // "short" has five characters, one below six, so registration is refused with the password
        // toast. "longer1" has seven and passes that check.
        type(reg, R.id.activity_phone_register_password_et, "short");
        click(reg, R.id.activity_phone_register_register_tv);
        assertEquals(reg.getString(R.string.activity_phone_register_please_input_password), toast());
        type(reg, R.id.activity_phone_register_password_et, "longer1");
        // The slider check is completed so the form is submitted. The expired code must then be
        // refused, and no member with this phone may be created.
        slide(reg, R.id.activity_phone_register_verificate_sb);
        click(reg, R.id.activity_phone_register_register_tv);
        waitToast("验证码已过期，请重新获取");
        assertNull(row("members", "phone", phone));
    }

    @Test
    public void aTakenPhoneOffersToLogInInstead() {
        String phone = phone();
        // A member already holding this phone makes the code request open the already-registered
        // dialog.
        member("phone", phone, "pass123");
        PhoneRegisterActivity reg = phoneRegister();
        type(reg, R.id.activity_phone_register_inputusername_et, phone);
        click(reg, R.id.activity_phone_register_getdynamicpassword_tv);
        waitDialog();
        // Choosing to log in now must open phone login with the number filled in and its back
        // button shown.
        dialogClick(R.id.dialog_registered_login_now_tv);
        AudiencePhoneLoginActivityV2 login = AppRunner.follow();
        assertEquals(phone, text(login, R.id.etPhoneNum));
        assertTrue(login.findViewById(R.id.btnBack).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void passwordChangeChecksTheNewPasswordAndTheOldOne() {
        MainActivity home = anchorHome(unique("anchor"), "secret1");
        click(home, R.id.ll_my_main_activity);
        click(home, R.id.ll_set_my_fragment);
        SetActivity set = AppRunner.follow();
        click(set, R.id.ll_resetpassword_set_activity);
        ResetPasswordActivity reset = AppRunner.follow();
        type(reset, R.id.et_nowpassword_reset_activity, "secret1");
        type(reset, R.id.et_newpassword_reset_activity, "secret2");
        type(reset, R.id.et_confirmnewpassword_reset_activity, "secret3");
        // The new and confirm passwords differ, secret2 against secret3, so the mismatch toast is
        // expected.
        click(reset, R.id.tv_finish_reset_activity);
        assertEquals(reset.getString(R.string.the_password_unequal_resetpassword_activity), toast());
        // With matching new passwords but a wrong old one, the "原密码错误" toast is expected and the
        // screen must stay open.
        type(reset, R.id.et_nowpassword_reset_activity, "notmine");
        type(reset, R.id.et_confirmnewpassword_reset_activity, "secret2");
        click(reset, R.id.tv_finish_reset_activity);
        waitToast("原密码错误");
        assertFalse(reset.isFinishing());
    }
}
