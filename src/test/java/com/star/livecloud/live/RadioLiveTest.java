/*
 * Runs the audio-only live screen against the test backend and checks what it pushes, shows and
 * sends. The static radio() helper takes a room from its preview to pushing, and LiveRulesTest
 * reuses it. Each test here starts from that helper, then drives views, SDK listeners or started
 * activities. Checks read the pusher's private config and flags, the text in views after simulated
 * time, the frames the backend socket received and the intents the screen starts.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.google.gson.JsonObject;
import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.demo.ActionSheetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.sharesdk.framework.ShareSDK;

/** The audio-only (radio) live: pushing, background music, the share sheet, pictures into the chat. */
@RunWith(RobolectricTestRunner.class)
public class RadioLiveTest {

    /** The radio live of a voice room started from its preview page, pushing. */
    static LiveRadioActivity radio(Map<String, Object> room) {
        LiveRadioActivity radio = begin(room);
        // The room must already have status "1" once the screen has begun, before its surface
        // exists. Pushing starts only from the start button, and the helper returns only after the
        // pusher is pushing and the anchor is present in the room.
        assertEquals("1", room.get("status"));
        surfaceCreated(radio);
        radio.findViewById(R.id.bt_start).performClick();
        AlivcLivePusher pusher = pusher(radio);
        waitFor(() -> pusher.isPushing() && anchorIn(String.valueOf(room.get("res_id"))));
        return radio;
    }

    @Test
    public void j16PushesAnAudioOnlyLive() throws Exception {
        Map<String, Object> room = room(login(), "8");
        LiveRadioActivity radio = radio(room);
        AlivcLivePusher pusher = pusher(radio);
        // The pusher config's audioOnly field must be true.
        assertTrue(field(field(pusher, "config"), "audioOnly"));
        assertFalse(visible(radio, R.id.bt_start));
        // After 4500 ms tvInit shows GO, and 3000 ms later the clock reads 00:00:02. Since 7.5 s
        // have passed but only two seconds are counted, the clock starts well after the start tap.
        later(4500);
        assertEquals("GO", shown(radio, R.id.tvInit));
        later(3000);
        assertEquals("00:00:02", shown(radio, R.id.tvPlayTime));
        type(radio, R.id.etContent, "电台开播啦");
        click(radio, R.id.btnSend);
        // The typed message must reach the backend socket as a radio_say frame containing its
        // text, and then appear as a row in the chat list.
        received("radio_say", o -> o.toString().contains("电台开播啦"));
        waitFor(() -> row(chat(radio), "电台开播啦") != null);
    }

    @Test
    public void showsAPoorNetworkThatThePusherReportsFromItsOwnThread() throws Exception {
        LiveRadioActivity radio = radio(room(login(), "8"));
        AlivcLivePusher pusher = pusher(radio);
        AlivcLivePushNetworkListener net = field(pusher, "networkListener");
        // The one-element array carries any throwable out of the thread, because an exception
        // thrown on that thread would not fail the test by itself.
        Throwable[] thrown = new Throwable[1];
        Thread sdk = new Thread(() -> {
            try {
                // The poor-network callback runs on a thread other than the main one, and the
                // screen must not throw there.
                net.onNetworkPoor(pusher);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        sdk.start();
        sdk.join();
        assertNull(thrown[0]);
        // Ten milliseconds lets the work the callback posted to the main looper update the views:
        // the poor-network label appears and the speed label hides.
        later(10);
        assertTrue(visible(radio, R.id.tvNetpoor));
        assertFalse(visible(radio, R.id.tvNetSpeed));
    }

    @Test
    public void j4PlaysThePlaylistOneTrackAfterAnother() throws Exception {
        // Two songs are registered in the media store before the screen opens, so the music panel
        // lists them in this order.
        MediaStoreStandIn.songs(33000, 3000, 2L << 20, "晨曲.mp3", "夜曲.mp3");
        LiveRadioActivity radio = radio(room(login(), "8"));
        AlivcLivePusher pusher = pusher(radio);
        click(radio, R.id.llMusic);
        playsBothSongsInTurn(radio, pusher);
        // Once both tracks have played in turn, 3500 ms later the pusher's music path names the
        // first listed track again. Unchecking the start box then stops the background music.
        later(3500);
        assertTrue(Live.<String>field(pusher, "bgmPath").endsWith("晨曲.mp3"));
        check(radio, R.id.cb_start_music, false);
        assertFalse(field(pusher, "bgmPlaying"));
    }

    @Test
    public void j11SharesFromTheSheetCopiesTheLinkAndShowsTheQrCode() throws Exception {
        Map<String, Object> room = room(login(), "8");
        LiveRadioActivity radio = radio(room);
        assertTrue(visible(radio, R.id.llShare));
        // Earlier shares are cleared so that index 0 holds the share made by this click.
        ShareSDK.clearShares();
        click(radio, R.id.llWechatMoment);
        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals("WechatMoments", share.platform);
        // The shared link must end with the room page path and the room's res_id, and the share
        // title must be the room's title.
        assertTrue(share.params.getUrl().endsWith("/pages/room?id=" + room.get("res_id")));
        assertEquals(room.get("title"), share.params.getTitle());
        assertFalse(visible(radio, R.id.llShare));
        AppRunner.waitToast(radio.getString(R.string.lbl_share_success));
        click(radio, R.id.ivFenxiang);
        click(radio, R.id.llCopyLink);
        ClipboardManager clip = (ClipboardManager) radio.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the same URL that was shared onto the clipboard.
        assertEquals(share.params.getUrl(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(radio, R.id.ivFenxiang);
        click(radio, R.id.llShareQrCode);
        assertTrue(visible(radio, R.id.llQrCode));
        // The QR code option shows its panel with an image already set.
        assertNotNull(((android.widget.ImageView) radio.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void j17SendsAPictureFromTheAlbumIntoTheChat() throws Exception {
        Map<String, Object> room = room(login(), "8");
        LiveRadioActivity radio = radio(room);
        // A 64 by 48 JPEG is written to the public DCIM folder so the album has one picture to
        // offer.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "live_photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(radio, R.id.ivMore);
        click(radio, R.id.ll_picture);
        Intent sheetIntent = nextStarted();
        // Robolectric neither runs started activities nor returns their results. The action sheet
        // is therefore started by hand and its result passed back with receiveResult, and the
        // picker below is handled the same way.
        ActionSheetActivity sheet = AppRunner.start(sheetIntent);
        view(sheet, v -> v instanceof TextView && text(v).equals(radio.getString(R.string.lbl_select_local_picture))).performClick();
        // One second lets the sheet set its result after the tap.
        later(1000);
        shadowOf(radio).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        Intent pickerIntent = nextStarted();
        BGAPhotoPickerActivity picker = AppRunner.start(pickerIntent);
        ((ListView) view(picker, v -> v instanceof ListView)).performItemClick(null, 0, 0);
        // The first album item is picked, and the picker's result is returned as OK.
        shadowOf(radio).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picture must reach the socket as a radio_send_img frame whose text holds a /files/
        // path. Its user_uuid must equal the uuid that the backend stores for the room's anchor.
        JsonObject sent = received("radio_send_img", o -> o.toString().contains("/files/"));
        assertEquals(String.valueOf(backend().store.findFirst("anchors", a -> a.get("user_id").equals(room.get("user_id"))).get("uuid")),
                sent.get("user_uuid").getAsString());
        // The chat must grow past two rows once the picture arrives.
        waitFor(() -> rows(chat(radio)).size() > 2);
    }
}
