/*
 * Serializable comment row: author name, avatar URL, id, creation-time string and content text.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class SVCommentInfo implements Serializable {
    public String name;
    public String weixin_headimgurl;
    public String id;
    public String createtime;
    public String content;
}
