package com.jalroria.android.host;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalroria.zyqycyzd2022";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2100;
  public static final String VERSION_NAME = "v2.100";
  public static final String MIN_DC_VERSION_FOR_APK = "v0.0";
  public static final String APP_NAME = "zyqycyzd2022";
  public static final String COMMON_APPLICATION_ID = "com.jalroria.zyqycyzd2022";
  public static final String DIR_NAME_PUSH = "tjmdm/cyzd2022_00GJ";
  public static final String CUSTOM_DIR_APP_PATH = "";
  public static final int CURRENT_DB_MARK = 1;// 当前数据库版本
  public static final String MIN_ZD_VERSION_FOR_APK = "v0.0";
}
