package com.alivc.live.pusher;

/**
 * Live error callback notification.
 * AlivcLivePushErrorListener
 *
 */
public interface AlivcLivePushErrorListener {
     /**
     * System error.
     * @param pusher live pusher instance
     * @param error error message
     */
    void onSystemError(AlivcLivePusher pusher,AlivcLivePushError error);
     /**
     * SDK error
     * @param pusher live pusher instance
     * @param error error message
     */
    void onSDKError(AlivcLivePusher pusher,AlivcLivePushError error);
}
