/*
 * Common base for server responses: public errcode, errmsg and msg fields plus private id,
 * server_id, vertical_cover_url and is_zbxslll behind accessors. Each subclass in this package
 * that extends it inherits all of them and adds its own payload.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class ResponseBean implements Serializable {

    public int errcode;
    public String errmsg;
    public String msg;


    private String id;

    private String server_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Named s_id, but these accessors read and write the server_id field.
     */
    public String getS_id() {
        return server_id;
    }

    public void setS_id(String s_id) {
        this.server_id = s_id;
    }

    private String vertical_cover_url;


    public String getVertical_cover_url() {
        return vertical_cover_url;
    }

    public void setVertical_cover_url(String vertical_cover_url) {
        this.vertical_cover_url = vertical_cover_url;
    }

    private String is_zbxslll;

    public String getIs_zbxslll() {
        return is_zbxslll;
    }

    public void setIs_zbxslll(String is_zbxslll) {
        this.is_zbxslll = is_zbxslll;
    }
}
