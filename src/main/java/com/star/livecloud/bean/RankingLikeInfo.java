/*
 * Serializable like-ranking row with member id, name, avatar URL and a count string.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class RankingLikeInfo implements Serializable {
    public String member_id;
    public String name;
    public String headimgurl;
    public String count_num;
}
