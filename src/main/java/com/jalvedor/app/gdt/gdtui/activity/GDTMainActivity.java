/*
 * Shows the signed-in user's dashboard counts and routes taps to the application, library,
 * material and user-center screens. onCreate binds the views and, after a short delay, requests
 * storage and camera permissions. On each resume it either starts the first-run detector flow
 * once, or checks the stored access token. With no token it opens GDTLoginActivity and closes
 * itself. Otherwise it fetches the home page data and fills the seven count views through
 * showHomePage. The token and the first-run flag are shared with other screens through
 * SharedPreferenceUtils.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.MyApplicationListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTHomePageData;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTHomePageRq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.recognize.DetectorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * GDT主页面
 */
public class GDTMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four status views below are filled from the library_status_num map, not from separate
     * fields of the response.
     */
    private TextView tv_app_num;//应用program总数
    private TextView tv_library_num;//library总数
    private TextView tv_material_num;//素材总数
    private TextView tv_complete_num;//完成训练
    private TextView tv_training_num;//训练中
    private TextView tv_untrained_num;//未训练
    private TextView tv_processing_num;//处理中

    /**
     * detectPermission checks these by index, so index 0 must stay storage and index 1 camera; the
     * whole array is what gets requested.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_main);
        init();
        detectPermission();
    }

    /**
     * 初始化
     */
    private void init() {
        findViewById(R.id.arl_app).setOnClickListener(this);
        findViewById(R.id.arl_lib).setOnClickListener(this);
        findViewById(R.id.arl_material).setOnClickListener(this);
        findViewById(R.id.tv_user_center).setOnClickListener(this);
        tv_app_num = findViewById(R.id.tv_app_num);
        tv_library_num = findViewById(R.id.tv_library_num);
        tv_material_num = findViewById(R.id.tv_material_num);
        tv_complete_num = findViewById(R.id.tv_complete_num);
        tv_training_num = findViewById(R.id.tv_training_num);
        tv_untrained_num = findViewById(R.id.tv_untrained_num);
        tv_processing_num = findViewById(R.id.tv_processing_num);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The default branch returns, so intent is always assigned before startActivity.
        switch (view.getId()) {
            case R.id.tv_user_center:
                intent = new Intent(GDTMainActivity.this, MineMainActivity.class);
                break;
            case R.id.arl_app:
                intent = new Intent(GDTMainActivity.this, MyApplicationListActivity.class);
                 break;
            case R.id.arl_lib:
                intent = new Intent(GDTMainActivity.this, MyLibraryListActivity.class);
                break;
            case R.id.arl_material:
                intent = new Intent(GDTMainActivity.this, GDTMaterialMainActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * 验证status是否有效
     */
    private void checkStatus() {
        // The literal string "null" is the stored no-token value; GDTLoginActivity writes a real
        // token here after a successful login.
        if (SharedPreferenceUtils.getInstance(this).getAccessToken().equals("null")) {
            //未登录
            Intent intent = new Intent(GDTMainActivity.this, GDTLoginActivity.class);
            startActivity(intent);
            // finish removes the dashboard so it is not left in the back stack behind the login
            // screen.
            finish();
        } else
            //请求并展示首页数据
            getHomePageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first-run flag is cleared before the detector starts, so when the user comes back
        // here onResume takes the else branch and runs the login check.
        if (SharedPreferenceUtils.getInstance(this).getFirstEnterAPP()) {
            SharedPreferenceUtils.getInstance(GDTMainActivity.this).saveFirstEnterAPP(false);
            // Also sets the library-list guide status to true in preferences during this first-run
            // pass.
            SharedPreferenceUtils.getInstance(GDTMainActivity.this).setGuideLibraryListStatus(true);
            //请求识别
            String yoloTags[] = getResources().getStringArray(R.array.yolo_tags);
            // DetectorActivity gets the model asset path, a class count, a boxes-per-block value,
            // the labels and two display flags. numClasses is the length of yoloTags, so it always
            // matches the labels passed with it.
            Intent intent = new Intent(this, DetectorActivity.class);
            intent.putExtra("filepath", "file:///android_asset/tiny-yolo-voc-graph.pb");
            intent.putExtra("numClasses", yoloTags.length);
            intent.putExtra("numboxsperblocks", 5);
            intent.putExtra("isFirst", true);
            // 设置类别标签
            intent.putExtra("labels", yoloTags);
            // 设置动画显示
            intent.putExtra("showEffect", false);
            startActivity(intent);
        } else
            checkStatus();
    }

    /**
     * 请求首页数据
     */
    private void getHomePageData() {
        // The popup is dismissed in onResponse. onFailure instead passes the API error text to
        // failedDismiss from BaseActivity.
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://cms.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTService service = retrofit.create(GDTService.class);
        // The request carries the app language and the stored authorization value from
        // SharedPreferenceUtils.
        Call<BaseResponse<GDTHomePageData>> call = service.getHomePageData(new GDTHomePageRq(MyApp.lang),
                SharedPreferenceUtils.getInstance(GDTMainActivity.this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<GDTHomePageData>>() {
            @Override
            public void onResponse(Call<BaseResponse<GDTHomePageData>> call, Response<BaseResponse<GDTHomePageData>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<GDTHomePageData> baseResponse = response.body();
                // A null body, as Retrofit returns for any non-2xx HTTP reply, shows a server
                // error and leaves the counts as they were.
                if (baseResponse == null) {
                    Toast.makeText(GDTMainActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // A 403 in the body's own code is passed to AuthFailureUtils, and the counts are
                // not updated.
                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMainActivity.this);
                    return;
                }
                // response.body() is the same object as baseResponse, so this reads the code
                // already checked above.
                if (response.body().getCode() == 200) {
                    GDTHomePageData result = response.body().getResult();
                    //展示首页数据
                    showHomePage(result);
                } else {
                    Toast.makeText(GDTMainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<GDTHomePageData>> call, Throwable t) {
                failedDismiss(getString(R.string.label_api_error));
            }
        });
    }

    /**
     * 首页数据填充
     *
     * @param data 数据
     */
    private void showHomePage(GDTHomePageData data) {
        // A missing result leaves every count view unchanged.
        if (data == null) return;
        tv_app_num.setText(data.getApplication_num());
        tv_library_num.setText(data.getLibrary_num());
        tv_material_num.setText(data.getMaterial_num());
        ArrayMap<String, String> library_status_num = data.getLibrary_status_num();
        if (library_status_num != null && library_status_num.size() >= 0) {
            // Each status key feeds one view, and a missing key shows "0". For example,
            // {"6":"4","0":"2"} shows 4 complete, 0 training, 2 untrained and 0 processing.
            tv_complete_num.setText(library_status_num.containsKey("6") ? library_status_num.get("6") : "0");
            tv_training_num.setText(library_status_num.containsKey("3") ? library_status_num.get("3") : "0");
            tv_untrained_num.setText(library_status_num.containsKey("0") ? library_status_num.get("0") : "0");
            tv_processing_num.setText( library_status_num.containsKey("1") ? library_status_num.get("1") : "0");
        } else {
            // With no status map at all, every status count shows "0".
            tv_complete_num.setText("0");
            tv_training_num.setText("0");
            tv_untrained_num.setText("0");
            tv_processing_num.setText("0");
        }
    }

    /**
     * 动态检查权限，检查是否已经获取权限，若未获取，则申请
     */
    private void detectPermission() {
        // The check runs 300 ms after onCreate through a Handler created on the main thread, so
        // the runnable also runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If either permission is missing, both are requested together with request code
                // 321, which comes back with the user's answer in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(GDTMainActivity.this, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(GDTMainActivity.this, permissions[1]) !=
                        PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(GDTMainActivity.this, permissions, 321);
            }
        }, 300);
    }
}
