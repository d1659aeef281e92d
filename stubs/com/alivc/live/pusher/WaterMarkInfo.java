/* Stand-in for the Alibaba live push SDK (not served here): one watermark, placed by fractions of the frame. */
package com.alivc.live.pusher;

public class WaterMarkInfo {
    public String mWaterMarkPath;
    public float mWaterMarkCoordX;
    public float mWaterMarkCoordY;
    public float mWaterMarkWidth;

    @Override
    public String toString() {
        return mWaterMarkPath + "@(" + mWaterMarkCoordX + "," + mWaterMarkCoordY + ") w=" + mWaterMarkWidth;
    }
}
