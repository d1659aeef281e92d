/* Stand-in for the Tencent short-video SDK's publish types (not served here). */
package com.tencent.ugc;

public class TXUGCPublishTypeDef {

    /**
     * Unlike the SDK's publish param, this one has no resume or HTTPS switches.
     */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
