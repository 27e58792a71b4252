package com.jalvedor.recognize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;

/**
 * Plain stand-in for the recognition screen: the camera is a device and no trained model can be
 * had here (the bundled tiny-yolo graph is missing and the server's training is itself a
 * stand-in), so it shows the model and labels it was started with and detects nothing.
 * Extras: filepath, numClasses, numboxsperblocks, isFirst, labels, showEffect, and from the model
 * screens sessionId, Authorization, labelInfosBeans.
 */
public class DetectorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector);
        String[] labels = getIntent().getStringArrayExtra("labels");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_model)).setText(getString(R.string.detector_model, getIntent().getStringExtra("filepath")));
        ((TextView) findViewById(R.id.tv_labels)).setText(getString(R.string.detector_labels,
                labels == null ? "" : TextUtils.join(", ", labels)));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
