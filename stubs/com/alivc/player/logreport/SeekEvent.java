/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class SeekEvent {
    public static class SeekEventArgs {
        public long fromTimeStampMs;
        public long toTimeStampMs;
        public String cndVia;
        public String eagleId;
    }

    public static void sendEvent(SeekEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1007, args);
    }
}
