/*
 * Shows a paged four-column grid of materials loaded from the server, and lets the user search it,
 * delete a selection or bind a selection to an item. Intent extras set the mode: a non-empty
 * libraryId switches to the library query, needBind swaps the add and delete controls for a bind
 * button, and a non-empty itemId hides the delete entry. Refresh, search, scroll-to-bottom, a
 * successful delete and an operation-4097 event all reload through getAllMaterial. Its callback
 * fills the static dataList, rewires the adapter listeners and sets the title count. Deletion runs
 * from tv_delete through item selection, btn_delete and the confirm dialog to deleteMaterial,
 * while a successful bind posts events and closes the screen.
 */
package com.jalvedor.app.gdt.gdtui.material.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.core.Controller;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.customview.NewEditText;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.material.adapter.GDTMaterialMainAdapter;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialDeleteRq;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AddLibOrMatOrItemActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.SettingsActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialBindStatusRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialListRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.MaterialListResultRepModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TImeStampUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Material管理
 */
public class GDTMaterialMainActivity extends BaseActivity implements View.OnClickListener {
    public static final String ITEM_ID = "ITEM_ID";
    public static final int EFFECT_TYPE_VIDEO = 0x01;


    public Integer clickType = EFFECT_TYPE_VIDEO;

    private String TAG = "GDTMaterialMainActivzity";
    private ImageView ivSettings;
    private NewEditText etSearch;
    private TextView tvSearch;
    private TextView tvTitle;
    public TextView lineView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GDTMaterialMainAdapter imgOrVideoAdapter;
    private RecyclerViewWithEmpty recyclerView;
    private AutoLinearLayout all_add;

    //删除相关
    private PopupWindow popupDeleteWindow;
    private TextView tv_cancel_pop, tv_delete_pop, tv_delete, tv_cancel;
    private Button btn_delete;
    private Button btn_bind;
    private String itemId = null;
    private boolean needBind = false;
    private String libraryId = "";
    /**
     * Static, so one list is shared by every instance of this activity. It is handed to the
     * adapter in init and changed in place by the load callback and onGetMessage, each of which
     * then notifies the adapter.
     */
    public static ArrayList<GDTMaterialItem> dataList = new ArrayList<>();

    /**
     * Last page that loaded with items. It starts at 1 and changes only in the load callback, so a
     * failed or empty later page leaves it unchanged and the next scroll asks for the same page
     * again.
     */
    private int currentPage = 1;

    /**
     * True from the start of getAllMaterial until its callback runs. Only the scroll-to-bottom
     * listener checks it, so refresh and search can still start a second request while one is
     * running.
     */
    private boolean isLoad = false;
    private int REQUEST_CODE_ADD_MATERIAL = 0x1002;

    /**
     * Search text sent with the no-library list request. It stays null until a search action sets
     * it, and it is sent only when libraryId is empty.
     */
    private String keyWord = null;

