/* Stand-in for the self-update SDK's update info (not served here). */
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    public int versioncode;
    public String versionname;
    private String newFeature = "";

    public String getNewFeature() {
        return newFeature;
    }
}
