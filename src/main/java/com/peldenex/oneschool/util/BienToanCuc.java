/*
 * Public static flags and constants that any class can read or change; their values last only as
 * long as the process.
 */
package com.peldenex.oneschool.util;

public class BienToanCuc {
    public static boolean compulsory = false;
    public static boolean isMainActivity = false;
    public static boolean update = false;

    public static boolean isVersionlatest = true;
    public static String version = "1.0.1";
    public final static int PERMISSION_REQUEST_CODE = 200;
    public static String prefname = "my_data_oneschool";
}
