/* Stand-in for the Aliyun player SDK (not served here): a playback log event, handed to the
 * client-info reporter. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class PlayEvent {
    public enum DefinitionPlayMode {
        fixed
    }

    public static class PlayEventArgs {
        public DefinitionPlayMode mode;
        public long videoTimeStempMs;
        public long connectTimeMs;
        public long donwloadTimeMs;
        public long ffprobeTimeMs;
        public int videoWidth;
        public int videoHeight;
        public String encrypted;
        public double bitrate;
        public String definition;
        public String eagleId;
        public String cdnVia;
        public String probeInfo;
    }

    public static void sendEvent(PlayEventArgs args, AlivcEventPublicParam param) {
        EventSender.send(param, 1002, args);
    }
}
