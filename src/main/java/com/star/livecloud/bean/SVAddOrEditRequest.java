/*
 * Request fields for adding or editing a video item: title, video and cover URLs, type ids and
 * fileId; open_onoff starts at 1 and the rest start null.
 */
package com.star.livecloud.bean;

public class SVAddOrEditRequest {
    public String id;
    public String title;
    public int open_onoff = 1;
    public String video_url;
    public String type;
    public String cover_url;
    public String type_id;
    public String classid;
    public String fileId;
}
