/*
 * Shows one application's details and lets the user run or apply its default model. On create, on
 * each resume and after a successful default-model change, init fetches the app's basic info. That
 * result fills the header and counts, then triggers a fetch of the app's library model list, which
 * fills the short model list and sets libraryId, defaultModelId and modelListTitleName. The click
 * handlers read these fields. The recognize and confirm buttons chain four steps: a model-info
 * request, a local file check with a download if needed, a session-id request, and then
 * DetectorActivity. Every request sends the stored authorization, and a 403 code hands off to
 * AuthFailureUtils.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.LibraryModelListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoRequestParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoResult;
import com.jalvedor.app.gdt.gdtui.myapp.model.ChangeDefaultModelRqParameter;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTModelListRqParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryModelItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelInfoReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelListResultRepModel;
import com.jalvedor.app.gdt.model.GetSessionReqModel;
import com.jalvedor.app.gdt.model.SessionReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.downloadutils.DownloadListener;
import com.jalvedor.app.gdt.utils.downloadutils.DownloadUtil;
import com.jalvedor.recognize.DetectorActivity;
import com.jalvedor.recognize.model.HiResult;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnClickListener itself, so every view registered with `this` in onCreate is routed
 * through the single switch in onClick.
 */
public class ApplicationDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "ApplicationDetailActivity";
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String APP_NAME_TITLE = "APP_NAME_TITLE";

    private RecyclerViewWithEmpty recycler_library;
    private AutoLinearLayout all_recognize;
    /**
     * Stays null, not "", when the launching intent lacks the extra, because getStringExtra
     * returns null for a missing key.
     */
    private String appId = "";//通过上一个页面传递过来
    private String appName = "";//通过上一个页面传递过来
    private TextView tv_library_name, tv_model_num, tv_effect_num, tv_effect_video_num, tv_effect_image_num, tv_effect_url_num,
            tv_effect_txt_num;
    private TextView tv_recognize, tv_model_list_more, tv_confirm;
    private View view;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Kept from the last basic-info response so that showModelList can read the default model id
     * and library name after the second request returns.
     */
    private BasicInfoResult basicInfoResult = null;
    private AutoLinearLayout all_confirm;
    private LibraryModelListAdapter adapter;
    /**
     * Stays empty until a non-empty model list has been shown; the "more" click does nothing while
     * it is empty.
     */
    private String modelListTitleName = "";
    private String libraryId = "";
    /**
     * Filled from basicInfoResult in showModelList and passed to modelInfoRequest by both action
     * buttons, so it is "" before the first list load.
     */
    private String defaultModelId = "";
    private AutoRelativeLayout art_library_info;
    private DeletePop deletePop;
    private ScrollView scroll_root;
    /**
     * Holds only the status "6" models of the latest list response; it is cleared before each
     * refill, so repeated loads do not stack entries.
     */
    private ArrayList<LibraryModelItem> modelList = new ArrayList<>();

    /**
     * 启动应用详情页面
     *
     * @param context
     * @param applicationId
     * @param appNameTitle
     * @return
     */
    public static Intent go2ApplicationDetailActivity(Context context, String applicationId, String appNameTitle) {
        // Pairs with onCreate, which reads the same two keys back; a screen started without them
        // keeps null id and title.
        Intent intent = new Intent(context, ApplicationDetailActivity.class);
        intent.putExtra(APPLICATION_ID, applicationId);
        intent.putExtra(APP_NAME_TITLE, appNameTitle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: every view must be found before init runs, because init touches
        // tv_recognize, all_recognize, all_confirm and scroll_root.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_detail);
        view = findViewById(R.id.view);

        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        //设置刷新时动画的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);

        // Pull-to-refresh first grays both action buttons, then reloads; the buttons become active
        // again only if the reloaded list contains the default model.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                changeRecognizeBtnStatus(false);
                getBasicInfo();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.art_base_info).setOnClickListener(this);
        findViewById(R.id.art_effect_info).setOnClickListener(this);
        scroll_root = findViewById(R.id.scroll_root);

        art_library_info = findViewById(R.id.art_library_info);//点击更多
        art_library_info.setOnClickListener(this);

        recycler_library = findViewById(R.id.recycler_library);
        recycler_library.setEmptyView(findViewById(R.id.view_empty));
        recycler_library.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside scroll_root, so turning off its own nested scrolling lets the outer
        // ScrollView move the whole page as one.
        recycler_library.setNestedScrollingEnabled(false);

        all_recognize = findViewById(R.id.all_recognize);//识别
        all_recognize.setOnClickListener(this);

        tv_library_name = findViewById(R.id.tv_library_name);
        tv_model_num = findViewById(R.id.tv_model_num);

        tv_effect_num = findViewById(R.id.tv_effect_num);
        tv_effect_video_num = findViewById(R.id.tv_effect_video_num);
        tv_effect_image_num = findViewById(R.id.tv_effect_image_num);
        tv_effect_url_num = findViewById(R.id.tv_effect_url_num);
        tv_effect_txt_num = findViewById(R.id.tv_effect_txt_num);
        tv_recognize = findViewById(R.id.tv_recognize);

        tv_model_list_more = findViewById(R.id.tv_model_list_more);
        tv_confirm = findViewById(R.id.tv_confirm);

        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra(APPLICATION_ID);
            appName = intent.getStringExtra(APP_NAME_TITLE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(appName);

        all_confirm = findViewById(R.id.all_confirm);
        all_confirm.setOnClickListener(this);
        // Needs appId to be set first, since getBasicInfo sends it in the request.
        init();
    }

    /**
     * Builds a fresh confirmation dialog each time, disables the action buttons and starts the
     * basic-info → model-list chain. It is called from onCreate, onResume and after a successful
     * default-model change, so it runs again on every return to the screen.
     */
    private void init() {
        deletePop = new DeletePop(getString(R.string.label_change_model_confirm), getString(R.string.label_change_model_cancel)
                , getString(R.string.label_change_model_ok), this);
        changeRecognizeBtnStatus(false);
        getBasicInfo();
        scroll_root.smoothScrollTo(10, 10);
    }

    @Override
    public void onClick(View v) {
        // Returns before the switch when appId is null or empty, so no view on this screen
        // responds then, the back arrow included.
        if (TextUtils.isEmpty(appId))
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.art_base_info://基本信息
                Intent go2BasicInfoActivity = BasicInformationActivity.go2BasicInfoActivity(this, appId);
                // The request code must match the check in onActivityResult, where an OK result from that
                // screen closes this one.
                startActivityForResult(go2BasicInfoActivity, BasicInformationActivity.DELETE_APP_REQUEST);
                break;
            case R.id.art_effect_info:
                Intent intent = GDTAffectMainActivity.go2GDTAffectMainActivity(this, appId);
                startActivity(intent);
                break;
            case R.id.art_library_info:
                // "More" opens the full list only after a list load has set both the title and the
                // library id; showModelList also disables this row when there are three or fewer
                // models.
                if (TextUtils.isEmpty(modelListTitleName)) {
                    return;
                }
                if (TextUtils.isEmpty(libraryId)) {
                    return;
                }
                //通过libraryId
                Intent go2AllLibraryListActivity = AllLibraryListActivity.go2AllLibraryListActivity(this, appId, modelListTitleName, libraryId,defaultModelId);
                startActivity(go2AllLibraryListActivity);
                break;
            case R.id.all_recognize:
                //识别，需要检查模型是否存在，没有则需要下载，下载成功之后进入到识别页面，失败则提示。
                modelInfoRequest(defaultModelId, true);
                break;
            case R.id.all_confirm:
                // Confirm runs the same model-info chain as recognize; the only difference is
                // isGoRecognize=false, which reaches DetectorActivity as the showEffect extra.
                modelInfoRequest(defaultModelId, false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求模型详情
     *
     * @param modelId
     * @param isGoRecognize
     */
    private void modelInfoRequest(String modelId, final boolean isGoRecognize) {
        // Each request builds its own Retrofit instance with a Gson converter; no client is shared
        // between the methods of this screen.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ModelInfoReqModel reqModel = new ModelInfoReqModel(modelId, MyApp.lang);
        retrofit.create(GDTService.class)
                .modelInfo(reqModel, SharedPreferenceUtils.getInstance(this).getAuthorization())
                .enqueue(new Callback<HiResult>() {
                    @Override
                    public void onResponse(Call<HiResult> call, Response<HiResult> response) {
                        Toast toast;
                        // The response branches below are the same in every request here: a null
                        // body shows a long server-error toast, code 403 defers to
                        // AuthFailureUtils with no toast, 200 continues the flow, and any other
                        // code shows the server's message.
                        HiResult hiResult = response.body();
                        if (hiResult == null) {
                            toast = Toast.makeText(ApplicationDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG);
                        } else if (hiResult.getCode()==403){
                            AuthFailureUtils.authFail(ApplicationDetailActivity.this);
                            return;
                        } else if (response.body().getCode() == 200) {
                            // Any exception while reading the result goes to the catch below, for
                            // example a null result or status, which makes the log line throw. It
                            // becomes a short model-info-error toast rather than a crash.
                            try {
                                HiResult modelInfoResult = response.body();
                                if (modelInfoResult != null) {
                                    if (modelInfoResult.getCode() == 200) {
                                        Log.e(TAG, "onResponse: " + modelInfoResult.getResult().getStatus().equals("6"));
                                        //需要去验证 本地是否已经存在模型
                                        checkModelFile(modelInfoResult, isGoRecognize);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "modelInfoRequest: " + e.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ApplicationDetailActivity.this, getString(R.string.label_get_model_info_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            return;
                        } else {
                            toast = Toast.makeText(ApplicationDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }

                    @Override
                    public void onFailure(Call<HiResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.toString());
                        Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                        Toast.makeText(ApplicationDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查本地模型文件是否存在
     *
     * @param modelInfoResult
     * @param isGoRecognize
     */
    private void checkModelFile(HiResult modelInfoResult, boolean isGoRecognize) {
        // Only a model with status "6" continues toward recognition; any other status stops with
        // the tips8 toast and no download.
        if (modelInfoResult.getResult().getStatus().equals("6")) {
            // The local file name is the last path segment of the model URL. For a pb_url ending
            // in "/models/abc.pb" the code checks BASE_MODEL_PATH + "abc.pb", the same path that
            // goToRecognize later passes on.
            String[] split = modelInfoResult.getResult().getPb_url().split("/");
            String fileName = split[split.length - 1];
            String filepath = Constants.BASE_MODEL_PATH + fileName;//检查是否存在
            File file = new File(filepath);
            if (file.exists()) {
                // If the file already exists it is reused without any size or version check;
                // otherwise a download runs first, and its success leads to the same getSessionId
                // call.
                getSessionId(modelInfoResult, isGoRecognize);
            } else {
                //下载模型
                downloanModel(modelInfoResult, isGoRecognize);
            }
        } else {
            Toast.makeText(ApplicationDetailActivity.this,
                    getResources().getString(R.string.tips8), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取sessionId
     *
     * @param modelInfoResult
     * @param isGoRecognize
     */
    private void getSessionId(final HiResult modelInfoResult, final boolean isGoRecognize) {
        // Sends appId and the libraryId set by the last list load, so libraryId is "" if
        // recognition starts before any list has loaded.
        GetSessionReqModel getSessionReqModel = new GetSessionReqModel("123456", appId, libraryId);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(GDTService.class)
                .getSessionId(getSessionReqModel, SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<SessionReqModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<SessionReqModel>> call, Response<BaseResponse<SessionReqModel>> response) {
                // Only a 403 stops the flow. Every other outcome, including a null body, another
                // code or a network failure, still opens the recognizer, with a null sessionId
                // unless the code is 200.
                if (response.body() != null && response.body().getCode()==403){
                    AuthFailureUtils.authFail(ApplicationDetailActivity.this);
                    return;
                }
                String sessionId = null;
                if (response.body() != null && response.body().getCode() == 200) {
                    sessionId = response.body().getResult().getSession_id();
                    goToRecognize(modelInfoResult, sessionId, isGoRecognize);
                } else {
                    //获取sessionId不成功，不管他，直接进入
                    goToRecognize(modelInfoResult, null, isGoRecognize);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SessionReqModel>> call, Throwable t) {
                Log.e(TAG, "getSessionId onFailure: " + t.toString());
                 //获取sessionId不成功，不管他，直接进入
                goToRecognize(modelInfoResult, null, isGoRecognize);
            }
        });
    }

    private void goToRecognize(HiResult modelInfoResult, String sessionId, boolean isGoRecognize) {
        // Uses the same last-segment rule as checkModelFile, so the path handed to the detector
        // matches the file that was checked or downloaded.
        String[] split = modelInfoResult.getResult().getPb_url().split("/");
        String fileName = split[split.length - 1];

        Intent intent = new Intent(this, DetectorActivity.class);
        intent.putExtra("filepath", Constants.BASE_MODEL_PATH + fileName);//模型文件路径,读取那个filepath
        // The class count equals the size of the label list, and the labels are copied in order
        // into a String array for the extra below. For three labels, numClasses is 3 and
        // labels[0..2] hold them.
        intent.putExtra("numClasses", modelInfoResult.getResult().getLabels().size());//模型分类的个数
        intent.putExtra("numboxsperblocks", 5);//模型的参数，目前这个是写死的
        intent.putExtra("sessionId", sessionId);
        // The detector receives the stored authorization directly as an extra, along with the
        // session id, which may be null.
        intent.putExtra("Authorization", SharedPreferenceUtils.getInstance(this).getAuthorization());

        String[] labels = new String[modelInfoResult.getResult().getLabels().size()];
        for (int i = 0; i < modelInfoResult.getResult().getLabels().size(); i++) {
            labels[i] = modelInfoResult.getResult().getLabels().get(i);
        }
        intent.putExtra("labels", labels);//标签
        // Putting the whole result object as an extra requires its type to be Parcelable or
        // Serializable for this putExtra overload to compile.
        intent.putExtra("labelInfosBeans",modelInfoResult.getResult());//所有的类型数据
        intent.putExtra("showEffect", isGoRecognize);//是否显示效果页面，如果是点击了识别按钮，那么传递true，否则是false（点击的“确定”应用按钮 ）
        startActivity(intent);
    }

    /**
     * 开始下载模型
     *
     * @param modelInfoResult
     * @param isGoRecognize
     */
    public void downloanModel(final HiResult modelInfoResult, final boolean isGoRecognize) {
        // The listener's callbacks post all their UI work through runOnUiThread, so DownloadUtil
        // may call them from any thread. loadingPopupWindow is inherited from BaseActivity.
        DownloadUtil downloadUtil = new DownloadUtil();
        final String pb_url = modelInfoResult.getResult().getPb_url();
        downloadUtil.downloadFile(pb_url, new DownloadListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopupWindow.setLoadingText(getString(R.string.label_down_loading));
                        loadingPopupWindow.show();
                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                Log.e(TAG, "onProgress: " + currentLength);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // currentLength is shown as a percentage next to the label, for example
                        // label + "42%".
                        loadingPopupWindow.setLoadingText(getString(R.string.label_down_load_percent) + currentLength + "%");
                    }
                });
            }

            @Override
            public void onFinish(String _url, String destinationDir, final String fileName) {
                Log.e(TAG, "onFinish: " + fileName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The chain continues to getSessionId only while the inherited popup is
                        // non-null; if it is null, the download finishes without a toast and
                        // without opening the recognizer.
                        if (loadingPopupWindow != null) {
                            loadingPopupWindow.dismiss();
                            Toast.makeText(ApplicationDetailActivity.this, getString(R.string.label_down_load_success), Toast.LENGTH_SHORT).show();
                            getSessionId(modelInfoResult, isGoRecognize);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopupWindow != null) {
                            loadingPopupWindow.dismiss();
                            Toast.makeText(ApplicationDetailActivity.this, getString(R.string.label_down_load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the chosen model id with appId, the stored app key and secret and MyApp.lang. On code
     * 200 it calls init, which grays the buttons and reloads everything, so the new default
     * appears first and the buttons are re-enabled.
     */
    private void changeDefaultModel(String modelId) {
        ChangeDefaultModelRqParameter modelRqParameter = new ChangeDefaultModelRqParameter(modelId, appId,
                SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret(), MyApp.lang);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(GDTService.class)
                .changeDefaultModel(modelRqParameter, SharedPreferenceUtils.getInstance(this).getAuthorization())
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        Toast toast;
                        BaseResponse<Object> body = response.body();
                        if (body == null) {
                            toast = Toast.makeText(ApplicationDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG);
                        } else if (body.getCode()==403){
                            AuthFailureUtils.authFail(ApplicationDetailActivity.this);
                            return;
                        } else if (response.body().getCode() == 200) {
                            init();
                            return;
                        } else {
                            toast = Toast.makeText(ApplicationDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        // A network failure shows the raw Throwable text, and the screen keeps its
                        // current default.
                        Toast.makeText(ApplicationDetailActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Turns on both the swipe spinner and the inherited loading popup. Both callbacks turn them
     * off, so every path out of the request clears the indicators.
     */
    private void getBasicInfo() {
        swipeRefreshLayout.setRefreshing(true);//刷新动画开始
        loadingPopupWindow.show();
        BasicInfoRequestParam param = new BasicInfoRequestParam(appId,
                SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret(), MyApp.lang);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(GDTService.class)
                .getApplicationBasicInfo(param, SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<BasicInfoResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<BasicInfoResult>> call, Response<BaseResponse<BasicInfoResult>> response) {
                swipeRefreshLayout.setRefreshing(false);
                loadingPopupWindow.dismiss();
                Toast toast;
                BaseResponse<BasicInfoResult> body = response.body();
                if (body == null) {
                    toast = Toast.makeText(ApplicationDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG);
                } else if (body.getCode()==403){
                    AuthFailureUtils.authFail(ApplicationDetailActivity.this);
                    return;
                }else if (response.body().getCode() == 200) {
                    // On 200 the result goes on to getModelListInfo, which returns early if it is
                    // null and leaves the views as they were.
                    BasicInfoResult details = body.getResult();
                    getModelListInfo(details);
                    return;
                } else {
                    toast = Toast.makeText(ApplicationDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onFailure(Call<BaseResponse<BasicInfoResult>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                loadingPopupWindow.dismiss();
                Log.e(TAG, "getBasicInfo onFailure: " + t.toString());
                Toast.makeText(ApplicationDetailActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getModelListInfo(final BasicInfoResult details) {
        if (details == null) {
            return;
        }
        // Stored before the second request so that showModelList can read the default model id and
        // library name when the list arrives.
        this.basicInfoResult = details;
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(details.getName());

        // A total of exactly "0" is shown as "-"; any other string is shown as received.
        tv_effect_num.setText(details.getEffect_num_total().equals("0") ? "-" : details.getEffect_num_total());//效果集成总的
        //各类型的效果集成数量
        ArrayMap effect_num_by_type = details.getEffect_num_by_type();
        if (effect_num_by_type != null) {
            if (effect_num_by_type.containsKey("1")) {//视频类型
                tv_effect_video_num.setText(effect_num_by_type.get("1") + "");
            }
            if (effect_num_by_type.containsKey("2")) {
                tv_effect_image_num.setText(effect_num_by_type.get("2") + "");
            }
            if (effect_num_by_type.containsKey("4")) {
                tv_effect_url_num.setText(effect_num_by_type.get("4") + "");
            }
            if (effect_num_by_type.containsKey("3")) {
                tv_effect_txt_num.setText(effect_num_by_type.get("3") + "");
            }
        } else {
            tv_effect_video_num.setText("0");
            tv_effect_image_num.setText("0");
            tv_effect_url_num.setText("0");
            tv_effect_txt_num.setText("0");
        }

        if (TextUtils.isEmpty(details.getLibrary_name())) {
            // With no library name, the header reads "- " followed by the model-list label.
            tv_library_name.setText("- " + getString(R.string.label_model_list));
        } else {
            tv_library_name.setText(details.getLibrary_name() + " " + getString(R.string.label_model_list));
        }

        libraryId = this.basicInfoResult.getLibrary_id();

        //调用模型库列表，实现
        GDTModelListRqParam param = new GDTModelListRqParam(details.getLibrary_id(), SharedPreferenceUtils.getInstance(this).getAppKey(),
                SharedPreferenceUtils.getInstance(this).getAppSecret(), MyApp.lang, 1, 50);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(GDTService.class)
                .getModelList(param, SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<ModelListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ModelListResultRepModel>> call, Response<BaseResponse<ModelListResultRepModel>> response) {
                // Dismisses the popup again because this second request finishes after
                // getBasicInfo has already hidden it once.
                loadingPopupWindow.dismiss();
                Toast toast;
                BaseResponse<ModelListResultRepModel> body = response.body();
                if (body == null) {
                    toast = Toast.makeText(ApplicationDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG);
                }  else if (body.getCode()==403){
                    AuthFailureUtils.authFail(ApplicationDetailActivity.this);
                    return;
                }else if (response.body().getCode() == 200) {
                    ArrayList<LibraryModelItem> mlModelList = body.getResult().getMlModelList();
                    modelList.clear();
                    // Only models with status "6" are kept, the same status checkModelFile
                    // requires, so every row shown here passes that check.
                    for (LibraryModelItem libraryModelItem : mlModelList) {
                        if (libraryModelItem.getStatus().equals("6")) {//只显示模型列表中状态为6的
                            modelList.add(libraryModelItem);
                        }
                    }
                    showModelList(modelList);
                    return;
                } else {
                    toast = Toast.makeText(ApplicationDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onFailure(Call<BaseResponse<ModelListResultRepModel>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(ApplicationDetailActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showModelList(ArrayList<LibraryModelItem> _modelList) {
        // The list section stays hidden, and the count, adapter and title stay as they were, when
        // the filtered list is null or empty.
        view.setVisibility(View.GONE);//默认隐藏
        if (_modelList == null)
            return;
        if (_modelList.size() <= 0) {
            return;
        }
        view.setVisibility(View.VISIBLE);//有数据时显示
        // With three or fewer models every one fits in the short list, so "more" is hidden and its
        // row disabled. With 4 or more, the row opens AllLibraryListActivity.
        if (_modelList.size() <= 3) {//当大于3个的时候展示查看更多
            tv_model_list_more.setVisibility(View.GONE);
            art_library_info.setEnabled(false);
        } else {
            tv_model_list_more.setVisibility(View.VISIBLE);
            art_library_info.setEnabled(true);
        }
        tv_model_num.setText(_modelList.size() + "");

        ArrayList<LibraryModelItem> tmpList;
        tmpList = new ArrayList<>();
        defaultModelId = basicInfoResult.getDefault_model_id();
        // The title passed to the full list is library name + label + count, for example "Lib
        // <label> 5" for five models.
        modelListTitleName = basicInfoResult.getLibrary_name() + " " + getString(R.string.label_model_list) + " " + _modelList.size();
        if (!TextUtils.isEmpty(defaultModelId)) {
            //默认模型放置第一个
            for (int i = 0; i < _modelList.size(); i++) {
                LibraryModelItem modelItem = _modelList.get(i);
                if (!defaultModelId.equals(modelItem.getId())) {
                    continue;
                }
                modelItem.setApply(true);
                tmpList.add(modelItem);
                if ("6".equals(modelItem.getStatus())) {
                    changeRecognizeBtnStatus(true);//当状态是6的时候是激活的
                } else {
                    changeRecognizeBtnStatus(false);//状态不是6的时候变灰
                }
                break;
            }
            //然后补充其他模型，最多3个
            for (int i = 0; i < _modelList.size(); i++) {
                LibraryModelItem modelItem = _modelList.get(i);
                if (!defaultModelId.equals(modelItem.getId())) {
                    tmpList.add(modelItem);
                }
                if (tmpList.size() == 3) {
                    break;
                }
            }
        } else {
            //当默认模型不存在的情况下，取前3个
            for (int i = 0; i < _modelList.size(); i++) {
                if (i == 3) {
                    break;
                }
                tmpList.add(_modelList.get(i));
            }
        }
        //最后一个item不显示分割线
        for (int i = 0; i < tmpList.size(); i++) {
            LibraryModelItem libraryModelItem = tmpList.get(i);
            libraryModelItem.setShowLine(i != tmpList.size() - 1);
        }

        adapter = new LibraryModelListAdapter(this, tmpList);
        adapter.setOnItemClickListener(new LibraryModelListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The click listeners index tmpList, the same list given to the adapter, so a
                // position maps directly to a row.
                Intent go2GDTModelDetailActivity = GDTModelDetailActivity.go2GDTModelDetailActivity(ApplicationDetailActivity.this, tmpList.get(position).getId(), tmpList.get(position).getVersion(), appId);
                startActivity(go2GDTModelDetailActivity);
            }
        });

        adapter.setApplyButtonClickListener(new LibraryModelListAdapter.OnApplyButtonClickListener() {
            @Override
            public void onApply(int position) {
                // Captures this row's model id before the dialog opens; each apply tap installs a
                // fresh listener, so the right button always applies the row that was tapped last.
                final String modelId = tmpList.get(position).getId();

                //弹窗
                deletePop.show();
                deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        deletePop.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {
                        // The dialog closes right after the request is queued, without waiting for
                        // it; only a 200 response reloads the screen.
                        changeDefaultModel(modelId);
                        deletePop.dismiss();
                    }
                });
            }
        });
        recycler_library.setAdapter(adapter);
    }

    /**
     * 改变的时候会激活，没有的时候会变灰
     *
     * @param result
     */
    private void changeRecognizeBtnStatus(boolean result) {
        // Both action buttons always change together. true gives them colored backgrounds, white
        // text and white icons and enables them; false applies the disabled background, tints text
        // and icons #2E466B and disables them, so clicks on them stop reaching onClick.
        if (result) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_recognize);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_recognize.setCompoundDrawables(drawable, null, null, null);
            tv_recognize.setTextColor(Color.parseColor("#FFFFFF"));
            all_recognize.setBackground(getDrawable(R.drawable.btn_blue_gradient_bg));
            all_recognize.setEnabled(true);

            all_confirm.setBackground(getDrawable(R.drawable.btn_confirm_gradient_bg));
            Drawable drawable2 = getResources().getDrawable(R.drawable.btn_confirmation);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            drawable2 = tintDrawable(drawable2, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            tv_confirm.setCompoundDrawables(drawable2, null, null, null);
            tv_confirm.setTextColor(Color.parseColor("#FFFFFF"));
            all_confirm.setEnabled(true);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_grayrecognize);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable = tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor("#2E466B")));
            tv_recognize.setCompoundDrawables(drawable, null, null, null);
            tv_recognize.setTextColor(Color.parseColor("#2E466B"));
            all_recognize.setBackground(getDrawable(R.drawable.btn_un_enable_bg));//灰色背景
            all_recognize.setEnabled(false);

            all_confirm.setBackground(getDrawable(R.drawable.btn_un_enable_bg));
            Drawable drawable2 = getResources().getDrawable(R.drawable.btn_confirmation);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            drawable2 = tintDrawable(drawable2, ColorStateList.valueOf(Color.parseColor("#2E466B")));
            tv_confirm.setCompoundDrawables(drawable2, null, null, null);
            tv_confirm.setTextColor(Color.parseColor("#2E466B"));
            all_confirm.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first display right after
        // onCreate. Each time it rebuilds the dialog, grays the buttons and refetches everything.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Passes RESULT_OK back to whatever started this screen before closing, so the caller
        // learns of the change too. Results with other request codes are ignored.
        if (requestCode == BasicInformationActivity.DELETE_APP_REQUEST) {//从基本信息页面修改之后返回的，关闭这个页面
            setResult(RESULT_OK);
            finish();
            return;
        }
    }

    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. The caller must use the returned drawable,
        // because the wrapper can be a different object from the one passed in.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
