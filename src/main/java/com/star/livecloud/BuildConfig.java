package com.star.livecloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.star.livecloud.feifanchenggong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "feifanchenggong";
  public static final int VERSION_CODE = 2020040809;
  public static final String VERSION_NAME = "3.6.0";
}
