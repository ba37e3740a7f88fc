package com.gallavo.horse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gallavo.horse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GallavoHorse";
  public static final int VERSION_CODE = 20624;
  public static final String VERSION_NAME = "2.0.6.24";
}
