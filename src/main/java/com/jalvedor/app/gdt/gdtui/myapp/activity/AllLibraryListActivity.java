/*
 * Shows one library's models in a paged list, ten per request, keeping only items whose status is
 * "6" and putting the default model first. onCreate reads the extras and calls init, which builds
 * the confirmation popup and requests page 1. Scrolling to the bottom requests the page after
 * currentPage, unless isLoad says a request is still running. Each successful page goes through
 * showModelList, which appends to the tmpList field that the single adapter displays. Confirming
 * an item's apply button calls changeDefaultModel, and on success the new default id is stored and
 * init reloads from page 1.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.LibraryModelListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.ChangeDefaultModelRqParameter;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTModelListRqParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryModelItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelListResultRepModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own click listener, and only the back button is registered with it.
 */
public class AllLibraryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate; go2AllLibraryListActivity writes all four under them.
     */
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String TITLE_NAME = "TITLE_NAME";
    public static final String LIBRARY_ID = "LIBRARY_ID";
    public static final String DEFAULT_MODEL_ID = "DEFAULT_MODEL_ID";

    private RecyclerViewWithEmpty recycler_library;
    private String appId = "";
    private String title = "";
    private String libraryId = "";
    private String defaultModelId = "";
    /**
     * Highest page whose request returned any models. Page 1 is fetched at start and after a
     * reset, and only later non-empty pages raise it. showModelList clears the displayed list only
     * while it is 1.
     */
    private int currentPage = 1;
    /**
     * True from the start of a model-list request until either callback runs, so scroll events
     * cannot start overlapping loads.
     */
    private boolean isLoad = false;
    private String TAG = AllLibraryListActivity.class.getSimpleName();
    /**
     * Every status "6" item from page 1 up to the latest page; it is cleared when page 1 loads
     * again.
     */
    private ArrayList<LibraryModelItem> modelList = new ArrayList<>();

    public static Intent go2AllLibraryListActivity(Context context, String appId, String title, String libraryId, String defaultModelId) {
        Intent intent = new Intent(context, AllLibraryListActivity.class);
        intent.putExtra(APPLICATION_ID, appId);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(LIBRARY_ID, libraryId);
        intent.putExtra(DEFAULT_MODEL_ID, defaultModelId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_library_lst);

        findViewById(R.id.iv_back).setOnClickListener(this);

        recycler_library = findViewById(R.id.recycler_library);
        recycler_library.setLayoutManager(new LinearLayoutManager(this));
        recycler_library.setNestedScrollingEnabled(false);

        recycler_library.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                // Without this guard, repeated bottom events during one request would fetch the
                // same next page more than once and append it twice.
                if (isLoad) {
                    return;
                }

                getModelListInfo(currentPage+1);
            }
        });

        // getStringExtra returns null for an absent key, so these fields may become null; a null
        // defaultModelId is treated like an empty one by TextUtils.isEmpty in showModelList.
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra(APPLICATION_ID);
            title = intent.getStringExtra(TITLE_NAME);
            libraryId = intent.getStringExtra(LIBRARY_ID);
            defaultModelId = intent.getStringExtra(DEFAULT_MODEL_ID);
        }

        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText(title);

        init();
    }

    /**
     * Called from onCreate and again after a default change. Each call replaces deletePop with a
     * new popup and loads currentPage, which callers leave at 1.
     */
    private void init(){
        deletePop = new DeletePop("Do you confirm to change the model?",
                "Cancle",
                "Confirm",
                this);

        getModelListInfo(currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * page is 1-based and the page size is fixed at 10. The Authorization value is sent apart from
     * the body's app key, secret and language.
     */
    private void getModelListInfo(final int page) {
        isLoad = true;
        // Dismissed in both onResponse and onFailure.
        loadingPopupWindow.show();

        // A new Retrofit instance and service are built for every call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hk.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GDTService service = retrofit.create(GDTService.class);

        Call<BaseResponse<ModelListResultRepModel>> call = service.getModelList(
                new GDTModelListRqParam(libraryId
                        , SharedPreferenceUtils.getInstance(AllLibraryListActivity.this).getAppKey()
                        , SharedPreferenceUtils.getInstance(AllLibraryListActivity.this).getAppSecret()
                        , MyApp.lang
                        , page
                        , 10), SharedPreferenceUtils.getInstance(this).getAuthorization());

        call.enqueue(new Callback<BaseResponse<ModelListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ModelListResultRepModel>> call,
                                   Response<BaseResponse<ModelListResultRepModel>> response) {
                // Reset before the body is inspected, so a null body or an error code still lets a
                // later scroll retry.
                isLoad = false;
                loadingPopupWindow.dismiss();
                BaseResponse<ModelListResultRepModel> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(AllLibraryListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    // 403 is handed to AuthFailureUtils, 200 is success, and any other code shows
                    // the server's message.
                    if (baseResponse.getCode() == 403) {
                        AuthFailureUtils.authFail(AllLibraryListActivity.this);
                    } else if (response.body().getCode() == 200) {
                        boolean result = false;

                        // This local tmpList is the page, not the field of the same name that
                        // backs the adapter; only its status "6" models are shown.
                        ArrayList<LibraryModelItem> tmpList = baseResponse.getResult().getMlModelList();

                        // Page 1 restarts the accumulation; for pages 2, 3 and on, modelList keeps
                        // growing.
                        if (page == 1) {
                            modelList.clear();
                        }

                        for (LibraryModelItem item : tmpList) {
                            // modelList keeps only items whose status is "6". result records
                            // whether this page added any, which decides whether it is shown.
                            if (item.getStatus().equals("6")) {
                                modelList.add(item);
                                result = true;
                            }
                        }

                        // Advance past any page that brought models, matching or not, so the
                        // next scroll asks the page after it
                        if (!tmpList.isEmpty() && page > 1) {
                            // Example: after page 1, currentPage is 1. A scroll asks for page 2,
                            // and if it returns any items currentPage becomes 2 before
                            // showModelList runs, so that page is appended instead of clearing the
                            // list. An empty page 2 leaves currentPage at 1, so the next scroll
                            // asks for page 2 again.
                            currentPage = page;
                        }

                        // A later page with no complete model (or past the last page) leaves the
                        // list as it is.
                        tmpList.retainAll(modelList);
                        // Page 1 is passed on even with no matches, so the displayed list is
                        // cleared and the adapter is still created for an empty first result.
                        if (result || page == 1) showModelList(tmpList);

                    } else {
                        Toast.makeText(AllLibraryListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ModelListResultRepModel>> call, Throwable t) {
                // Same reset as onResponse, so a failed page can be asked for again; currentPage
                // is left unchanged.
                isLoad = false;
                loadingPopupWindow.dismiss();
                Toast.makeText(AllLibraryListActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The list the adapter holds. showModelList changes it in place, and the click handlers read
     * items from it by position.
     */
    ArrayList<LibraryModelItem> tmpList = new ArrayList<>();
    /**
     * Created on the first showModelList call and reused afterwards.
     */
    private LibraryModelListAdapter adapter;
    /**
     * The parameter is one page's accepted items and shadows the field modelList; a null list
     * returns without any change.
     */
    private void showModelList(ArrayList<LibraryModelItem> modelList) {
        if (modelList == null) {
            return;
        }

        // currentPage is still 1 only for a page-1 load, so only then is the displayed list
        // rebuilt; later pages are appended after what is shown.
        if (currentPage == 1) {
            tmpList.clear();
        }

        // The default model is listed first, followed by the others
        if (!TextUtils.isEmpty(defaultModelId)) {
            // Only the first item with the default id is marked applied and moved ahead. On a
            // later page this puts it at the head of that page's block, not of the whole list.
            for (int i=0; i<modelList.size(); i++) {
                LibraryModelItem item = modelList.get(i);
                if (defaultModelId.equals(item.getId())) {
                    item.setApply(true);
                    tmpList.add(item);
                    break;
                }
            }

            // Items with the default id are skipped here, so the matching item is not added twice.
            for (int i=0; i<modelList.size(); i++) {
                LibraryModelItem item = modelList.get(i);
                if (!defaultModelId.equals(item.getId())) {
                    tmpList.add(item);
                }
            }
        } else {
            for (int i=0; i<modelList.size(); i++) {
                tmpList.add(modelList.get(i));
            }
        }

        // Example: three items get true, true, false. Appending a page turns the old last item's
        // flag to true, so only the final row lacks a line.
        for (int i=0; i<tmpList.size(); i++) {
            tmpList.get(i).setShowLine(i != tmpList.size()-1);
        }

        // The adapter already holds tmpList, which was changed in place, so a full refresh is
        // enough.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new LibraryModelListAdapter(AllLibraryListActivity.this,
                    tmpList);

            adapter.setOnItemClickListener(new LibraryModelListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    startActivity(GDTModelDetailActivity.go2GDTModelDetailActivity(AllLibraryListActivity.this,
                            tmpList.get(position).getId(),
                            tmpList.get(position).getVersion(),
                            appId));
                }
            });

            adapter.setApplyButtonClickListener(new LibraryModelListAdapter.OnApplyButtonClickListener() {
                @Override
                public void onApply(int position) {
                    // The id is taken at tap time, so the dialog acts on the tapped model even if
                    // the list changes before confirming.
                    final String modelId = tmpList.get(position).getId();
                    deletePop.show();
                    // The listener is set again on each tap and replaces the previous one, so the
                    // confirm button acts on the last tapped model.
                    deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                            deletePop.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {
                            // The request is asynchronous: the popup closes at once, and the list
                            // reloads only when the server reports 200.
                            changeDefaultModel(modelId);
                            deletePop.dismiss();
                        }
                    });
                }
            });

            recycler_library.setAdapter(adapter);
        }
    }

    /**
     * Built in init and replaced on each init call.
     */
    private DeletePop deletePop;

    /**
     * Sends modelId and appId with the stored key, secret and language. No loading popup is shown
     * and isLoad is not touched.
     */
    private void changeDefaultModel(final String modelId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hk.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GDTService service = retrofit.create(GDTService.class);

        Call<BaseResponse<Object>> call = service.changeDefaultModel(new ChangeDefaultModelRqParameter(modelId,
                appId,
                SharedPreferenceUtils.getInstance(AllLibraryListActivity.this).getAppKey(),
                SharedPreferenceUtils.getInstance(AllLibraryListActivity.this).getAppSecret(),
                MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization());

        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call,
                                   Response<BaseResponse<Object>> response) {
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(AllLibraryListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    if (baseResponse.getCode() == 403) {
                        AuthFailureUtils.authFail(AllLibraryListActivity.this);
                    } else if (response.body().getCode() == 200) {
                        // Setting defaultModelId before init() makes the reload from page 1
                        // move the new default to the top and mark it applied.
                        defaultModelId = modelId;
                        // Set back to 1 so that init requests page 1 and showModelList clears the
                        // displayed list instead of appending to it.
                        currentPage = 1;

                        init();
                    } else {
                        Toast.makeText(AllLibraryListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // On failure the current list and the default stay as they were, and only the error
            // text is shown.
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Toast.makeText(AllLibraryListActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
