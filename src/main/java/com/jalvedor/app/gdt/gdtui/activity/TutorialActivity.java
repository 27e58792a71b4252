/*
 * First-run screen with one button. The button opens the main screen and closes this one.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;

/**
 * The first-run screen: tells what the app does and leads on to the main screen.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TutorialActivity.this, GDTMainActivity.class));
                // Finishing here takes the tutorial off the back stack, so pressing back on the
                // main screen does not come back to it.
                finish();
            }
        });
    }
}
