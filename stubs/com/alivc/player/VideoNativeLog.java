/* Stand-in for the Aliyun player SDK (not served here): one line of the player core's log. */
package com.alivc.player;

public class VideoNativeLog {
    public final long time;
    public final String content;

    public VideoNativeLog(long time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public String toString() {
        return time + " " + content;
    }
}
