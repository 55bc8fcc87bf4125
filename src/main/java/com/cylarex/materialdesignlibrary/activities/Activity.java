package com.cylarex.materialdesignlibrary.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.cylarex.materialdesignlibrary.R;

/**
 * A base activity
 */
public abstract class Activity extends AActivity {

    public Bundle savedInstanceState = null;

    /**
     * Custom View
     */
    public View mView;

    /**
     * On activity result
     * @param requestCode Request code
     * @param resultCode Result code
     * @param data Data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 123) {

            super.onActivityResult(requestCode, resultCode, data);

        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On create
     * @param savedInstanceState Bundle (optional)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features and the orientation lock are applied before the base layout call below,
        // because Android allows window features only before content is set.
        if(getFeatureId_2() != -1) {

            requestWindowFeature(getFeatureId_2());
        }

        if (getOrientationLock() != ActivityInfoValue.NONE) {

            ActivityInfoValue orientation = getOrientationLock();

            switch (orientation) {

                case LANDSCAPE:

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;

                case PORTRAIT:

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }

        super.onCreate(savedInstanceState, R.layout.mdl_activity);

        // mView is still null here, so this lookup falls through to the base layout.
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
        viewStub.setLayoutResource(getContentView());
        // From here on, findViewById searches only inside the inflated content view.
        this.mView = viewStub.inflate();

        // Stored after inflation, so getSavedInstanceState returns null until this point;
        // onCreateComplete already sees it.
        this.savedInstanceState = savedInstanceState;

        this.onCreateComplete();
    }

    public void onCreateComplete() {
    }

    /**
     * Get content view
     * @return Content View integer
     */
    public abstract int getContentView();

    /**
     * Get feature id to request before the layout is set
     * @return Feature id
     */
    public int getFeatureId_2() {
        // -1 means no window feature is requested.
        return -1;
    }

    /**
     * Get orientation lock applied before the layout is set
     * @return Orientation lock
     */
    public ActivityInfoValue getOrientationLock() {
        return ActivityInfoValue.NONE;
    }

    public Bundle getSavedInstanceState() {
        return this.savedInstanceState;
    }

    /**
     * find View by id
     * @param id View id
     * @return View
     */
    public <T extends View> T findViewById(int id){

        // Null until onCreate inflates the content, so earlier lookups use the activity's own
        // views.
        if(this.mView != null) {

            return this.mView.findViewById(id);

        } else {

            return super.findViewById(id);
        }
    }

    /**
     * Enum for orientation
     */
    public enum ActivityInfoValue{
        PORTRAIT, LANDSCAPE, NONE
    }

}
