/*
 * Shows the signed-in user's profile, lets the first and second names be edited and saved, and
 * handles logout and the change-password screen. onCreate wires the views, sets up a confirmation
 * popup for logout, and loads the profile from the server. getUserInfo, saveUserInfo and logOut
 * handle replies the same way. A null body is a server error, and code 403 hands off to
 * AuthFailureUtils. Code 200 is success, and any other code shows the server's message. Each
 * request shows the loading popup before it is sent.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.GDTLogOutRq;
import com.jalvedor.app.gdt.model.gdt.GDTUpdateUserInfoRq;
import com.jalvedor.app.gdt.model.gdt.UserInfoModel;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView ed_user_email;
    private TextView tv_first_name;
    private TextView tv_second_name;
    private TextView tv_company;
    private TextView tv_job;
    private Button btn_save;
    /**
     * Used here as the logout confirmation: its left button only closes it, and its right button
     * closes it and starts logOut().
     */
    private DeletePop deletePop;
    private TextView tv_change_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.label_personal_info_nav));

        findViewById(R.id.tv_log_out).setOnClickListener(this);

        ed_user_email = findViewById(R.id.ed_user_email);
        tv_first_name = findViewById(R.id.tv_first_name);
        tv_second_name = findViewById(R.id.tv_second_name);
        tv_company = findViewById(R.id.tv_company);
        tv_job = findViewById(R.id.tv_job);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        tv_change_password = findViewById(R.id.tv_change_password);
        tv_change_password.setOnClickListener(this);

        deletePop = new DeletePop(getString(R.string.label_logout_confirm_title),
                getString(R.string.label_logout_confirm_cancel),
                getString(R.string.label_logout_confirm_ok), this);
        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                deletePop.dismiss();
                logOut();
            }
        });

        // The profile is fetched once per creation of this screen.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_log_out:
                deletePop.show();
                break;
            case R.id.btn_save:
                saveUserInfo();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_password:
                Intent intent = new Intent(this, GDTChangePasswordActivity.class);
                // The password screen receives its title through the "title" extra.
                intent.putExtra("title", "Change Password");
                startActivity(intent);
                break;
        }
    }

    /**
     * log out related api
     */
    private void logOut() {
        loadingPopupWindow.show();
        Retrofit retrofitCMS = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTService service = retrofitCMS.create(GDTService.class);
        Call<BaseResponse<Object>> call = service.logOut(new GDTLogOutRq(MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Dismissed before any branch, so the loading popup is closed on every reply path
                // here, including 403.
                loadingPopupWindow.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) { //server error
                    Toast.makeText(UserCenterActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    //authentication failure
                    if (baseResponse.getCode() == 403) {
                        // On 403, this method clears nothing itself and leaves the handling to
                        // AuthFailureUtils.
                        AuthFailureUtils.authFail(UserCenterActivity.this);
                        return;
                    } else {
                        // Only code 200 logs out locally: stored preferences are cleared, then the
                        // main screen starts in a fresh task. Any other code shows the server
                        // message and keeps the user on this screen.
                        if (response.body().getCode() == 200) { //success
                            //set the flag
                            SharedPreferenceUtils.getInstance(UserCenterActivity.this).clearAll();


                            // back to main page
                            Intent intent = new Intent(UserCenterActivity.this, GDTMainActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes every activity in the
                            // current task, so Back from the main screen cannot return to this
                            // profile page.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);  //clear other activity
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(UserCenterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Retrofit calls this on a network error or when the reply cannot be converted, as
                // distinct from a server error code in a readable body.
                failedDismiss(getString(R.string.label_api_error));
            }
        });
    }

    /**
     * get user info
     */
    private void getUserInfo() {
        loadingPopupWindow.show();
        Retrofit retrofitCMS = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTService service = retrofitCMS.create(GDTService.class);
        // The logout request body is reused here, carrying only the language.
        Call<BaseResponse<UserInfoModel>> call = service.getUserInfo(new GDTLogOutRq(MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<UserInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserInfoModel>> call, Response<BaseResponse<UserInfoModel>> response) {
                BaseResponse<UserInfoModel> baseResponse = response.body();
                if (baseResponse == null) { //server error
                    failedDismiss(getString(R.string.server_error));
                } else {
                    //authentication failure
                    if (baseResponse.getCode() == 403) {
                        // The 403 path dismisses the loading popup itself before handing off,
                        // because it does not go through failedDismiss like the other error
                        // branches.
                        loadingPopupWindow.dismiss();
                        AuthFailureUtils.authFail(UserCenterActivity.this);
                        return;
                    } else {
                        if (response.body().getCode() == 200) { //success
                            // Dismissed on the success path only, before the views are filled; the
                            // error branches go through failedDismiss instead.
                            loadingPopupWindow.dismiss();
                            UserInfoModel userInfoModel = response.body().getResult();
                            showUserInfo(userInfoModel);
                        } else { //server error
                            failedDismiss(response.body().getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserInfoModel>> call, Throwable t) {
                failedDismiss(getString(R.string.label_api_error));
            }
        });
    }

    /**
     * show user info
     */
    private void showUserInfo(UserInfoModel userInfoModel) {
        // A success reply without a result leaves the views as they were.
        if (userInfoModel == null) {
            return;
        }
        // The email view is filled from the profile's user_name field.
        ed_user_email.setText(userInfoModel.getUser_name());
        tv_first_name.setText(userInfoModel.getFirst_name());
        tv_second_name.setText(userInfoModel.getSecond_name());
        tv_company.setText(userInfoModel.getCompany_name());
        tv_job.setText(userInfoModel.getJob_function());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the logout confirmation if it is open; only a later press leaves the
        // screen.
        if (deletePop.getPopupWindow() != null && deletePop.getPopupWindow().isShowing()) {
            deletePop.getPopupWindow().dismiss();
        } else {
            finish();
        }
    }

    /**
     * save user info
     */
    private void saveUserInfo() {
        String firstName = tv_first_name.getText().toString().trim();
        // Names are trimmed before the check, so input made only of spaces counts as empty and
        // stops the save before any request is sent.
        if (TextUtils.isEmpty(firstName)) {
            Toast.makeText(this, getString(R.string.label_pls_input_your_first_name), Toast.LENGTH_SHORT).show();
            return;
        }
        String secondName = tv_second_name.getText().toString().trim();
        if (TextUtils.isEmpty(secondName)) {
            Toast.makeText(this, getString(R.string.label_pls_input_your_second_name), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingPopupWindow.show();
        Retrofit retrofitCMS = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTService service = retrofitCMS.create(GDTService.class);
        // Only the two names and the language are sent, so company and job shown on this screen
        // are not part of the update.
        Call<BaseResponse<Object>> call = service.updateUserInfo(new GDTUpdateUserInfoRq(firstName, secondName, MyApp.lang),
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) { //server error
                    failedDismiss(getString(R.string.server_error));
                } else {
                    //authentication failure
                    if (baseResponse.getCode() == 403) {
                        loadingPopupWindow.dismiss();
                        AuthFailureUtils.authFail(UserCenterActivity.this);
                        return;
                    } else {
                        if (response.body().getCode() == 200) { //success
                            // On success, the screen closes right after the message, so the next
                            // visit loads the saved profile from the server again.
                            successDismiss(response.body().getMsg());
                            finish();
                        } else { //server error
                            failedDismiss(response.body().getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                failedDismiss(getString(R.string.label_api_error));
            }
        });
    }
}
