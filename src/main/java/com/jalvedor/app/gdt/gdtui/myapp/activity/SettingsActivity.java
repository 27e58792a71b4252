/*
 * Lets the user rename or delete a library, item or material, chosen by the int under
 * Constants.STATUS in the launching intent. init reads that status once to set the title, label,
 * hint and delete-popup text. onClick and the popup's delete button read it again to pick which
 * request to send. Each request builds its own Retrofit client and sends the intent's ID with the
 * stored authorization. On HTTP 200 it posts an EventBus message, sets a result for the caller and
 * finishes the activity.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemDeleteReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.RenameItemReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.RenameLibraryRequestModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Accepted values of the Constants.STATUS extra. Any other value, including the -1 default
     * used when the extra is absent, matches no switch case. The layout's own title and label then
     * stay, and no request is ever sent.
     */
    public static final int STATUS_LIBRARY_SETTINGS = 0;
    public static final int STATUS_ITEM_SETTINGS = 1;
    public static final int STATUS_MATERIAL_SETTINGS = 2;

    /**
     * Extra keys the caller fills. NAME and CREATE_TIME only prefill the two fields. ID is sent in
     * every rename and delete request and is echoed in the EventBus messages and result intents.
     */
    public static final String CREATE_TIME = "CREATE_TIME";
    public static final String NAME = "NAME";
    public static final String ID = "ID";


    private String TAG = "SettingsActivity";
    private EditText etName;
    private TextView tvCreateTime;

    private int status = -1;
    private String deleteTitle;
    private String deleteContent;
    /**
     * Built once in init and reused. btn_cancel shows it, its delete button starts the request,
     * and onDestroy dismisses it.
     */
    private DeletePop deletePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls here and in init, or those lookups
        // find no views.
        setContentView(R.layout.activity_lib_setting);
        findViewById(R.id.iv_back).setOnClickListener(this);
        init();
    }



    private void init() {
        etName = findViewById(R.id.ed_app_name);
        // Sets the screen's labels. The material case sets no hint, so the layout's default hint
        // remains.
        switch (getIntent().getIntExtra(Constants.STATUS, -1)) {
            case STATUS_LIBRARY_SETTINGS:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.library_settings));
                ((TextView) findViewById(R.id.tv1)).setText(getString(R.string.library_name));
                etName.setHint(getString(R.string.pls_enter_library_name));
                deleteTitle = "Would Like to Delete Library?";
                deleteContent = getString(R.string.delete_library_hint);
                break;
            case STATUS_ITEM_SETTINGS:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.item_settings));
                ((TextView) findViewById(R.id.tv1)).setText(getString(R.string.item_name));
                etName.setHint(getString(R.string.pls_enter_item_name));
                deleteTitle = "Would Like to Delete Item?";
                deleteContent = getString(R.string.delete_item_hint);

                break;
            case STATUS_MATERIAL_SETTINGS:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.material_settings));
                ((TextView) findViewById(R.id.tv1)).setText("Material Name");
                deleteTitle = "Would Like to Delete Material?";
                deleteContent = getString(R.string.delete_material_hint);

                break;
        }
        // Constructed after the switch so deleteContent already holds the text for the current
        // status. For an unknown status that text is null.
        deletePop = new DeletePop(deleteContent,getString(R.string.cancel1),getString(R.string.delete),this);
        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                // Reads the intent extra again rather than a stored value. An unknown status falls
                // through every case, so tapping delete does nothing and the popup stays open.
                switch (getIntent().getIntExtra(Constants.STATUS, -1)) {
                    case STATUS_LIBRARY_SETTINGS:
                        deleteLibrary();
                        break;
                    case STATUS_ITEM_SETTINGS:
                        deleteItem();

                        break;
                    case STATUS_MATERIAL_SETTINGS:
                        deleteMaterial();
                        break;
                }
            }
        });

        // Keeps btn_create enabled only while the name is non-empty. It is registered before the
        // setText below, so the prefilled name already decides the button's first state. For
        // example, a NAME of "Shelf" leaves the button enabled.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests length only, so whitespace such as " " still enables the button, and only
                // an empty field disables it.
                findViewById(R.id.btn_create).setEnabled(s.toString().length() > 0);
            }
        });
        tvCreateTime = findViewById(R.id.ed_cre);
        // Runs after the watcher is attached, which fires afterTextChanged for the initial text.
        etName.setText(getIntent().getStringExtra(NAME));
        tvCreateTime.setText(getIntent().getStringExtra(CREATE_TIME));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // The cancel button opens the delete confirmation. Nothing is sent until its
            // right-hand button is pressed.
            case R.id.btn_cancel:
                deletePop.show();
                break;
            case R.id.btn_create:

                // The save button picks the rename call from the same status extra. Each branch
                // first repeats the empty-name check the watcher already enforces.
                switch (getIntent().getIntExtra(Constants.STATUS, -1)) {
                    case STATUS_LIBRARY_SETTINGS:
                        // An empty name shows a toast and returns before any request is built.
                        if (etName.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入库名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        changeLibName(etName.getText().toString());
                        break;
                    case STATUS_ITEM_SETTINGS:
                        if (etName.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入库名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        changeItemName(etName.getText().toString());
                        break;
                    case STATUS_MATERIAL_SETTINGS:
                        // For materials, saving only shows a toast. No rename request is sent.
                        Toast.makeText(this, "material", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    private void showDeletePop(String topicName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Would Like to Delete " + topicName + "?");
        builder.setMessage("Do you confirm to delete this " + topicName + "？");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SettingsActivity.this, "neutral: " + which, Toast.LENGTH_SHORT).show();
                switch (getIntent().getIntExtra(Constants.STATUS, -1)) {
                    case STATUS_LIBRARY_SETTINGS:
                        deleteLibrary();
                        break;
                    case STATUS_ITEM_SETTINGS:
                        deleteItem();

                        break;
                    case STATUS_MATERIAL_SETTINGS:
                         Toast.makeText(SettingsActivity.this, "material", Toast.LENGTH_SHORT).show();

                        deleteMaterial();
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Renames the item whose id is in the ID extra to the given name. The call is enqueued
     * asynchronously, and Retrofit on Android delivers the callback on the main thread, so the
     * toasts and finish() below touch the UI directly.
     */
    private void changeItemName(String name) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTItemService service = retrofit.create(GDTItemService.class);
        service.renameItem(new RenameItemReqModel(getIntent().getStringExtra(ID), name), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                // Retrofit leaves body() null for any non-2xx HTTP status and for an empty body.
                // An HTTP 500, for example, ends here with the server_error toast, not the
                // error-code toast below.
                if (response.body() == null) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {

                    // The app-level code inside the body is checked before the HTTP status. A body
                    // code of 403 hands off to AuthFailureUtils and skips the success path, even
                    // when the HTTP status is 200.
                    if (response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(SettingsActivity.this);
                        return;
                    }
                    // Only an exact 200 counts as success. Another 2xx with a body, such as 201,
                    // shows label_queue_error followed by " 201".
                    if (response.code() == 200) {
                        // 4099 = item, 4098 = rename
                        EventBus.getDefault().post(new EventMessage(4099, 4098, getIntent().getStringExtra(ID), name));
                        Intent intent = new Intent();
                        intent.putExtra(Constants.TITLE, name);
                        // Result code 1 with the new name under Constants.TITLE, so the caller can
                        // update its display without reloading.
                        setResult(1, intent);
                        finish();
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Reached for transport or conversion errors, where no HTTP response exists. The
                // throwable is logged and its message is appended to the toast.
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renames the library in the ID extra. It follows the same order as changeItemName: null-body
     * check, then body code 403, then HTTP 200. It differs only in the service, the request model
     * and the event's first code.
     */
    private void changeLibName(String name) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        service.renameLibrary(new RenameLibraryRequestModel(getIntent().getStringExtra(ID), name), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                if (response.body() == null) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    if (response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(SettingsActivity.this);
                        return;
                    }
                    if (response.code() == 200) {
                        // 4097 = library, 4098 = rename
                        EventBus.getDefault().post(new EventMessage(4097, 4098, getIntent().getStringExtra(ID), name));
                        Intent intent = new Intent();
                        intent.putExtra(Constants.TITLE, name);
                        // Uses the same result code 1 and TITLE extra as the item rename, so one
                        // caller handler can treat both alike.
                        setResult(1, intent);
                        finish();
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Deletes the library in the ID extra. The request model carries MyApp.lang alongside the id,
     * and the response handling mirrors the rename calls.
     */
    private void deleteLibrary() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        service.deleteLibrary(new GDTItemListByLibraryIdRq(getIntent().getStringExtra(ID), MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                if (response.body() == null) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    if (response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(SettingsActivity.this);
                        return;
                    }
                    // Logs the whole body at error level on every non-null response, before the
                    // HTTP status is checked.
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    if (response.code() == 200) {
                        // 4097 = library, 4099 = delete
                        EventBus.getDefault().post(new EventMessage(4097, 4099, getIntent().getStringExtra(ID)));
                        Intent intent = new Intent();
                        // RESULT_OK with an empty intent. The caller gets no id here, so only the
                        // EventBus message says which library went away.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the item in the ID extra, following the same response order as the other requests.
     */
    private void deleteItem() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTItemService service = retrofit.create(GDTItemService.class);
        service.deleteItem(new ItemDeleteReqModel(getIntent().getStringExtra(ID)), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                if (response.body() == null) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    if (response.body().getCode() == 403) {
                        AuthFailureUtils.authFail(SettingsActivity.this);
                        return;
                    }
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    if (response.code() == 200) {
                        // 4099 = item, 4099 = delete
                        EventBus.getDefault().post(new EventMessage(4099, 4099, getIntent().getStringExtra(ID)));
                        Intent intent = new Intent();
                        // The result names the deleted item under OPERATION_ID together with the
                        // fixed OPERATION_TYPE value. This lets the caller act on one item, where
                        // the library delete returns an empty intent.
                        intent.putExtra("OPERATION_ID", getIntent().getStringExtra(ID));
                        intent.putExtra("OPERATION_TYPE", 12289);
                        Log.e(TAG, "onResponse: item删除操作 id = " + getIntent().getStringExtra(ID) );
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(SettingsActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteMaterial() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deletePop is always assigned in init, which onCreate calls, so it is non-null here.
        // Dismissing it ties the popup's lifetime to this activity.
        deletePop.dismiss();
    }
}
