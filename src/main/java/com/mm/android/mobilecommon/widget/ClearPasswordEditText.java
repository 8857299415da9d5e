/*
 * Shows a clear icon and an optional eye icon as one right-hand compound drawable, which
 * updateRightIcons rebuilds when focus, text emptiness, enabled state or the eye setting change.
 * onTouchEvent hit-tests the same sizes and gap that the drawable uses for layout. A tap on the
 * eye flips the transformation method, and a tap on clear empties the text. A TextWatcher forwards
 * each change with this view to the listener. Copying is blocked two ways: through empty
 * action-mode callbacks and by refusing copy and cut in onTextContextMenuItem.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.mobilecommon.R;

/**
 * An input with a clear button that shows while it has focus and text, and, when {@link #setNeedEye}
 * is on, an eye button that shows or hides the password. Copying can be turned off
 * ({@link #setCopyAble}). Text changes go to an {@link ITextChangeListener} together with the view.
 */
public class ClearPasswordEditText extends EditText implements View.OnFocusChangeListener {

    public interface ITextChangeListener {
        void beforeChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void afterChanged(EditText editText, Editable s);
    }

    public interface IFocusChangeListener {
        void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    private final Drawable mClearIcon;
    private final EyeDrawable mEyeIcon;
    /**
     * Each icon is 20dp square; this is also the right drawable's height and the hit width for
     * each icon in onTouchEvent.
     */
    private final int mIconSize;
    /**
     * Only applied when both icons show.
     */
    private final int mIconGap;
    private boolean mNeedEye;
    /** true while the password is hidden. */
    private boolean mPasswordShut = true;
    private boolean mCopyAble = true;
    /**
     * Cached by updateRightIcons; RightIcons and onTouchEvent both read it, so it must match what
     * is drawn.
     */
    private boolean mClearVisible;
    private ITextChangeListener mTextChangeListener;
    private IFocusChangeListener mFocusChangeListener;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mIconSize = (int) (20 * density);
        mIconGap = (int) (10 * density);
        Drawable right = getCompoundDrawables()[2];
        // A right drawable set in the layout becomes the clear icon, else a packaged one;
        // updateRightIcons then takes over the right slot, so that drawable appears only through
        // RightIcons.
        mClearIcon = right != null ? right : context.getResources().getDrawable(R.drawable.common_list_words_delete_n, context.getTheme());
        mClearIcon.setBounds(0, 0, mIconSize, mIconSize);
        // Tinted once with the text colour at construction; later text colour changes do not reach
        // it.
        mEyeIcon = new EyeDrawable(getCurrentTextColor());
        mEyeIcon.setBounds(0, 0, mIconSize, mIconSize);
        setOnFocusChangeListener(this);
        addTextChangedListener(new Watcher());
        // Here mNeedEye is false and the view has no focus, so the right slot is emptied until
        // focus, text or the eye turn it on.
        updateRightIcons();
    }

    public void setNeedEye(boolean needEye) {
        mNeedEye = needEye;
        if (needEye) {
            // Turning the eye off leaves the current transformation as it is.
            applyPasswordShut();
        }
        updateRightIcons();
    }

    /** Hides (true) or shows (false) the password. */
    public void setPassWordShut(boolean shut) {
        mPasswordShut = shut;
        applyPasswordShut();
        updateRightIcons();
    }

    /** Puts the eye button back to its closed state, the password hidden. */
    public void setRightDrawableShut() {
        setPassWordShut(true);
    }

