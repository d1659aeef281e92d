/* Stand-in for ijkplayer's DebugLog (not served here): debug logging through android.util.Log. */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
    public static final boolean ENABLE_INFO = true;

    public static void i(String tag, String msg) {
        if (ENABLE_INFO) {
            Log.i(tag, msg);
        }
    }
}
