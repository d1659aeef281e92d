/*
 * Builds finished rooms with a recording URL and stored comments, then opens their replay screens
 * and checks playback and chat. recorded() prepares the backend data. Each test then opens a
 * screen with begin(), compares its GiraffePlayer's URL with the room's, and checks the chat rows
 * and the play controls.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;


import com.star.livecloud.R;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.RadioBackedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** Replays opened from the preview page: a live's video with its chat log, and an audio course with a play bar. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    /** A finished room with its recording and the chat its live left behind. */
    static Map<String, Object> recorded(String type, String... lines) {
        Map<String, Object> room = room(login(), type);
        room.put("status", "2");
        room.put("videourl", "http://127.0.0.1/vod/" + room.get("res_id") + ".mp4");
        for (String line : lines) {
            Map<String, Object> c = insert("comments", "res_id", room.get("res_id"), "content", line, "content_type", "1",
                    "saying_ptype", "2", "createtime", "1700000000", "name", "观众甲", "headimgurl", "");
            // saying_id and comment_index are set after insert because both derive from the id it
            // assigned: id 7 gives "s7" and "7".
            c.put("saying_id", "s" + c.get("id"));
            c.put("comment_index", String.valueOf(c.get("id")));
        }
        return room;
    }

    @Test
    public void j19WatchesALiveReplayWithItsChatAndDeletesAComment() throws Exception {
        Map<String, Object> room = recorded("4", "开场白", "第二条");
        LiveVideoActivity video = begin(room);
        GiraffePlayer player = field(video, "player");
        // The player must load the room's recording and already be playing when the screen opens.
        assertEquals(room.get("videourl"), player.getUrl());
        assertTrue(player.isPlaying());
        waitFor(() -> row(chat(video), "第二条") != null);
        // A stored comment's row shows its sender's name.
        assertTrue(text(row(chat(video), "开场白")).contains("观众甲"));
        row(chat(video), "第二条").findViewById(R.id.ivMember).performClick();
        sheet(video).findViewById(R.id.bt_delet_comments).performClick();
        waitFor(() -> row(chat(video), "第二条") == null);
        assertNotNull(row(chat(video), "开场白"));
        // Deleting the row must also remove the comment from the backend store.
        assertNull(backend().store.findFirst("comments", c -> "第二条".equals(c.get("content"))));
    }

    @Test
    public void j20PlaysAnAudioReplayWithAPlayBar() throws Exception {
        Map<String, Object> room = recorded("9", "好听");
        RadioBackedActivity audio = begin(room);
        GiraffePlayer player = field(audio, "player");
        assertEquals(room.get("videourl"), player.getUrl());
        waitFor(() -> row(chat(audio), "好听") != null);
        later(2500);
        // After 2500 ms the play bar reads 00:02. Pausing stops the player, and 2000 ms later the
        // bar still reads 00:02, so the time stops with playback.
        assertEquals("00:02", shown(audio, R.id.tvCurrentDuration));
        click(audio, R.id.ivStartAndPause);
        assertFalse(player.isPlaying());
        later(2000);
        assertEquals("00:02", shown(audio, R.id.tvCurrentDuration));
        // Tapping the same button again resumes playing.
        click(audio, R.id.ivStartAndPause);
        assertTrue(player.isPlaying());
    }
}
