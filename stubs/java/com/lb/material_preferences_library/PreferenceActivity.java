// Stand-in for lb material_preferences_library (com.lb.material_preferences_library.PreferenceActivity),
// which is not served. A framework PreferenceActivity with an androidx Toolbar above the preference
// list, filled from getPreferencesXmlId().
package com.lb.material_preferences_library;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public abstract class PreferenceActivity extends android.preference.PreferenceActivity {

    private Toolbar toolbar;

    /** The XML resource with the preference hierarchy shown by this activity. */
    public abstract int getPreferencesXmlId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Put the content the framework set (the preference list) below a toolbar.
        ViewGroup content = findViewById(android.R.id.content);
        View preferences = content.getChildAt(0);
        content.removeView(preferences);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        // The toolbar takes the theme's primary colour, so a white title shows under any theme.
        TypedValue primary = new TypedValue();
        getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        toolbar.setBackgroundColor(primary.data);
        toolbar.setNavigationOnClickListener(v -> finish());
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(preferences, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addPreferencesFromResource(getPreferencesXmlId());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
