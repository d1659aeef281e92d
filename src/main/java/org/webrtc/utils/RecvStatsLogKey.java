/*
 * Short key strings for the fields of a receive-stats report; RecvStatsReportParam uses every one
 * of them as a map key.
 */
package org.webrtc.utils;

public class RecvStatsLogKey {
	//sdk平台
    public static final String KEY_SDK_PLATFORM = "sdkpltf";
	//sdk版本
	public static final String KEY_SDK_VERSION = "sdkv";
    //网络接入模式
    public static final String KEY_ACCESS = "acss";

	//操作系统
	public static final String KEY_OS = "os";
	//机型
	public static final String KEY_MOBILE_PHONE_BAND = "mbpb";
	/**
	 * Shares the model heading with the brand key; the two are filled from separate
	 * RecvStatsReportCommon fields.
	 */
	public static final String KEY_MOBILE_PHONE_TYPE = "mbpt";
	//唯一标识号
	public static final String KEY_UUID = "uuid";
	//CPU档次
	public static final String KEY_CPU_BAND = "cpuv";
	//实时CPU使用率
	public static final String KEY_CPU_USAGE = "cpuusg";
	//内存使用
	public static final String KEY_MEMORY = "memusg";
}
