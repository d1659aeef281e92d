/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class PauseResumeEvent {
    public static class PauseResumeEventArgs {
        public long videoTimeStampMs;
        public long costMs;
    }

    public static void sendEvent(PauseResumeEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1010, args);
    }
}
