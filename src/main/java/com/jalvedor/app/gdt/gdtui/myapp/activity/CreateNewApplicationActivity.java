/*
 * Collects a name, type, description and bundle ID for a new application and submits them in one
 * request. The type comes from a bottom popup list; picking a row stores its code and writes its
 * name into the category field. createNewApp checks the four fields in order and shows the loading
 * popup from BaseActivity. It then sends the request with Retrofit and, on code 200, returns
 * RESULT_OK and finishes. While the picker is open the window is dimmed by setBackgroundAlpha, and
 * the popup's dismiss listener restores it.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.AppTypeListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTNewAppRq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.VirtualBtnHeightUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One onClick handler serves the back icon, both buttons and the category field, all registered in
 * init.
 */
public class CreateNewApplicationActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_cancel;
    private RecyclerView recycler_app_type;
    /**
     * Built on the first showSelectPop call and reused afterwards; it stays null until then, which
     * onBackPressed checks.
     */
    private PopupWindow popupWindow;
    private Button btn_cancel, btn_create;
    private EditText ed_app_name, ed_app_category, ed_app_desc, ed_bundle_id;

    /**
     * Created together with the popup, so it is also null until the picker is first opened.
     */
    private AppTypeListAdapter appTypeListAdapter;

    //已经选择的类型code,默认没选择，传空字符串
    private String appTypeCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views.
        setContentView(R.layout.activity_create_new_app);
        init();
    }

    private void init() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.create_application));
        // Tapping the category field opens the type picker in onClick instead of acting as a plain
        // text entry.
        findViewById(R.id.ed_app_category).setOnClickListener(this);
        ed_app_category = findViewById(R.id.ed_app_category);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);

        ed_app_name = findViewById(R.id.ed_app_name);
        ed_app_desc = findViewById(R.id.ed_app_desc);
        ed_bundle_id = findViewById(R.id.ed_bundle_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_create:
                createNewApp();
                break;
            case R.id.ed_app_category:
                // The keyboard is hidden through the base class helper before the picker is shown.
                hideSoftInput(ed_app_category);
                showSelectPop();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * 创建新的应用程序
     */
    private void createNewApp() {

        // Fields are checked in a fixed order: name, category, description, bundle ID. The first
        // one that is empty after trimming shows its own tip and stops, so no request is sent. For
        // example, a name of "  " trims to "" and shows tips3.
        String appName = ed_app_name.getText().toString().trim();
        if (TextUtils.isEmpty(appName)) {
            Toast.makeText(CreateNewApplicationActivity.this, getResources().getString(R.string.tips3), Toast.LENGTH_SHORT).show();
        } else {
            String typeName = ed_app_category.getText().toString().trim();
            if (TextUtils.isEmpty(typeName)) {
                Toast.makeText(CreateNewApplicationActivity.this, getResources().getString(R.string.tips4), Toast.LENGTH_SHORT).show();
            } else {
                String desc = ed_app_desc.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    Toast.makeText(CreateNewApplicationActivity.this, getResources().getString(R.string.tips5), Toast.LENGTH_SHORT).show();
                } else {
                    String bundleId = ed_bundle_id.getText().toString().trim();
                    if (TextUtils.isEmpty(bundleId)) {
                        Toast.makeText(CreateNewApplicationActivity.this, getResources().getString(R.string.tips6), Toast.LENGTH_SHORT).show();
                    } else {
                        //网络请求创建应用
                        loadingPopupWindow.show();

                        // A new Retrofit client with a Gson converter is built on every
                        // submission.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://api.example/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        GDTService gdtService = retrofit.create(GDTService.class);

                        // The body carries the trimmed fields, appTypeCode instead of the category
                        // text, and MyApp.lang. The authorization value from shared preferences
                        // goes as a separate argument.
                        Call<BaseResponse<Object>> call = gdtService.createNewApp(new GDTNewAppRq(appName, appTypeCode, desc, bundleId, MyApp.lang), SharedPreferenceUtils.getInstance(CreateNewApplicationActivity.this).getAuthorization());
                        // enqueue runs the call asynchronously; on Android, Retrofit delivers
                        // these callbacks on the main thread, so touching views here is allowed.
                        call.enqueue(new Callback<BaseResponse<Object>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                BaseResponse<Object> baseResponse = response.body();
                                // The loading popup is dismissed before branching, so every
                                // response path clears it.
                                loadingPopupWindow.dismiss();
                                // Retrofit gives a null body for an unsuccessful HTTP status, and
                                // that case ends up here as a server error toast.
                                if (baseResponse == null) {
                                    Toast.makeText(CreateNewApplicationActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                                } else if (baseResponse.getCode() == 403) {
                                    // Business code 403 in the body is handed to AuthFailureUtils
                                    // instead of being shown as a message.
                                    AuthFailureUtils.authFail(CreateNewApplicationActivity.this);
                                } else {
                                    if (response.body().getCode() == 200) {//创建成功
                                        // The activity that started this one can read RESULT_OK
                                        // from its onActivityResult to learn that an app was
                                        // created.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        // Any code other than 200 or 403 shows the server's own
                                        // message text.
                                        Toast.makeText(CreateNewApplicationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                // Network or conversion failures dismiss the loading popup and
                                // show the throwable's text.
                                loadingPopupWindow.dismiss();
                                Toast.makeText(CreateNewApplicationActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The popup and its list are set up only when popupWindow is null; later calls just show it
     * again.
     */
    private void showSelectPop() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setClippingEnabled(false);
            // 设置PopupWindow同Activity之间输入法的优先级
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // The popup takes input-method focus when needed, and the window resizes for the
            // keyboard.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            View contentView = LayoutInflater.from(this).inflate(R.layout.gdt_create_app_pop_type, null);
            tv_cancel = contentView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            recycler_app_type = contentView.findViewById(R.id.recycler_app_type);
            //设置布局管理器
            recycler_app_type.setLayoutManager(new LinearLayoutManager(this));
            appTypeListAdapter = new AppTypeListAdapter(this);
            //触发点击事件
            appTypeListAdapter.setListener(new AppTypeListAdapter.OnAppTypeItemClickListener() {
                @Override
                public void getAppType(String appTypeCode, String appTypeName) {
                    //点击后记录类型code，并将类型名称填写到类别输入框
                    CreateNewApplicationActivity.this.appTypeCode = appTypeCode;
                    ed_app_category.setText(appTypeName);
                    // Dismissing here fires the dismiss listener below, which undoes the dimming.
                    popupWindow.dismiss();
                }
            });
            recycler_app_type.setAdapter(appTypeListAdapter);
            appTypeListAdapter.notifyDataSetChanged();
            popupWindow.setContentView(contentView);
            //允许被点击
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //添加点击popupWindow外部，window消失的功能
            popupWindow.setOutsideTouchable(true);
            // Putting the alpha reset in the dismiss listener covers every way the popup closes:
            // cancel, row pick, outside touch and back press.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }

            });
        }

        // With Gravity.BOTTOM, the y offset is measured up from the bottom edge, so the popup is
        // raised by the height that VirtualBtnHeightUtils returns.
        int vrtualBtnHeight = VirtualBtnHeightUtils.getVrtualBtnHeight(this);

        // Focusable is set before each show so the popup takes focus, which the input method mode
        // set above relies on.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, vrtualBtnHeight);
        // The activity is dimmed to half opacity while the picker is open.
        setBackgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the activity's whole window: 1f is fully opaque and 0.5f is half, as used
     * by showSelectPop and the dismiss listener.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * If the picker is open, back closes it first; a second back press then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // 处理返回键,pop 消失
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // 调用父类回退
            super.onBackPressed();
        }
    }
}