    private void applyPasswordShut() {
        // Changing the transformation method can move the cursor, so it is saved and restored; -1
        // (no selection) fails the range check and is skipped.
        int selection = getSelectionStart();
        setTransformationMethod(mPasswordShut ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    /** Whether the text may be selected, copied and cut. */
    public void setCopyAble(boolean copyAble) {
        mCopyAble = copyAble;
        setLongClickable(copyAble);
        setTextIsSelectable(false);
        if (copyAble) {
            setCustomSelectionActionModeCallback(null);
            setCustomInsertionActionModeCallback(null);
        } else {
            // Returning false from onCreateActionMode stops the selection and insertion toolbars
            // from opening.
            ActionMode.Callback none = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            };
            setCustomSelectionActionModeCallback(none);
            setCustomInsertionActionModeCallback(none);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Swallows copy and cut from any other route; paste and other items still pass through.
        if (!mCopyAble && (id == android.R.id.copy || id == android.R.id.cut)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    private void updateRightIcons() {
        mClearVisible = hasFocus() && length() > 0 && isEnabled();
        Drawable[] d = getCompoundDrawables();
        // A new drawable each time, so the compound-drawable slot picks up the current width; null
        // removes the slot when neither icon shows.
        Drawable right = (mClearVisible || mNeedEye) ? new RightIcons() : null;
        if (right != null) {
            // With both icons this is 20 + 10 + 20 = 50dp wide and 20dp tall.
            right.setBounds(0, 0, right.getIntrinsicWidth(), mIconSize);
        }
        setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateRightIcons();
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onClearPasswordEditTextFocusChange(v, hasFocus);
        }
    }

    /** Reports text changes to the listener, with this view, and keeps the clear icon up to date. */
    private class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mTextChangeListener != null) {
                mTextChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Rebuilds only when the clear icon's visibility would flip, i.e. on the first
            // character typed or when the text empties.
            if (mClearVisible != (hasFocus() && text.length() > 0 && isEnabled())) {
                updateRightIcons();
            }
            if (mTextChangeListener != null) {
                mTextChangeListener.onTextChanged(ClearPasswordEditText.this, text, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTextChangeListener != null) {
                mTextChangeListener.afterChanged(ClearPasswordEditText.this, s);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            int end = getWidth() - getPaddingRight();
            // Lays out from the right edge; e.g. width 300, padding 20, icon 60px, gap 30: the eye
            // spans 220..280 and clear starts at 130, so a clear tap covers 130..219, gap
            // included. Without the eye, clear spans 220..279.
            int eyeStart = mNeedEye ? end - mIconSize : end;
            int clearStart = mClearVisible ? eyeStart - (mNeedEye ? mIconGap : 0) - mIconSize : eyeStart;
            if (mNeedEye && x >= eyeStart && x <= end) {
                setPassWordShut(!mPasswordShut);
                return true;
            }
            if (mClearVisible && x >= clearStart && x < eyeStart) {
                // This fires the Watcher, which hides the clear icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // May run from the superclass constructor before the fields are assigned; the null check
        // skips updating until then.
        if (mEyeIcon != null) {
            updateRightIcons();
        }
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        // Same constructor guard as setEnabled. Re-applies the eye's hidden or shown state after a
        // password input type is set.
        if ((type & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0 && mEyeIcon != null && mNeedEye) {
            applyPasswordShut();
        }
    }

    /** The clear icon and the eye, side by side, as one right-hand drawable. */
    private class RightIcons extends Drawable {
        @Override
        public int getIntrinsicWidth() {
            int w = 0;
            if (mClearVisible) {
                w += mIconSize;
            }
            if (mNeedEye) {
                // Clear alone or eye alone is 20dp; both together is 50dp.
                w += (w > 0 ? mIconGap : 0) + mIconSize;
            }
            return w;
        }

        @Override
        public int getIntrinsicHeight() {
            return mIconSize;
        }

        @Override
        public void draw(Canvas canvas) {
            int save = canvas.save();
            // The clear icon is drawn first, then the canvas shifts by size plus gap for the eye,
            // matching the hit areas in onTouchEvent.
            canvas.translate(getBounds().left, getBounds().top);
            if (mClearVisible) {
                mClearIcon.draw(canvas);
                canvas.translate(mIconSize + mIconGap, 0);
            }
            if (mNeedEye) {
                // The eye's state is read at draw time, so a toggle shows on the redraw that
                // updateRightIcons triggers.
                mEyeIcon.setOpen(!mPasswordShut);
                mEyeIcon.draw(canvas);
            }
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** An eye outline, struck through while the password is hidden. */
    private static class EyeDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean open;

        EyeDrawable(int color) {
            paint.setColor(color);
            // Set after setColor, so it overrides the text colour's own alpha.
            paint.setAlpha(0x99);
            paint.setStyle(Paint.Style.STROKE);
        }

        void setOpen(boolean open) {
            this.open = open;
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            // The stroke scales with the bounds; e.g. 60px wide gives a 5px stroke.
            paint.setStrokeWidth(w / 12f);
            canvas.drawOval(new RectF(w * 0.05f, h * 0.25f, w * 0.95f, h * 0.75f), paint);
            canvas.drawCircle(w / 2f, h / 2f, h * 0.12f, paint);
            if (!open) {
                // A diagonal from lower left to upper right strikes the eye through while the
                // password is hidden.
                canvas.drawLine(w * 0.15f, h * 0.85f, w * 0.85f, h * 0.15f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
