/*
 * Holds an access id and access key as two mutable strings, set together by the constructor or one
 * at a time by setters, with no checks on either.
 */
package com.alivc.player;

public class AccessKey {
    private String mAccessId;
    private String mAccessKey;

    public String getAccessId() {
        return mAccessId;
    }

    public void setAccessId(String accessId) {
        mAccessId = accessId;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(String accessKey) {
        mAccessKey = accessKey;
    }

    public AccessKey(String accessId, String accessKey) {
        mAccessId = accessId;
        mAccessKey = accessKey;
    }
}
