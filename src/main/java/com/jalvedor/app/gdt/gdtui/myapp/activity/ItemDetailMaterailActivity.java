/*
 * Lists the materials of one item, or of all materials when no item id was passed, in a
 * four-column grid, and lets the user add, delete and upload materials. `onCreate` reads the
 * extras, builds the views and fetches the first page; later changes arrive through `EventBus`
 * messages, activity results and Retrofit callbacks, all applied on the main thread. The static
 * `dataList` is shared by the adapter, the event handler and the item click listener, so every
 * change is written into that one list and followed by an adapter refresh. Uploads go to object
 * storage first, and only then is the resulting URL registered with the server through
 * `updateServer`. Newbie guides chain through flags kept by `SharedPreferenceUtils`.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialSettingsActivity;
import com.jalvedor.app.gdt.gdtui.material.adapter.GDTMaterialMainAdapter;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialDeleteRq;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialListRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.MaterialListResultRepModel;
import com.jalvedor.app.gdt.model.BaseResponse;
import com.jalvedor.app.gdt.model.effect.UpLoadModel;
import com.jalvedor.app.gdt.service.AffectService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.GetPathFromUri;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TImeStampUtils;
import com.jalvedor.app.gdt.utils.UploadUtils;
import com.jalvedor.app.gdt.utils.VirtualBtnHeightUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen showing a material grid with add, delete-mode, settings and upload flows; it implements
 * `OnClickListener` so one `onClick` switch serves every header button.
 */
