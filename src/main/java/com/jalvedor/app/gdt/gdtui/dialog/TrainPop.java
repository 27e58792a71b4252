/*
 * Shows a centred popup where the user picks a precision with radio buttons, then confirms or
 * cancels. Confirm reports the choice to a listener as the integer 30, 80 or 90. Unlike DeletePop,
 * the layout, click handlers and window are all built in the constructor, so showPop and
 * dismissPop only show and hide that one window.
 */
package com.jalvedor.app.gdt.gdtui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.jalvedor.app.gdt.R;

public class TrainPop {
    private Context context;
    private PopupWindow popupWindow;
    private OnButtonClickedListener onButtonClickedListener;

    public void setOnButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
        this.onButtonClickedListener = onButtonClickedListener;
    }

    public TrainPop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_train_choose_precision, null);
        RadioGroup radioGroup = view.findViewById(R.id.radiogroup);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onButtonClickedListener) {
                    onButtonClickedListener.onCancel();
                }
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onButtonClickedListener) {
                    // Maps the checked radio id to its value, for example radio80 gives
                    // onConfirm(80). If no button is checked (id -1) or any other id comes back,
                    // no callback fires. Neither button closes the popup.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radio30:
                            onButtonClickedListener.onConfirm(30);
                            break;
                        case R.id.radio80:
                            onButtonClickedListener.onConfirm(80);
                            break;
                        case R.id.radio90:
                            onButtonClickedListener.onConfirm(90);
                            break;
                    }
                }
            }
        });

        popupWindow = new PopupWindow(context);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions wrap, so the popup takes the size of its layout rather than the screen
        // width.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);

    }

    public void showPop() {
        if (null != popupWindow) {
            // The context must be an Activity, because it is cast here to get the decor view used
            // as the anchor.
            popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    public void dismissPop() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public interface OnButtonClickedListener {
        void onCancel();

        void onConfirm(int precision);
    }
}
