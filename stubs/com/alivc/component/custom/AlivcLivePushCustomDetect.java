/* Stand-in for the Alibaba live push SDK (not served here): hook for a third-party face detector. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    /** Returns the detector's result handle for the frame, 0 when there is none. */
    long customDetectProcess(long data, int width, int height, int format, int rotation, long timeStampNs);

    void customDetectDestroy();
}
