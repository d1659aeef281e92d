/*
 * Wraps a response whose rs object, with counters such as online_nums and total_reward in the
 * sample, is held as a StatisticsBean.
 */
package com.star.livecloud.bean;

public class ClassStatisticsBean extends ResponseBean{

    /**
     * rs : {"open_gift":1,"online_nums":1,"max_online":1,"nomal_gift":1,"total_reward":3,"total_nums":2,"express":1,"wx_share":1,"viewer_share":1,"file_share":1,"users_seconds":4}
     */

    private StatisticsBean rs;

    public StatisticsBean getRs() {
        return rs;
    }

    public void setRs(StatisticsBean rs) {
        this.rs = rs;
    }
}
