/*
 * Builds a 48dp title bar entirely in code: a left group with an icon and a hidden text, a right
 * group holding a second icon, an icon and a text (all hidden at first), a single-line centred
 * title, and a hidden bottom divider. The setters show one view of a slot and hide the other. The
 * right-side icon and text setters each hide the other view when they show their own. Clicks from
 * the six child views go through onClick, which maps each view to one of the four ID constants for
 * the listener. The same constants choose views in setTitleEnabled and setTitleSelected through
 * viewsOf. onMeasure forces the height and narrows the title so it stays between the two side
 * groups.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * The screens' title bar: a back button on the left, a title in the centre, and on the right a text or
 * icon button plus a second icon button. Clicks are reported to {@link OnTitleClickListener} with
 * {@link #ID_LEFT}, {@link #ID_CENTER}, {@link #ID_RIGHT} or {@link #ID_RIGHT_2}.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * Slot ids passed to the listener and accepted by setTitleEnabled and setTitleSelected; any
     * other value matches no view.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final ImageView mIconLeft;
    private final TextView mTextLeft;
    private final TextView mTitleCenter;
    private final ImageView mIconRight;
    private final TextView mTextRight;
    private final ImageView mIconRight2;
    private final View mBottomLine;
    /**
     * The two side groups are kept only so onMeasure can read their measured widths.
     */
    private final LinearLayout mLeft;
    private final LinearLayout mRight;
    /**
     * When null, clicks are dropped in onClick.
     */
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal padding for every button, so each icon or text gets a wider touch area than
        // its content.
        int pad = dp(12);
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // Each side group is 48dp high, so its MATCH_PARENT children fill a full-height touch
        // target.
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftLp.addRule(ALIGN_PARENT_START);
        leftLp.addRule(CENTER_VERTICAL);
        addView(left, leftLp);
        mLeft = left;
        mIconLeft = new ImageView(context);
        mIconLeft.setPadding(pad, 0, pad, 0);
        mIconLeft.setScaleType(ImageView.ScaleType.CENTER);
        // The left icon starts visible with no image, while the left text starts GONE.
        left.addView(mIconLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTextLeft = newText(context, 15);
        mTextLeft.setPadding(pad, 0, pad, 0);
        mTextLeft.setVisibility(GONE);
        left.addView(mTextLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(right, rightLp);
        mRight = right;
        // mIconRight2 is added first, so in the horizontal group it sits to the left of the main
        // right icon and text.
        mIconRight2 = new ImageView(context);
        mIconRight2.setPadding(pad, 0, pad, 0);
        mIconRight2.setScaleType(ImageView.ScaleType.CENTER);
        mIconRight2.setVisibility(GONE);
        right.addView(mIconRight2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIconRight = new ImageView(context);
        mIconRight.setPadding(pad, 0, pad, 0);
        mIconRight.setScaleType(ImageView.ScaleType.CENTER);
        mIconRight.setVisibility(GONE);
        right.addView(mIconRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTextRight = newText(context, 15);
        mTextRight.setPadding(pad, 0, pad, 0);
        mTextRight.setVisibility(GONE);
        right.addView(mTextRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitleCenter = newText(context, 17);
        mTitleCenter.setSingleLine(true);
        mTitleCenter.setEllipsize(TextUtils.TruncateAt.END);
        // A first guess at the title's room (screen width minus 150dp, e.g. 1080 - 450 = 630px at
        // density 3); onMeasure replaces it once the side widths are known.
        mTitleCenter.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - dp(150));
        LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLp.addRule(CENTER_IN_PARENT);
        addView(mTitleCenter, centerLp);

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(0xFFE5E5E5);
        mBottomLine.setVisibility(GONE);
        // Half a dp can round to 0 on low-density screens (0.5 * 0.75 + 0.5 = 0.875, truncated to
        // 0), so the line is kept at least 1px high.
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lineLp);

        // The ids the screens' own title bars use, so a part of this title is found the same way.
        mIconLeft.setId(R.id.title_left_image);
        mTitleCenter.setId(R.id.title_center);
        mIconRight.setId(R.id.title_right_image);
        mTextRight.setId(R.id.title_right_text);
        mIconRight2.setId(R.id.title_right_image2);

        // Every child except the divider reports clicks; onClick tells them apart by identity.
        mIconLeft.setOnClickListener(this);
        mTextLeft.setOnClickListener(this);
        mTitleCenter.setOnClickListener(this);
        mIconRight.setOnClickListener(this);
        mTextRight.setOnClickListener(this);
        mIconRight2.setOnClickListener(this);
    }

    /**
     * A bar of its own height (48dp) unless the layout fixes one: its bottom line sits at the
     * parent's bottom, which would stretch a wrap_content RelativeLayout to all the room it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the centred title keeps clear of the wider of the two sides, so it never runs under their keys
        int room = getMeasuredWidth() - 2 * Math.max(mLeft.getMeasuredWidth(), mRight.getMeasuredWidth());
        // Example: width 1080, left group 144, right group 288 gives room 1080 - 576 = 504. The
        // title is capped at 504 and measured again so its width reflects the cap. The inequality
        // check means a second pass runs only when the cap changes; when room is 0 or less, the
        // old cap stays.
        if (room > 0 && room != mTitleCenter.getMaxWidth()) {
            mTitleCenter.setMaxWidth(room);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * All text views share centred black text, with the size given in sp so it follows the user's
     * font scale.
     */
    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.BLACK);
        return tv;
    }

    /**
     * Converts dp to pixels rounded to the nearest whole pixel by adding 0.5 before truncating,
     * e.g. 0.5dp at density 3 gives 1.5 + 0.5 = 2px.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the three parts at once; 0 hides a part. The right one is a text when rightRes names a
     * string, an icon otherwise.
     */
    public void initView(int leftRes, int rightRes, int centerRes) {
        setIconLeft(leftRes);
        // A 0 id skips the type lookup and goes to setIconRight(0), which hides only the icon; a
        // right text shown earlier stays visible.
        if (rightRes != 0 && isString(rightRes)) {
            setTitleRight(rightRes);
        } else {
            setIconRight(rightRes);
        }
        setTitleCenter(centerRes);
    }

    /**
     * Asks Resources for the type name of the id; an id that is not found counts as not a string.
     */
    private boolean isString(int resId) {
        try {
            return "string".equals(getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // The views are matched by identity; the left and right slots each map two views to one
        // id.
        if (v == mIconLeft || v == mTextLeft) {
            mListener.onCommonTitleClick(ID_LEFT);
        } else if (v == mTitleCenter) {
            mListener.onCommonTitleClick(ID_CENTER);
        } else if (v == mIconRight || v == mTextRight) {
            mListener.onCommonTitleClick(ID_RIGHT);
        } else if (v == mIconRight2) {
            mListener.onCommonTitleClick(ID_RIGHT_2);
        }
    }

    /**
     * 0 only hides the icon; its old drawable is kept.
     */
    public void setIconLeft(int resId) {
        if (resId == 0) {
            mIconLeft.setVisibility(GONE);
        } else {
            mIconLeft.setImageResource(resId);
            mIconLeft.setVisibility(VISIBLE);
        }
    }

    /** Left button given as a drawable. */
    public void setTitleLeft(int resId) {
        setIconLeft(resId);
    }

    /**
     * Showing an icon also hides and empties the right text. The emptied text makes
     * setVisibleRight pick the icon later.
     */
    public void setIconRight(int resId) {
        if (resId == 0) {
            mIconRight.setVisibility(GONE);
        } else {
            mTextRight.setVisibility(GONE);
            mTextRight.setText("");
            mIconRight.setImageResource(resId);
            mIconRight.setVisibility(VISIBLE);
        }
    }

    public void setIconRight2(int resId) {
        if (resId == 0) {
            mIconRight2.setVisibility(GONE);
        } else {
            mIconRight2.setImageResource(resId);
            mIconRight2.setVisibility(VISIBLE);
        }
    }

    /**
     * 0 hides the text but keeps its characters, so a later setVisibleRight(VISIBLE) shows that
     * text again.
     */
    public void setTitleRight(int resId) {
        if (resId == 0) {
            mTextRight.setVisibility(GONE);
        } else {
            // The icon is hidden but keeps its drawable.
            mIconRight.setVisibility(GONE);
            mTextRight.setText(resId);
            mTextRight.setVisibility(VISIBLE);
        }
    }

    /**
     * The icon is hidden even for null or empty text, and such text is hidden as well, which
     * leaves the right slot empty.
     */
    public void setTitleRight(String text) {
        mIconRight.setVisibility(GONE);
        mTextRight.setText(text);
        mTextRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 0 clears the title rather than hiding it, so the bar keeps its layout.
     */
    public void setTitleCenter(int resId) {
        if (resId == 0) {
            mTitleCenter.setText("");
        } else {
            mTitleCenter.setText(resId);
        }
    }

    public void setTitleTextCenter(int resId) {
        setTitleCenter(resId);
    }

    public void setTitleTextCenter(String text) {
        // Null is shown as an empty title.
        mTitleCenter.setText(text == null ? "" : text);
    }


    public void setTextColorCenter(int colorRes) {
        setColor(mTitleCenter, colorRes);
    }

    public void setTextColorRight(int colorRes) {
        setColor(mTextRight, colorRes);
    }

    /**
     * First treats the value as a colour resource, resolved against the current theme. If no such
     * resource exists, the same int is used as a literal ARGB colour, e.g. 0xFFFF0000 gives red.
     */
    private void setColor(TextView view, int colorRes) {
        try {
            ColorStateList colors = getResources().getColorStateList(colorRes, getContext().getTheme());
            view.setTextColor(colors);
        } catch (Resources.NotFoundException e) {
            view.setTextColor(colorRes);
        }
    }

    /** Visibility of the right button, text or icon, whichever is set. */
    public void setVisibleRight(int visibility) {
        // VISIBLE shows exactly one of the two: the text if it holds any characters, otherwise the
        // icon.
        if (visibility == VISIBLE) {
            boolean text = mTextRight.getText().length() > 0;
            mTextRight.setVisibility(text ? VISIBLE : GONE);
            mIconRight.setVisibility(text ? GONE : VISIBLE);
        } else {
            // INVISIBLE or GONE is applied to both views.
            mTextRight.setVisibility(visibility);
            mIconRight.setVisibility(visibility);
        }
    }

    public void setVisibleRight2(int visibility) {
        mIconRight2.setVisibility(visibility);
    }


    public void setVisibleBottom(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    /**
     * Disabled views are also drawn at half opacity; an unknown id changes nothing.
     */
    public void setTitleEnabled(boolean enabled, int id) {
        for (View v : viewsOf(id)) {
            v.setEnabled(enabled);
            v.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setTitleSelected(boolean selected, int id) {
        for (View v : viewsOf(id)) {
            v.setSelected(selected);
        }
    }

    /**
     * Returns a new array on each call. For the left and right slots it holds both the icon and
     * the text, so the state applies to whichever one is showing.
     */
    private View[] viewsOf(int id) {
        switch (id) {
            case ID_LEFT:
                return new View[]{mIconLeft, mTextLeft};
            case ID_CENTER:
                return new View[]{mTitleCenter};
            case ID_RIGHT:
                return new View[]{mIconRight, mTextRight};
            case ID_RIGHT_2:
                return new View[]{mIconRight2};
            default:
                return new View[0];
        }
    }


}
