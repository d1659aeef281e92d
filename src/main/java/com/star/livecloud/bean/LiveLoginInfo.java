/*
 * Serializable record of a live-room login event, held in public fields: the sending and joining
 * client ids, a display name and avatar, online and real counts, and user and member identities.
 * clients_list maps a string key to a LiveLoginInfoValue, which holds room type, server id and a
 * nested LiveLoginInfoValueData with that client's live details. Nothing here fills or checks the
 * values; absent strings stay null and absent ints read 0.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.HashMap;

public class LiveLoginInfo implements Serializable {

    public long time;
    public String type;
    public String from_client_id;
    public String client_id;
    public String name;
    public String headimgurl;
    /**
     * online_num and real_num are separate ints, both 0 when not supplied.
     */
    public int online_num;
    /**
     * A String here, while LiveLoginInfoValueData.visitor_type is an int, so comparing the two
     * needs a conversion.
     */
    public String visitor_type;
    public String user_id;
    public String user_name;
    public String user_headimgurl;
    public String member_id;
    public String member_name;
    public String member_headimgurl;
    public int real_num;

    /**
     * Null unless the map was supplied, so check it before iterating.
     */
    public HashMap<String, LiveLoginInfoValue> clients_list;

    public static class LiveLoginInfoValue implements Serializable {
        public String room_type;
        public int server_id;
        public LiveLoginInfoValueData live;
    }

    public static class LiveLoginInfoValueData implements Serializable {
        public String live_room;
        public int visitor_type;
        public String user_id;
        public String user_name;
        public String user_headimgurl;
        public String client_id;
        public String member_id;
        public String member_name;
        public String member_headimgurl;
        /**
         * Last field of the nested record and the last one printed by toString below.
         */
        public String rtc_user_id;

        /**
         * Prints all ten fields, quoting each String and leaving the int visitor_type bare.
         */
        @Override
        public String toString() {
            return "LiveLoginInfoValueData{" +
                    "live_room='" + live_room + '\'' +
                    ", visitor_type=" + visitor_type +
                    ", user_id='" + user_id + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", user_headimgurl='" + user_headimgurl + '\'' +
                    ", client_id='" + client_id + '\'' +
                    ", member_id='" + member_id + '\'' +
                    ", member_name='" + member_name + '\'' +
                    ", member_headimgurl='" + member_headimgurl + '\'' +
                    ", rtc_user_id='" + rtc_user_id + '\'' +
                    '}';
        }
    }
}
