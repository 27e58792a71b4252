/*
 * Lists the user's applications 15 per page, with pull-to-refresh, scroll-to-bottom paging, and
 * entries for creating an application or opening one's details. getApplicationList is the only
 * loader: a page-1 reply replaces the list, later pages append, and currentPage moves only when a
 * reply is accepted. isLoad is true while a request is in flight and blocks further scroll loads.
 * Refresh and child results call the loader without checking isLoad.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.MyApplicationListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.AppReqResultModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.MyApplicationListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.PageInfo;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplicationListActivity extends BaseActivity implements View.OnClickListener {
    private MyApplicationListAdapter adapter;
    private RecyclerViewWithEmpty recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Given to the adapter when it is created; the loader clears or extends this list in place and
     * then notifies the adapter.
     */
    ArrayList<MyApplicationListItem> resultList = new ArrayList<>();
    /**
     * True from the start of a request until its callback runs, on success or failure; only the
     * scroll listener reads it.
     */
    private boolean isLoad = false;
    /**
     * The last page accepted into the list; the scroll listener asks for the page after it.
     */
    private int currentPage =1;
    private String TAG = "MyApplicationListActivity";
    /**
     * Request code for the create screen. onActivityResult reacts to the result code alone, so
     * this value is never compared.
     */
    private int REQUEST_CODE_CREATE_APPLICATION = 4097;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_application_list);
        recyclerview = findViewById(R.id.recyclerview);
        init();
    }

    private void init() {
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and the page-1 reply clears the list before adding
                // rows.
                currentPage = 1;
                getApplicationList(currentPage);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.all_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.my_applications));
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setEmptyView(findViewById(R.id.view_empty));
        adapter = new MyApplicationListAdapter(this, resultList);
        adapter.setOnItemClickListener(new MyApplicationListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The id and name of the tapped row are read from the adapter at that position.
                MyApplicationListActivity.this.startActivityForResult(ApplicationDetailActivity.go2ApplicationDetailActivity(MyApplicationListActivity.this, adapter.getPositionData(position).getId(), adapter.getPositionData(position).getName()), BasicInformationActivity.DELETE_APP_REQUEST);
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                // Bottom hits are ignored while a request is running, so fast scrolling does not
                // request the same page twice.
                if (isLoad)
                    return;
                Log.e(TAG,"onScrollToBottom: currentPage = "+currentPage);
                // For example, with currentPage at 2 this requests page 3, and currentPage becomes
                // 3 only if that page returns rows.
                getApplicationList(currentPage + 1);
            }
        });
        getApplicationList(currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.all_btn:
                Intent intent = new Intent(this,CreateNewApplicationActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CREATE_APPLICATION);
                break;
        }
    }

    private void getApplicationList(final int page) {
        Log.e(TAG, "getApplicationList: page = "+page );
        // Set before the call is built, so a bottom hit arriving during the request is ignored at
        // once.
        isLoad = true;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTService service = retrofit.create(GDTService.class);
        // The page size is fixed at 15 rows.
        Call<BaseResponse<AppReqResultModel>> call = service.getApplicationList(new PageInfo(page, 15), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new retrofit2.Callback<BaseResponse<AppReqResultModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AppReqResultModel>> call, Response<BaseResponse<AppReqResultModel>> response) {
                // Cleared first so that any reply, even an error, lets the next scroll load go
                // ahead.
                isLoad = false;
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() == null) {
                    Toast.makeText(MyApplicationListActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                BaseResponse<AppReqResultModel> body = response.body();
                // Code 403 hands off to AuthFailureUtils, and any code other than 403 and 200
                // toasts the server message. Neither path changes the list or currentPage.
                if (body.getCode() == 403) {
                    AuthFailureUtils.authFail(MyApplicationListActivity.this);
                    return;
                } else if (response.body().getCode() == 200) {
                    // The list is cleared only once a page-1 reply succeeds, so a failed refresh
                    // keeps the old rows.
                    if (page == 1) {
                        resultList.clear();
                    }
                    resultList.addAll(body.getResult().getApplicationList());
                    adapter.notifyDataSetChanged();
                    // Becomes the page shown last: page 1, or a later page that added rows. An
                    // empty page past the last one leaves it, so the next scroll asks that page
                    // again.
                    if(body.getResult().getApplicationList().size()>0 || page == 1){
                        currentPage = page;
                    }
                } else {
                    Toast.makeText(MyApplicationListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AppReqResultModel>> call, Throwable t) {
                isLoad = false;
                // A failure leaves the list and currentPage unchanged, so the next bottom hit
                // retries the same page.
                Toast.makeText(MyApplicationListActivity.this,t.toString(), Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * No reload here, so the list changes only through refresh, scrolling or a create or delete result.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful create, or a delete passed on by the detail screen, reload from page 1
        // and show the spinner. The request callback hides it again.
        if(resultCode == RESULT_OK){
            // Resetting to page 1 makes the reply replace the whole list instead of appending to
            // it.
            currentPage = 1;
            getApplicationList(currentPage);
            swipeRefreshLayout.setRefreshing(true);
        }
    }
}
