/* Stand-in for the Alibaba live push SDK (not served here): how the preview fills its view. */
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
