/* Stand-in for the AutoLayout library (com.zhy.autolayout.utils.AutoUtils), not served here: the
 * real call rescales a view tree's sizes to the screen; here views keep the sizes their layouts give. */
package com.zhy.autolayout.utils;

import android.view.View;

public final class AutoUtils {
    private AutoUtils() {
    }

    /** No scaling: the view is left as inflated. */
    public static void auto(View view) {
    }
}
