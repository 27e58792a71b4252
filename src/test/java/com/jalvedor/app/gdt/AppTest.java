package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.hubert.guide.core.Controller;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.model.cms.LoginParamters;
import com.jalvedor.app.gdt.model.gdt.RegisterReqModel;
import com.jalvedor.app.gdt.service.GDTService;

import static com.jalvedor.app.gdt.Fixtures.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the real activities under Robolectric, idling the main looper
 * while the answers of the server stand-in (stubs/server) come in on OkHttp's threads; the
 * tests' ways through the screens (texts, rows of lists, toasts, popups, guides). Server data: Fixtures.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static SharedPreferenceUtils prefs() {
        return SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The state of an installed app whose user accepted the policy and passed the first run. */
    protected static SharedPreferenceUtils returningUser() {
        SharedPreferenceUtils prefs = prefs();
        prefs.setReadPolicy(true);
        prefs.saveFirstEnterAPP(false);
        return prefs;
    }

    protected static final String PASSWORD = "secret123";

    /** The last line of the server's console (where it prints its mails) holding all the given words. */
    protected static String mail(String... words) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/target/run/server.log"));
        for (int i = lines.size() - 1; i >= 0; i--) {
            boolean all = true;
            for (String word : words) {
                all &= lines.get(i).contains(word);
            }
            if (all) {
                return lines.get(i);
            }
        }
        throw new AssertionError("no mail with " + String.join(" ", words));
    }

    /** Registers the account through the app's service, not yet activated. */
    protected static void register(String email) throws IOException {
        api(GDTService.class).register(new RegisterReqModel(MyApp.lang, MyApp.clientId, MyApp.clientSecret, email,
                PASSWORD, PASSWORD, MyApp.source), "").execute();
    }

    /** Opens the link of the account's activation mail. */
    protected static void activate(String email) throws IOException {
        String line = mail("ACTIVATION", email);
        new URL(line.substring(line.indexOf("https://"))).openStream().close();
    }

    /** Registers a new account through the app's service and activates it by its mail's link. */
    protected static String registeredUser() throws IOException {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        register(email);
        activate(email);
        return email;
    }

    /** A returning user who registered and logged in: the stored token is a valid one. */
    protected static String loggedInUser() throws IOException {
        String email = registeredUser();
        String token = api(GDTService.class).login(new LoginParamters(MyApp.lang, MyApp.clientId, MyApp.clientSecret,
                MyApp.grantType, email, PASSWORD, MyApp.scope)).execute().body().getResult().getAccess_token();
        returningUser().saveAccessToken(token);
        return email;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Started like start, and destroyed after the test (so the screens' pollers and event bus subscribers stop). */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Pauses and resumes a screen started by open, as when the user comes back to it from another. */
    protected static void comeBack(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run with the clock advancing (layout passes, posted work). */
    protected static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The intent of the next activity that the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the next activity the given one starts and checks its class. */
    protected static Intent started(Activity activity, Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Confirms the popup shown last (its right button). */
    protected static void confirmPopup() {
        latestPopup().getContentView().findViewById(R.id.tv_right).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the text of the toast that follows (at once or on the server's answer). */
    static String toastAfterClick(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row view at an adapter position, scrolled to (again after a reload) and laid out. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls a list laid out 1080 x 400 px to its bottom, as a user's swipe does. */
    static void scrollToBottom(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100000);
    }

    /** Pulls the list down, as a swipe would (the layout's refresh listener). */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    /** The highlighted view's cover of the guide shown over the screen, which shows the given hint. */
    static View guide(Activity screen, int hint) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = screen.findViewById(android.R.id.content);
        ArrayList<View> hints = new ArrayList<>();
        content.findViewsWithText(hints, screen.getString(hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hints.size());
        View cover = content.findViewWithTag(Controller.HIGHLIGHT_TAG);
        assertNotNull(cover);
        return cover;
    }
}
