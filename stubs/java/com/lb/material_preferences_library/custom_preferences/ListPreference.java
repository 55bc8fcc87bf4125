// Stand-in for lb material_preferences_library (com.lb.material_preferences_library.custom_preferences.ListPreference),
// which is not served. The framework android.preference.ListPreference, inflated from XML.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference {

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
