/*
 * Renders one page of a three-page guide: a background, an image and two tip lines, chosen by the
 * index passed through newInstance. onCreateView inflates the layout, then loadTips builds the tip
 * arrays, initView finds the views and initData applies the arguments. initData needs both earlier
 * steps, since it indexes the arrays and sets text on the views. tipsLine1, tipsLine2 and
 * backgroundResIds are parallel arrays indexed by the same page number.
 */
package com.mm.android.phone.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;

public class NewSplashGuideFragment extends BaseFragment {
    private ConstraintLayout guideBackground;
    private String[] tipsLine1;
    private String[] tipsLine2;
    /**
     * Backgrounds for pages 0, 1 and 2; the index argument must stay within 0..2 for this array
     * and for both tip arrays.
     */
    private int[] backgroundResIds = new int[] {R.drawable.guide_bg_1, R.drawable.guide_bg_2, R.drawable.guide_bg_3};

    private ImageView guideImage;
    private TextView tipOneText;
    private TextView tipTwoText;

    private int guideIndex;

    /**
     * The arguments Bundle survives recreation, so the page content is rebuilt from it rather than
     * from fields.
     */
    public static NewSplashGuideFragment newInstance(int imageId, String tipTest, int index) {
        NewSplashGuideFragment fragment = new NewSplashGuideFragment();
        Bundle args = new Bundle();
        args.putInt("NEW_GUIDE_IMAGE", imageId);
        args.putString("NEW_GUIDE_TIP", tipTest);
        args.putInt("NEW_GUIDE_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTips() {
        // Built on each view creation, because getString needs the fragment to be attached.
        tipsLine1 = new String[] {
                getString(R.string.first_module_new_splash_guide_tips_one_1),
                getString(R.string.first_module_new_splash_guide_tips_one_2),
                getString(R.string.first_module_new_splash_guide_tips_one_3)
        };
        tipsLine2 = new String[] {
                getString(R.string.first_module_new_splash_guide_tips_second_1),
                getString(R.string.first_module_new_splash_guide_tips_second_2),
                getString(R.string.first_module_new_splash_guide_tips_second_3)
        };
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Without the index key, the text sizes, tips and background keep the layout's defaults.
        if (arguments != null && arguments.containsKey("NEW_GUIDE_INDEX")) {
            this.guideIndex = arguments.getInt("NEW_GUIDE_INDEX");
            // Page 2 swaps the emphasis: its first line drops to 24 and its second rises to 36,
            // while pages 0 and 1 show the first line at 36 and the second at 24 (sp, the default
            // unit of setTextSize).
            if (guideIndex == 2) {
                tipOneText.setTextSize(24);
                tipTwoText.setTextSize(36);
            } else {
                tipOneText.setTextSize(36);
                tipTwoText.setTextSize(24);
            }
            tipOneText.setText(tipsLine1[guideIndex]);
            tipTwoText.setText(tipsLine2[guideIndex]);
            guideBackground.setBackground(getContext().getDrawable(backgroundResIds[guideIndex]));
        }

        // The image is set independently of the index, so a caller can pass any drawable resource
        // id.
        if (arguments != null && arguments.containsKey("NEW_GUIDE_IMAGE")) {
            int resIds = arguments.getInt("NEW_GUIDE_IMAGE");
            guideImage.setImageResource(resIds);
        }
    }

    private void initView(View view) {
        guideBackground = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.guide_bg_cl);
        guideImage = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_guide_img);
        tipOneText = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_guide_tip1);
        tipTwoText = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_guide_tip2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View views = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.fragment_new_splash_guide, container, false);
        loadTips();
        initView(views);
        initData();
        return views;
    }
}
