/*
 * Pairs a YUV byte array with a rotation integer; the array reference is stored and returned as
 * given, so all holders share one buffer.
 */
package com.alivc.player;

public class FrameData {
    private byte[] mYuvData;
    private int mRotate;

    public FrameData(byte[] yuvData, int rotate) {
        mYuvData = yuvData;
        mRotate = rotate;
    }

    public byte[] getYuvData() {
        return mYuvData;
    }

    public void setYuvData(byte[] yuvData) {
        mYuvData = yuvData;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setRotate(int rotate) {
        mRotate = rotate;
    }
}
