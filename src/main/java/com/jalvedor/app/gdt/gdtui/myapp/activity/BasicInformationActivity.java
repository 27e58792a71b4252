/*
 * Shows and edits one app's basic information. On each resume it fetches the record for the app id
 * from the launching Intent, and showBaseInfo fills the fields and caches the result. Save builds
 * an update request from the field text, the cached record and the chosen type code; delete goes
 * through a confirmation popup first. The type picker popup sets both the visible type name and
 * the hidden appTypeCode that the update sends. Every request builds its own Retrofit client and
 * sends the stored authorization token: a 403 body code goes to AuthFailureUtils, 200 counts as
 * success, and any other code shows the server message.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.AppTypeListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoRequestParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoResult;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppUpdateRq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础信息页面
 */
public class BasicInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which go2BasicInfoActivity stores the app id and onCreate reads it
     * back.
     */
    public static final String APPLICATION_ID = "APPLICATION_ID";
    /**
     * Id of the app on screen, sent in every fetch, update and delete request and handed on to the
     * bind screen.
     */
    private String appId = "";

    private EditText ed_app_name;//应用名称 edittext
    /**
     * Holds only the type's display name; the code that is saved lives in appTypeCode, so the two
     * must change together.
     */
    private EditText ed_app_category;//应用类型 edittext
    private EditText ed_app_desc;//应用描述 edittext
    private TextView ed_app_id;//应用id
    private TextView ed_app_secret;//应用secret
    /**
     * Disabled in init; showBaseInfo re-enables it only when the fetched record has no bundle id.
     */
    private EditText ed_bundle_id;//Bundle ID

    private ImageView iv_edit_app_name;//应用名称
    private ImageView iv_edit_app_desc;//应用描述

    /**
     * Type picker, created lazily on the first showSelectPop call and reused on later calls.
     */
    private PopupWindow popupWindow;
    private TextView tv_cancel;
    private RecyclerView recycler_app_type;
    /**
     * Supplies the type list for the popup and maps a type code to its display name in
     * showBaseInfo; it is created in init, before any fetch can complete.
     */
    private AppTypeListAdapter appTypeListAdapter;

    /**
     * Last record from the server, set only by showBaseInfo; updateAppInfo reads its bundle id to
     * decide what to send.
     */
    private BasicInfoResult basicInfoResult = null;

    private TextView tv_app_library;
    /**
     * Library bound to the app as reported by the last fetch; cleared when each fetch starts and
     * passed to BindLibraryActivity.
     */
    private String libraryId = "";
    /**
     * Type code sent on save, taken either from the fetched record or from the popup selection.
     */
    private String appTypeCode = "";//应用类型code

    private DeletePop deletePop;
    private Button btn_delete;//删除应用button
    private Button btn_save;//保存应用button

    public static final int DELETE_APP_REQUEST = 13874;

    /**
     * Builds the Intent that opens this screen for one app id; the caller still has to start it.
     */
    public static Intent go2BasicInfoActivity(Context context, String appId) {
        Intent intent = new Intent(context, BasicInformationActivity.class);
        intent.putExtra(APPLICATION_ID, appId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, getStringExtra returns null, and that null replaces the
            // empty default.
            appId = intent.getStringExtra(APPLICATION_ID);
        }

        // init only wires up views; the data load is left to onResume, which always follows
        // onCreate.
        init();
    }

    /**
     * Finds the views, registers click listeners, and prepares the delete confirmation popup and
     * the type adapter; no request is sent from here.
     */
    private void init() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.basic_information));
        findViewById(R.id.ed_app_category).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);

        ed_app_name = findViewById(R.id.ed_app_name);
        ed_app_category = findViewById(R.id.ed_app_category);
        ed_app_desc = findViewById(R.id.ed_app_desc);

        ed_app_id = findViewById(R.id.ed_app_id);
        ed_app_secret = findViewById(R.id.ed_app_secret);

        iv_edit_app_name = findViewById(R.id.iv_edit_app_name);
        iv_edit_app_name.setOnClickListener(this);
        iv_edit_app_desc = findViewById(R.id.iv_edit_app_desc);
        iv_edit_app_desc.setOnClickListener(this);

        tv_app_library = findViewById(R.id.tv_app_library);

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        ed_bundle_id = findViewById(R.id.ed_bundle_id);
        // The bundle id starts locked and without its edit icon until showBaseInfo knows whether
        // the record already has one.
        ed_bundle_id.setEnabled(false);

        //去除右侧编辑图标
        ed_bundle_id.setCompoundDrawables(null, null, null, null);

        /*显示删除应用对话框*/
        deletePop = new DeletePop(getString(R.string.label_basic_info_delete_hint), getString(R.string.label_basic_info_delete_cancel), getString(R.string.label_basic_info_delete_delete), this);
        // The left button only closes the popup; the right button closes it and then sends the
        // delete request.
        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                deletePop.dismiss();
                deleteApp();
            }
        });

        appTypeListAdapter = new AppTypeListAdapter(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each case matches an id whose click listener is registered in
        // init.
        switch (v.getId()) {
            case R.id.btn_delete:
                //删除应用
                deletePop.show();
                break;
            case R.id.btn_save:
                //保存应用
                updateAppInfo();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ed_app_category:
                //应用类别
                hideSoftInput(ed_app_category);
                // The type field acts as a button: the keyboard is hidden before the picker opens
                // at the bottom of the window.
                showSelectPop();
                break;
            case R.id.iv_edit_app_name:
                // Makes the name field focusable, focuses it and opens the keyboard; the
                // description case below sets only focusable-in-touch-mode before doing the same.
                ed_app_name.setFocusable(true);
                ed_app_name.setFocusableInTouchMode(true);
                ed_app_name.requestFocus();
                showSoftInput(ed_app_name);
                break;
            case R.id.iv_edit_app_desc:
                ed_app_desc.setFocusableInTouchMode(true);
                ed_app_desc.requestFocus();
                showSoftInput(ed_app_desc);
                break;
            case R.id.btn_bind:
                //绑定或更换资源库
                Intent intent = BindLibraryActivity.go2BindLibraryActivity(this, libraryId, appId);
                startActivity(intent);
                break;
        }
    }

    /**
     * The popup is built only on the first call; every call shows it and dims the window to half
     * alpha. Its dismiss listener restores alpha 1, so every way of closing it (cancel, an outside
     * touch or picking a type) removes the dimming.
     */
    private void showSelectPop() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            //设置宽度
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //允许弹窗超出屏幕边界
            popupWindow.setClippingEnabled(false);
            //初始化布局
            final View view = LayoutInflater.from(this).inflate(R.layout.gdt_create_app_pop_type, null);
            //初始化布局控件
            tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            recycler_app_type = view.findViewById(R.id.recycler_app_type);
            recycler_app_type.setLayoutManager(new LinearLayoutManager(this));
            AppTypeListAdapter.OnAppTypeItemClickListener listener = new AppTypeListAdapter.OnAppTypeItemClickListener() {
                @Override
                public void getAppType(String code, String name) {
                    // A picked type stores its code for saving and its name for display, then
                    // closes the popup, which also undims the window.
                    appTypeCode = code;
                    ed_app_category.setText(name);
                    popupWindow.dismiss();
                }
            };
            appTypeListAdapter.setListener(listener);
            recycler_app_type.setAdapter(appTypeListAdapter);
            appTypeListAdapter.notifyDataSetChanged();

            //设置弹窗内容布局
            popupWindow.setContentView(view);
            //弹出窗体显示时的高度
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside-touchable so that a touch outside
            // the popup closes it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
        //设置popupWindow是否获取焦点
        popupWindow.setFocusable(true);
        //设置位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //设置背景透明度
        setBackgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque); it is
     * called with 0.5 behind the type popup and with 1 to restore the window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //********************************
    //获取应用基础信息
    //********************************
    private void getBasicInfo() {
        // Cleared first, so a stale library id is not passed to the bind screen while this request
        // is pending or after it fails.
        libraryId = "";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTService service = retrofit.create(GDTService.class);


        // The request carries the app id, the app key and secret kept in shared preferences, and
        // the current language.
        BasicInfoRequestParam param = new BasicInfoRequestParam(appId,
                SharedPreferenceUtils.getInstance(this).getAppKey(),
                SharedPreferenceUtils.getInstance(this).getAppSecret(), MyApp.lang);
        String token = SharedPreferenceUtils.getInstance(this).getAuthorization();
        Call<BaseResponse<BasicInfoResult>> call = service.getApplicationBasicInfo(param, token);

        // On Android, Retrofit runs enqueue callbacks on the main thread, so they can update views
        // directly.
        call.enqueue(new Callback<BaseResponse<BasicInfoResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<BasicInfoResult>> call, Response<BaseResponse<BasicInfoResult>> response) {
                BaseResponse<BasicInfoResult> result = response.body();
                if (result == null) {
                    Toast.makeText(BasicInformationActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.getCode() == 403) {
                    AuthFailureUtils.authFail(BasicInformationActivity.this);
                    return;
                }

                // For example, body code 200 fills the form, while code 500 leaves the fields as
                // they are and shows the server's message.
                if (response.body().getCode() == 200) {
                    showBaseInfo(result.getResult());
                } else {
                    Toast.makeText(BasicInformationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<BasicInfoResult>> call, Throwable t) {
                Toast.makeText(BasicInformationActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null result returns early and leaves the fields and the cached record unchanged.
     */
    private void showBaseInfo(BasicInfoResult basicInfoResult) {
        if (basicInfoResult == null) {
            return;
        }
        this.basicInfoResult = basicInfoResult;
        libraryId = basicInfoResult.getLibrary_id();
        ed_app_name.setText(this.basicInfoResult.getName());
        if (!TextUtils.isEmpty(this.basicInfoResult.getName())){
            ed_app_name.setSelection(this.basicInfoResult.getName().length());// 将光标移至文字末尾
        }

        appTypeCode = this.basicInfoResult.getApp_type();
        // The stored type code is turned into its label through the adapter; the code itself is
        // kept for the next save.
        ed_app_category.setText(appTypeListAdapter.getAppTypeNameByCode(appTypeCode));
        ed_app_desc.setText(this.basicInfoResult.getDescription());
        if (!TextUtils.isEmpty(this.basicInfoResult.getDescription())){
            ed_app_desc.setSelection(this.basicInfoResult.getDescription().length());// 将光标移至文字末尾
        }
        ed_app_id.setText(this.basicInfoResult.getApp_key());
        ed_app_secret.setText(this.basicInfoResult.getApp_secret());
        // Falls back to a prompt to choose a library when the record has no library name.
        tv_app_library.setText(TextUtils.isEmpty(this.basicInfoResult.getLibrary_name()) ? getString(R.string.label_pls_select_a_library) : this.basicInfoResult.getLibrary_name());
        // 这一步必须要做，否则不会显示。
        Drawable drawable = getResources().getDrawable(R.drawable.btn_edit);
        // setCompoundDrawables draws a drawable using the bounds already set on it, so the
        // drawable's own minimum size is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (!TextUtils.isEmpty(this.basicInfoResult.getBundle_id()))
        {//不为空，说明不可编辑
            ed_bundle_id.setText(this.basicInfoResult.getBundle_id());
            ed_bundle_id.setEnabled(false);
            ed_bundle_id.setCompoundDrawables(null, null, null, null);
        }else
            {//为空，说明可以编辑
                ed_bundle_id.setEnabled(true);
                ed_bundle_id.setCompoundDrawables(null, null, drawable, null);
            }
    }

    @Override
    protected void onResume() {
        // The fetch runs on every resume, so returning from the bind screen or from anywhere else
        // reloads the record.
        super.onResume();
        getBasicInfo();
    }

    //保存应用
    private void updateAppInfo() {
        //应用名称
        String appName = ed_app_name.getText().toString().trim();
        if (TextUtils.isEmpty(appName)) {
            Toast.makeText(this, getResources().getString(R.string.tips3), Toast.LENGTH_SHORT).show();
            return;
        }
        //        ***********************************
        //                应用类别
        //        ***********************************
        String appType = ed_app_category.getText().toString().trim();
        if (TextUtils.isEmpty(appType)) {
            Toast.makeText(this, getResources().getString(R.string.tips4), Toast.LENGTH_SHORT).show();
            return;
        }
        //        ***********************************
        //                应用描述
        //        ***********************************
        String appDesc = ed_app_desc.getText().toString().trim();
        if (TextUtils.isEmpty(appDesc)) {
            Toast.makeText(this, getResources().getString(R.string.tips5), Toast.LENGTH_SHORT).show();
            return;
        }
        //Bundle ID
        String bundleId = ed_bundle_id.getText().toString().trim();
        if (TextUtils.isEmpty(bundleId)){
            Toast.makeText(this, getResources().getString(R.string.tips6), Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading popup is shown only after validation passes; both callbacks dismiss it.
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //如果基础信息中本身就存在bundle id，则bundle id不可编辑
        if (!TextUtils.isEmpty(basicInfoResult.getBundle_id())){
            bundleId = "";//bundleId传空
        }
        GDTService gdtService = retrofit.create(GDTService.class);
        Call<BaseResponse<Object>> call = gdtService.updateApp(new GDTAppUpdateRq(appId,
                appName,
                appTypeCode,
                appDesc,
                bundleId,
                MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization());

        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> result = response.body();
                // Dismissed before any branch, so the loading popup closes on every response,
                // whatever its body.
                loadingPopupWindow.dismiss();
                if (result == null) {
                    Toast.makeText(BasicInformationActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.getCode() == 403) {
                    AuthFailureUtils.authFail(BasicInformationActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    // A successful save closes the screen without setting a result.
                    finish();
                } else {
                    Toast.makeText(BasicInformationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(BasicInformationActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //删除应用
    private void deleteApp() {
        // Reached only from the confirmation popup's right button; the request carries just the
        // app id and the language.
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GDTService service = retrofit.create(GDTService.class);
        Call<BaseResponse<Object>> call = service.deleteApp(new GDTAppDeleteRq(appId, MyApp.lang),
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> result = response.body();
                loadingPopupWindow.dismiss();
                if (result == null) {
                    Toast.makeText(BasicInformationActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.getCode() == 403) {
                    AuthFailureUtils.authFail(BasicInformationActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    // RESULT_OK tells a caller that started this screen for a result that the app
                    // was deleted.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(BasicInformationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(BasicInformationActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
