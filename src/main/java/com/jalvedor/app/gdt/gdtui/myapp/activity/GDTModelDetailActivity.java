/*
 * Shows the details of one trained model: a chart of recall and precision for each training loop,
 * and a paged list of items for the loop the user picks on the chart. onCreate reads the model id,
 * title and app id from the launch intent, init wires the views and chart, and getChartData
 * fetches the chart, which showLineChart draws. A tap on a chart point calls getCurrenPrecious for
 * page 1 of that loop, and each response goes to setCurrentLoopInfo, which merges rows into
 * dataList, marks rows that still need binding, updates the header and builds or refreshes the
 * adapter. dataList, currentLoop, currentPage and isLoading are shared by the chart tap,
 * scroll-to-bottom paging and onResume reloads.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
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
import com.google.gson.Gson;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.customview.SmoothScrollLayoutManager;
import com.jalvedor.app.gdt.gdtui.myapp.adapter.GDTModelDetailListAdapter;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectUrlParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectVideoParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTChartCurrentPreciousRqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTChartRqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.inter.OnSortListener;
import com.jalvedor.app.gdt.model.chart.ChartResponseResultModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTAffectService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.ui.customview.LineChartMarkView;
import com.jalvedor.app.gdt.ui.customview.RecyclerViewWithEmpty;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.zhy.autolayout.AutoRelativeLayout;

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
 * Implements View.OnClickListener only for the back image view registered at the end of init.
 */
