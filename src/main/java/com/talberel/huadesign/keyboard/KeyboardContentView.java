/*
 * Inflates the keyboard layout into this LinearLayout and keeps references to three of its
 * children: the keyboard view, its container and a hidden EditText. KeyboardManager reaches them
 * through the protected getters to set a keyboard, pad the container and disable the hidden
 * field's soft input.
 */
package com.talberel.huadesign.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import res.HDUILayouts;
import res.IdRes2;

/**
 * 键盘封装类型声明
 */
public class KeyboardContentView extends LinearLayout {

    private LinearLayout keyboardViewContainer;
    private BaseKeyboardView baseKeyboardView;
    private EditText hideEditText;
    private Context context;

    public KeyboardContentView(Context context) {
        super(context);
        initViews(context);
    }

    public KeyboardContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeyboardContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // With attachToRoot true the returned view is this layout itself, so the lookups search
        // the inflated children. Every constructor runs this, so the fields are set before any
        // getter is called.
        View keyboardContentView = LayoutInflater.from(context).inflate(HDUILayouts.layout_recycler_keyboard_view, this, true);
        hideEditText = keyboardContentView.findViewById(IdRes2.hide_edittext);
        baseKeyboardView = keyboardContentView.findViewById(IdRes2.keyboard_view);
        keyboardViewContainer = keyboardContentView.findViewById(IdRes2.keyboard_container);
    }


    /**
     * 获取平替的键盘
     */
    protected BaseKeyboardView getBaseKeyboardView() {
        return baseKeyboardView;
    }

    /**
     * 获取键盘的显示容器
     */
    protected LinearLayout getKeyboardViewContainer() {
        return keyboardViewContainer;
    }


    /**
     * 获取键盘布局中隐藏的 EditText
     */
    protected EditText getEditText() {
        return hideEditText;
    }
}