    private DeletePop deletePop;
    Controller controller;
    private String videoUrl = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // init must run before the first load, because the load callback uses swipeRefreshLayout,
        // the adapter and btn_bind, which init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_main);
        init();
        getAllMaterial(currentPage);
        // Registration comes after the first request has been queued, so events posted before this
        // point never reach onGetMessage. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        // tvSearch acts as a clear button. It empties the box and sets keyWord back to null, but
        // it does not reload, so the current results stay until the next refresh or search.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(etSearch);
                etSearch.setText("");
                tvSearch.setVisibility(View.GONE);
                keyWord = null;
                etSearch.clearFocus();
                etSearch.setCursorVisible(false);
            }
        });

        etSearch.setOnKeyBoardHideListener(new NewEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide() {
                // Closing the keyboard hides the clear button even if text is left in the box. The
                // text watcher shows it again on the next edit.
                tvSearch.setVisibility(View.GONE);
                etSearch.clearFocus();
                etSearch.setCursorVisible(false);
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSearch.requestFocus();
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.setFocusable(true);
                    etSearch.setCursorVisible(true);
                } else {
                    etSearch.clearFocus();
                    etSearch.setCursorVisible(false);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the box holds at least one character.
                tvSearch.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideKeyboard(etSearch);
                    etSearch.clearFocus();
                    etSearch.setCursorVisible(false);
                    // The search keyword is read only when the IME search action fires. Typing
                    // alone never starts a request.
                    keyWord = etSearch.getText().toString();
                    // A new search starts again at page 1 so that the callback clears dataList
                    // instead of appending to the previous results.
                    currentPage = 1;
                    getAllMaterial(currentPage);
                    return true;
                }
                return false;
            }
        });

        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getAllMaterial(currentPage);
            }
        });
        // The confirm dialog is built once and reused. Only its right button goes on to
        // deleteMaterial, which sends the adapter's selection at that moment.
        deletePop = new DeletePop(getString(R.string.label_delete_material_pop_title), getString(R.string.cancel), getString(R.string.delete), GDTMaterialMainActivity.this);
        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                deletePop.dismiss();
                deleteMaterial();
            }
        });
        // Mode extras are read before the adapter is built, because the adapter is given needBind
        // at construction.
        needBind = getIntent().getBooleanExtra("needBind", false);
        itemId = getIntent().getStringExtra("itemId");
        libraryId = getIntent().getStringExtra("libraryId");

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.view_empty));
        imgOrVideoAdapter = new GDTMaterialMainAdapter(dataList, this, needBind);
        // This listener opens the settings screen with no extras. It applies only until the first
        // successful load, when the callback replaces it with one that passes the material's
        // fields.
        imgOrVideoAdapter.setOnItemClickListener(new GDTMaterialMainAdapter.OnItemClickListener() {
            @Override
            public void onClick(int posotion) {
                startActivity(new Intent(GDTMaterialMainActivity.this, GDTMaterialSettingsActivity.class));
            }
        });
        // Four columns, with every cell offset 20 px from the top and the left by the decoration
        // below.
        recyclerView.setLayoutManager(new GridLayoutManager(GDTMaterialMainActivity.this, 4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 20;
                outRect.left = 20;
            }
        });
        recyclerView.setAdapter(imgOrVideoAdapter);

        recyclerView.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                // Skips while a request is running, so repeated bottom events during one load do
                // not queue extra requests for the same page.
                if (isLoad)
                    return;
                // Asks for the page after the last one that loaded with items. For example, with
                // currentPage 3 this requests page 4.
                getAllMaterial(currentPage + 1);
            }
        });


        all_add = findViewById(R.id.all_add);
        all_add.setOnClickListener(this);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.label_material_list_nav));

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ivSettings = findViewById(R.id.iv_setting);
        ivSettings.setOnClickListener(this);

        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);

        // Disabled until the adapter reports at least one item picked for binding. The bind
        // listener set in the load callback turns it back on.
        btn_bind.setEnabled(false);

        // The settings icon is hidden in both branches. Delete mode is offered only when no itemId
        // was passed in.
        if (!TextUtils.isEmpty(itemId)) {
            tv_delete.setVisibility(View.GONE);
            ivSettings.setVisibility(View.GONE);
        } else {
            ivSettings.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);

        }
        // Runs after the itemId check, so bind mode hides the delete entry whatever itemId holds.
        // INVISIBLE keeps the add button's space in the layout, where GONE would not.
        if (needBind) {
            all_add.setVisibility(View.INVISIBLE);
            btn_bind.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.all_add:
                // Started for a result, but onActivityResult handles no request code, so a new
                // material shows up only after a reload.
                Intent intent = new Intent(this, AddLibOrMatOrItemActivity.class);
                intent.putExtra(Constants.CREATE_STATUS, AddLibOrMatOrItemActivity.STATUS_CREATE_MATERIAL);
                startActivityForResult(intent, REQUEST_CODE_ADD_MATERIAL);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                Intent settingsIntent = new Intent(GDTMaterialMainActivity.this, SettingsActivity.class);
                settingsIntent.putExtra(Constants.STATUS, SettingsActivity.STATUS_ITEM_SETTINGS);
                settingsIntent.putExtra("NAME", getIntent().getStringExtra(Constants.TITLE));
                settingsIntent.putExtra("CREATE_TIME", "22222");
                settingsIntent.putExtra("ID", itemId);
                startActivity(settingsIntent);
                break;
            case R.id.tv_cancel:
                // Leaves delete mode by restoring the add button and delete entry, hiding the
                // delete controls and switching off delete selection in the adapter.
                // deleteMaterial also reaches this case through performClick.
                all_add.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                btn_delete.setEnabled(false);
                tv_cancel.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
                if (imgOrVideoAdapter == null) {
                    return;
                }
                imgOrVideoAdapter.setShowDelete(false);
                break;
            case R.id.tv_delete:
                // Enters delete mode. btn_delete starts disabled and is enabled by the delete
                // listener set in the load callback once an item is picked.
                all_add.setVisibility(View.INVISIBLE);
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setEnabled(false);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                if (imgOrVideoAdapter == null) {
                    return;
                }
                imgOrVideoAdapter.setShowDelete(true);
                break;
            case R.id.btn_delete:
                if (imgOrVideoAdapter == null) {
                    return;
                }
                // A null or empty selection only shows a toast. Otherwise the confirm dialog
                // decides whether deleteMaterial runs.
                if (imgOrVideoAdapter.getDeleteMaterialList() == null || imgOrVideoAdapter.getDeleteMaterialList().size() <= 0) {
                    Toast.makeText(this, "请选择要删除的Material", Toast.LENGTH_SHORT).show();
                } else {
                    deletePop.show();
                }
                break;
            case R.id.btn_bind:
                if (imgOrVideoAdapter == null) {
                    return;
                }
                if (imgOrVideoAdapter.getBindMaterialList() == null || imgOrVideoAdapter.getBindMaterialList().size() <= 0) {
                    Toast.makeText(this, "请选择要绑定的Material", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter's bind selection is sent with the itemId from the intent.
                    // Binding is offered only when needBind is true, since btn_bind is shown only
                    // then.
                    ArrayList<String> list = imgOrVideoAdapter.getBindMaterialList();
                    itemBindMaterial(list, itemId);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sets the window's alpha attribute. showDeletePop uses 0.5 to dim the screen behind its
     * popup, and the popup's dismiss listener restores 1.0.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Only list type 4098 is handled. Operation 4097 reloads from page 1, 4098 renames the
     * matching item, and 4099 removes it. The latter two call equals on eventMessage.getId(), so those
     * events must carry a non-null id. Delivery runs on the main thread for as long as the
     * registration from onCreate lasts, including while the activity is stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage eventMessage) {
        Log.e(TAG, "sssss onGetMessage: 收到了信息" + eventMessage.toString());
        // The if has no braces and guards the whole switch, so events with any other list type are
        // ignored.
        if (eventMessage.getListType() == 4098)
            switch (eventMessage.getOperationType()) {
                // Any operation-4097 event reloads from page 1, including events this screen posts
                // itself, because it stays registered until onDestroy.
                case 4097:
                    currentPage = 1;
                    getAllMaterial(currentPage);
                    break;
                case 4098:
                    // Linear search for the first item whose id matches. An id that is not in
                    // dataList leaves index at -1 and changes nothing.
                    int index = -1;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (eventMessage.getId().equals(dataList.get(i).get_id())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        Log.e(TAG, "onGetMessage: 修改了第" + index);
                        dataList.get(index).setName(eventMessage.getName());
                        imgOrVideoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4099:
                    int delIndex = -1;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (eventMessage.getId().equals(dataList.get(i).get_id())) {
                            delIndex = i;
                            break;
                        }
                    }
                    // Removing by index shifts later items down by one. For example, deleting
                    // index 2 of 5 leaves 4 items, and the former index 3 becomes index 2.
                    if (delIndex >= 0) {
                        Log.e(TAG, "onGetMessage: 删除了第" + delIndex);
                        dataList.remove(delIndex);
                        imgOrVideoAdapter.notifyDataSetChanged();
                    }
            }
    }

    private void getAllMaterial(final int toPage) {
        // Set before the request is queued. Both callbacks clear it and dismiss the loader, so
        // every outcome ends the loading state.
        isLoad = true;
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hk.api-server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService gdtlibraryService = retrofit.create(GDTlibraryService.class);
        Call<BaseResponse<MaterialListResultRepModel>> call;
        // An empty or null libraryId uses the searchable list request with keyWord. Otherwise the
        // library request is used, which carries no keyword, so searching does not filter that
        // list. Both ask for 20 items per page.
        if (TextUtils.isEmpty(libraryId)) {
            call = gdtlibraryService.getAllMaterial(new GDTMaterialListRq("", MyApp.lang, toPage, 20, keyWord),
                    SharedPreferenceUtils.getInstance(this).getAuthorization());
            Log.e(TAG, "getAllMaterial: keyWord = " + keyWord);
        } else {
            call = gdtlibraryService.getAllMaterialWithLibraryId(new GDTMaterialBindStatusRq(libraryId, MyApp.lang, toPage, 20),
                    SharedPreferenceUtils.getInstance(this).getAuthorization());
        }
        call.enqueue(new retrofit2.Callback<BaseResponse<MaterialListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MaterialListResultRepModel>> call, Response<BaseResponse<MaterialListResultRepModel>> response) {
                // Refresh spinner, loading flag and loader are cleared before the body is checked,
                // so a null body, a 403 or an error code still ends the load.
                swipeRefreshLayout.setRefreshing(false);
                isLoad = false;
                loadingPopupWindow.dismiss();
                BaseResponse<MaterialListResultRepModel> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (baseResponse.getCode() == 403) {
                    // A 403 body goes to AuthFailureUtils and stops here, with no list update and
                    // no toast.
                    AuthFailureUtils.authFail(GDTMaterialMainActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    ArrayList<GDTMaterialItem> lst_item = response.body().getResult().getMaterialsList();
                    // An empty later page returns before anything changes: dataList, currentPage,
                    // the title and the button states all keep their previous values. An empty
                    // page 1 empties the list and shows its count.
                    if (lst_item.size() == 0 && toPage != 1)
                        return;
                    Log.e(TAG, "onResponse:" + lst_item.toString());
                    // The page number is committed only after a non-empty later page or any page
                    // 1. Page 1 replaces dataList, and later pages append to it.
                    currentPage = toPage;
                    if (toPage == 1)
                        dataList.clear();
                    dataList.addAll(lst_item);
                    // Each successful load resets the adapter's view status and disables both
                    // action buttons. Any earlier delete or bind selection on screen has to be
                    // made again.
                    imgOrVideoAdapter.initViewStatus();
                    btn_bind.setEnabled(false);
                    btn_delete.setEnabled(false);
                    // The listeners are set again on every load. Their callbacks read dataList by
                    // position, so they always see the current contents.
                    imgOrVideoAdapter.setOnItemClickListener(new GDTMaterialMainAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // In bind mode a tap opens nothing, and selection is handled by the
                            // bind listener below.
                            if (!needBind) {
                                Intent intent = new Intent(GDTMaterialMainActivity.this, GDTMaterialSettingsActivity.class);
                                intent.putExtra("extra_type", "extra_type_list");
                                intent.putExtra("material_name", dataList.get(position).getName());
                                intent.putExtra("material_id", dataList.get(position).get_id());
                                intent.putExtra("create_time", TImeStampUtils.timeStampToDate(dataList.get(position).getCreated_at()));
                                //重构thumbnail，生成720短视频地址
                                String thumb = dataList.get(position).getThumbnail();
                                // Assumes a non-null thumbnail that contains "/". For example,
                                // "x/y/thumb.jpg" gives index 3, and the derived path becomes
                                // "x/y/720.mp4".
                                int index = thumb.lastIndexOf("/");
                                videoUrl = dataList.get(position).getThumbnail().substring(0, index) + "/720.mp4";
                                intent.putExtra("video_url", dataList.get(position).getThumbnail());
                                startActivity(intent);
                            }


                        }
                    });
                    imgOrVideoAdapter.setDeleteItemClickListener(new GDTMaterialMainAdapter.OnDeleteItemClickListener() {
                        @Override
                        public void click(int position) {
                            // Runs after every delete-selection tap, enabling btn_delete only
                            // while the adapter reports a non-empty selection.
                            if (imgOrVideoAdapter.getDeleteMaterialList() == null || imgOrVideoAdapter.getDeleteMaterialList().size() <= 0) {
                                btn_delete.setEnabled(false);
                            } else {
                                btn_delete.setEnabled(true);
                            }
                        }
                    });
                    imgOrVideoAdapter.setBindClickListener(new GDTMaterialMainAdapter.OnBindClickListener() {
                        @Override
                        public void click(int position) {
                            // Works like the delete listener, but gates btn_bind on the bind
                            // selection.
                            if (imgOrVideoAdapter.getBindMaterialList() == null || imgOrVideoAdapter.getBindMaterialList().size() <= 0) {
                                btn_bind.setEnabled(false);
                            } else {
                                btn_bind.setEnabled(true);
                            }
                        }
                    });
                    imgOrVideoAdapter.notifyDataSetChanged();
                    // The title count is the server's total, not the number of items loaded so
                    // far. For example, it can show 45 while only 20 items from page 1 are in the
                    // grid.
                    tvTitle.setText(getString(R.string.label_my_material) + "(" + baseResponse.getResult().getTotal() + ")");

                } else {
                    Toast.makeText(GDTMaterialMainActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MaterialListResultRepModel>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure: " + t.toString());
                isLoad = false;
                loadingPopupWindow.dismiss();
                Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.label_get_list_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void deleteMaterial() {
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hk.api-server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService gdtlibraryService = retrofit.create(GDTlibraryService.class);
        // The request carries the adapter's delete selection at the moment the dialog is
        // confirmed.
        Call<BaseResponse<Object>> call = gdtlibraryService.deleteMaterial(new GDTMaterialDeleteRq(imgOrVideoAdapter.getDeleteMaterialList(), MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse == null) {
                    Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (baseResponse.getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMaterialMainActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    // On success this leaves delete mode through the same onClick path as the
                    // cancel control, then reloads from page 1. A null body, a 403, an error code
                    // or a failure leave delete mode and the selection as they were.
                    tv_cancel.performClick();
                    currentPage = 1;
                    getAllMaterial(currentPage);
                } else {
                    Toast.makeText(GDTMaterialMainActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.label_affect_delete_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The popup and its view are created on the first call only. The button listeners are set
     * again on each call. The position argument is not read.
     */
    private void showDeletePop(int position) {
        if (popupDeleteWindow == null) {
            popupDeleteWindow = new PopupWindow(GDTMaterialMainActivity.this);
            popupDeleteWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupDeleteWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupDeleteWindow.setClippingEnabled(false);
            View view = LayoutInflater.from(GDTMaterialMainActivity.this).inflate(R.layout.gdt_pop_delete, null);
            AutoUtils.auto(view);
            tv_cancel_pop = view.findViewById(R.id.tv_cancel_pop);
            tv_delete_pop = view.findViewById(R.id.tv_delete_pop);
            // 设置弹出窗体的View
            popupDeleteWindow.setContentView(view);
            // 设置弹出窗体的背景
            popupDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置弹出窗体外部可点击
            popupDeleteWindow.setOutsideTouchable(true);
            popupDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }

        tv_delete_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMaterial();
                if (popupDeleteWindow != null)
                    popupDeleteWindow.dismiss();
            }
        });

        tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDeleteWindow != null)
                    popupDeleteWindow.dismiss();
            }
        });

        // Focusable makes the popup take key and touch input while it is shown, so the back key
        // closes it.
        popupDeleteWindow.setFocusable(true);
        popupDeleteWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // 设置背景透明度为0.5
        setBackgroundAlpha(0.5f);
    }

    /**
     * On a 200 body this posts two refresh events and closes the screen. A null body, another
     * code than 200 or 403, or a failure keeps the screen open with a toast.
     */
    private void itemBindMaterial(ArrayList<String> list, String item_id) {
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hk.api-server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTItemService itemService = retrofit.create(GDTItemService.class);
        // item_id is the itemId extra, and list holds the ids from the adapter's bind selection.
        Call<BaseResponse<Object>> call = itemService.itemBindMaterial(new GDTItemBindMaterialV2Rq(item_id, list), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in a fixed order: null body, then 403, then any code other than 200.
                // Each ends the callback before the events are posted.
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(GDTMaterialMainActivity.this);
                    return;
                }
                if (response.body().getCode() != 200) {
                    Toast.makeText(GDTMaterialMainActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.e(TAG, "onResponse: " + response.body().toString());
                //EventBus更新素材列表
                EventBus.getDefault().post(new EventMessage(4098, 4097));
                EventBus.getDefault().post(new EventMessage(4099, 4097));
                finish();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(GDTMaterialMainActivity.this, getString(R.string.server_error) + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only calls the superclass. No request code is handled, including
        // REQUEST_CODE_ADD_MATERIAL.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        // Uses the given view's window token, so the view must be attached to a window for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
