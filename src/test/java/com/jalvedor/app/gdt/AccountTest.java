/*
 * Runs the account screens under Robolectric. Each test prepares a user with the shared helpers
 * (registeredUser, loggedInUser, returningUser), starts an activity, types into its fields and
 * clicks. It then checks the toasts, which step is visible, the next intent started and the stored
 * preferences. Steps that wait on the server are awaited with waitFor. An intent returned by click
 * is passed to start, so the screen one activity launches becomes the next one under test.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.activity.ContactUsActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTChangePasswordActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTFPActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTLoginActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTMainActivity;
import com.jalvedor.app.gdt.gdtui.activity.GDTRegisterActivity;
import com.jalvedor.app.gdt.gdtui.activity.MineMainActivity;
import com.jalvedor.app.gdt.gdtui.activity.MyLibraryListActivity;
import com.jalvedor.app.gdt.gdtui.activity.UserCenterActivity;
import com.jalvedor.app.gdt.gdtui.activity.WebViewActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.MyApplicationListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTHomePageRq;
import com.jalvedor.app.gdt.service.GDTService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;

import static com.jalvedor.app.gdt.Fixtures.api;
import static com.jalvedor.app.gdt.Fixtures.auth;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.newApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, home, forgot and change password, Mine and the user center, against the server. */
public class AccountTest extends AppTest {

    /**
     * VISIBLE only; both INVISIBLE and GONE count as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the view, then returns what started reports for an activity of type.
     */
    private static Intent click(Activity a, int id, Class<?> type) {
        a.findViewById(id).performClick();
        return started(a, type);
    }

    /** Logs in on the login screen and returns the main screen it opens. */
    private static Intent logIn(Intent loginIntent, String email, String password) {
        // Ends with the main screen's intent, so callers can start home with it.
        GDTLoginActivity login = start(GDTLoginActivity.class, loginIntent);
        type(login, R.id.et_account, email);
        type(login, R.id.et_psd, password);
        return click(login, R.id.btn_login, GDTMainActivity.class);
    }

