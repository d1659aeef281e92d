/*
 * Serializable credentials for joining a real-time session: app and user ids, the gslb string
 * array, token, nonce, a long timestamp and a TurnData with username and password.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.Arrays;

public class RtcTokenInfo implements Serializable {
    public String appid;
    public String userid;
    public String[] gslb;
    public String token;
    public String nonce;
    public long timestamp;
    public TurnData turn;

    public static class TurnData implements Serializable {
        public String username;
        public String password;

        @Override
        public String toString() {
            return "TurnData{" +
                    "username='" + username + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }

    /**
     * Arrays.toString prints the gslb entries rather than the array identity, and turn goes
     * through TurnData.toString, or prints as null.
     */
    @Override
    public String toString() {
        return "RtcTokenInfo{" +
                "appid='" + appid + '\'' +
                ", userid='" + userid + '\'' +
                ", gslb=" + Arrays.toString(gslb) +
                ", token='" + token + '\'' +
                ", nonce='" + nonce + '\'' +
                ", timestamp=" + timestamp +
                ", turn=" + turn +
                '}';
    }
}
