/*
 * Lets a signed-in user change their password by typing the old password and the new one twice,
 * then posting all three to GDTService. Three TextWatchers each keep one input flag, and the
 * confirm button is enabled only when all three flags are set. On click, changePassword checks
 * that the two new entries match and pass PatternUtils before it sends the request with the stored
 * authorization. A link opens GDTFPActivity with the fromChangePassword extra and a request code,
 * and a RESULT_OK coming back from it closes this screen. A body code of 200 from the change
 * request also closes it.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.customview.EditTextWithDel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.GDTChangePasswordRq;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.PatternUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GDTChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithDel et_psd, et_new_psd, et_new_psd_again;
    private Button btn_confirm;
    private TextView tv_forgot_psd;
    /**
     * Each flag is recomputed only by its own field's watcher, but every watcher enables the
     * button from all three, so one edit re-evaluates the button using the other fields' last
     * known states.
     */
    private boolean isInputOldPassword = false, isInputNewPassword = false, isInputNewPasswordAgain = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdt_change_password_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.label_change_password_nav));

        et_psd = findViewById(R.id.et_psd);
        et_new_psd = findViewById(R.id.et_new_psd);
        et_new_psd_again = findViewById(R.id.et_new_psd_again);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_forgot_psd = findViewById(R.id.tv_forgot_psd);
        tv_forgot_psd.setOnClickListener(this);

        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty.
                String oldPassword = et_psd.getText().toString().trim();
                isInputOldPassword = !TextUtils.isEmpty(oldPassword);
                btn_confirm.setEnabled(isInputOldPassword && isInputNewPassword && isInputNewPasswordAgain);
            }
        });
        et_new_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPassword = et_new_psd.getText().toString().trim();
                // Requires at least six characters after trimming: "abc12" (5) leaves the flag
                // false and "abc123" (6) sets it. Only length is checked here; format is checked
                // in changePassword.
                isInputNewPassword = !TextUtils.isEmpty(newPassword) && et_new_psd.getText().toString().trim().length() > 5;
                btn_confirm.setEnabled(isInputOldPassword && isInputNewPassword && isInputNewPasswordAgain);
            }
        });
        et_new_psd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPasswordAgain = et_new_psd_again.getText().toString().trim();
                isInputNewPasswordAgain = !TextUtils.isEmpty(newPasswordAgain) && et_new_psd_again.getText().toString().trim().length() > 5;
                btn_confirm.setEnabled(isInputOldPassword && isInputNewPassword && isInputNewPasswordAgain);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, including back.
        hideSoftInput(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forgot_psd:
                Intent intent = new Intent(this, GDTFPActivity.class);
                // This extra makes GDTFPActivity return RESULT_OK after a successful reset instead
                // of showing its own final step.
                intent.putExtra("fromChangePassword", true);
                startActivityForResult(intent, GDTFPActivity.CHANGE_PASSWORD_PAGE_REQUEST_CODE);
                break;
            case R.id.btn_confirm:
                changePassword();
                break;
        }
    }

    private void changePassword() {
        String oldPassword = et_psd.getText().toString().trim();
        String newPassword = et_new_psd.getText().toString().trim();
        String newPasswordAgain = et_new_psd_again.getText().toString().trim();
        // The match check runs before the format check, so mismatched entries report the mismatch
        // even when both are also badly formatted.
        if(!newPassword.equals(newPasswordAgain)) {
            Toast.makeText(this, getString(R.string.label_password_in_consistent_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!PatternUtils.isValidPassword(newPassword)) {
            Toast.makeText(this, getString(R.string.label_password_format_error_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the asynchronous call; both callbacks dismiss it.
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The body carries the old, new and repeated new password plus MyApp's language and client
        // id and secret, and the authorization header value comes from SharedPreferenceUtils.
        // enqueue returns at once and Retrofit delivers the callbacks on the Android main thread.
        retrofit.create(GDTService.class).changePassword(new GDTChangePasswordRq(oldPassword, newPassword, newPasswordAgain, MyApp.lang, MyApp.clientId, MyApp.clientSecret), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                // Retrofit gives a null body for a non-2xx HTTP status or an empty body, so this
                // shows a generic error.
                if (baseResponse == null) {
                    Toast.makeText(GDTChangePasswordActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // A body code of 403 is handed to AuthFailureUtils.authFail with no Toast here.
                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTChangePasswordActivity.this);
                    return;
                }
                // Any code other than 200 or 403 keeps the screen open and shows the message the
                // server returned.
                if (response.body().getCode() == 200) {
                    finish();
                } else {
                    Toast.makeText(GDTChangePasswordActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                // Network or conversion failures show the throwable's text.
                Toast.makeText(GDTChangePasswordActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // password was reset from the forgot-password page, so this page is no longer needed
        if (requestCode == GDTFPActivity.CHANGE_PASSWORD_PAGE_REQUEST_CODE) {
            finish();
        }
    }

}
