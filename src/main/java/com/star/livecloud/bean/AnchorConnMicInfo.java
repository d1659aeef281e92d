package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * 老师连麦列表数据
 */
public class AnchorConnMicInfo implements Serializable {
    /**
     * Plain serializable data for one entry in the anchor's link-mic list.
     */
    public String cover;//直播封面
    public String id;
    public String title;//直播标题
    public String user_id;
    public String user_name;//主播名字
    public String label1;//直播标签1
    public String label1_name;//直播标签1
    public String label2;//直播标签2
    public String label2_name;//直播标签2
}
