/*
 * Response model whose rs payload is an untyped Object, so callers cast or convert it themselves.
 */
package com.star.livecloud.bean;

import com.google.gson.annotations.Expose;

public class AnchorLoginBean extends ResponseBean{
    @Expose
    private Object rs;

    public Object getRs() {
        return rs;
    }

    public void setRs(Object rs) {
        this.rs = rs;
    }
}
