/*
 * Builds a confirm dialog as a full-width, wrap-height, transparent PopupWindow centered on the
 * activity's decor view. It has a title, a content line and two buttons whose taps go to an
 * OnButtonClickListener. Texts passed to the constructor or setters are kept in fields. The view
 * is inflated on the first show and reused, and setters called after that update the visible
 * labels at once. The buttons do not close the window themselves, so the listener decides when to
 * call dismiss.
 */
package com.jalvedor.app.materialtake.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.materialtake.R;
import com.zhy.autolayout.utils.AutoUtils;

public class DeletePop {
    private Context context;
    private String title, content, leftText, rightText;
    private PopupWindow popupWindow;

    private TextView tvContent, tvTitle, tvLeftButton, tvRightButton;
    private OnButtonClickListener onButtonClickListener;

    public DeletePop(String title, String content, String leftText, String rightText, Context context) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.context = context;
    }

    /**
     * Leaves title null, so the title view gets no text of its own unless setTitle is called.
     */
    public DeletePop(String content, String leftText, String rightText, Context context) {
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.context = context;
    }

    /**
     * Before show the value is only stored and applied when the view is inflated; after show it
     * also changes the visible label. The three setters below follow the same rule.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setContent(String content) {
        this.content = content;
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setLeftButton(String leftText) {
        this.leftText = leftText;
        if (tvLeftButton != null) {
            tvLeftButton.setText(leftText);
        }
    }

    public void setRightButton(String rightText) {
        this.rightText = rightText;
        if (tvRightButton != null) {
            tvRightButton.setText(rightText);
        }
    }

    /**
     * Can be set or replaced at any time, because the click handlers read the field when tapped;
     * with no listener both buttons do nothing.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void show() {
        // Only the first call builds the window; later calls reuse it with whatever texts the
        // setters last applied.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(context);
            this.popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setOutsideTouchable(false);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setFocusable(true);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_art, null);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(content);
            tvLeftButton = view.findViewById(R.id.tv_left);
            tvLeftButton.setText(leftText);
            tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onLeftButtonClick();
                    }
                }
            });
            tvRightButton = view.findViewById(R.id.tv_right);
            tvRightButton.setText(rightText);
            tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onRightButtonClick();
                    }
                }
            });
            // The autolayout library adapts the inflated view's sizes to the screen before the
            // window takes it as content.
            AutoUtils.auto(view);
            this.popupWindow.setContentView(view);
        }
        // The cast requires the context to be an AppCompatActivity; the window is centered with no
        // offset.
        this.popupWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing if show was never called; the window is kept, so a later show reopens the same
     * view.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Left and right map to the leftText and rightText buttons, whatever their labels say.
     */
    public interface OnButtonClickListener {
        public void onLeftButtonClick();

        public void onRightButtonClick();
    }
}
