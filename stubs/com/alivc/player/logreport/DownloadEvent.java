/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class DownloadEvent {
    public static class DownloadEventArgs {
        public long downloadBytes;
        public long download_video_duration;
        public long downloadTime;
    }

    public static void sendEvent(DownloadEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1005, args);
    }
}
