package com.hi100.bdyh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.hi100.bdyh";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bd_gfan";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
