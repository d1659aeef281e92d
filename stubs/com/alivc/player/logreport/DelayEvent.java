/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class DelayEvent {
    public static class DelayEventArgs {
        public long videoDurationFromDownloadToRenderMs;
        public long audioDurationFromDownloadToRenderMs;
    }

    public static void sendEvent(DelayEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1004, args);
    }
}
