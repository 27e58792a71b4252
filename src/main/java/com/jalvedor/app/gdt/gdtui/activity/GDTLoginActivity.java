/*
 * Runs the sign-in screen. It pre-fills the last saved account and keeps the login button enabled
 * only while both fields hold non-blank text. It then posts the credentials to the CMS login
 * endpoint through Retrofit. A successful reply stores the access token and account through
 * SharedPreferenceUtils, where GDTMainActivity reads the token to decide whether the user is
 * signed in, and then replaces the whole task with the main screen. The sign-up and
 * forgot-password links each open their own activity. Replies arrive asynchronously, so every
 * callback starts by dismissing the loading popup.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.customview.EditTextWithDel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.cms.LoginParamters;
import com.jalvedor.app.gdt.model.loginregister.UserResult;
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
 * GDT登录页面
 */
public class GDTLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both input fields are the custom EditTextWithDel view, and their text drives the two input
     * flags below.
     */
    private EditTextWithDel etAccount;//输入账号
    private EditTextWithDel etPsd;//输入密码
    private Button btn_login;//登录
    private TextView tv_forgot_password;//忘记密码
    private TextView tv_sign_up;//注册

    private String TAG = "GDTLoginActivity";
    /**
     * Each watcher updates only its own flag and enables the button only when both flags are true,
     * so typing in one field alone never enables it.
     */
    private boolean isInputAccount = false;//是否输入账号
    private boolean isInputPassword = false;//是否输入密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_login);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The login screen hides the shared title bar's back arrow and sets its own title.
        findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.log_in);
        etAccount = findViewById(R.id.et_account);
        etPsd = findViewById(R.id.et_psd);
        // Sets the default typeface on the password field and masks each typed character with a
        // PasswordTransformationMethod.
        etPsd.setTypeface(Typeface.DEFAULT);
        etPsd.setTransformationMethod(new PasswordTransformationMethod());
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_forgot_password.setOnClickListener(this);
        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_sign_up.setOnClickListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty: "   " leaves isInputAccount
                // false and the button disabled.
                String account = etAccount.getText().toString().trim();
                isInputAccount = !TextUtils.isEmpty(account);
                setLoginBtnClickable(isInputAccount && isInputPassword);
            }
        });
        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Follows the same rule as the account watcher; the combined check is repeated
                // here because either field may be the last one changed.
                String password = etPsd.getText().toString().trim();
                isInputPassword = !TextUtils.isEmpty(password);
                setLoginBtnClickable(isInputAccount && isInputPassword);

            }
        });

        // The stored account is the literal string "null" when none is saved, so only a real
        // account is copied in. The watcher is attached first, so this setText also sets
        // isInputAccount.
        if (!SharedPreferenceUtils.getInstance(this).getUserAccount().equals("null"))
            etAccount.setText(SharedPreferenceUtils.getInstance(this).getUserAccount());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login){
            // Button enabling already requires non-blank text in both fields; these checks show
            // tips1 or tips2 if a click still arrives while a field is empty.
            if (etAccount.getText().toString().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.tips1), Toast.LENGTH_SHORT).show();
            } else if (etPsd.getText().toString().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.tips2), Toast.LENGTH_SHORT).show();
            } else {
                // The untrimmed text of both fields is sent as typed.
                loginRequest(etAccount.getText().toString(), etPsd.getText().toString());
            }
        }
        if (view.getId() == R.id.iv_back){
            finish();
        }
        if (view.getId() == R.id.tv_sign_up) {
            Intent intent = new Intent(GDTLoginActivity.this, GDTRegisterActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.tv_forgot_password){
            //忘记密码
            Intent intent = new Intent(GDTLoginActivity.this, GDTFPActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 登录请求
     * @param account 账户
     * @param password 密码
     */
    private void loginRequest(final String account, final String password) {
        // Disabling the button before the call stops a second tap from enqueueing a duplicate
        // login while this one is in flight.
        loadingPopupWindow.show();
        setLoginBtnClickable(false);
        // A new Retrofit instance and service are built on every login, with Gson converting the
        // request and the BaseResponse reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://cms.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTService service = retrofit.create(GDTService.class);
        // App-wide client settings from MyApp (language, client id and secret, grant type, scope)
        // are sent together with the typed credentials.
        Call<BaseResponse<UserResult>> call = service.login(new LoginParamters(MyApp.lang,
                MyApp.clientId, MyApp.clientSecret,
                MyApp.grantType,
                account, password, MyApp.scope));
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<BaseResponse<UserResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResult>> call, Response<BaseResponse<UserResult>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse baseResponse = response.body();
                // A null body, which Retrofit returns for any non-2xx HTTP reply, shows a server
                // error and re-enables the button for another try.
                if (baseResponse == null) {
                    Toast.makeText(GDTLoginActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    setLoginBtnClickable(true);
                    return;
                }
                // A 403 in the body's own code is handed to AuthFailureUtils and ends the callback
                // here.
                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTLoginActivity.this);
                    return;
                }
                Log.e(TAG, "onResponse: " + baseResponse.toString());
                if (response.body().getCode() == 200) {
                    // baseResponse is a raw BaseResponse, so getResult returns an untyped value
                    // that must be cast to UserResult.
                    UserResult result = (UserResult) baseResponse.getResult();
                    SharedPreferenceUtils.getInstance(GDTLoginActivity.this).saveAccessToken(result.getAccess_token());
                    SharedPreferenceUtils.getInstance(GDTLoginActivity.this).saveUserAccount(account);
                    // The password is not kept; this drops one that an earlier version stored.
                    SharedPreferenceUtils.getInstance(GDTLoginActivity.this).saveUserPsd("null");
                    Intent intent = new Intent(GDTLoginActivity.this, GDTMainActivity.class);
                    // These two flags clear the back stack, so Back on the main screen does not
                    // return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code shows the server's message and leaves the user on this screen
                    // with the entered values.
                    Toast.makeText(GDTLoginActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                setLoginBtnClickable(true);
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResult>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.toString());
                // The exception's own text is shown to the user, such as a timeout or unknown-host
                // message.
                Toast.makeText(GDTLoginActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                setLoginBtnClickable(true);
            }
        });
    }

    /**
     * 按钮是否可以点击
     * @param clickable 是否可以点击
     */
    private void setLoginBtnClickable(boolean clickable) {
        // This is the only guard against repeated taps; the watchers set it, and each request path
        // sets it around the call.
        btn_login.setEnabled(clickable);
    }
}
