package com.gardavik.stocktrainer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.PreferenceStore;

/**
 * Launcher activity, and the target of app restarts and logout. It settles the application flavor
 * and hands over to the splash screen of that flavor, forwarding its extras (the splash screen
 * keeps a pushNotification extra for the main activity). It shows nothing itself.
 */
public class ApplicationFlavorSelectorActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Material flavor is used whatever was stored before. Tasks read the stored flavor to
        // pick their progress dialogs, so it is stored here.
        if (Constants.ALWAYS_USE_MATERIAL_FLAVOR) {
            new PreferenceStore(this).setApplicationFlavor(ApplicationFlavor.FlavorType.MATERIAL);
        }

        Intent splashIntent = new Intent(this, SplashScreenMaterialActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            splashIntent.putExtras(getIntent().getExtras());
        }
        startActivity(splashIntent);
        finish();
    }
}
