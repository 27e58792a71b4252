/*
 * Shows one library's details and model list, loaded from the server using the library id in the
 * launching intent, and lets the user open items, models or settings, or start training. onResume
 * and pull-to-refresh both call getLibraryDetail and getLibraryModelList. The detail reply fills
 * the name, id and createTime fields that later clicks pass to child screens, and it also decides
 * whether the train button is enabled. Two one-time guide overlays share the controller field: the
 * item-click guide opens the item list, and the train guide opens the training popup, whose
 * confirm posts a training request and then reloads both views.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.dialog.TrainPop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.LibraryDetailModelListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryDetailResponseModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelListResultRepModel1;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.LIbraryDetailRequestModel;
import com.jalvedor.app.gdt.model.gdt.ModelBean;
import com.jalvedor.app.gdt.model.gdt.ModelListRequestModel;
import com.jalvedor.app.gdt.model.gdt.TrainRequestModel;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TImeStampUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles clicks for the back, item-area and settings views registered in onCreate.
 */
public class LibraryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the library name goes to ItemListActivity, from both the guide click
     * and the item-area click.
     */
    public static final String LIB_NAME = "LIB_NAME";
    private LibraryDetailModelListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewWithEmpty recyclerView;
    /**
     * Rows for the adapter, which was given this instance; getLibraryModelList clears and refills
     * it and then calls notifyDataSetChanged, and item clicks read the tapped row from it by
     * position.
     */
    private ArrayList<ModelBean> list = new ArrayList<>();
    /**
     * Filled from each library detail reply. Until the first reply arrives, name and id are null
     * and createTime is 0, and those are the values the item-list and settings clicks would pass
     * on.
     */
    private String name;
    private long createTime;
    private String id;
    private String TAG = "LibraryDetailActivity";
    private TrainPop trainPop;
    /**
     * Holds whichever guide was built last, since both guides assign it; each guide's highlight
     * click removes what it holds before moving on.
     */
    Controller controller;
    /**
     * Request code for the settings screen. onActivityResult never checks it, so results are
     * handled by result code alone.
     */
    public static final int REQUEST_CODE = 8722;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.arl1).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(Constants.TITLE));
        // The adapter and refresh listener are set up here, but no data is loaded; loading happens
        // in onResume, which runs after onCreate.
        initRecyclerView();
        // Shows the item-click guide only while its stored flag is still set.
        addUserItemClickGuide();
        // When the launcher sets this extra to true, the train guide is tried as well, still
        // subject to its own stored flag.
        boolean showTrainGuide = getIntent().getBooleanExtra("showTrainGuide", false);
        if (showTrainGuide) addUserTrainGuide();
    }

    /**
     * Runs only while the stored train-guide flag is set. Tapping the highlighted train button
     * removes the overlay, clears the flag so the guide does not appear again, and opens the
     * training popup. Taps elsewhere do not dismiss the overlay because setEverywhereCancelable is
     * false.
     */
    private void addUserTrainGuide() {
        if (SharedPreferenceUtils.getInstance(this).getGuideTrainInLibDetailStatus()) {
            HighlightOptions options = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.remove();
                    }
                    SharedPreferenceUtils.getInstance(LibraryDetailActivity.this).setGuideTrainInLibDetailStatus(false);
                    showTraingPop();
                }
            }).build();
            GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(findViewById(R.id.btn_train), options).setEverywhereCancelable(false).setLayoutRes(R.layout.guide_train);
            controller = NewbieGuide.with(LibraryDetailActivity.this).setLabel("guide_add_material99").addGuidePage(guidePage).addGuidePage(guidePage).build();
            controller.show();
        }
    }

    /**
     * Tapping the highlighted item area clears this guide's flag and arms the item-list guide flag
     * for the next screen. It then opens the item list for result with request code 1002, passing
     * the library name.
     */
    private void addUserItemClickGuide() {
        if (SharedPreferenceUtils.getInstance(this).getGuideLibraryDetailStatus()) {
            HighlightOptions options = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.remove();
                    }
                    SharedPreferenceUtils.getInstance(LibraryDetailActivity.this).setGuideLibraryDetailStatus(false);
                    SharedPreferenceUtils.getInstance(LibraryDetailActivity.this).setGuideItemListStatus(true);
                    Intent intent = ItemListActivity.go2ItemListActivity(LibraryDetailActivity.this, getIntent().getStringExtra(Constants.LIBRARY_ID));
                    intent.putExtra(LIB_NAME, name);
                    startActivityForResult(intent,1002);
                }
            }).build();
            GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(findViewById(R.id.arl1), options).setEverywhereCancelable(false).setLayoutRes(R.layout.guide_library_detail_item_click);
            controller = NewbieGuide.with(LibraryDetailActivity.this).setLabel("guide_item_click").addGuidePage(guidePage).build();
            controller.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in child screens show up without
        // a manual refresh.
        getLibraryDetail();
        getLibraryModelList();
    }

    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLibraryDetail();
                getLibraryModelList();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.view_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LibraryDetailModelListAdapter(this, list);
        adapter.setOnItemClickListener(new LibraryDetailModelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(LibraryDetailActivity.this, GDTModelDetailWithStatusActivity.class);
                // The position indexes into list, the adapter's data, so the model id and version
                // passed on belong to the tapped row.
                intent.putExtra(Constants.MODEL_ID, list.get(position).getId());
                intent.putExtra(Constants.LIBRARY_ID, getIntent().getStringExtra(Constants.LIBRARY_ID));
                intent.putExtra("TITLE_NAME", list.get(position).getVersion());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the stored authorization together with the language and library id. The reply then
     * fills the header views and fields. Whatever the reply, the spinner is stopped first. A null
     * body shows a server error toast, and a body code of 403 is handed to AuthFailureUtils.
     */
    private void getLibraryDetail() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);

        Call<BaseResponse<LibraryDetailResponseModel>> call = service.libraryDetail(SharedPreferenceUtils.getInstance(this).getAuthorization(), new LIbraryDetailRequestModel(MyApp.lang, getIntent().getStringExtra(Constants.LIBRARY_ID)));
        call.enqueue(new retrofit2.Callback<BaseResponse<LibraryDetailResponseModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<LibraryDetailResponseModel>> call, Response<BaseResponse<LibraryDetailResponseModel>> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() == null) {
                    Toast.makeText(LibraryDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(LibraryDetailActivity.this);
                    return;
                }
                Log.e(TAG, "getLibraryDetail onResponse: " + response.body().toString());
                ((TextView) findViewById(R.id.tv_item_num)).setText(response.body().getResult().getItem_num());
                id = response.body().getResult().getId();
                // Stored as a raw timestamp and turned into a date string only when the settings
                // screen is opened.
                createTime = response.body().getResult().getCreate_time();
                name = response.body().getResult().getName();
                ((TextView) findViewById(R.id.tv_lib_name)).setText(name + " " + getString(R.string.label_model_list) + " ");

                // The train button stays disabled when the item count is the string "0", there are
                // no materials, or the status is 1 or 3. For example, item_num "5", material_num 2
                // and status 2 enable it. Each detail reply recomputes this.
                if (response.body().getResult().getItem_num().equals("0") || response.body().getResult().getMaterial_num() == 0 || response.body().getResult().getStatus() == 1 || response.body().getResult().getStatus() == 3) {
                    findViewById(R.id.btn_train).setEnabled(false);
                } else {
                    findViewById(R.id.btn_train).setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<LibraryDetailResponseModel>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "getLibraryDetail onFailure: " + t.toString());
            }
        });
    }

    /**
     * Requests this library's models, filtered by the status extra from the intent. Unlike the
     * detail call, it also checks the HTTP code: only 200 refills the list and updates the model
     * count, while other codes are shown in a toast. A network failure keeps the old rows and
     * toasts the error message.
     */
    private void getLibraryModelList() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);

        Call<BaseResponse<ModelListResultRepModel1>> call = service.modelList(SharedPreferenceUtils.getInstance(this).getAuthorization(), new ModelListRequestModel(MyApp.lang, getIntent().getStringExtra(Constants.LIBRARY_ID), getIntent().getStringExtra(Constants.STATUS)));
        call.enqueue(new retrofit2.Callback<BaseResponse<ModelListResultRepModel1>>() {
            @Override
            public void onResponse(Call<BaseResponse<ModelListResultRepModel1>> call, Response<BaseResponse<ModelListResultRepModel1>> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() == null) {
                    Toast.makeText(LibraryDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(LibraryDetailActivity.this);
                    return;
                }
                if (response.code() == 200) {
                    // Clearing before adding keeps repeated refreshes and resumes from duplicating
                    // rows.
                    list.clear();
                    list.addAll(response.body().getResult().getMlModelList());
                    adapter.notifyDataSetChanged();
                    ((TextView) findViewById(R.id.tv_model_num)).setText("" + list.size());
                } else
                    Toast.makeText(LibraryDetailActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<BaseResponse<ModelListResultRepModel1>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "getLibraryModelList onFailure: " + t.toString());
                Toast.makeText(LibraryDetailActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a training request of the chosen type for this library. The server message is toasted
     * before the 403 check, so it also appears on an auth failure. Any other reply reloads both
     * the detail and the model list, which recomputes the train button, and then closes the popup.
     * A network failure closes the popup without reloading.
     */
    private void training(int type) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        Call<BaseResponse<Object>> call = service.training(new TrainRequestModel(MyApp.lang, getIntent().getStringExtra(Constants.LIBRARY_ID), type), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    Toast.makeText(LibraryDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(LibraryDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(LibraryDetailActivity.this);
                    return;
                }
                getLibraryDetail();
                getLibraryModelList();
                if (trainPop != null) {
                    trainPop.dismissPop();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "training onFailure: " + t.toString());
                Toast.makeText(LibraryDetailActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
                if (trainPop != null) {
                    trainPop.dismissPop();
                }
            }
        });
    }

    /**
     * Creates the popup once and reuses it on later calls. Cancel only closes it. Confirm starts
     * training and leaves the popup open until that request returns, when training closes it.
     */
    private void showTraingPop() {
        if (trainPop == null) {
            trainPop = new TrainPop(this);
            trainPop.setOnButtonClickedListener(new TrainPop.OnButtonClickedListener() {
                @Override
                public void onCancel() {
                    trainPop.dismissPop();
                }

                @Override
                public void onConfirm(int trainType) {
                    training(trainType);
                }
            });
        }
        trainPop.showPop();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Training goes through the popup so that the user picks a training type first.
            case R.id.btn_train:
                showTraingPop();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.arl1:
                // Opened without a result, unlike the guide path, so coming back here only
                // triggers onResume's reload.
                intent = ItemListActivity.go2ItemListActivity(this, getIntent().getStringExtra(Constants.LIBRARY_ID));
                intent.putExtra(LIB_NAME, name);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                intent = new Intent(this, SettingsActivity.class);
                // Settings gets the library name, id and creation date from the latest detail
                // reply.
                intent.putExtra(Constants.STATUS, SettingsActivity.STATUS_LIBRARY_SETTINGS);
                intent.putExtra("NAME", name);
                intent.putExtra("CREATE_TIME", TImeStampUtils.timeStampToDate(createTime));
                intent.putExtra("ID", id);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from any child, whatever the request code, is passed up to this screen's
        // caller and closes this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 1) {
            // Result code 1 carries a new title in the TITLE extra; if the extra is missing, the
            // current title stays.
            String title = data.getStringExtra(Constants.TITLE);
            if (title != null) {
                ((TextView) findViewById(R.id.tv_title)).setText(title);
            }
        }else if(resultCode == 1002){
            // Result code 1002 shows the train guide, which still depends on its stored flag.
            addUserTrainGuide();
        }
    }
}
