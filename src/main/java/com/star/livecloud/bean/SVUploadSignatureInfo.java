/*
 * Response adding one signature string to the inherited status fields.
 */
package com.star.livecloud.bean;

public class SVUploadSignatureInfo extends ResponseBean {
    public String signature;
}
