/* Stand-in for the Alibaba demo beauty filter (not served here): it keeps its levels and switch,
 * and hands frames back unchanged, as no GL renderer is rebuilt. */
package com.alivc.live.filter;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class TaoBeautyFilter implements AlivcLivePushCustomFilter {
    private boolean created;
    private boolean on = true;
    private final float[] levels = new float[7];

    public TaoBeautyFilter() {
    }

    @Override
    public void customFilterCreate() {
        created = true;
    }

    @Override
    public void customFilterUpdateParam(float white, float buffing, float thinFace, float bigEye,
                                        float ruddy, float shortenFace, float cheekPink) {
        float[] v = {white, buffing, thinFace, bigEye, ruddy, shortenFace, cheekPink};
        System.arraycopy(v, 0, levels, 0, v.length);
    }

    @Override
    public void customFilterSwitch(boolean on) {
        this.on = on;
    }

    @Override
    public int customFilterProcess(int texture, int width, int height, long extra) {
        return texture;
    }

    @Override
    public void customFilterDestroy() {
        created = false;
    }
}
