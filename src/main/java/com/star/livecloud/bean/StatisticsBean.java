package com.star.livecloud.bean;

/**
 * Counters of one finished live: views, likes and rewards.
 */
public class StatisticsBean {

    private String read_num;
    private String zan_num;
    private String reward_money;

    public String getRead_num() {
        return read_num;
    }

    public String getZan_num() {
        return zan_num;
    }

    public String getReward_money() {
        return reward_money;
    }
}