public class ItemDetailMaterailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes sent as the `type` field of the upload request; `upLoadFile` also uses them to
     * decide whether a finished upload is registered at once or waits for its paired video or
     * thumbnail upload.
     */
    public static final int EFFECT_TYPE_VIDEO = 1;
    public static final int EFFECT_TYPE_IMAGE = 2;
    /**
     * Request codes matched against `requestCode` in `onActivityResult`; each one picks how the
     * returned data is turned into a local file path.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int VIDEO_ALBUM_REQUEST_CODE = 3;
    private static final int VIDEO_PICK_REQUEST_CODE = 4;
    private static final String IMG_SUFFIX = ".jpg";
    /**
     * Base of the public URL built for an uploaded object; the object key from `upLoadFile` is
     * appended to it unchanged.
     */
    private static String prefix = "https://media.example/";
    /**
     * Static, so it outlives any one instance and is shared by every instance of this screen;
     * `getAllMaterial` clears and refills it in place rather than replacing it, which keeps
     * adapters built on it pointing at current data.
     */
    public static ArrayList<GDTMaterialItem> dataList = new ArrayList<>();
    public final static String ITEM_ID = "ITEM_ID";
    public final static String LIBRARY_ID = "LIBRARY_ID";
    private AutoLinearLayout addBtn;
    /**
     * Stays empty when no extra is passed, and is then forwarded as is to the material picker
     * screen.
     */
    private String libraryId = "";
    public TextView lineView;
    private PopupWindow popupWindow;

    private TextView tvSelect1;
    private TextView tvSelect2;
    private TextView tvSelect3;
    private RecyclerView recyclerView;
    private GDTMaterialMainAdapter imgOrVideoAdapter;
    public Integer clickType = 1;
    private String TAG = "ItemDetailMaterailActivity";
    private String itemId=null;
    /**
     * Page number sent to the list request; each reload sets it back to 1, and every request asks
     * for 20 rows.
     */
    private int currentPage = 1;
    private ImageView ivSettings;
    private Button btn_delete;
    private TextView tv_delete;
    private TextView tv_cancel;
    private TextView tv_cancel_pop;
    private TextView tv_delete_pop;
    private PopupWindow popupDeleteWindow;
    private boolean isShowAdd = false;

    /**
     * Guide controllers kept as fields so a click on the highlighted view can remove the guide it
     * belongs to.
     */
    Controller controller;
    Controller backController;

    /**
     * Builds the launch intent with the item and library ids; the title shown in the header and
     * the create time read elsewhere come from separate extras that the caller must add.
     */
    public static Intent go2GDTMaterialMainActivity(Context context, String itemId,String libraryId) {
        Intent intent = new Intent(context, ItemDetailMaterailActivity.class);
        intent.putExtra(ITEM_ID,itemId);
        intent.putExtra(LIBRARY_ID,libraryId);
        return intent;
    }

    /**
     * Extras are read before `init` because `init` decides from `itemId` whether the settings icon
     * or the delete link is visible.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail_material);

        Intent intent = getIntent();
        if (intent != null) {
            itemId = intent.getStringExtra(ITEM_ID);
            libraryId = intent.getStringExtra(LIBRARY_ID);
        }

        init();

        // Runs after `init` so the response callback can attach its new adapter to an existing
        // `recyclerView`.
        getAllMaterial(currentPage);

        // Registration is paired with unregistration in `onDestroy`, so this instance stops
        // receiving list changes once it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-checks the add-material guide flag on every resume; `updateServer` also calls this method
     * directly after a successful upload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addMaterialUserGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //线程订阅者发送过来的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage message){
        Log.e(TAG, "sssss onGetMessage: 收到了信息" +message.toString());

        // 4098: material list; operations 4097 add, 4098 rename, 4099 delete
        if (message.getListType() == 4098){
            // Stays -1 unless an item with the message id is found; the rename and delete branches
            // act only on a non-negative index.
            int viewPosition = -1;
            switch (message.getOperationType()){
                case 4097:
                    Log.e(TAG, "onGetMessage: 新加了库");
                    // A new material was added elsewhere, so the whole list is refetched from page
                    // 1 instead of inserting the item locally.
                    currentPage = 1;
                    getAllMaterial(currentPage);
                    break;
                case 4098:
                    // Linear search that stops at the first item whose id matches; if the item
                    // sits at index 2, only `dataList.get(2)` is renamed and the rest of the list
                    // is left unchanged.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (message.getId().equals(dataList.get(i).get_id())){
                            viewPosition = i;
                            break;
                        }
                    }
                    if (viewPosition >= 0){
                        Log.e(TAG, "onGetMessage: 修改了第" + viewPosition);
                        dataList.get(viewPosition).setName(message.getName());
                        imgOrVideoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4099:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (message.getId().equals(dataList.get(i).get_id())){
                            viewPosition = i;
                            break;
                        }
                    }
                    if (viewPosition >= 0){
                        Log.e(TAG, "onGetMessage: 删除了第" + viewPosition);
                        // Removes by index, so only the first matching entry is dropped;
                        // `notifyDataSetChanged` then redraws the whole grid instead of animating
                        // one removal.
                        dataList.remove(viewPosition);
                        imgOrVideoAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Binds views and listeners. The adapter built here has an empty click handler and shows the
     * current contents of `dataList` until `getAllMaterial` installs an adapter that opens item
     * settings.
     */
    private void init(){
        recyclerView = findViewById(R.id.recyclerview);
        imgOrVideoAdapter = new GDTMaterialMainAdapter(dataList,this);
        imgOrVideoAdapter.setOnItemClickListener(new GDTMaterialMainAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
        // Four columns; the decoration below adds 20 pixels above and to the left of every cell,
        // so the first column is also inset 20 pixels from the edge.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 20;
                outRect.left = 20;
            }
        });
        recyclerView.setAdapter(imgOrVideoAdapter);

        // The add button is also the anchor that the add-material guide highlights, so it must be
        // bound before `onResume` runs.
        addBtn = findViewById(R.id.all_btn);
        addBtn.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(Constants.TITLE));

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        ivSettings = findViewById(R.id.iv_setting);
        ivSettings.setOnClickListener(this);
        // With an item id the header offers item settings; without one it offers delete mode, so
        // the delete flow is reachable only on the list of all materials.
        if (!TextUtils.isEmpty(itemId)){
            tv_delete.setVisibility(View.GONE);
            ivSettings.setVisibility(View.VISIBLE);
        }else {
            ivSettings.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the add-material guide while its stored flag is true. Tapping the highlight clears
     * that flag, sets the back-to-library flag and opens the material creation screen; the result
     * that comes back runs `onActivityResult`, which in turn shows the back guide.
     */
    private void addMaterialUserGuide() {
        isShowAdd = true;
        if (SharedPreferenceUtils.getInstance(this).getGuideAddMaterialStatus()) {
            //设置高亮样式
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnClickListener(new View.OnClickListener() {//监听回调
                        @Override
                        public void onClick(View v) {
                            if (controller != null) {
                                controller.remove();
                            }
                            // The flags are changed before the next screen starts, so a later
                            // resume will not show this guide again even if creation is abandoned.
                            SharedPreferenceUtils.getInstance(ItemDetailMaterailActivity.this).setGuideAddMaterialStatus(false);
                            SharedPreferenceUtils.getInstance(ItemDetailMaterailActivity.this).setGuideBackLibraryStatus(true);

                            Intent naming = new Intent(ItemDetailMaterailActivity.this, AddLibOrMatOrItemActivity.class);
                            //2为 添加材质
                            naming.putExtra(Constants.CREATE_STATUS, AddLibOrMatOrItemActivity.STATUS_CREATE_MATERIAL);

                            naming.putExtra(Constants.ITEM_ID, itemId);
                            if (getIntent().getStringExtra(Constants.TITLE) != null) {
                                naming.putExtra(Constants.NAME, getIntent().getStringExtra(Constants.TITLE));
                            }
                            //用户指引
                            startActivityForResult(naming, 37017);
                        }
                    }).build();

            // `setEverywhereCancelable(false)` means only a tap on the highlighted add button
            // closes the guide.
            GuidePage page = GuidePage.newInstance()
                    //添加高亮的view
                    .addHighLightWithOptions(addBtn, options)
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.guide_add_material);
            controller = NewbieGuide.with(ItemDetailMaterailActivity.this)
                    .setLabel("add_material_click1")
                    .addGuidePage(page)
                    .build();
            controller.show();
        }
    }

    /**
     * Called from `onActivityResult`. When the back-library flag is set, it highlights the back
     * arrow; a tap clears that flag, sets the flag for the next guide in the library detail screen
     * and closes this screen.
     */
    private void addBackLibraryDetailGuide() {
        if (SharedPreferenceUtils.getInstance(this).getGuideBackLibraryStatus()) {
            //设置高亮样式
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnClickListener(new View.OnClickListener() {//监听回调
                        @Override
                        public void onClick(View v) {
                            if (backController != null) {
                                backController.remove();

                            }
                            SharedPreferenceUtils.getInstance(ItemDetailMaterailActivity.this).setGuideBackLibraryStatus(false);
                            SharedPreferenceUtils.getInstance(ItemDetailMaterailActivity.this).setGuideTrainInLibDetailStatus(true);
                            // `finish` replaces the normal back tap that the highlight covers, so
                            // the guide path still leaves the screen.
                            finish();
                        }
                    }).build();

            GuidePage page = GuidePage.newInstance()
                    //添加高亮的view
                    .addHighLightWithOptions(findViewById(R.id.iv_back), options)
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.guide_back);
            // Shown under its own label with `setShowCounts(1)`, on top of the stored flag check
            // above.
            backController = NewbieGuide.with(ItemDetailMaterailActivity.this)
                    .setLabel("add_material_click")
                    .addGuidePage(page)
                    .setShowCounts(1)
                    .build();
            backController.show();
        }
    }

    /**
     * Delete mode is a view state: entering it hides the add button and shows the delete and
     * cancel buttons, and the adapter shows selection marks; cancel restores all four.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.all_btn:
                showSelectPop(1);
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra(Constants.STATUS, SettingsActivity.STATUS_ITEM_SETTINGS);
                intent.putExtra("NAME", getIntent().getStringExtra(Constants.TITLE));
                intent.putExtra("CREATE_TIME", getIntent().getStringExtra(Constants.CREATE_TIME));
                intent.putExtra("ID",itemId);
                // Request code 1. When the settings screen finishes, `onActivityResult` either
                // passes `RESULT_OK` on to this screen's caller and closes, or, on result code 1,
                // updates the header title.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_delete:
                addBtn.setVisibility(View.INVISIBLE);
                btn_delete.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                if (imgOrVideoAdapter!=null){
                    imgOrVideoAdapter.setShowDelete(true);
                }
                break;
            // Opens the confirmation popup only when the adapter reports at least one selected
            // material; otherwise a toast asks the user to select one.
            case R.id.btn_delete:
                if (imgOrVideoAdapter==null){
                    return;
                }
                if (imgOrVideoAdapter.getDeleteMaterialList()!=null&&imgOrVideoAdapter.getDeleteMaterialList().size()>0){
                    showDeletePop(1);
                }else {
                    Toast.makeText(this,"请选择要删除的Material",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_cancel:
                addBtn.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
                if (imgOrVideoAdapter!=null){
                    imgOrVideoAdapter.setShowDelete(false);
                }
                break;
        }
    }

    /**
     * The popup and its three text views are built once and reused; the click listeners are
     * reattached on every call because they read the current `itemId` and `libraryId`. The
     * `status` argument is not read.
     */
    private void showSelectPop(int status) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setClippingEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
            AutoUtils.auto(view);
            tvSelect1 = view.findViewById(R.id.tv_select1);
            tvSelect1.setText(getString(R.string.start_new_feature_extraction));
            tvSelect2 = view.findViewById(R.id.tv_select2);
            tvSelect2.setText(getString(R.string.choose_from_material_list));

            tvSelect3 = view.findViewById(R.id.tv_select3);
            tvSelect3.setText(getString(R.string.cancel1));
            popupWindow.setContentView(view);

            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it, which fires the dismiss listener that restores the window alpha.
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
                Intent naming = new Intent(ItemDetailMaterailActivity.this, AddLibOrMatOrItemActivity.class);
                //2为 添加材质
                naming.putExtra(Constants.CREATE_STATUS, AddLibOrMatOrItemActivity.STATUS_CREATE_MATERIAL);
                naming.putExtra(Constants.ITEM_ID,itemId);
                if (getIntent().getStringExtra(Constants.TITLE)!=null){
                    naming.putExtra(Constants.NAME, getIntent().getStringExtra(Constants.TITLE));
                }
                // Uses request code 4097, which the resultCode checks in `onActivityResult` do not
                // handle; the refreshed list instead arrives through the `EventBus` add message.
                startActivityForResult(naming, 4097);
                popupWindow.dismiss();
            }
        });
        tvSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the material picker with `needBind` set, passing the item and library ids
                // so the chosen materials can be linked to this item.
                Intent intent = new Intent(ItemDetailMaterailActivity.this, GDTMaterialMainActivity.class);
                intent.putExtra("itemId",itemId);
                intent.putExtra("needBind",true);
                intent.putExtra("libraryId",libraryId);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        tvSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        // Shown at the bottom and raised by the virtual navigation bar height, so the bar does not
        // cover the options; the window is then dimmed to half opacity until dismissal.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, VirtualBtnHeightUtils.getVrtualBtnHeight(this));
        setBackgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window; 0.5 dims it behind a popup and 1 restores
     * it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Handles the result in two passes. The first switch acts on `resultCode` alone, whatever the
     * request was. The second acts on `requestCode` and runs only when the returned intent carries
     * a data URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);

        // Runs for every returned result, so the back guide can appear after any child screen
        // closes, not just after material creation.
        addBackLibraryDetailGuide();
        switch (resultCode){
            case 4353:
                break;
            // Treated as "the item was deleted": the same result and data are passed up to the
            // screen that opened this one.
            case Activity.RESULT_OK:
                Log.e(TAG, "onActivityResult: item删除");
                setResult(Activity.RESULT_OK,imageReturnIntent);

                // `finish` only schedules closing, so execution still continues into the null
                // checks and the request-code switch below.
                finish();
                break;
            // Result code 1 comes from the settings screen after a rename; the new name is read
            // from the `TITLE` extra and shown only when present.
            case 1:
                String name = imageReturnIntent.getStringExtra(Constants.TITLE);
                if (name!=null){
                    ((TextView) findViewById(R.id.tv_title)).setText(name);
                }
                break;
        }
        // A cancelled or empty result has no intent or no URI, and then none of the upload
        // branches can run.
        if (imageReturnIntent == null) {
            return;
        }
        if (imageReturnIntent.getData() == null) {
            return;
        }
        String url;
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera branch ignores the returned URI and uploads a fixed file at the root
                // of external storage, which the capture is expected to have written.
                url = Environment.getExternalStorageDirectory().getPath() + "/table.jpg";//图片路径
                upLoadFile(EFFECT_TYPE_IMAGE, url, IMG_SUFFIX);
                break;
            case ALBUM_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Turns the content URI into a file system path for the uploader.
                url = GetPathFromUri.getPath(this, imageReturnIntent.getData());
                Log.e(TAG, "onActivityResult: " + url);
                upLoadFile(EFFECT_TYPE_IMAGE, url, IMG_SUFFIX);
                break;

            case VIDEO_ALBUM_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                url = GetPathFromUri.getPath(this, imageReturnIntent.getData());
                final String finalUrl = url;
                // Shows the loading popup, then reads the video metadata and starts both uploads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run: progressDialog.show()");
                        loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading_2));
                        loadingPopupWindow.show();
                        getVideoInfo(finalUrl);
                    }
                });
                break;

            case VIDEO_PICK_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                Uri videoUri = imageReturnIntent.getData();
                String[] filePathColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                // Queries every column of the picked video and reads only the `DATA` column as the
                // file path; nothing is uploaded when the cursor is null or has no row.
                Cursor cursor = this.getContentResolver().query(videoUri, null, null, null, null);
                if (cursor!=null && cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                    cursor.getInt(columnIndex);
                    int pathColumnIndex = cursor.getColumnIndex(filePathColumns[1]);
                    final String videoPath = cursor.getString(pathColumnIndex);
                    Log.e(TAG, "onActivityResult: 视频拍摄后保存地址为：" + videoPath);
                    cursor.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run: progressDialog.show()");
                            loadingPopupWindow.show();
                            loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading_2));
                            getVideoInfo(videoPath);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Before KitKat uses `GET_CONTENT`, afterwards the document picker limited to openable items;
     * both are filtered to video and return through `VIDEO_ALBUM_REQUEST_CODE`.
     */
    private void getVideoFromAlbm() {
        Intent getAlbum = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            getAlbum.setAction(Intent.ACTION_OPEN_DOCUMENT);
            getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        }
        getAlbum.setType("video/*");
        startActivityForResult(Intent.createChooser(getAlbum, "选择要上传的视频"), VIDEO_ALBUM_REQUEST_CODE);
    }

    /**
     * Uploads one local file under the key "<yyyyMMddHH>/<epoch ms><suffix>". For an image,
     * success registers it with the server at once. For a video, success stores the URL in
     * `thumbUrl` when the suffix is ".jpg", otherwise in `videoUrl`, and then checks whether both
     * halves are done.
     */
    private void upLoadFile(final int type, String file, final String suffix) {
        // The loading text is set 100 ms later, on the handler of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopupWindow.setLoadingText(getString(R.string.label_affect_uploading_2));
                loadingPopupWindow.show();
            }
        }, 100);

        // The hour-level folder and the millisecond name are captured once, because the success
        // callback rebuilds the same key from them to form the public URL.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
        Date date = new Date();
        final long currentTimeMs = System.currentTimeMillis();

        final String currentHour = format.format(date);

        Log.e(TAG, "upLoadFile: currentHour = " + currentHour +"  currentTimeMs = " +currentTimeMs );
        UploadUtils.upLoadImageOrVideo(this, file, currentHour + "/" + currentTimeMs + suffix, new UploadUtils.UpLoadListener() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {

                Log.e(TAG, "onProgress: " + currentSize + "/" + totalSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress as a percentage with up to two decimals: 512 of 2048 bytes
                        // gives 0.25 × 100 = 25%, and 1 of 3 gives 33.33%.
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        loadingPopupWindow.setLoadingText(getString(R.string.label_affect_upload_percent) + numberFormat.format(((float)currentSize/(float)totalSize) * 100) + "%");
                    }
                });
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Images are registered with duration 0 and an empty thumbnail string;
                        // videos wait for `detectVideoUpdateStatus`.
                        if (type == EFFECT_TYPE_IMAGE) {
                            updateServer(prefix + currentHour + "/" + currentTimeMs + suffix, type, 0, "");
                        } else if (type == EFFECT_TYPE_VIDEO) {
                            // The suffix is the only thing that tells the two video-flow uploads
                            // apart, so the thumbnail is always uploaded with the ".jpg" suffix.
                            if (suffix.equals(IMG_SUFFIX)) {
                                thumbUrl = prefix + currentHour + "/" + currentTimeMs + suffix;
                            } else {
                                videoUrl = prefix + currentHour + "/" + currentTimeMs + suffix;
                            }

                            detectVideoUpdateStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the loading popup closes and a toast is shown; the fields of a
                // half-finished video upload keep their values until the next `getVideoInfo`
                // resets them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopupWindow.dismiss();
                        Log.e(TAG, "onFailure: ");
                        Toast.makeText(ItemDetailMaterailActivity.this, getString(R.string.label_affect_upload_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Registers an uploaded object with the server, sending its URL, type, duration in seconds,
     * thumbnail URL and the stored app key and secret; it builds a new Retrofit client on each
     * call.
     */
    private void updateServer(String url, final int type, int duration, String thumbnails) {
        loadingPopupWindow.show();
        AffectService serviceAPI = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build().create(AffectService.class);

        UpLoadModel upLoadModel = new UpLoadModel(url, type, duration, thumbnails, SharedPreferenceUtils.getInstance(this).getAppKey(), SharedPreferenceUtils.getInstance(this).getAppSecret());

        serviceAPI.upLoadEffect(upLoadModel).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {

                // Outcome order: a missing body shows the server-error toast, code 403 starts the
                // shared auth-failure handling, any other code except 200 shows "failed", and 200
                // shows "success".
                loadingPopupWindow.dismiss();
                if (response.body()==null){
                    Toast.makeText(ItemDetailMaterailActivity.this, ItemDetailMaterailActivity.this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }else {
                    if (response.body() == null || response.body().getCode() != 200) {
                        if (response.body() != null && response.body().getCode() == 403) {
                            AuthFailureUtils.authFail(ItemDetailMaterailActivity.this);
                        } else {
                            Toast.makeText(ItemDetailMaterailActivity.this, ItemDetailMaterailActivity.this.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ItemDetailMaterailActivity.this, ItemDetailMaterailActivity.this.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        // Calls the lifecycle method directly, which shows the add-material guide
                        // again when its flag is still set.
                        onResume();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(ItemDetailMaterailActivity.this, ItemDetailMaterailActivity.this.getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * State for one video upload, filled from three sources: the two upload callbacks and
     * `getVideoInfo`. `detectVideoUpdateStatus` fires only when all three are non-null.
     */
    private String thumbUrl = null;
    private String videoUrl = null;
    private Integer videoDrration = null;

    /**
     * Clears the pending state, saves the first frame as a JPEG thumbnail, reads the duration and
     * then starts the video upload and the thumbnail upload. The two uploads run independently, so
     * either one may finish first.
     */
    private void getVideoInfo(String filePath) {
        videoUrl = null;
        thumbUrl = null;
        videoDrration = null;

        File mediaFile = new File(filePath); // 初始化文件
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mediaFile.getAbsolutePath());
        Bitmap bitmap = media.getFrameAtTime();
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String saveImg = saveImg(bitmap, "thumbnail.jpg");
        // The metadata duration is in milliseconds, and integer division gives whole seconds:
        // 12,500 ms becomes 12.
        videoDrration = Integer.parseInt(duration) / 1000;

        Log.e(TAG, "getVideoInfo: duration = " + videoDrration);

        // The extension is the text after the last dot: "clip.final.mp4" splits into three pieces,
        // and the last gives ".mp4".
        String[] temp = filePath.split("\\.");
        upLoadFile(EFFECT_TYPE_VIDEO, filePath, "." + temp[temp.length - 1]);
        upLoadFile(EFFECT_TYPE_VIDEO, saveImg, IMG_SUFFIX);

    }

    /**
     * Called after each video-flow upload succeeds. Whichever upload finishes second finds both
     * URLs and the duration set, and it alone sends the single server registration.
     */
    private void detectVideoUpdateStatus() {
        if (videoDrration != null && videoUrl != null && thumbUrl != null) {
            Log.e(TAG, "detectVideoUpdateStatus: 视频上传成功" + videoDrration + " " + videoUrl + " " + thumbUrl);

            updateServer(videoUrl, EFFECT_TYPE_VIDEO, videoDrration, thumbUrl);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the `AppMedia` folder under the
     * `EXTERNAL_STORAGE` environment path, replacing any file with that name. Returns the full
     * path, or "" when the file cannot be opened.
     */
    public static String saveImg(Bitmap bmp, String filename) {
        try {

            String dirPath = System.getenv("EXTERNAL_STORAGE") + "/AppMedia/";
            File file = new File(dirPath); // 初始化文件
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.i("SaveImg", "file uri==>" + dirPath);

            String fileName = dirPath + filename;

            File newfile = new File(fileName);

            // Deletes the earlier file, so each video reuses the same thumbnail path and every
            // call overwrites it.
            if (newfile.exists()) {
                newfile.delete();
            }
            FileOutputStream out;
            out = new FileOutputStream(newfile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            return fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches the given page of 20 materials. An empty `itemId` asks for all materials, otherwise
     * only those of this item; both calls carry the stored authorization and the app language.
     */
    private void getAllMaterial(int currentPage){
        loadingPopupWindow.show();
        GDTlibraryService serviceAPI = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build().create(GDTlibraryService.class);
        Call<com.jalvedor.app.gdt.model.cms.BaseResponse<MaterialListResultRepModel>> call;
        if (TextUtils.isEmpty(itemId)){
            call = serviceAPI.getAllMaterial(new GDTMaterialListRq(itemId, MyApp.lang,currentPage, 20),SharedPreferenceUtils.getInstance(this).getAuthorization());
        }else {
            call = serviceAPI.getAllMaterialByItemId(new GDTMaterialListRq(itemId, MyApp.lang,currentPage, 20),SharedPreferenceUtils.getInstance(this).getAuthorization());
        }

        call.enqueue(new retrofit2.Callback<com.jalvedor.app.gdt.model.cms.BaseResponse<MaterialListResultRepModel>>() {
            @Override
            public void onResponse(@NonNull Call<com.jalvedor.app.gdt.model.cms.BaseResponse<MaterialListResultRepModel>> call, @NonNull Response<com.jalvedor.app.gdt.model.cms.BaseResponse<MaterialListResultRepModel>> response) {
                loadingPopupWindow.dismiss();

                if (response.body()==null){
                    Toast.makeText(ItemDetailMaterailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }else {
                    // On code 200 the list is replaced in place and a new adapter is installed
                    // whose click handler opens material settings for the tapped position; any
                    // other code shows the server's message.
                    if (response.body().getCode() == 200) {
                        ArrayList<GDTMaterialItem> mList = response.body().getResult().getMaterialsList();
                        // `clear` plus `addAll` keeps the same static list object, so references
                        // to `dataList` held elsewhere see the new contents.
                        dataList.clear();
                        dataList.addAll(mList);
                        imgOrVideoAdapter = new GDTMaterialMainAdapter(dataList,ItemDetailMaterailActivity.this);
                        imgOrVideoAdapter.setOnItemClickListener(new GDTMaterialMainAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // Passes the material name and id, the owning item id, the
                                // formatted creation time and the thumbnail URL, which is sent as
                                // the `video_url` extra.
                                Intent intent=new Intent(ItemDetailMaterailActivity.this, GDTMaterialSettingsActivity.class);
                                intent.putExtra("extra_type","extra_type_item");
                                intent.putExtra("material_name", dataList.get(position).getName());
                                intent.putExtra("material_id",dataList.get(position).get_id());
                                intent.putExtra("item_id",itemId);
                                intent.putExtra("create_time", TImeStampUtils.timeStampToDate(dataList.get(position).getCreated_at()));

                                int downPosition = dataList.get(position).getThumbnail().lastIndexOf("/");
                                String videoUrl = dataList.get(position).getThumbnail().substring(0, downPosition) + "/720.mp4";
                                intent.putExtra("video_url",dataList.get(position).getThumbnail());
                                startActivity(intent);
                            }
                        });
                        // Setting a new adapter redraws the grid from the start, and it also drops
                        // any delete-mode selection held by the previous adapter.
                        recyclerView.setAdapter(imgOrVideoAdapter);
                    }else {
                        Toast.makeText(ItemDetailMaterailActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<com.jalvedor.app.gdt.model.cms.BaseResponse<MaterialListResultRepModel>> call, @NonNull Throwable t) {
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: "+t.toString() );
                Toast.makeText(ItemDetailMaterailActivity.this, getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Sends the ids currently selected in the adapter to the delete endpoint. On success it leaves
     * delete mode and reloads page 1; code 403 runs the auth-failure handling, and any other code
     * shows the server's message.
     */
    private void deleteMaterial() {
        loadingPopupWindow.show();
        GDTlibraryService libraryService = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build().create(GDTlibraryService.class);
        libraryService.deleteMaterial(new GDTMaterialDeleteRq(imgOrVideoAdapter.getDeleteMaterialList(), MyApp.lang),SharedPreferenceUtils.getInstance(ItemDetailMaterailActivity.this).getAuthorization()).enqueue(new retrofit2.Callback<com.jalvedor.app.gdt.model.cms.BaseResponse<Object>>() {

            @Override
            public void onResponse(@NonNull Call<com.jalvedor.app.gdt.model.cms.BaseResponse<Object>> call, @NonNull Response<com.jalvedor.app.gdt.model.cms.BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(ItemDetailMaterailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // Code 403 is checked before the generic non-200 branch, so an auth failure never
                // shows a plain message toast.
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(ItemDetailMaterailActivity.this);
                } else if (response.body().getCode() != 200) {
                    Toast.makeText(ItemDetailMaterailActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    // Leaves delete mode through the cancel handler, then reloads the list.
                    tv_cancel.performClick();
                    currentPage = 1;
                    getAllMaterial(currentPage);
                }
            }

            @Override
            public void onFailure(@NonNull Call<com.jalvedor.app.gdt.model.cms.BaseResponse<Object>> call, @NonNull Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(ItemDetailMaterailActivity.this, getString(R.string.label_affect_delete_failed), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Confirmation popup built once like the select popup, with listeners reattached on each call;
     * it sits flush at the bottom with no navigation bar offset. The `status` argument is not
     * read.
     */
    private void showDeletePop(int status) {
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

        tv_delete_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the popup closes; its callbacks close the loading
                // popup and either reload the list or report the error.
                deleteMaterial();
                if (popupDeleteWindow!=null){
                    popupDeleteWindow.dismiss();
                }
            }
        });
        tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDeleteWindow!=null){
                    popupDeleteWindow.dismiss();
                }
            }
        });
        popupDeleteWindow.setFocusable(true);
        popupDeleteWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
        setBackgroundAlpha(0.5f);
    }
}
