package com.gardavik.stocktrainer.pagertransformations;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the user's choice of view pager page transformation. The id of a transformation is its
 * position in getPagerTransformationList, so settings lists and spinners can use the position as
 * the id.
 */
public class PagerTransformationManager {

    public static final int TRANSFORMATION_DEFAULT = 0;
    public static final int TRANSFORMATION_ZOOM_OUT = 1;

    /**
     * Names in id order.
     */
    public static final String[] PAGER_TRANSFORMATION_NAMES = {"Default", "Zoom Out"};

    /**
     * What PreferenceStore returns when no transformation was ever saved.
     */
    public static final int NO_TRANSFORMATION_SAVED = -999;

    private static PagerTransformationManager transformationManager = null;

    public static synchronized PagerTransformationManager getTransformationManager() {
        if (transformationManager == null) {
            transformationManager = new PagerTransformationManager();
        }
        return transformationManager;
    }

    public ArrayList<String> getPagerTransformationList() {
        return new ArrayList<>(Arrays.asList(PAGER_TRANSFORMATION_NAMES));
    }

    public int getDefaultPagerTransformationId() {
        return TRANSFORMATION_DEFAULT;
    }

    /**
     * The saved id, or the default one when none was saved.
     */
    public int getPagerTransformationId(Context context) {
        int id = new PreferenceStore(context).getSelectedPagerTransformationID();
        if (id == NO_TRANSFORMATION_SAVED) {
            id = getDefaultPagerTransformationId();
        }
        return id;
    }

    public boolean setPagerTransformation(int id, Context context) {
        return new PreferenceStore(context).setSelectedPagerTransformationID(id);
    }

    /**
     * The transformer for the saved id. The default one is the pager's own sliding, which needs no
     * transformer, so null is returned for it.
     */
    public ViewPager.PageTransformer getPagerTransformation(Context context) {
        switch (getPagerTransformationId(context)) {
            case TRANSFORMATION_ZOOM_OUT:
                return new ZoomOutTranformer();
            default:
                return null;
        }
    }
}
