/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class BufferEvent {
    public static class BufferEventArgs {
        public long videoTimeStampMs;
        public String error_code;
        public String error_msg;
        public boolean caused_by_seek;
    }

    public static void sendEvent(BufferEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1012, args);
    }
}
