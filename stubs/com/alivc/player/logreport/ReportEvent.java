/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class ReportEvent {
    public static class ReportEventArgs {
        public long interval;
        public long videoTimeStampMs;
    }

    public static void sendEvent(ReportEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1003, args);
    }
}
