package com.gardavik.stocktrainer.pagertransformations;

import android.os.Build;
import android.view.View;

/**
 * A PageTransformer that animates the faded out fragment. The center is zoomed, and edges with 'half' content are faded out, and will not be visible
 */
public class ZoomOutTranformer extends ABaseTransformer {

    @Override
    public void onTransform(View view, float position) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Scale grows with distance from the centre: position 0 gives 1.0, and position 0.5 or
            // -0.5 gives 1.5.
            final float scale = 1 + Math.abs(position);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight() * 0.5f);
            // Alpha is 1 minus |position|, so 0.5 gives 0.5; pages more than one page away are
            // hidden.
            view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
            if (position == -1) {
                view.setTranslationX(view.getWidth() * -1);
            }
        }
    }

}
