/*
 * Response whose maibei_yuan field holds a list of MaibeiYuanBean entries, null until set, behind
 * a getter and setter.
 */
package com.star.livecloud.bean;

import java.util.List;

public class MaibeiYuanListBean extends ResponseBean {
    private List<MaibeiYuanBean> maibei_yuan;

    public List<MaibeiYuanBean> getMaibei_yuan() {
        return maibei_yuan;
    }

    public void setMaibei_yuan(List<MaibeiYuanBean> maibei_yuan) {
        this.maibei_yuan = maibei_yuan;
    }
}
