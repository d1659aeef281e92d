/*
 * Tests what the anchor sees of messages: the unread badge on the My tab and its clearing after
 * the notices list is read, a push payload that ends in the preview of a room, the short-video
 * placeholder when that feature is switched off, and the system notification screen. Notices and
 * settings are written straight into the backend store before the screens load them. A push is
 * handed directly to the push service's receive method, and its notification is followed by
 * starting the router activity with the Intent saved in the notification's content PendingIntent.
 */
package com.star.livecloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.message.GTTransmitMessage;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.NoticeActivity;
import com.star.livecloud.activity.NotifyActionActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.ShortVideoEmptyActivity;
import com.star.livecloud.activity.SystemNotificationActivity;
import com.star.livecloud.fragment.MyFragment;
import com.star.livecloud.service.GetuiPushIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** J26-J29: messages, a push that opens a resource, the short-video placeholder and system notices. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Inserts an unread notice for this anchor's user with a fixed time; each call adds one more
     * to the badge count.
     */
    private static void notice(Anchor a, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("time", "2024-01-03 09:00:00");
        m.put("content", content);
        m.put("read", false);
        a.backend.store.insert("notices", m);
    }

    @Test
    public void j26MessagesAreListedAndTheBadgeClearsAfterReading() throws Exception {
        Anchor a = Anchor.login();
        notice(a, "Welcome");
        notice(a, "Course approved");
        a.open();
        MyFragment mine = a.tab(R.id.ll_my_main_activity, MyFragment.TAG);
        TextView badge = mine.getView().findViewById(R.id.tvPqBadge);
        // Two unread notices give the badge text "2", and the badge has to be visible.
        AppRunner.waitFor(() -> "2".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);

        mine.getView().findViewById(R.id.ll_notice_my_fragment).performClick();
        Intent started = AppRunner.nextStarted();
        NoticeActivity notices = AppRunner.start(started);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.lv_noticelv_notice_activity)).getRefreshableView();
        AppRunner.waitFor(() -> Anchor.rows(list) == 2);
        assertTrue(AppRunner.texts(notices).contains("Course approved"));
        notices.findViewById(R.id.btnBack).performClick();
        // Returning from the notices screen makes the My tab refresh, and after reading the badge
        // is hidden.
        AppRunner.returnResult(a.main, started, notices);
        AppRunner.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void j27PushNotificationOpensTheResource() throws Exception {
        Anchor a = Anchor.login();
        Map<String, Object> room = a.room("Pushed", "2", "0");
        GetuiPushIntentService service = Robolectric.setupService(GetuiPushIntentService.class);
        // A payload of type notify whose notify_detail carries the room's res_id and the text to
        // show.
        String payload = "{\"type\":\"notify\",\"notify_detail\":{\"res_id\":\"" + room.get("res_id") + "\",\"content\":\"Live soon\"}}";
        service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification that the service posted under id 1234 and the Intent its tap
        // would send.
        Notification n = shadowOf(nm).getNotification(1234);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotifyActionActivity router = Robolectric.buildActivity(NotifyActionActivity.class, tap).setup().get();
        // The router finishes itself at once and leaves behind a start of the preview for that
        // room.
        assertTrue(router.isFinishing());
        Intent preview = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), preview.getComponent().getClassName());
        PreviewCorseActivity page = AppRunner.start(preview);
        AppRunner.waitFor(() -> AppRunner.texts(page).contains("Pushed"));
    }

    @Test
    public void j28ShortVideoOffShowsThePlaceholder() throws Exception {
        Anchor a = Anchor.login();
        // sv_onoff is set to 0 only for this test and removed in finally, even when an assertion
        // fails.
        a.backend.store.settings.put("sv_onoff", 0);
        try {
            a.open();
            a.main.findViewById(R.id.iv_newlive_main_activity).performClick();
            // The video item in the create popup leads to the placeholder screen instead of
            // recording, and its back button closes it.
            Anchor.popup().getContentView().findViewById(R.id.ll_video_take).performClick();
            ShortVideoEmptyActivity empty = Anchor.follow(ShortVideoEmptyActivity.class);
            empty.findViewById(R.id.btnBack).performClick();
            assertTrue(empty.isFinishing());
        } finally {
            a.backend.store.settings.remove("sv_onoff");
        }
    }

    @Test
    public void j29SystemNotificationScreenOpensEmpty() throws Exception {
        Anchor.login();
        // Built with no notices seeded; its title bar still has to be visible.
        Activity screen = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title).getVisibility());
    }
}
