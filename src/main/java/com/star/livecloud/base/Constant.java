/*
 * Shared constants: an app id string and a request timer of 15 * 1000 = 15000.
 */
package com.star.livecloud.base;

/**
 * 常量类
 */
public class Constant {
    public final static String appIdTX = "YOUR_TX_APP_ID";

    public final static int ANCHOR_REQUEST_TIMER = 15 * 1000;
}
