/*
 * Serializable response model exposing an SrBean list and an RsBean payload.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorLoginInfo extends ResponseBean implements Serializable {


    public List<SrBean> sr;
    public RsBean rs;

}
