/*
 * Fills a caller-supplied map with the shared fields of a receive-stats report, mixing per-call
 * values (access mode, CPU and memory usage, SDK version) with device values read from static
 * RecvStatsReportCommon fields.
 */
package org.webrtc.utils;

import java.util.HashMap;
import java.util.Map;

public class RecvStatsReportParam {

    /**
     * Writes into the given map and returns that same map, so entries already under these keys are
     * replaced; a null map throws NullPointerException.
     */
    public static Map<String, String> generatePublicParamters(HashMap<String, String> publicParams,
                                                              String access, String cpu_usage, String mem_usage, String sdkVersion) {
        // Only the platform is fixed; the other values may be null, which HashMap stores.
        publicParams.put(RecvStatsLogKey.KEY_SDK_PLATFORM, "Android");
        publicParams.put(RecvStatsLogKey.KEY_SDK_VERSION, sdkVersion);
        publicParams.put(RecvStatsLogKey.KEY_ACCESS, access);
        publicParams.put(RecvStatsLogKey.KEY_OS, RecvStatsReportCommon.OS_VERSION);
        publicParams.put(RecvStatsLogKey.KEY_UUID, RecvStatsReportCommon.uuid);
        publicParams.put(RecvStatsLogKey.KEY_CPU_BAND, RecvStatsReportCommon.cpu_band);
        publicParams.put(RecvStatsLogKey.KEY_CPU_USAGE, cpu_usage);
        publicParams.put(RecvStatsLogKey.KEY_MOBILE_PHONE_BAND, RecvStatsReportCommon.model_phone_brand);
        publicParams.put(RecvStatsLogKey.KEY_MOBILE_PHONE_TYPE, RecvStatsReportCommon.model);
        publicParams.put(RecvStatsLogKey.KEY_MEMORY, mem_usage);
        return publicParams;
    }

}
