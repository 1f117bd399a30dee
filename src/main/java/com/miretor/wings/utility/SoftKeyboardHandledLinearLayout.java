/*
 * Reports soft keyboard show and hide events to one listener. During each measure pass it compares
 * the height the parent offers with the view's current height, and it also treats a Back key seen
 * before the input method as a hide. The listener is called without a null check, so it has to be
 * set through setOnSoftKeyboardVisibilityChangeListener before the first measure pass or key
 * event.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 监听软键盘何时显示或隐藏。
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

	private SoftKeyboardVisibilityChangeListener listener;

	/**
	 * 虚拟软键盘监听器
	 */
	public interface SoftKeyboardVisibilityChangeListener {
		void onKeyboardShown();
		void onKeyboardHidden();
	}
	
	/**
	 * Starts false, so onMeasure reports only changes: the first shrink reports shown, and a later
	 * grow back reports hidden.
	 */
	private boolean keyboardVisible;

	public SoftKeyboardHandledLinearLayout(Context context) {
		super(context);
	}

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// 输入法处理返回键之前通知键盘已隐藏
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back reports hidden but leaves keyboardVisible unchanged. This method sees both the down
		// and the up event, so one press can report twice.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			listener.onKeyboardHidden();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	// 建议高度小于当前高度时视为软键盘弹出，否则视为收起
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
		// Example: the current height is 1000 and the offered height is 600, so shown is reported.
		// If the offered height is 1000 again, hidden is reported. Before the first layout
		// getHeight() is 0, so no shown event can fire.
		if(getHeight() > proposedheight){
			if(!keyboardVisible){
				keyboardVisible = true;
				listener.onKeyboardShown();
			}
		}
		else{
			if(keyboardVisible){
				keyboardVisible = false;
				listener.onKeyboardHidden();
			}
		}
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener){
		this.listener = listener;
	}
}
