/*
 * Sends a camera-facing event, code 2012, through AlivcEventReporter: report builds a one-entry
 * parameter map from CameraParam and passes it along with the shared public parameters.
 */
package com.alivc.live.pusher.a;

import android.content.Context;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class CameraReporter {

    /**
     * 前后摄像头的构建参数
     */
    public static class CameraParam {
        public String facing = "front"; //摄像头方向，默认为前置"front"
    }

    private static Map<String, String> buildParams(CameraParam cameraParam) {
        Map<String, String> params = new HashMap<>();
        // Only exactly "front" gives 1; any other string gives 0, and a null facing throws.
        params.put("ct", String.valueOf(cameraParam.facing.equals("front") ? 1 : 0));
        return params;
    }

    public static void report(AlivcEventPublicParam baseParam, CameraParam cameraParam, Context context) {
        AlivcEventReporter.report(baseParam, 2012, buildParams(cameraParam));
    }
}
