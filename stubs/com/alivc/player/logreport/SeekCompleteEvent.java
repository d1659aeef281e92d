/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class SeekCompleteEvent {
    public static class SeekCompleteEventArgs {
        public long videoTimeStampMs;
        public long costMs;
        public String cndVia;
        public String eagleId;
    }

    public static void sendEvent(SeekCompleteEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1008, args);
    }
}
