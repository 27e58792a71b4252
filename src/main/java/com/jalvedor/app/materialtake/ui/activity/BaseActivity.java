/*
 * Gives activities a shared spinner ProgressDialog and a LoadingPopupWindow, both built in
 * onCreate. Two helpers switch the loading popup to a success or failure result and close it 1.5
 * seconds later. onPause hides a showing loading popup and drops its PopupWindow, so the next show
 * builds a fresh one.
 */
package com.jalvedor.app.materialtake.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.jalvedor.app.materialtake.ui.customview.LoadingPopupWindow;

public class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public LoadingPopupWindow loadingPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//风格
        progressDialog.setCanceledOnTouchOutside(false);
        loadingPopupWindow = new LoadingPopupWindow(this, "Loading...");
    }

    public void failedDismiss(String text) {
        loadingPopupWindow.loadFailed(text);
        // The Handler binds to the calling thread's looper, so these helpers have to run on a
        // looper thread, normally the main thread. The result text stays visible for 1500 ms
        // before the dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopupWindow.dismiss();
            }
        }, 1500);
    }

    public void successDismiss(String text) {
        loadingPopupWindow.loadSuccessed(text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopupWindow.dismiss();
            }
        }, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingPopupWindow != null && loadingPopupWindow.getPopupWindow() != null && loadingPopupWindow.getPopupWindow().isShowing()) {
            loadingPopupWindow.getPopupWindow().dismiss();
            // Clearing the reference makes LoadingPopupWindow.show inflate a new window next time,
            // and makes loadFailed and loadSuccessed ignore calls until then.
            loadingPopupWindow.setPopupWindow(null);
        }
    }
}
