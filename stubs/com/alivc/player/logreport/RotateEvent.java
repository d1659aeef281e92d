/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class RotateEvent {
    public static void sendEvent(int rotate, AlivcEventPublicParam param) {
        EventSender.send(param, 1018, "rotate", rotate);
    }
}
