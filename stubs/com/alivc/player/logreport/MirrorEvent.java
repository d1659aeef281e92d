/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class MirrorEvent {
    public static void sendEvent(int mirrorMode, AlivcEventPublicParam param) {
        EventSender.send(param, 1017, "mirrorMode", mirrorMode);
    }
}
