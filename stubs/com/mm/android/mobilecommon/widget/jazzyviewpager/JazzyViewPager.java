/*
 * Stand-in for JazzyViewPager (the open-source "JazzyViewPager" widget that the common module
 * carries a copy of; no registry serves it). A ViewPager that keeps the page view of each position
 * (setObjectForPosition / findViewFromObject) and animates page changes with the chosen transition
 * effect; only the effects the app picks are here.
 */
package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    private final HashMap<Integer, Object> objects = new HashMap<>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new EffectTransformer());
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    /** Remembers the page view of a position (null forgets it). */
    public void setObjectForPosition(Object obj, int position) {
        if (obj == null) {
            objects.remove(position);
        } else {
            objects.put(position, obj);
        }
    }

    /** The page view remembered for a position, or null. */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        if (o == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (getAdapter() != null && getAdapter().isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    /** Stack: the page that leaves to the left stays in place under the incoming one. */
    private class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(0f);
            page.setAlpha(1f);
            if (effect == TransitionEffect.Stack && position < 0f && position > -1f) {
                page.setTranslationX(-position * page.getWidth());
            }
            if (fadeEnabled && position > -1f && position < 1f) {
                page.setAlpha(1f - Math.abs(position));
            }
        }
    }
}
