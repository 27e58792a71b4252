/*
 * Lists the user's libraries ten per page from the library-list API, with pull-to-refresh,
 * load-more at the bottom of the list, and tap-to-open of LibraryDetailActivity. The list field is
 * shared with the adapter, so every change is made in place and followed by notifyDataSetChanged.
 * Page 1 is reloaded on each resume, each refresh and each add event. EventBus messages rename or
 * remove a single item without a request. When a load leaves exactly one library and the guide
 * preference is on, a one-step guide highlights that row and leads into its detail screen.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AddLibOrMatOrItemActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.LibraryDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.MyLibraryListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryListResultReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.MyLibraryItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.PageInfo;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyLibraryListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerViewWithEmpty recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyLibraryListAdapter adapter;
    /**
     * This is the same instance the adapter holds. Assigning a new list instead of clearing and
     * adding would detach the adapter from the data.
     */
    private ArrayList<MyLibraryItem> list = new ArrayList<>();
    private String TAG = "MyLibraryListActivity";
    /**
     * Set at the start of each request and cleared in both callbacks. Only load-more checks it, so
     * resume, refresh and event reloads can overlap a running request.
     */
    private boolean isLoad = false;
    /**
     * Holds the highest page loaded so far. It is reset to 1 before reloads and raised only when a
     * later page comes back non-empty.
     */
    private int currentPage = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int REQUEST_CODE_ITEM_ClICK = 8193;
    /**
     * Holds the guide that is showing, so that tapping its highlight can remove it. It stays null
     * until the guide is first shown.
     */
    private Controller controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylibrary);

        findViewById(R.id.all_btn).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.my_library_list_nav));

        initRecyclerView();
        // Registered here and unregistered in onDestroy. Events therefore still arrive while
        // another screen is on top, and the list is updated before onResume reloads it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, which clears the list first, so no page is
        // appended twice.
        currentPage = 1;
        getLibraryList(currentPage);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it changes the list and the adapter. Only list type 4097 is
     * handled. Operation 4097 reloads page 1, 4098 renames the first item whose id equals the
     * event's id, and 4099 removes that item. Any other type or operation, or an id that is not
     * found, changes nothing. The event's id is dereferenced, so it must be set for 4098 and 4099.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage eventMessage){
        Log.e(TAG,"sssss onGetMessage: 收到了信息" + eventMessage.toString());
        if (eventMessage.getListType() == 4097) {
            switch (eventMessage.getOperationType()) {
                case 4097:
                    Log.e(TAG,"onGetMessage: 新加了库");
                    currentPage = 1;
                    getLibraryList(currentPage);
                    break;
                case 4098:
                    // Linear search for the first matching id. It stays -1 when no item matches,
                    // for example when a reload has already dropped the item.
                    int modifyIndex = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (eventMessage.getId().equals(list.get(i).getId())) {
                            modifyIndex = i;
                            break;
                        }
                    }
                    if (modifyIndex >= 0) {
                        Log.e(TAG, "onGetMessage: 修改了第" + modifyIndex);
                        list.get(modifyIndex).setName(eventMessage.getName());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4099:
                    int deleteIndex = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (eventMessage.getId().equals(list.get(i).getId())) {
                            deleteIndex = i;
                            break;
                        }
                    }
                    if (deleteIndex >= 0) {
                        Log.e(TAG, "onGetMessage: 删除了第" + deleteIndex);
                        list.remove(deleteIndex);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 初始化 RecyclerView 以及 Adapter
     */
    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(//刷新控件的动画颜色
                Color.BLACK,
                Color.BLUE,
                Color.GREEN,
                Color.YELLOW,
                Color.RED);

        // A pull reloads from page 1, whose response clears the list. Both callbacks stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getLibraryList(currentPage);
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.view_empty));

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MyLibraryListAdapter(this, list);
        // The position indexes straight into list, which matches the rows only because the adapter
        // was given this same list.
        adapter.setOnItemClickListener(new MyLibraryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyLibraryListActivity.this, LibraryDetailActivity.class);
                intent.putExtra(Constants.TITLE, list.get(position).getName());
                intent.putExtra(Constants.LIBRARY_ID, list.get(position).getId());
                intent.putExtra(Constants.STATUS, list.get(position).getStatus());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            public void onScrollToBottom() {
                // Asks for the page after currentPage, ignored while a request is still running.
                // An empty page leaves currentPage unchanged, so the next scroll asks for the same
                // page again.
                if (isLoad)
                    return;
                getLibraryList(currentPage + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.all_btn:
                intent = new Intent(MyLibraryListActivity.this, AddLibOrMatOrItemActivity.class);
                intent.putExtra(Constants.CREATE_STATUS, AddLibOrMatOrItemActivity.STATUS_ADD_LIBRARY);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests page toPage with page size 10 and the stored authorization. On success, page 1
     * replaces the list, and a later page is appended and raises currentPage only if it is
     * non-empty. For example, with currentPage 2 a scroll asks for page 3. Ten items make
     * currentPage 3, while zero items leave it at 2. A new Retrofit instance is built per call.
     */
    private void getLibraryList(int toPage) {
        isLoad = true;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);
        Call<BaseResponse<LibraryListResultReqModel>> call = service.libraryList(SharedPreferenceUtils.getInstance(this).getAuthorization(),
                new PageInfo(toPage, 10));
        call.enqueue(new Callback<BaseResponse<LibraryListResultReqModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<LibraryListResultReqModel>> call,
                                   Response<BaseResponse<LibraryListResultReqModel>> response) {
                // Cleared before any check, so that an error or a 403 reply neither blocks further
                // load-more nor leaves the spinner running.
                isLoad = false;
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() == null) {
                    Toast.makeText(MyLibraryListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // A body code of 403 goes to AuthFailureUtils, and the list is left unchanged.
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(MyLibraryListActivity.this);
                    return;
                }

                // This tests the HTTP status, not the body code, so any body code other than 403
                // reaches the list update. getResult() and getLibraryList() are used without
                // checks, so a 200 reply must carry both.
                if (response.code() == 200) {
                    //重刷页面时需要满足两个条件，
                    // 一个是如果是第一页必须清空
                    // 另一个是如果不是第一页，需要再次请求是否有真的请求成功,只能加大一页数字回调对上页数加一
                    if (toPage == 1) {
                        list.clear();
                    } else if (response.body().getResult().getLibraryList().size() > 0) {
                        currentPage++;
                    }
                    // Items are appended in page order. The adapter sees the change only through
                    // the notify call below.
                    list.addAll(response.body().getResult().getLibraryList());
                    onUserLeaveHint();
                    adapter.notifyDataSetChanged();

                    //判断是不是要进行新用户引导动画
                    if (SharedPreferenceUtils.getInstance(MyLibraryListActivity.this).getGuideLibraryListStatus() && list.size() > 0) {
                        if (list.size() == 1) {
                            //延迟等待列表项布局完成后再添加引导
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the row is still not laid out after the wait, this
                                    // returns null and no guide appears this time. The flag stays
                                    // on, so a later load tries again.
                                    View itemViewOne = linearLayoutManager.findViewByPosition(0);
                                    Log.e(TAG, "run: (linearLayoutManager.findViewByPosition(0) == null) = " + (itemViewOne == null));
                                    if (itemViewOne != null) {
                                        addUserItemClickGuide(itemViewOne);
                                    }
                                }
                            }, 500);
                        }
                    }
                    Log.e(TAG, "onResponse: " + linearLayoutManager.getChildCount());

                } else {
                    Toast.makeText(MyLibraryListActivity.this, getString(R.string.label_queue_error) + " " + response.code(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<LibraryListResultReqModel>> call, Throwable t) {
                // Clears the same state as onResponse, so the next scroll or pull can try again.
                isLoad = false;
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(MyLibraryListActivity.this, "request failure " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a one-page guide over targetView that cannot be dismissed by tapping elsewhere.
     * Tapping the highlight removes the guide, turns the list guide flag off and the detail guide
     * flag on, and opens the first library's detail screen. It also stores that library's name, id
     * and status in the Constants fields.
     */
    private void addUserItemClickGuide(View targetView) {
        HighlightOptions options1 = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller != null) {
                            controller.remove();
                        }
                        SharedPreferenceUtils.getInstance(MyLibraryListActivity.this).setGuideLibraryListStatus(false);
                        SharedPreferenceUtils.getInstance(MyLibraryListActivity.this).setGuideLibraryDetailStatus(true);
                        Intent intent = new Intent(MyLibraryListActivity.this, LibraryDetailActivity.class);
                        // Uses index 0 on the assumption that the list still holds the highlighted
                        // library when the highlight is tapped.
                        intent.putExtra(Constants.TITLE, list.get(0).getName());
                        Constants.FIRST_LIB_NAME = list.get(0).getName();
                        intent.putExtra(Constants.LIBRARY_ID, list.get(0).getId());
                        Constants.FIRST_LIB_ID = list.get(0).getId();
                        intent.putExtra(Constants.STATUS, list.get(0).getStatus());
                        Constants.FIRST_LIB_STATUS = list.get(0).getStatus();
                        startActivity(intent);


                    }
                })
                .build();

        GuidePage guidePage1 = GuidePage.newInstance()
                .addHighLightWithOptions(targetView, options1)
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_library_item_click);

        // The controller is kept in a field so the highlight's click handler above can remove the
        // guide.
        controller = NewbieGuide.with(this)
                .setLabel("item_click")
                .addGuidePage(guidePage1)
                .build();

        controller.show();
    }
}
