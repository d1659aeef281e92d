/* Stand-in for the Alibaba live push SDK (not served here): the state a pusher is in. */
package com.alivc.live.pusher;

public enum AlivcLivePushStats {
    IDLE, INITIALIZED, PREVIEWED, PUSHED
}
