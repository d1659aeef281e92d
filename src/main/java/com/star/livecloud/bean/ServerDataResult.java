/*
 * Generic response whose data field holds a payload of any type T, alongside the allcount total,
 * totalpage, qrcode_url and comment_num.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class ServerDataResult<T> extends ResponseBean implements Serializable {
    public T data;
    public long allcount;
    public int totalpage;
    public String qrcode_url;
    public String comment_num;

    /**
     * data is printed through its own toString, or as null; qrcode_url and the inherited fields
     * are not printed.
     */
    @Override
    public String toString() {
        return "ServerDataResult{" +
                "data=" + data +
                ", allcount='" + allcount + '\'' +
                ", totalpage=" + totalpage +
                ", comment_num='" + comment_num + '\'' +
                '}';
    }
}
