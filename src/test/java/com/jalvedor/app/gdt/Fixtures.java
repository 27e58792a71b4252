package com.jalvedor.app.gdt;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.materialtake.model.localmaterial.Material;
import com.jalvedor.app.materialtake.service.CMSService;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server data for the library and model tests, made through the app's own services as the signed-in
 * user (materials through the endpoints the material take screen calls: id, object PUT, upload).
 */
final class Fixtures {
    private Fixtures() {
    }

    static String auth() {
        return SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getAuthorization();
    }

    static <T> T api(Class<T> type) {
        return new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(type);
    }

    static String library(String name) throws IOException {
        Object result = api(GDTlibraryService.class).createLibrary(auth(), new AddLibraryRequestModel(name)).execute().body().getResult();
        return (String) ((Map<?, ?>) result).get("id");
    }

    /** A library with the given id (the stand-in takes one besides the app's name), as a script names it. */
    static void library(String name, String id) throws IOException {
        String body = "{\"name\":\"" + name + "\",\"id\":\"" + id + "\"}";
        try (Response made = new OkHttpClient().newCall(new Request.Builder().url("https://api.example/api/v3/library/add")
                .header("Authorization", auth()).post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            assertTrue(made.body().string().contains(id));
        }
    }

    static String item(String libraryId, String name) throws IOException {
        return api(GDTlibraryService.class).createItem(auth(), new AddItemRequestModel(name, libraryId)).execute().body().getResult().getId();
    }

    static List<ItemListItem> items(String libraryId) throws IOException {
        return api(GDTlibraryService.class).getItemListByLibraryId(new GDTItemListByLibraryIdRq(libraryId, MyApp.lang),
                auth()).execute().body().getResult().getItemList();
    }

    /** An uploaded photo material labelled name, with its picture in storage (its thumbnail). */
    static String material(String name) throws IOException {
        String id = api(CMSService.class).getMaterialId(auth()).execute().body().getResult().getMaterial_id();
        String uid = UUID.randomUUID().toString();
        HttpURLConnection put = (HttpURLConnection) new URL("https://gdt-bucket.oss-cn-hongkong.aliyuncs.com/material/"
                + id + "/" + uid + ".png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        }
        assertEquals(200, put.getResponseCode());
        api(CMSService.class).upload(auth(), new Material("", "material", uid, id, "gdt", 0, name, "", "", "android",
                0, MyApp.lang, 1)).execute();
        return id;
    }

    static void bind(String itemId, String... materialIds) throws IOException {
        assertEquals(200, api(GDTItemService.class).itemBindMaterial(new GDTItemBindMaterialV2Rq(itemId,
                new ArrayList<>(Arrays.asList(materialIds))), auth()).execute().body().getCode());
    }

    /** A library holding the given items, each with one material of its name. */
    static String trainableLibrary(String name, String... itemNames) throws IOException {
        String lib = library(name);
        for (String itemName : itemNames) {
            bind(item(lib, itemName), material(itemName));
        }
        return lib;
    }
}
