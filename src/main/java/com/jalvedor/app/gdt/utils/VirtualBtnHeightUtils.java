/*
 * Returns the navigation bar height as the difference between the display's full pixel height and
 * its usable height, never less than zero.
 */
package com.jalvedor.app.gdt.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Height of the on-screen navigation bar (0 when the device has none).
 */
public class VirtualBtnHeightUtils {

    public static int getVrtualBtnHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // For example, a real height of 2340 and a usable height of 2214 give 126; Math.max turns
        // any negative difference into 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
