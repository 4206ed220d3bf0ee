/*
 * Text cleanup helpers that replace every occurrence of a marker, so removeDb also strips the dB
 * inside dBm.
 */
package com.evrerel.ots.applist.util;

public class StringUtil {

    public static String na_Unknown2Line(String str) {
        return str.replace("N/A", "--").replace("UNKNOWN", "--");
    }

    public static String removeDbm(String str) {
        return str.replace("dBm", "");
    }

    public static String removeDb(String str) {
        return str.replace("dB", "");
    }
}