public class GDTModelDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "GDTModelDetailActivity";

    /**
     * Extra keys written by go2GDTModelDetailActivity and read back in onCreate; APPLICATION_ID is
     * also reused as the key when the bind action opens GDTAffectMainActivity.
     */
    public static final String MODEL_ID = "MODEL_ID";
    public static final String TITLE_NAME = "TITLE_NAME";
    public static final String APPLICATION_ID = "APPLICATION_ID";

    private Toolbar toolbar;

    private XAxis xAxis;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private Legend legend;
    private LimitLine limitLine;
    private LineChart lineChart;

    private RecyclerViewWithEmpty recyclerView;
    private SmoothScrollLayoutManager linearLayoutManager;
    private AppBarLayout app_bar_layout;

    private AutoRelativeLayout all_model;
    private TextView tv_items;
    private TextView tv_need_bind_hint;
    private TextView tv_header_version_name;

    /**
     * These defaults hold only until onCreate, which replaces them with getStringExtra results,
     * and those are null when an extra is absent.
     */
    private String appId = "";
    private String modelId = "";
    private String titleName = "";
    private TextView trainTimes;
    private TextView tvCurrentRecall;
    private TextView tvCurrentTimes;
    /**
     * The real adapter is built over this same list object, and every sort method reorders it in
     * place, so the list only needs a notifyDataSetChanged to show new order or rows.
     */
    private ArrayList<ModelDetailListItem> dataList = new ArrayList<>();
    private GDTModelDetailListAdapter adapter;
    /**
     * Last chart that was drawn; getChartData compares its count of time points with a new
     * response to skip redrawing an unchanged chart.
     */
    private ChartResponseResultModel chartResult;
    /**
     * Loop last requested by getCurrenPrecious; it stays 0 until a chart point is tapped, and
     * onResume requests nothing while it is 0.
     */
    private int traningTime = 0;
    private boolean needRefresh = true;
    /**
     * True while a list request is in flight; set in getCurrenPrecious and cleared in both of its
     * callbacks, it stops scroll-to-bottom from firing overlapping page requests.
     */
    private boolean isLoading = false;
    /**
     * Page of the last successful list response; setCurrentLoopInfo reads it to decide between
     * replacing and appending rows.
     */
    private int currentPage = 1;
    /**
     * Loop whose rows are listed, reused by scroll-to-bottom so the next page comes from the same
     * loop.
     */
    private int currentLoop = 0;

    /**
     * Builds, but does not start, the intent for this screen; the caller passes it to
     * startActivity.
     */
    public static Intent go2GDTModelDetailActivity(Context context, String modelId, String titleName, String appId) {
        Intent intent = new Intent(context, GDTModelDetailActivity.class);
        intent.putExtra(MODEL_ID, modelId);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(APPLICATION_ID, appId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before init because init hands titleName to the placeholder adapter and
        // header, and the chart request comes last because its callback writes to views that init
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_model_detail);
        Intent intent = getIntent();
        if (intent != null) {
            modelId = intent.getStringExtra(MODEL_ID);
            titleName = intent.getStringExtra(TITLE_NAME);
            appId = intent.getStringExtra(APPLICATION_ID);
        }
        init();
        getChartData();
    }

    /**
     * Looks up every view, sets up the toolbar, list, paging, collapsing behaviour and chart; it
     * must run before any request callback touches these fields.
     */
    private void init() {
        tv_items = findViewById(R.id.tv_items);
        toolbar = findViewById(R.id.toolbar);

        all_model = findViewById(R.id.all_model);
        app_bar_layout = findViewById(R.id.app_bar_layout);
        tv_header_version_name = findViewById(R.id.tv_header_version_name);
        tv_need_bind_hint = findViewById(R.id.tv_need_bind_hint);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.model_detail_info));
        trainTimes = findViewById(R.id.tv_train_times);
        tvCurrentRecall = findViewById(R.id.tv_recall);
        tvCurrentTimes = findViewById(R.id.tv_times);
        recyclerView = findViewById(R.id.recyclerview);
        linearLayoutManager = new SmoothScrollLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Placeholder adapter with no rows so the list has an adapter before any loop is picked;
        // setCurrentLoopInfo replaces it with the real one on the first non-null result.
        recyclerView.setAdapter(new GDTModelDetailListAdapter(this, null, null, titleName, 0));
        // With a null result the header shows dashes for loop and recall and hides the binding
        // hint.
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
        // Asks for the page after currentPage in currentLoop. Before any chart tap currentLoop is
        // 0 and currentPage 1, so reaching the bottom then requests page 2 of loop 0.
        recyclerView.setOnScrollToBottomListener(new RecyclerViewWithEmpty.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                if (isLoading) return;
                getCurrenPrecious(currentLoop, currentPage + 1);
            }
        });

        // Posting defers adding the offset listener to a later pass of the main thread's queue,
        // after the app bar is attached.
        app_bar_layout.post(() -> {
            app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // Remembers the last state shown so visibility changes only when the bar crosses
                // the fully collapsed point, not on every offset callback.
                private boolean isDark = false;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Fully collapsed means the offset's magnitude reached the scroll range; with
                    // a range of 300, an offset of -300 shows all_model, and a later offset of
                    // -120 hides it, re-expands the bar and, 500 ms later, scrolls the list to its
                    // first row.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && !isDark) {
                        isDark = true;
                        all_model.setVisibility(View.VISIBLE);
                    } else if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() && isDark) {
                        isDark = false;
                        all_model.setVisibility(View.GONE);
                        app_bar_layout.setExpanded(true);
                        // The Handler is created on the main thread, so the delayed scroll runs on
                        // the UI thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                }
            });
        });


        // The no-data text stays visible until showLineChart sets data, which includes the case of
        // a response with no time points.
        lineChart = findViewById(R.id.lineChart1);
        lineChart.setNoDataText(getString(R.string.label_no_chart_data));
        initChart(lineChart);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Fixes the chart's look once: taps are allowed but dragging and scaling are not, so a touch
     * selects a point for the marker instead of moving the view. Both y axes run from 0 to 100,
     * and the x axis starts at 0 until showLineChart moves it to the first time value.
     */
    private void initChart(LineChart lineChart) {
        lineChart.getDescription().setText("");
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.animateXY(1500, 1500);
        lineChart.offsetLeftAndRight(0);
        //得到X轴
        xAxis = lineChart.getXAxis();
        //得到Y轴
        leftYAxis = lineChart.getAxisLeft();
        //得到右边的轴
        rightYaxis = lineChart.getAxisRight();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        // Granularity 1 keeps the interval between x labels at no less than one unit of the time
        // values.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.WHITE);

        //设置Y轴的刻度数量，第二个参数为true,将会画出明确数量（带有小数点），但是可能值导致不均匀，默认为false
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setTextColor(Color.WHITE);
        leftYAxis.setAxisMaximum(100);
        // Forcing exactly 6 labels on a 0 to 100 range places them at 0, 20, 40, 60, 80 and 100;
        // the right axis below repeats this.
        leftYAxis.setLabelCount(6, true);

        rightYaxis.setTextColor(Color.WHITE);
        rightYaxis.setAxisMinimum(0);
        rightYaxis.setAxisMaximum(100);
        rightYaxis.setLabelCount(6, true);

        //设置图例
        legend = lineChart.getLegend();
        // The legend is switched off, so the form, size, alignment and orientation set after this
        // take effect only if it is enabled again.
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }


    /**
     * Draws two curves over the same x values, recall in the first data set and precision in the
     * second, and installs a marker built over the raw arrays. The marker's point click starts the
     * list flow: the int it reports is passed to getCurrenPrecious as the loop, with currentPage
     * reset to 1 so the response replaces the list.
     */
    public void showLineChart(ChartResponseResultModel result, String name, int color) {
        Log.e(TAG, "showLineChart: getTimes().length = " + result.getDetail().getTimes().length + "  getPrecision().length = " + result.getDetail().getPrecision().length + "  getRecall().length = " + result.getDetail().getRecall().length);
        // The x axis starts at the first time value. With no time values yet nothing is drawn and
        // the chart keeps its no-data text. Precision and recall are read at every index of times,
        // so each must be at least as long.
        if (result.getDetail().getTimes().length == 0) {
            return;
        }
        // The x axis begins at the first time value, not at 0; with times {3, 4, 5} the chart
        // starts at 3.
        xAxis.setAxisMinimum(result.getDetail().getTimes()[0]);
        List<Entry> entries = new ArrayList<>();
        // Each entry pairs a time with the recall at the same index, so times[1] = 4 and recall[1]
        // = 62.5 give the point (4, 62.5), plotted against the fixed 0 to 100 y axes.
        for (int i = 0; i < result.getDetail().getTimes().length; i++) {
            entries.add(new Entry(result.getDetail().getTimes()[i], result.getDetail().getRecall()[i]));
        }
        // A null label is enough because the legend is disabled; value labels and circles are
        // turned off so only the smoothed line is drawn.
        LineDataSet lineDataSet1 = new LineDataSet(entries, null);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet1.setColor(Color.parseColor("#EFD063"));
        lineDataSet1.setDrawCircles(false);

        List<Entry> entries2 = new ArrayList<>();
        // Same x values as the recall curve, with precision as y, so both curves share every x
        // position.
        for (int i = 0; i < result.getDetail().getTimes().length; i++) {
            entries2.add(new Entry(result.getDetail().getTimes()[i], result.getDetail().getPrecision()[i]));
        }
        LineDataSet lineDataSet2 = new LineDataSet(entries2, null);
        lineDataSet2.setDrawValues(false);
        lineDataSet2.setColor(Color.parseColor("#168EFE"));
        lineDataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet2.setDrawCircles(false);

        // The marker gets the x formatter and the same three arrays so it can look up the
        // precision, recall and time for the touched index.
        LineChartMarkView mv = new LineChartMarkView(this, xAxis.getValueFormatter(), result.getDetail().getPrecision(), result.getDetail().getRecall(),result.getDetail().getTimes());
        mv.setOnPointClickListener(new LineChartMarkView.OnPointClickListener() {
            @Override
            public void onPointClick(int value) {
                currentPage = 1;
                getCurrenPrecious(value,currentPage);
            }
        });
        // Giving the marker its chart lets it position itself inside the chart's bounds.
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        // setData replaces any earlier curves, and invalidate triggers the redraw with the new
        // data.
        final LineData lineData = new LineData(lineDataSet1, lineDataSet2);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }


    /**
     * Builds a Retrofit client with a Gson converter on each call and asks for the chart of
     * modelId. The app key, secret and authorization header come from SharedPreferenceUtils, the
     * language from MyApp.lang, and a fixed value of 2 is passed as the fourth request argument.
     */
    private void getChartData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);
        Call<BaseResponse<ChartResponseResultModel>> call = service.getChartDataForModelDetail(
                new GDTChartRqModel(
                        modelId,
                        SharedPreferenceUtils.getInstance(this).getAppKey(),
                        SharedPreferenceUtils.getInstance(this).getAppSecret(),
                        2,
                        MyApp.lang),
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        // enqueue runs the call off the main thread, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the callbacks may update views.
        call.enqueue(new Callback<BaseResponse<ChartResponseResultModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ChartResponseResultModel>> call, Response<BaseResponse<ChartResponseResultModel>> response) {
                BaseResponse<ChartResponseResultModel> body = response.body();
                // A missing body, as with an HTTP error status, shows only the server error toast.
                if (body == null) {
                    Toast.makeText(GDTModelDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    loadingPopupWindow.dismiss();
                    // A 403 code inside the body goes to AuthFailureUtils, and nothing else on the
                    // screen changes.
                    if (body.getCode() == 403) {
                        AuthFailureUtils.authFail(GDTModelDetailActivity.this);
                        return;
                    }
                    if (response.body().getCode() == 200) {
                        // Status 6 sets needRefresh to false.
                        if (response.body().getResult().getStatus() == 6) {
                            needRefresh = false;
                        }
                        // An unchanged number of time points ends here without redrawing or
                        // updating the training count. For example, after a 10-point chart a new
                        // 10-point response returns early, while an 11-point response is drawn.
                        if (chartResult != null && chartResult.getDetail().getTimes().length == response.body().getResult().getDetail().getTimes().length) {
                            return;
                        }
                        chartResult = response.body().getResult();
                        // Shows last_loop from the result as the training count.
                        trainTimes.setText("" + response.body().getResult().getLast_loop());
                        showLineChart(response.body().getResult(), "...", Color.GRAY);
                    } else {
                        // Any code other than 200 or 403 shows the server's own message.
                        Toast.makeText(GDTModelDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ChartResponseResultModel>> call, Throwable t) {
                // onFailure covers transport errors and bodies the converter could not parse, and
                // the chart keeps its no-data text.
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(GDTModelDetailActivity.this, getString(R.string.label_model_detail_no_data), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 设置当前轮数信息
     */
    private void setCurrentLoopInfo(ModelDetailListResult result) {
        // A null result only resets the header, leaving the list and adapter as they were.
        if (result == null) {
            initHeaderView(null, 0);
            return;
        }
        // Page 1 replaces the rows and later pages append, so after a tap on a chart point the
        // list shows only that loop's rows.
        if (currentPage == 1) {
            dataList.clear();
        }
        dataList.addAll(result.getList());
        //需要绑定素材的个数
        int needBindNum = 0;
        //过滤哪些是需要绑定效果的
        for (int i = 0; i < dataList.size(); i++) {
            ArrayMap<String, String> effectMap = dataList.get(i).getEffect();
            //效果Map为空时需要绑定素材
            if (effectMap == null || effectMap.size() <= 0) {
                dataList.get(i).setNeedBind(true);
                dataList.get(i).setCanPreview(false);
                dataList.get(i).setEffectType("");
                needBindNum++;
            } else {
                dataList.get(i).setNeedBind(false);
                dataList.get(i).setCanPreview(true);

                // Only the values 1 to 4 set a label; any other type value, or a map without a
                // type key, leaves the row's effect type as it was.
                if (effectMap.containsKey("type")) {
                    switch (effectMap.get("type")) {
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
                }
            }
        }

        // The header is updated before the adapter so its loop, recall, total and binding count
        // match the rows about to be shown.
        initHeaderView(result, needBindNum);

        // The first non-null result builds the real adapter over dataList and attaches the sort,
        // bind and preview listeners; later results reuse it.
        if (adapter == null) {
            this.adapter = new GDTModelDetailListAdapter(this, dataList, result, titleName, needBindNum);
            // Each sort callback reorders dataList in place, and the sort method then notifies the
            // adapter.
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
            // position is used directly as an index into dataList; the bind screen gets the app
            // id, the item id and needBind set to true.
            adapter.setOnBindClickListener(new GDTModelDetailListAdapter.OnBindClickListener() {
                @Override
                public void onBind(int position) {
                    Intent mainIntent = new Intent(GDTModelDetailActivity.this, GDTAffectMainActivity.class);
                    mainIntent.putExtra(APPLICATION_ID, appId);
                    mainIntent.putExtra("itemId", dataList.get(position).getId());
                    mainIntent.putExtra("needBind", true);
                    startActivity(mainIntent);
                }
            });
            adapter.setOnPreviewListener(new GDTModelDetailListAdapter.OnPreviewListener() {
                @Override
                public void onPreview(int position) {
                    ModelDetailListItem modelDetailListItem = dataList.get(position);
                    ArrayMap<String, String> map = modelDetailListItem.getEffect();
                    String thumbnail = modelDetailListItem.getThumbnail();

                    String videoUrlFromThumbnail = "";
                    if (!TextUtils.isEmpty(thumbnail)) {
                        // Replaces the last path segment of the thumbnail, so a/b/cover.jpg
                        // becomes a/b/720.mp4. The result is only logged and is not put into the
                        // intent.
                        videoUrlFromThumbnail = thumbnail.substring(0, thumbnail.lastIndexOf("/")) + "/720.mp4";
                    }
                    Log.e(TAG, "VideoUrl: " + videoUrlFromThumbnail);
                    // Preview is only offered on rows whose effect map is non-empty, where type is
                    // expected to hold a number. A map with no type opens the preview without
                    // content, as an unknown type does.
                    int type = map.get("type") == null ? 0 : Integer.parseInt(map.get("type"));
                    // Every branch below sends the thumbnail as url, the numeric type, the app id
                    // and the item id. Only a parsed video or URL body, or a raw image or text
                    // body, also adds content.
                    Intent intent = new Intent(GDTModelDetailActivity.this, GDTPreviewEffectActivity.class);
                    intent.putExtra("url", thumbnail);
                    intent.putExtra("type", type);
                    if (type == GDTAffectMainActivity.EFFECT_TYPE_VIDEO) {
                        String videoUrl;
                        try {
                            Gson gson = new Gson();
                            // A missing or malformed body makes this block throw, and the catch
                            // then opens the preview without content instead of letting the
                            // exception escape.
                            GDTAffectVideoParam videoParam = gson.fromJson(map.get("body"), GDTAffectVideoParam.class);
                            videoUrl = videoParam.getUrl();
                        } catch (Exception e) {
                            intent.putExtra("appId", appId);
                            intent.putExtra("itemId", modelDetailListItem.getId());
                            startActivity(intent);
                            return;
                        }
                        intent.putExtra("content", videoUrl);
                        intent.putExtra("appId", appId);
                        intent.putExtra("itemId", modelDetailListItem.getId());
                        startActivity(intent);
                    } else if (type == GDTAffectMainActivity.EFFECT_TYPE_IMAGE || type == GDTAffectMainActivity.EFFECT_TYPE_TXT) {
                        intent.putExtra("content", map.get("body"));
                        intent.putExtra("appId", appId);
                        intent.putExtra("itemId", modelDetailListItem.getId());
                        startActivity(intent);
                    } else if (type == GDTAffectMainActivity.EFFECT_TYPE_URL) {
                        String url;
                        try {
                            Gson gson = new Gson();
                            // Same handling as the video case, with the body read as a
                            // GDTAffectUrlParam.
                            GDTAffectUrlParam urlParam = gson.fromJson(map.get("body"), GDTAffectUrlParam.class);
                            url = urlParam.getUrl();
                        } catch (Exception e) {
                            intent.putExtra("appId", appId);
                            intent.putExtra("itemId", modelDetailListItem.getId());
                            startActivity(intent);
                            return;
                        }
                        intent.putExtra("content", url);
                        intent.putExtra("appId", appId);
                        intent.putExtra("itemId", modelDetailListItem.getId());
                        startActivity(intent);

                    } else {
                        intent.putExtra("appId", appId);
                        intent.putExtra("itemId", modelDetailListItem.getId());
                        startActivity(intent);
                    }
                }
            });
            // Replaces the placeholder adapter set in init.
            recyclerView.setAdapter(adapter);
        } else {
            // The stored sort direction is applied again so appended or reloaded rows follow it.
            // Each sort is stable, because it swaps only on a strict difference, so when several
            // flags are set, precision decides the final order and the earlier sorts act as
            // tie-breakers.
            adapter.setResult(result);
            adapter.setNeedBindNum(needBindNum);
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
            // Each sort has already notified the adapter; this call also covers the case where no
            // sort flag is set.
            adapter.notifyDataSetChanged();
        }
    }

    //精度排序
    private void sortPrecisionAsc(ArrayList<ModelDetailListItem> list) {
        // Bubble sort in place over the whole list. It swaps only when the left precision is
        // strictly larger, so equal values keep their order, and n rows cost n(n-1)/2 comparisons,
        // for example 780 for 40 rows. It relies on adapter being non-null, which holds for both
        // of its callers.
        Log.e(TAG, "sortPrecisionAsc: 精度正序排序");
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
     * Mirror of the ascending sort, swapping when the left precision is strictly smaller, so the
     * highest precision ends first and ties keep their order.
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

    //名称排序
    private void sortNameAsc(ArrayList<ModelDetailListItem> list) {
        // Compares names with a Collator for the Chinese locale, so order follows that locale's
        // collation rules, not raw char values; a new Collator is fetched for each comparison.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (Collator.getInstance(Locale.CHINESE).compare(list.get(j).getName(), list.get(j + 1).getName()) > 0) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same locale comparison with the swap reversed, so names end in descending collation order.
     */
    private void sortNameDesc(ArrayList<ModelDetailListItem> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (Collator.getInstance(Locale.CHINESE).compare(list.get(j).getName(), list.get(j + 1).getName()) < 0) {
                    ModelDetailListItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders rows by material_num, smallest first, with the same stable bubble pass.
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
     * Orders rows by material_num, largest first; equal counts keep their order.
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
     * Requests one page of 20 rows for a loop. It stores the loop in currentLoop for paging and in
     * traningTime for onResume before the call is sent, while currentPage changes only once a
     * response arrives. For example, loop 7 page 1 loads its first 20 rows, and scrolling to the
     * bottom then asks for loop 7 page 2.
     */
    private void getCurrenPrecious(int currentLoop, final int page) {
        isLoading = true;
        this.currentLoop = currentLoop;
        this.traningTime = currentLoop;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTAffectService service = retrofit.create(GDTAffectService.class);
        Call<BaseResponse<ModelDetailListResult>> call = service.getCurrentPreciousForModelDetail(
                new GDTChartCurrentPreciousRqModel(
                        appId,
                        modelId,
                        SharedPreferenceUtils.getInstance(this).getAppKey(),
                        SharedPreferenceUtils.getInstance(this).getAppSecret(),
                        MyApp.lang,
                        currentLoop,
                        page,
                        20
                ),
                SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<ModelDetailListResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<ModelDetailListResult>> call, Response<BaseResponse<ModelDetailListResult>> response) {
                // The loading flag and popup are cleared first, so every response path, including
                // the 403 return, leaves both reset.
                isLoading = false;
                loadingPopupWindow.dismiss();
                BaseResponse<ModelDetailListResult> body = response.body();
                if (body == null) {
                    Toast.makeText(GDTModelDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                } else {
                    if (body.getCode() == 403) {
                        AuthFailureUtils.authFail(GDTModelDetailActivity.this);
                        return;
                    }
                    if (response.body() != null) {
                        // currentPage is set before setCurrentLoopInfo runs because that method
                        // uses it to choose between clearing and appending.
                        currentPage = page;
                        Log.e(TAG, "onResponse: " + response.body().toString());
                        setCurrentLoopInfo(response.body().getResult());
                    } else {
                        Toast.makeText(GDTModelDetailActivity.this, getString(R.string.label_model_detail_request_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ModelDetailListResult>> call, Throwable t) {
                // A failure leaves currentPage unchanged, so the next scroll to the bottom asks
                // for the same page again.
                isLoading = false;
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(GDTModelDetailActivity.this, getString(R.string.label_model_detail_request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image view is registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //轮询
        // The loop is reloaded from page 1, which replaces the list, so rows of later pages are
        // not appended again.
        if (traningTime > 0) {
            getCurrenPrecious(traningTime, 1);
        }
    }

    /**
     * Fills the header: the title line joins titleName, passed through checkEmpty, with the items
     * label. A null result shows dashes and hides the hint; otherwise it shows the loop and
     * recall, appends the total on a new line when non-empty, and shows the hint only when rows
     * need binding, for example as 3 followed by the hint text.
     */
    private void initHeaderView(ModelDetailListResult result, int needBindNum) {
        tv_header_version_name.setText(com.jalvedor.app.gdt.utils.TextUtils.checkEmpty(titleName) + " " + getString(R.string.label_items_title));
        if (result == null) {
            tvCurrentTimes.setText("-");
            tvCurrentRecall.setText("-");
            tv_items.setText(getString(R.string.label_items));
            tv_need_bind_hint.setVisibility(View.GONE);
        } else {
            tvCurrentTimes.setText(result.getLoop() + "");
            tvCurrentRecall.setText(result.getRecall() + "");
            tv_items.setText(TextUtils.isEmpty(result.getTotal()) ? getString(R.string.label_items) : (getString(R.string.label_items) + "\n" + result.getTotal()));
            if (needBindNum > 0) {
                tv_need_bind_hint.setVisibility(View.VISIBLE);
                tv_need_bind_hint.setText(needBindNum + " " + getString(R.string.label_model_detail_needs_bind_hint));
            } else {
                tv_need_bind_hint.setVisibility(View.GONE);
            }
        }
    }
}
