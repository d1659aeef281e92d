/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class CirclePlayEvent {
    public static void sendOpenEvent(AlivcEventPublicParam param) {
        EventSender.send(param, 1021, "circle", 1);
    }

    public static void sendCloseEvent(AlivcEventPublicParam param) {
        EventSender.send(param, 1021, "circle", 0);
    }
}
