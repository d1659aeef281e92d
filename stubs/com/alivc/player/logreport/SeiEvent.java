/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class SeiEvent {
    public static void sendSeiEvent(AlivcEventPublicParam param, long videoDurationMs) {
        EventSender.send(param, 1019, "videoDurationMs", videoDurationMs);
    }
}
