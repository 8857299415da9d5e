/*
 * Builds one form row with a title on the left, either a text view or an edit field on the right,
 * an optional right icon and optional divider lines above and below. The constructor reads XML
 * attributes into fields, and applyAttributes then pushes them into the child views through the
 * same public setters callers use later. The right text is written to both the text view and the
 * edit field, and reads come from the edit field. The children's instance state is saved inside
 * the row's own Bundle rather than the window-wide id map.
 */
package com.talberel.huadesign.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import res.HDUIColors;
import res.HDUIDrawables;
import res.HDUILayouts;
import res.HDUIStyleables;
import res.IdRes2;
import res.StringRes2;

public class HDMultiItemView extends LinearLayout {
    private final View topLine;
    private final View bottomLine;
    private final TextView leftTextView;
    private final ImageView rightIconView;
    private final TextView rightTextView;
    private final EditText rightEditText;
    private final boolean showTopLine;
    private final boolean showBottomLine;
    /**
     * Maximum input length for the edit field, 255 unless set in XML; it is applied each time the
     * edit field is shown.
     */
    private final int rightEditMaxNumber;
    private String leftText;
    private String rightText;
    private String rightEditHint;
    private final boolean contentSingleLine;
    private int leftTextColor;
    private int rightTextColor;
    /**
     * Default icon, replaced when the XML attribute is set.
     */
    private int rightIconResId = HDUIDrawables.hd_icon_arrow_right_2;
    private boolean showRightIcon = false;
    private boolean showEditText = false;

    public HDMultiItemView(Context context) {
        this(context, null);
    }

    public HDMultiItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HDMultiItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(getContext(), HDUILayouts.hd_layout_multi_item, this);
        leftTextView = view.findViewById(IdRes2.tv_title);
        rightIconView = view.findViewById(IdRes2.iv_right);
        rightTextView = view.findViewById(IdRes2.tv_content);
        rightEditText = view.findViewById(IdRes2.et_content);

        topLine = view.findViewById(IdRes2.line_top);
        bottomLine = view.findViewById(IdRes2.line_bottom);

        // Fallback colour for both texts when the XML gives none.
        leftTextColor = ContextCompat.getColor(context, HDUIColors.HDUIColorN8Picker);
        rightTextColor = ContextCompat.getColor(context, HDUIColors.HDUIColorN8Picker);

        TypedArray array = getContext().obtainStyledAttributes(attrs, HDUIStyleables.HDMultiItemView);
        leftTextColor = array.getColor(HDUIStyleables.HDMultiItemView_leftTextColorMulti, leftTextColor);
        rightTextColor = array.getColor(HDUIStyleables.HDMultiItemView_rightTextColorMulti, rightTextColor);
        rightIconResId = array.getResourceId(HDUIStyleables.HDMultiItemView_rightIconMulti, rightIconResId);

        leftText = array.getString(HDUIStyleables.HDMultiItemView_leftTextMulti);
        rightText = array.getString(HDUIStyleables.HDMultiItemView_rightTextMulti);

        // By default the top divider is hidden and the bottom one shown.
        showTopLine = array.getBoolean(HDUIStyleables.HDMultiItemView_showTopLineMulti, false);
        showBottomLine = array.getBoolean(HDUIStyleables.HDMultiItemView_showBottomLineMulti, true);

        showRightIcon = array.getBoolean(HDUIStyleables.HDMultiItemView_showRightIconMulti, showRightIcon);
        showEditText = array.getBoolean(HDUIStyleables.HDMultiItemView_showEdtTextMulti, showEditText);
        rightEditHint = array.getString(HDUIStyleables.HDMultiItemView_rightEditTextHint);

        // A hint implies an editable field
        if (!showEditText && !TextUtils.isEmpty(rightEditHint)) {
            showEditText = true;
        }

        rightEditMaxNumber = array.getInt(HDUIStyleables.HDMultiItemView_rightEditMaxNumber, 255);

        contentSingleLine = array.getBoolean(HDUIStyleables.HDMultiItemView_contentSingleLine, true);

        // The key listener set here is not touched by setEditTextShown, which replaces only the
        // input filters, so the character restriction stays in effect.
        String rightDigits = array.getString(HDUIStyleables.HDMultiItemView_rightEditDigits);
        if (!TextUtils.isEmpty(rightDigits)) {
            setDigitsFilter(rightDigits);
        }


        setBackgroundColor(ContextCompat.getColor(context, HDUIColors.HDUIColorN1Popup));
        setOrientation(VERTICAL);
        // Recycled only after every attribute has been copied into fields, since the array must
        // not be read afterwards.
        array.recycle();

