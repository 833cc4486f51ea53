package com.calvidor.teacher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvidor.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Wandoujia";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.1.0";
  public static final String API_BASE_URL = "http://t.coachapp.example";
}
