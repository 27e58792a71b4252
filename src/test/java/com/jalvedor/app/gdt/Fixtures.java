/*
 * Static helpers that create server objects for the tests by calling the app's Retrofit service
 * interfaces and return the new ids. Every call sends the Authorization header from auth(), which
 * reads the saved sign-in, so a user must be signed in before any helper runs. Most helpers read
 * the new id through id(), which asserts code 200 and takes a field from the result map. Several
 * build on one another: library makes items, trainableLibrary adds one material per item, model
 * can poll with complete until training ends, and bindEffect joins an effect made by effect,
 * videoEffect or linkEffect to an item. served reads uploaded media back for byte comparisons.
 */
package com.jalvedor.app.gdt;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectUrlParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectVideoParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindLibraryRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTNewAppRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUpLoadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUrlUploadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTVideoUploadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.jalvedor.app.gdt.model.chart.ChartRequestModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.TrainRequestModel;
import com.jalvedor.app.gdt.service.AffectService;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.materialtake.model.localmaterial.Material;
import com.jalvedor.app.materialtake.service.CMSService;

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
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server data the tests start from (applications, libraries, items, materials, models, effects),
 * made through the app's own services as the signed-in user, as the other screens would (materials
 * through the endpoints the material take screen calls: id, object PUT, upload).
 */
final class Fixtures {
    /**
     * Only static helpers; no instances.
     */
    private Fixtures() {
    }

    /**
     * One Retrofit shared by all helpers, with Gson for bodies; Retrofit requires the base URL to
     * end in "/".
     */
    private static final Retrofit RETROFIT = new Retrofit.Builder().baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    static <T> T api(Class<T> type) {
        // A fresh proxy of the service interface on each call, all using the same Retrofit.
        return RETROFIT.create(type);
    }

    /** The signed-in user's Authorization header. */
    static String auth() {
        return AppTest.prefs().getAuthorization();
    }

    /** The id of the object a call created, after checking that it answered 200. */
    static String id(BaseResponse<?> body, String field) {
        // The server's message is the assertion message, so a refused creation shows why it
        // failed.
        assertEquals(body.getMsg(), 200, body.getCode());
        // The result is read as a map and the field cast to String, so an id sent as a JSON number
        // would fail the cast.
        return (String) ((Map<?, ?>) body.getResult()).get(field);
    }

    static String newApp(String name) throws IOException {
        // The package name is the name lowercased with spaces removed, e.g. "Effects" gives
        // com.example.effects.
        return id(api(GDTService.class).createNewApp(new GDTNewAppRq(name, "1", name + " description",
                "com.example." + name.toLowerCase().replace(" ", ""), MyApp.lang), auth()).execute().body(), "id");
    }

    /** A library holding the given items. */
    static String library(String name, String... items) throws IOException {
        // The library is created before its items, which need its id.
        String id = id(api(GDTlibraryService.class).createLibrary(auth(), new AddLibraryRequestModel(name)).execute().body(), "id");
        for (String item : items) {
            item(id, item);
        }
        return id;
    }

