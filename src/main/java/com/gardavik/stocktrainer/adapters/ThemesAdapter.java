/*
 * Fills a theme picker grid with one cell per ThemeEngine.Theme, showing its display name and a
 * color swatch. The swatch background is the theme's primary color, except for the theme named
 * "Night", which uses the night window background, and the one named "Random", which also gets an
 * image. The name text takes the application's current theme color when one is set. Views are
 * recycled through ThemeViewHolder, so each bind resets the swatch image.
 */
package com.gardavik.stocktrainer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

public class ThemesAdapter extends BaseAdapter {

    /**
     * The initializer is replaced by the constructor argument, which is kept by reference.
     */
    public ArrayList<ThemeEngine.Theme> listThemes = new ArrayList<>();
    public Context context;

    public ThemesAdapter(Context context, ArrayList<ThemeEngine.Theme> listThemes) {
        this.context = context;
        this.listThemes = listThemes;
    }

    @Override
    public int getCount() {
        return listThemes.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return null and 0 for every position; the themes are read directly
        // from listThemes in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        ThemeViewHolder holder = null;

        if (rowView == null) {
            holder = new ThemeViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.theme_selector_grid_item, null);
            holder.textView = (TextView) rowView.findViewById(R.id.themeNameText);
            holder.imageView = (ImageView) rowView.findViewById(R.id.themeColorLayout);
            rowView.setTag(holder);
        } else
            holder = (ThemeViewHolder) rowView.getTag();


        ThemeEngine.Theme currentRowTheme = listThemes.get(i);

        //set theme name
        holder.textView.setText(currentRowTheme.displayName);

        if(StockTrainerApplication.theme != null) {
            holder.textView.setTextColor(context.getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }

        //set theme image
        holder.imageView.setBackgroundColor(context.getResources().getColor(currentRowTheme.primaryColor));

        //check for the Night and Random themes
        if(currentRowTheme.name.equalsIgnoreCase("Night")){
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.rhwindow_background));
        }
        else if(currentRowTheme.name.equalsIgnoreCase("Random")) {
            // The Random image is set on top of the primary-color background from above.
            holder.imageView.setImageResource(R.drawable.random_theme);
        }
        else
        {
            try {
                // A recycled view may still carry the Random image, so it is cleared before the
                // plain color swatch is shown.
                holder.imageView.setImageDrawable(null);
                holder.imageView.setImageResource(android.R.color.transparent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            holder.imageView.setBackgroundColor(context.getResources().getColor(currentRowTheme.primaryColor));
        }
        return rowView;
    }

    /**
     * Caches the name text view and the swatch image view; it is stored as the row's tag.
     */
    public static class ThemeViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
