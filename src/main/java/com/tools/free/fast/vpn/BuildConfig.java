package com.tools.free.fast.vpn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "free.proxy.speed.vpnmaster";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.1";
  public static final int VERSION_CODE = 10501;
}
