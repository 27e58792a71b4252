/*
 * Shows the splash screen, makes sure the policy has been read, then routes to the tutorial on
 * first launch or to the main screen otherwise. Each resume re-checks the stored policy flag. Once
 * the flag is set, the base class's permission check runs, and its granted hook below schedules
 * the route.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.customview.PolicyPop;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

public class SplashScreenActivity extends BaseActivity {
    private PolicyPop policyPop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the check repeats whenever the screen comes back to the
        // foreground.
        checkPolicy();
    }

    private void showPolicy() {
        // The popup is created lazily and reused across resumes.
        if (policyPop == null) {
            policyPop = new PolicyPop(this);
        }
        policyPop.show();
    }

    public void checkPolicy() {
        // has read policy
        if (!SharedPreferenceUtils.getInstance(this).hasReadPolicy()) {
            // Waits 500 ms after the check before showing the policy popup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPolicy();
                }
            }, 500);
        } else {
            checkRequiresPermission();
        }
    }


    @Override
    protected void grantedPermissionOperation() {
        super.grantedPermissionOperation();

        // Keeps the splash visible for 1500 ms before leaving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //1. first enter the app
                if (SharedPreferenceUtils.getInstance(SplashScreenActivity.this).getFirstEnterAPP()) {
                    Intent intent = new Intent(SplashScreenActivity.this, TutorialActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back cannot return to
                    // it; the same holds in the other branch.
                    finish();
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, GDTMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 1500);
    }

    @Override
    protected boolean isCheckPolicy() {
        return true;
    }

}
