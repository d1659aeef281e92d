package com.alivc.live.pusher;

/**
 * Network status callback notification.
 * AlivcLivePushNetworkListener
 *
 */
public interface AlivcLivePushNetworkListener {
    /**
     * The connection was lost.
     * @param pusher live pusher instance
    */
    void onConnectionLost(AlivcLivePusher pusher);
    /**
     * A message was sent.
     * @param pusher live pusher instance
     */
    void onSendMessage(AlivcLivePusher pusher);
    /**
     * The network connection failed.
     * @param pusher live pusher instance
     *
    */
    void onConnectFail(AlivcLivePusher pusher);
    /**
     * poor network conditions
     * @param pusher live pusher instance
     *
     */
    void onNetworkPoor(AlivcLivePusher pusher);
     /**
     *Packet loss occurs in network conditions.
      * @param pusher live pusher instance
     *
     */
    void onPacketsLost(AlivcLivePusher pusher);
        /**
     * The network has recovered.
     * @param pusher live pusher instance
     *
     */
    void onNetworkRecovery(AlivcLivePusher pusher);
    /**
     * send data timeout.
     * @param pusher live pusher instance
     *
     */
    void onSendDataTimeout(AlivcLivePusher pusher);
     /**
     * The push URL authentication has expired.
     * @param pusher live pusher instance
     * @return the push URL to use
     *
     */
    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);
      /**
     * callback which occurs at the start of an attempt to automatically reconnect after a network connection failure.
     * @param pusher live pusher instance
     *
     */
      void onReconnectStart(AlivcLivePusher pusher);
      /**
     * callback successfully reconnected after a successful reconnect attempt.
     *
     * @param pusher live pusher instance
     *
     */
    void onReconnectSucceed(AlivcLivePusher pusher);
         /**
     * A callback that failed to reconnect after an unsuccessful reconnection attempt
     * @param pusher live pusher instance
      */
    void onReconnectFail(AlivcLivePusher pusher);
}
