/*
 * Exposes the HDSelectLayout attribute set: the int array names the attributes a view reads, and
 * each int field is an index into that array. Pass the array to Context.obtainStyledAttributes,
 * then use an index with the returned TypedArray, such as getColor(HDSelectLayout_backgroundColor,
 * fallback), and recycle the TypedArray afterward.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Styleable resource ids, each the R.styleable entry of the same name.
 */
public final class StyleableRes {
    private StyleableRes() {
    }

    /**
     * Shares the array object of R.styleable.HDSelectLayout, because only the reference is copied.
     */
    public static final int[] HDSelectLayout = R.styleable.HDSelectLayout;
    public static final int HDSelectLayout_backgroundColor = R.styleable.HDSelectLayout_backgroundColor;
    public static final int HDSelectLayout_backgroundRadius = R.styleable.HDSelectLayout_backgroundRadius;
    public static final int HDSelectLayout_itemBackgroundColor = R.styleable.HDSelectLayout_itemBackgroundColor;
    public static final int HDSelectLayout_itemBackgroundRadius = R.styleable.HDSelectLayout_itemBackgroundRadius;
    public static final int HDSelectLayout_itemMarginBottom = R.styleable.HDSelectLayout_itemMarginBottom;
    public static final int HDSelectLayout_itemMarginEnd = R.styleable.HDSelectLayout_itemMarginEnd;
    public static final int HDSelectLayout_itemMarginStart = R.styleable.HDSelectLayout_itemMarginStart;
    public static final int HDSelectLayout_itemMarginTop = R.styleable.HDSelectLayout_itemMarginTop;
    public static final int HDSelectLayout_itemSubTitleTextAppearance = R.styleable.HDSelectLayout_itemSubTitleTextAppearance;
    public static final int HDSelectLayout_itemTitleTextAppearance = R.styleable.HDSelectLayout_itemTitleTextAppearance;
    /**
     * Like every int field here, this is an index position, not an attribute value, and it only
     * means something against a TypedArray obtained with HDSelectLayout.
     */
    public static final int HDSelectLayout_itemType = R.styleable.HDSelectLayout_itemType;
    public static final int HDSelectLayout_showItemDividers = R.styleable.HDSelectLayout_showItemDividers;
}
