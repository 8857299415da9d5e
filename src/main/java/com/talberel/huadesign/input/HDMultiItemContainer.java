/*
 * Stacks item rows vertically and, on each measure, gives the titles of its direct HDMultiItemView
 * children a common width so their content columns line up. It measures once to learn each title's
 * natural width, widens the titles to the largest, and measures again so the new widths take
 * effect.
 */
package com.talberel.huadesign.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import res.IdRes2;

public class HDMultiItemContainer extends LinearLayout {
    public HDMultiItemContainer(Context context) {
        this(context,null);
    }

    public HDMultiItemContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HDMultiItemContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

    }

    // Gives every non-empty item title the width of the widest title
    private void alignTitleWidths(){
        // Sentinel meaning no title was found; in that case no width is changed.
        int maxWidth = Integer.MIN_VALUE;
        List<View> textViewList = new ArrayList<>();
        // Only direct children are scanned, so rows nested inside other layouts are not aligned.
        for (int i=0;i<getChildCount();i++){
            View view = getChildAt(i);
            if (view instanceof HDMultiItemView){
                View container = view.findViewById(IdRes2.container);
                if (container!=null){
                    View titleView = container.findViewById(IdRes2.tv_title);
                    if (titleView != null) {
                        int childWidth = titleView.getMeasuredWidth();
                        if (childWidth>maxWidth){
                            maxWidth = childWidth;
                        }
                        textViewList.add(titleView);
                    }
                }
            }
        }
        if (maxWidth!=Integer.MIN_VALUE){
            for (View item:textViewList){
                // Empty titles keep their own width, though their measured width still counts
                // toward the maximum. Example: titles measuring 120, 200 and an empty one give 200
                // to the first two only.
                if (item instanceof TextView && TextUtils.isEmpty(((TextView) item).getText())){
                }else {
                    item.getLayoutParams().width =maxWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        alignTitleWidths();
        // The second pass picks up the layout widths changed above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
