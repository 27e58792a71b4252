/*
 * Robolectric tests of training models and using them, run against a server seeded through
 * Fixtures. They go from a library's detail screen through training and its status screen to an
 * application's model detail and the recognizer. application builds an application bound to a
 * library with a given default model, and appDetailOf makes the intent for its detail screen. Each
 * test creates its libraries, items and models, then drives the screens by clicks. It waits on
 * text, row counts or chart data, since the answers arrive asynchronously. RecyclerView rows are
 * read through count, row and names, where names skips row 0, a header row, in every list it
 * reads.
 */
package com.jalvedor.app.gdt;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.github.mikephil.charting.charts.LineChart;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ApplicationDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTAffectMainActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTModelDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTModelDetailWithStatusActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.GDTPreviewEffectActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.LibraryDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ModelDetailInfoActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.ChangeDefaultModelRqParameter;
import com.jalvedor.app.gdt.model.chart.ChartRequestModel;
import com.jalvedor.app.gdt.model.gdt.ModelListRequestModel;
import com.jalvedor.app.gdt.service.AffectService;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.recognize.DetectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jalvedor.app.gdt.Fixtures.api;
import static com.jalvedor.app.gdt.Fixtures.auth;
import static com.jalvedor.app.gdt.Fixtures.bind;
import static com.jalvedor.app.gdt.Fixtures.bindEffect;
import static com.jalvedor.app.gdt.Fixtures.bindLibrary;
import static com.jalvedor.app.gdt.Fixtures.complete;
import static com.jalvedor.app.gdt.Fixtures.effect;
import static com.jalvedor.app.gdt.Fixtures.item;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.material;
import static com.jalvedor.app.gdt.Fixtures.model;
import static com.jalvedor.app.gdt.Fixtures.newApp;
import static com.jalvedor.app.gdt.Fixtures.trainableLibrary;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ModelTest extends AppTest {
    /** An application bound to the library, with the model as its default. */
    static String application(String lib, String model) throws IOException {
        // newApp makes an application named "Shop", the same name appDetailOf passes to its
        // screen.
        String app = newApp("Shop");
        bindLibrary(app, lib);
        // execute() sends the call synchronously; the empty strings fill parameters this setup has
        // no use for.
        api(GDTService.class).changeDefaultModel(new ChangeDefaultModelRqParameter(model, app, "", "", MyApp.lang), auth()).execute();
        return app;
    }

    static Intent appDetailOf(String app) {
        return ApplicationDetailActivity.go2ApplicationDetailActivity(RuntimeEnvironment.getApplication(), app, "Shop");
    }

    @Test
    public void trainsALibraryAtTheChosenPrecisionButNotOneWithoutMaterials() throws Exception {
        loggedInUser();
        String lib = trainableLibrary("Toys", "car", "ball");
        LibraryDetailActivity detail = open(LibraryDetailActivity.class, LibraryTest.detailOf(lib, "Toys"));
        View screen = detail.getWindow().getDecorView();
        // Training needs both the two items listed and the train button enabled.
        waitFor(() -> "2".equals(text(screen, R.id.tv_item_num)) && detail.findViewById(R.id.btn_train).isEnabled());
        detail.findViewById(R.id.btn_train).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Confirming with no precision chosen leaves the popup open.
        assertTrue(pop.isShowing());
        ((RadioButton) pop.getContentView().findViewById(R.id.radio90)).setChecked(true);
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !pop.isShowing());
        RecyclerView models = detail.findViewById(R.id.recyclerview);
        // Once a model exists, the train button is disabled.
        waitFor(() -> count(models) == 1 && !detail.findViewById(R.id.btn_train).isEnabled());
        assertEquals("1", text(screen, R.id.tv_model_num));
        assertEquals("V1", text(row(models, 0), R.id.tv_version));
        assertEquals("2", text(row(models, 0), R.id.tv_items));

        // at 90 % the stand-in's last loop reaches 98 % precision
        String model = api(GDTlibraryService.class).modelList(auth(), new ModelListRequestModel(
                MyApp.lang, lib, "0")).execute().body().getResult().getMlModelList().get(0).getId();
        // complete finishes the model on the server, so its chart data holds every loop.
        complete(model);
        int[] precision = api(AffectService.class).getChartData(auth(), new ChartRequestModel(model, 2, MyApp.lang)).execute()
                .body().getResult().getDetail().getPrecision();
        // The last entry is the final loop's precision; the 90 % choice made earlier leads to 98.
        assertEquals(98, precision[precision.length - 1]);

        // A library with an item but no materials cannot be trained.
        String noMaterials = library("Empty");
        item(noMaterials, "mug");
        LibraryDetailActivity untrainable = open(LibraryDetailActivity.class, LibraryTest.detailOf(noMaterials, "Empty"));
        waitFor(() -> "1".equals(text(untrainable, R.id.tv_item_num)));
        assertFalse(untrainable.findViewById(R.id.btn_train).isEnabled());
        // A library with no items cannot be trained either.
        String noItems = library("Nothing");
        LibraryDetailActivity alsoUntrainable = open(LibraryDetailActivity.class, LibraryTest.detailOf(noItems, "Nothing"));
        waitFor(() -> "0".equals(text(alsoUntrainable, R.id.tv_item_num)));
        assertFalse(alsoUntrainable.findViewById(R.id.btn_train).isEnabled());
    }

    @Test
    public void followsATrainingFromTheQueueToItsChartAndRowsThenStopsIt() throws Exception {
        loggedInUser();
        String lib = trainableLibrary("Toys", "car", "ball", "doll");
        // Index 1 here is "ball", whose row below shows 2 materials once this second one is bound
        // to it.
        bind(Fixtures.items(lib).get(1).getId(), material("ball 2"));
        LibraryDetailActivity detail = open(LibraryDetailActivity.class, LibraryTest.detailOf(lib, "Toys"));
        waitFor(() -> detail.findViewById(R.id.btn_train).isEnabled());
        // trained just before following it (the stand-in's queue lasts one poll or 10 s)
        detail.findViewById(R.id.btn_train).performClick();
        ((RadioButton) latestPopup().getContentView().findViewById(R.id.radio80)).setChecked(true);
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        RecyclerView models = detail.findViewById(R.id.recyclerview);
        waitFor(() -> count(models) == 1);
        // Only the row's inner layout takes the click that opens the status screen.
        row(models, 0).findViewById(R.id.layout).performClick();
        Intent follow = nextStarted(detail);
        assertEquals(lib, follow.getStringExtra(Constants.LIBRARY_ID));
        assertEquals("V1", follow.getStringExtra("TITLE_NAME"));

        GDTModelDetailWithStatusActivity status = open(GDTModelDetailWithStatusActivity.class, follow);
        View screen = status.getWindow().getDecorView();
        waitFor(() -> status.findViewById(R.id.tv_queque).getVisibility() == View.VISIBLE);
        // The queue line reads as a position of 1, the waiting label, then 1 and more text,
        // separated by spaces.
        assertTrue(text(screen, R.id.tv_queque).matches("1 +" + status.getString(R.string.label_wait_train) + " +1 .*"));
        assertEquals(status.getString(R.string.label_btn_cancel_queue), text(screen, R.id.tv_recognize));
        RecyclerView steps = status.findViewById(R.id.rv_status);
        // The first step is checked while the model waits in the queue.
        assertEquals(View.VISIBLE, row(steps, 0).findViewById(R.id.iv_checked).getVisibility());

        // the screen asks again every 10 s: the model has left the queue and trains
        waitFor(() -> status.getString(R.string.label_btn_stop_training).equals(text(screen, R.id.tv_recognize)));
        assertEquals(View.GONE, status.findViewById(R.id.tv_queque).getVisibility());
        assertEquals(View.VISIBLE, row(steps, 1).findViewById(R.id.iv_checked).getVisibility());
        LineChart chart = status.findViewById(R.id.lineChart1);
        // The chart holds one entry more than the loops run, so one is taken off; the count shown
        // must match.
        int loops = chart.getData().getDataSetByIndex(1).getEntryCount() - 1;
        assertTrue(loops >= 1);
        assertEquals(String.valueOf(loops), text(screen, R.id.tv_train_times));

        // a tap on the chart's first loop lists the items' rows of that loop
        chart.highlightValue(1f, 1);
        RecyclerView rows = status.findViewById(R.id.recyclerview);
        // Four rows: the header and the three items.
        waitFor(() -> count(rows) == 4);
        assertEquals("1", text(row(rows, 0), R.id.tv_times));
        // The header row shows the loop number and the item count 3.
        assertEquals(status.getString(R.string.label_items) + "\n3", text(row(rows, 0), R.id.tv_items));
        // A first tap on the name header sorts by name ascending, a second tap descending.
        row(rows, 0).findViewById(R.id.tv_name).performClick();
        assertEquals(List.of("ball", "car", "doll"), names(rows));
        row(rows, 0).findViewById(R.id.tv_name).performClick();
        assertEquals(List.of("doll", "car", "ball"), names(rows));
        // Sorting by materials puts "ball", with 2, last.
        row(rows, 0).findViewById(R.id.tv_material).performClick();
        assertEquals("ball", text(row(rows, 3), R.id.tv_name));
        assertEquals("2", text(row(rows, 3), R.id.tv_material));
        // The precision sort is ascending, so row 1 is no higher than row 3.
        row(rows, 0).findViewById(R.id.tv_precision).performClick();
        float low = Float.parseFloat(text(row(rows, 1), R.id.tv_precision));
        assertTrue(low <= Float.parseFloat(text(row(rows, 3), R.id.tv_precision)));

        // stop it: the confirm popup first
        status.findViewById(R.id.all_recognize).performClick();
        assertEquals(status.getString(R.string.label_stop_training_title), text(latestPopup().getContentView(), R.id.tv_content));
        confirmPopup();
        // A stopped model's screen hides its bottom bar.
        waitFor(() -> status.findViewById(R.id.all_bottom).getVisibility() == View.GONE);
        LibraryDetailActivity after = open(LibraryDetailActivity.class, LibraryTest.detailOf(lib, "Toys"));
        RecyclerView stopped = after.findViewById(R.id.recyclerview);
        waitFor(() -> count(stopped) == 1);
        // The library's row shows the model as stopping, and training is allowed again.
        assertEquals(after.getString(R.string.label_stopping), text(row(stopped, 0), R.id.tv_status));
        assertTrue(after.findViewById(R.id.btn_train).isEnabled());
    }

    static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header row, so only item rows are named.
        for (int i = 1; i < count(rows); i++) {
            names.add(text(row(rows, i), R.id.tv_name));
        }
        return names;
    }

    @Test
    public void modelDetailOfAnApplicationsModelShowsLoopRowsToBindAndPreviewEffects() throws Exception {
        loggedInUser();
        String lib = trainableLibrary("Toys", "car", "ball");
        // true makes a finished model, which has chart data.
        String model = model(lib, true);
        String app = application(lib, model);
        // Effect type 3 with the content "Hello"; the preview intent below carries both.
        String effect = effect(app, 3, "Hello");
        String car = Fixtures.items(lib).get(1).getId();
        // Index 1 is "car" in this two-item library, and the effect is bound to it.
        bindEffect(app, car, effect);

        ApplicationDetailActivity appDetail = open(ApplicationDetailActivity.class, appDetailOf(app));
        RecyclerView appModels = appDetail.findViewById(R.id.recycler_library);
        // Two rows: the header and the model.
        waitFor(() -> count(appModels) == 2);
        row(appModels, 1).performClick();
        Intent toModel = nextStarted(appDetail);
        assertEquals(GDTModelDetailActivity.class.getName(), toModel.getComponent().getClassName());
        assertEquals(model, toModel.getStringExtra(GDTModelDetailActivity.MODEL_ID));

        GDTModelDetailActivity detail = open(GDTModelDetailActivity.class, toModel);
        View screen = detail.getWindow().getDecorView();
        LineChart chart = detail.findViewById(R.id.lineChart1);
        waitFor(() -> chart.getData() != null);
        // Six loops, one chart entry each.
        assertEquals("6", text(screen, R.id.tv_train_times));
        assertEquals(6, chart.getData().getDataSetByIndex(0).getEntryCount());

        chart.highlightValue(3f, 1);
        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        // Three rows: the header, car and ball.
        waitFor(() -> count(rows) == 3);
        assertEquals("3", text(row(rows, 0), R.id.tv_times));
        View carRow = row(rows, 1), ballRow = row(rows, 2);
        assertEquals("car", text(carRow, R.id.tv_name));
        assertEquals(View.VISIBLE, ballRow.findViewById(R.id.btn_bind).getVisibility());
        // Car already has an effect, so only preview shows; ball has none, so bind shows.
        assertEquals(View.GONE, carRow.findViewById(R.id.btn_bind).getVisibility());

        ballRow.findViewById(R.id.btn_bind).performClick();
        Intent bindEffect = nextStarted(detail);
        assertEquals(GDTAffectMainActivity.class.getName(), bindEffect.getComponent().getClassName());
        assertEquals(app, bindEffect.getStringExtra(GDTModelDetailActivity.APPLICATION_ID));
        // Index 0 of the items is "ball", the row whose bind button was pressed.
        assertEquals(Fixtures.items(lib).get(0).getId(), bindEffect.getStringExtra("itemId"));
        assertTrue(bindEffect.getBooleanExtra("needBind", false));

        carRow.findViewById(R.id.btn_preview).performClick();
        Intent preview = nextStarted(detail);
        assertEquals(GDTPreviewEffectActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("type", 0));
        assertEquals("Hello", preview.getStringExtra("content"));
        assertEquals(car, preview.getStringExtra("itemId"));
    }

    @Test
    public void modelDetailOfANewModelHasNoChartAndComingBackReloadsItsFirstPage() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        // 21 items fill a page of 20 and leave one for page two.
        for (int i = 0; i < 21; i++) {
            item(lib, "Book " + i);
        }
        String model = model(lib, false);
        String app = application(lib, model);
        GDTModelDetailActivity fresh = open(GDTModelDetailActivity.class,
                GDTModelDetailActivity.go2GDTModelDetailActivity(RuntimeEnvironment.getApplication(), model, "V1", app));
        // A model that is not finished shows 0 loops and no chart data.
        waitFor(() -> "0".equals(text(fresh, R.id.tv_train_times)));
        assertNull(((LineChart) fresh.findViewById(R.id.lineChart1)).getData());

        complete(model);
        GDTModelDetailActivity detail = open(GDTModelDetailActivity.class,
                GDTModelDetailActivity.go2GDTModelDetailActivity(RuntimeEnvironment.getApplication(), model, "V1", app));
        LineChart chart = detail.findViewById(R.id.lineChart1);
        waitFor(() -> chart.getData() != null);
        chart.highlightValue(6f, 0);
        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        // 21 rows are the header and a first page of 20 items; the next page adds the 21st item.
        waitFor(() -> count(rows) == 21);
        scrollToBottom(rows);
        waitFor(() -> count(rows) == 22);
        // back from the bind or preview screen: the loop's rows come again from page 1
        comeBack(detail);
        // The return reloads the loop's rows from page 1, so the count falls back to 21.
        waitFor(() -> count(rows) != 22);
        assertEquals(21, count(rows));
    }

    @Test
    public void recognizesWithTheApplicationsModelDownloadingItsFileOnce() throws Exception {
        loggedInUser();
        String lib = trainableLibrary("Toys", "car", "ball");
        String model = model(lib, true);
        String app = application(lib, model);
        // The model file is stored under its id with ".pb"; deleting it first makes the app
        // download it.
        File file = new File(Constants.BASE_MODEL_PATH + model + ".pb");
        file.delete();

        ApplicationDetailActivity appDetail = open(ApplicationDetailActivity.class, appDetailOf(app));
        waitFor(() -> appDetail.findViewById(R.id.all_recognize).isEnabled());
        appDetail.findViewById(R.id.all_recognize).performClick();
        Intent next = started(appDetail, DetectorActivity.class);
        assertEquals(file.getPath(), new File(next.getStringExtra("filepath")).getPath());
        // Two labels, in the item order shown, give two classes.
        assertEquals(2, next.getIntExtra("numClasses", 0));
        assertArrayEquals(new String[]{"car", "ball"}, next.getStringArrayExtra("labels"));
        assertNotNull(next.getStringExtra("sessionId"));
        assertEquals(auth(), next.getStringExtra("Authorization"));
        assertTrue(next.getBooleanExtra("showEffect", false));
        DetectorActivity detector = open(DetectorActivity.class, next);
        assertTrue(text(detector, R.id.tv_labels).contains("car, ball"));
        assertEquals(appDetail.getString(R.string.label_down_load_success), ShadowToast.getTextOfLatestToast());
        // The downloaded file holds the labels, which shows it came from the server.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("labels: car,ball"));

        // from the finished model's own screen: the file is there already, no second download
        Intent follow = new Intent(RuntimeEnvironment.getApplication(), GDTModelDetailWithStatusActivity.class)
                .putExtra(Constants.MODEL_ID, model).putExtra(Constants.LIBRARY_ID, lib).putExtra("TITLE_NAME", "V1");
        GDTModelDetailWithStatusActivity status = open(GDTModelDetailWithStatusActivity.class, follow);
        waitFor(() -> status.findViewById(R.id.all_confirm).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(status.findViewById(R.id.rv_status), 2).findViewById(R.id.iv_checked).getVisibility());
        // Reset so any download toast from this screen would show.
        ShadowToast.reset();
        status.findViewById(R.id.all_confirm).performClick();
        // From the model's own screen the detector starts without effects, and as the file is
        // already stored, no toast follows.
        assertFalse(started(status, DetectorActivity.class).getBooleanExtra("showEffect", true));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognizeRefusesAnUnfinishedModelAndTellsWhenTheFileCantBeDownloaded() throws Exception {
        loggedInUser();
        String lib = trainableLibrary("Toys", "car");
        String done = model(lib, true);
        String queued = model(lib, false);
        // The application's default model is the unfinished one.
        String app = application(lib, queued);
        ApplicationDetailActivity appDetail = open(ApplicationDetailActivity.class, appDetailOf(app));
        waitFor(() -> count(appDetail.findViewById(R.id.recycler_library)) == 2);
        View recognize = appDetail.findViewById(R.id.all_recognize);
        assertFalse(recognize.isEnabled());
        // the greyed button's handler checks the model itself too
        recognize.performClick();
        waitFor(() -> appDetail.getString(R.string.tips8).equals(ShadowToast.getTextOfLatestToast()));

        // the finished model, whose file the storage no longer holds
        api(GDTService.class).changeDefaultModel(new ChangeDefaultModelRqParameter(done, app, "", "", MyApp.lang), auth()).execute();
        new File(Constants.BASE_MODEL_PATH + done + ".pb").delete();
        HttpURLConnection delete = (HttpURLConnection) new URL("https://media.example/mlmodel/" + done + ".pb").openConnection();
        delete.setRequestMethod("DELETE");
        // The server deletes its copy and answers 204, so the download after this fails.
        assertEquals(204, delete.getResponseCode());
        ApplicationDetailActivity again = open(ApplicationDetailActivity.class, appDetailOf(app));
        waitFor(() -> again.findViewById(R.id.all_recognize).isEnabled());
        again.findViewById(R.id.all_recognize).performClick();
        waitFor(() -> again.getString(R.string.label_down_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download starts no screen.
        assertNull(nextStarted(again));
        // the download's loading popup, shown and closed at once, stays closed
        settle();
        assertFalse(again.loadingPopupWindow.getPopupWindow().isShowing());
    }

    @Test
    public void modelDetailInfoShowsItsTitleAndGoesBack() {
        returningUser();
        ModelDetailInfoActivity info = open(ModelDetailInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModelDetailInfoActivity.class));
        // The title "V3" is what the screen shows with no extras.
        assertEquals("V3", text(info, R.id.tv_title));
        info.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the screen.
        assertTrue(info.isFinishing());
    }
}
