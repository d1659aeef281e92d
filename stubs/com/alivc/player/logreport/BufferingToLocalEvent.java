/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class BufferingToLocalEvent {
    public static class BufferingToLocalStartArgs {
        public long cache_duration_ms;
        public long cache_size_mb;
    }

    public static class BufferingToLocalFinishArgs {
        public long video_duration_ms;
    }

    public static void sendEvent(BufferingToLocalStartArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1015, args);
    }

    public static void sendEvent(BufferingToLocalFinishArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1016, args);
    }
}
