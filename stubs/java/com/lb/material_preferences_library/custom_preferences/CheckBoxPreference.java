// Stand-in for lb material_preferences_library (com.lb.material_preferences_library.custom_preferences.CheckBoxPreference),
// which is not served. The framework android.preference.CheckBoxPreference, inflated from XML.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
