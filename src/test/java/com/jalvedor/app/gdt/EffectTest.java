/*
 * Robolectric tests for the effects screen (GDTAffectMainActivity) and the screens it leads to:
 * adding text, link, image and video effects, deleting marked ones, binding an effect to a model
 * item and previewing each kind of effect. Each test signs a user in, seeds server data through
 * the Fixtures helpers and then drives the screens by clicks. Lists load asynchronously and the
 * screen swaps in a new adapter when a response arrives, so the helpers effects and tab wait on
 * that swap before any row is read. Results of screens started for a result are handed back by
 * hand with receiveResult, and a pause/resume is used wherever the test expects the screen to
 * reload on resume.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.mikephil.charting.charts.LineChart;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.activity.GDTLoginActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ApplicationDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTAffectAddHtmlActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTAffectAddTextActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTAffectMainActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTModelDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTPreviewEffectActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTPreviewEffectUrlWebActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectListRequestModel;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.utils.EffectJsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jalvedor.app.gdt.Fixtures.api;
import static com.jalvedor.app.gdt.Fixtures.auth;
import static com.jalvedor.app.gdt.Fixtures.bindEffect;
import static com.jalvedor.app.gdt.Fixtures.effect;
import static com.jalvedor.app.gdt.Fixtures.item;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.linkEffect;
import static com.jalvedor.app.gdt.Fixtures.model;
import static com.jalvedor.app.gdt.Fixtures.newApp;
import static com.jalvedor.app.gdt.Fixtures.served;
import static com.jalvedor.app.gdt.Fixtures.videoEffect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unqualified helpers such as loggedInUser, prefs, waitFor, nextStarted, row, text, type, start,
 * started, latestPopup and toastAfterClick come from AppTest, not from this class.
 */
public class EffectTest extends AppTest {

    /** The effects screen of an application as its detail screen opens it, with its first list. */
    private static ActivityController<GDTAffectMainActivity> effects(String app) {
        // The detail screen of the new application is opened first, so the effects screen is
        // reached through the same intent the detail screen's effect entry builds.
        ApplicationDetailActivity detail = ApplicationTest.detail(app, "App");
        detail.findViewById(R.id.art_effect_info).performClick();
        // The started intent goes to the other overload, which is also the path the bind flows use
        // with their own intents.
        return effects(nextStarted(detail));
    }

    /** The effects screen started with the intent, once its first list (videos) has come. */
    private static ActivityController<GDTAffectMainActivity> effects(Intent intent) {
        // The controller is built but not run in one go, so the adapter set during create can be
        // captured before start and resume trigger the first load.
        ActivityController<GDTAffectMainActivity> screen = Robolectric.buildActivity(GDTAffectMainActivity.class, intent);
        RecyclerView list = screen.create().get().findViewById(R.id.recyclerview);
        // The first list counts as arrived only when this adapter has been replaced; checking the
        // item count alone could pass on an adapter that was set before the response came.
        RecyclerView.Adapter<?> initial = list.getAdapter();
        // postCreate(null) and visible() complete the lifecycle that setup() would run, split so
        // the adapter could be read after create.
        screen.start().postCreate(null).resume().visible();
        waitFor(() -> list.getAdapter() != initial);
        return screen;
    }

