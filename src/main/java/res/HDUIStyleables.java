/*
 * Exposes the HDMultiItemView attribute set: an int array listing the attributes, and one int
 * index per attribute into that array. The array goes to obtainStyledAttributes, and each index
 * then reads its attribute from the returned TypedArray, so the indexes only fit a TypedArray
 * built from this same array.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Styleable resource ids, each the R.styleable entry of the same name.
 */
public final class HDUIStyleables {
    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * static fields.
     */
    private HDUIStyleables() {
    }

    /**
     * Refers to the same array object as R.styleable.HDMultiItemView, because the assignment
     * copies the reference, not the elements.
     */
    public static final int[] HDMultiItemView = R.styleable.HDMultiItemView;
    public static final int HDMultiItemView_contentSingleLine = R.styleable.HDMultiItemView_contentSingleLine;
    public static final int HDMultiItemView_leftTextColorMulti = R.styleable.HDMultiItemView_leftTextColorMulti;
    public static final int HDMultiItemView_leftTextMulti = R.styleable.HDMultiItemView_leftTextMulti;
    public static final int HDMultiItemView_rightEditDigits = R.styleable.HDMultiItemView_rightEditDigits;
    public static final int HDMultiItemView_rightEditMaxNumber = R.styleable.HDMultiItemView_rightEditMaxNumber;
    public static final int HDMultiItemView_rightEditTextHint = R.styleable.HDMultiItemView_rightEditTextHint;
    public static final int HDMultiItemView_rightIconMulti = R.styleable.HDMultiItemView_rightIconMulti;
    public static final int HDMultiItemView_rightTextColorMulti = R.styleable.HDMultiItemView_rightTextColorMulti;
    public static final int HDMultiItemView_rightTextMulti = R.styleable.HDMultiItemView_rightTextMulti;
    public static final int HDMultiItemView_showBottomLineMulti = R.styleable.HDMultiItemView_showBottomLineMulti;
    public static final int HDMultiItemView_showEdtTextMulti = R.styleable.HDMultiItemView_showEdtTextMulti;
    public static final int HDMultiItemView_showRightIconMulti = R.styleable.HDMultiItemView_showRightIconMulti;
    public static final int HDMultiItemView_showTopLineMulti = R.styleable.HDMultiItemView_showTopLineMulti;
}
