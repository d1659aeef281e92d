/*
 * Response with an is_open flag, a pro_num count and the ProductBean list in data.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.List;

public class SVPlayerProductInfo extends ResponseBean implements Serializable {

    public int is_open;
    public int pro_num;
    public List<ProductBean> data;
}
