/*
 * Wraps a watermark settings payload as the rs member of a ResponseBean.
 */
package com.star.livecloud.bean;

public class WatermarkSettingBean extends ResponseBean {

    private WatermarkSettingInfoBean rs;

    public WatermarkSettingInfoBean getRs() {
        return rs;
    }

    public void setRs(WatermarkSettingInfoBean rs) {
        this.rs = rs;
    }
}
