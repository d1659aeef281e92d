/*
 * A process-wide singleton wraps the native face module and gates every call on one ready flag.
 * Init loads models from a directory and sets the flag only on a zero result, and process and
 * destroy reach native code only once it is set. Both native libraries load when the class is
 * first used.
 */
package com.alivc.live.detect;

public class TaoFaceJNI {
    static {
        System.loadLibrary("AliFaceAlignmentModule");
        System.loadLibrary("live-face");
    }

    private static TaoFaceJNI mTaoBeautyJNI;
    boolean mInited = false;

    protected TaoFaceJNI() {}

    /**
     * Creation is locked on the class so concurrent first calls share one instance.
     */
    public static TaoFaceJNI getInstance() {
        synchronized (TaoFaceJNI.class) {
            if (mTaoBeautyJNI == null) {
                mTaoBeautyJNI = new TaoFaceJNI();
            }
        }
        return mTaoBeautyJNI;
    }
    private native int initFace(String modelPath);

    private native long processFrame(long textureIn,int width, int height, int format, int rotation, long inputTime);

    private native void destroyFace();

    // 美颜参数
    private float beautyBuffing = 0.5f;
    private float beautyWhite = 0.5f;
    private float beautyBright = 1.5f;
    private float beautyPink = 0.2f;
    private float beautyCheekPink = 1.0f;
    private float beautyThinFace = 0.0f;
    private float beautyShortenFace = 0.0f;
    private float beautyBigEye = 0.3f;

    public void destroy() {
        if (!mInited) {
            return;
        }
        destroyFace();
    }

    public void init(String modelPath) {
        // Any non-zero code leaves mInited false, so later process calls return 0 instead of
        // entering native code.
        int ret = initFace(modelPath);
        if (ret == 0) {
            mInited = true;
        }
    }

    public long process(long textureIn,int width, int height, int format, int rotation, long inputTime) {
        if (!mInited) {
            return 0;
        }
        long texture = processFrame(textureIn,width, height, format, rotation, inputTime);
        return texture;
    }


}
