/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class PauseEvent {
    public static void sendEvent(int videoTimeStampMs, AlivcEventPublicParam param) {
        EventSender.send(param, 1009, "videoTimeStampMs", videoTimeStampMs);
    }
}
