/*
 * Checks that a picture sent into a voice room's chat shows as a chat row and opens full screen. A
 * fresh anchor starts the room from its preview and waits until the socket server counts one
 * member in the room. A raw WebSocket client then joins the same room and sends an uploaded PNG's
 * URL. The test reads the newest chat row, taps its image and checks that the started intent
 * carries the URL. It then opens that intent and waits for the image to load.
 */
package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.PicturePreviewActivity;
import com.star.livecloud.activity.PreviewCorseActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.URI;

import backend.BackendServer;

/**
 * Native graphics mode makes Bitmap compression and decoding produce real image data, which the
 * upload and the full-screen image rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePreviewTest {

    /** C13: a picture a listener sends to the voice room's chat opens full screen on a tap. */
    @Test
    public void chatPicture() throws Exception {
        BackendServer s = AppRunner.backend();
        Rooms.login("c13");
        // The extra pair, live_type 2, follows room()'s own live_type 1 in the request body.
        // Starting the room therefore leads to the voice-room screen.
        String id = Rooms.room("夜读电台", "live_type", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity preview = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PreviewCorseActivity.class).putExtra("id", id));
        AppRunner.waitFor(() -> AppRunner.texts(preview).contains("夜读电台"));
        Rooms.tap(preview.getWindow().getDecorView(), R.id.tv_begin_preview_activity);
        Activity radio = AppRunner.follow();
        // The one member is the app itself. Waiting for it ensures the room has a receiver before
        // the listener sends anything.
        AppRunner.waitFor(() -> Rooms.frame() && s.socket.members(id).size() == 1);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64×48 bitmap is encoded as a PNG at quality 100. Its upload URL is what the chat
        // message carries and what the tap must pass on.
        Rooms.image(64, 48).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = s.saveUpload("chat.png", png.toByteArray());
        WebSocketClient listener = new WebSocketClient(new URI(s.socket.url())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The listener joins the room first, so the server knows which room its image
                // message belongs to. The empty user_uuid is sent as is.
                send("{\"type\":\"live_login\",\"live_room\":\"" + id + "\",\"user_uuid\":\"\"}");
                send("{\"type\":\"radio_send_img\",\"content\":\"" + picture + "\"}");
            }

            // Replies from the server are ignored; the check is made on the app's chat list.
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // connectBlocking returns after the handshake, by which point onOpen has sent both
        // messages.
        listener.connectBlocking();
        // The chat row as the list draws it (the stand-in layout gives the list no height).
        ListView chat = Rooms.find(radio.findViewById(R.id.lvList), ListView.class);
        // The one-slot array lets the wait's lambda store the adapter it found.
        ListAdapter[] rows = new ListAdapter[1];
        // The list wraps its row adapter in a HeaderViewListAdapter. The wait unwraps it and holds
        // until at least one message row exists.
        AppRunner.waitFor(() -> (rows[0] = ((HeaderViewListAdapter) chat.getAdapter()).getWrappedAdapter()) != null && rows[0].getCount() > 0);
        // The last position is the newest message. A null convertView makes the adapter build a
        // fresh row.
        View row = rows[0].getView(rows[0].getCount() - 1, null, chat);
        ImageView shown = row.findViewById(R.id.iv_picture);
        assertEquals(View.VISIBLE, shown.getVisibility());
        shown.performClick();
        Intent started = AppRunner.nextStarted();
        // The tap must pass the uploaded URL itself as the "image" extra.
        assertEquals(picture, started.getStringExtra("image"));
        PicturePreviewActivity full = AppRunner.start(started);
        ImageView image = full.findViewById(R.id.iv_picture);
        // The full-screen view has loaded once its drawable is set.
        AppRunner.waitFor(() -> image.getDrawable() != null);
        listener.closeBlocking();
    }
}
