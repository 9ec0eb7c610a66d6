package com.netease.money.i;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.money.i";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acme_finance";
  public static final int VERSION_CODE = 331;
  public static final String VERSION_NAME = "3.3.1";

  public static final boolean Mode_God = false;
}
