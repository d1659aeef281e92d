/* Stand-in for the Alibaba live push SDK (not served here): preview surface states. */
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
