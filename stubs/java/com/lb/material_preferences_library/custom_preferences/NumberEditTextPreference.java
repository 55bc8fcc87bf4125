// Stand-in for lb material_preferences_library
// (com.lb.material_preferences_library.custom_preferences.NumberEditTextPreference), which is not
// served. An EditTextPreference whose field takes whole numbers only.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;

public class NumberEditTextPreference extends EditTextPreference {

    public NumberEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
