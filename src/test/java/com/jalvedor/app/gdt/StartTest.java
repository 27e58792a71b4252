/*
 * Drives the app's start-up screens under Robolectric and checks which activity each screen
 * launches next and with what extras. The four tests cover a first start through the consent
 * popup, tutorial, main screen and recognizer, a later start from splash to main to login, a
 * policy link opening the web view, and leaving from the consent popup. Each new screen is started
 * from the Intent the previous one produced, using helpers inherited from AppTest. Main-looper
 * time is advanced by hand so that work queued with a delay runs inside the test.
 */
package com.jalvedor.app.gdt;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.gdt.gdtui.activity.GDTLoginActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTMainActivity;
import com.jalvedor.app.gdt.gdtui.activity.NWebViewActivity;
import com.jalvedor.app.gdt.gdtui.activity.SplashScreenActivity;
import com.jalvedor.app.gdt.gdtui.activity.TutorialActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.recognize.DetectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Runs 600 ms of main-looper time, then requires the popup returned by latestPopup to exist
     * and be showing; each test that needs the consent window calls this right after starting the
     * splash.
     */
    private PopupWindow consentOf(SplashScreenActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow popup = latestPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void firstStartAsksConsentThenShowsTutorialThenMain() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        PopupWindow popup = consentOf(splash);
        String text = text(popup.getContentView(), R.id.tv_policy);
        // The label is resolved through the splash activity itself, so the check follows the same
        // resources the popup text was built from.
        assertTrue(text.contains(splash.getString(R.string.privacy_label)));
        // Before consent is given, the splash must not have launched any other screen.
        assertNull(nextStarted(splash));

        // Both permissions are granted before the OK click, so everything that runs after consent
        // already holds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        // Accepting stores the read-policy flag at once, before any looper time passes.
        assertTrue(SharedPreferenceUtils.getInstance(splash).hasReadPolicy());
        // 1600 ms of looper time lets the splash's queued navigation run; it must then target
        // TutorialActivity and the splash must be finishing.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent tutorial = nextStarted(splash);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The tutorial is started with the exact Intent the splash produced, so any extras carry
        // over.
        TutorialActivity tutorialActivity = start(TutorialActivity.class, tutorial);
        tutorialActivity.findViewById(R.id.btn_start).performClick();
        Intent main = nextStarted(tutorialActivity);
        assertEquals(GDTMainActivity.class.getName(), main.getComponent().getClassName());

        // the first run of the main screen shows the recognizer with the bundled tags
        GDTMainActivity mainActivity = start(GDTMainActivity.class, main);
        // Starting the main screen on this first run must launch DetectorActivity at once; the
        // defaults false and 0 make a missing extra fail the asserts below.
        Intent detector = nextStarted(mainActivity);
        assertEquals(DetectorActivity.class.getName(), detector.getComponent().getClassName());
        assertTrue(detector.getBooleanExtra("isFirst", false));
        assertEquals(20, detector.getIntExtra("numClasses", 0));
        DetectorActivity detectorActivity = start(DetectorActivity.class, detector);
        // The recognizer's label view must list "person" among the 20 classes.
        assertTrue(text(detectorActivity, R.id.tv_labels).contains("person"));
    }

    @Test
    public void laterStartGoesToMainWhichSendsUserWithoutTokenToLogin() {
        // This start uses the state set by returningUser, and no consent click happens before the
        // 1600 ms of looper time.
        returningUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = nextStarted(splash);
        assertEquals(GDTMainActivity.class.getName(), main.getComponent().getClassName());

        GDTMainActivity mainActivity = start(GDTMainActivity.class, main);
        // The main screen redirects straight to GDTLoginActivity and finishes itself, so Back
        // cannot return to it.
        assertEquals(GDTLoginActivity.class.getName(), nextStarted(mainActivity).getComponent().getClassName());
        assertTrue(mainActivity.isFinishing());
    }

    @Test
    public void policyLinksOpenTheWebViewWithUrlAndTitle() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        TextView policy = consentOf(splash).getContentView().findViewById(R.id.tv_policy);
        // The policy text must carry exactly two ClickableSpans; index 1 is the one that opens the
        // terms page, as the url and the terms_nav title checked below show.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(policy);
        Intent web = nextStarted(splash);
        assertEquals(NWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.policy-site.example/m/appterms", web.getStringExtra("url"));

        // The web view activity must stay open, show the terms title, and have loaded the same URL
        // it received as the url extra, which ShadowWebView records.
        NWebViewActivity page = start(NWebViewActivity.class, web);
        assertFalse(page.isFinishing());
        assertEquals(splash.getString(R.string.terms_nav), text(page, R.id.tv_title));
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        assertEquals("https://www.policy-site.example/m/appterms", webView.getLastLoadedUrl());
    }

    @Test
    public void exitFromConsentLeavesTheApp() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        PopupWindow popup = consentOf(splash);
        // Exit finishes the splash; another 600 ms lets the popup's dismissal complete, and
        // neither the policy flag nor a new screen may result.
        popup.getContentView().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(popup.isShowing());
        assertFalse(SharedPreferenceUtils.getInstance(splash).hasReadPolicy());
        assertNull(nextStarted(splash));
    }
}
