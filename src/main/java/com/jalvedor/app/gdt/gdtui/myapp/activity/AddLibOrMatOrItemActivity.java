package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TImeStampUtils;
import com.jalvedor.app.materialtake.ui.activity.MaterialTakeActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One screen for three create flows, chosen by the Constants.CREATE_STATUS extra, which sets the
 * title, label, hint and button text. Creating a library or an item sends a Retrofit call with the
 * stored authorization. Creating a material opens MaterialTakeActivity for a result and then, if
 * this screen was given an ITEM_ID, binds the new material to that item. Each flow reports back
 * through setResult codes and EventBus EventMessage posts; a body code of 403 goes to
 * AuthFailureUtils, and a null body or a network failure shows a toast.
 */
public class AddLibOrMatOrItemActivity  extends BaseActivity implements View.OnClickListener {

    private String TAG = AddLibOrMatOrItemActivity.class.getSimpleName();

    public final static int STATUS_ADD_LIBRARY = 0;
    public final static int STATUS_CREATE_ITEM = 1;
    public final static int STATUS_CREATE_MATERIAL = 2;

    /**
     * Stays -1 when the extra is missing, in which case init leaves the labels as they are and the
     * create button matches no case and does nothing.
     */
    private int status = -1;


    private TextView tvName;
    private EditText etIput;

