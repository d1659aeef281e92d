/*
 * Serializable invite-ranking row: avatar URL, name and a count kept as a string.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class RankingInviteInfo implements Serializable {
    public String headimgurl;
    public String count_num;
    public String name;
}
