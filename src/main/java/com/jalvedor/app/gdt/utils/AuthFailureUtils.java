package com.jalvedor.app.gdt.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalvedor.app.gdt.gdtui.activity.GDTLoginActivity;

/**
 * What a 403 answer does: the stored token is no longer valid, so it is dropped and the user
 * logs in again.
 */
public class AuthFailureUtils {
    public static void authFail(Activity activity) {
        SharedPreferenceUtils.getInstance(activity).saveAccessToken("null");
        Intent intent = new Intent(activity, GDTLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
