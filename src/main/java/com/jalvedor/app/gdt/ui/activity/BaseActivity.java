package com.jalvedor.app.gdt.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvedor.app.gdt.gdtui.activity.SplashScreenActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the shared loading popup, the soft keyboard, the runtime
 * permissions, and the policy check (no screen runs before the policy has been accepted, except
 * those that answer isCheckPolicy() with true).
 */
public class BaseActivity extends com.jalvedor.app.materialtake.ui.activity.BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isCheckPolicy() && !SharedPreferenceUtils.getInstance(this).hasReadPolicy()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        }
    }

    /** True for the screens that show or belong to the policy check itself. */
    protected boolean isCheckPolicy() {
        return false;
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Asks for the permissions not granted yet; grantedPermissionOperation() runs once all are. */
    public void checkRequiresPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            grantedPermissionOperation();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grantedPermissionOperation();
    }

    /** Runs when every permission the app needs is granted. */
    protected void grantedPermissionOperation() {
    }
}
