/* Stand-in for the AliRTC SDK (not served here): the view remote and local video is drawn on;
 * a plain SurfaceView, as no renderer is rebuilt. */
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }

    public SophonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
