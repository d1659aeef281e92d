/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class BufferResumeEvent {
    public static class BufferResumeEventArgs {
        public long videoTimeStampMs;
        public long costMs;
        public boolean caused_by_seek;
    }

    public static void sendEvent(BufferResumeEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1013, args);
    }
}
