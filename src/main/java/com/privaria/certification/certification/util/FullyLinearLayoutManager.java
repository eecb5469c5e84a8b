/*
 * Replaces RecyclerView's auto-measure with a pass that binds and measures every adapter item and
 * adds their sizes along the list. Across the list it takes the widest (or tallest) item and
 * clamps the total to the parent's MeasureSpec, so one onMeasure call costs one bind per item.
 */
package com.privaria.certification.certification.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that measures every item, so a RecyclerView inside a ScrollView takes the
 * full height (or width) of all its items instead of only what fits on screen.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Off, so that the RecyclerView asks onMeasure below for its size.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Only VERTICAL is tested; every other orientation is measured as horizontal.
        boolean vertical = getOrientation() == VERTICAL;
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        // Example, vertical with items 40, 50 and 60 px high, no margins and 10 px of top plus
        // bottom padding: wanted height is 160. AT_MOST 100 yields 100, UNSPECIFIED yields 160 and
        // EXACTLY 300 yields 300.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            // Along the list an item gets all the room it asks for; across it the parent's size.
            int childWidthSpec = vertical
                    ? getChildMeasureSpec(widthSize, widthMode, paddingH + marginH, lp.width, false)
                    : unbounded(lp.width);
            int childHeightSpec = vertical
                    ? unbounded(lp.height)
                    : getChildMeasureSpec(heightSize, heightMode, paddingV + marginV, lp.height, false);
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth() + marginH;
            int childHeight = child.getMeasuredHeight() + marginV;
            // Returns the measured view to the recycler so the following layout pass can reuse it
            // rather than inflate a new one.
            recycler.recycleView(child);
            if (vertical) {
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
        }
        // Padding is added once to the summed item sizes, because the children were measured
        // without it along the list.
        setMeasuredDimension(resolve(widthMode, widthSize, width + paddingH),
                resolve(heightMode, heightSize, height + paddingV));
    }

    /**
     * A fixed size in pixels (0 or more) stays exact. MATCH_PARENT and WRAP_CONTENT are negative
     * constants and both become UNSPECIFIED, so a match_parent item along the list is measured at
     * its content size.
     */
    private static int unbounded(int childDimension) {
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * EXACTLY keeps the parent's size, AT_MOST caps the wanted size, and UNSPECIFIED takes the
     * wanted size as it is.
     */
    private static int resolve(int mode, int size, int wanted) {
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(size, wanted);
        }
        return wanted;
    }
}