    /**
     * Used to recognise the MaterialTakeActivity result in onActivityResult.
     */
    private int REQUEST_CODE_MATERIAL_TAKE = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_library);

        status = getIntent().getIntExtra(Constants.CREATE_STATUS, -1);
        initView();
        init();

        // Only the back icon is given a listener here, while onClick also handles btn_cancel and
        // btn_create.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    private void initView() {
        tvName = findViewById(R.id.tv1);
        etIput = findViewById(R.id.ed_app_name);

        etIput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces keeps the create button disabled, although onClick
                // itself checks only for a non-zero untrimmed length.
                if(s.toString().trim().length() > 0){
                    findViewById(R.id.btn_create).setEnabled(true);
                }else{
                    findViewById(R.id.btn_create).setEnabled(false);
                }
            }
        });
    }

    private void init() {
        switch (status) {
            case STATUS_ADD_LIBRARY:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.lb_create_library));
                tvName.setText(getString(R.string.library_name));
                etIput.setHint(getString(R.string.pls_enter_library_name));
                break;
            case STATUS_CREATE_ITEM:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.lb_create_item));
                tvName.setText(getString(R.string.item_name));
                etIput.setHint(getString(R.string.pls_enter_item_name));
                break;
            case STATUS_CREATE_MATERIAL:
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.lb_create_material));
                tvName.setText(getString(R.string.material_name));
                etIput.setHint(getString(R.string.pls_enter_material_tag));
                // In material mode an optional NAME extra pre-fills the input field.
                if(getIntent().getStringExtra(Constants.NAME) != null) {
                    etIput.setText(getIntent().getStringExtra(Constants.NAME));
                }
                ((Button)findViewById(R.id.btn_create)).setText(getString(R.string.lb_feature_extraction));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_cancel:
                // Back and cancel both return 4097 as the result code, which is the same code a
                // successful library creation returns.
                setResult(4097);
                finish();
                break;
            case R.id.btn_create:
                switch (status) {
                    case STATUS_ADD_LIBRARY:
                        if (etIput.getText().toString().length() > 0) {
                            creatLibrary(etIput.getText().toString());
                        } else {
                            Toast.makeText(AddLibOrMatOrItemActivity.this, "请输入库名", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case STATUS_CREATE_ITEM:
                        if (etIput.getText().toString().length() > 0) {
                            creatItem(etIput.getText().toString());
                        } else {
                            Toast.makeText(AddLibOrMatOrItemActivity.this, "请输入Item名", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case STATUS_CREATE_MATERIAL:
                        if (etIput.getText().toString().length() > 0) {
                            creatMaterial(etIput.getText().toString());
                        } else {
                            Toast.makeText(AddLibOrMatOrItemActivity.this, "请输入Material名", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }


    private void creatLibrary(String name) {
        // Each request builds its own Retrofit instance with a Gson converter; the service
        // interface supplies the endpoint paths.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);

        Call<BaseResponse<Object>> call = service.createLibrary(SharedPreferenceUtils.getInstance(this).getAuthorization(), new AddLibraryRequestModel(name));
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Retrofit returns a null body for non-2xx responses, so these, like an empty
                // body, fall into the server-error toast.
                BaseResponse<Object> server_response = response.body();
                if (server_response == null) {
                    Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else if (server_response.getCode() == 403) {
                    AuthFailureUtils.authFail(AddLibOrMatOrItemActivity.this);
                } else {
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    EventBus.getDefault().post(new EventMessage(4097, 4097));
                    setResult(4097);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void creatItem(String name) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        Call<BaseResponse<AddItemRepModel>> call = service.createItem(SharedPreferenceUtils.getInstance(this).getAuthorization(), new AddItemRequestModel(name, getIntent().getStringExtra(Constants.LIBRARY_ID)));
        call.enqueue(new Callback<BaseResponse<AddItemRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AddItemRepModel>> call, Response<BaseResponse<AddItemRepModel>> response) {
                BaseResponse<AddItemRepModel> server_response = response.body();
                if (server_response == null) {
                    Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else if (server_response.getCode() == 403) {
                    AuthFailureUtils.authFail(AddLibOrMatOrItemActivity.this);
                } else {
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    // Only code 200 proceeds; any other non-403 code is logged and nothing else
                    // happens.
                    if (server_response.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(4098, 4097));
                        EventBus.getDefault().post(new EventMessage(4099, 4097));
                        // The result is set before finish so the caller receives it. Calling
                        // finish does not stop this method, so the detail screen for the new item
                        // still starts, with the typed name and the formatted creation time as
                        // extras.
                        AddLibOrMatOrItemActivity.this.setResult(RESULT_OK);
                        finish();
                        Intent intent = new Intent(ItemDetailMaterailActivity.go2GDTMaterialMainActivity(AddLibOrMatOrItemActivity.this, server_response.getResult().getId(), ""));
                        intent.putExtra(Constants.TITLE, name);
                        intent.putExtra(Constants.CREATE_TIME, TImeStampUtils.timeStampToDate(server_response.getResult().getCreate_time()));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AddItemRepModel>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Material creation happens in MaterialTakeActivity, which receives the stored authorization
     * and the typed label, and its answer comes back through onActivityResult.
     */
    private void creatMaterial(String name) {
        Intent intent = new Intent(this, MaterialTakeActivity.class);
        intent.putExtra("AUTH", SharedPreferenceUtils.getInstance(this).getAuthorization());
        intent.putExtra("label", name);
        startActivityForResult(intent, REQUEST_CODE_MATERIAL_TAKE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onResponse: 1");

        // Cancelled or failed captures are ignored and the screen stays open.
        if (requestCode == REQUEST_CODE_MATERIAL_TAKE && resultCode == Activity.RESULT_OK) {
            // ITEM_ID is read from this screen's own launch intent. If it is empty, the new
            // material is left unbound and the screen returns RESULT_OK. If it is present, the id
            // returned in the "MATERIAL_ID" result extra is bound to that item.
            String itemId = getIntent().getStringExtra(Constants.ITEM_ID);
            if (TextUtils.isEmpty(itemId)) {
                Log.e(TAG, "onResponse: 2");
                AddLibOrMatOrItemActivity.this.setResult(RESULT_OK);
                finish();
                EventBus.getDefault().post(new EventMessage(4098, 4097));
                Log.e(TAG, "onResponse: 3");
            } else {
                //已有item时，将新建的material绑定到该item
                String materialId = data.getStringExtra("MATERIAL_ID");
                itemBindMaterial(materialId, itemId);
            }
        }
    }

    //item绑定material
    private void itemBindMaterial(String materialId, String itemId) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTItemService service = retrofit.create(GDTItemService.class);

        // The bind request takes a list, so the single new material id is wrapped in one.
        ArrayList<String> material_list = new ArrayList<>();
        material_list.add(materialId);
        Call<BaseResponse<Object>> call = service.itemBindMaterial(new GDTItemBindMaterialV2Rq(itemId, material_list), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> server_response = response.body();
                if (server_response == null) {
                    Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else if (server_response.getCode() == 403) {
                    AuthFailureUtils.authFail(AddLibOrMatOrItemActivity.this);
                } else {
                    // Like creatLibrary, any body code other than 403 is treated as success.
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    EventBus.getDefault().post(new EventMessage(4098, 4097));
                    EventBus.getDefault().post(new EventMessage(4099, 4097));
                    // Returns 4353 instead of RESULT_OK, so the caller can tell a material that
                    // was also bound apart from a material that was only created.
                    AddLibOrMatOrItemActivity.this.setResult(4353);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(AddLibOrMatOrItemActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