    /**
     * Built on the Robolectric application context, like a launch from outside any screen.
     */
    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), GDTLoginActivity.class);
    }

    @Test
    public void registerThenActivateThroughTheMailedLink() throws IOException {
        returningUser();
        // Eight characters of a random UUID give a fresh address on each run, so registering never
        // meets an existing account.
        String email = "r" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        GDTRegisterActivity reg = start(GDTRegisterActivity.class);
        type(reg, R.id.et_account, email);
        type(reg, R.id.et_psd, PASSWORD);
        type(reg, R.id.et_psd_again, PASSWORD);
        reg.findViewById(R.id.btn_confirm).performClick();
        // Step 2 replaces step 1 and names the address the mail went to.
        waitFor(() -> shown(reg, R.id.arl_step2));
        assertFalse(shown(reg, R.id.arl_step1));
        assertTrue(text(reg, R.id.tv3).contains(email));

        // not activated yet; the mail can be sent again
        assertEquals(reg.getString(R.string.label_account_not_activated), toastAfterClick(reg, R.id.btn_continue));
        assertEquals(reg.getString(R.string.label_resend_success_hint), toastAfterClick(reg, R.id.tv_login2));
        // Only after the mailed link is used does continue move on to step 3.
        activate(email);
        reg.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> shown(reg, R.id.arl_step3));
        assertEquals(email, text(reg, R.id.account));
        reg.findViewById(R.id.btn_back).performClick();
        assertTrue(reg.isFinishing());
        // The new account can log in once the screen is closed.
        logIn(loginIntent(), email, PASSWORD);
    }

    @Test
    public void registerChecksTheFieldsAndRefusesATakenAccount() throws IOException {
        // The taken account is registered first; after that, the screen starts as a returning
        // user.
        String taken = registeredUser();
        returningUser();
        GDTRegisterActivity reg = start(GDTRegisterActivity.class);
        View confirm = reg.findViewById(R.id.btn_confirm);
        type(reg, R.id.et_psd, PASSWORD);
        type(reg, R.id.et_psd_again, PASSWORD);
        // Confirm stays disabled until all three fields have text; the format check runs on click.
        assertFalse(confirm.isEnabled());
        type(reg, R.id.et_account, "no-email");
        assertTrue(confirm.isEnabled());
        assertEquals(reg.getString(R.string.label_email_format_error), toastAfterClick(reg, R.id.btn_confirm));
        type(reg, R.id.et_account, taken);
        // Local checks run in order on the taken address: mismatch, then format (letters only),
        // and only then the server's refusal.
        type(reg, R.id.et_psd_again, PASSWORD + "x");
        assertEquals(reg.getString(R.string.label_password_in_consistent_hint), toastAfterClick(reg, R.id.btn_confirm));
        type(reg, R.id.et_psd, "lettersonly");
        type(reg, R.id.et_psd_again, "lettersonly");
        assertEquals(reg.getString(R.string.label_password_format_error_hint), toastAfterClick(reg, R.id.btn_confirm));
        type(reg, R.id.et_psd, PASSWORD);
        type(reg, R.id.et_psd_again, PASSWORD);
        assertEquals("This account is already registered", toastAfterClick(reg, R.id.btn_confirm));
        // A refused account keeps the screen on step 1.
        assertTrue(shown(reg, R.id.arl_step1));
    }

    @Test
    public void logInStoresTheTokenThatTheHomeScreenSends() throws IOException {
        String email = registeredUser();
        returningUser();
        GDTLoginActivity login = start(GDTLoginActivity.class, loginIntent());
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_account, email);
        assertFalse(button.isEnabled());
        type(login, R.id.et_psd, "wrong123");
        // Login enables once both fields have text; a wrong password is refused by the server.
        assertTrue(button.isEnabled());
        assertEquals("Wrong account or password", toastAfterClick(login, R.id.btn_login));

        Intent main = logIn(loginIntent(), email, PASSWORD);
        // The preferences report a missing value as the string "null", as the asserts here and
        // below rely on.
        assertNotEquals("null", prefs().getAccessToken());
        assertEquals(email, prefs().getUserAccount());
        GDTMainActivity home = start(GDTMainActivity.class, main);
        // A zero app count shows that home loaded with the stored token.
        waitFor(() -> text(home, R.id.tv_app_num).equals("0"));
        // the login screen opens with the stored account; the password is not stored
        assertEquals("null", prefs().getUserPsd());
        GDTLoginActivity again = start(GDTLoginActivity.class, loginIntent());
        assertEquals(email, text(again, R.id.et_account));
        assertEquals("", text(again, R.id.et_psd));
    }

    @Test
    public void logInRefusesAnUnactivatedAccount() throws IOException {
        String email = "n" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        // Registered but never activated.
        register(email);
        returningUser();
        GDTLoginActivity login = start(GDTLoginActivity.class, loginIntent());
        type(login, R.id.et_account, email);
        type(login, R.id.et_psd, PASSWORD);
        assertEquals("Account not activated", toastAfterClick(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        // A refused login stores no token.
        assertEquals("null", prefs().getAccessToken());
    }

    @Test
    public void homeShowsTheCountsOfTheUsersDataAndOpensItsScreens() throws IOException {
        loggedInUser();
        newApp("Shop");
        library("Cups");
        library("Toys");

        GDTMainActivity home = start(GDTMainActivity.class);
        // One app, two libraries (both untrained) and no materials; the library count is awaited
        // because it arrives from the server.
        waitFor(() -> text(home, R.id.tv_library_num).equals("2"));
        assertEquals("1", text(home, R.id.tv_app_num));
        assertEquals("0", text(home, R.id.tv_material_num));
        assertEquals("2", text(home, R.id.tv_untrained_num));
        assertEquals("0", text(home, R.id.tv_complete_num));
        assertEquals("0", text(home, R.id.tv_training_num));
        assertEquals("0", text(home, R.id.tv_processing_num));
        click(home, R.id.tv_user_center, MineMainActivity.class);
        click(home, R.id.arl_app, MyApplicationListActivity.class);
        click(home, R.id.arl_lib, MyLibraryListActivity.class);
        click(home, R.id.arl_material, GDTMaterialMainActivity.class);
    }

    @Test
    public void aRefusedTokenIsDroppedAndLoginOpens() {
        // A token the server refuses makes home open login, finish itself and clear the token.
        returningUser().saveAccessToken("stale");
        GDTMainActivity home = start(GDTMainActivity.class);
        started(home, GDTLoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("null", prefs().getAccessToken());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() throws IOException {
        String email = registeredUser();
        returningUser();
        GDTFPActivity fp = start(GDTFPActivity.class);
        type(fp, R.id.et_account, "no-email");
        assertEquals(fp.getString(R.string.label_email_format_error), toastAfterClick(fp, R.id.btn_confirm));
        type(fp, R.id.et_account, email);
        fp.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shown(fp, R.id.arl_step2));
        // The code is the last six characters of the mailed line.
        String line = mail("RESET CODE", email), code = line.substring(line.length() - 6);

        // Picks a wrong code that is sure to differ from the real one.
        type(fp, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(fp, R.id.et_psd, "newpass1");
        type(fp, R.id.et_psd_again, "newpass2");
        // The mismatch is caught before the code is sent; the server rejects the wrong code.
        assertEquals(fp.getString(R.string.label_password_in_consistent_hint), toastAfterClick(fp, R.id.btn_reset_password));
        type(fp, R.id.et_psd_again, "newpass1");
        assertEquals("Wrong verification code", toastAfterClick(fp, R.id.btn_reset_password));
        type(fp, R.id.et_code, code);
        fp.findViewById(R.id.btn_reset_password).performClick();
        waitFor(() -> shown(fp, R.id.all_step3));
        Intent login = click(fp, R.id.btn_login, GDTLoginActivity.class);
        // Logs in with the new password on the login screen this flow opened.
        logIn(login, email, "newpass1");
    }

    @Test
    public void changePasswordChecksTheOldOneThenTheNewOneLogsIn() throws IOException {
        String email = loggedInUser();
        UserCenterActivity center = start(UserCenterActivity.class);
        GDTChangePasswordActivity change = start(GDTChangePasswordActivity.class,
                click(center, R.id.tv_change_password, GDTChangePasswordActivity.class));
        type(change, R.id.et_psd, "notmine1");
        type(change, R.id.et_new_psd, "newpass1");
        type(change, R.id.et_new_psd_again, "newpass2");
        assertEquals(change.getString(R.string.label_password_in_consistent_hint), toastAfterClick(change, R.id.btn_confirm));
        type(change, R.id.et_new_psd_again, "newpass1");
        // The old password is checked by the server, after the local mismatch check.
        assertEquals("Wrong old password", toastAfterClick(change, R.id.btn_confirm));
        type(change, R.id.et_psd, PASSWORD);
        change.findViewById(R.id.btn_confirm).performClick();
        waitFor(change::isFinishing);
        logIn(loginIntent(), email, "newpass1");

        // a reset through "forgot password" from here closes this screen as well
        GDTChangePasswordActivity other = start(GDTChangePasswordActivity.class);
        Intent fp = click(other, R.id.tv_forgot_psd, GDTFPActivity.class);
        // Opened from this screen, forgot-password carries fromChangePassword; an OK result
        // finishes the change screen.
        assertTrue(fp.getBooleanExtra("fromChangePassword", false));
        shadowOf(other).receiveResult(fp, Activity.RESULT_OK, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void mineOpensItsPagesAndLogsOut() throws IOException {
        loggedInUser();
        // Taken before logout, so the server can be shown to reject it afterwards with 403.
        String auth = auth();
        MineMainActivity mine = start(MineMainActivity.class);
        click(mine, R.id.layout_personal_info, UserCenterActivity.class);
        ContactUsActivity contact = start(ContactUsActivity.class, click(mine, R.id.layout_contact_us, ContactUsActivity.class));
        assertEquals(mine.getString(R.string.label_contact_us), text(contact, R.id.tv_title));
        Intent help = click(mine, R.id.layout_help, WebViewActivity.class);
        // Help and privacy both open WebViewActivity, each with its fixed page address in the url
        // extra.
        assertEquals("http://cms.sample.example/document/h5", help.getStringExtra("url"));
        WebViewActivity page = start(WebViewActivity.class, help);
        assertEquals(mine.getString(R.string.label_help_center), text(page, R.id.tv_title));
        Intent privacy = click(mine, R.id.layout_privacy, WebViewActivity.class);
        assertEquals("https://www.site.example/m/privacy", privacy.getStringExtra("url"));

        mine.findViewById(R.id.tv_log_out).performClick();
        confirmPopup();
        Intent main = started(mine, GDTMainActivity.class);
        // Logout clears the token and account but keeps the policy-read and first-entry flags.
        assertEquals("null", prefs().getAccessToken());
        assertEquals("null", prefs().getUserAccount());
        assertTrue(prefs().hasReadPolicy());
        assertFalse(prefs().getFirstEnterAPP());
        assertEquals(403, api(GDTService.class).getHomePageData(new GDTHomePageRq(MyApp.lang), auth).execute().body().getCode());
        // Home started after logout sends the user to login.
        started(start(GDTMainActivity.class, main), GDTLoginActivity.class);
    }

    @Test
    public void userCenterShowsTheProfileSavesTheNamesAndLogsOut() throws IOException {
        String email = loggedInUser();
        UserCenterActivity center = start(UserCenterActivity.class);
        waitFor(() -> text(center, R.id.ed_user_email).equals(email));
        // A blank first name is refused like an empty one; both names must be filled to save.
        type(center, R.id.tv_first_name, " ");
        assertEquals(center.getString(R.string.label_pls_input_your_first_name), toastAfterClick(center, R.id.btn_save));
        type(center, R.id.tv_first_name, "Ada");
        type(center, R.id.tv_second_name, "");
        assertEquals(center.getString(R.string.label_pls_input_your_second_name), toastAfterClick(center, R.id.btn_save));
        type(center, R.id.tv_second_name, "Lovelace");
        center.findViewById(R.id.btn_save).performClick();
        waitFor(center::isFinishing);

        UserCenterActivity reopened = start(UserCenterActivity.class);
        // Reopening loads the saved names back, which shows that the save reached the server.
        waitFor(() -> text(reopened, R.id.tv_first_name).equals("Ada"));
        assertEquals("Lovelace", text(reopened, R.id.tv_second_name));
        // The user center's log-out also returns to the main screen and clears the token.
        reopened.findViewById(R.id.tv_log_out).performClick();
        confirmPopup();
        started(reopened, GDTMainActivity.class);
        assertEquals("null", prefs().getAccessToken());
    }
}
