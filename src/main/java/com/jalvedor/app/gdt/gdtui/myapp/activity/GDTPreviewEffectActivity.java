/*
 * Previews an effect chosen elsewhere. The launching intent carries a type and a content string.
 * Two seconds after creation, the matching show method reveals a video, picture, text or web page,
 * then vibrates and plays the notification sound. Video, text and web appear in a frame inside a
 * scroll layout that is pulled open, while pictures use a separate panel. The visibility of that
 * frame and that panel is the shared state: the show methods do nothing while either is visible
 * (showWeb checks only the frame), and the close buttons or scrolling the layout to its exit state
 * hide them again. The update button opens GDTAffectMainActivity for a result, and a returned type
 * and content are previewed again after the same delay.
 */
package com.jalvedor.app.gdt.gdtui.myapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.yinglan.scrolllayout.ScrollLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class GDTPreviewEffectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button btn_update;
    private TextView tv_video_hint;
    private ScrollLayout mScrollLayout;
    private WebView webView;
    private VideoView videoView;
    private TextView text;
    private FrameLayout mFrameLayout;
    private ImageView image;
    private String appId = "";
    private String itemId = "";
    /**
     * Thumbnail address from the intent, loaded by Glide into iv_video_pic.
     */
    private String url = "";
    private boolean isFirst = true;
    private ImageView ivPic, iv_video_pic;
    private ImageView ivClose1;
    private AutoRelativeLayout arlShowPic;
    /**
     * The effect payload, read according to type: a video URI, an image path, plain text or a web
     * address.
     */
    private String content = "";
    /**
     * Compared with the GDTAffectMainActivity.EFFECT_TYPE_* constants; a value matching none of
     * them shows nothing.
     */
    private int type = 0;
    private String TAG = GDTPreviewEffectActivity.class.getSimpleName();
    /**
     * Fetched lazily on the first call to shake and reused afterwards.
     */
    private Vibrator mVibrator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_preview);
        init();
    }

    private void init() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.label_preview_effect_nav));
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        tv_video_hint = findViewById(R.id.tv_video_hint);

        // getStringExtra returns null for a missing extra, so these fields can lose their ""
        // defaults.
        url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("content");
        appId = getIntent().getStringExtra("appId");
        itemId = getIntent().getStringExtra("itemId");
        tv_video_hint.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled so that previewed pages relying on them render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode only exists from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.clearCache(true);
        // Returning true after loading the link into this same view keeps navigation inside the
        // preview instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在内部加载网页
                view.loadUrl(url);
                return true;
            }
        });
        // The runnable is posted to the main thread and runs after init returns, so the views
        // assigned further down (frame, picture panel, scroll layout) are set by the time a show
        // method reads them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown, vibrated or played once the user has left the screen.
                if (isDestroyed()) {
                    return;
                }
                switch (type) {
                    case GDTAffectMainActivity.EFFECT_TYPE_VIDEO:
                        showVideo(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_IMAGE:
                        showPic(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_TXT:
                        showTxt(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_URL:
                        showWeb(content);
                        break;
                }
            }
        }, 2000);
        iv_video_pic = findViewById(R.id.iv_video_pic);
        Glide.with(GDTPreviewEffectActivity.this).load(url).into(iv_video_pic);
        videoView = findViewById(R.id.video_view1);
        ivPic = findViewById(R.id.iv_pic);
        text = findViewById(R.id.text);
        mFrameLayout = findViewById(R.id.frameLayout);
        image = findViewById(R.id.image);
        ImageView iv_close = findViewById(R.id.iv_close);
        // Closes the frame and restores the screen to its idle look. Exiting and then reopening
        // the scroll layout puts it back in the open position, and reset stops any playing video.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameLayout.setVisibility(View.GONE);
                mScrollLayout.setToExit();
                mScrollLayout.setToOpen();
                videoView.reset();
                btn_update.setVisibility(View.VISIBLE);
                // Restores the same window background that init sets at the end.
                getWindow().setBackgroundDrawable(getDrawable(R.drawable.bg_preview));
            }
        });
        arlShowPic = findViewById(R.id.arl_show_pic);
        ivClose1 = findViewById(R.id.iv_close1);
        // Closes the picture panel; it also hides the frame and resets the layout and video, so no
        // earlier effect stays visible.
        ivClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arlShowPic.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.GONE);
                btn_update.setVisibility(View.VISIBLE);
                mScrollLayout.setToExit();
                mScrollLayout.setToOpen();
                videoView.reset();
            }
        });
        // Assigned after the close listeners above capture the field; they only read it when
        // clicked, which is after init has finished.
        mScrollLayout = findViewById(R.id.scroll_down_layout);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        getWindow().setBackgroundDrawable(getDrawable(R.drawable.bg_preview));
        Glide.with(this).load(R.drawable.btn_arrowblue2).asGif().placeholder(R.drawable.btn_shangla).into(image);
    }

    /**
     * Shows the web page in the frame unless the frame is already open. Unlike the other show
     * methods, it does not check whether the picture panel is visible.
     */
    public void showWeb(final String webViewUrl) {
        if (mFrameLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If either view is missing, the frame is left closed and nothing plays.
                if (mScrollLayout == null || webView == null) {
                    return;
                }
                // Caps how far the layout can be pulled at 800, then exits and reopens it so the
                // frame starts in the open position.
                mScrollLayout.setMaxOffset(800);
                mScrollLayout.setToExit();
                mScrollLayout.setToOpen();
                arlShowPic.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                btn_update.setVisibility(View.GONE);
                // Clears the back history so a previous preview's pages cannot be returned to.
                webView.clearHistory();
                webView.loadUrl(webViewUrl);
                shake();
            }
        });
    }

    /**
     * Plays the content as a video in the frame. Nothing happens while the frame or the picture
     * panel is already showing.
     */
    public void showVideo(final String uri) {
        if (mFrameLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (arlShowPic.getVisibility() == View.VISIBLE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScrollLayout.setMaxOffset(800);
                mScrollLayout.setToExit();
                mScrollLayout.setToOpen();
                if (webView == null) {
                    webView.setVisibility(View.GONE);
                }
                arlShowPic.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                btn_update.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                // The content string is parsed as a URI and handed to the ExoMedia VideoView.
                videoView.setVideoURI(Uri.parse(uri));
                shake();
            }
        });
    }

    /**
     * Shows the content as plain text in the frame, with the same guards as showVideo.
     */
    public void showTxt(final String txt) {
        if (mFrameLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (arlShowPic.getVisibility() == View.VISIBLE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScrollLayout.setMaxOffset(800);
                mScrollLayout.setToExit();
                mScrollLayout.setToOpen();
                arlShowPic.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                btn_update.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(txt);
                shake();
            }
        });
    }

    /**
     * Pictures go to their own panel instead of the frame. The scroll layout is left untouched,
     * and the update button stays visible.
     */
    public void showPic(final String path) {
        if (mFrameLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (arlShowPic.getVisibility() == View.VISIBLE) {
            return;
        }
        // Glide.with fails for a destroyed activity, so nothing is loaded once the screen is gone.
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arlShowPic.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                btn_update.setVisibility(View.VISIBLE);
                Glide.with(GDTPreviewEffectActivity.this).load(path).into(ivPic);
                shake();
            }
        });
    }

    /**
     * Called once by every show method that gets past its guards. It vibrates for 200 ms and plays
     * the device's default notification sound.
     */
    private void shake() {
        if (mVibrator == null) {
            //获取系统震动服务
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(200);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(this, notification);
        ringtone.play();
    }

    /**
     * Fades the scroll layout's background as it is pulled and swaps the arrow animation at either
     * end of the pull.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        public void onScrollProgressChanged(float currentProgress) {
            Log.e(TAG, "onScrollProgressChanged: currentProgress = " + currentProgress);
            // Progress maps to an inverted alpha, clamped to 0..255. For example, 0.4 gives 102,
            // so the alpha is 153; 1.2 gives 306, which is clamped to 255, so the alpha is 0.
            if (currentProgress >= 0) {
                float precent = 255 * currentProgress;
                if (precent > 255) {
                    precent = 255;
                } else if (precent < 0) {
                    precent = 0;
                }
                mScrollLayout.getBackground().setAlpha(255 - (int) precent);
                // Only the exact end values swap the gif. At 1, the same arrow gif and placeholder
                // that init loads are put back; at 0, the other arrow gif is shown.
                if (currentProgress == 1) {
                    if (!isDestroyed()) {
                        //为gif设置加载的布局
                        Glide.with(GDTPreviewEffectActivity.this).load(R.drawable.btn_arrowblue2).asGif().placeholder
                                (R.drawable.btn_shangla).into(image);
                    }
                } else if (currentProgress == 0) {
                    if (!isDestroyed()) {
                        //为gif设置布局
                        Glide.with(GDTPreviewEffectActivity.this).load(R.drawable.btn_arrowblue_down).asGif().into(image);
                    }
                }
                Log.i("Message to scroll: ", currentProgress + "");
            }
        }

        // When the user drags the layout into its exit state, playback stops, the frame is hidden
        // and the web view loads about:blank to drop the page. The layout is then reopened so the
        // next preview can use it.
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                mScrollLayout.setToExit();
                videoView.reset();
                mFrameLayout.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                mScrollLayout.setToOpen();
            }
        }

        public void onChildScroll(int top) {
        }
    };


    /**
     * Only the update button is registered with this listener; the back arrow has its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                Intent intent = new Intent(GDTPreviewEffectActivity.this, GDTAffectMainActivity.class);
                // The app and item ids received at launch are passed on, so the opened screen
                // works on the same item.
                intent.putExtra("APPLICATION_ID", appId);
                intent.putExtra("itemId", itemId);
                intent.putExtra("needBind", true);
                startActivityForResult(intent, GDTAffectMainActivity.PREVIEW_REQUEST_CODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current preview as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GDTAffectMainActivity.PREVIEW_REQUEST_CODE:
                // A missing type reads as -1. The new type and content replace the launch values
                // and are shown by resetPreview.
                type = data.getIntExtra("type", -1);
                content = data.getStringExtra("content");
                resetPreview();
                break;

        }
    }

    /**
     * The update button is shown again here. The video, text and web views hide it when they open,
     * and the picture view leaves it visible. The picture view is hidden, because the show methods
     * show nothing while it is visible.
     */
    private void resetPreview() {
        btn_update.setVisibility(View.VISIBLE);
        tv_video_hint.setVisibility(View.GONE);
        arlShowPic.setVisibility(View.GONE);
        // This repeats the two-second dispatch from init, using the type and content just
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown, vibrated or played if the activity was closed during the
                // delay.
                if (isDestroyed()) {
                    return;
                }
                switch (type) {
                    case GDTAffectMainActivity.EFFECT_TYPE_VIDEO:
                        showVideo(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_IMAGE:
                        showPic(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_TXT:
                        showTxt(content);
                        break;
                    case GDTAffectMainActivity.EFFECT_TYPE_URL:
                        showWeb(content);
                        break;
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
