/*
 * Lists the effect resources of one application in four kinds (video, image, text, URL) and lets
 * the user delete marked items, add new ones, or, when opened with the "needBind" extra, pick one
 * item and bind it to an item id, returning its type and content to the caller. onResume and the
 * tab RadioGroup call getLibList, which refills the shared dataList and installs a fresh adapter
 * whose callbacks enable or disable the delete and bind buttons. clickType records the current tab
 * and decides which adapter onClick reads from. Images go from camera or picker through
 * onActivityResult to upLoadFile, then updateServer, then a list reload. A video starts two
 * parallel uploads (file and thumbnail), and the server record is written only once both URLs and
 * the duration are held in fields.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.GDTAffectVideoImgAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.GDTEffectTxtAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.GDTEffectUrlAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.EffectListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectVideoParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUpLoadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTVideoUploadModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.EffectJsonUtil;
import com.jalvedor.app.gdt.utils.GetPathFromUri;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.UploadUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GDTAffectMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Suffix for photo and thumbnail object keys; in the upload success callback a ".jpg" suffix
     * on a video upload marks the thumbnail, and any other suffix marks the video file.
     */
    private static final String IMG_SUFFIX = ".jpg";
    private RecyclerView recyclerView;//效果资源列表
    /**
     * Shared static list that every adapter built here wraps; loads clear and refill this same
     * object, and the bind branch of onClick indexes it with an adapter's selectPosition, so its
     * order must match the adapter on screen.
     */
    public static ArrayList<GDTAffectModel> dataList = new ArrayList<>();//资源列表数据
    /**
     * Extra key under which go2GDTAffectMainActivity stores the application id and onCreate reads
     * it back.
     */
    public static final String APPLICATION_ID = "APPLICATION_ID";

    /**
     * Created lazily by showSelectPop and showDeletePop and reused afterwards; onBackPressed
     * closes whichever is showing before leaving.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupDeleteWindow;

    /**
     * One confirmation dialog for all four types; the delete branch of onClick resets its title,
     * content and button listener before each show, so the listener always refers to the current
     * tab's adapter.
     */
    private DeletePop deletePop;

    /**
     * Request codes that onActivityResult uses to route each returned result; images go to
     * upLoadFile directly, and videos go through getVideoInfo.
     */
    private static final int ALBUM_REQUEST_CODE = 1;//相册请求码
    private static final int CAMERA_REQUEST_CODE = 2;//相机请求码
    private static final int VIDEO_ALBUM_REQUEST_CODE = 3;//相册视频选择请求码
    private static final int VIDEO_PICK_REQUEST_CODE = 4;//视频录制请求码

    /**
     * Found once when the select pop is inflated; their click listeners are replaced on every
     * showSelectPop call so they act on the type passed to that call.
     */
    private TextView tvSelect1, tvSelect2, tvSelect3;
    private TextView tv_cancel_pop, tv_delete_pop;

    private TextView tv_delete, tv_cancel;
    private AutoLinearLayout all_bottom;
    private Button btn_delete, btn_bind;
    private ImageView ivBack;
    private AutoLinearLayout addBtn;//添加按钮
    public TextView lineView;
    /**
     * Read from the "needBind" intent extra in init (false when absent). When true, the add button
     * is hidden, the bind button is shown, and every adapter gets this flag as well.
     */
    private boolean needBind = false;//是否为打开选择页面

    /**
     * Type codes sent to the server as the list filter and upload type and kept in clickType; each
     * switch below handles every value separately.
     */
    public static final int EFFECT_TYPE_VIDEO = 1;//效果点类型为视频
    public static final int EFFECT_TYPE_IMAGE = 2;//效果点类型为图片
    public static final int EFFECT_TYPE_TXT = 3;// 效果点类型为文字
    public static final int EFFECT_TYPE_URL = 4;// 效果点类型为URL

    private RadioGroup rgAffectGroup;
    private String appId = "";
    /**
     * Current tab. It starts at video, so the first onResume loads videos before any radio change.
     * onClick reads it to pick the adapter for bind, delete and delete mode.
     */
    public Integer clickType = EFFECT_TYPE_VIDEO;

    /**
     * Rebuilt on each list load for its type. The image/video adapter is first created in init, so
     * it exists before any load; the text and URL adapters stay null until their tab has loaded
     * once.
     */
    private GDTEffectUrlAdapter urlAdapter;
    private GDTEffectTxtAdapter txtUrlAdapter;
    private GDTAffectVideoImgAdapter imgOrVideoAdapter;
    public static final int PREVIEW_REQUEST_CODE = 21331;//开启预览页面请求码
    private String TAG = "GDTAffectMainActivity";
    /**
     * Target item for bind mode, from the "itemId" intent extra; passed to bind as the id the
     * chosen effect is attached to.
     */
    private String itemId = null;

    /**
     * Base prepended to an upload's object key to form the URL stored on the server, in the form
     * prefix + hour folder + "/" + timestamp + suffix.
     */
    private static String prefix = "https://media-bucket.example/";
    /**
     * Results of one video upload round: the two upload successes fill the video and thumbnail
     * URLs, and getVideoInfo fills the duration in seconds; detectVideoUpdateStatus waits until
     * all three are non-null.
     */
    private String videoUrl = null;
    private String thumbUrl = null;
    private Integer videoDrration = null;

    /**
     * Builds an intent carrying only the application id; needBind and itemId are not set, so a
     * screen started from this intent opens in manage mode because getBooleanExtra defaults to
     * false.
     */
    public static Intent go2GDTAffectMainActivity(Context context, String appId) {
        Intent intent = new Intent(context, GDTAffectMainActivity.class);
        intent.putExtra(APPLICATION_ID, appId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views, and appId is read before init so
        // any later request carries it.
        setContentView(R.layout.activity_gdt_affect_main);
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra(APPLICATION_ID);
        }
        init();
    }

    /**
     * Reloads the current tab each time the screen returns to the foreground, so items added in
     * the text or URL screens appear on return; updateServer also calls this method directly to
     * reuse the same reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLibList(clickType);
    }

    /**
     * Wires views and listeners once. It reads the bind extras, shows a first adapter over
     * dataList with a linear layout until the first response replaces it, and sets the bottom bar
     * for the mode. The delete and bind buttons start disabled until an adapter callback reports a
     * mark or a selection.
     */
    private void init() {
        deletePop = new DeletePop(getString(R.string.label_affect_delete_title), getString(R.string.label_affect_delete_cancel), getString(R.string.label_affect_delete_ok), this);
        // Both extras are optional: without them needBind is false and itemId is null, and itemId
        // is used only by the bind path.
        needBind = getIntent().getBooleanExtra("needBind", false);
        itemId = getIntent().getStringExtra("itemId");

        recyclerView = findViewById(R.id.recyclerview);
        imgOrVideoAdapter = new GDTAffectVideoImgAdapter(dataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(imgOrVideoAdapter);

        addBtn = findViewById(R.id.all_add);
        addBtn.setOnClickListener(this);


        ivBack = this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        TextView tv_title = this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.label_affect_nav));

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        // Stays disabled until an adapter's delete callback reports a non-empty delete list.
        btn_delete.setEnabled(false);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        all_bottom = findViewById(R.id.all_bottom);

        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
        btn_bind.setEnabled(false);

        // Bind mode shows the bottom bar with only the bind button and removes the delete entry;
        // manage mode hides the bar and shows the delete entry, which opens delete mode in
        // onClick.
        if (needBind) {
            addBtn.setVisibility(View.GONE);
            all_bottom.setVisibility(View.VISIBLE);
            btn_bind.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            all_bottom.setVisibility(View.GONE);
            btn_bind.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }

        rgAffectGroup = findViewById(R.id.rg_affectgroup);
        // Runs on every tab change. It hides the add button first, and only the text and URL tabs
        // show it again, because images and videos are added through the adapter's add callback
        // instead. In manage mode it also leaves delete mode, since the reload below builds a new
        // adapter without marks.
        rgAffectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                addBtn.setVisibility(View.GONE);
                if (!needBind) {
                    all_bottom.setVisibility(View.GONE);
                    btn_bind.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
                switch (i) {
                    case R.id.radio_text:
                        clickType = EFFECT_TYPE_TXT;
                        addBtn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_video:
                        clickType = EFFECT_TYPE_VIDEO;
                        break;
                    case R.id.radio_html:
                        clickType = EFFECT_TYPE_URL;
                        addBtn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_image:
                        clickType = EFFECT_TYPE_IMAGE;
                        break;
                    default:
                        break;
                }
                // clickType is set above before this load, so later taps on delete or bind read
                // the adapter of the tab that is now loading.
                getLibList(clickType);
            }
        });
    }

    /**
     * Fetches the effect list of one type and rebuilds the list view for it. Every call builds a
     * new Retrofit client and sends appId, the stored app key and secret, the language and the
     * type, with the stored authorization. The bind button is disabled first because the new
     * adapter starts with no selection. Retrofit on Android delivers these callbacks on the main
     * thread, so views are touched directly.
     */
    private void getLibList(int type) {
        loadingPopupWindow.show();
        btn_bind.setEnabled(false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);

        Call<BaseResponse<EffectListResultRepModel>> call;
        call = service.getmultimedialist(new GDTEffectListRequestModel(this.appId, SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret(), MyApp.lang, type), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<EffectListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<EffectListResultRepModel>> call, Response<BaseResponse<EffectListResultRepModel>> response) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                // Retrofit leaves body null for non-2xx HTTP replies or an empty body; that case
                // only shows the server-error toast and keeps the old list on screen.
                if (response.body() == null) {
                    Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Code 403 is checked once, before the type switch, and hands control to
                    // AuthFailureUtils for all four types; the code in the body, not the HTTP
                    // status, drives this.
                    if (response.body() != null && response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(GDTAffectMainActivity.this);
                        return;
                    }
                    Log.e("affectView", "onResponse: " + response.body().toString());
                    // The switch uses the requested type, not clickType. Video and image use a
                    // 4-column grid with the shared image/video adapter and an add callback; text
                    // and URL use a plain linear list with their own adapters. A non-200 code
                    // shows a toast and keeps the previous adapter.
                    switch (type) {
                        case EFFECT_TYPE_VIDEO:
                            if (response.body().getCode() == 200) {
                                ArrayList<GDTAffectModel> list = response.body().getResult().getEffectList();
                                recyclerView.setLayoutManager(new GridLayoutManager(GDTAffectMainActivity.this, 4));
                                // Cleared and refilled in place rather than replaced, because the
                                // new adapter and the bind index lookup both use this same list
                                // object; EffectJsonUtil.changeEffectJson converts the server
                                // items before they are added.
                                dataList.clear();
                                dataList.addAll(EffectJsonUtil.changeEffectJson(list));
                                // A new adapter on each load drops earlier delete marks and the
                                // old selectPosition, which matches the bind button having been
                                // disabled at the start of the load.
                                imgOrVideoAdapter = new GDTAffectVideoImgAdapter(dataList, GDTAffectMainActivity.this, GDTAffectMainActivity.this.needBind, EFFECT_TYPE_VIDEO);
                                // The adapter's add cell opens the camera/album pop for video; the
                                // choice made there leads to onActivityResult and the video upload
                                // path.
                                imgOrVideoAdapter.setOnAddClickListener(new GDTAffectVideoImgAdapter.OnAddClickListener() {
                                    @Override
                                    public void clickAdd() {
                                        showSelectPop(EFFECT_TYPE_VIDEO);
                                    }
                                });
                                // Enables the delete button only while the adapter's delete list
                                // has at least one entry: marking one item enables it, and
                                // unmarking that item disables it again.
                                imgOrVideoAdapter.setDeleteItemClickListener(new GDTAffectVideoImgAdapter.OnDeleteItemClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                                            btn_delete.setEnabled(true);
                                        } else {
                                            btn_delete.setEnabled(false);
                                        }
                                    }
                                });
                                // selectPosition below zero means nothing is chosen, so bind stays
                                // disabled; any index of zero or more enables it, and onClick
                                // later reads dataList at that index.
                                imgOrVideoAdapter.setBindClickListener(new GDTAffectVideoImgAdapter.OnBindClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (imgOrVideoAdapter.selectPosition < 0){
                                            btn_bind.setEnabled(false);
                                        }else {
                                            btn_bind.setEnabled(true);
                                        }
                                    }
                                });
                                recyclerView.setAdapter(imgOrVideoAdapter);
                            } else {
                                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // Same flow as the video case, except that the add callback opens the pop
                        // for images and the adapter is built with the image type.
                        case EFFECT_TYPE_IMAGE:
                            if (response.body().getCode() == 200) {
                                ArrayList<GDTAffectModel> list = response.body().getResult().getEffectList();
                                recyclerView.setLayoutManager(new GridLayoutManager(GDTAffectMainActivity.this, 4));
                                dataList.clear();
                                dataList.addAll(EffectJsonUtil.changeEffectJson(list));
                                imgOrVideoAdapter = new GDTAffectVideoImgAdapter(dataList, GDTAffectMainActivity.this, GDTAffectMainActivity.this.needBind, EFFECT_TYPE_IMAGE);
                                imgOrVideoAdapter.setOnAddClickListener(new GDTAffectVideoImgAdapter.OnAddClickListener() {
                                    @Override
                                    public void clickAdd() {
                                        showSelectPop(EFFECT_TYPE_IMAGE);
                                    }
                                });
                                imgOrVideoAdapter.setDeleteItemClickListener(new GDTAffectVideoImgAdapter.OnDeleteItemClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                                            btn_delete.setEnabled(true);
                                        } else {
                                            btn_delete.setEnabled(false);
                                        }
                                    }
                                });
                                imgOrVideoAdapter.setBindClickListener(new GDTAffectVideoImgAdapter.OnBindClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (imgOrVideoAdapter.selectPosition < 0){
                                            btn_bind.setEnabled(false);
                                        }else {
                                            btn_bind.setEnabled(true);
                                        }
                                    }
                                });
                                recyclerView.setAdapter(imgOrVideoAdapter);
                            } else {
                                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // Text items use a linear list and are added from a separate screen
                        // through the add button, so this adapter has no add callback.
                        case EFFECT_TYPE_TXT:
                            if (response.body().getCode() == 200) {
                                ArrayList<GDTAffectModel> list = response.body().getResult().getEffectList();
                                recyclerView.setLayoutManager(new LinearLayoutManager(GDTAffectMainActivity.this));
                                dataList.clear();
                                dataList.addAll(EffectJsonUtil.changeEffectJson(list));
                                // The text adapter wraps the same dataList and gets the bind-mode
                                // flag but no activity reference.
                                txtUrlAdapter = new GDTEffectTxtAdapter(dataList, GDTAffectMainActivity.this.needBind);
                                txtUrlAdapter.setDeleteItemClickListener(new GDTEffectTxtAdapter.OnDeleteItemClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (txtUrlAdapter.getDeleteEffectList() != null && txtUrlAdapter.getDeleteEffectList().size() > 0) {
                                            btn_delete.setEnabled(true);
                                        } else {
                                            btn_delete.setEnabled(false);
                                        }
                                    }
                                });
                                txtUrlAdapter.setBindClickListener(new GDTEffectTxtAdapter.OnBindClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (txtUrlAdapter.selectPosition < 0){
                                            btn_bind.setEnabled(false);
                                        }else {
                                            btn_bind.setEnabled(true);
                                        }
                                    }
                                });
                                recyclerView.setAdapter(txtUrlAdapter);
                            } else {
                                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // URL items mirror the text case: a linear list, no add callback, and
                        // their own delete and bind callbacks.
                        case EFFECT_TYPE_URL:
                            if (response.body().getCode() == 200) {
                                ArrayList<GDTAffectModel> list = response.body().getResult().getEffectList();
                                recyclerView.setLayoutManager(new LinearLayoutManager(GDTAffectMainActivity.this));
                                dataList.clear();
                                dataList.addAll(EffectJsonUtil.changeEffectJson(list));
                                urlAdapter = new GDTEffectUrlAdapter(dataList, GDTAffectMainActivity.this.needBind);
                                urlAdapter.setDeleteItemClickListener(new GDTEffectUrlAdapter.OnDeleteItemClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (urlAdapter.getDeleteEffectList() != null && urlAdapter.getDeleteEffectList().size() > 0) {
                                            btn_delete.setEnabled(true);
                                        } else {
                                            btn_delete.setEnabled(false);
                                        }
                                    }
                                });
                                urlAdapter.setBindClickListener(new GDTEffectUrlAdapter.OnBindClickListener() {
                                    @Override
                                    public void click(int position) {
                                        if (urlAdapter.selectPosition < 0){
                                            btn_bind.setEnabled(false);
                                        }else {
                                            btn_bind.setEnabled(true);
                                        }
                                    }
                                });
                                recyclerView.setAdapter(urlAdapter);
                            } else {
                                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // An unknown type only reports a non-200 code and leaves the view as it
                        // was.
                        default:
                            if (response.body().getCode() != 200) {
                                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }

            // On a network or conversion failure the screen shows a failure toast and then
            // rebuilds an empty list in the layout of the requested type, so the tab does not keep
            // showing items from the previously loaded tab.
            @Override
            public void onFailure(Call<BaseResponse<EffectListResultRepModel>> call, Throwable t) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
                switch (type) {
                    case EFFECT_TYPE_VIDEO:
                        recyclerView.setLayoutManager(new GridLayoutManager(GDTAffectMainActivity.this, 4));
                        // Emptied without refilling; the new adapter below shows zero items but
                        // keeps the same callbacks as a successful load.
                        dataList.clear();
                        imgOrVideoAdapter = new GDTAffectVideoImgAdapter(dataList, GDTAffectMainActivity.this, GDTAffectMainActivity.this.needBind, EFFECT_TYPE_VIDEO);
                        imgOrVideoAdapter.setOnAddClickListener(new GDTAffectVideoImgAdapter.OnAddClickListener() {
                            @Override
                            public void clickAdd() {
                                showSelectPop(EFFECT_TYPE_VIDEO);
                            }
                        });
                        imgOrVideoAdapter.setDeleteItemClickListener(new GDTAffectVideoImgAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void click(int position) {
                                if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                                    btn_delete.setEnabled(true);
                                } else {
                                    btn_delete.setEnabled(false);
                                }
                            }
                        });
                        imgOrVideoAdapter.setBindClickListener(new GDTAffectVideoImgAdapter.OnBindClickListener() {
                            @Override
                            public void click(int position) {
                                if (imgOrVideoAdapter.selectPosition < 0){
                                    btn_bind.setEnabled(false);
                                }else {
                                    btn_bind.setEnabled(true);
                                }
                            }
                        });
                        recyclerView.setAdapter(imgOrVideoAdapter);
                        break;
                    case EFFECT_TYPE_IMAGE:
                        recyclerView.setLayoutManager(new GridLayoutManager(GDTAffectMainActivity.this, 4));
                        dataList.clear();
                        imgOrVideoAdapter = new GDTAffectVideoImgAdapter(dataList, GDTAffectMainActivity.this, GDTAffectMainActivity.this.needBind, EFFECT_TYPE_IMAGE);
                        imgOrVideoAdapter.setOnAddClickListener(new GDTAffectVideoImgAdapter.OnAddClickListener() {
                            @Override
                            public void clickAdd() {
                                showSelectPop(EFFECT_TYPE_IMAGE);
                            }
                        });
                        imgOrVideoAdapter.setDeleteItemClickListener(new GDTAffectVideoImgAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void click(int position) {
                                if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                                    btn_delete.setEnabled(true);
                                } else {
                                    btn_delete.setEnabled(false);
                                }
                            }
                        });
                        imgOrVideoAdapter.setBindClickListener(new GDTAffectVideoImgAdapter.OnBindClickListener() {
                            @Override
                            public void click(int position) {
                                if (imgOrVideoAdapter.selectPosition < 0){
                                    btn_bind.setEnabled(false);
                                }else {
                                    btn_bind.setEnabled(true);
                                }
                            }
                        });
                        recyclerView.setAdapter(imgOrVideoAdapter);
                        break;
                    case EFFECT_TYPE_TXT:
                        recyclerView.setLayoutManager(new LinearLayoutManager(GDTAffectMainActivity.this));
                        dataList.clear();
                        txtUrlAdapter = new GDTEffectTxtAdapter(dataList, GDTAffectMainActivity.this.needBind);
                        txtUrlAdapter.setDeleteItemClickListener(new GDTEffectTxtAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void click(int position) {
                                if (txtUrlAdapter.getDeleteEffectList() != null && txtUrlAdapter.getDeleteEffectList().size() > 0) {
                                    btn_delete.setEnabled(true);
                                } else {
                                    btn_delete.setEnabled(false);
                                }
                            }
                        });
                        txtUrlAdapter.setBindClickListener(new GDTEffectTxtAdapter.OnBindClickListener() {
                            @Override
                            public void click(int position) {
                                if (txtUrlAdapter.selectPosition < 0){
                                    btn_bind.setEnabled(false);
                                }else {
                                    btn_bind.setEnabled(true);
                                }
                            }
                        });
                        recyclerView.setAdapter(txtUrlAdapter);
                        break;
                    case EFFECT_TYPE_URL:
                        recyclerView.setLayoutManager(new LinearLayoutManager(GDTAffectMainActivity.this));
                        dataList.clear();
                        urlAdapter = new GDTEffectUrlAdapter(dataList, GDTAffectMainActivity.this.needBind);
                        urlAdapter.setDeleteItemClickListener(new GDTEffectUrlAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void click(int position) {
                                if (urlAdapter.getDeleteEffectList() != null && urlAdapter.getDeleteEffectList().size() > 0) {
                                    btn_delete.setEnabled(true);
                                } else {
                                    btn_delete.setEnabled(false);
                                }
                            }
                        });
                        urlAdapter.setBindClickListener(new GDTEffectUrlAdapter.OnBindClickListener() {
                            @Override
                            public void click(int position) {
                                if (urlAdapter.selectPosition < 0){
                                    btn_bind.setEnabled(false);
                                }else {
                                    btn_bind.setEnabled(true);
                                }
                            }
                        });
                        recyclerView.setAdapter(urlAdapter);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Routes taps by view id. The bind and delete buttons then switch on clickType to reach the
     * adapter of the current tab; the add, delete-entry and cancel views change bottom-bar
     * visibility.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_bind:
                // Bind acts only in bind mode. It takes the adapter's selectPosition as an index
                // into dataList; for example, selectPosition 2 binds the third item's id and
                // passes its type and content through to the result intent.
                switch (clickType) {
                    case EFFECT_TYPE_VIDEO:
                        if (needBind) {
                            // A negative selectPosition means no item is chosen, so a toast is
                            // shown and no request is sent.
                            if (imgOrVideoAdapter.selectPosition < 0) {
                                Toast.makeText(this, "未选择效果", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bind(itemId, dataList.get(imgOrVideoAdapter.selectPosition).getId(), dataList.get(imgOrVideoAdapter.selectPosition).getType(), dataList.get(imgOrVideoAdapter.selectPosition).getContent());
                        }
                        break;
                    case EFFECT_TYPE_IMAGE:
                        if (needBind) {
                            if (imgOrVideoAdapter.selectPosition < 0) {
                                Toast.makeText(this, "未选择效果", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bind(itemId, dataList.get(imgOrVideoAdapter.selectPosition).getId(), dataList.get(imgOrVideoAdapter.selectPosition).getType(), dataList.get(imgOrVideoAdapter.selectPosition).getContent());
                        }
                        break;
                    case EFFECT_TYPE_TXT:
                        if (needBind) {
                            if (txtUrlAdapter.selectPosition < 0) {
                                Toast.makeText(this, "未选择效果", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bind(itemId, dataList.get(txtUrlAdapter.selectPosition).getId(), dataList.get(txtUrlAdapter.selectPosition).getType(), dataList.get(txtUrlAdapter.selectPosition).getContent());
                        }
                        break;
                    case EFFECT_TYPE_URL:
                        if (needBind) {
                            if (urlAdapter.selectPosition < 0) {
                                Toast.makeText(this, "未选择效果", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bind(itemId, dataList.get(urlAdapter.selectPosition).getId(), dataList.get(urlAdapter.selectPosition).getType(), dataList.get(urlAdapter.selectPosition).getContent());
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Delete requires the current tab's adapter to exist and hold at least one marked id;
            // otherwise it shows a toast and returns. The confirm dialog then gets a title and
            // text for this type, and its right button sends the marked ids to deleteEffect.
            case R.id.btn_delete:
                switch (clickType) {
                    case EFFECT_TYPE_VIDEO:
                        if (imgOrVideoAdapter == null) {
                            return;
                        }
                        if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                            deletePop.setTitle(getString(R.string.label_affect_delete_video_title));
                            deletePop.setContent(getString(R.string.label_affect_delete_video_content));
                            deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {
                                    deletePop.dismiss();

                                }

                                @Override
                                public void onRightButtonClick() {
                                    deletePop.dismiss();
                                    // The marked list is read when the user confirms, not when the
                                    // dialog opens, so it is taken from the adapter at that
                                    // moment.
                                    deleteEffect(imgOrVideoAdapter.getDeleteEffectList());
                                }
                            });
                            deletePop.show();
                        } else {
                            Toast.makeText(this, "请选择要删除的Effect", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case EFFECT_TYPE_IMAGE:
                        if (imgOrVideoAdapter == null) {
                            return;
                        }
                        if (imgOrVideoAdapter.getDeleteEffectList() != null && imgOrVideoAdapter.getDeleteEffectList().size() > 0) {
                            deletePop.setTitle(getString(R.string.label_affect_delete_photo_title));
                            deletePop.setContent(getString(R.string.label_affect_delete_photo_content));
                            deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {
                                    deletePop.dismiss();
                                }

                                @Override
                                public void onRightButtonClick() {
                                    deletePop.dismiss();
                                    deleteEffect(imgOrVideoAdapter.getDeleteEffectList());
                                }
                            });
                            deletePop.show();
                        } else {
                            Toast.makeText(this, "请选择要删除的Effect", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case EFFECT_TYPE_TXT:
                        // For text and URL the add button is made visible again before the checks,
                        // including when the branch returns early.
                        addBtn.setVisibility(View.VISIBLE);
                        if (txtUrlAdapter == null) {
                            return;
                        }
                        if (txtUrlAdapter.getDeleteEffectList() != null && txtUrlAdapter.getDeleteEffectList().size() > 0) {
                            deletePop.setTitle(getString(R.string.label_affect_delete_text_title));
                            deletePop.setContent(getString(R.string.label_affect_delete_text_content));
                            deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {
                                    deletePop.dismiss();
                                }

                                @Override
                                public void onRightButtonClick() {
                                    deletePop.dismiss();
                                    deleteEffect(txtUrlAdapter.getDeleteEffectList());
                                }
                            });
                            deletePop.show();
                        } else {
                            Toast.makeText(this, "请选择要删除的Effect", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case EFFECT_TYPE_URL:
                        addBtn.setVisibility(View.VISIBLE);
                        if (urlAdapter == null) {
                            return;
                        }
                        // Same rule as the other types with the test inverted: a null or empty
                        // delete list shows the toast and returns before the dialog is set up.
                        if (urlAdapter.getDeleteEffectList() == null || urlAdapter.getDeleteEffectList().size() <= 0) {
                            Toast.makeText(this, "请选择要删除的Effect", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deletePop.setTitle(getString(R.string.label_affect_delete_url_title));
                        deletePop.setContent(getString(R.string.label_affect_delete_url_content));
                        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                            @Override
                            public void onLeftButtonClick() {
                                deletePop.dismiss();
                            }

                            @Override
                            public void onRightButtonClick() {
                                deletePop.dismiss();
                                deleteEffect(urlAdapter.getDeleteEffectList());
                            }
                        });
                        deletePop.show();
                        break;
                    default:
                        break;
                }
                break;
            // Only text and URL open an add screen here, each given the appId; when that screen
            // closes, onResume reloads the list. Video and image are added through the adapter's
            // add callback instead.
            case R.id.all_add:
                switch (clickType) {
                    case GDTAffectMainActivity.EFFECT_TYPE_TXT:
                        intent = GDTAffectAddTextActivity.go2GDTAffectAddTextActivity(this, appId);
                        startActivity(intent);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_URL:
                        intent = GDTAffectAddHtmlActivity.go2GDTAffectAddHtmlActivity(this, appId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            // Enters delete mode: hides the add button, shows the bottom bar with the delete
            // button disabled until something is marked plus a cancel entry, and tells the current
            // adapter to show its delete marks.
            case R.id.tv_delete:
                addBtn.setVisibility(View.GONE);
                all_bottom.setVisibility(View.VISIBLE);
                btn_bind.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setEnabled(false);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                switch (clickType) {
                    case EFFECT_TYPE_VIDEO:
                        if (imgOrVideoAdapter != null) {
                            imgOrVideoAdapter.setShowDelete(true);
                        }
                        break;
                    case EFFECT_TYPE_IMAGE:
                        if (imgOrVideoAdapter != null) {
                            imgOrVideoAdapter.setShowDelete(true);
                        }
                        break;
                    case EFFECT_TYPE_TXT:
                        addBtn.setVisibility(View.GONE);
                        if (txtUrlAdapter != null) {
                            txtUrlAdapter.setShowDelete(true);
                        }
                        break;
                    case EFFECT_TYPE_URL:
                        addBtn.setVisibility(View.GONE);
                        if (urlAdapter != null) {
                            urlAdapter.setShowDelete(true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Leaves delete mode: hides the bottom bar, restores the delete entry, turns off the
            // adapter's marks, and for text and URL shows the add button again. deleteEffect
            // triggers this path through performClick after a successful delete.
            case R.id.tv_cancel:
                addBtn.setVisibility(View.GONE);
                all_bottom.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                btn_delete.setEnabled(false);
                tv_delete.setVisibility(View.VISIBLE);
                switch (clickType) {
                    case EFFECT_TYPE_VIDEO:
                        if (imgOrVideoAdapter != null) {
                            imgOrVideoAdapter.setShowDelete(false);
                        }
                        break;
                    case EFFECT_TYPE_IMAGE:
                        if (imgOrVideoAdapter != null) {
                            imgOrVideoAdapter.setShowDelete(false);
                        }
                        break;
                    case EFFECT_TYPE_TXT:
                        addBtn.setVisibility(View.VISIBLE);
                        if (txtUrlAdapter != null) {
                            txtUrlAdapter.setShowDelete(false);
                        }
                        break;
                    case EFFECT_TYPE_URL:
                        addBtn.setVisibility(View.VISIBLE);
                        if (urlAdapter != null) {
                            urlAdapter.setShowDelete(false);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom pop with capture, album and cancel choices for the given type. The window is
     * built once, but the click listeners are replaced on each call so they use this call's type.
     * The window is dimmed to half opacity while the pop shows, and its dismiss listener restores
     * full opacity however it closes.
     */
    private void showSelectPop(final int type) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setClippingEnabled(false);

            View view = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
            AutoUtils.auto(view);
            tvSelect1 = view.findViewById(R.id.tv_select1);
            tvSelect2 = view.findViewById(R.id.tv_select2);
            tvSelect3 = view.findViewById(R.id.tv_select3);

            popupWindow.setContentView(view);
            // A background drawable is set together with setOutsideTouchable so a tap outside the
            // pop dismisses it, which in turn runs the dismiss listener that restores the window
            // alpha.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
        tvSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture starts the camera for video or photo; any type other than these two only
                // closes the pop.
                if (type == EFFECT_TYPE_VIDEO) {
                    getVideoFromTake();
                } else if (type == EFFECT_TYPE_IMAGE) {
                    getPicFromTake();
                }
                popupWindow.dismiss();
            }
        });
        tvSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == EFFECT_TYPE_VIDEO) {
                    getVideoFromAlbm();
                } else if (type == EFFECT_TYPE_IMAGE) {
                    getPicFromAlbm();
                }
                popupWindow.dismiss();
            }
        });
        tvSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        // Anchored to the decor view at the bottom edge, with the pop made focusable first so it
        // receives key events such as back.
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the whole activity window through its layout params; 0.5 dims the screen
     * behind a pop, and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;// 屏幕透明度0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Routes returned results by request code; a result code other than RESULT_OK returns with no
     * upload. Images go straight to upLoadFile with a ".jpg" suffix, while videos go through
     * getVideoInfo to extract the duration and thumbnail first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        switch (requestCode) {
            case ALBUM_REQUEST_CODE://相册后返回
                if (resultCode == RESULT_OK) {
                    // GetPathFromUri turns the picker's content URI into a file path for the
                    // uploader; the image is keyed with ".jpg" whatever its real format.
                    Uri uri = data.getData();
                    filePath = GetPathFromUri.getPath(this, uri);
                    Log.e(TAG, "onActivityResult: " + filePath);
                } else {
                    return;
                }
                upLoadFile(EFFECT_TYPE_IMAGE, filePath, IMG_SUFFIX);
                break;
            case CAMERA_REQUEST_CODE://相机后返回
                if (resultCode == RESULT_OK) {
                    // Must match the fixed file that getPicFromTake passes to the camera as
                    // EXTRA_OUTPUT, since the photo is read back from there rather than from the
                    // result intent.
                    filePath = Environment.getExternalStorageDirectory().getPath() + "/table.jpg";//获取到拍照后照片的存储地址
                } else {
                    return;
                }
                upLoadFile(EFFECT_TYPE_IMAGE, filePath, IMG_SUFFIX);
                break;
            case VIDEO_ALBUM_REQUEST_CODE://选择相册视频后返回
                if (resultCode == RESULT_OK) {
                    final String path = GetPathFromUri.getPath(GDTAffectMainActivity.this, data.getData());
                    // Shows the uploading text and loading pop, then extracts the video's metadata
                    // and starts its uploads in the same runnable on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run: progressDialog.show()");
                            GDTAffectMainActivity.this.loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading));
                            GDTAffectMainActivity.this.loadingPopupWindow.show();
                            getVideoInfo(path);
                        }
                    });
                } else {
                    return;
                }
                break;
            case VIDEO_PICK_REQUEST_CODE://视频录制界面返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The recorder returns a media URI; the DATA column of its first row gives the
                    // file path. The ID value is read but not used, and if the cursor is null or
                    // empty nothing is uploaded.
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        //video ID:MediaStore.Audio.Media._ID
                        cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Audio.Media._ID));
                        //视频路径：MediaStore.Audio.Media.DATA
                        final String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA));
                        Log.e(TAG, "onActivityResult: 视频拍摄后保存地址为：" + path);
                        cursor.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "run: progressDialog.show()");
                                GDTAffectMainActivity.this.loadingPopupWindow.show();
                                GDTAffectMainActivity.this.loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading_2));
                                getVideoInfo(path);
                            }
                        });
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Before KitKat it uses GET_CONTENT, and from KitKat on it uses OPEN_DOCUMENT with the
     * openable category; the chooser title is shown to the user, and the result comes back under
     * VIDEO_ALBUM_REQUEST_CODE.
     */
    private void getVideoFromAlbm() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "选择要上传的视频"), VIDEO_ALBUM_REQUEST_CODE);
    }

    /**
     * Same action choice as the video picker but without a chooser wrapper; the openable category
     * is added for both actions, and the result comes back under ALBUM_REQUEST_CODE.
     */
    private void getPicFromAlbm() {
        Log.e(TAG, "getPicFromAlbm: ");
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * The camera writes the photo to a fixed file in the external storage root, and
     * onActivityResult later rebuilds the same path, so both places must stay in sync. Each new
     * capture overwrites the previous file.
     */
    private void getPicFromTake() {
        String path = Environment.getExternalStorageDirectory().getPath();//获取当前的外部存储根路径
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//创建相机意图
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + "/table.jpg")));//将照片的存放地址设置为根路径+/table.jpg（这是个临时地址）
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    private void getVideoFromTake() {
        // Quality 1 asks the recorder for high quality, and the limit of 30 is in seconds; the
        // result returns under VIDEO_PICK_REQUEST_CODE.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //设置视频录制的最高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //设置视频录制的最长时间
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        startActivityForResult(intent, VIDEO_PICK_REQUEST_CODE);
    }

    /**
     * Uploads one file through UploadUtils under the key "yyyyMMddHH" hour folder, "/", the
     * current millisecond timestamp, then the suffix. The loading pop is shown after a 100 ms
     * delay through a Handler on the calling thread's looper. For a video, getVideoInfo calls this
     * twice in a row, and the two keys differ by suffix even if the milliseconds match.
     */
    private void upLoadFile(final int type, String filePath, final String suffix) {
        //显示进度对话框

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GDTAffectMainActivity.this.loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading_2));
                GDTAffectMainActivity.this.loadingPopupWindow.show();
            }
        }, 100);

        //文件以上传时的日期小时作为路径名，文件名为当前时间戳+后缀
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        Date date = new Date();
        final long currentTimeMs = System.currentTimeMillis();
        final String currentHour = sdf.format(date);
        Log.e(TAG, "upLoadFile: currentHour = " + currentHour + "  currentTimeMs = " + currentTimeMs);
        UploadUtils.upLoadImageOrVideo(GDTAffectMainActivity.this,
                filePath,
                currentHour + "/"
                        + currentTimeMs
                        + suffix,
                new UploadUtils.UpLoadListener() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, final long currentSize, final long totalSize) {
                        Log.e(TAG, "onProgress: " + currentSize + "/" + totalSize);
                        // Each upload callback hands its work to the UI thread with runOnUiThread
                        // before touching the loading pop or fields.
                        GDTAffectMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is currentSize over totalSize as a percentage with at
                                // most two decimals; for example, 512 of 2048 bytes gives "25%",
                                // and 1 of 3 gives "33.33%".
                                NumberFormat numberFormat = NumberFormat.getInstance();
                                // 设置保留多少位小数
                                numberFormat.setMaximumFractionDigits(2);
                                GDTAffectMainActivity.this.loadingPopupWindow.setLoadingText(getString(R.string.label_affect_upload_percent) + numberFormat.format((float) currentSize / totalSize * 100) + "%");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        Log.e(TAG, "onSuccess: ");
                        GDTAffectMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An image is registered at once with its public URL, duration 0
                                // and no thumbnail. A video upload only stores its URL (thumbnail
                                // if the suffix is ".jpg", otherwise the video) and then asks
                                // detectVideoUpdateStatus whether both halves are done.
                                if (type == EFFECT_TYPE_IMAGE) {
                                    updateServer(prefix + currentHour + "/" + currentTimeMs + suffix, type, 0, "");
                                } else if (type == EFFECT_TYPE_VIDEO) {
                                    if (suffix.equals(IMG_SUFFIX)) {
                                        GDTAffectMainActivity.this.thumbUrl = prefix + currentHour + "/" + currentTimeMs + suffix;
                                    } else {
                                        GDTAffectMainActivity.this.videoUrl = prefix + currentHour + "/" + currentTimeMs + suffix;
                                    }
                                    detectVideoUpdateStatus();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        Log.e(TAG, "onFailure: ");
                        GDTAffectMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed upload closes the loading pop and shows a toast. For a
                                // video, the other half's URL stays in its field, and no record is
                                // sent because detectVideoUpdateStatus also needs this half.
                                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                                Toast.makeText(GDTAffectMainActivity.this, getString(R.string.label_affect_upload_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Registers an uploaded file with the server. It first builds the generic upload request, and
     * for videos replaces that call with the video request, which nests the URL, duration and
     * thumbnail in a GDTAffectVideoParam. On code 200 it shows a toast and calls onResume to
     * reload the current tab, while 403 goes to AuthFailureUtils.
     */
    private void updateServer(final String url, final int type, int duration, String thumbnail) {
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);
        GDTUpLoadModel model = new GDTUpLoadModel(this.appId, "", url, type, duration, thumbnail, SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret());
        Call<BaseResponse> call = service.upLoadEffect(model, SharedPreferenceUtils.getInstance(this).getAuthorization());
        // Only the video call is sent for videos; the generic call built above is replaced before
        // enqueue and never executed.
        if (type == EFFECT_TYPE_VIDEO) {
            GDTAffectVideoParam videoParam = new GDTAffectVideoParam();
            videoParam.setDuration(duration);
            videoParam.setThumbnail(thumbnail);
            videoParam.setUrl(url);
            GDTVideoUploadModel videoModel = new GDTVideoUploadModel(this.appId, "", videoParam, type, duration, thumbnail, SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret());
            call = service.upLoadVideoEffect(videoModel, SharedPreferenceUtils.getInstance(this).getAuthorization());
        }
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (response.body() != null && response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(GDTAffectMainActivity.this);
                        return;
                    }
                    if (response.body().getCode() == 200) {
                        Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_success), Toast.LENGTH_SHORT).show();
                        GDTAffectMainActivity.this.onResume();
                    } else {
                        Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the chosen effect to the item id for this application. On code 200 it returns
     * RESULT_OK with the effect's type parsed to an int and its content, then finishes. The type
     * string must hold an integer, or Integer.parseInt throws. Other codes show the server's
     * message, and 403 goes to AuthFailureUtils.
     */
    private void bind(String id, String effectId, final String type, final String content) {
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);
        Call<BaseResponse<Object>> call = service.bind(new GDTBindEffectListRequestModel(this.appId, new SharedPreferenceUtils().getInstance(GDTAffectMainActivity.this).getAppKey(), new SharedPreferenceUtils().getInstance(GDTAffectMainActivity.this).getAppSecret(), MyApp.lang, id, effectId), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (response.body() != null && response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(GDTAffectMainActivity.this);
                        return;
                    }
                    if (response.body().getCode() == 200) {
                        Log.e(TAG, "onResponse: " + response.body().toString());
                        Intent intent = new Intent();
                        intent.putExtra("type", Integer.parseInt(type));
                        intent.putExtra("content", content);
                        GDTAffectMainActivity.this.setResult(RESULT_OK, intent);
                        GDTAffectMainActivity.this.finish();
                    } else {
                        Toast.makeText(GDTAffectMainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_bind_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prepares one video registration: it clears the previous round's fields, reads a frame and
     * the duration, saves the frame as a JPEG thumbnail, then starts both uploads. The duration is
     * set before the uploads begin, so detectVideoUpdateStatus can see it when they finish, in
     * either order.
     */
    private void getVideoInfo(String path) {
        this.videoUrl = null;
        this.thumbUrl = null;
        this.videoDrration = null;
        File videoFile = new File(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Reads the video from its file path, so the path must point to a readable local file, as
        // GetPathFromUri or the DATA column gives.
        mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
        //获得视频的一帧图片作为缩略图
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Saved under one fixed name, so each new video overwrites the previous thumbnail file
        // before it is uploaded.
        String saved = saveImg(bitmap, "thumbnail" + ".jpg");
        // The metadata duration is a string of milliseconds; integer division gives whole seconds,
        // so "30500" becomes 30.
        videoDrration = Integer.parseInt(duration) / 1000;
        Log.e(TAG, "getVideoInfo: duration = " + videoDrration);
        // The suffix is the text after the last dot, so "/movies/clip.mp4" is uploaded with
        // ".mp4". That keeps it different from IMG_SUFFIX, which the success callback uses to tell
        // the two uploads apart.
        String[] paths = path.split("\\.");
        upLoadFile(EFFECT_TYPE_VIDEO, path, "." + paths[paths.length - 1]);
        upLoadFile(EFFECT_TYPE_VIDEO, saved, IMG_SUFFIX);
    }

    /**
     * Called after each successful video-side upload. It sends the single server registration only
     * once the duration, video URL and thumbnail URL are all present, so the second upload to
     * finish is the one that triggers it.
     */
    private void detectVideoUpdateStatus() {
        if (this.videoDrration != null && this.videoUrl != null && this.thumbUrl != null) {
            Log.e(TAG, "detectVideoUpdateStatus: 视频上传成功" + this.videoDrration + " " + this.videoUrl + " " + this.thumbUrl);
            updateServer(this.videoUrl, EFFECT_TYPE_VIDEO, this.videoDrration, this.thumbUrl);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a fixed folder under EXTERNAL_STORAGE and
     * returns the full path. It returns "" if the file cannot be opened or written.
     */
    public static String saveImg(Bitmap bm, String filename) {
        //存储的目录
        try {
            // The folder comes from the EXTERNAL_STORAGE environment variable and is created with
            // mkdirs if absent.
            String dirPath = System.getenv("EXTERNAL_STORAGE") + "/AppFiles/";
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.i("SaveImg", "file uri==>" + dirPath);

            // 存储文件名为filename
            String filePath = dirPath + filename;

            file = new File(filePath);
            // Any file left under this name is deleted first, so the new JPEG replaces it rather
            // than mixing with old content.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fitOutputStream = null;
            fitOutputStream = new FileOutputStream(file);
            // JPEG at quality 100; the returned path is what getVideoInfo passes on to upLoadFile
            // as the thumbnail source.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fitOutputStream);
            fitOutputStream.close();

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows a bottom delete pop labelled for the given type, whose delete option sends the given
     * id list to deleteEffect. Like showSelectPop, it builds the window once, rebinds its
     * listeners on each call, and dims the window until dismiss restores it.
     */
    private void showDeletePop(final int type, final ArrayList<String> effectList) {
        if (popupDeleteWindow == null) {
            popupDeleteWindow = new PopupWindow(this);
            popupDeleteWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupDeleteWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupDeleteWindow.setClippingEnabled(false);

            View view = LayoutInflater.from(this).inflate(R.layout.gdt_pop_delete, null);
            AutoUtils.auto(view);
            tv_cancel_pop = view.findViewById(R.id.tv_cancel_pop);
            tv_delete_pop = view.findViewById(R.id.tv_delete_pop);

            popupDeleteWindow.setContentView(view);
            popupDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
            popupDeleteWindow.setOutsideTouchable(true);
            popupDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
        switch (type) {
            case EFFECT_TYPE_VIDEO:
                tv_delete_pop.setText("Delete Video");
                break;
            case EFFECT_TYPE_IMAGE:
                tv_delete_pop.setText("Delete Image");
                break;
            case EFFECT_TYPE_TXT:
                tv_delete_pop.setText("Delete Text");
                break;
            case EFFECT_TYPE_URL:
                tv_delete_pop.setText("Delete Url");
                break;
            default:
                break;
        }
        tv_delete_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEffect(effectList);
                if (popupDeleteWindow != null) {
                    popupDeleteWindow.dismiss();
                }
            }
        });
        tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDeleteWindow != null) {
                    popupDeleteWindow.dismiss();
                }
            }
        });
        popupDeleteWindow.setFocusable(true);
        popupDeleteWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Sends the list of effect ids with the language and authorization. On code 200 it reloads the
     * current tab and leaves delete mode; other codes show the server's message, and a transport
     * failure shows a delete-failed toast.
     */
    private void deleteEffect(ArrayList<String> effectList) {
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);
        GDTEffectDeleteRq model = new GDTEffectDeleteRq(effectList, MyApp.lang);
        Call<BaseResponse<Object>> call = service.deleteEffect(model, SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (response.body() != null && response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(GDTAffectMainActivity.this);
                        return;
                    }
                    if (response.body().getCode() == 200) {
                        // The reload is asynchronous, so performClick on cancel turns off the
                        // marks on the adapter still on screen, and the reload's response replaces
                        // that adapter when it arrives.
                        getLibList(clickType);
                        tv_cancel.performClick();
                    } else {
                        Toast.makeText(GDTAffectMainActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                GDTAffectMainActivity.this.loadingPopupWindow.dismiss();
                Toast.makeText(GDTAffectMainActivity.this, GDTAffectMainActivity.this.getString(R.string.label_affect_delete_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The first back press closes an open select or delete pop and stays on the screen; only when
     * neither pop is showing does back close the screen.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else if (popupDeleteWindow != null && popupDeleteWindow.isShowing()) {
            popupDeleteWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }
}
