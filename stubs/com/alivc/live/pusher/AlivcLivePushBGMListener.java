/* Stand-in for the Alibaba live push SDK (not served here): background music callbacks. */
package com.alivc.live.pusher;

public interface AlivcLivePushBGMListener {
    void onStarted();

    void onStoped();

    void onPaused();

    void onResumed();

    /** Position and length of the track, in milliseconds. */
    void onProgress(long progress, long duration);

    void onCompleted();

    void onDownloadTimeout();

    void onOpenFailed();
}
