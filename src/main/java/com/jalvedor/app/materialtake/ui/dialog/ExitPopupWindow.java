/*
 * Shows an exit confirmation as a full-width, wrap-height PopupWindow whose cancel and exit
 * buttons forward taps to an OnButtonClickListener. initPopupWindow has to run before show or
 * dismiss, because it stores the activity context and builds the window. show dims the activity to
 * half alpha, and the dismiss listener restores full alpha, so any close of the popup undims the
 * screen.
 */
package com.jalvedor.app.materialtake.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.materialtake.R;

public class ExitPopupWindow {
    private PopupWindow popupWindow;
    private Context context;
    private OnButtonClickListener onButtonClickListener;

    public ExitPopupWindow() {
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * The context is replaced on every call, but the window and views are built only on the first.
     * A later context is used for dimming while the layout still comes from the first one.
     */
    public void initPopupWindow(Context context) {
        this.context = context;
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            View exitPopupWindow = LayoutInflater.from(context).inflate(R.layout.pop_exit, null);
            this.popupWindow.setContentView(exitPopupWindow);
            TextView btnCancel = exitPopupWindow.findViewById(R.id.tv_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onCancelClick();
                    }
                }
            });
            TextView btnExit = exitPopupWindow.findViewById(R.id.tv_exit);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onExitClick();
                    }
                }
            });
            popupWindow.setContentView(exitPopupWindow);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * The view only supplies the window token; the popup is centered on screen wherever that view
     * sits.
     */
    public void show(View view) {
        //设置背景透明度
        setBackgroundAlpha(0.5f);
        this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 要设置的透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.5 while the popup shows, 1 after it
        // closes. The cast requires the context to be an AppCompatActivity.
        WindowManager.LayoutParams lp = ((AppCompatActivity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((AppCompatActivity) context).getWindow().setAttributes(lp);
    }

    /**
     * Neither button closes the window, so the listener has to call dismiss when it should go
     * away.
     */
    public interface OnButtonClickListener {
        public void onCancelClick();

        public void onExitClick();
    }
}