        LinearLayout container = view.findViewById(IdRes2.container);
        // Single-line rows centre their children vertically; multi-line rows align them to the top
        // so longer text grows downward.
        container.setGravity(contentSingleLine ? Gravity.CENTER_VERTICAL : Gravity.TOP);

        // Works only from the copied fields, so it can run after the TypedArray is recycled.
        applyAttributes();

    }

    private void applyAttributes() {
        setRightIconResource(rightIconResId);
        setLeftText(leftText);
        setRightText(rightText);
        setRightIconVisible(showRightIcon);
        setTopLineVisible(showTopLine);
        setBottomLineVisible(showBottomLine);
        setEditTextShown(showEditText);

        leftTextView.setTextColor(leftTextColor);
        rightEditText.setTextColor(rightTextColor);
        rightTextView.setTextColor(rightTextColor);

        rightEditText.setSingleLine(contentSingleLine);
        rightTextView.setSingleLine(contentSingleLine);

    }

    /**
     * Uses the resource as the icon view's background, so it is stretched to the view's bounds.
     */
    public HDMultiItemView setRightIconResource(int resId) {
        rightIconView.setBackgroundResource(resId);
        return this;
    }

    // Child states are kept in the bundle of onSaveInstanceState instead of the shared container
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Freezing and thawing only this view keeps the children out of the shared map. Their ids
        // repeat in every row inflated from the same layout, so one row's state would otherwise
        // overwrite another's.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Written to both views so the row shows the text whether or not the edit field is visible.
     */
    public HDMultiItemView setRightText(String text) {
        this.rightText = text;
        rightTextView.setText(text);
        rightEditText.setText(text);
        return this;
    }

    public HDMultiItemView setBottomLineVisible(boolean isShow) {
        bottomLine.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public HDMultiItemView setEditTextShown(boolean show) {
        if (show) {
            rightEditText.setVisibility(VISIBLE);
            // An empty hint falls back to a default string resource, which is then kept in the
            // field for later calls.
            if (TextUtils.isEmpty(rightEditHint)) {
                rightEditHint = getContext().getString(StringRes2.hd_str_input_tip);
            }
            rightEditText.setHint(rightEditHint);
            // Replaces any existing input filters with a single length limit; with the default
            // 255, a 300-character paste is cut to its first 255 characters.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(rightEditMaxNumber)};
            rightEditText.setFilters(filters);
            rightTextView.setVisibility(GONE);
        } else {
            rightEditText.setVisibility(GONE);
            rightTextView.setVisibility(VISIBLE);
        }
        return this;
    }

    public String getLeftText() {

        return leftTextView.getText().toString();
    }

    public String getRightText() {

        // Reads the edit field even when it is hidden, because it still holds the last
        // setRightText value; the result is trimmed, so "  12 " becomes "12".
        return rightEditText.getText().toString().trim();
    }

    public HDMultiItemView setRightIconVisible(boolean isShow) {
        rightIconView.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public HDMultiItemView setTopLineVisible(boolean isShow) {
        topLine.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public HDMultiItemView setDigitsFilter(final String digits) {
        // Only characters contained in digits are accepted; with "0123456789X", typing "a" is
        // dropped.
        rightEditText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return digits.toCharArray();
            }

            @Override
            public int getInputType() {
                // Reporting the plain text class asks the soft keyboard for a text layout rather
                // than the numeric pad a DigitsKeyListener would otherwise suggest.
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        return this;
    }

    public HDMultiItemView setLeftText(String text) {
        this.leftText = text;
        leftTextView.setText(text);
        return this;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the Bundle built by onSaveInstanceState below.
        final Bundle ss = (Bundle) state;
        final Parcelable superState = ss.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        restoreChildStates(ss.getSparseParcelableArray("childState"));
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // The framework calls this only for rows that have an id and saving enabled, so rows
        // without an id do not keep their children's state.
        final Bundle bundle = new Bundle();
        final Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("superState", superState);
        // The children's states go into a private map, so their id keys cannot clash with other
        // rows.
        bundle.putSparseParcelableArray("childState", saveChildStates());
        return bundle;
    }

    private SparseArray<Parcelable> saveChildStates() {
        SparseArray<Parcelable> container = new SparseArray<>();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // saveHierarchyState walks the child's subtree and stores each view that has an id
            // under that id.
            child.saveHierarchyState(container);
        }
        return container;
    }

    private void restoreChildStates(SparseArray<Parcelable> children) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // The children are matched to their saved entries by id, which is why this map must
            // come from the same row's saveChildStates.
            child.restoreHierarchyState(children);
        }
    }
}
