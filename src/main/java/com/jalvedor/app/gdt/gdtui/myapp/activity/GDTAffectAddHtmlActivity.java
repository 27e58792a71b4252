/*
 * Lets the user enter a link and uploads it as a URL effect for the application ID passed in the
 * intent, but only after the link has been previewed. Every edit clears isClckPreview and disables
 * saving. The preview button is enabled only for text that passes the link check. showWeb opens
 * the preview page and sets the flag, and onResume turns saving on from that flag when the user
 * comes back. onActivityResult keeps the page title that the preview returns, and saveEffect sends
 * it with the link.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectUrlParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUrlUploadModel;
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

public class GDTAffectAddHtmlActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private Button btn_preview;

    private Button btn_save;
    /**
     * If the intent lacks the extra, getStringExtra returns null, and that null replaces the empty
     * default.
     */
    private String appId="";
    /**
     * The same extra key is written by go2GDTAffectAddHtmlActivity and read back in onCreate.
     */
    public static final String APPLICATION_ID="APPLICATION_ID";

    /**
     * Only showWeb sets this and each text edit clears it, so Save is only enabled in onResume
     * after a preview since the last edit.
     */
    private boolean isClckPreview = false;

    /**
     * Returns the intent only; the caller decides how to start it.
     */
    public static Intent go2GDTAffectAddHtmlActivity(Context context, String appId){
        Intent i =new Intent(context,GDTAffectAddHtmlActivity.class);
        i.putExtra(APPLICATION_ID,appId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_affect_addhtml);
        Intent i =getIntent();
        if(i!=null){
            appId=i.getStringExtra(APPLICATION_ID);
        }
        init();
    }

    private void init() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.label_add_url_affect_nav));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_preview=findViewById(R.id.btn_preview);
        btn_preview.setOnClickListener(this);

        etContent = findViewById(R.id.et_htmlcontnet);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An edit invalidates any earlier preview, so the flag is cleared and Save is
                // disabled before the link is rechecked.
                String str = etContent.getText().toString().trim();
                //内容改变，必须重新核验正确后才可保存,且按钮变灰色
                isClckPreview=false;
                btn_save.setEnabled(isClckPreview);
                btn_save.setEnabled(isClckPreview);

                if (TextUtils.isEmpty(str)) {
                    btn_preview.setEnabled(false);
                } else if (!TextUtils.isEmpty(str) && Patterns.WEB_URL.matcher(str).matches() && str.startsWith("http")) {
                    btn_preview.setEnabled(true);
                } else {
                    btn_preview.setEnabled(false);
                }
                // Whatever branch ran, Save stays disabled until onResume after a preview.
                btn_save.setEnabled(false);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                // The link is checked again on save with the same rule as the watcher, and only a
                // passing link reaches saveEffect.
                String url=etContent.getText().toString().trim();
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_input_correct_link_url), Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches() && url.startsWith("http")) {
                    saveEffect(url);
                } else {
                    Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_input_correct_link_url), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_preview:
                // Preview uses the same three-part check before opening the page.
                String str=etContent.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_input_correct_link_url), Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(str) && Patterns.WEB_URL.matcher(str).matches() && str.startsWith("http")) {
                    showWeb(str);
                } else {
                    Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_input_correct_link_url), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void showWeb(String url) {

        // The link goes in the "url" extra. Request code 9011 is the one onActivityResult matches
        // to read the page title.
        Intent gdtPreviewEffectUrlWebActivity=new Intent(this, GDTPreviewEffectUrlWebActivity.class);
        gdtPreviewEffectUrlWebActivity.putExtra("url",url);
        startActivityForResult(gdtPreviewEffectUrlWebActivity,9011);
        // The preview slides up from the bottom, and this activity gets no exit animation.
        overridePendingTransition(R.anim.activity_bottom_up_anim, 0);
        // The flag is set when the preview is launched, not when it returns; onResume applies it
        // once this activity is back in front.
        isClckPreview=true;

    }

    private void saveEffect(String url) {
        loadingPopupWindow.show();
        loadingPopupWindow.setLoadingText(getString(R.string.label_affect_saving));
        // Like the other screens, this builds a new Retrofit client with a Gson converter on each
        // save.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService gdtAffectService = retrofit.create(GDTAffectService.class);
        GDTAffectUrlParam param=new GDTAffectUrlParam();
        // The title is whatever the last preview returned with RESULT_OK, or "" if none did.
        param.setTitle(webTitle);
        param.setUrl(url);
        // The body holds appId, an empty string, the title and link, the URL effect type from
        // GDTAffectMainActivity, and the stored app key and secret. Authorization is passed
        // separately.
        Call<BaseResponse> call = gdtAffectService.upLoadUrlEffect(new GDTUrlUploadModel(appId,"",param, GDTAffectMainActivity.EFFECT_TYPE_URL, SharedPreferenceUtils.getInstance(GDTAffectAddHtmlActivity.this).getAppKey(), SharedPreferenceUtils.getInstance(GDTAffectAddHtmlActivity.this).getAppSecret()), SharedPreferenceUtils.getInstance(GDTAffectAddHtmlActivity.this).getAuthorization());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The loading popup is dismissed first, so each response path clears it.
                loadingPopupWindow.dismiss();
                BaseResponse baseResponse = response.body();
                if(baseResponse==null){
                    Toast.makeText(GDTAffectAddHtmlActivity.this,getString(R.string.server_error),Toast.LENGTH_LONG).show();
                }else if(baseResponse.getCode()==403){
                    // Business code 403 goes to AuthFailureUtils rather than a toast.
                    AuthFailureUtils.authFail(GDTAffectAddHtmlActivity.this);
                }else{
                    if (response.body().getCode() == 200) {
                        Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_save_success), Toast.LENGTH_SHORT).show();
                       // On code 200 the activity finishes without setting a result, unlike
                       // CreateNewApplicationActivity.
                       finish();
                    } else {
                        Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_save_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures show the same save-failed text as a non-200 code.
                loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectAddHtmlActivity.this, getString(R.string.label_save_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Filled from the preview's result intent and read by saveEffect.
     */
    private String webTitle="";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user returns from the preview, so Save becomes enabled once a preview has
        // been opened since the last edit.
        btn_save.setEnabled(isClckPreview);
        btn_save.setEnabled(isClckPreview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read; any other result leaves the previous title in place.
        if(resultCode!=RESULT_OK)
            return;

        switch (requestCode){
            case 9011:
                // The preview page reports its title under the "webTitle" extra.
                webTitle=data.getStringExtra("webTitle");
                break;
        }
    }
}
