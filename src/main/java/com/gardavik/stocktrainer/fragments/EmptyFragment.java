/*
 * Shows one piece of text passed in through the fragment arguments. newInstance stores the text
 * under ARG_TEXT, and onCreateView reads it back into the layout's text1 view, falling back to an
 * empty string.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;

/**
 * Fragment containing a simple {@link TextView}.
 * Used for empty fragments.
 */
public class EmptyFragment extends BaseHeadlessFragment
{
    public static final String ARG_TEXT = "text";

    public static EmptyFragment newInstance(String text)
    {
        EmptyFragment fragment = new EmptyFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.textview, container, false);

        String text = "";
        if (this.getArguments() != null && this.getArguments().containsKey(ARG_TEXT))
        {
            final String argText = this.getArguments().getString(ARG_TEXT);
            // TextUtils.isEmpty also treats null as empty, so a missing key, a null value or an
            // empty string all leave the displayed text empty.
            if (!TextUtils.isEmpty(argText))
            {
                text = argText;
            }
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
