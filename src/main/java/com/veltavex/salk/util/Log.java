/*
 * Forwards log calls to android.util.Log only while natures_ProjConstants.isDebugMode is true;
 * otherwise nothing is written. The one-argument overloads log under the fixed tag "Test".
 */
package com.veltavex.salk.util;

import com.veltavex.salk.preferences.natures_ProjConstants;

/**
 * The Class Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        if (natures_ProjConstants.isDebugMode) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (natures_ProjConstants.isDebugMode) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (natures_ProjConstants.isDebugMode) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (natures_ProjConstants.isDebugMode) {
            android.util.Log.v(tag, msg);
        }
    }


    /**
     * These tagless variants delegate to the tagged methods above, so they pass the same debug
     * check.
     */
    public static void i(String text) {
        i("Test", text);
    }
    public static void e(String text) {
        e("Test", text);
    }
    public static void d(String text){
        d("Test", text);
    }
    public static void v(String text) {
        v("Test", text);
    }

}
