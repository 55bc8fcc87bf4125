package com.gardavik.stocktrainer.pagertransformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the view pager page transformations. The pager calls transformPage for every page on
 * each scroll step; a subclass does its work in onTransform. Position is the page's offset from
 * the centre: 0 is the current page, -1 one page to the left, 1 one page to the right.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    public abstract void onTransform(View view, float position);
}
