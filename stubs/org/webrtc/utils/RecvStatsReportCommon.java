/* Stand-in for the AliRTC SDK (not served here): device facts shared by its stats reports. */
package org.webrtc.utils;

import android.os.Build;

import java.util.UUID;

public class RecvStatsReportCommon {
    public static String OS_VERSION = "Android " + Build.VERSION.RELEASE;
    public static String uuid = UUID.randomUUID().toString();
    public static String cpu_band = Build.HARDWARE;
    public static String model_phone_brand = Build.BRAND;
    public static String model = Build.MODEL;
}
