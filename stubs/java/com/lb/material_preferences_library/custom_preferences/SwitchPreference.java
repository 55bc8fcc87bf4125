// Stand-in for lb material_preferences_library (com.lb.material_preferences_library.custom_preferences.SwitchPreference),
// which is not served. The framework android.preference.SwitchPreference, inflated from XML.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
