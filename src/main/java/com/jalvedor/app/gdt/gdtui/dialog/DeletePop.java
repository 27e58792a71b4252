/*
 * Shows a confirmation popup with an optional title, a message and two text buttons, centred over
 * an activity's window, and passes button taps to a listener. The texts are stored in fields so
 * they can be given before the popup exists. The first show() inflates the layout and wires the
 * buttons, and from then on the setters also update the visible views directly. dismiss() only
 * hides the window, so a later show() reuses the same views and listener wiring. show() casts the
 * context to AppCompatActivity to reach its decor view.
 */
package com.jalvedor.app.gdt.gdtui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * PopupWindow 删除页面，
 */
public class DeletePop{

    /**
     * A null title makes the first show() hide the title view; only the four-argument constructor
     * or setTitle fills it.
     */
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * The view fields stay null until the first show(), which is why each setter checks them
     * before writing.
     */
    private TextView tvTitle;
    private TextView tvContent;
    private PopupWindow popupWindow;
    private Context context;
    private TextView tvLeftButton;
    private TextView tvRightButton;
    private OnButtonClickListener onButtonClickListener;


    /**
     * 包括标题的布局
     */
    public DeletePop(String title,String content,String leftText,String rightButton,Context context){
        this.title=title;
        this.content=content;
        this.leftText=leftText;
        this.rightText=rightButton;
        this.context=context;
    }

    /**
     * 不带标题的布局,只有内容,和按钮
     */
    public DeletePop(String content,String leftText,String rightButton,Context context){
        // The title is left null here, so the popup shows no title unless setTitle is called
        // before the first show().
        this.content=content;
        this.leftText=leftText;
        this.rightText=rightButton;
        this.context=context;
    }



    /**
     * Before the first show() this decides whether a title appears. After it, only the text
     * changes, so a title view hidden at first show stays hidden.
     */
    public void setTitle(String title){
        this.title=title;
        if(tvTitle!=null){
            tvTitle.setText(title);
        }
    }

    public void setContent(String content){
        this.content=content;
        if(tvContent!=null){
            tvContent.setText(content);
        }
    }


    public void setLeftButton(String leftText){
        this.leftText=leftText;
        if(tvLeftButton!=null){
            tvLeftButton.setText(leftText);
        }
    }

    public void setRightButton(String right){
        rightText=right;
        if(tvRightButton!=null){
            tvRightButton.setText(right);
        }
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after show().
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void show(){
        // Setup runs once only; later calls go straight to showAtLocation with the views already
        // built.
        if(popupWindow==null){
            popupWindow=new PopupWindow(context);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            View inflate=LayoutInflater.from(context).inflate(R.layout.layout_delete,null);
            tvTitle=inflate.findViewById(R.id.tv_title);
            // Only null hides the title; an empty string keeps the view visible with no text.
            if(this.title == null){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setText(title);
            }
            tvContent=inflate.findViewById(R.id.tv_content);
            tvContent.setText(content);
            tvLeftButton =inflate.findViewById(R.id.tv_left);
            tvLeftButton.setText(leftText);
            tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener a tap does nothing. Neither button dismisses the popup
                    // itself, so the listener must call dismiss().
                    if(onButtonClickListener!=null){
                        onButtonClickListener.onLeftButtonClick();
                    }
                }
            });
            tvRightButton =inflate.findViewById(R.id.tv_right);
            tvRightButton.setText(rightText);
            tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onButtonClickListener!=null){
                        onButtonClickListener.onRightButtonClick();
                    }
                }
            });
            AutoUtils.auto(inflate);
            popupWindow.setContentView(inflate);
        }
        // Throws ClassCastException if the context is not an AppCompatActivity; the offsets 0,0
        // keep it exactly centred.
        popupWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);

    }
    /**
     * Does nothing before the first show(), since the window is created there.
     */
    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    public interface OnButtonClickListener{
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    /**
     * Returns null until show() has been called once.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
