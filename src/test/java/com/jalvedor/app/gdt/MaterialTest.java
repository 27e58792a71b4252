package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialSettingsActivity;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.materialtake.model.localmaterial.Material;
import com.jalvedor.app.materialtake.service.CMSService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MaterialTest extends AppTest {
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen that is destroyed after the test (so the lists leave the event bus). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private static <T> T service(Class<T> type) {
        return new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(type);
    }

    private static String auth() {
        return SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getAuthorization();
    }

    /** A new library with one item, made through the app's service: {library id, item id}. */
    static String[] newItem() throws IOException {
        GDTlibraryService libraries = service(GDTlibraryService.class);
        Object lib = libraries.createLibrary(auth(), new AddLibraryRequestModel("fruit")).execute().body().getResult();
        String libraryId = (String) ((Map<?, ?>) lib).get("id");
        String itemId = libraries.createItem(auth(), new AddItemRequestModel("apple", libraryId)).execute().body().getResult().getId();
        return new String[] {libraryId, itemId};
    }

    /** A photo material taken before: its PNG put in the bucket and registered, as the camera screen does. */
    private static String newPhoto(String name) throws IOException {
        CMSService cms = service(CMSService.class);
        String id = cms.getMaterialId(auth()).execute().body().getResult().getMaterial_id();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection put = (HttpURLConnection) new URL("https://gdt-bucket.oss-cn-hongkong.aliyuncs.com/material/"
                + id + "/" + name.replace(' ', '_') + ".png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        Material material = new Material();
        material.setMaterial_id(id);
        material.setUnique_id(name.replace(' ', '_'));
        material.setLabel(name);
        material.setType(2);
        cms.upload(auth(), material).execute();
        return id;
    }

    private static void bind(String itemId, String... materialIds) throws IOException {
        service(GDTItemService.class).itemBindMaterial(new GDTItemBindMaterialV2Rq(itemId, new ArrayList<>(Arrays.asList(materialIds))), auth()).execute();
    }

    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Opens the materials list (bind mode for the item when given) and waits for its first page. */
    static GDTMaterialMainActivity listScreen(String[] item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDTMaterialMainActivity.class);
        if (item != null) {
            intent.putExtra("itemId", item[1]).putExtra("needBind", true).putExtra("libraryId", item[0]);
        }
        GDTMaterialMainActivity list = open(GDTMaterialMainActivity.class, intent);
        waitFor(() -> title(list).contains("("));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** The names of the list's rows and, after each, whether it is marked (bound rows show "=", as they are grey). */
    private static String rows(GDTMaterialMainActivity list) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.tv_name)).getText())
                    .append(row.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE
                            || row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "[]" : "")
                    .append(((ColorDrawable) row.getBackground()).getColor() == 0xffdbdbdb ? "=" : "").append(';');
        }
        return s.toString();
    }

    private static View row(GDTMaterialMainActivity list, int i) {
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(i);
    }

    private static void confirmPopup() {
        latestPopup().getContentView().findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void listPagesSearchesAndDeletesMarkedMaterials() throws Exception {
        loggedInUser();
        for (int i = 0; i < 19; i++) {
            newPhoto("plate " + i);
        }
        newPhoto("red cup");
        newPhoto("blue cup");
        GDTMaterialMainActivity list = listScreen(null);
        assertEquals(list.getString(R.string.label_my_material) + "(21)", title(list));
        assertEquals(20, GDTMaterialMainActivity.dataList.size());
        assertTrue(rows(list).startsWith("blue cup;red cup;plate 18;plate 17;"));
        // scrolled to the bottom, the next page follows
        ((RecyclerView) list.findViewById(R.id.recyclerview)).scrollBy(0, 100000);
        waitFor(() -> GDTMaterialMainActivity.dataList.size() == 21);
        assertEquals("plate 0", GDTMaterialMainActivity.dataList.get(20).getName());

        EditText search = list.findViewById(R.id.et_search);
        search.setText("cup");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> title(list).endsWith("(2)"));
        assertEquals("blue cup;red cup;", rows(list));
        list.findViewById(R.id.tv_search).performClick();
        assertEquals("", search.getText().toString());

        // delete mode: nothing marked is refused, then the marked one goes after the confirmation
        list.findViewById(R.id.tv_delete).performClick();
        assertEquals("blue cup[];red cup[];", rows(list));
        PopupWindow before = latestPopup();
        int toasts = ShadowToast.shownToastCount();
        list.findViewById(R.id.btn_delete).performClick();
        assertSame(before, latestPopup());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        row(list, 0).performClick();
        assertTrue(list.findViewById(R.id.btn_delete).isEnabled());
        list.findViewById(R.id.btn_delete).performClick();
        assertEquals(list.getString(R.string.label_delete_material_pop_title),
                ((TextView) latestPopup().getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirmPopup();
        waitFor(() -> title(list).endsWith("(20)"));
        assertEquals("red cup", GDTMaterialMainActivity.dataList.get(0).getName());
        assertEquals(View.VISIBLE, list.findViewById(R.id.all_add).getVisibility());
    }

    @Test
    public void bindModeBindsTheMarkedMaterialsToTheItem() throws Exception {
        loggedInUser();
        String[] item = newItem();
        bind(item[1], newPhoto("red cup"));
        newPhoto("plate");
        GDTMaterialMainActivity list = listScreen(item);
        assertEquals("plate[];red cup=;", rows(list));
        View bindButton = list.findViewById(R.id.btn_bind);
        assertEquals(View.VISIBLE, bindButton.getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.all_add).getVisibility());

        bindButton.performClick();
        assertFalse(list.isFinishing());
        row(list, 1).performClick();
        assertFalse(bindButton.isEnabled());
        row(list, 0).performClick();
        assertTrue(bindButton.isEnabled());
        bindButton.performClick();
        waitFor(list::isFinishing);

        assertEquals("plate=;red cup=;", rows(listScreen(item)));
    }

    @Test
    public void settingsRenameDeleteAndUnbind() throws Exception {
        loggedInUser();
        String[] item = newItem();
        String cup = newPhoto("red cup");
        bind(item[1], cup);
        newPhoto("plate");
        GDTMaterialMainActivity list = listScreen(null);

        // rename from the list; an empty name is refused
        row(list, 1).performClick();
        Intent intent = nextStarted(list);
        assertEquals(cup, intent.getStringExtra("material_id"));
        GDTMaterialSettingsActivity settings = open(GDTMaterialSettingsActivity.class, intent);
        EditText name = settings.findViewById(R.id.ed_app_name);
        assertEquals("red cup", name.getText().toString());
        assertEquals(intent.getStringExtra("create_time"), ((TextView) settings.findViewById(R.id.ed_cre)).getText().toString());
        name.setText("");
        assertFalse(settings.findViewById(R.id.btn_save).isEnabled());
        settings.findViewById(R.id.btn_save).performClick();
        assertFalse(settings.isFinishing());
        name.setText("green cup");
        settings.findViewById(R.id.btn_save).performClick();
        waitFor(settings::isFinishing);
        assertEquals("plate;green cup;", rows(list));

        // delete from the list
        row(list, 0).performClick();
        settings = open(GDTMaterialSettingsActivity.class, nextStarted(list));
        settings.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        waitFor(settings::isFinishing);
        assertEquals("green cup;", rows(list));

        // unbind from the item, as the item's screen opens it
        intent.putExtra("extra_type", "extra_type_item").putExtra("item_id", item[1]);
        settings = open(GDTMaterialSettingsActivity.class, intent);
        assertEquals(settings.getString(R.string.label_unbind), ((TextView) settings.findViewById(R.id.btn_delete)).getText().toString());
        settings.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        waitFor(settings::isFinishing);
        assertEquals("green cup;", rows(listScreen(null)));
        assertEquals("green cup[];", rows(listScreen(item)));
    }
}