    /** A library with the given id (the stand-in takes one besides the app's name), as a script names it. */
    static void libraryWithId(String name, String id) throws IOException {
        // The JSON is written by hand because the library request model shown elsewhere is built
        // from a name alone.
        String body = "{\"name\":\"" + name + "\",\"id\":\"" + id + "\"}";
        try (Response made = new OkHttpClient().newCall(new Request.Builder().url("https://api.example/api/v3/library/add")
                .header("Authorization", auth()).post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            // The response is checked only for containing the id; try-with-resources closes it.
            assertTrue(made.body().string().contains(id));
        }
    }

    static String item(String libraryId, String name) throws IOException {
        BaseResponse<AddItemRepModel> body = api(GDTlibraryService.class).createItem(auth(), new AddItemRequestModel(name, libraryId))
                .execute().body();
        assertEquals(200, body.getCode());
        // Items return a typed result, so the id is read from it rather than through id().
        return body.getResult().getId();
    }

    static List<ItemListItem> items(String libraryId) throws IOException {
        return api(GDTlibraryService.class).getItemListByLibraryId(new GDTItemListByLibraryIdRq(libraryId, MyApp.lang),
                auth()).execute().body().getResult().getItemList();
    }

    /** A photo material labelled name: its PNG put in the bucket (its thumbnail) and registered, as the camera screen does. */
    static String material(String name) throws IOException {
        // The material id comes from the CMS service first; the PNG is stored under it.
        String id = api(CMSService.class).getMaterialId(auth()).execute().body().getResult().getMaterial_id();
        // A random uid names the stored object and is registered with the material, linking the
        // two.
        String uid = UUID.randomUUID().toString();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 72×72 RGB image with no pixels set, encoded as PNG in memory.
        ImageIO.write(new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB), "png", png);
        // The PNG is PUT under material/<id>/<uid>.png, the path the registration below names by
        // id and uid.
        HttpURLConnection put = (HttpURLConnection) new URL("https://gdt-bucket.oss-cn-hongkong.aliyuncs.com/material/"
                + id + "/" + uid + ".png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // Registration follows only once the PUT has answered 200.
        assertEquals(200, put.getResponseCode());
        api(CMSService.class).upload(auth(), new Material("", "material", uid, id, "gdt", 0, name, "", "", "android",
                0, MyApp.lang, 2)).execute();
        return id;
    }

    static void bind(String itemId, String... materialIds) throws IOException {
        // All given materials are bound to the item in one request; a non-200 code fails the test.
        assertEquals(200, api(GDTItemService.class).itemBindMaterial(new GDTItemBindMaterialV2Rq(itemId,
                new ArrayList<>(Arrays.asList(materialIds))), auth()).execute().body().getCode());
    }

    /** A library holding the given items, each with one material of its name. */
    static String trainableLibrary(String name, String... itemNames) throws IOException {
        String lib = library(name);
        for (String itemName : itemNames) {
            // Each item gets one material labelled with its own name.
            bind(item(lib, itemName), material(itemName));
        }
        return lib;
    }

    static void bindLibrary(String appId, String libraryId) throws IOException {
        assertEquals(200, api(GDTlibraryService.class).bindLibrary(new GDTBindLibraryRq(appId, libraryId, MyApp.lang), auth())
                .execute().body().getCode());
    }

    /** Trains a model on the library (at 80 %); with complete, follows its training until it is complete. */
    static String model(String libraryId, boolean complete) throws IOException {
        // Training uses 80 for the split; the model id is read from the "mlmodel_id" field.
        String id = id(api(GDTlibraryService.class).training(new TrainRequestModel(MyApp.lang, libraryId, 80), auth())
                .execute().body(), "mlmodel_id");
        if (complete) {
            complete(id);
        }
        return id;
    }

    /** Follows the server's training (its stand-in moves on at each poll) until the model is complete. */
    static void complete(String model) throws IOException {
        // At most 12 polls, with no pause between them. Status 6 ends the loop; any other status
        // polls again, and after the twelfth a non-complete model throws AssertionError.
        for (int i = 0; i < 12; i++) {
            if (api(AffectService.class).getChartData(auth(), new ChartRequestModel(model, 2, MyApp.lang)).execute()
                    .body().getResult().getStatus() == 6) {
                return;
            }
        }
        throw new AssertionError("model not complete");
    }

    /** An effect of the application: type 3 text (content the text) or 2 image (content its URL). */
    static String effect(String appId, int type, String content) throws IOException {
        // Text and image effects share one upload; the remaining fields are sent empty.
        return id(api(GDTAffectService.class).upLoadEffect(new GDTUpLoadModel(appId, "", content, type, "", ""), auth())
                .execute().body(), "id");
    }

    static String videoEffect(String appId, String url, int duration, String thumbnail) throws IOException {
        // The duration and thumbnail go both into the video parameter and onto the upload model,
        // which carries type 1.
        GDTAffectVideoParam video = new GDTAffectVideoParam();
        video.setUrl(url);
        video.setDuration(duration);
        video.setThumbnail(thumbnail);
        return id(api(GDTAffectService.class).upLoadVideoEffect(new GDTVideoUploadModel(appId, "", video, 1, duration, thumbnail, "", ""),
                auth()).execute().body(), "id");
    }

    static String linkEffect(String appId, String title, String url) throws IOException {
        // Links are uploaded with type 4; the title is what the effect lists show as the link's
        // text.
        GDTAffectUrlParam link = new GDTAffectUrlParam();
        link.setTitle(title);
        link.setUrl(url);
        return id(api(GDTAffectService.class).upLoadUrlEffect(new GDTUrlUploadModel(appId, "", link, 4, "", ""), auth())
                .execute().body(), "id");
    }

    static void bindEffect(String appId, String itemId, String effectId) throws IOException {
        // A non-200 code fails the test, so a failed binding is caught where it is made.
        assertEquals(200, api(GDTAffectService.class).bind(new GDTBindEffectListRequestModel(appId, "", "", MyApp.lang, itemId, effectId),
                auth()).execute().body().getCode());
    }

    /** The bytes a media host serves for an uploaded object's URL. */
    static byte[] served(String url) throws IOException {
        // The whole body is read into memory; the stream is closed afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
