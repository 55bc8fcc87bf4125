/*
 * Contract for objects that build and return a View for an Activity.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.view.View;

public interface BaseViewHolder {
	public View inflateView(Activity activity);
}
