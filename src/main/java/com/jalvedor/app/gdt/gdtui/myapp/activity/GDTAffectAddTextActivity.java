/*
 * Lets the user type text and uploads it as a text effect for the application ID passed in the
 * intent. A text watcher enables the Add button only while the trimmed text is non-empty. onClick
 * checks the length again, and saveEffect sends the text with the stored app key, secret and
 * authorization, then closes on success.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUpLoadModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GDTAffectAddTextActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private Button btn_add;
    /**
     * If the intent lacks the extra, getStringExtra returns null, and that null replaces this
     * empty default.
     */
    private String appId = "";
    /**
     * The extra key is shared by the intent builder and onCreate, and has the same value as the
     * link screen's key.
     */
    public static final String APPLICATION_ID = "APPLICATION_ID";

    //跳转到当前页
    public static Intent go2GDTAffectAddTextActivity(Context context, String appId) {
        // Builds the intent only; the caller starts it.
        Intent i = new Intent(context, GDTAffectAddTextActivity.class);
        i.putExtra(APPLICATION_ID, appId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_affect_addtext);
        Intent i = getIntent();
        if (i != null) {
            appId = i.getStringExtra(APPLICATION_ID);
        }
        init();
    }

    private void init() {
        etContent = findViewById(R.id.et_textcontnet);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.label_add_text_affect_nav));

        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty here, so "   " keeps Add disabled.
                String str = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    btn_add.setEnabled(false);
                } else {
                    btn_add.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add:
                String content=etContent.getText().toString();
                // This check uses the untrimmed length, so "   " has length 3 and would pass. The
                // watcher above is what keeps whitespace-only text from reaching this point.
                if(content.length()>0){
                    saveEffect();
                }else {
                    Toast.makeText(GDTAffectAddTextActivity.this, getString(R.string.input_content), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void saveEffect() {
        loadingPopupWindow.show();
        loadingPopupWindow.setLoadingText(getString(R.string.label_affect_saving));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService gdtAffectService = retrofit.create(GDTAffectService.class);
        // The untrimmed field text is sent as the content, with the text effect type from
        // GDTAffectMainActivity and the stored app key and secret. Authorization is passed as its
        // own argument.
        Call<BaseResponse> call = gdtAffectService.upLoadEffect(new GDTUpLoadModel(appId,"",etContent.getText().toString(), GDTAffectMainActivity.EFFECT_TYPE_TXT, SharedPreferenceUtils.getInstance(GDTAffectAddTextActivity.this).getAppKey(), SharedPreferenceUtils.getInstance(GDTAffectAddTextActivity.this).getAppSecret()), SharedPreferenceUtils.getInstance(GDTAffectAddTextActivity.this).getAuthorization());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The loading popup is cleared before the result is examined, so no path leaves it
                // showing.
                loadingPopupWindow.dismiss();
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(GDTAffectAddTextActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }else if(baseResponse.getCode()==403){
                    // Business code 403 is handed to AuthFailureUtils instead of showing a toast.
                    AuthFailureUtils.authFail(GDTAffectAddTextActivity.this);
                } else {
                    if (response.body().getCode() == 200) {
                        Toast.makeText(GDTAffectAddTextActivity.this, getString(R.string.label_save_success), Toast.LENGTH_SHORT).show();
                        // On code 200 the screen shows a success toast and finishes without
                        // setting a result.
                        finish();
                    } else {
                        Toast.makeText(GDTAffectAddTextActivity.this, getString(R.string.label_save_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures show the same save-failed message as a non-200 code.
                loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectAddTextActivity.this, getString(R.string.label_save_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
