/*
 * Copies the HDButton styleable array and its five attribute indexes from R.styleable into
 * constants of the same names.
 */
package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Styleable resource ids, each the R.styleable entry of the same name.
 */
public final class BindStep2PresenterContract {
    private BindStep2PresenterContract() {
    }

    /**
     * This holds the same array object as R.styleable.HDButton, so writing to its elements changes
     * it for every reader.
     */
    public static final int[] HDButton = R.styleable.HDButton;
    /**
     * Each index selects its attribute from a TypedArray obtained with HDButton.
     */
    public static final int HDButton_button_bg = R.styleable.HDButton_button_bg;
    public static final int HDButton_button_enable = R.styleable.HDButton_button_enable;
    public static final int HDButton_button_img = R.styleable.HDButton_button_img;
    public static final int HDButton_button_style = R.styleable.HDButton_button_style;
    public static final int HDButton_button_text = R.styleable.HDButton_button_text;
}
