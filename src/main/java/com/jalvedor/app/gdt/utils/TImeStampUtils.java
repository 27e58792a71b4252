/*
 * Converts a Unix timestamp in seconds to a slash-separated date-time string in the device's
 * default time zone, e.g. 90 becomes 90000 milliseconds before formatting.
 */
package com.jalvedor.app.gdt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TImeStampUtils {

    /**
     * 时间戳(秒)转日期
     * @return yyyy/MM/dd HH:mm:ss
     */
    public static String timeStampToDate(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date(time*1000l));
    }
}
