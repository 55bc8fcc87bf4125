/*
 * Draws the theme's listDivider drawable after each visible RecyclerView child: below it for a
 * vertical list, or to its right for a horizontal one. getItemOffsets reserves the divider's
 * intrinsic height or width as empty space under or beside every item, and onDraw paints the
 * divider into that gap, so both must use the same orientation. The constructor reads the drawable
 * once, then sets the orientation through setOrientation, which validates it.
 */
package com.gardavik.stocktrainer.recyclerviewhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVHItemDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    /**
     * Single-entry attribute array, so the drawable is read back at index 0.
     */
    public static final int[] ATTRS = new int[]{

            android.R.attr.listDivider};

    public final Drawable mDivider;


    public int mOrientation;


    public RVHItemDividerDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the drawable is taken, so it is not read again
        // later.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }


    public void setOrientation(int orientation) {
        // Only the two constants are accepted; any other value, such as 2, throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException(

                    "invalid orientation");
        }
        mOrientation = orientation;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation other than VERTICAL_LIST takes the horizontal branch.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)

                    child.getLayoutParams();
            // Adding the translation keeps the divider attached to an item while it is animated or
            // dragged. For example, a child with bottom 200, bottom margin 4 and translationY 10.4
            // gets a divider starting at y 214.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(child.getTranslationY());
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)

                    child.getLayoutParams();
            // Uses the same margin-plus-translation rule as the vertical case, applied along x.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(child.getTranslationX());
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            // The reserved space matches exactly what drawVertical or drawHorizontal paints, so
            // dividers never overlap the next item.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
