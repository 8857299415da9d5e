/*
 * Turns its direct HDMultiItemView children into read-only rows. Before each layout pass it clears
 * each row's hint, right-aligns its content, swaps a visible edit field for the plain text view
 * and hides the right icon. Because this runs on every layout, later calls that show the edit
 * field or icon on a child are undone at the next layout.
 */
package com.talberel.huadesign.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import res.IdRes2;

public class HDMultiItemDisplay extends LinearLayout {

    public HDMultiItemDisplay(Context context) {
        this(context,null);
    }

    public HDMultiItemDisplay(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HDMultiItemDisplay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

    }

    private void resetItemViews(){
        for (int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            if (child instanceof HDMultiItemView){
                View container = child.findViewById(IdRes2.container);
                if (container!=null){
                    TextView content = container.findViewById(IdRes2.tv_content);
                    if (content != null) {
                        content.setHint("");
                        content.setGravity(Gravity.END);
                    }
                    View contentEdit = container.findViewById(IdRes2.et_content);
                    if (contentEdit!=null){
                        // The text view is shown only when the edit field was visible; otherwise
                        // the row already shows its text view.
                        if (content != null && contentEdit.getVisibility() == VISIBLE) {
                            content.setVisibility(VISIBLE);
                        }
                        contentEdit.setVisibility(GONE);
                    }
                    View icon = container.findViewById(IdRes2.iv_right);
                    if (icon!=null){
                        icon.setVisibility(GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The reset runs before the superclass positions the children.
        resetItemViews();
        super.onLayout(changed, l, t, r, b);
    }
}
