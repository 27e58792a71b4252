/*
 * Turns possibly missing text or numbers into display strings, putting a dash in place of null or
 * empty values.
 */
package com.jalvedor.app.gdt.utils;

import android.util.Log;

public class TextUtils {

    private static String TAG = "TextUtils";
    /**
     * Every call is logged at error level before the check, even when the value is present.
     */
    public static String checkEmpty(String text){
        Log.e(TAG, "checkEmpty: "+text );
        if (text == null || text.length() == 0) {
            return "-";
        }
        return text;
    }
    public static String checkEmpty(Integer number){
        Log.e(TAG, "checkEmpty: "+ number);
        if (number == null) {
            return "-";
        }
        return number + "";
    }

}
