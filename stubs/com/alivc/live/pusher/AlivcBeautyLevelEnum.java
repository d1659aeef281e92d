/* Stand-in for the Alibaba live push SDK (not served here): beauty filter level. */
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Professional
}
