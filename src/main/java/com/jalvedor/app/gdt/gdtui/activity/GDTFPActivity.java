/*
 * Walks the user through a three-step password reset: enter an email, then enter the emailed code
 * and a new password twice, then a final step with a login button. currentStep (0, 1 or 2), the
 * visibility of arl_step1, arl_step2 and all_step3, and the indicator rebuilt by initCurrentStatus
 * are always changed together. onBackPressed reads currentStep to close, step back, or restart at
 * login. sendCode moves from step 0 to 1 on a 200 response, and resetPassword moves from 1 to 2.
 * When started with the fromChangePassword extra, a successful reset returns RESULT_OK to the
 * caller and closes instead.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.adapter.FoundPasswordStatusAdapter;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.GDTForgotResetPasswordRq;
import com.jalvedor.app.gdt.model.gdt.GDTSendCodeRq;
import com.jalvedor.app.gdt.model.gdt.StatusModel;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.PatternUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GDTFPActivity extends BaseActivity implements View.OnClickListener {
    /**
     * GDTChangePasswordActivity starts this screen with this code and compares it in
     * onActivityResult, so both sides depend on this one constant.
     */
    public static final int CHANGE_PASSWORD_PAGE_REQUEST_CODE = 34425;
    private RecyclerView rv_status;
    private EditText et_account, et_code, et_psd, et_psd_again;
    private Button btn_confirm, btn_reset_password, btn_login;
    private AutoRelativeLayout arl_step1, arl_step2;
    private AutoLinearLayout all_step3;
    private TextView tv_resend_hint;
    private FoundPasswordStatusAdapter adapter;
    /**
     * One list serves every step; initCurrentStatus clears and refills it each time.
     */
    private ArrayList<StatusModel> statusList = new ArrayList<>();
    /**
     * isCodeInput and both password flags together enable btn_reset_password; isAccountInput alone
     * drives btn_confirm.
     */
    private boolean isInputPassword = false, isInputPasswordAgain = false, isCodeInput = false,
            isAccountInput = false;
    /**
     * 0 is the email step, 1 the code-and-password step, 2 the done step. It must be updated
     * together with the step views, because back navigation trusts it.
     */
    private int currentStep = 0;
    private String title = "";
    /**
     * Read once in initView; stays false when the extra is absent.
     */
    private boolean isFromChangePassword = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdt_found_password_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            isFromChangePassword = intent.getBooleanExtra("fromChangePassword", false);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.label_forgot_pwd_nav));

        rv_status = findViewById(R.id.rv_status);
        et_account = findViewById(R.id.et_account);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        arl_step1 = findViewById(R.id.arl_step1);
        // Only step 1 starts visible, matching currentStep 0 and the initCurrentStatus(0) call at
        // the end of initView.
        arl_step1.setVisibility(View.VISIBLE);
        arl_step2 = findViewById(R.id.arl_step2);
        arl_step2.setVisibility(View.GONE);
        et_code = findViewById(R.id.et_code);
        et_psd = findViewById(R.id.et_psd);
        et_psd_again = findViewById(R.id.et_psd_again);
        btn_reset_password = findViewById(R.id.btn_reset_password);
        btn_reset_password.setOnClickListener(this);
        all_step3 = findViewById(R.id.all_step3);
        all_step3.setVisibility(View.GONE);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_resend_hint = findViewById(R.id.tv_resend_hint);
        tv_resend_hint.setOnClickListener(this);
        String hint = getString(R.string.label_forgot_pwd_hint);
        // The hint resource is parsed as HTML so its markup renders styled, and tapping anywhere
        // on the TextView resends the code.
        tv_resend_hint.setText(Html.fromHtml(hint));

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = et_account.getText().toString().trim();
                isAccountInput = !TextUtils.isEmpty(email);
                // Only non-emptiness is checked here; the email format is checked in sendCode on
                // click.
                btn_confirm.setEnabled(isAccountInput);
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String id_code = et_code.getText().toString().trim();
                // The code must be exactly six characters after trimming, so "12345" or "1234567"
                // keeps the reset button disabled.
                isCodeInput = !TextUtils.isEmpty(id_code) && id_code.length() == 6;
                btn_reset_password.setEnabled(isCodeInput && isInputPassword && isInputPasswordAgain);
            }
        });
        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least six characters after trimming, the same rule used for the new password
                // in GDTChangePasswordActivity.
                isInputPassword = !TextUtils.isEmpty(et_psd.getText().toString().trim()) && et_psd.getText().toString().trim().length() > 5;
                btn_reset_password.setEnabled(isCodeInput && isInputPassword && isInputPasswordAgain);
            }
        });
        et_psd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputPasswordAgain = !TextUtils.isEmpty(et_psd_again.getText().toString().trim()) && et_psd_again.getText().toString().trim().length() > 5;
                btn_reset_password.setEnabled(isCodeInput && isInputPassword && isInputPasswordAgain);
            }
        });

        // Draws the indicator for step 0 once the views are bound.
        initCurrentStatus(0);
    }

    /**
     * Builds three StatusModel entries labelled "1" to "3" and passes true only for the entry
     * matching the step. For example, step 1 marks only "2". Each call sets a new adapter and a
     * three-column GridLayoutManager, so the indicator is one row of three. The parameter shadows
     * the field, so callers store the same value in the field themselves.
     */
    private void initCurrentStatus(int currentStep) {
        statusList.clear();
        statusList.add(new StatusModel("1", getString(R.string.label_forgot_status1), currentStep == 0));
        statusList.add(new StatusModel("2", getString(R.string.label_forgot_status2), 1 == currentStep));
        statusList.add(new StatusModel("3", getString(R.string.label_forgot_status3), 2 == currentStep));
        adapter = new FoundPasswordStatusAdapter(statusList);
        rv_status.setLayoutManager(new GridLayoutManager(this, 3));
        rv_status.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow goes through onBackPressed so that it follows the same step logic
                // as the system back key.
                onBackPressed();
                break;
            case R.id.btn_confirm:
                sendCode();
                hideSoftInput(btn_confirm);
                break;
            case R.id.tv_resend_hint:
                // Resending reuses sendCode with whatever email is still in et_account. On success
                // it re-applies step 1 and rebuilds the indicator.
                sendCode();
                hideSoftInput(tv_resend_hint);
                break;
            case R.id.btn_reset_password:
                resetPassword();
                hideSoftInput(btn_reset_password);
                break;
            case R.id.btn_login:
                Intent intent = new Intent(this, GDTLoginActivity.class);
                // CLEAR_TASK with NEW_TASK replaces the whole task with the login screen, so back
                // cannot return to this flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        switch (currentStep) {
            case 0:
                finish();
                break;
            // Going back to step 0 keeps any text already typed into the code and password fields.
            case 1:
                arl_step1.setVisibility(View.VISIBLE);
                arl_step2.setVisibility(View.GONE);
                all_step3.setVisibility(View.GONE);
                currentStep = 0;
                initCurrentStatus(0);
                break;
            // From the done step, back behaves like the login button and restarts the task at
            // login.
            case 2:
                Intent intent = new Intent(this, GDTLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void sendCode() {
        String email = et_account.getText().toString().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, getString(R.string.label_email_format_error), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Sends the email and MyApp's language with the stored authorization; the response decides
        // whether step 2 opens.
        retrofit.create(GDTService.class).sendCodeCheck(new GDTSendCodeRq(email, MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(GDTFPActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTFPActivity.this);
                    return;
                }
                // On 200 the step 2 views are shown and currentStep is set before the indicator is
                // rebuilt, so back from here returns to the email step.
                if (response.body().getCode() == 200) {
                    arl_step1.setVisibility(View.GONE);
                    arl_step2.setVisibility(View.VISIBLE);
                    all_step3.setVisibility(View.GONE);
                    currentStep = 1;
                    initCurrentStatus(1);
                } else {
                    // Other codes keep step 1 visible with the server's message, so the user can
                    // correct the email and retry.
                    Toast.makeText(GDTFPActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(GDTFPActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetPassword() {
        String newPassword = et_psd.getText().toString().trim();
        String newPasswordAgain = et_psd_again.getText().toString().trim();
        // The order of checks is match, email, then format, and only the first failure is shown.
        // The email is read again from et_account, which stays filled while step 1 is hidden.
        if(!newPassword.equals(newPasswordAgain)) {
            Toast.makeText(this, getString(R.string.label_password_in_consistent_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        String email = et_account.getText().toString().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, getString(R.string.label_email_format_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!PatternUtils.isValidPassword(newPassword)) {
            Toast.makeText(this, getString(R.string.label_password_format_error_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        // The code is not checked here beyond the six-character rule that gates the reset button.
        String activeCode = et_code.getText().toString().trim();
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Sends the code, email, new password and language to fogotResetPassword with the stored
        // authorization.
        retrofit.create(GDTService.class).fogotResetPassword(new GDTForgotResetPasswordRq(activeCode, email, newPassword, MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(GDTFPActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTFPActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    // Returning RESULT_OK lets GDTChangePasswordActivity close itself too.
                    // Otherwise the done step with the login button is shown.
                    if (isFromChangePassword) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        arl_step1.setVisibility(View.GONE);
                        arl_step2.setVisibility(View.GONE);
                        all_step3.setVisibility(View.VISIBLE);
                        currentStep = 2;
                        initCurrentStatus(2);
                    }
                } else {
                    // A rejected reset, such as a wrong code, stays on step 2 with the server's
                    // message.
                    Toast.makeText(GDTFPActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                // Transport or conversion failures leave the current step unchanged and show the
                // throwable's text.
                Toast.makeText(GDTFPActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
