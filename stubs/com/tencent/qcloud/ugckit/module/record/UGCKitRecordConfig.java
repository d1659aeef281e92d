/* Stand-in for UGCKit's record settings (not served here): lengths in milliseconds. */
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {

    private static final UGCKitRecordConfig instance = new UGCKitRecordConfig();

    public int mMinDuration = 5 * 1000;
    public int mMaxDuration = 60 * 1000;

    public static UGCKitRecordConfig getInstance() {
        return instance;
    }
}
