/*
 * Builds a small PopupWindow that shows a label title in a disabled text field, with cancel and
 * confirm buttons. Confirm passes the field's text to an OnEnsureClickListener. Each getPop call
 * inflates and returns a new window, replacing the one held in the field, and the caller is the
 * one who shows it. The caller sets dimming through setBackgroundAlpha, and any dismiss resets
 * alpha to 1.
 */
package com.jalvedor.app.materialtake.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.materialtake.R;
import com.zhy.autolayout.utils.AutoUtils;

public class InPutLabelPopupWindow {

    private PopupWindow addNewLibPop;
    private Context context;
    private OnEnsureClickListener onEnsureClickListener;

    public InPutLabelPopupWindow(Context context) {
        this.context = context;
    }

    public void setOnEnsureClickListener(OnEnsureClickListener onEnsureClickListener) {
        this.onEnsureClickListener = onEnsureClickListener;
    }

    /**
     * The window is not shown here. Cancel reads the field at tap time, so it closes the window
     * from the latest getPop call.
     */
    public PopupWindow getPop(String labelTitle) {
        addNewLibPop = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_addnewlib, null);
        AutoUtils.auto(view);
        addNewLibPop.setContentView(view);
        addNewLibPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        addNewLibPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        addNewLibPop.setOutsideTouchable(false);
        addNewLibPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        final EditText et = view.findViewById(R.id.et_input_libname);
        // The user cannot edit the field, so confirm sends the labelTitle passed in.
        et.setEnabled(false);
        et.setText(labelTitle);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvEnsure = view.findViewById(R.id.tv_ensure);
        tvEnsure.setBackgroundColor(context.getResources().getColor(R.color.theme));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewLibPop.dismiss();
                setBackgroundAlpha(1f);
            }
        });
        // Confirm does not close the window or undim the screen; the listener decides that.
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEnsureClickListener != null) {
                    onEnsureClickListener.onClick(et.getText().toString());
                }
            }
        });
        addNewLibPop.setBackgroundDrawable(null);
        addNewLibPop.setFocusable(true);
        return addNewLibPop;
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not only the popup; the cast requires
        // the context to be an AppCompatActivity.
        WindowManager.LayoutParams lp = ((AppCompatActivity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((AppCompatActivity) context).getWindow().setAttributes(lp);
    }

    public interface OnEnsureClickListener {
        public void onClick(String labelName);
    }
}
