/*
 * Loads the page named by the intent's "url" extra under the "title" extra. The back key steps
 * back through the page history before it leaves the screen.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;

/**
 * Shows the page of extra "url" under the title of extra "title".
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        // With a WebViewClient set, links open inside this view and are not handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and closes the activity only when there is no
        // page to go back to. The toolbar arrow, by contrast, finishes at once.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
