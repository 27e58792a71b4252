package com.jalvedor.app.materialtake.utils;

import android.content.Context;

/**
 * The material-taking screens read the app's one preferences file.
 */
public class SharedPreferenceUtils {
    public static com.jalvedor.app.gdt.utils.SharedPreferenceUtils getInstance(Context context) {
        return com.jalvedor.app.gdt.utils.SharedPreferenceUtils.getInstance(context);
    }
}
