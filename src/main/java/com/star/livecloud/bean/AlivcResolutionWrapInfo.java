/*
 * Mutable settings for one push quality choice: resolution (720P by default), frame rate (null
 * until set), four bitrates and a label.
 */
package com.star.livecloud.bean;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

public class AlivcResolutionWrapInfo {
    public AlivcResolutionEnum videoResolution = AlivcResolutionEnum.RESOLUTION_720P;
    public AlivcFpsEnum frameRate;
    public int initBitrate;//初始码率
    public int targetBitrate;//目标码率
    public int minBitrate;//最低码率
    public int maxBitrate;//最高码率
    public String screenPX;//分辨率
}
