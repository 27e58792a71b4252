/*
 * Wraps a full-screen, transparent, focusable PopupWindow that shows a GIF and a line of text
 * while work runs. It can then switch to a success or failure icon and text before being hidden.
 * The window and its views are built on the first show and reused after that. show posts the
 * actual display to the activity's decor view, and the dismissed flag lets a dismiss that arrives
 * before that posted task runs cancel the display. show casts the context, so it must be an
 * AppCompatActivity.
 */
package com.jalvedor.app.materialtake.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.materialtake.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadingPopupWindow {

    private PopupWindow popupWindow;
    private TextView text;
    private String loadingText;
    private Context context;
    private ImageView image;
    private GifImageView imageView;
    /**
     * Set by dismiss and cleared by show; the posted task in show reads it, so a show followed
     * quickly by a dismiss does not open the window.
     */
    private boolean dismissed;

    public String getLoadingText() {
        return this.loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (text != null) {
            text.setText(loadingText);
        }
    }

    /**
     * Does nothing until show has inflated the views.
     */
    public void initLoadingView() {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_successfully);
        }
    }

    public LoadingPopupWindow(Context context, String loadingText) {
        this.context = context;
        this.loadingText = loadingText;
    }

    public void show() {
        dismissed = false;
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            View view = LayoutInflater.from(context).inflate(R.layout.pop_loading_art, null);
            imageView = view.findViewById(R.id.gif);
            text = view.findViewById(R.id.text);
            text.setText(loadingText);
            popupWindow.setContentView(view);
        }
        // Runs on every show, so a success or failure text left from the last use is replaced by
        // loadingText. The image is not reset here. The window opens on the next frame, unless a
        // dismiss comes first.
        text.setText(loadingText);
        ((AppCompatActivity) context).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // On a repeated show while the window is already up, the window is only refreshed,
                // not shown again.
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                } else {
                    // Opening is skipped when dismiss ran after this show or the activity is
                    // finishing.
                    if (!dismissed && context instanceof AppCompatActivity && context != null && !((AppCompatActivity) context).isFinishing()) {
                        popupWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
    }

    public void loadFailed(String failedText) {
        // Before the first show, or after BaseActivity.onPause has cleared the window, the call is
        // ignored and the icon and text are left unchanged.
        if (popupWindow == null) return;
        imageView.setImageResource(R.drawable.ic_failed);
        text.setText(failedText);
    }

    public void loadSuccessed(String successText) {
        if (popupWindow == null) return;
        imageView.setImageResource(R.drawable.ic_successfully);
        text.setText(successText);
    }

    public void dismiss() {
        dismissed = true;
        // The dismissed flag is set even when hiding is skipped for a finishing activity, so a
        // pending posted show still will not open.
        if (context instanceof AppCompatActivity && context != null && !((AppCompatActivity) context).isFinishing()) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
