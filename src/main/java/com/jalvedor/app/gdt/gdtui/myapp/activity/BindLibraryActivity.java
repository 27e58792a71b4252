/*
 * Lists the libraries an app can be bound to and binds the one chosen. onCreate reads the current
 * library id and the app id from the Intent, then requests the list. On a 200 body code it builds
 * the adapter from the list and passes it the current library id. Confirm requires a loaded
 * adapter and a selected library different from the current one before sending the bind request; a
 * 200 reply closes the screen, after which BasicInformationActivity reloads in its onResume.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.BindLibraryListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.BindLibraryItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.BindLibraryListResultReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindLibraryRq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 绑定资源库页面
 */

public class BindLibraryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the app id extra; go2BindLibraryActivity writes it and onCreate reads it back.
     */
    public final static String APPLICATION_ID = "APPLICATION_ID";
    private String appId = "";

    private RecyclerView recycler_bind_library;
    /**
     * Private key, so only go2BindLibraryActivity sets the current library id.
     */
    private static final String LIBRARY_ID = "LIBRARY_ID";
    /**
     * Null until the list request succeeds; confirm taps are ignored until then.
     */
    private BindLibraryListAdapter adapter;
    private Button btn_confirm;

    /**
     * Library currently bound to the app, used to preselect a row and to refuse rebinding to the
     * same library.
     */
    private String libraryId = "";



    /**
     * libraryId may be empty when the caller had not yet loaded the app's record.
     */
    public static Intent go2BindLibraryActivity(Context context, String libraryId, String applicationId) {
        Intent intent = new Intent(context, BindLibraryActivity.class);
        intent.putExtra(LIBRARY_ID, libraryId);
        intent.putExtra(APPLICATION_ID, applicationId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_library);

        findViewById(R.id.iv_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.bind_library_nav));

        recycler_bind_library = findViewById(R.id.recycler_bind_library);
        recycler_bind_library.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recycler_bind_library.setNestedScrollingEnabled(false);

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        Intent intent = getIntent();
        // The extras are read before init starts the list request, so the callback sees the right
        // libraryId when it builds the adapter.
        if (intent != null) {
            libraryId = intent.getStringExtra(LIBRARY_ID);
            appId = intent.getStringExtra(APPLICATION_ID);
        }
        init();
    }




    private void init() {
        getLibraryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                //绑定到目标资源库

                if (adapter == null) {
                    return;
                }
                // A negative selectPosition means no row is chosen.
                if (adapter.selectPosition < 0)
                {
                    Toast.makeText(this, getString(R.string.no_select_library), Toast.LENGTH_SHORT).show();
                    return;
                }
                String selectLibraryId = adapter.getSelectLibraryId();
                // Picking the library that is already bound only shows a hint; no request is sent.
                if(selectLibraryId.equals(libraryId)){
                    Toast.makeText(this, getString(R.string.select_consistent_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                bindLibrary(selectLibraryId);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * The list request sends only the authorization token; no app id or language is included.
     */
    private void getLibraryList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);

        String token = SharedPreferenceUtils.getInstance(this).getAuthorization();
        Call<BaseResponse<BindLibraryListResultReqModel>> call = service.libraryListForBind(token);
        call.enqueue(new Callback<BaseResponse<BindLibraryListResultReqModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<BindLibraryListResultReqModel>> call, Response<BaseResponse<BindLibraryListResultReqModel>> response) {
                BaseResponse<BindLibraryListResultReqModel> result = response.body();
                if (result == null) {
                    Toast.makeText(BindLibraryActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.getCode() == 403)
                {
                    AuthFailureUtils.authFail(BindLibraryActivity.this);
                    return;
                }
                // Like the bind call, this tests the body code; any other code shows it.
                if(result.getCode() == 200){
                    // Each successful load builds a new adapter, replacing any earlier one along
                    // with its selection.
                    ArrayList<BindLibraryItem> list = result.getResult().getLibraryList();
                    adapter = new BindLibraryListAdapter(BindLibraryActivity.this, list);
                    adapter.setDefaultLibraryId(libraryId);
                    recycler_bind_library.setAdapter(adapter);
                }else
                    {
                        // Shows the error label followed by the numeric body code, for example the
                        // label then " 500".
                        Toast.makeText(BindLibraryActivity.this,getString(R.string.label_queue_error)+ " " + result.getCode(), Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Call<BaseResponse<BindLibraryListResultReqModel>> call, Throwable t) {
                Toast.makeText(BindLibraryActivity.this,getString(R.string.label_queue_error)+ " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Sends the app id, the chosen library id and the current language with the stored token.
     */
    private void bindLibrary(String selectLibraryId){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        GDTBindLibraryRq rq = new GDTBindLibraryRq(appId, selectLibraryId, MyApp.lang);
        Call<BaseResponse<Object>> call = service.bindLibrary(rq,
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> result = response.body();
                if (result == null) {
                    Toast.makeText(BindLibraryActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.getCode() == 403)
                {
                    AuthFailureUtils.authFail(BindLibraryActivity.this);
                    return;
                }
                if (response.body().getCode() == 200){
                    // A successful bind closes the screen without setting a result.
                    finish();
                }else
                    {
                        Toast.makeText(BindLibraryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // A network failure shows only the generic error label, without the failure
                // message the list request adds.
                Toast.makeText(BindLibraryActivity.this,getString(R.string.label_queue_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
