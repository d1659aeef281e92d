package com.star.livecloud.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.star.livecloud.AppRunner;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.wechat.WeChatStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountActions;
import backend.BackendServer;

/** What the login area's tests share: the backend, the launcher's route, typing, clicking, toasts. */
final class Screens {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private Screens() {
    }

    static BackendServer backend() {
        try {
            return AppRunner.backend();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + SEQ.incrementAndGet();
    }

    /** A phone number no other test uses. */
    static String phone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100000000);
    }

    /** Runs the launcher (agreement already accepted) and returns the screen it opens. */
    static <T extends Activity> T launch() {
        backend();
        MyUtil.putBooleanPreferences(RuntimeEnvironment.getApplication(), "notFirstLoginAnchor", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRunner.follow();
    }

    /** Taps into the field and types the text. */
    static void type(Activity a, int id, String text) {
        type(a, a.getWindow().getDecorView(), id, text);
    }

    /** Types into the field found under root (a fragment's view) of screen a. */
    static void type(Activity a, View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Ends a test: requests still on their way are dropped, so no reply reaches the next test. */
    static void quiet() {
        com.lzy.okgo.OkGo.getInstance().cancelAll();
        idle();
    }

    /** Taps the shown text (or the nearest clickable view around it) on screen root. */
    static void clickText(View root, String text) {
        idle();
        View v = find(root, text);
        if (v == null && scrollTo(root, text)) v = find(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof android.widget.AdapterView && !v.isClickable()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle();
    }

    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Scrolls a list on screen to the row showing text; false when no list has it. */
    private static boolean scrollTo(View v, String text) {
        if (v instanceof android.widget.ListView) {
            android.widget.ListView list = (android.widget.ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.setSelection(i);
                    idle();
                    return true;
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (scrollTo(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags the slide check to its end and lets go. */
    static void slide(Activity a, int id) {
        android.widget.SeekBar bar = a.findViewById(id);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Runs body with a backend setting changed, then restores it. */
    static void withSetting(String key, Object value, Runnable body) {
        backend().store.settings.put(key, value);
        try {
            body.run();
        } finally {
            backend().store.settings.remove(key);
        }
    }

    /** Taps a button of the dialog shown last. */
    static void dialogClick(int id) {
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Taps the right-hand button of the screen's title bar. */
    static void titleRight(Activity a) {
        android.view.ViewGroup bar = findBar(a.getWindow().getDecorView());
        bar.getChildAt(1).performClick();
    }

    private static android.view.ViewGroup findBar(View v) {
        if (v instanceof cn.bingoogolapple.titlebar.BGATitleBar) return (android.view.ViewGroup) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.ViewGroup found = findBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    static void waitToast(String text) {
        AppRunner.waitFor(() -> text.equals(toast()));
    }

    static Intent next() {
        return AppRunner.nextStarted();
    }

    /** Makes an anchor account and logs in through the anchor login screen; returns the home it opens. */
    static MainActivity anchorHome(String account, String password) {
        AccountActions.addAnchor(backend().store, account, password);
        return anchorLogin(account, password);
    }

    static MainActivity anchorLogin(String account, String password) {
        zLoginActivity login = launch();
        type(login, com.star.livecloud.R.id.etAccount, account);
        type(login, com.star.livecloud.R.id.etDynamicPassword, password);
        click(login, com.star.livecloud.R.id.btnLogin);
        return AppRunner.follow();
    }

    /**
     * Fakes WeChat installed: the package com.tencent.mm, signed with the certificate the OpenSDK
     * checks (read from the SDK's own class) and declaring the OpenSDK level it supports.
     */
    static void installWeChat() {
        try (java.io.InputStream in = Screens.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            java.util.regex.Matcher cert = java.util.regex.Pattern.compile("308202eb[0-9a-f]+")
                    .matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
            cert.find();
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = WeChatStandIn.WECHAT_PACKAGE;
            wechat.signatures = new Signature[]{new Signature(cert.group())};
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = WeChatStandIn.WECHAT_PACKAGE;
            wechat.applicationInfo.metaData = new Bundle();
            wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat gets the app's sign-in request, and the user agrees: WeChat returns to the app's entry screen. */
    static void agreeInWeChat() {
        Intent sent = next();
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(sent.getExtras());
        WeChatStandIn.authorize(RuntimeEnvironment.getApplication(), req);
        AppRunner.follow();
    }

    static <F extends android.support.v4.app.Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> type) {
        idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks an item of the action sheet on screen; returns when the sheet has slid away. */
    static void pickAction(Activity sheet, String item) {
        clickText(sheet, item);
        endAnimations(sheet.getWindow().getDecorView());
        idle();
    }

    /** Lets the running view animations (drawn frame by frame on a device) reach their end. */
    private static void endAnimations(View v) {
        android.view.animation.Animation a = v.getAnimation();
        if (a != null) {
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            a.getTransformation(now, new android.view.animation.Transformation());
            a.getTransformation(now + a.computeDurationHint() + 1, new android.view.animation.Transformation());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) endAnimations(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** A picture on the device, where the photo picker finds it. */
    static java.io.File photo() throws java.io.IOException {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, unique("photo") + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
