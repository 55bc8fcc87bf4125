/*
 * Displays a number split at its decimal point across three text views (integer part, point and
 * fraction) so each part can be coloured and sized on its own. Both constructors inflate
 * R.layout.amount_text_view into this view and then find the three children, so that layout must
 * define all three ids. setText does the splitting, and the other setters style or read single
 * parts.
 */
package com.gardavik.stocktrainer.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardavik.stocktrainer.R;

public class AmountTextView extends RelativeLayout {

    public AppCompatTextView integerTextView;
    public AppCompatTextView fractionTextView;
    public AppCompatTextView decimalTextView;

    public AmountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mInflater.inflate(R.layout.amount_text_view, this, true );

        integerTextView = findViewById(R.id.integerTextView);
        decimalTextView = findViewById(R.id.decimalTextView);
        fractionTextView = findViewById(R.id.fractionTextView);
    }

    public AmountTextView(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.amount_text_view, this, true);

        integerTextView = findViewById(R.id.integerTextView);
        decimalTextView = findViewById(R.id.decimalTextView);
        fractionTextView = findViewById(R.id.fractionTextView);
    }

    public void setTextColor(int colorId) {
        integerTextView.setTextColor(colorId);
        decimalTextView.setTextColor(colorId);
        fractionTextView.setTextColor(colorId);
    }

    public void setFractionText(String text) {
        fractionTextView.setText(text);
    }
    public void setIntegerText(String text) {
        integerTextView.setText(text);
    }

    public void setFractionFontColor(int colorId) {
        fractionTextView.setTextColor(colorId);

    }

    public void setDecimalFontColor(int colorId) {
        decimalTextView.setTextColor(colorId);
    }

    public void setIntegerFontColor(int colorId) {
        integerTextView.setTextColor(colorId);
    }

    /**
     * The decimal point view takes the integer size so the point matches the integer digits, while
     * the fraction is sized separately. Values are in sp.
     */
    public void setIntegerFontSize(float textSizeId) {
        integerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeId);
        decimalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeId);
    }
    public void setFractionFontSize(float textSizeId) {
        fractionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeId);

    }

    public String getIntegerText() {
        return integerTextView.getText().toString();
    }

    public String getFractionText() {
        return fractionTextView.getText().toString();
    }

    /**
     * Only the integer part gets the typeface; the point and fraction keep theirs.
     */
    public void setTypeface(Typeface typeface) {
        integerTextView.setTypeface(typeface);
    }

    public void setText(String text) {
        // A null or empty text leaves all three views and their visibility unchanged.
        if ((text != null) && !text.isEmpty()) {
            if (text.contains(".")) {
                String integerText;
                String fractionText;
                // The text splits at the first '.': "123.45" gives "123", "." and "45", and
                // "12.3.4" gives "12" and "3.4". For "5." the fraction is an empty string but
                // stays visible.
                int indexDecimalPoint = text.indexOf('.');

                integerText = text.substring(0, indexDecimalPoint);
                fractionText = text.substring(indexDecimalPoint + 1, text.length());
                integerTextView.setText(integerText);
                decimalTextView.setText(".");
                fractionTextView.setText(fractionText);
                integerTextView.setVisibility(VISIBLE);
                decimalTextView.setVisibility(VISIBLE);
                fractionTextView.setVisibility(VISIBLE);
            } else {
                // Without a point, the whole text goes to the integer view and the point and
                // fraction are hidden. The integer view's visibility is not changed here.
                integerTextView.setText(text);
                decimalTextView.setVisibility(GONE);
                fractionTextView.setVisibility(GONE);

            }
        }
    }
}
