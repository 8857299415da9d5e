package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A password input: the characters stay hidden, and its focus changes are also reported to an
 * {@link OnFocusChangeEXListener} (so the caller's listener does not replace the view's own).
 */
public class PasswordEditTextEasy4Ip extends EditText implements View.OnFocusChangeListener {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener listener;

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setSingleLine(true);
        setOnFocusChangeListener(this);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChangeEX(v, hasFocus);
        }
    }
}
