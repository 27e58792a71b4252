/*
 * Shows one library's items as a paged list fetched from a remote service, 15 per page, using the
 * library id passed in by the caller and the stored authorization token. getItemList drives the
 * list: the first load and pull-to-refresh ask for page 1, which replaces the list, and scrolling
 * to the bottom asks for the next page, which is appended. A toggle switches the adapter between
 * normal and rotate modes, which changes the bottom button from opening the create screen to
 * sending the selected ids for rotation. EventBus messages and results from child screens find
 * list entries by id to rename or remove them, and the guide overlay can open the first item's
 * detail screen.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.ItemListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.RotateItemReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TImeStampUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps the list data and paging state that the network callbacks, event handler and result
 * handler share; all of them change the same list and then notify the same adapter.
 */
public class ItemListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is missing, and sent
     * with every request and to the detail and create screens.
     */
    private String libraryId = "";
    public static final String LIBRARY_ID = "LIBRARY_ID";
    private ItemListAdapter adapter;
    /**
     * The same instance is given to the adapter in initRecyclerView, so the list must be changed
     * in place, followed by a notify call, and never reassigned.
     */
    private ArrayList<ItemListItem> list = new ArrayList<ItemListItem>();
    private String TAG = "ItemListActivity";
    /**
     * Last page that loaded successfully, because it is only assigned in the success branch of
     * getItemList; after a failed next-page request it keeps its old value, so the next scroll
     * asks for that same page again.
     */
    private int currentPage = 1;
    private RecyclerViewWithEmpty recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set before each list request and cleared in both callbacks; only the scroll-to-bottom
     * listener checks it, so refresh and event-driven reloads can still overlap a request in
     * flight.
     */
    private boolean isLoad = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept so the highlight's click handler can remove the overlay before it leaves the screen.
     */
    private Controller controller;
    private TextView tvBtn;
    private TextView tvRotate;
    /**
     * onActivityResult does not compare request codes; it branches on the OPERATION_TYPE extra.
     */
    private int REQUEST_CODE_CREATE_ITEM = 0x1001;

    /**
     * Only builds the intent and the caller starts it. The title later reads a "LIB_NAME" extra
     * that this helper does not add, so callers add it themselves.
     */
    public static Intent go2ItemListActivity(Context context, String libraryId) {
        Intent intent = new Intent(context, ItemListActivity.class);
        intent.putExtra(LIBRARY_ID, libraryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        Intent intent = getIntent();
        if (intent != null) {
            libraryId = intent.getStringExtra(LIBRARY_ID);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.label_item_list));

        tvBtn = findViewById(R.id.tv_btn);
        tvRotate = findViewById(R.id.tv_right);
        tvRotate.setVisibility(View.INVISIBLE);
        // In MODE_NOR it moves to MODE_ROTATE, labels the bottom button confirm and removes its
        // icon; in MODE_ROTATE it restores the rotate label, the add label and the add icon. A
        // successful rotateItem calls performClick on this view to leave rotate mode.
        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter==null){
                    return;
                }
                // 4097: view mode, 4098: rotate mode
                if (adapter.getShowMode() == ItemListAdapter.MODE_NOR) {
                    tvRotate.setText(getString(R.string.cancel1));
                    tvBtn.setText(getResources().getString(R.string.confirm));
                    adapter.setShowMode(ItemListAdapter.MODE_ROTATE);
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else if (adapter.getShowMode() == ItemListAdapter.MODE_ROTATE){
                    tvRotate.setText(getString(R.string.label_rotate));
                    adapter.setShowMode(ItemListAdapter.MODE_NOR);
                    tvBtn.setText(getResources().getString(R.string.add_item));
                    Drawable  drawable= getResources().getDrawable(R.drawable.btn_add);
                    tvBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        });

        // Must run before getItemList and the scroll listener, because both use the adapter,
        // recycler view and refresh layout created here.
        initRecyclerView();

        getItemList(currentPage);

        // Asks for the page after the last one loaded, e.g. 3 once page 2 has arrived; ignored
        // while a request is in flight.
        recyclerView.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                if (isLoad) {
                    return;
                }
                getItemList(currentPage+1);
            }
        });

        // Registered after the views and adapter exist, so a delivered event can change the list;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Wires pull-to-refresh to refresh(), attaches the empty view, and binds the adapter to the
     * shared list.
     */
    private void initRecyclerView(){
        this.layoutManager = new LinearLayoutManager(this);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.BLUE,Color.GREEN, Color.YELLOW, Color.RED);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.view_empty));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemListAdapter(this, list);
        adapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the detail intent from the item at the clicked position, then adds its
                // name and formatted creation time.
                Intent intent = new Intent(ItemDetailMaterailActivity.go2GDTMaterialMainActivity(ItemListActivity.this, list.get(position).getId(), libraryId));
                intent.putExtra(Constants.TITLE, list.get(position).getName());
                intent.putExtra(Constants.CREATE_TIME, TImeStampUtils.timeStampToDate(list.get(position).getCreate_time()));
                startActivityForResult(intent, 0x2001);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows a one-page guide overlay that highlights the given row. Clicking the highlight removes
     * the overlay, turns the stored item-list guide flag off and the add-material flag on, opens
     * the first item's detail screen, sets result 1002 and finishes this screen.
     */
    private void addUserItemClickGuide(View view) {
        HighlightOptions options1 = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {//设置引导层高亮区域view的点击事件
                    @Override
                    public void onClick(View v) {
                        // 跳转页面
                        if (controller != null) {
                            controller.remove();
                        }
                        SharedPreferenceUtils.getInstance(ItemListActivity.this).setGuideItemListStatus(false);
                        SharedPreferenceUtils.getInstance(ItemListActivity.this).setGuideAddMaterialStatus(true);
                        Intent intent = new Intent(ItemDetailMaterailActivity.go2GDTMaterialMainActivity(ItemListActivity.this, list.get(0).getId(), libraryId));
                        intent.putExtra(Constants.TITLE, list.get(0).getName());
                        intent.putExtra(Constants.CREATE_TIME, TImeStampUtils.timeStampToDate(list.get(0).getCreate_time()));
                        startActivity(intent);
                        setResult(1002);
                        finish();
                    }
                })
                .build();

        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(view, options1)
                .setEverywhereCancelable(false)//是否点击任意区域消失
                .setLayoutRes(R.layout.guide_item_click);

        controller = NewbieGuide.with(this)//传入activity
                .setLabel("item_click111")// 设置页面引导的标记（用于存储是否需要展示）
                .addGuidePage(guidePage)//添加页面，可添加多个
                .build();//开始构建

        // The label passed to the builder is the key the guide library uses to record whether this
        // guide has been shown.
        controller.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Log.e(TAG, "sssss onDestroy: " );
    }

    /**
     * Runs on the main thread, so it may touch the list and adapter directly. It handles only list
     * type 4099: operation 4097 reloads page 1, 4098 renames the matching item, and 4099 removes
     * it. An id not found in the list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage eventMessage) {
        Log.e(TAG, "sssss onGetMessage: 收到了信息" + eventMessage.toString());
        if (eventMessage.getListType() == 4099) {
            switch (eventMessage.getOperationType()) {
                case 4097:
                    Log.e(TAG, "onGetMessage: 新加了库");
                    currentPage=1;
                    getItemList(currentPage);
                    break;
                case 4098:
                    // Linear scan for the first entry whose id equals the message id; -1 means no
                    // match.
                    int update = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (eventMessage.getId().equals(list.get(i).getId())) {
                            update = i;
                            break;
                        }
                    }
                    if (update >= 0) {
                        Log.e(TAG, "onGetMessage: 修改了第" + update);
                        list.get(update).setName(eventMessage.getName());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4099:
                    int delete = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (eventMessage.getId().equals(list.get(i).getId())) {
                            delete = i;
                            break;
                        }
                    }
                    if (delete >= 0) {
                        Log.e(TAG, "onGetMessage: 删除了第" + delete);
                        list.remove(delete);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.all_btn:
                if (adapter==null){
                    return;
                }
                if (adapter.getShowMode() == ItemListAdapter.MODE_NOR) {
                    intent = new Intent(this, AddLibOrMatOrItemActivity.class);
                    intent.putExtra(Constants.CREATE_STATUS, AddLibOrMatOrItemActivity.STATUS_CREATE_ITEM);
                    intent.putExtra(Constants.LIBRARY_ID,libraryId);
                    startActivityForResult(intent, REQUEST_CODE_CREATE_ITEM);
                }else if (adapter.getShowMode() == ItemListAdapter.MODE_ROTATE){
                    Log.e(TAG, "onClick: "+adapter.getRotateList().toString());
                    rotateItem(adapter.getRotateList());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                break;
            case R.id.tv_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * 旋转图片
     */
    private void rotateItem(List<String> rotateList) {
        // The loading popup comes from the base class and is dismissed in both callbacks before
        // anything else runs.
        loadingPopupWindow.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit instance with a Gson converter is built for each call, and the stored
        // authorization value is passed with the request.
        retrofit.create(GDTlibraryService.class)
                .rotateItem(new RotateItemReqModel(libraryId,rotateList), SharedPreferenceUtils.getInstance(this).getAuthorization())
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        loadingPopupWindow.dismiss();
                        BaseResponse<Object> bodyRsp=null;
                        if (response.body() == null) {
                            Toast.makeText(ItemListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        bodyRsp = response.body();
                        // 403 is checked before 200, so an auth failure goes to AuthFailureUtils
                        // and never reaches the mode toggle.
                        if (bodyRsp.getCode() == 403) {
                            AuthFailureUtils.authFail(ItemListActivity.this);
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            // The toggle's listener sees MODE_ROTATE and restores normal mode; the
                            // list itself is not reloaded.
                            tvRotate.performClick();
                        } else {
                            Toast.makeText(ItemListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        loadingPopupWindow.dismiss();
                        Toast.makeText(ItemListActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取资源kit包列表
     */
    private void getItemList(int pageNumber) {
        // Requests the page with the app language and a fixed page size of 15, e.g. page 2 covers
        // the 16th to 30th items.
        Log.e(TAG, "getItemList: libraryId = " + libraryId);
        // Raised before the request is queued so a scroll event during the call cannot start a
        // second page load.
        isLoad = true;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(GDTlibraryService.class)
                .getItemListByLibraryId(new GDTItemListByLibraryIdRq(libraryId, MyApp.lang,pageNumber,15), SharedPreferenceUtils.getInstance(this).getAuthorization())
                .enqueue(new Callback<BaseResponse<ItemListResultRepModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<ItemListResultRepModel>> call, Response<BaseResponse<ItemListResultRepModel>> response) {
                        // Cleared first so the spinner and the paging guard are reset on every
                        // response path, including the early returns.
                        isLoad = false;
                        swipeRefreshLayout.setRefreshing(false);
                        BaseResponse<ItemListResultRepModel> bodyRsp=null;
                        if (response.body() == null) {
                            Toast.makeText(ItemListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        bodyRsp = response.body();
                        if (bodyRsp.getCode() == 403) {
                            AuthFailureUtils.authFail(ItemListActivity.this);
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            // Page 1 replaces the contents and later pages append. For example,
                            // refreshing after page 3 clears the list and sets currentPage back to
                            // 1.
                            if (pageNumber==1){
                                list.clear();
                            }
                            currentPage=pageNumber;
                            list.addAll(bodyRsp.getResult().getItemList());
                            adapter.notifyDataSetChanged();
                            // The guide is shown only while the stored flag is set and the list
                            // holds exactly one item. It waits 500 ms so row 0 has been laid out;
                            // findViewByPosition returns null otherwise, and then no guide is
                            // shown.
                            if (SharedPreferenceUtils.getInstance(ItemListActivity.this).getGuideItemListStatus() && list.size() > 0) {
                                if (list.size()==1){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View view = layoutManager.findViewByPosition(0);
                                            if (view != null) {
                                                addUserItemClickGuide(view);
                                            }
                                        }
                                    }, 500);
                                }
                            }

                            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("LIB_NAME") + " " +getString(R.string.label_item_list) +" "+list.size());

                        } else {
                            Toast.makeText(ItemListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse<ItemListResultRepModel>> call, Throwable t) {
                        // A failed request leaves the list and currentPage unchanged and shows the
                        // exception text.
                        isLoad = false;
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(ItemListActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with data are handled. OPERATION_TYPE 12291 does nothing, and
        // 12289 removes the entry whose id matches OPERATION_ID.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (data == null) {
                return;
            }
            switch (data.getIntExtra("OPERATION_TYPE", -1)) {
                case 12291:
                    break;
                case 12289:
                    Log.e(TAG, "onActivityResult: item删除" );
                    if (data.getStringExtra("OPERATION_ID")!=null){
                        // Stays null when no id matches, which skips the removal.
                        Integer delete=null;
                        for (int i=0;i<list.size();i++){
                            if (data.getStringExtra("OPERATION_ID").equals(list.get(i).getId())){
                                delete=  i;
                                break;
                            }
                        }
                        if (delete!=null){
                            // intValue() picks remove(int index); passing the Integer would call
                            // remove(Object), look for an Integer element and leave the list
                            // unchanged.
                            list.remove(delete.intValue());
                            // Notifies a single removal instead of a full refresh, so the adapter
                            // can animate the row out.
                            adapter.notifyItemRemoved(delete);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Resets paging to page 1 and reloads; the refresh spinner is hidden by getItemList's
     * callbacks.
     */
    private void refresh() {
        currentPage=1;
        getItemList(currentPage);
    }

}
