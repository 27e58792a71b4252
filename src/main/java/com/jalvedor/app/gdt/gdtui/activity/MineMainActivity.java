/*
 * Shows the user-center screen, where each row opens another screen and the logout button opens a
 * confirmation popup. The popup's confirming button calls the logout API with the current language
 * and the stored authorization. A reply with code 200 clears every saved preference and restarts
 * at GDTMainActivity in a fresh task. Code 403 is handed to AuthFailureUtils, and any other code
 * shows the server's message. The popup is built once in onCreate and reused for each logout tap.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.GDTLogOutRq;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MineMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Built once in onCreate and shown on each logout tap. Both of its buttons dismiss it before
     * anything else runs, so it is closed before the loading popup appears.
     */
    private DeletePop deletePop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_main);

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.user_center));

        findViewById(R.id.tv_log_out).setOnClickListener(this);
        findViewById(R.id.layout_personal_info).setOnClickListener(this);
        findViewById(R.id.layout_contact_us).setOnClickListener(this);
        findViewById(R.id.layout_help).setOnClickListener(this);
        findViewById(R.id.layout_privacy).setOnClickListener(this);

        deletePop = new DeletePop(getString(R.string.label_logout_confirm_title), getString(R.string.label_logout_confirm_cancel),
                getString(R.string.label_logout_confirm_ok),this);

        // The left button only closes the popup. The right button closes it and then starts the
        // logout request.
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
    }

    /**
     * Shows the loading popup, then sends the logout request asynchronously and handles the reply
     * in the callback. A new Retrofit instance is built on every call.
     */
    private void logOut() {
        loadingPopupWindow.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTService service = retrofit.create(GDTService.class);
        Call<BaseResponse<Object>> call = service.logOut(new GDTLogOutRq(MyApp.lang),
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                // The popup is dismissed before any check, so each early return below still leaves
                // it closed.
                loadingPopupWindow.dismiss();

                // Retrofit leaves the body null for non-2xx statuses or an empty reply, and that
                // case ends in a generic server-error toast.
                BaseResponse<Object> resulModel = response.body();

                if (resulModel == null) {
                    Toast.makeText(MineMainActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // A body code of 403 goes to AuthFailureUtils, and nothing is cleared here.
                if (resulModel.getCode() == 403) {
                    AuthFailureUtils.authFail(MineMainActivity.this);
                    return;
                }

                if (response.body().getCode() == 200) {
                    // Preferences are cleared before GDTMainActivity starts, so it opens without
                    // the stored authorization. CLEAR_TASK together with NEW_TASK drops every
                    // activity in the task, so Back cannot return here.
                    SharedPreferenceUtils.getInstance(MineMainActivity.this).clearAll();
                    Intent intent = new Intent(MineMainActivity.this, GDTMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other body code shows the server's message and leaves the user logged
                    // in.
                    Toast.makeText(MineMainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                failedDismiss(getString(R.string.label_api_error));
            }
        });
    }

    /**
     * Each registered view id is routed here. Logout only opens the confirmation popup, and the
     * help and privacy rows open WebViewActivity with a url extra and a title extra.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_log_out:
                deletePop.show();
                break;
            case R.id.layout_personal_info:
                intent = new Intent(MineMainActivity.this, UserCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_contact_us:
                intent = new Intent(MineMainActivity.this, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_help:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://cms.sample.example/document/h5");
                intent.putExtra("title", getString(R.string.label_help_center));
                startActivity(intent);
                break;
            case R.id.layout_privacy:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.site.example/m/privacy");
                intent.putExtra("title", getString(R.string.lb_privacy));
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }


}
