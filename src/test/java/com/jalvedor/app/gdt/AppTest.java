package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.model.cms.LoginParamters;
import com.jalvedor.app.gdt.model.gdt.RegisterReqModel;
import com.jalvedor.app.gdt.service.GDTService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the real activities under Robolectric, idling the main looper
 * while the answers of the server stand-in (stubs/server) come in on OkHttp's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The state of an installed app whose user accepted the policy and passed the first run. */
    protected static SharedPreferenceUtils returningUser() {
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setReadPolicy(true);
        prefs.saveFirstEnterAPP(false);
        return prefs;
    }

    protected static final String PASSWORD = "secret123";

    protected static GDTService service() {
        return new Retrofit.Builder().baseUrl("https://cms.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GDTService.class);
    }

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

    /** Registers a new account through the app's service and activates it by its mail's link. */
    protected static String registeredUser() throws IOException {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        service().register(new RegisterReqModel(MyApp.lang, MyApp.clientId, MyApp.clientSecret, email,
                PASSWORD, PASSWORD, MyApp.source), "").execute();
        String line = mail("ACTIVATION", email);
        new URL(line.substring(line.indexOf("https://"))).openStream().close();
        return email;
    }

    /** A returning user who registered and logged in: the stored token is a valid one. */
    protected static String loggedInUser() throws IOException {
        String email = registeredUser();
        String token = service().login(new LoginParamters(MyApp.lang, MyApp.clientId, MyApp.clientSecret,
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

    /** The intent of the next activity that the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
