/*
 * Searches a view tree depth-first and returns the first TextView whose text equals the given
 * string, checking children in index order; a null root, a leaf that is not a TextView, or no
 * match anywhere yields null.
 */
package com.gardavik.stocktrainer.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ViewUtils {
    @Nullable
    public static TextView findTextViewWithText(@Nullable View root, final String text) {
        if (root instanceof TextView) {
            final TextView textView = (TextView) root;
            // Compares the whole text case-sensitively, so a partial or differently cased match
            // fails.
            if (textView.getText().toString().equals(text)) {
                return textView;
            }
        } else if (root instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);
                final TextView result = findTextViewWithText(child, text);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
