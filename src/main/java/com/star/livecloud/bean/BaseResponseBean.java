package com.star.livecloud.bean;

/**
 * A reply that carries only the status fields; turned into a ResponseBean for the callers.
 */
public class BaseResponseBean {

    public int errcode;
    public String errmsg;
    public String msg;

    public ResponseBean toResponseBean() {
        ResponseBean bean = new ResponseBean();
        bean.errcode = errcode;
        bean.errmsg = errmsg;
        bean.msg = msg;
        return bean;
    }
}
