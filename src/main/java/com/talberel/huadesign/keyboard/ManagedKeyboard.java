/*
 * Base class for XML-defined keyboards that write into a bound EditText. It is both the Keyboard
 * model and the OnKeyboardActionListener, so presses from the view arrive at onKey, which edits
 * the field's text at its selection. setEditText must be called before keys have any effect.
 * Subclasses supply isNonTypingKey and may override getKeyPadding. DefaultKeyDisplay returns each
 * key's own icon preview and label.
 */
package com.talberel.huadesign.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import res.LayoutRes;

/**
 * 绑定到 EditText 的键盘，处理按键输入
 */
public abstract class ManagedKeyboard extends Keyboard implements KeyboardView.OnKeyboardActionListener {

    /**
     * Set by the constructor; getResourceInt reads resources through it.
     */
    protected Context context;

    private EditText editText;
    private View anchorView;
    private KeyDisplayProvider keyDisplayProvider;
    public EditText getEditText() {
        return editText;
    }


    /**
     * Reads an integer resource through the stored context; onKey uses it to compare key codes
     * with values such as hide_keyboard.
     */
    public int getResourceInt(int id){
        return context.getResources().getInteger(id);
    }

    /**
     * 获取平替键盘 每个键位的渲染的 回调，给与键位本身
     */
    public KeyDisplayProvider getKeyDisplayProvider() {
        return keyDisplayProvider;
    }


    /**
     * 获取键盘的间距
     */
    public KeyPadding getKeyPadding() {
        // Zero on every side by default. Subclasses override it to pad the keyboard container, and
        // the caller converts the values to pixels.
        return new KeyPadding(0,0,0,0);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setAnchorView(View view){
        this.anchorView = view;
    }
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys do nothing without a bound field or while the field lacks focus.
        if (editText == null) {
            return;
        }
        if (editText.hasFocus()) {
            if (isNonTypingKey(primaryCode)) {
                return;
            }
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Any selection is deleted first, so every branch below works at a collapsed cursor at
            // start. Typing "x" with "abc" selected from 0 to 3 leaves "x".
            if (end > start) {
                editable.delete(start, end);
            }

            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Delete removes the single character before the cursor, and only when nothing was
                // selected and the cursor is past position 0.
                if (end <= start && !TextUtils.isEmpty(editable) && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == getResourceInt(LayoutRes.hide_keyboard)) {
                // The hide key's code comes from an integer resource. Clearing focus fires the
                // field's focus listener, which hides the keyboard.
                getEditText().clearFocus();
            } else if(primaryCode == -3){
                // -3 is the value of Keyboard.KEYCODE_CANCEL; here it empties the whole field.
                editable.clear();
            }else {
                // Any other code is cast to a single char and inserted at the cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
    /**
     * Return true for codes that must not edit the field; onKey ignores them before touching the
     * selection.
     */
    public abstract boolean isNonTypingKey(int primaryCode);

    /**
     * Builds a keyboard from the given context and XML key layout.
     */
    protected ManagedKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }


    /**
     * 键盘键位的间距 实体类型
     */
    public static class KeyPadding{
        /**
         * These package-visible fields are read directly by KeyboardManager. The constructor takes
         * them in the order top, left, bottom, right.
         */
        int top,left,bottom,right;

        public KeyPadding(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }
    }

    public static class DefaultKeyDisplay implements KeyDisplayProvider{

        @Override
        public Drawable getIconPreview(Keyboard.Key key) {
            return key.iconPreview;
        }


        @Override
        public CharSequence getLabel(Keyboard.Key key) {
            return key.label;
        }

    }

    public interface KeyDisplayProvider {


        Drawable getIconPreview(Keyboard.Key key);

        CharSequence getLabel(Keyboard.Key key);
    }
}
