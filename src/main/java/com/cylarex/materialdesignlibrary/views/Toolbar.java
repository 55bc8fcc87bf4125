package com.cylarex.materialdesignlibrary.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cylarex.materialdesignlibrary.R;

/**
 * The library's toolbar: an androidx Toolbar (navigation button and title) followed by the row of
 * action icons, all hidden at first. Coloured with the theme's colorPrimary.
 */
public class Toolbar extends LinearLayout {

    private final androidx.appcompat.widget.Toolbar toolbar;

    public Toolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedValue colorPrimary = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true)) {
            setBackgroundColor(colorPrimary.data);
        }

        LayoutInflater.from(context).inflate(R.layout.mdl_toolbar, this, true);
        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.mdl_toolbar);
    }

    /**
     * @return The androidx Toolbar inside, for setSupportActionBar and the title
     */
    public androidx.appcompat.widget.Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows or hides one of the action icons
     * @param iconId View id of the icon (R.id.mdl_toolbar_*)
     * @param visible True to show it
     */
    public void setIconVisible(int iconId, boolean visible) {
        View icon = findViewById(iconId);
        if (icon != null) {
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
