/* Stand-in for the Alibaba live push SDK (not served here): push resolutions. */
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_180P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
