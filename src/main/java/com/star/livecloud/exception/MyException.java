package com.star.livecloud.exception;

import com.google.gson.Gson;

/**
 * A failed server reply, made from a JSON text {"Code":int,"Msg":"..."}.
 */
public class MyException extends Exception {

    public static class ErrorBean {
        public int Code;
        public String Msg;
    }

    private final ErrorBean errorBean;

    public MyException(String json) {
        super(json);
        ErrorBean bean = null;
        try {
            bean = new Gson().fromJson(json, ErrorBean.class);
        } catch (Exception e) {
            // A message holding quotes breaks the JSON; the code is still read below.
        }
        if (bean == null) {
            bean = new ErrorBean();
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\"Code\":(-?\\d+),\"Msg\":\"(.*)\"}$").matcher(json == null ? "" : json);
            if (m.find()) {
                bean.Code = Integer.parseInt(m.group(1));
                bean.Msg = m.group(2);
            }
        }
        if (bean.Msg == null) bean.Msg = "";
        errorBean = bean;
    }

    public ErrorBean getErrorBean() {
        return errorBean;
    }

    @Override
    public String getMessage() {
        return errorBean.Msg;
    }
}
