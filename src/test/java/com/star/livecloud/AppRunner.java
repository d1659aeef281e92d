package com.star.livecloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.star.livecloud.activity.ProtocolActivity;
import com.star.livecloud.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.selrivo.net.NetConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, the way a person would use it. */
public final class AppRunner {

    private static BackendServer backend;
    private static android.app.Application app;

    private AppRunner() {
    }

    /** The backend stand-in on a free loopback port, with the app's server setting pointed at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = new BackendServer();
            try {
                backend.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        NetConfiguration.setServer(backend.url());
        NetConfiguration.wechat_api_baseurl = backend.url();
        if (app != RuntimeEnvironment.getApplication()) {
            // A new test: replies still due to the last test's screens are dropped.
            app = RuntimeEnvironment.getApplication();
            com.lzy.okgo.OkGo.getInstance().cancelAll();
            com.lzy.okgo.OkGo.getInstance().getDelivery().removeCallbacksAndMessages(null);
            // So are its screens' in-app receivers: the process-wide LocalBroadcastManager starts
            // again, as in a new process.
            try {
                java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return backend;
    }

    /** Runs the main looper, letting background requests answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest toast shown has the given text. */
    public static void waitToast(String text) {
        waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts and starts it as Android would. */
    public static <T extends Activity> T follow() {
        return start(nextStarted());
    }

    /** The content of the popup window shown last, or null when none has shown. */
    public static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView();
    }

    /** Starts the launcher as a person does, accepting the agreement if it asks first; returns the screen it then opens. */
    public static <T extends Activity> T launch() {
        backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted();
        if (ProtocolActivity.class.getName().equals(next.getComponent().getClassName())) {
            ProtocolActivity protocol = start(next);
            protocol.findViewById(R.id.enterBtn).performClick();
            returnResult(splash, next, protocol);
            next = nextStarted();
        }
        return start(next);
    }

    /** Taps into the field and types, as a person does. */
    public static void type(Activity a, int id, String text) {
        type(a, a.getWindow().getDecorView(), id, text);
    }

    /** Taps into the field found under root (such as a fragment's view) and types. */
    public static void type(Activity a, View root, int id, String text) {
        TextView field = root.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** A finger put down on the view at (x, y), in the view's own coordinates, and lifted soon after. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down on the middle of the view through its window, so whatever lies over it there takes the touch. */
    public static void touch(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        touch(target.getRootView(), at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    /** Hands the result a finished activity set back to the activity that started it. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Starts the activity as Android does, its window taking the focus once shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the screen shows: every visible text view, with the hint of empty fields. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts a view and its children show. */
    public static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Draws the screen into target/NAME.png, with the popups and dialogs it holds drawn over it where
     * their layout params place them, the screen darkened first under a window that asks for it.
     */
    public static File savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<IBinder> tokens = new ArrayList<>(Arrays.asList(((WindowManager.LayoutParams) root.getLayoutParams()).token, root.getWindowToken()));
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window == root || !(window.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window.getVisibility() != View.VISIBLE || p.token == null || !tokens.contains(p.token)) continue;
            tokens.add(window.getWindowToken());
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(p.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(p.gravity, window.getWidth(), window.getHeight(), screen, p.x, p.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
