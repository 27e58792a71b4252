/*
 * An EditText that shows a delete icon at its right edge while it is enabled, focused and not
 * empty, and clears its text when a touch is released over that edge. imgAble holds the icon only
 * while deleting is allowed, and focus changes and the enable and disable methods set or clear it.
 * setDrawable runs after every text change and shows either imgAble or nothing, depending on the
 * length. The touch handler also checks imgAble, so clearing is off whenever imgAble is null.
 */
package com.jalvedor.app.gdt.gdtui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvedor.app.gdt.R;

@SuppressLint("AppCompatCustomView")
public class EditTextWithDel extends EditText{
	
	private Drawable imgInable;
	private Drawable imgAble;
	private Context mContext;
	
	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EditTextWithDel(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		
		//init不可编辑状态时schb_delete图标。
		imgInable = null;
		//init可编辑状态时schb_delete图标。
		imgAble = mContext.getResources().getDrawable(R.drawable.btn_delete);
		
		this.addTextChangedListener(new TextWatcher() { 
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			}

			public void afterTextChanged(Editable s) { 
				setDrawable();
			} 
		});
		
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) { 
				hideOrShowDelete(hasFocus);
			} 
		});
		
		hideOrShowDelete(false);
		setDrawable();
	}
	
	private void setDrawable(){
		// Empty text selects imgInable, which init leaves null, so an empty field shows no icon
		// even while focused.
		Drawable img = null;
		if(length() < 1)
			img = imgInable;
		else
			img = imgAble;
		setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// The hit area is the right 100 px of the field's visible rectangle: a field spanning x 40
		// to 640 clears on a release anywhere from 540 to 640 within its height.
		if (imgAble != null && event.getAction() == MotionEvent.ACTION_UP) { 
			int eventX = (int) event.getRawX(); 
			int eventY = (int) event.getRawY();
			Rect rect = new Rect();
			this.getGlobalVisibleRect(rect);
			rect.left = rect.right - 100; 
			if(rect.contains(eventX, eventY))
				setText("");
		} 
		// The event is still handed on, so the same release moves the cursor or takes focus as
		// usual.
		return super.onTouchEvent(event); 
	} 

	@Override
	protected void finalize() throws Throwable { 
		super.finalize();
	}
	
	/**
	 * Clearing imgAble also turns off tap-to-clear; only enableInput brings it back, because focus
	 * changes on a disabled field keep the icon off.
	 */
	public void disableInput(){
		this.setEnabled(false);
		imgAble = null;
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
	
	public void enableInput(){
		this.setEnabled(true);
		// The icon returns at once only if the field already has focus; otherwise the next focus
		// gain supplies it.
		imgAble = hasFocus() ? mContext.getResources().getDrawable(R.drawable.btn_delete) : null;
		setDrawable();
	}
	
	public void hideOrShowDelete(boolean show){
		// A disabled field never gets the icon, whatever show asks for.
		if(!this.isEnabled()){
			imgAble = null;
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			return ;
		}
		if(show){
			imgAble = mContext.getResources().getDrawable(R.drawable.btn_delete);
			setDrawable();
		}
		else{
			imgAble = null;
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
}
