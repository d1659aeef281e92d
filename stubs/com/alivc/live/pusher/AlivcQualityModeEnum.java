/* Stand-in for the Alibaba live push SDK (not served here): bitrate control mode. */
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_CUSTOM
}
