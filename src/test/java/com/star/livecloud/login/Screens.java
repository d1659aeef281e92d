/*
 * Static helpers shared by the login-area tests. They make unique account values, create members
 * and anchors in the backend, and read store rows. They drive Robolectric views by id, by shown
 * text, through dialogs, fragments and action sheets, and through a simulated WeChat sign-in. Most
 * taps are followed by idle(), which runs the main looper's queued work so a screen's reaction is
 * done before the test reads state. agreeInWeChat reads the intent the app last started, so it has
 * to come right after the tap that sends the sign-in request. withSetting and quiet put the shared
 * backend and network back between tests.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.wechat.WeChatStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AccountActions;
import cn.bingoogolapple.titlebar.BGATitleBar;

/** What the login area's tests share: the backend, the launcher's route, typing, tapping, toasts. */
final class Screens {

    /**
     * Appended to time-based values, so two calls close together still give different results.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private Screens() {
    }

    /**
     * No padding, so the length varies; for example, prefix "r", nanoTime 1234567890123 (mod
     * 100000000 gives 67890123) and counter 5 give "r678901235".
     */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + SEQ.incrementAndGet();
    }

    static String phone() {
        // Always 11 digits: "139" plus eight zero-padded digits; for example, nanoTime/1000 of
        // 5000000123 plus counter 2 gives 5000000125, mod 100000000 is 125, and the result is
        // "13900000125".
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100000000);
    }

    /** An audience member, registered through the backend's own register action. */
    static void member(String field, String to, String password) {
        // sendCode has the backend store a code for the address and hands it back, so the register
        // post can pass the code check without a real SMS or mail.
        String code = backend().store.sendCode(to);
        // The api_type is built from the field: field "phone" gives member_phone_register, and the
        // same field name carries the address.
        okhttp3.RequestBody body = new okhttp3.FormBody.Builder().add("api_type", "member_" + field + "_register")
                .add(field, to).add("code", code).add("password", password).build();
        // Posts straight to the backend's audience endpoint with a plain OkHttp client, so no app
        // screen is opened; try-with-resources closes the response.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend().url() + "/api/audience/").post(body).build()).execute()) {
            // Any reply without errcode 0 stops the test here, before any screen is shown.
            if (!r.body().string().contains("\"errcode\":0")) throw new AssertionError("register failed");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static Map<String, Object> row(String table, String field, String value) {
        // value.equals is called on the argument, so value must not be null; the first row whose
        // field equals it is returned.
        return backend().store.findFirst(table, m -> value.equals(m.get(field)));
    }

    /** The audience login of the current bind type, from the anchor login's "audience login". */
    static <T extends Activity> T audienceLogin() {
        // launch() opens the anchor login, and loOption switches to audience login; follow returns
        // whichever audience screen opened, typed by the caller's variable.
        click(launch(), R.id.loOption);
        return AppRunner.follow();
    }

    static MainActivity anchorHome(String account, String password) {
        // The anchor row is written into the store before the login screen is used, so the typed
        // credentials match.
        AccountActions.addAnchor(backend().store, account, password);
        return anchorLogin(account, password);
    }

    static MainActivity anchorLogin(String account, String password) {
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, password);
        click(login, R.id.btnLogin);
        return AppRunner.follow();
    }

    static void click(Activity a, int id) {
        // Clicks synchronously, then runs the tasks the click posted, so the caller sees their
        // effects.
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id isn't a TextView, and a NullPointerException if it
        // isn't in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Ends a test: requests still on their way are dropped, so no reply reaches the next test. */
    static void quiet() {
        OkGo.getInstance().cancelAll();
        // The looper is drained so callbacks from the cancel run now, inside this test.
        idle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V first(View v, Predicate<View> test) {
        // A view that isn't VISIBLE hides its whole subtree, so only shown views can match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The search is depth-first: a parent is tested before its children, and children are
        // tested in index order.
        if (test.test(v)) return (V) v;
        // The loop condition also serves as the type check: a plain View never enters the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = first(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static View shown(View root, String text) {
        // Matches the whole text exactly; a TextView that only contains the text is not found.
        return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Taps the shown text, or the row or button around it; a list is scrolled to it first. */
    static void clickText(View root, String text) {
        // Pending layout and posted work run first, so freshly shown text can be found.
        idle();
        ListView list = first(root, v -> v instanceof ListView);
        // While the text isn't shown, steps through every adapter position, selecting the item
        // whose string form equals the text so the list brings it on screen; it stops once the
        // text shows or the positions run out.
        for (int i = 0; shown(root, text) == null && list != null && i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) list.setSelection(i);
            idle();
        }
        View v = shown(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // A non-clickable list row is tapped with performItemClick, using its own position and
        // item id, which reaches the list's item-click listener.
        if (v.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> rows = (AdapterView<?>) v.getParent();
            int position = rows.getPositionForView(v);
            rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle();
    }

    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Drags the slide check to its end and lets go. */
    static void slide(Activity a, int id) {
        // setProgress alone doesn't act as a release, so the listener's onStopTrackingTouch is
        // called with the bar already at its maximum.
        SeekBar bar = a.findViewById(id);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static void titleRight(Activity a) {
        BGATitleBar bar = first(a.getWindow().getDecorView(), v -> v instanceof BGATitleBar);
        // The right-hand action is taken to be the title bar's child at index 1.
        bar.getChildAt(1).performClick();
    }

    static void dialogClick(int id) {
        // Waits until the latest dialog is showing and contains the id, since dialogs can appear
        // after a network reply.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static void waitDialog() {
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    static void withSetting(String key, Object value, Runnable body) {
        // The key is removed in finally, even when the body throws. A value set before this call
        // is removed as well, not restored.
        backend().store.settings.put(key, value);
        try {
            body.run();
        } finally {
            backend().store.settings.remove(key);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next() {
        return AppRunner.nextStarted();
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        // Runs pending work first so fragment transactions are committed; returns the first
        // attached fragment of the class, or fails with its simple name.
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Fakes WeChat installed: the package com.tencent.mm, signed with the certificate the OpenSDK
     * checks (read from the SDK's own class) and declaring the OpenSDK level it supports.
     */
    static void installWeChat() {
        // The certificate is read from the bytes of the SDK's class file, loaded as a classpath
        // resource.
        try (InputStream in = Screens.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to exactly one char, so the class bytes can be searched as
            // text for the hex run the pattern describes.
            Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            // The result of find() isn't checked; with no match, cert.group() below throws
            // IllegalStateException.
            cert.find();
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = WeChatStandIn.WECHAT_PACKAGE;
            wechat.signatures = new Signature[]{new Signature(cert.group())};
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = WeChatStandIn.WECHAT_PACKAGE;
            wechat.applicationInfo.metaData = new Bundle();
            // The OpenSDK level declared is the Build.SDK_INT of the OpenSDK on the test
            // classpath.
            wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
            // Registers the package with Robolectric's package manager so package and signature
            // lookups for it succeed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat gets the app's sign-in request and the user agrees: WeChat returns to the app's entry screen. */
    static void agreeInWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        // The sign-in request is rebuilt from the extras of the intent the app just started toward
        // WeChat.
        req.fromBundle(next().getExtras());
        WeChatStandIn.authorize(RuntimeEnvironment.getApplication(), req);
        // Moves on to the screen that authorize started.
        AppRunner.follow();
    }

    /** Picks an item of the action sheet; the sheet's slide-away animation (drawn frame by frame on a device) is run to its end. */
    static void pickAction(Activity sheet, String item) {
        clickText(sheet, item);
        // first() serves only as a walk over the shown views: the predicate always returns false,
        // so every visible view is visited.
        first(sheet.getWindow().getDecorView(), v -> {
            Animation a = v.getAnimation();
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            // getTransformation returns true while the animation still has frames to run; a second
            // call one millisecond past its duration hint takes it to its end.
            if (a != null && a.getTransformation(now, new Transformation())) {
                a.getTransformation(now + a.computeDurationHint() + 1, new Transformation());
            }
            return false;
        });
        // Runs whatever the animation's end posted.
        idle();
    }

    /** A picture on the device, where the photo picker finds it. */
    static File photo() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs isn't checked; it returns false when the folder already exists.
        dir.mkdirs();
        // A unique name, so repeated calls in one run never overwrite each other's file.
        File file = new File(dir, unique("photo") + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 bitmap filled with one colour; PNG is lossless, so the quality value of
            // 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs the main looper tasks that are due now; work posted with a delay stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
