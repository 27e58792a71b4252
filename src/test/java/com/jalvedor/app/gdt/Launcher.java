/*
 * Walks the app from its launcher screen by polling. show builds and resumes one activity from an
 * intent and prints its texts. run repeats idle rounds that follow any activity the current one
 * starts and any new popup. texts and collect flatten a view tree into its visible strings.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (README): launches the manifest's launcher activity with the real
 * Application on a fresh install, grants the permissions as a user would, runs the main looper
 * with the clock advancing, and prints each screen it reaches (activity class and visible texts)
 * and each popup shown on it. It clicks nothing: what a person would do next is up to them.
 */
public class Launcher extends AppTest {

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> permissions = new ArrayList<>();
        // Grants every permission the manifest requests in one call, before the first activity is
        // built, so its start-up checks see them granted.
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            permissions.add(permission);
        }
        shadowOf(app).grantPermissions(permissions.toArray(new String[0]));

        Activity current = show(launch);
        PopupWindow shown = null;
        // quiet counts rounds without a new screen or popup, and either event resets it to 0. The
        // run therefore ends after 20 uneventful rounds in a row, which is 10 s of looper time; a
        // splash that starts the next screen at 3 s restarts the count.
        for (int quiet = 0; quiet < 20; quiet++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The real sleep gives work on other threads time to post back to the main looper
            // before the next check.
            Thread.sleep(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = show(next);
                quiet = 0;
            }
            PopupWindow popup = latestPopup();
            // Comparing by identity against the last printed popup keeps a popup that stays up
            // from being printed on every round.
            if (popup != null && popup != shown && popup.isShowing()) {
                shown = popup;
                System.out.println("  popup: " + texts(popup.getContentView()));
                quiet = 0;
            }
        }
    }

    private static Activity show(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        // setup() takes the activity through create, start and resume, so the decor view holds the
        // laid-out first screen when its texts are read.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("screen: " + info.name);
        System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE (INVISIBLE or GONE) hides its whole subtree, so its children
        // are not visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint; the hint can be null, hence the null check
            // below.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the strings come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
