package com.mm.android.usermodule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The verification code field: one box per digit (six, as the cloud's codes). Typing a digit moves
 * to the next box, delete on an empty box goes back to the one before. Tells its OnInputListener
 * of each change, and of the whole code once every box holds a digit.
 */
public class VerificationCodeInputView extends LinearLayout {

    /** Told when the code changes and when it is complete. */
    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    private static final int DIGITS = 6;

    private final EditText[] boxes = new EditText[DIGITS];
    private OnInputListener onInputListener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DIGITS; i++) {
            boxes[i] = createBox(context, i);
            addView(boxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private EditText createBox(Context context, final int index) {
        final EditText box = new EditText(context);
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && index + 1 < DIGITS) {
                    boxes[index + 1].requestFocus();
                }
                notifyInput();
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.getText().length() == 0 && index > 0) {
                boxes[index - 1].setText("");
                boxes[index - 1].requestFocus();
                return true;
            }
            return false;
        });
        return box;
    }

    private void notifyInput() {
        if (onInputListener == null) {
            return;
        }
        String code = getCode();
        if (code.length() == DIGITS) {
            onInputListener.onComplete(code);
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    /** The digits typed so far, in order. */
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            code.append(box.getText());
        }
        return code.toString();
    }
}
