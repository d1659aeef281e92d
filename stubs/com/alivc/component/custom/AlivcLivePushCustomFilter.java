/* Stand-in for the Alibaba live push SDK (not served here): hook for a third-party beauty filter. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    /** Levels are 0..1. */
    void customFilterUpdateParam(float white, float buffing, float thinFace, float bigEye,
                                 float ruddy, float shortenFace, float cheekPink);

    void customFilterSwitch(boolean on);

    /** Returns the texture to show: the filtered one, or the input when nothing was done. */
    int customFilterProcess(int texture, int width, int height, long extra);

    void customFilterDestroy();
}
