package com.gardavik.stocktrainer.recyclerviewhelper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on RecyclerView items with the tapped child view and its adapter position.
 * Touches are never consumed, so scrolling, swiping and the item's own views keep working.
 */
public class RVHItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public final OnItemClickListener mListener;

    public final GestureDetector mGestureDetector;


    public RVHItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Only a completed single tap counts as a click; drags and flings do not.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The position may be NO_POSITION (-1) while the adapter is changing; listeners check it.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
