/*
 * Opens the "url" extra with JavaScript and DOM storage turned on. Each title the page reports
 * replaces the header text and is remembered. Both the back key and the back arrow end through
 * onBackPressed, which hands the last remembered title back to the caller.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;

/**
 * Shows the "url" extra in a WebView. Leaving (back arrow or back key) returns RESULT_OK with the
 * page title as "webTitle".
 */
public class GDTPreviewEffectUrlWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Starts empty, so a caller gets "" rather than null if the screen is left before any title
     * arrives.
     */
    private String webTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_preview_url_web);
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.label_preview_effect_nav));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent through onBackPressed so the arrow also sets the result. A plain finish()
                // would return RESULT_CANCELED with no data.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle = title;
                // tvTitle is final so this anonymous client can use it. Each new title overwrites
                // both the header and the stored value.
                tvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the view stays blank, but the screen still opens and can still return a
        // result.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike WebViewActivity, back here does not step through the page history. It always
        // closes the screen and reports the latest title.
        Intent data = new Intent();
        data.putExtra("webTitle", webTitle);
        setResult(RESULT_OK, data);
        finish();
    }
}
