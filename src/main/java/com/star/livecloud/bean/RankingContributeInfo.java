/*
 * Response listing contribution entries in invoke; each RankingContributeInfoData carries member
 * id, name, avatar URL, money as a string and a member string.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.List;

public class RankingContributeInfo extends ResponseBean implements Serializable {
    public List<RankingContributeInfoData> invoke;

    public static class RankingContributeInfoData implements Serializable {
        public String member_id;
        public String name;
        public String headimgurl;
        public String money;
        public String member;
    }
}
