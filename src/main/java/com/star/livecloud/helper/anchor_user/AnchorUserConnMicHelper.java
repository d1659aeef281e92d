/*
 * Stores the connected-mic live activity, its root view and the RTCWebSocketHelper passed to the
 * constructor; the class holds these three references and nothing else.
 */
package com.star.livecloud.helper.anchor_user;

import android.view.View;

import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.helper.RTCWebSocketHelper;

/**
 * 连麦模块
 */

public class AnchorUserConnMicHelper {
    private AnchorConnMicLiveActivity mContext;
    private View rootView;
    private RTCWebSocketHelper rtcWebSocketHelper;

    public AnchorUserConnMicHelper(AnchorConnMicLiveActivity ctx, View view, RTCWebSocketHelper l){
        mContext = ctx;
        rootView = view;
        rtcWebSocketHelper = l;
    }

}
