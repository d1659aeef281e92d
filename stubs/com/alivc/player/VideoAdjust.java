/* Stand-in for the Aliyun player SDK (not served here): player volume through the music stream,
 * and a kept screen brightness level (no window is driven). */
package com.alivc.player;

import android.content.Context;
import android.media.AudioManager;

public class VideoAdjust {
    private AudioManager audio;
    private int brightness = -1;

    public VideoAdjust(Context context) {
        if (context != null) {
            audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /** volume is 0..1. */
    public void SetVolumn(float volume) {
        if (audio != null) {
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int v = Math.round(Math.max(0f, Math.min(1f, volume)) * max);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        }
    }

    /** 0..100. */
    public int getVolume() {
        if (audio == null) {
            return 0;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getScreenBrightness() {
        return brightness;
    }

    public void destroy() {
        audio = null;
    }
}
