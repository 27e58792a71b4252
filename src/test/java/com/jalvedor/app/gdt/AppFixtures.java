package com.jalvedor.app.gdt;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectUrlParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectVideoParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindLibraryRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTChartRqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTNewAppRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUpLoadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUrlUploadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTVideoUploadModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.TrainRequestModel;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;

/**
 * Data the application and effect tests start from (applications, libraries, items, complete
 * models), made through the app's own services for the signed-in user, as the other screens would.
 */
final class AppFixtures {
    private AppFixtures() {
    }

    private static final Retrofit RETROFIT = new Retrofit.Builder().baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    static <T> T api(Class<T> type) {
        return RETROFIT.create(type);
    }

    static String token() {
        return SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getAuthorization();
    }

    /** The id of the object a call created, after checking that it answered 200. */
    static String id(BaseResponse<?> body, String field) {
        assertEquals(body.getMsg(), 200, body.getCode());
        return (String) ((Map<?, ?>) body.getResult()).get(field);
    }

    static String newApp(String name) throws IOException {
        return id(api(GDTService.class).createNewApp(new GDTNewAppRq(name, "1", name + " description",
                "com.example." + name.toLowerCase().replace(" ", ""), MyApp.lang), token()).execute().body(), "id");
    }

    /** A library holding the given items. */
    static String library(String name, String... items) throws IOException {
        String id = id(api(GDTlibraryService.class).createLibrary(token(), new AddLibraryRequestModel(name)).execute().body(), "id");
        for (String item : items) {
            item(id, item);
        }
        return id;
    }

    static String item(String libraryId, String name) throws IOException {
        BaseResponse<AddItemRepModel> body = api(GDTlibraryService.class).createItem(token(), new AddItemRequestModel(name, libraryId))
                .execute().body();
        assertEquals(200, body.getCode());
        return body.getResult().getId();
    }

    static void bindLibrary(String appId, String libraryId) throws IOException {
        assertEquals(200, api(GDTlibraryService.class).bindLibrary(new GDTBindLibraryRq(appId, libraryId, MyApp.lang), token())
                .execute().body().getCode());
    }

    /** Trains a model on the library; with complete, follows its training log until it is complete. */
    static String model(String libraryId, boolean complete) throws IOException {
        String id = id(api(GDTlibraryService.class).training(new TrainRequestModel(MyApp.lang, libraryId, 80), token())
                .execute().body(), "mlmodel_id");
        for (int i = 0; complete && i < 8; i++) {
            api(GDTAffectService.class).getChartDataForModelDetail(new GDTChartRqModel(id, "", "", 2, MyApp.lang), token()).execute();
        }
        return id;
    }

    /** An effect of the application: type 3 text (content the text) or 2 image (content its URL). */
    static String effect(String appId, int type, String content) throws IOException {
        return id(api(GDTAffectService.class).upLoadEffect(new GDTUpLoadModel(appId, "", content, type, "", ""), token())
                .execute().body(), "id");
    }

    static String videoEffect(String appId, String url, int duration, String thumbnail) throws IOException {
        GDTAffectVideoParam video = new GDTAffectVideoParam();
        video.setUrl(url);
        video.setDuration(duration);
        video.setThumbnail(thumbnail);
        return id(api(GDTAffectService.class).upLoadVideoEffect(new GDTVideoUploadModel(appId, "", video, 1, duration, thumbnail, "", ""),
                token()).execute().body(), "id");
    }

    static String linkEffect(String appId, String title, String url) throws IOException {
        GDTAffectUrlParam link = new GDTAffectUrlParam();
        link.setTitle(title);
        link.setUrl(url);
        return id(api(GDTAffectService.class).upLoadUrlEffect(new GDTUrlUploadModel(appId, "", link, 4, "", ""), token())
                .execute().body(), "id");
    }

    static void bindEffect(String appId, String itemId, String effectId) throws IOException {
        assertEquals(200, api(GDTAffectService.class).bind(new GDTBindEffectListRequestModel(appId, "", "", MyApp.lang, itemId, effectId),
                token()).execute().body().getCode());
    }

    /** Lays the list out 1080 px wide and height px high. */
    static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** The row view at an adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        layout(list, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list laid out 400 px high to its bottom, as a user's swipe does. */
    static void scrollToBottom(RecyclerView list) {
        layout(list, 400);
        list.scrollBy(0, 100000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the toast that a click on the view shows. */
    static String toastAfterClick(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
