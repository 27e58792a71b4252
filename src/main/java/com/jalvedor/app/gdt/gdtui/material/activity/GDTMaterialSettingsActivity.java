/*
 * Settings screen for one material, built entirely from intent extras: its name, creation time and
 * preview image. From here the user can rename the material, or delete or unbind it after a
 * confirmation popup. EXTRA_TYPE chooses the action: EXTRA_TYPE_FROM_ITEM unbinds the material
 * from EXTRA_ITEM_ID, and any other value deletes it. Each request shows the inherited
 * loadingPopupWindow and builds its own Retrofit service. It sends the authorization stored in
 * shared preferences and handles the reply in the same order. A null body gives a server-error
 * toast, and 403 goes to AuthFailureUtils. A 200 posts an EventMessage on the default EventBus and
 * finishes the screen. Any other code shows the server's message and keeps the screen open.
 */
package com.jalvedor.app.gdt.gdtui.material.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialDeleteRq;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialRenameRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemBindMaterialReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTMaterialService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GDTMaterialSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys read throughout the screen; each value is fetched again from getIntent()
     * wherever it is used rather than cached.
     */
    public final static String EXTRA_MATERIAL_ID = "material_id";
    public final static String EXTRA_MATERIAL_NAME = "material_name";
    public final static String EXTRA_CREATE_TIME = "create_time";
    public final static String EXTRA_VIDEO_URL = "video_url";
    public final static String EXTRA_TYPE= "extra_type";
    /**
     * The two values expected under EXTRA_TYPE. Every comparison here checks only for FROM_ITEM,
     * so FROM_LIST and any other value take the delete path.
     */
    public final static String EXTRA_TYPE_FROM_ITEM= "extra_type_item";
    public final static String EXTRA_TYPE_FROM_LIST = "extra_type_list";
    public final static String EXTRA_ITEM_ID = "item_id";


    private EditText etName;
    private VideoView videoView;
    private ImageView iv_image;
    private Button btn_save;
    private TextView tvCreateTime;

    private String TAG = "GDTMaterialSettingsActivity";

    /**
     * Built once in init with wording for either unbind or delete, then reused each time the
     * delete button is tapped.
     */
    private DeletePop deletePop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_settings);
        init();
    }

    private void init() {
        // Picks the popup's message and right-button label. The left button always cancels, and
        // the right one runs the action chosen below.
        if((getIntent().getStringExtra(EXTRA_TYPE)).equals(EXTRA_TYPE_FROM_ITEM)){
            deletePop = new DeletePop(getString(R.string.unbind_material_hint), getString(R.string.cancel1), getString(R.string.label_unbind), this);
        }else{
            deletePop = new DeletePop(getString(R.string.delete_material_hint), getString(R.string.cancel1), getString(R.string.delete), this);
        }
        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                // The type is checked again at tap time to choose between the unbind and delete
                // requests.
                if(getIntent().getStringExtra(EXTRA_TYPE).equals(EXTRA_TYPE_FROM_ITEM)){
                    unbindMaterial(getIntent().getStringExtra(EXTRA_ITEM_ID),getIntent().getStringExtra(EXTRA_MATERIAL_ID));
                }else{
                    deleteMaterial(getIntent().getStringExtra(EXTRA_MATERIAL_ID));
                }
                // The popup closes as soon as the request is queued; the result arrives later in
                // the Retrofit callbacks.
                deletePop.dismiss();
            }
        });

        btn_save = findViewById(R.id.btn_save);
        etName = findViewById(R.id.ed_app_name);
        etName.setText(getIntent().getStringExtra(EXTRA_MATERIAL_NAME));
        // Added after the name is filled in, so the initial setText does not trigger the watcher.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only while the trimmed name is non-empty. For example, "  "
                // disables it, while " a " enables it.
                btn_save.setEnabled(!TextUtils.isEmpty(etName.getText().toString().trim()));
            }
        });
        tvCreateTime = findViewById(R.id.ed_cre);
        tvCreateTime.setText(getIntent().getStringExtra(EXTRA_CREATE_TIME));
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.material_settings));
        videoView = findViewById(R.id.video_view1);
        iv_image = findViewById(R.id.iv_image);
        // Glide loads the image at EXTRA_VIDEO_URL into the image view and shows img_img until it
        // arrives.
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_VIDEO_URL)).placeholder(R.drawable.img_img).into(iv_image);
        // Without a type the delete button keeps its layout label.
        if (getIntent().getStringExtra(EXTRA_TYPE) == null) {
            return;
        }
        // For a material opened from an item, the delete button is relabelled to read as unbind.
        if (getIntent().getStringExtra(EXTRA_TYPE).equals(EXTRA_TYPE_FROM_ITEM)) {
            ((Button) findViewById(R.id.btn_delete)).setText(getString(R.string.label_unbind));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_delete:
                if (getIntent().getStringExtra(EXTRA_TYPE).equals(EXTRA_TYPE_FROM_ITEM)) {
                    deletePop.show();
                } else {
                    deletePop.show();
                }
                break;
            case R.id.btn_save:
                // Rejects only fully empty text, and the name is sent untrimmed.
                if (etName.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入素材名",Toast.LENGTH_SHORT).show();
                    return;
                }
                 renameMaterial(getIntent().getStringExtra(EXTRA_MATERIAL_ID),etName.getText().toString());
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog(String action, String materialName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GDTMaterialSettingsActivity.this);
        builder.setTitle("Would Like to " + action + " " + materialName + "?");
        builder.setMessage("Do you confirm to " + action + " this " + materialName + "？");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getIntent().getStringExtra(EXTRA_TYPE).equals(EXTRA_TYPE_FROM_ITEM)) {
                    unbindMaterial(getIntent().getStringExtra(EXTRA_ITEM_ID),getIntent().getStringExtra(EXTRA_MATERIAL_ID));
                } else {
                    deleteMaterial(getIntent().getStringExtra(EXTRA_MATERIAL_ID));
                }
            }
        });
        builder.show();
    }

    /**
     * 解绑关联关系，绑定在APP上
     */
    private void unbindMaterial(String itemId,String materialId) {
        // The loading popup is shown before the request, and the first step of every callback
        // dismisses it.
        loadingPopupWindow.show();
        GDTItemService itemService = new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GDTItemService.class);
        // The request body carries both the item id and the material id.
        Call<BaseResponse<Object>> unBindMaterialCall = itemService.unBindMaterial(new ItemBindMaterialReqModel(itemId, materialId), SharedPreferenceUtils.getInstance(this).getAuthorization());
        unBindMaterialCall.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> body = response.body();
                if (body == null) {
                    Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // A 403 is passed to AuthFailureUtils, and this screen does nothing more.
                if (body.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMaterialSettingsActivity.this);
                    return;
                }
                // Only code 200 counts as success, as in delete and rename. Any other code shows the
                // server's message and keeps the screen open.
                if (body.getCode() != 200) {
                    Toast.makeText(GDTMaterialSettingsActivity.this, body.getMsg(), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.e(TAG, "onResponse: " + response.body().toString());
                // Posted before finish() so subscribers on the default bus receive the unbound
                // material's id.
                EventMessage eventMessage = new EventMessage(4098, 4099, materialId);
                EventBus.getDefault().post(eventMessage);
                finish();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.toString());
                // The toast adds the throwable's message to the queue-error text, and the screen
                // stays open.
                Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除素材
     */
    private void deleteMaterial(String id) {
        loadingPopupWindow.show();
        GDTlibraryService libraryService = new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GDTlibraryService.class);
        // The delete API takes a list of ids, so the single id is wrapped in a one-element list.
        // The request also carries the app language from MyApp.lang.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        GDTMaterialDeleteRq rq = new GDTMaterialDeleteRq(ids, MyApp.lang);
        Call<BaseResponse<Object>> delete = libraryService.deleteMaterial(rq, SharedPreferenceUtils.getInstance(this).getAuthorization());
        delete.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> body = response.body();
                if (body == null) {
                    Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (body.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMaterialSettingsActivity.this);
                    return;
                }
                loadingPopupWindow.dismiss();
                // Only 200 counts as success; it posts the deleted id and closes the screen.
                if (body.getCode() == 200) {
                    EventMessage eventMessage = new EventMessage(4098, 4099, id);
                    EventBus.getDefault().post(eventMessage);
                    finish();
                } else {
                    Toast.makeText(GDTMaterialSettingsActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                // A network failure shows a fixed delete-failed text and leaves the screen open
                // for another try.
                Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.label_affect_delete_failed), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 素材重命名
     */
    private void renameMaterial(String id,String name) {
        loadingPopupWindow.show();
        GDTMaterialService materialService = new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GDTMaterialService.class);
        // Sends the material id with the new name exactly as typed.
        Call<BaseResponse<Object>> rename = materialService.renameMaterial(new GDTMaterialRenameRq(id, name), SharedPreferenceUtils.getInstance(this).getAuthorization());
        rename.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> body = response.body();
                if (body == null) {
                    Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (body.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMaterialSettingsActivity.this);
                    return;
                }
                loadingPopupWindow.dismiss();
                if (body.getCode() == 200) {
                    // The event carries both the id and the new name, so subscribers can update
                    // the displayed title.
                    EventMessage eventMessage = new EventMessage(4098, 4098, id,name);
                    EventBus.getDefault().post(eventMessage);
                    EventMessage eventMessage1 = new EventMessage(4098, 4098, id,name);
                    EventBus.getDefault().post(eventMessage1);
                    finish();
                } else {
                    Toast.makeText(GDTMaterialSettingsActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                // On network failure the screen stays open with the typed name still in place.
                Toast.makeText(GDTMaterialSettingsActivity.this, getString(R.string.rename_failed_hint), Toast.LENGTH_LONG).show();

            }
        });
    }
}
