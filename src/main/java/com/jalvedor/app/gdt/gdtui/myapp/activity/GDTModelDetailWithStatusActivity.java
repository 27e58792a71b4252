/*
 * Shows one model's training progress and, once training is done, lets the user download the model
 * and open the recognizer screen. The model is picked by the MODEL_ID intent extra. Startup asks
 * the queue endpoint first. A background thread then ticks every 10 seconds into mHandler, which
 * re-polls the queue while the model waits (status 0) or fetches the chart while it is queued or
 * training (1 or 3). The chart response sets the shared status field, the three-step indicator and
 * the bottom buttons, and tapping a chart point pages in that loop's per-item results, which the
 * list can sort. The bottom buttons read the same status field to choose between stopping training
 * and launching recognition, which runs model info, then file check or download, then session,
 * then DetectorActivity.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.customview.SmoothScrollLayoutManager;
import com.jalvedor.app.gdt.gdtui.dialog.DeletePop;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.ModelDetailListWithStatusAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.TrainStatusAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelInfoReqModel;
import com.jalvedor.app.gdt.inter.OnSortListener;
import com.jalvedor.app.gdt.model.GetSessionReqModel;
import com.jalvedor.app.gdt.model.SessionReqModel;
import com.jalvedor.app.gdt.model.chart.ChartCurrentPreciousRequestModelV3;
import com.jalvedor.app.gdt.model.chart.ChartRequestModel;
import com.jalvedor.app.gdt.model.chart.ChartResponseResultModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.StatusModel;
import com.jalvedor.app.gdt.service.AffectService;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.LineChartMarkView;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.jalvedor.app.gdt.utils.TextUtils;
import com.jalvedor.app.gdt.utils.downloadutils.DownloadListener;
import com.jalvedor.app.gdt.utils.downloadutils.DownloadUtil;
import com.jalvedor.recognize.DetectorActivity;
import com.jalvedor.recognize.model.HiResult;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnClickListener itself so the back icon and both bottom buttons share one onClick
 * that branches on view id.
 */
public class GDTModelDetailWithStatusActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "GDTModelDetailWithStatusActivity";
    private LineChart lineChart;
    private AppBarLayout app_bar_layout;
    private AutoRelativeLayout all_model;
    private TextView tvQueueStatus, tv_need_bind_hint, tv_items;
    private TextView trainTimes, tv_recognize;
    private TextView tv_header_version_name;

    private AutoLinearLayout all_recognize;
    private AutoLinearLayout all_confirm;
    private AutoLinearLayout all_bottom;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine limitLine;

    /**
     * Training state shared by the network callbacks, mHandler, onClick and the polling thread. It
     * is 0 while the queue endpoint reports a wait, and 1 right after the queue clears or when the
     * chart reports 1. It is 3 while the chart reports training and 6 once training is finished.
     * Other chart status values leave it unchanged, and the polling thread exits once it reads 6.
     */
    private int status;
    private Toolbar toolbar;
    private TextView tvCurrentTimes, tvCurrentRecall;
    private RecyclerViewWithEmpty recyclerView;
    private TrainStatusAdapter statusAdapter;
    private RecyclerView rvStatus;
    private ModelDetailListWithStatusAdapter adapter;
    /**
     * Layout manager for the placeholder list set in init; setCurrentLoopInfo later swaps in a
     * plain LinearLayoutManager when it builds the real adapter.
     */
    private SmoothScrollLayoutManager linearLayoutManager;
    /**
     * Last chart response that was drawn; getChartData compares its times array length with each
     * new response to skip redrawing an unchanged curve.
     */
    private ChartResponseResultModel chartResult;
    private DeletePop deletePop;
    /**
     * Three indicator steps: index 0 is ticked for a waiting queue and for chart status 1, index 1
     * for status 3, index 2 for status 6. Each callback ticks exactly one and then notifies
     * statusAdapter.
     */
    private ArrayList<StatusModel> statusList = new ArrayList<>();
    /**
     * Items for the current loop, accumulated across pages: page 1 replaces the contents and later
     * pages append. The adapter is built from this list, and the sort methods reorder it in place
     * before notifying the adapter.
     */
    private ArrayList<ModelDetailListItem> dataList = new ArrayList<>();
    private String titleName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_model_detail_with_status);
        init();
    }

    /**
     * Wires every view, then starts the first queue check and the polling thread.
     * initCurrentTrainStatus runs last, yet the queue callback that uses statusList and
     * statusAdapter still finds them set. Retrofit on Android posts callbacks to the main thread,
     * which stays busy with init until it returns.
     */
    private void init() {
        tv_items = findViewById(R.id.tv_items);
        // Built once with the stop-training texts and reused by the recognize button for every
        // confirmation.
        deletePop = new DeletePop(getString(R.string.label_stop_training_title), getString(R.string.label_stop_training_cancel), getString(R.string.label_stop_training_confirm), this);
        all_recognize = findViewById(R.id.all_recognize);
        tv_recognize = findViewById(R.id.tv_recognize);
        // Starts the recognize button without an icon; getChartData adds one only for status 6.
        tv_recognize.setCompoundDrawables(null, null, null, null);

        toolbar = findViewById(R.id.toolbar);
        all_model = findViewById(R.id.all_model);
        app_bar_layout = findViewById(R.id.app_bar_layout);
        tv_header_version_name = findViewById(R.id.tv_header_version_name);
        tv_need_bind_hint = findViewById(R.id.tv_need_bind_hint);


        // May be null when the extra is absent; initHeaderView passes it through
        // TextUtils.checkEmpty before display.
        titleName = getIntent().getStringExtra("TITLE_NAME");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow goes through onBackPressed, while the iv_back icon calls finish
        // directly from onClick.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        tvQueueStatus = findViewById(R.id.tv_queque);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.model_detail_info));

        trainTimes = findViewById(R.id.tv_train_times);
        tvCurrentRecall = findViewById(R.id.tv_recall);
        tvCurrentTimes = findViewById(R.id.tv_times);
        recyclerView = findViewById(R.id.recyclerview);
        linearLayoutManager = new SmoothScrollLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Placeholder adapter with a null list and result, so the list has something to render
        // until the first page of loop results arrives.
        recyclerView.setAdapter(new ModelDetailListWithStatusAdapter(this, null, null, titleName, 0));
        // Shows "-" placeholders for loop and recall until real loop info is loaded.
        initHeaderView(null, 0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Loads the next page of whichever loop was last requested. The isLoading guard stops
        // repeated bottom events from firing overlapping requests. Before any chart point is
        // tapped currentLoop is 0 and currentPage 1, so this asks for loop 0, page 2.
        recyclerView.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                if (isLoading)
                    return;
                getCurrenPrecious(currentLoop, currentPage + 1);
            }
        });
        // Attached from a posted runnable, so the listener is added only after init has returned.
        app_bar_layout.post(() -> {
            app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // Remembers whether the bar was last seen fully collapsed, so visibility changes
                // only on the transition and not on every offset callback.
                private boolean isDark = false;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when expanded and grows negative as the bar collapses;
                    // reaching minus the total scroll range means fully collapsed, which reveals
                    // all_model. With a range of 400, an offset of -400 shows it and -399 takes
                    // the else branch.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (!isDark) {
                            isDark = true;
                            all_model.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {
                            if (isDark) {
                                isDark = false;
                                all_model.setVisibility(View.GONE);
                                // On leaving the collapsed state the bar is forced fully open, and
                                // 500 ms later the list smooth-scrolls back to its first row.
                                app_bar_layout.setExpanded(true);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            });
        });

        lineChart = findViewById(R.id.lineChart1);
        lineChart.setNoDataText(getString(R.string.label_no_chart_data));
        // The no-data text set just above stays visible until showLineChart gives the chart data.
        initChart(lineChart);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        all_recognize.setOnClickListener(this);
        all_bottom = findViewById(R.id.all_bottom);
        all_confirm = findViewById(R.id.all_confirm);
        all_confirm.setOnClickListener(this);
        // First status check; its callback either shows the queue position or moves on to
        // getChartData.
        getQueueStatus(getIntent().getStringExtra(Constants.MODEL_ID));
        // Poll the queue/training status every 10 seconds until training has finished (status 6)
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The exit check runs before each 10 s sleep. After status becomes 6 the thread
                // posts at most one more tick, which mHandler ignores for 6, and then stops. A
                // tick only posts a message; all network work happens on the main thread in
                // mHandler.
                while (true) {
                    if (isDestroyed() || status == 6) {
                        break;
                    }
                    try {
                        Thread.sleep(10000);
                        if (!isDestroyed()) {
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Rebuilds the three steps unchecked and binds them to a three-column grid.
        initCurrentTrainStatus();
    }

    /**
     * Also called by stopTraining to clear every tick before the stop request; each call replaces
     * statusAdapter with a fresh one bound to the cleared list.
     */
    private void initCurrentTrainStatus() {
        statusList.clear();
        statusList.add(new StatusModel("1", getString(R.string.label_train_status1), false));
        statusList.add(new StatusModel("2", getString(R.string.label_train_status2), false));
        statusList.add(new StatusModel("3", getString(R.string.label_train_status3), false));
        statusAdapter = new TrainStatusAdapter(statusList);
        rvStatus = findViewById(R.id.rv_status);
        rvStatus.setLayoutManager(new GridLayoutManager(this, 3));
        rvStatus.setAdapter(statusAdapter);
    }

    /**
     * Sets up a static chart: drag and pinch zoom are off, but touch stays on so the marker view
     * can react to taps on points.
     */
    private void initChart(LineChart linechart) {
        linechart.getDescription().setText("");
        linechart.setDrawGridBackground(false);
        linechart.setDrawBorders(true);
        linechart.setDragEnabled(false);

        linechart.setScaleEnabled(false);
        linechart.setTouchEnabled(true);
        // Animates the initial draw along both axes over 1.5 seconds.
        linechart.animateXY(1500, 1500);

        linechart.offsetLeftAndRight(0);
        xAxis = linechart.getXAxis();
        leftYAxis = linechart.getAxisLeft();
        rightYaxis = linechart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Keeps x-axis labels at least one unit apart, so no fractional steps appear when only a
        // few points are plotted.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.WHITE);

        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setTextColor(Color.WHITE);

        // Both y axes are pinned to 0–100; with setLabelCount(6, true) the labels fall exactly at
        // 0, 20, 40, 60, 80 and 100.
        leftYAxis.setAxisMaximum(100f);

        leftYAxis.setLabelCount(6, true);

        rightYaxis.setTextColor(Color.WHITE);
        rightYaxis.setAxisMinimum(0f);
        rightYaxis.setAxisMaximum(100f);
        rightYaxis.setLabelCount(6, true);

        legend = linechart.getLegend();
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    /**
     * Plots recall and precision as two curves against the times array. Precision and recall must
     * hold at least as many values as times, since both loops index them up to times.length. Each
     * series starts with an extra (0,0) point, so n time values yield n+1 points: times {1,2,3}
     * gives x values 0, 1, 2, 3.
     */
    public void showLineChart(ChartResponseResultModel result, String name, int color) {
        // Any missing array returns quietly and leaves whatever chart was drawn before.
        if (result.getDetail().getPrecision() == null || result.getDetail().getRecall() == null)
            return;
        if (result.getDetail().getTimes() == null)
            return;
        Log.e(TAG, "showLineChart: getTimes().length = " + result.getDetail().getTimes().length + "  getPrecision().length = " + result.getDetail().getPrecision().length + "  getRecall().length = " + result.getDetail().getRecall().length);
        xAxis.setAxisMinimum(0f);

        List<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(0.0f, 0.0f));

        for (int i = 0; i < result.getDetail().getTimes().length; i++) {
            entries.add(new Entry(result.getDetail().getTimes()[i], result.getDetail().getRecall()[i]));
        }
        // Recall series, smoothed with horizontal Bezier and drawn without value labels or point
        // circles; the precision series below uses the same style in another color.
        LineDataSet setRecall = new LineDataSet(entries, null);
        setRecall.setDrawValues(false);
        setRecall.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setRecall.setColor(Color.parseColor("#EFD063"));
        setRecall.setDrawCircles(false);

        List<Entry> entries2 = new ArrayList<Entry>();
        entries2.add(new Entry(0.0f, 0.0f));

        for (int i = 0; i < result.getDetail().getTimes().length; i++) {
            entries2.add(new Entry(result.getDetail().getTimes()[i], result.getDetail().getPrecision()[i]));
        }
        LineDataSet setPrecise = new LineDataSet(entries2, null);
        setPrecise.setDrawValues(false);
        setPrecise.setColor(Color.parseColor("#168EFE"));
        setPrecise.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setPrecise.setDrawCircles(false);

        // The marker is built from the axis formatter and the three raw arrays; its point-click
        // callback reports a loop number.
        LineChartMarkView mv = new LineChartMarkView(this, xAxis.getValueFormatter(), result.getDetail().getPrecision(), result.getDetail().getRecall(), result.getDetail().getTimes());
        mv.setOnPointClickListener(new LineChartMarkView.OnPointClickListener() {
            @Override
            public void onPointClick(int loop) {
                Log.e(TAG, "onPointClick: ");
                // Starts the chosen loop from page 1, which makes setCurrentLoopInfo replace
                // dataList instead of appending, and lets a later scroll-to-bottom ask for page 2
                // of that loop.
                if (lineChart.isShown()) {
                    currentPage = 1;
                    getCurrenPrecious(loop, 1);
                }
            }
        });
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart

        LineData lineData = new LineData(setRecall, setPrecise);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Fetches the training curve and the current status. The bottom bar is hidden while the
     * request runs and shown again only for statuses 1, 3 and 6, so any other status leaves it
     * hidden.
     */
    private void getChartData() {
        Log.e(TAG, "getChartData: status = " + status);
        all_bottom.setVisibility(View.GONE);
        loadingPopupWindow.show();
        // Builds a fresh Retrofit client per call. The Authorization value comes from shared
        // preferences and the model id from the intent.
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create()).build().create(AffectService.class).getChartData(SharedPreferenceUtils.getInstance(this).getAuthorization(), new ChartRequestModel(getIntent().getStringExtra(Constants.MODEL_ID), 2, MyApp.lang)).enqueue(new Callback<BaseResponse<ChartResponseResultModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ChartResponseResultModel>> call, Response<BaseResponse<ChartResponseResultModel>> response) {
                loadingPopupWindow.dismiss();
                // A missing body only shows a toast; status and chart stay as they were until the
                // next tick.
                if (response.body() == null) {
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_get_data_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e(TAG, "onResponse: " + response.body().toString());
                // A 403 hands off to AuthFailureUtils and skips all UI updates.
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(GDTModelDetailWithStatusActivity.this);
                    return;
                }
                if (response.body().getCode() == 200) {
                    tv_recognize.setCompoundDrawables(null, null, null, null);
                    // Bounds are set from the drawable's minimum size because
                    // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing
                    // without bounds.
                    Drawable drawable = getResources().getDrawable(R.drawable.btn_recognize);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Log.e(TAG, "getChartData onResponse: status " + response.body().getResult().getStatus());
                    // Each known status ticks one step, stores the status for the poller and
                    // onClick, and relabels the recognize button. Status 1 reads cancel queue and
                    // 3 reads stop training. Status 6 reads stop preview, adds the icon and
                    // reveals the confirm button.
                    switch (response.body().getResult().getStatus()) {
                        case 1:
                            statusList.get(0).setChecked(true);
                            statusList.get(1).setChecked(false);
                            statusList.get(2).setChecked(false);
                            status = 1;
                            all_bottom.setVisibility(View.VISIBLE);
                            all_recognize.setVisibility(View.VISIBLE);
                            all_confirm.setVisibility(View.GONE);
                            tv_recognize.setText(getString(R.string.label_btn_cancel_queue));
                            break;
                        case 3:
                            statusList.get(0).setChecked(false);
                            statusList.get(1).setChecked(true);
                            statusList.get(2).setChecked(false);
                            status = 3;
                            all_bottom.setVisibility(View.VISIBLE);
                            all_recognize.setVisibility(View.VISIBLE);
                            all_confirm.setVisibility(View.GONE);
                            tv_recognize.setText(getString(R.string.label_btn_stop_training));
                            break;
                        case 6:
                            statusList.get(0).setChecked(false);
                            statusList.get(1).setChecked(false);
                            statusList.get(2).setChecked(true);
                            status = 6;
                            all_bottom.setVisibility(View.VISIBLE);
                            all_recognize.setVisibility(View.VISIBLE);
                            all_confirm.setVisibility(View.VISIBLE);

                            tv_recognize.setCompoundDrawables(drawable, null, null, null);
                            tv_recognize.setText(getString(R.string.label_btn_stop_preview));
                            break;
                        default:
                            all_bottom.setVisibility(View.GONE);
                            break;
                    }
                    statusAdapter.notifyDataSetChanged();
                    // Once status is 6 the polling thread stops at its next check, and mHandler
                    // ignores ticks meanwhile.
                    if (response.body().getResult().getStatus() == 6) {
                        needRefresh = false;
                    }

                    // Skips the redraw when the new times array has the same length as the cached
                    // one; 12 points before and 12 now returns here, while a 13th point redraws
                    // and updates the loop count. The status switch above has already run, so
                    // state changes still show.
                    if (chartResult != null && chartResult.getDetail().getTimes() != null && response.body().getResult().getDetail().getTimes() != null && chartResult.getDetail().getTimes().length == response.body().getResult().getDetail().getTimes().length)
                        return;
                    chartResult = response.body().getResult();
                    // Shows the server's last loop number in the training-times field.
                    trainTimes.setText(response.body().getResult().getLast_loop() + "");
                    showLineChart(response.body().getResult(), "...", Color.GRAY);
                } else {
                    // Any code other than 200 or 403 shows the server's message.
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ChartResponseResultModel>> call, Throwable t) {
                // A network failure only logs and closes the popup; the next tick retries while
                // status is 1 or 3.
                loadingPopupWindow.dismiss();
                Log.e(TAG, "getChartData onFailure: " + t.getMessage());
            }
        });
    }


    private boolean refreshItemList = true;

    /**
     * Merges one page of per-item results for the current loop into dataList and derives each
     * item's effect type label. It then refreshes the header and either builds the adapter or
     * re-applies the active sort. A null result only resets the header and leaves the list
     * untouched.
     */
    private void setCurrentLoopInfo(ModelDetailListResult result) {
        if (result == null) {
            initHeaderView(null, 0);
            return;
        }

        Log.e(TAG, "setCurrentLoopInfo: result.getTotal() = " + result.getTotal());
        // currentPage already holds the page just received, so page 1 replaces the list and any
        // later page appends to it.
        if (currentPage == 1) {
            dataList.clear();
        }
        dataList.addAll(result.getList());
        // Walks the whole accumulated list, not just the new page, so earlier items are relabelled
        // on every page; both branches clear needBind and canPreview.
        for (int i = 0; i < dataList.size(); i++) {
            ArrayMap arrayMap = dataList.get(i).getEffect();
            if (arrayMap != null && arrayMap.size() > 0) {
                dataList.get(i).setNeedBind(false);
                dataList.get(i).setCanPreview(false);
                // An effect map without a "type" key keeps whatever effectType the item already
                // had.
                if (!arrayMap.containsKey("type")) {
                    continue;
                }

                // Codes "1" to "4" map to the video, image, text and link labels; any other code
                // leaves effectType unchanged.
                switch (arrayMap.get("type").toString()) {
                    case "1":
                        dataList.get(i).setEffectType(getString(R.string.label_item_type_video));
                        break;
                    case "2":
                        dataList.get(i).setEffectType(getString(R.string.label_item_type_image));
                        break;
                    case "3":
                        dataList.get(i).setEffectType(getString(R.string.label_item_type_text));
                        break;
                    case "4":
                        dataList.get(i).setEffectType(getString(R.string.label_item_type_url));
                        break;
                }
            } else {
                dataList.get(i).setNeedBind(false);
                dataList.get(i).setCanPreview(false);
                dataList.get(i).setEffectType("");
            }
        }
        initHeaderView(result, 0);

        // First page ever received: builds the adapter with the sort callbacks and swaps the
        // layout manager. Later pages reuse the adapter.
        if (adapter == null) {
            adapter = new ModelDetailListWithStatusAdapter(this, dataList, result, titleName, 0);
            adapter.setOnSortListener(new OnSortListener() {
                @Override
                public void onPrecisionAsc() {
                    sortPrecisionAsc(dataList);
                }

                @Override
                public void onPrecisonDesc() {
                    sortPrecisionDesc(dataList);
                }

                @Override
                public void onMaterialAsc() {
                    sortMaterialAsc(dataList);
                }

                @Override
                public void onMaterialDesc() {
                    sortMaterialDesc(dataList);
                }

                @Override
                public void onNameAsc() {
                    sortNameAsc(dataList);

                }

                @Override
                public void onNameDesc() {
                    sortNameDesc(dataList);

                }
            });
            // Replaces the SmoothScrollLayoutManager set in init with a plain LinearLayoutManager.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setResult(result);
            adapter.setNeedBindNum(0);
            // Re-applies the sort recorded on the adapter so newly appended rows land in order; a
            // null flag skips that key. Sorts run material, then name, then precision. Each is
            // stable, so if several flags are set, precision decides the final order and the
            // earlier keys only break ties.
            if (adapter.sortMaterialAsc != null) {
                if (adapter.sortMaterialAsc) {
                    sortMaterialAsc(dataList);
                } else {
                    sortMaterialDesc(dataList);
                }
            }

            if (adapter.sortNameAsc != null) {
                if (adapter.sortNameAsc) {
                    sortNameAsc(dataList);
                } else {
                    sortNameDesc(dataList);
                }
            }

            if (adapter.sortPrecisionAsc != null) {
                if (adapter.sortPrecisionAsc) {
                    sortPrecisionAsc(dataList);
                } else {
                    sortPrecisionDesc(dataList);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * In-place bubble sort by precision, ascending; the strict comparison keeps equal items in
     * their current order. For [0.9, 0.5, 0.7], the first pass yields [0.5, 0.9, 0.7], then [0.5,
     * 0.7, 0.9], and the second pass swaps nothing. Lists of size 0 or 1 skip the loops. The
     * adapter must already exist, since it is notified at the end.
     */
    private void sortPrecisionAsc(ArrayList<ModelDetailListItem> list) {
        Log.e(TAG, "sortPrecisionAsc: \u7cbe\u5ea6\u6b63\u5e8f\u6392\u5e8f");
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getPrecision() > list.get(j + 1).getPrecision()) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same bubble sort with the comparison reversed, giving the highest precision first; ties keep
     * their current order.
     */
    private void sortPrecisionDesc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getPrecision() < list.get(j + 1).getPrecision()) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders names with a Collator for Locale.CHINESE, which compares by that locale's collation
     * rules instead of raw char codes; equal names keep their order.
     */
    private void sortNameAsc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                Collator collator = Collator.getInstance(Locale.CHINESE);
                if (collator.compare(list.get(j).getName(), list.get(j + 1).getName()) > 0) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverse of the collation order above; equal names keep their current order.
     */
    private void sortNameDesc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                Collator collator = Collator.getInstance(Locale.CHINESE);
                if (collator.compare(list.get(j).getName(), list.get(j + 1).getName()) < 0) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ascending by material count, fewest first, with the same stable bubble sort.
     */
    private void sortMaterialAsc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getMaterial_num() > list.get(j + 1).getMaterial_num()) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Descending by material count, most first.
     */
    private void sortMaterialDesc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getMaterial_num() < list.get(j + 1).getMaterial_num()) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * isLoading blocks overlapping page requests from the scroll listener; currentPage is the last
     * page received and currentLoop the loop whose items are listed.
     */
    private boolean isLoading = false;
    private int currentPage = 1;
    private int currentLoop = 0;

    /**
     * Requests one page of 20 per-item results for the given loop. currentLoop is stored at once,
     * but currentPage changes only after a non-null, non-403 reply. A failed page is therefore
     * requested again on the next scroll to the bottom.
     */
    private void getCurrenPrecious(int loop, int page) {
        currentLoop = loop;
        isLoading = true;
        Log.e(TAG, "getCurrenPrecious: status = " + status);

        loadingPopupWindow.show();
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create()).build().create(AffectService.class).getCurrentPreciousV3(SharedPreferenceUtils.getInstance(this).getAuthorization(), new ChartCurrentPreciousRequestModelV3(getIntent().getStringExtra(Constants.MODEL_ID), MyApp.lang, loop, page, 20)).enqueue(new Callback<BaseResponse<ModelDetailListResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<ModelDetailListResult>> call, Response<BaseResponse<ModelDetailListResult>> response) {
                // Cleared in both callbacks so a failed request does not block later scroll loads.
                isLoading = false;
                loadingPopupWindow.dismiss();
                if (response.body() == null) {
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_get_data_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(GDTModelDetailWithStatusActivity.this);
                    return;
                }
                Log.e(TAG, "onResponse: " + response.body().toString());

                // Any non-403 body is applied; a null result resets the header through
                // setCurrentLoopInfo.
                currentPage = page;
                setCurrentLoopInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<BaseResponse<ModelDetailListResult>> call, Throwable t) {
                isLoading = false;
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_get_data_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First step of launching recognition: fetches model info and hands it to checkModelFile.
     * isEffect is carried unchanged to the recognizer intent as showEffect.
     */
    private void modelInfoRequest(String model_id, final boolean isEffect) {
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create())
                .build().create(GDTService.class)
                .modelInfo(new ModelInfoReqModel(model_id, MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization())
                .enqueue(new Callback<HiResult>() {
                    @Override
                    public void onResponse(Call<HiResult> call, Response<HiResult> response) {
                        if (response.body() == null) {
                            Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_get_model_info_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(response.body().getCode()== 403){
                            AuthFailureUtils.authFail(GDTModelDetailWithStatusActivity.this);
                            return;
                        }
                        if(response.body().getCode()==200){
                            // Any exception while reading the result, such as a null nested
                            // result, is caught and turned into an error toast instead of leaving
                            // the callback.
                            try {
                                HiResult result = response.body();
                                if (result == null) {
                                    return;
                                }
                                if (result.getCode() != 200) {
                                    return;
                                }
                                Log.e(TAG, "onResponse: " + result.getResult().getStatus().equals("6"));
                                checkModelFile(result, isEffect);
                            } catch (Exception e) {
                                Log.e(TAG, "modelInfoRequest: " + e.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_get_model_info_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else{
                            // Non-200 codes show the server's message and stop the launch.
                            Toast.makeText(GDTModelDetailWithStatusActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HiResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.toString());
                        Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                        // A network failure shows the raw exception message and stops the launch.
                        Toast.makeText(GDTModelDetailWithStatusActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Recognition needs a finished model, whose status string is "6". The local file name is the
     * last path segment of pb_url, so a URL ending in /models/a1.pb maps to BASE_MODEL_PATH plus
     * a1.pb. An existing file skips the download.
     */
    private void checkModelFile(HiResult result, final boolean isEffect) {
        if (!result.getResult().getStatus().equals("6")) {
            Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_model_deal_in_process), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] pbs = result.getResult().getPb_url().split("/");
        String filePath = Constants.BASE_MODEL_PATH + pbs[pbs.length - 1];
        File file = new File(filePath);
        if (file.exists()) {
            getSessionId(result, isEffect);
        } else {
            downloanModel(result, isEffect);
        }
    }

    /**
     * Asks for a recognition session tied to the LIBRARY_ID extra. Every outcome ends in
     * goToRecognize; a failed or non-200 reply just passes a null session id.
     */
    private void getSessionId(final HiResult result, final boolean isEffect) {
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create())
                .build().create(GDTService.class).getSessionId(new GetSessionReqModel("123456", null, getIntent().getStringExtra(Constants.LIBRARY_ID)), SharedPreferenceUtils.getInstance(GDTModelDetailWithStatusActivity.this).getAuthorization()).enqueue(new Callback<BaseResponse<SessionReqModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<SessionReqModel>> call, Response<BaseResponse<SessionReqModel>> response) {
                if (response.body() == null || response.body().getCode() != 200) {
                    goToRecognize(result, null, isEffect);
                    return;
                }

                String session_id = response.body().getResult().getSession_id();
                goToRecognize(result, session_id, isEffect);
            }

            @Override
            public void onFailure(Call<BaseResponse<SessionReqModel>> call, Throwable t) {
                Log.e(TAG, "getSessionId onFailure: " + t.toString());
                goToRecognize(result, null, isEffect);
            }
        });
    }

    /**
     * Builds the DetectorActivity intent. The file path is derived from pb_url exactly as in
     * checkModelFile, so it names the file that was checked. The label list is copied into a
     * String array, and numClasses equals its length.
     */
    private void goToRecognize(HiResult result, String session_id, final boolean isEffect) {
        if (loadingPopupWindow != null)
            loadingPopupWindow.dismiss();
        String[] pbs = result.getResult().getPb_url().split("/");
        Intent intent = new Intent(GDTModelDetailWithStatusActivity.this, DetectorActivity.class);
        intent.putExtra("filepath", Constants.BASE_MODEL_PATH + pbs[pbs.length - 1]);
        intent.putExtra("numClasses", result.getResult().getLabels().size());
        intent.putExtra("numboxsperblocks", 5);
        intent.putExtra("sessionId", session_id);
        intent.putExtra("Authorization", SharedPreferenceUtils.getInstance(GDTModelDetailWithStatusActivity.this).getAuthorization());
        String[] labels = new String[result.getResult().getLabels().size()];
        for (int i = 0; i < result.getResult().getLabels().size(); i++) {
            labels[i] = result.getResult().getLabels().get(i);
        }
        intent.putExtra("labels", labels);
        intent.putExtra("labelInfosBeans", result.getResult());
        intent.putExtra("showEffect", isEffect);
        startActivity(intent);
    }

    /**
     * Downloads the model file. Each listener callback is forwarded through runOnUiThread before
     * it touches the popup or shows a toast. Progress shows the label followed by the value and a
     * percent sign: 42 shows the label, then 42%.
     */
    public void downloanModel(final HiResult result, final boolean isEffect) {
        new DownloadUtil().downloadFile(result.getResult().getPb_url(), new DownloadListener() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run: \u5f00\u59cb\u4e0b\u8f7d");
                        loadingPopupWindow.setLoadingText(getString(R.string.label_down_loading));
                        loadingPopupWindow.show();
                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run: \u4e0b\u8f7d " + currentLength);
                        if (loadingPopupWindow != null)
                            loadingPopupWindow.setLoadingText(getString(R.string.label_down_load_percent) + currentLength + "%");
                    }
                });
            }

            @Override
            public void onFinish(String path, String pic_save_dir, String pic_name) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Moving on to getSessionId sits inside the same non-null popup check as
                        // the dismiss and the success toast.
                        if (loadingPopupWindow != null) {
                            loadingPopupWindow.dismiss();
                            Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_down_load_success), Toast.LENGTH_SHORT).show();
                            getSessionId(result, isEffect);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (loadingPopupWindow != null) {
                            loadingPopupWindow.dismiss();
                            // A failed download ends the launch with a toast; a retry starts again
                            // from the confirm or recognize button.
                            Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_down_load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Created during construction on the main thread, so every 10 s tick runs there. Status 0
     * re-polls the queue and status 1 or 3 refetches the chart; 6 and any other value do nothing.
     * Returning false lets the Handler's own handleMessage run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isDestroyed()) {
                if (status == 0) {
                    getQueueStatus(getIntent().getStringExtra(Constants.MODEL_ID));
                } else if (status == 1 || status == 3) {
                    getChartData();
                }
            }

            return false;
        }
    });

    /**
     * Asks the server whether the model is still waiting to train. The success branch tests the
     * HTTP status through response.code(), while 403 is read from the body's code.
     */
    private void getQueueStatus(String model_id) {
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create()).build().create(GDTlibraryService.class).getQueueStatus(new ModelInfoReqModel(model_id, MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<ArrayMap<String, Integer>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayMap<String, Integer>>> call, Response<BaseResponse<ArrayMap<String, Integer>>> response) {
                if (response.body() == null) {
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.e(TAG, "getQueueStatus onResponse: " + response.body().toString());
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(GDTModelDetailWithStatusActivity.this);
                    return;
                }
                if (response.code() == 200) {
                    ArrayMap<String, Integer> result = response.body().getResult();
                    // Still queued when either the waiting time or the queue position is positive
                    if (result != null && result.containsKey("time") && result.containsKey("number") && (result.get("time") > 0 || result.get("number") > 0)) {

                        // Queued state: only the first step is ticked, and the recognize button
                        // becomes cancel queue without an icon.
                        statusList.get(0).setChecked(true);
                        statusList.get(1).setChecked(false);
                        statusList.get(2).setChecked(false);
                        statusAdapter.notifyDataSetChanged();

                        tvQueueStatus.setVisibility(View.VISIBLE);
                        // Numbers render white and labels teal; number 3 and time 12 produce 3,
                        // the wait label, 12, then the minutes label.
                        String statusString = "<font color=\"#ffffff\">" + result.get("number") + " </font> <font color =\"#3DCACB\"> " + getString(R.string.label_wait_train) + " </font><font color=\"#ffffff\">" + result.get("time") + "</font><font color=\"#3DCACB\"> " + getString(R.string.label_wait_train_minutes) + "</font> ";
                        tvQueueStatus.setText(Html.fromHtml(statusString));
                        // Status 0 makes every later tick call this method again instead of
                        // fetching the chart.
                        status = 0;
                        all_bottom.setVisibility(View.VISIBLE);
                        all_recognize.setVisibility(View.VISIBLE);
                        all_confirm.setVisibility(View.GONE);
                        tv_recognize.setCompoundDrawables(null, null, null, null);
                        tv_recognize.setText(getString(R.string.label_btn_cancel_queue));
                    } else {
                        // Queue empty or result incomplete: hides the position, fetches the chart
                        // and marks status 1. The chart callback runs later and replaces status
                        // with the server's value when that is 1, 3 or 6.
                        tvQueueStatus.setVisibility(View.GONE);
                        getChartData();
                        status = 1;
                    }


                } else {
                    // Non-200 HTTP codes are shown next to the queue error label.
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayMap<String, Integer>>> call, Throwable t) {
                Log.e(TAG, "getQueueStatus onFailure: " + t.toString());
                Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the three ticks first, then sends the stop request. On HTTP 200 it re-queries the
     * queue, so state is re-derived from the server.
     */
    private void stopTraining(String model_id) {
        initCurrentTrainStatus();
        new Retrofit.Builder().baseUrl("https://gdt.example/").addConverterFactory(GsonConverterFactory.create()).build().create(GDTlibraryService.class).stopTraining(new ModelInfoReqModel(model_id, MyApp.lang), SharedPreferenceUtils.getInstance(this).getAuthorization()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (response.body().getCode() == 403) {
                    AuthFailureUtils.authFail(GDTModelDetailWithStatusActivity.this);
                    return;
                }
                Log.e(TAG, "onResponse: " + response.body().toString());
                if (response.code() == 200) {
                    getQueueStatus(getIntent().getStringExtra(Constants.MODEL_ID));
                } else {
                    Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_queue_error) + " " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(GDTModelDetailWithStatusActivity.this, getString(R.string.label_queue_error) + " " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The back icon finishes the screen. Confirm acts only at status 6 and opens recognition with
     * isEffect false. Before status 6, recognize asks for confirmation and stops training; at
     * status 6 it opens recognition with isEffect true.
     */
    @Override
    public void onClick(View v) {
        String modelId;
        boolean isEffect;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.all_confirm:
                if (status != 6)
                    return;
                modelId = getIntent().getStringExtra(Constants.MODEL_ID);
                isEffect = false;
                modelInfoRequest(modelId, isEffect);
                break;
            case R.id.all_recognize:
                // Before training has finished this button stops the training / leaves the queue
                if (status != 6) {
                    // A fresh listener is set on the shared dialog on each click; the left button
                    // only closes it, the right one also stops training.
                    deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                            deletePop.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {
                            stopTraining(getIntent().getStringExtra(Constants.MODEL_ID));
                            deletePop.dismiss();
                        }
                    });
                    deletePop.show();
                }
                // Ends the click for any status other than 6, after the dialog above has been
                // shown.
                if (status != 6)
                    return;
                modelId = getIntent().getStringExtra(Constants.MODEL_ID);
                isEffect = true;
                modelInfoRequest(modelId, isEffect);
                break;
        }
    }

    private boolean needRefresh = true;

    /**
     * Fills the header: the title row always, plus loop, recall and item total when a result is
     * given, or "-" without one. The total goes on its own line only when non-empty: a total of 35
     * shows the items label, a line break, then 35.
     */
    private void initHeaderView(ModelDetailListResult result, int needBindNum) {
        tv_header_version_name.setText(TextUtils.checkEmpty(titleName) + " " + getString(R.string.label_items_title));
        if (result == null) {
            tvCurrentTimes.setText("-");
            tvCurrentRecall.setText("-");
            tv_items.setText(getString(R.string.label_items));
            tv_need_bind_hint.setVisibility(View.GONE);
        } else {
            tvCurrentTimes.setText(result.getLoop() + "");
            tvCurrentRecall.setText(result.getRecall() + "");
            tv_items.setText(android.text.TextUtils.isEmpty(result.getTotal()) ? getString(R.string.label_items) : getString(R.string.label_items) + "\n" + result.getTotal());
            tv_need_bind_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Closes any loading popup still open when the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadingPopupWindow != null) {
            loadingPopupWindow.dismiss();
        }
    }
}
