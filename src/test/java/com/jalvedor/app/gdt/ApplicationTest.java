/*
 * Drives the application screens end to end against the running server. Each test first makes a
 * logged-in user with loggedInUser, then builds server data with the Fixtures helpers or the app's
 * own services. It starts the real activities, works them through clicks, typing, scrolls and
 * popups, and idles the main looper with waitFor until the server's answers arrive. A hand-off
 * between screens is followed by reading the intent the current screen started and starting the
 * next activity with it, and results travel back only through receiveResult. Screens are started
 * with start or a bare ActivityController, never open, so the base class's @After destroys none of
 * them.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.activity.GDTLoginActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AllLibraryListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ApplicationDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.BasicInformationActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.BindLibraryActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.CreateNewApplicationActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTAffectMainActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTModelDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.MyApplicationListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelInfoReqModel;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.recognize.DetectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.jalvedor.app.gdt.Fixtures.api;
import static com.jalvedor.app.gdt.Fixtures.auth;
import static com.jalvedor.app.gdt.Fixtures.bindLibrary;
import static com.jalvedor.app.gdt.Fixtures.effect;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.model;
import static com.jalvedor.app.gdt.Fixtures.newApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplicationTest extends AppTest {

    @Test
    public void listShowsMyApplicationsFifteenAPageAndOpensOne() throws Exception {
        // A valid stored token keeps the list from turning to the login screen, which the last
        // test shows happening with a stale token.
        loggedInUser();
        MyApplicationListActivity empty = start(MyApplicationListActivity.class);
        // This screen starts before any application exists, so an adapter with no items and a
        // visible empty view are the expected first state.
        waitFor(() -> ((RecyclerView) empty.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 0
                && empty.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

        // newApp's return is used below as the application id in GDTAppDeleteRq, so newest ends up
        // holding the id of "App 16".
        String newest = null;
        // Sixteen applications make one more than a page of 15, so a second page exists.
        for (int i = 1; i <= 16; i++) {
            newest = newApp("App " + i);
        }
        MyApplicationListActivity list = start(MyApplicationListActivity.class);
        RecyclerView rows2 = list.findViewById(R.id.recyclerview);
        // The first page holds 15 items, newest first, which puts "App 16" at row 0.
        waitFor(() -> rows2.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, list.findViewById(R.id.view_empty).getVisibility());
        assertEquals("App 16", text(row(rows2, 0), R.id.tv_name));
        // with one deleted elsewhere page 2 is empty; once one more is made, the next scroll asks page 2 again
        api(GDTService.class).deleteApp(new GDTAppDeleteRq(newest, MyApp.lang), auth()).execute();
        // A one-slot array lets the anonymous observer count onChanged calls, and the first call
        // marks the answer for the empty page 2.
        int[] pages = {0};
        rows2.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                pages[0]++;
            }
        });
        // Laying the list out at a fixed 400 px height and scrolling far past its end is what
        // makes the screen ask for the next page.
        scrollToBottom(rows2);
        waitFor(() -> pages[0] == 1);
        // The server now holds App 1 to App 15 plus App 17, 16 in all, so page 2 at offset 15
        // holds only App 1.
        newApp("App 17");
        // Scrolling back to the top first gives the next scroll a fresh movement to the end, which
        // asks for page 2 again.
        rows2.scrollBy(0, -100000);
        scrollToBottom(rows2);
        // 15 loaded rows plus the one item of page 2 make 16, and the oldest one, "App 1", lands
        // at row 15.
        waitFor(() -> rows2.getAdapter().getItemCount() == 16);
        assertEquals("App 1", text(row(rows2, 15), R.id.tv_name));

        // The click starts the detail screen. The test checks the application id extra only by its
        // length, 24.
        row(rows2, 15).performClick();
        Intent detail = nextStarted(list);
        assertEquals(ApplicationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("App 1", detail.getStringExtra(ApplicationDetailActivity.APP_NAME_TITLE));
        assertEquals(24, detail.getStringExtra(ApplicationDetailActivity.APPLICATION_ID).length());
    }

    @Test
    public void createChecksEachFieldThenTheListShowsTheNewApplication() throws Exception {
        loggedInUser();
        MyApplicationListActivity list = start(MyApplicationListActivity.class);
        // The create screen is opened for a result, so its intent comes from
        // getNextStartedActivityForResult and is started by hand.
        list.findViewById(R.id.all_btn).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        CreateNewApplicationActivity create = start(CreateNewApplicationActivity.class, intent);

        // Each click on create reports only the first missing field, in the order name, category,
        // description, bundle id. Filling them one by one walks through tips3 to tips6.
        assertEquals(create.getString(R.string.tips3), toastAfterClick(create, R.id.btn_create));
        // The spaces around the name are trimmed before it is stored: the list later shows "Shop
        // window".
        type(create, R.id.ed_app_name, "  Shop window  ");
        assertEquals(create.getString(R.string.tips4), toastAfterClick(create, R.id.btn_create));
        create.findViewById(R.id.ed_app_category).performClick();
        RecyclerView types = latestPopup().getContentView().findViewById(R.id.recycler_app_type);
        // The text of type row 1 is read before the click, because picking a row closes the popup
        // and copies this text into the category field.
        String typeName = text(row(types, 1), R.id.tv_name);
        row(types, 1).performClick();
        assertFalse(latestPopup().isShowing());
        assertEquals(typeName, text(create, R.id.ed_app_category));
        assertEquals(create.getString(R.string.tips5), toastAfterClick(create, R.id.btn_create));
        type(create, R.id.ed_app_desc, "Posters in the shop window");
        assertEquals(create.getString(R.string.tips6), toastAfterClick(create, R.id.btn_create));
        type(create, R.id.ed_bundle_id, "com.example.shop");
        create.findViewById(R.id.btn_create).performClick();
        // With all five fields filled, the screen finishes with RESULT_OK once the server answers.
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The list only reloads when it gets the create screen's result, which is fed to it here
        // by hand.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Shop window", text(row(rows, 0), R.id.tv_name));
    }

    @Test
    public void detailShowsCountsAndUpToThreeCompleteModelsThenSetsTheDefault() throws Exception {
        loggedInUser();
        String app = newApp("Museum guide");
        String library = library("Paintings", "Mona", "Lisa");
        bindLibrary(app, library);
        // Inserting at index 0 keeps the ids newest first: models.get(0) is the V4 model and
        // models.get(1) is V3.
        List<String> models = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            models.add(0, model(library, true));
        }
        // An incomplete model is not counted, so the model count stays 4.
        model(library, false);
        // The counts below show the two type-3 effects as text and the type-2 one as an image, 3
        // effects in all.
        effect(app, 3, "Welcome");
        effect(app, 3, "Goodbye");
        effect(app, 2, "https://media.example/poster.jpg");

        ApplicationDetailActivity detail = detail(app, "Museum guide");
        RecyclerView rows = detail.findViewById(R.id.recycler_library);
        // Four adapter items while four complete models exist: row 1 holds the newest, V4, so the
        // list shows three models and the more link is visible.
        waitFor(() -> count(rows) == 4);
        assertEquals("Museum guide", text(detail, R.id.tv_title));
        assertEquals("3", text(detail, R.id.tv_effect_num));
        assertEquals("2", text(detail, R.id.tv_effect_txt_num));
        assertEquals("1", text(detail, R.id.tv_effect_image_num));
        assertEquals("0", text(detail, R.id.tv_effect_video_num));
        assertEquals("0", text(detail, R.id.tv_effect_url_num));
        assertEquals("Paintings " + detail.getString(R.string.label_model_list), text(detail, R.id.tv_library_name));
        assertEquals("4", text(detail, R.id.tv_model_num));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_model_list_more).getVisibility());
        assertEquals("V4", text(row(rows, 1), R.id.tv_version));
        // Recognition stays disabled while no default model has been applied.
        assertFalse(detail.findViewById(R.id.all_recognize).isEnabled());

        // Row 2 is V3. The popup's right button confirms, and once the server answers, recognition
        // is enabled and the applied model moves to row 1.
        row(rows, 2).findViewById(R.id.btn_apply).performClick();
        confirmPopup();
        waitFor(() -> detail.findViewById(R.id.all_recognize).isEnabled());
        View first = row(rows, 1);
        assertEquals("V3", text(first, R.id.tv_version));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_applied).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btn_apply).getVisibility());
        assertEquals("V4", text(row(rows, 2), R.id.tv_version));

        // The applied row opens the model detail with the V3 id, its version as title and the
        // application id.
        first.performClick();
        Intent model = nextStarted(detail);
        assertEquals(GDTModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals(models.get(1), model.getStringExtra(GDTModelDetailActivity.MODEL_ID));
        assertEquals("V3", model.getStringExtra(GDTModelDetailActivity.TITLE_NAME));
        assertEquals(app, model.getStringExtra(GDTModelDetailActivity.APPLICATION_ID));

        // Recognition starts its screen only after an asynchronous step, so the test peeks without
        // consuming the intent until one appears.
        detail.findViewById(R.id.all_recognize).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent detector = nextStarted(detail);
        assertEquals(DetectorActivity.class.getName(), detector.getComponent().getClassName());
        // The class count and labels come from the library's two labels, "Mona" and "Lisa", in
        // their order. The file at filepath must not be empty.
        assertEquals(2, detector.getIntExtra("numClasses", 0));
        assertArrayEquals(new String[]{"Mona", "Lisa"}, detector.getStringArrayExtra("labels"));
        assertTrue(detector.getBooleanExtra("showEffect", false));
        assertTrue(new File(detector.getStringExtra("filepath")).length() > 0);
        assertNotNull(detector.getStringExtra("sessionId"));

        // The effect entry opens the effects screen for this application.
        detail.findViewById(R.id.art_effect_info).performClick();
        Intent effects = nextStarted(detail);
        assertEquals(GDTAffectMainActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(app, effects.getStringExtra(GDTAffectMainActivity.APPLICATION_ID));
    }

    /** The basic information screen as the detail screen opens it. */
    private static BasicInformationActivity basicInfo(ApplicationDetailActivity detail) {
        // The detail screen opens the basic information screen for a result. A filled app id field
        // shows that the server's answer has arrived.
        detail.findViewById(R.id.art_base_info).performClick();
        BasicInformationActivity info = start(BasicInformationActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent);
        waitFor(() -> text(info, R.id.ed_app_id).length() > 0);
        return info;
    }

    /**
     * The intent is built by the detail screen's own go2ApplicationDetailActivity, as the app's
     * navigation does.
     */
    static ApplicationDetailActivity detail(String app, String name) {
        return start(ApplicationDetailActivity.class,
                ApplicationDetailActivity.go2ApplicationDetailActivity(RuntimeEnvironment.getApplication(), app, name));
    }

    @Test
    public void basicInformationShowsTheApplicationAndSavesItsEditedNameAndDescription() throws Exception {
        loggedInUser();
        String app = newApp("Tour");
        BasicInformationActivity info = basicInfo(detail(app, "Tour"));
        // The category, description and bundle id asserted here are the ones the application gets
        // from newApp("Tour").
        assertEquals("Tour", text(info, R.id.ed_app_name));
        assertEquals("Retail", text(info, R.id.ed_app_category));
        assertEquals("Tour description", text(info, R.id.ed_app_desc));
        // The app id is 16 lowercase hex characters and the secret is 32.
        assertTrue(text(info, R.id.ed_app_id).matches("[0-9a-f]{16}"));
        assertTrue(text(info, R.id.ed_app_secret).matches("[0-9a-f]{32}"));
        assertEquals(info.getString(R.string.label_pls_select_a_library), text(info, R.id.tv_app_library));
        assertEquals("com.example.tour", text(info, R.id.ed_bundle_id));
        // The bundle id can never be edited here, and the name takes focus only after its edit
        // icon is clicked.
        assertFalse(info.findViewById(R.id.ed_bundle_id).isEnabled());
        assertFalse(info.findViewById(R.id.ed_app_name).isFocusable());

        info.findViewById(R.id.iv_edit_app_name).performClick();
        assertTrue(info.findViewById(R.id.ed_app_name).hasFocus());
        // A lone space fails like an empty name, so the name is trimmed before the check.
        type(info, R.id.ed_app_name, " ");
        assertEquals(info.getString(R.string.tips3), toastAfterClick(info, R.id.btn_save));
        type(info, R.id.ed_app_name, "City tour");
        info.findViewById(R.id.iv_edit_app_desc).performClick();
        // An empty description gives tips5, the same tip the create screen shows for a missing
        // description.
        type(info, R.id.ed_app_desc, "");
        assertEquals(info.getString(R.string.tips5), toastAfterClick(info, R.id.btn_save));
        type(info, R.id.ed_app_desc, "Walks through the old town");
        info.findViewById(R.id.ed_app_category).performClick();
        // the picker takes the focus from its first showing, so back closes it
        assertEquals(0, ((WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Row 4 of the picker is the category the reopened screen later shows, "Culture and
        // museums".
        row(latestPopup().getContentView().findViewById(R.id.recycler_app_type), 4).performClick();
        info.findViewById(R.id.btn_save).performClick();
        waitFor(info::isFinishing);

        // A freshly started detail screen loads the saved name from the server as its title.
        ApplicationDetailActivity detail = detail(app, "Tour");
        waitFor(() -> text(detail, R.id.tv_title).equals("City tour"));
        BasicInformationActivity again = basicInfo(detail);
        assertEquals("Culture and museums", text(again, R.id.ed_app_category));
        assertEquals("Walks through the old town", text(again, R.id.ed_app_desc));
        assertEquals("com.example.tour", text(again, R.id.ed_bundle_id));
    }

    @Test
    public void deleteAfterConfirmReturnsToTheListWithoutTheApplication() throws Exception {
        loggedInUser();
        newApp("Keep");
        newApp("Drop");
        MyApplicationListActivity list = start(MyApplicationListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Newest first, row 0 is "Drop", the application that gets deleted.
        row(rows, 0).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        ApplicationDetailActivity detail = start(ApplicationDetailActivity.class, toDetail);
        detail.findViewById(R.id.art_base_info).performClick();
        ShadowActivity.IntentForResult toInfo = shadowOf(detail).getNextStartedActivityForResult();
        BasicInformationActivity info = start(BasicInformationActivity.class, toInfo.intent);
        waitFor(() -> text(info, R.id.ed_app_name).equals("Drop"));

        info.findViewById(R.id.btn_delete).performClick();
        PopupWindow confirm = latestPopup();
        // The left button only closes the popup. The screen stays open and nothing is deleted.
        confirm.getContentView().findViewById(R.id.tv_left).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(info.isFinishing());
        // The test keeps the first popup reference, so the screen has to show the same PopupWindow
        // again for the second delete.
        info.findViewById(R.id.btn_delete).performClick();
        confirm.getContentView().findViewById(R.id.tv_right).performClick();
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // Given RESULT_OK from the info screen, the detail screen finishes at once, and its own
        // result code is passed on to the list, which then reloads to one row.
        shadowOf(detail).receiveResult(toInfo.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Keep", text(row(rows, 0), R.id.tv_name));
    }

    @Test
    public void bindLibraryPreselectsTheCurrentOneAndRefusesNoneOrTheSame() throws Exception {
        loggedInUser();
        String app = newApp("Zoo");
        // Neither library is bound, which is why the bind intent's LIBRARY_ID below is an empty
        // string.
        library("Animals", "Lion");
        library("Plants", "Fern", "Moss");
        ApplicationDetailActivity detail = detail(app, "Zoo");
        detail.findViewById(R.id.art_base_info).performClick();
        // A bare controller is kept so the info screen can be paused and resumed later.
        ActivityController<BasicInformationActivity> infoScreen = Robolectric.buildActivity(BasicInformationActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup();
        BasicInformationActivity info = infoScreen.get();
        waitFor(() -> text(info, R.id.ed_app_id).length() > 0);
        info.findViewById(R.id.btn_bind).performClick();
        Intent toBind = nextStarted(info);
        assertEquals("", toBind.getStringExtra("LIBRARY_ID"));
        assertEquals(app, toBind.getStringExtra(BindLibraryActivity.APPLICATION_ID));
        BindLibraryActivity bind = start(BindLibraryActivity.class, toBind);
        RecyclerView rows = bind.findViewById(R.id.recycler_bind_library);
        waitFor(() -> count(rows) == 2);
        // Newest first, "Plants" is row 0. It shows its two labels and the untrained status.
        View plants = row(rows, 0);
        assertEquals("Plants", text(plants, R.id.tv_name));
        assertEquals("2", text(plants, R.id.tv_item));
        assertEquals(bind.getString(R.string.untrained), text(plants, R.id.tv_status));
        // Confirming with no row selected only toasts no_select_library.
        assertEquals(bind.getString(R.string.no_select_library), toastAfterClick(bind, R.id.btn_confirm));

        row(rows, 1).performClick();
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor(bind::isFinishing);
        // Pause and resume make the info screen load its bound library again, and it then shows
        // "Animals".
        infoScreen.pause().resume();
        waitFor(() -> text(info, R.id.tv_app_library).equals("Animals"));

        // The bind screen now preselects the bound library, so confirming at once toasts
        // select_consistent_hint.
        info.findViewById(R.id.btn_bind).performClick();
        BindLibraryActivity rebind = start(BindLibraryActivity.class, nextStarted(info));
        RecyclerView rows2 = rebind.findViewById(R.id.recycler_bind_library);
        waitFor(() -> rows2.getAdapter() != null);
        assertEquals(rebind.getString(R.string.select_consistent_hint), toastAfterClick(rebind, R.id.btn_confirm));
        row(rows2, 0).performClick();
        rebind.findViewById(R.id.btn_confirm).performClick();
        waitFor(rebind::isFinishing);
        ApplicationDetailActivity later = detail(app, "Zoo");
        // The library name text starts with the library's name followed by the model list label,
        // hence startsWith.
        waitFor(() -> text(later, R.id.tv_library_name).startsWith("Plants"));
    }

    @Test
    public void allModelsListsTheCompleteOnesTenAPageAndSetsTheDefault() throws Exception {
        loggedInUser();
        String app = newApp("Gallery");
        String library = library("Sculptures", "Bust");
        bindLibrary(app, library);
        for (int i = 0; i < 10; i++) {
            model(library, true);
        }
        ApplicationDetailActivity detail = detail(app, "Gallery");
        waitFor(() -> text(detail, R.id.tv_model_num).equals("10"));
        detail.findViewById(R.id.art_library_info).performClick();
        Intent toAll = nextStarted(detail);
        assertEquals(AllLibraryListActivity.class.getName(), toAll.getComponent().getClassName());
        assertEquals(library, toAll.getStringExtra(AllLibraryListActivity.LIBRARY_ID));
        // No default model is set yet, so the default model id extra is an empty string.
        assertEquals("", toAll.getStringExtra(AllLibraryListActivity.DEFAULT_MODEL_ID));

        AllLibraryListActivity all = start(AllLibraryListActivity.class, toAll);
        assertEquals("Sculptures " + all.getString(R.string.label_model_list) + " 10", text(all, R.id.tv_title));
        RecyclerView rows = all.findViewById(R.id.recycler_library);
        waitFor(() -> rows.getAdapter() != null);
        // Pages hold 10 models. One item before them, which is not a model, makes 11.
        assertEquals(1 + 10, rows.getAdapter().getItemCount());
        // With exactly 10 models, page 2 is empty, so the wait is for the loading popup to close
        // and the count stays 11.
        scrollToBottom(rows);
        waitFor(() -> !all.loadingPopupWindow.getPopupWindow().isShowing());
        assertEquals(1 + 10, rows.getAdapter().getItemCount());

        // Now 12 models exist and the newest is unfinished. Page 1 then yields 9 complete rows,
        // V11 to V3, and page 2 adds V2 and V1, for 1 + 11.
        model(library, true);
        model(library, false);
        AllLibraryListActivity again = start(AllLibraryListActivity.class, toAll);
        RecyclerView rows2 = again.findViewById(R.id.recycler_library);
        waitFor(() -> rows2.getAdapter() != null);
        assertEquals(1 + 9, rows2.getAdapter().getItemCount());
        assertEquals("V11", text(row(rows2, 1), R.id.tv_version));
        scrollToBottom(rows2);
        waitFor(() -> rows2.getAdapter().getItemCount() == 1 + 11);
        assertEquals("V1", text(row(rows2, 11), R.id.tv_version));

        // Row 5 is V7 (V11, V10, V9, V8, V7 from row 1). After applying it, the list reloads its
        // first page with V7 at row 1, marked applied, and V11 moves to row 2.
        row(rows2, 5).findViewById(R.id.btn_apply).performClick();
        confirmPopup();
        waitFor(() -> row(rows2, 1).findViewById(R.id.tv_applied).getVisibility() == View.VISIBLE);
        assertEquals("V7", text(row(rows2, 1), R.id.tv_version));
        assertEquals(1 + 9, rows2.getAdapter().getItemCount());
        assertEquals("V11", text(row(rows2, 2), R.id.tv_version));
        assertEquals(View.GONE, row(rows2, 2).findViewById(R.id.tv_applied).getVisibility());
        // A new detail screen also lists the applied V7 first once recognition is enabled.
        ApplicationDetailActivity after = detail(app, "Gallery");
        waitFor(() -> after.findViewById(R.id.all_recognize).isEnabled());
        assertEquals("V7", text(row(after.findViewById(R.id.recycler_library), 1), R.id.tv_version));
    }

    @Test
    public void allModelsPassAPageOfUnfinishedOnesAndAnUnknownLibraryEndsTheLoading() throws Exception {
        loggedInUser();
        String app = newApp("Depot");
        String library = library("Crates", "Box");
        // The first complete model is made before the others, so it is the oldest, V1, and lands
        // on page 3.
        model(library, true);
        // Ten models are made unfinished and stopped through the library service, filling page 2
        // between the ten newer complete ones and V1.
        for (int i = 0; i < 10; i++) {
            api(GDTlibraryService.class).stopTraining(new ModelInfoReqModel(model(library, false), MyApp.lang), auth()).execute();
        }
        for (int i = 0; i < 10; i++) {
            model(library, true);
        }
        AllLibraryListActivity all = start(AllLibraryListActivity.class,
                AllLibraryListActivity.go2AllLibraryListActivity(RuntimeEnvironment.getApplication(), app, "Crates", library, ""));
        RecyclerView rows = all.findViewById(R.id.recycler_library);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1 + 10, count(rows));
        // page 2 holds stopped models only; the next scroll brings page 3
        scrollToBottom(rows);
        waitFor(() -> !all.loadingPopupWindow.getPopupWindow().isShowing());
        // Scrolling back up and down again asks for page 3 after page 2 added no rows.
        rows.scrollBy(0, -100000);
        scrollToBottom(rows);
        // Page 3 adds only V1, so 1 + 10 + 1 items, with V1 at row 11.
        waitFor(() -> count(rows) == 1 + 11);
        assertEquals("V1", text(row(rows, 11), R.id.tv_version));

        // The toasts are cleared so that the next non-null latest toast can only come from the
        // screen with the unknown library id.
        ShadowToast.reset();
        AllLibraryListActivity unknown = start(AllLibraryListActivity.class,
                AllLibraryListActivity.go2AllLibraryListActivity(RuntimeEnvironment.getApplication(), app, "Gone", "nope", ""));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's message is shown as the toast, and the loading popup is closed on this
        // failure as well.
        assertEquals("No such library", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.loadingPopupWindow.getPopupWindow().isShowing());
    }

    @Test
    public void anApplicationGoneFromTheServerShowsItsMessageAndAStaleTokenLeadsToLogin() throws Exception {
        loggedInUser();
        String app = newApp("Gone");
        // The application is deleted through the service before its detail screen opens, and the
        // server answers code 200.
        assertEquals(200, api(GDTService.class).deleteApp(new GDTAppDeleteRq(app, MyApp.lang), auth())
                .execute().body().getCode());
        ShadowToast.reset();
        ApplicationDetailActivity detail = detail(app, "Gone");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such application", ShadowToast.getTextOfLatestToast());
        // The title still comes from the intent even though loading failed.
        assertEquals("Gone", text(detail, R.id.tv_title));

        // With a token the server rejects, the list screen finishes and starts the login screen.
        returningUser().saveAccessToken("stale");
        MyApplicationListActivity list = start(MyApplicationListActivity.class);
        waitFor(list::isFinishing);
        assertEquals(GDTLoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
