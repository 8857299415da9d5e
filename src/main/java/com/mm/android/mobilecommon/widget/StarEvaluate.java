package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars for a rating: a tap on a star lights it and the ones before it, a tap on the
 * only lit star clears the rating. The listener gets the count of lit stars (0 to 5). While
 * clickAbility is false the stars are shown but taps are ignored.
 */
public class StarEvaluate extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface OnStarListener {
        void onStar(int starNum);
    }

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnStarListener starListener;
    private boolean clickAbility = true;
    private int starNum;

    public StarEvaluate(Context context) {
        this(context, null);
    }

    public StarEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int num = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickAbility) {
                        setStarNum(num == starNum && num == 1 ? 0 : num);
                        if (starListener != null) {
                            starListener.onStar(starNum);
                        }
                    }
                }
            });
            stars[i] = star;
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setStarNum(0);
    }

    public void setStarNum(int num) {
        starNum = Math.max(0, Math.min(STAR_COUNT, num));
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < starNum ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarListener(OnStarListener listener) {
        this.starListener = listener;
    }

    public boolean getClickAbility() {
        return clickAbility;
    }

    public void setClickAbility(boolean clickAbility) {
        this.clickAbility = clickAbility;
    }
}
