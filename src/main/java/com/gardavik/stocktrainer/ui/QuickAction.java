package com.gardavik.stocktrainer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup of action items shown below an anchor view, as used by the legacy watchlist rows.
 * Tapping an item closes the popup and passes the item's position and action id to the click
 * listener. Tapping outside closes it without a click.
 */
public class QuickAction {

    /**
     * Orientation values for the constructor: items side by side, or one under the other.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Animation value that lets the platform pick the popup animation. Any other value shows the
     * popup without animation.
     */
    public static final int ANIM_AUTO = 4;

    public Context context;
    public PopupWindow popupWindow;
    public LinearLayout track;
    public List<ActionItem> actionItems = new ArrayList<>();
    public OnActionItemClickListener itemClickListener = null;
    public OnDismissListener dismissListener = null;
    public int animStyle = ANIM_AUTO;

    /**
     * Called with the popup, the position of the tapped item and its action id.
     */
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * Called whenever the popup closes, after an item tap or a tap outside.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;

        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.WHITE);

        // Focusable, so a tap outside the popup or Back closes it.
        popupWindow = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Items are shown in the order they are added, and their position is their index in that
     * order.
     */
    public void addActionItem(final ActionItem actionItem) {
        final int pos = actionItems.size();
        actionItems.add(actionItem);

        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView itemView = new TextView(context);
        itemView.setText(actionItem.getTitle());
        itemView.setTextColor(Color.BLACK);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setCompoundDrawablesWithIntrinsicBounds(null, actionItem.getIcon(), null, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, actionItem.getActionId());
                }
            }
        });
        track.addView(itemView);
    }

    public ActionItem getActionItem(int pos) {
        return actionItems.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Applies from the next show on.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Shows the popup below the anchor, moved by the given offsets in pixels.
     */
    public void show(View anchor, int xOffset, int yOffset) {
        popupWindow.setAnimationStyle(animStyle == ANIM_AUTO ? -1 : 0);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }
}
