/*
 * Opens the inherited web view screen with isCheckPolicy turned on.
 */
package com.jalvedor.app.gdt.gdtui.activity;

/**
 * 开启政策检查的WebViewActivity
 */

public class NWebViewActivity extends WebViewActivity {

    @Override
    protected boolean isCheckPolicy() {
        return true;
    }

}
