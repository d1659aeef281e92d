/* Stand-in for the Alibaba live push SDK (not served here): capture frame rates. */
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_8, FPS_25
}
