/*
 * Extends an editable text field with a clear icon in the right compound-drawable slot. The icon
 * shows only while the field has focus and holds text, and lifting a touch over it empties the
 * text. The icon is the right drawable set in XML, or a default resource if none is set; it is
 * shrunk to half size and hidden at start. Focus changes go first to an optional extra listener,
 * then update the focused flag that decides whether text edits update the icon.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerPro.R;

public class ClearEditText extends EditText implements
      View.OnFocusChangeListener {
	private Drawable clearIcon;
	/**
	 * Starts true so the setClearIconVisible(false) call in init is not skipped by the early
	 * return and really removes the icon.
	 */
	private boolean clearIconVisible = true;
	private boolean focused;
	private OnFocusChangeEXListener listener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// Index 2 is the right drawable, so one set in XML is reused as the clear icon.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.common_list_words_delete_n);
		}
		// Bounds are half the intrinsic size, so a 48x48 icon is drawn at 24x24.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2,
				clearIcon.getIntrinsicHeight() / 2);
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param visible 是否显示
	 */
	private void setClearIconVisible(boolean visible) {
		if (clearIconVisible == visible) return;
		clearIconVisible = visible;
		setError(null);
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (listener != null){
			listener.onFocusChangeEX(v, hasFocus);
		}
    	this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
        	setClearIconVisible(false);
        }
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (this.focused){
			setClearIconVisible(text.length() > 0);
		}
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距 -
	 * 图标的宽度~ EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// The hit zone runs from the left edge of the total right padding, which includes
				// the icon and its drawable padding, to the start of the plain right padding.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					this.setText("");
				}
			}
		}

		// Always forwarded, so cursor placement and focus handling still happen after a clear.
		return super.onTouchEvent(event);
	}
	
	public static interface OnFocusChangeEXListener {
		public void onFocusChangeEX(View v, boolean hasFocus);
	}
	
	public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
		this.listener = listener;
	}

}