    /** Shows a tab and waits until its list holds count rows. */
    private static RecyclerView tab(GDTAffectMainActivity screen, int radio, int count) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Both the adapter swap and the count are awaited. For example, after the video tab shows
        // 2 rows, tab(screen, radio_text, 2) would pass at once on the count alone; the identity
        // check makes it wait for the text list.
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(radio).performClick();
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void listShowsTheEffectsOfEachTab() throws Exception {
        // Every fixture call sends the Authorization header of this user, so sign-in must come
        // before any server data is made.
        loggedInUser();
        String app = newApp("Effects");
        // 75 seconds appear on the row as "01:15" (1 minute, 15 seconds), as checked below.
        videoEffect(app, "https://media-bucket.example/2026010112/1.mp4", 75, "https://media-bucket.example/2026010112/1.jpg");
        effect(app, 2, "https://media-bucket.example/2026010112/2.jpg");
        effect(app, 3, "Hello visitor");
        effect(app, 3, "Second text");
        linkEffect(app, "Opening hours", "https://www.site.example/hours");
        // An effect of another application is made so the lists can be shown to hold only this
        // application's effects.
        effect(newApp("Other"), 3, "Not mine");

        GDTAffectMainActivity screen = effects(app).get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // One video yields two rows: row 0 is the add tile that opens the source popup in the
        // media tests, and row 1 is the video.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("01:15", text(row(list, 1), R.id.tv_labeltype));
        // The header add button is hidden on the video tab and shown on the text tab; media are
        // added through the tile instead.
        assertEquals(View.GONE, screen.findViewById(R.id.all_add).getVisibility());

        assertEquals("PNG", text(row(tab(screen, R.id.radio_image, 2), 1), R.id.tv_labeltype));
        RecyclerView texts = tab(screen, R.id.radio_text, 2);
        // Text rows come newest first: the text made last is row 0.
        assertEquals("Second text", text(row(texts, 0), R.id.text));
        assertEquals("Hello visitor", text(row(texts, 1), R.id.text));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.all_add).getVisibility());
        View link = row(tab(screen, R.id.radio_html, 1), 0);
        assertEquals("Opening hours", text(link, R.id.text));
        assertEquals("https://www.site.example/hours", text(link, R.id.tv_url));

        // a token no longer valid: the list is refused, the login opens and no loading is left shown
        prefs().saveAccessToken("stale");
        // Clicking the video tab again reloads its list, now with the stale token saved just
        // before.
        screen.findViewById(R.id.radio_video).performClick();
        started(screen, GDTLoginActivity.class);
        // The loading popup must be dismissed on a refused list, not only on success.
        assertFalse(screen.loadingPopupWindow.getPopupWindow().isShowing());
    }

    @Test
    public void addTextChecksItIsNotEmptyThenTheListShowsIt() throws Exception {
        loggedInUser();
        String app = newApp("Texts");
        ActivityController<GDTAffectMainActivity> screen = effects(app);
        // A count of 0 works with the new-adapter check: the wait ends once the empty text list
        // has been set.
        tab(screen.get(), R.id.radio_text, 0);
        screen.get().findViewById(R.id.all_add).performClick();
        Intent toAdd = nextStarted(screen.get());
        // The add screen gets the application id as an extra; without it the effect could not be
        // uploaded to this application.
        assertEquals(app, toAdd.getStringExtra(GDTAffectAddTextActivity.APPLICATION_ID));
        GDTAffectAddTextActivity add = start(GDTAffectAddTextActivity.class, toAdd);

        assertFalse(add.findViewById(R.id.btn_add).isEnabled());
        // Whitespace alone keeps the button disabled, so the content is checked after trimming.
        type(add, R.id.et_textcontnet, "   ");
        assertFalse(add.findViewById(R.id.btn_add).isEnabled());
        type(add, R.id.et_textcontnet, "Welcome to the museum");
        assertTrue(add.findViewById(R.id.btn_add).isEnabled());
        add.findViewById(R.id.btn_add).performClick();
        // The add screen finishes only after its upload; waiting for that keeps the reload below
        // from running before the effect exists.
        waitFor(add::isFinishing);

        // The effects screen reloads its list on resume, which is how the new text reaches it.
        screen.pause().resume();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Welcome to the museum", text(row(list, 0), R.id.text));
    }

    @Test
    public void addLinkNeedsAUrlAndItsPreviewThenSavesItWithThePageTitle() throws Exception {
        loggedInUser();
        String app = newApp("Links");
        ActivityController<GDTAffectMainActivity> screen = effects(app);
        tab(screen.get(), R.id.radio_html, 0);
        screen.get().findViewById(R.id.all_add).performClick();
        // setup() runs the whole lifecycle, and the controller is kept so pause and resume can
        // surround the preview's result.
        ActivityController<GDTAffectAddHtmlActivity> addScreen = Robolectric.buildActivity(GDTAffectAddHtmlActivity.class,
                nextStarted(screen.get())).setup();
        GDTAffectAddHtmlActivity add = addScreen.get();

        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        // Text without a scheme, whether plain words or a bare host and path, leaves preview
        // disabled.
        type(add, R.id.et_htmlcontnet, "opening hours");
        assertFalse(add.findViewById(R.id.btn_preview).isEnabled());
        type(add, R.id.et_htmlcontnet, "www.site.example/hours");
        assertFalse(add.findViewById(R.id.btn_preview).isEnabled());
        // Surrounding spaces are accepted and trimmed: the URL passed to the preview below has
        // none.
        type(add, R.id.et_htmlcontnet, " https://www.site.example/hours ");
        assertTrue(add.findViewById(R.id.btn_preview).isEnabled());
        // Save stays disabled until a preview has returned, so a link is never saved without a
        // title.
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());

        add.findViewById(R.id.btn_preview).performClick();
        // The preview is started for a result, which is how the page title comes back to the add
        // screen.
        ShadowActivity.IntentForResult toPreview = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("https://www.site.example/hours", toPreview.intent.getStringExtra("url"));
        GDTPreviewEffectUrlWebActivity preview = start(GDTPreviewEffectUrlWebActivity.class, toPreview.intent);
        WebView web = preview.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://www.site.example/hours", page.getLastLoadedUrl());
        // The page title arrives through the web view's chrome client, called here by hand since
        // no page really loads.
        page.getWebChromeClient().onReceivedTitle(web, "Opening hours");
        assertEquals("Opening hours", text(preview, R.id.tv_title));
        // Back finishes the preview; the result code and intent it set are read from its shadow
        // below.
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());

        // The result is delivered between pause and resume, the order in which Android calls
        // onActivityResult.
        addScreen.pause();
        shadowOf(add).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        addScreen.resume();
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        add.findViewById(R.id.btn_save).performClick();
        waitFor(add::isFinishing);

        screen.pause().resume();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The saved link shows the page title as its text, not the typed URL.
        assertEquals("Opening hours", text(row(list, 0), R.id.text));
        assertEquals("https://www.site.example/hours", text(row(list, 0), R.id.tv_url));
    }

    @Test
    public void deleteMarkedEffectsAfterTheConfirmPopup() throws Exception {
        loggedInUser();
        String app = newApp("Delete");
        effect(app, 3, "Keep me");
        effect(app, 3, "Drop me");
        ActivityController<GDTAffectMainActivity> controller = effects(app);
        GDTAffectMainActivity screen = controller.get();
        RecyclerView list = tab(screen, R.id.radio_text, 2);

        // tv_delete turns on marking mode, showing a delete button that stays disabled until a row
        // is marked.
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_delete).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_delete).isEnabled());
        // Each click toggles the row's mark: mark, unmark, then mark again, which leaves row 0
        // ("Drop me", the newest) marked.
        row(list, 0).performClick();
        assertTrue(screen.findViewById(R.id.btn_delete).isEnabled());
        row(list, 0).performClick();
        assertFalse(screen.findViewById(R.id.btn_delete).isEnabled());
        row(list, 0).performClick();

        screen.findViewById(R.id.btn_delete).performClick();
        PopupWindow confirm = latestPopup();
        assertEquals(screen.getString(R.string.label_affect_delete_text_title), text(confirm.getContentView(), R.id.tv_title));
        // tv_left is the popup's cancel: it closes the popup and nothing is deleted.
        confirm.getContentView().findViewById(R.id.tv_left).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());
        // The popup is not fetched again; the test expects the screen to show the same popup
        // window on the second click.
        screen.findViewById(R.id.btn_delete).performClick();
        confirm.getContentView().findViewById(R.id.tv_right).performClick();
        // tv_right confirms; the list reloads without the deleted effect.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Keep me", text(row(list, 0), R.id.text));
        // After a deletion the screen leaves marking mode: tv_delete shows again and the bottom
        // bar hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.all_bottom).getVisibility());

        // a mark made before the screen is left and shown again: the reloaded list has none
        screen.findViewById(R.id.tv_delete).performClick();
        row(list, 0).performClick();
        // The marked adapter is kept so the wait can tell the reloaded list apart from it.
        RecyclerView.Adapter<?> marked = list.getAdapter();
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != marked);
        // With no mark left after the reload, the delete button only raises the toast checked
        // here.
        assertEquals("请选择要删除的Effect", toastAfterClick(screen, R.id.btn_delete));
    }

    /** A small JPEG written where the device's gallery or camera would keep it. */
    private static File jpeg(File file, int color) throws Exception {
        // An 8×8 bitmap filled with one color is enough for a real JPEG whose bytes can be
        // compared with what the server stores.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The DCIM folder may not exist yet in the test's external storage, so it is created
        // first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The effects of one type as the server lists them. */
    private static List<GDTAffectModel> listed(String app, int type) throws Exception {
        // The list is read straight from the server, independent of the screen. Type selects the
        // kind: 1 video, 2 image, 3 text (as Fixtures uses them). The two empty strings leave
        // those request fields blank.
        return api(GDTAffectService.class).getmultimedialist(new GDTEffectListRequestModel(app, "", "", MyApp.lang, type),
                auth()).execute().body().getResult().getEffectList();
    }

    @Test
    public void addImageFromTheGalleryAndTheCameraUploadsItWithItsProgress() throws Exception {
        loggedInUser();
        String app = newApp("Images");
        GDTAffectMainActivity screen = effects(app).get();
        // With no images, the image tab holds only the add tile, so a count of 1 is its empty
        // state.
        RecyclerView list = tab(screen, R.id.radio_image, 1);

        // The add tile opens a popup of sources: tv_select2 is the gallery (document picker),
        // tv_select1 the camera.
        row(list, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/poster.jpg"), Color.RED);
        // The picked file is returned as a file URI, which the screen must read to upload.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the clock reaches the screen's 100 ms "uploading" label before the upload can post its
        // progress, so a fast upload's last percentage is not posted ahead of the label
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Running the main looper shows the "uploading" label and loading popup before the upload
        // is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.loadingPopupWindow.getPopupWindow().isShowing());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The last progress posted before the list reloads is 100%.
        assertTrue(screen.loadingPopupWindow.getLoadingText().endsWith("100%"));
        List<GDTAffectModel> images = listed(app, 2);
        // The newest image is listed first; its content is a media host URL whose served bytes
        // must equal the picked file.
        assertTrue(images.get(0).getContent().startsWith("https://media-bucket.example/"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), served(images.get(0).getContent()));

        row(list, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent carries the file the photo is to be written to. The test writes a JPEG
        // there and returns null data, so the screen must read the photo from that output URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = jpeg(new File(output.getPath()), Color.BLUE);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertArrayEquals(Files.readAllBytes(taken.toPath()), served(listed(app, 2).get(0).getContent()));
        // After the upload, row 1 (the newest image, after the add tile) is labelled "PNG".
        assertEquals("PNG", text(row(list, 1), R.id.tv_labeltype));
    }

    /** The device's media store as far as the picker and the camera use it: the file of a video id. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so entries put by one test remain for later tests in the same JVM; ids must
         * differ between videos.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{Long.parseLong(uri.getLastPathSegment()), FILES.get(uri.getLastPathSegment())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports video/mp4, whatever it names.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; only queries and types are used.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A video the media store knows by id, with the length and first frame the device reads from it. */
    private static Uri video(String id, int millis) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/clip" + id + ".mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("stand-in video " + id).getBytes());
        // The path is registered under the id so the provider's query for the returned URI finds
        // this file.
        MediaStoreStandIn.FILES.put(id, file.getPath());
        // Duration and frame are keyed by path: the retriever shadow gives them back when the
        // screen reads this file. The frame is added at time 1.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        // The URI ends with the id, the segment the provider parses and looks up.
        return Uri.parse("content://media/external/video/media/" + id);
    }

    @Test
    public void addVideoFromTheGalleryAndTheCameraUploadsItWithItsFirstFrameAndDuration() throws Exception {
        loggedInUser();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        String app = newApp("Videos");
        GDTAffectMainActivity screen = effects(app).get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);

        row(list, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery intent is a chooser; the picker it wraps is in EXTRA_INTENT, and that is the
        // one asked for videos.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", picker.getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video("7", 4500)));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // 4500 ms show as "00:04": the seconds are truncated, not rounded, and the stored duration
        // below is also 4.
        assertEquals("00:04", text(row(list, 1), R.id.tv_labeltype));
        // The listed video effects pass through EffectJsonUtil.changeEffectJson before content,
        // thumbnail and duration are read; the first element is the newest video.
        GDTAffectModel clip = EffectJsonUtil.changeEffectJson(new ArrayList<>(listed(app, 1))).iterator().next();
        assertEquals("stand-in video 7", new String(served(clip.getContent())));
        // The thumbnail is uploaded as a separate JPEG made from the frame the retriever returned.
        assertTrue(clip.getThumbnail().endsWith(".jpg"));
        assertTrue(served(clip.getThumbnail()).length > 0);
        assertEquals(Integer.valueOf(4), clip.getDuration());

        row(list, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The camera is limited to 30 seconds, yet the 61000 ms clip returned below is still
        // uploaded and labelled "01:01" (61 s).
        assertEquals(30, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(video("8", 61000)));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("01:01", text(row(list, 1), R.id.tv_labeltype));

        // the application deleted meanwhile (on another device): the server refuses the video
        api(GDTService.class).deleteApp(new GDTAppDeleteRq(app, MyApp.lang), auth()).execute();
        row(list, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select2).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult();
        // Toasts are reset so the wait below reacts only to the toast of this failed upload.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video("9", 2000)));
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.label_failed), ShadowToast.getTextOfLatestToast());
        // The loading popup is dismissed on failure as well.
        assertFalse(screen.loadingPopupWindow.getPopupWindow().isShowing());
    }

    /** The model detail screen with the rows of its last training loop, tapped on its chart. */
    private static ActivityController<GDTModelDetailActivity> modelDetail(String app, String model, int items) {
        // The intent comes from the screen's own factory, with the model id, "V1" and the
        // application id.
        ActivityController<GDTModelDetailActivity> screen = Robolectric.buildActivity(GDTModelDetailActivity.class,
                GDTModelDetailActivity.go2GDTModelDetailActivity(RuntimeEnvironment.getApplication(), model, "V1", app)).setup();
        LineChart chart = screen.get().findViewById(R.id.lineChart1);
        // The rows are requested only after the chart has data, so the chart is awaited before it
        // is tapped.
        waitFor(() -> chart.getData() != null);
        // Highlighting a chart value stands in for the tap; the rows are awaited after it.
        chart.highlightValue(6, 0);
        RecyclerView rows = screen.get().findViewById(R.id.recyclerview);
        // The list holds one row more than the items (three rows for two items); row 0 is not an
        // item, so items start at row 1.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 + items);
        return screen;
    }

    @Test
    public void bindAnEffectToAnItemFromTheModelDetailRow() throws Exception {
        loggedInUser();
        String app = newApp("Binding");
        String library = library("Objects");
        String vase = item(library, "Vase");
        item(library, "Clock");
        // The model must be complete for the detail screen to offer bind on its rows.
        String model = model(library, true);
        effect(app, 3, "A Ming vase");
        // The id of "Tick tock" is kept so that effect can be deleted through the API while it is
        // selected.
        String tick = effect(app, 3, "Tick tock");
        ActivityController<GDTModelDetailActivity> detailScreen = modelDetail(app, model, 2);
        RecyclerView rows = detailScreen.get().findViewById(R.id.recyclerview);
        View row = row(rows, 1);
        assertEquals("Vase", text(row, R.id.tv_name));
        // An unbound item offers bind but no preview.
        assertEquals(View.GONE, row.findViewById(R.id.btn_preview).getVisibility());

        row.findViewById(R.id.btn_bind).performClick();
        Intent toBind = nextStarted(detailScreen.get());
        assertEquals(vase, toBind.getStringExtra("itemId"));
        // needBind switches the effects screen to choosing one effect: no add button, and a bind
        // button instead.
        assertTrue(toBind.getBooleanExtra("needBind", false));
        GDTAffectMainActivity bind = effects(toBind).get();
        assertEquals(View.GONE, bind.findViewById(R.id.all_add).getVisibility());
        RecyclerView list = tab(bind, R.id.radio_text, 2);
        // Bind stays disabled until a row is selected.
        assertFalse(bind.findViewById(R.id.btn_bind).isEnabled());
        // the effect picked is deleted meanwhile (on another device): the server refuses it
        row(list, 0).performClick();
        api(GDTAffectService.class).deleteEffect(new GDTEffectDeleteRq(new ArrayList<>(List.of(tick)), MyApp.lang), auth()).execute();
        // The server's refusal message is shown as a toast, and the loading popup is dismissed.
        assertEquals("No such effect", toastAfterClick(bind, R.id.btn_bind));
        assertFalse(bind.loadingPopupWindow.getPopupWindow().isShowing());
        // Selecting row 1 ("A Ming vase") enables bind again.
        row(list, 1).performClick();
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(bind::isFinishing);
        // The bind screen returns OK with the effect's type (3, text) and content for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(3, shadowOf(bind).getResultIntent().getIntExtra("type", 0));
        assertEquals("A Ming vase", shadowOf(bind).getResultIntent().getStringExtra("content"));

        // The detail screen reloads its rows on resume: Vase now shows its effect type and
        // preview, while Clock still offers bind.
        detailScreen.pause().resume();
        waitFor(() -> row(rows, 1).findViewById(R.id.btn_bind).getVisibility() == View.GONE);
        assertEquals(detailScreen.get().getString(R.string.label_item_type_text), text(row(rows, 1), R.id.tv_effect_type));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.btn_preview).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.btn_bind).getVisibility());
    }

    /** The preview its row's button opens, two seconds on (when it shows the effect). */
    private static GDTPreviewEffectActivity preview(GDTModelDetailActivity detail, int position) {
        // The preview button sits on the item's row; position counts from 1, since row 0 is not an
        // item.
        row(detail.findViewById(R.id.recyclerview), position).findViewById(R.id.btn_preview).performClick();
        GDTPreviewEffectActivity preview = start(GDTPreviewEffectActivity.class, nextStarted(detail));
        // The preview shows its effect only after a delay, so two seconds of the main looper are
        // run before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return preview;
    }

    /** Taps the preview's update, binds the first effect of the tab on the effects screen it opens, and comes back. */
    private static void update(GDTPreviewEffectActivity preview, String item, int radio, int count) {
        preview.findViewById(R.id.btn_update).performClick();
        // The update is started for a result, and the item id it sends must be the previewed
        // item's.
        ShadowActivity.IntentForResult toBind = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(item, toBind.intent.getStringExtra("itemId"));
        GDTAffectMainActivity bind = effects(toBind.intent).get();
        // The first row of the chosen tab is bound; count is the number of rows that tab must show
        // before the click.
        row(tab(bind, radio, count), 0).performClick();
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(bind::isFinishing);
        // The bind screen's result goes back to the preview, which then shows the new effect after
        // its delay, run by the second idle.
        shadowOf(preview).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void previewShowsEachKindOfEffectAndUpdateRebindsIt() throws Exception {
        loggedInUser();
        String app = newApp("Preview");
        String library = library("Rooms");
        String hall = item(library, "Hall");
        // Rows 1 to 4 of the detail screen follow this order, which the preview positions below
        // rely on.
        String[] items = {hall, item(library, "Garden"), item(library, "Library"), item(library, "Tower")};
        String model = model(library, true);
        // Each item is bound to a different kind of effect: video, image, link and text.
        bindEffect(app, items[0], videoEffect(app, "https://media-bucket.example/h/1.mp4", 9, "https://media-bucket.example/h/1.jpg"));
        bindEffect(app, items[1], effect(app, 2, "https://media-bucket.example/h/2.jpg"));
        bindEffect(app, items[2], linkEffect(app, "Catalogue", "https://www.site.example/catalogue"));
        bindEffect(app, items[3], effect(app, 3, "Climb the tower"));
        GDTModelDetailActivity detail = modelDetail(app, model, 4).get();
        // the phone's notification sound, which each preview plays
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(300, 0));

        GDTPreviewEffectActivity video = preview(detail, 1);
        VideoView player = video.findViewById(R.id.video_view1);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(Uri.parse("https://media-bucket.example/h/1.mp4"), player.getVideoUri());
        GDTPreviewEffectActivity image = preview(detail, 2);
        assertEquals(View.VISIBLE, image.findViewById(R.id.arl_show_pic).getVisibility());
        // An image preview shows the picture view and hides frameLayout.
        assertEquals(View.GONE, image.findViewById(R.id.frameLayout).getVisibility());
        // The only text effect of the application is "Climb the tower", so the text tab holds one
        // row.
        update(image, items[1], R.id.radio_text, 1);
        // After the update the same preview hides the picture and shows the new text, without
        // being reopened.
        assertEquals(View.GONE, image.findViewById(R.id.arl_show_pic).getVisibility());
        assertEquals("Climb the tower", text(image, R.id.text));
        assertEquals(View.VISIBLE, image.findViewById(R.id.text).getVisibility());
        GDTPreviewEffectActivity page = preview(detail, 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview).getVisibility());
        assertEquals("https://www.site.example/catalogue", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        GDTPreviewEffectActivity words = preview(detail, 4);
        assertEquals("Climb the tower", text(words, R.id.text));
        assertEquals(View.VISIBLE, words.findViewById(R.id.text).getVisibility());
        // The text preview starts with its update button gone.
        assertEquals(View.GONE, words.findViewById(R.id.btn_update).getVisibility());

        // iv_close is tapped first; update then clicks btn_update directly.
        words.findViewById(R.id.iv_close).performClick();
        // Tower is rebound to the link effect, and the same preview switches from text to web
        // view.
        update(words, items[3], R.id.radio_html, 1);
        assertEquals(View.VISIBLE, words.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, words.findViewById(R.id.text).getVisibility());
        assertEquals("https://www.site.example/catalogue", shadowOf((WebView) words.findViewById(R.id.webview)).getLastLoadedUrl());
        // A fresh detail screen reads the binding from the server: row 4 (Tower) now shows the URL
        // type.
        GDTModelDetailActivity later = modelDetail(app, model, 4).get();
        assertEquals(later.getString(R.string.label_item_type_url), text(row(later.findViewById(R.id.recyclerview), 4), R.id.tv_effect_type));
    }
}
