/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class SnapShotEvent {
    public static void sendEvent(AlivcEventPublicParam param) {
        EventSender.send(param, 1020, null, null);
    }
}
