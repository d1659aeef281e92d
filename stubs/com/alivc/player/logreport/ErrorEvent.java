/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class ErrorEvent {
    public static class ErrorEventArgs {
        public long videoTimeStampMs;
        public int error_code;
        public String error_msg;
        public String cdnError;
        public String cdnVia;
        public String eagleId;
    }

    public static void sendEvent(ErrorEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1006, args);
    }
}
