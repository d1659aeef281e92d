/*
 * Plain serializable holder for one short-video list entry; every field is public and mutable,
 * with no accessors or checks. All values are strings except sv_status, an int that is 0 until
 * something sets it.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * 短视频列表单条数据
 */
public class ShortVideoOneInfo implements Serializable {
    public String id;
	public String type_id;
	public String title;
	public String buy_num;
	public String like_num;
	public String comment_num;
	public String watch_num;
	public String type_name;
	public int    sv_status;
	public String cover_url  ;
	public String hd_video_url;
	public String fhd_video_url;
	public String video_url;
	public String server_id;
	public String fileid;
	public String sort_weight;
	public String freezetime;
	public String open_onoff;
	public String createtime;
	public String own_id;
	public String publishtime;
	public String is_master;
	public String isvalid;
	public String classid;
	public String qrcode_url;
}
