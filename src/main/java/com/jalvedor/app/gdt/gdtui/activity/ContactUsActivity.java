/*
 * Shows a fixed support screen with a set title and a back arrow. The arrow finishes this
 * activity, which returns to whatever screen started it.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;

/**
 * How to reach the platform's support.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.activity_contact_us);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.label_contact_us);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
