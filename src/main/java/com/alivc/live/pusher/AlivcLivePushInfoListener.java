package com.alivc.live.pusher;

/**
 * informational status notification
 * AlivcLivePushInfoListener
 *
 */
public interface AlivcLivePushInfoListener {
    /**
     * Preview started.
     * @param pusher live pusher instance
     */
    void onPreviewStarted(AlivcLivePusher pusher);
    /**
     * Preview stopped.
     * @param pusher live pusher instance
     */
    void onPreviewStoped(AlivcLivePusher pusher);
    /**
     * Push started.
     * @param pusher live pusher instance
     */
    void onPushStarted(AlivcLivePusher pusher);
    /**
     * First preview frame rendered.
     * @param pusher live pusher instance
     */
    void onFirstFramePreviewed(AlivcLivePusher pusher);
    /**
     * First audio/video frame pushed.
     * @param pusher live pusher instance
     */
    void onFirstAVFramePushed(AlivcLivePusher pusher);
    /**
     * Push stopped.
     * @param pusher live pusher instance
     */
    void onPushStoped(AlivcLivePusher pusher);
    /**
     * Push resumed.
     * @param pusher live pusher instance
     */
    void onPushResumed(AlivcLivePusher pusher);
    /**
     * Push paused.
     * @param pusher live pusher instance
     */
    void onPushPauesed(AlivcLivePusher pusher);
    /**
     * Push restarted.
     * @param pusher live pusher instance
     */
    void onPushRestarted(AlivcLivePusher pusher);
    /**
     * Partial image frame loss occurs in the current network.
     * @param pusher live pusher instance
     * @param beforeDropVideoFrame Number of frames before the discard operation
     * @param afterDropVideoFrame The number of such frames after the discard operation
     */
    void onDropFrame(AlivcLivePusher pusher,int beforeDropVideoFrame,int afterDropVideoFrame);
    /**
     * adjust the video encoding rate
     * @param pusher live pusher instance
     * @param currentBitrate current bitrate
     * @param targetBitrate target bitrate
     */
    void onAdjustBitRate(AlivcLivePusher pusher,int currentBitrate,int targetBitrate);
     /**
     * adjust the frame rate used by capturing the contents.
     * @param pusher live pusher instance
     * @param currentFps current fps
     * @param targetFps target FPs
     */
    void onAdjustFps(AlivcLivePusher pusher,int currentFps,int targetFps);  
}
