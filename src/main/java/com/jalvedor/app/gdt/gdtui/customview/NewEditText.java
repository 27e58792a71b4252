/*
 * An AppCompatEditText that reports a Back key release to a listener from onKeyPreIme. That method
 * sees keys before the input method handles them, so a Back press that closes the soft keyboard is
 * still observed.
 */
package com.jalvedor.app.gdt.gdtui.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class NewEditText extends AppCompatEditText {

    //键盘事件回调
    private OnKeyBoardHideListener onKeyBoardHideListener;

    public NewEditText(Context context) {
        super(context);
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写按键监听方法
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only ACTION_UP fires the callback, so one press gives one call, and the key still goes
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 设置监听方法
     */
    public void setOnKeyBoardHideListener(
            OnKeyBoardHideListener onKeyBoardHideListener) {
        // One listener is kept; a new one replaces the old, and null turns the callback off.
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }


    /**
     * 返回键隐藏键盘监听接口
     */
    public interface OnKeyBoardHideListener {
        void onKeyHide();
    }
}
