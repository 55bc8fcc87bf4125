/*
 * Binds one news item to a row's views. The constructor looks up the title, snippet, source,
 * favicon, thumbnail and icon views once, and setNewsModel fills them and sets their visibility.
 * An item with an empty title collapses the whole row. Otherwise the text is set and images are
 * loaded with Picasso, tagged with the Activity. The thumbnail and snippet appear only when
 * showThumbnailsOnly is false, and the thumbnail also needs a non-empty URL.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

public final class NewsViewHolder {

    public TextView publishTimeSourceTextView;
    public TextView snippetTextView;
    public ImageView sourceFaviconImageView;
    public TextView titleTextView;
    public ImageView thumbNailImage;
    public IconTextView iconTextView;
    public ViewGroup thumbContainer;

    public NewsViewHolder(final View viewRoot) {
        this.publishTimeSourceTextView = (TextView)viewRoot.findViewById(R.id.article_source);
        this.snippetTextView = (TextView)viewRoot.findViewById(R.id.article_snippet);
        this.sourceFaviconImageView = (ImageView)viewRoot.findViewById(R.id.article_source_favicon);
        this.titleTextView = (TextView)viewRoot.findViewById(R.id.article_title);
        this.thumbNailImage = (ImageView)viewRoot.findViewById(R.id.article_thumb);
        this.iconTextView = (IconTextView)viewRoot.findViewById(R.id.article_type_icon);
        this.thumbContainer = (ViewGroup)viewRoot.findViewById(R.id.thumbContainer);
    }

    /**
     * Shorthand that keeps the thumbnail and snippet visible when they are available.
     */
    public void setNewsModel(NewsItemModel newsItemModel, Activity activity) {
        setNewsModel(newsItemModel, activity, false);
    }

    /**
     * getTitle must not return null, because isEmpty is called on it. Every path sets each view's
     * visibility, so state left by an earlier call on the same holder is overwritten.
     */
    public void setNewsModel(NewsItemModel newsItemModel, Activity activity, boolean showThumbnailsOnly) {

        if (newsItemModel.getTitle().isEmpty()) {
            iconTextView.setVisibility(View.GONE);
            publishTimeSourceTextView.setVisibility(View.GONE);
            snippetTextView.setVisibility(View.GONE);
            sourceFaviconImageView.setVisibility(View.GONE);
            thumbContainer.setVisibility(View.GONE);
            thumbNailImage.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
        } else {
            // The snippet and the thumbnail container are left to the later branch, which depends
            // on showThumbnailsOnly.
            iconTextView.setVisibility(View.VISIBLE);
            publishTimeSourceTextView.setVisibility(View.VISIBLE);
            sourceFaviconImageView.setVisibility(View.VISIBLE);
            thumbNailImage.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);

            titleTextView.setText(newsItemModel.getTitle());
            snippetTextView.setText(newsItemModel.getSnippet());
            // Only the days-ago value is shown, in bold and followed by a space.
            publishTimeSourceTextView.setText(Html.fromHtml("<b>" + newsItemModel.getPublishedDaysAgo() + "</b> "));
            // The favicon request address is built from the item's title.
            String faviconURI = "http://www.google.com/s2/favicons?domain=" + newsItemModel.getTitle();

            // Tagging with the Activity groups these requests, so they can be paused or cancelled
            // together by that tag.
            Picasso.get()
                    .load(faviconURI)
                    .tag(activity)
                    .into(sourceFaviconImageView);

            // When true, the thumbnail container and the snippet are both hidden, leaving the
            // title, the source line and the favicon.
            if (showThumbnailsOnly) {
                thumbContainer.setVisibility(View.GONE);
                snippetTextView.setVisibility(View.GONE);
            } else {
                if (newsItemModel.getThumbnailUrl() != null && !newsItemModel.getThumbnailUrl().isEmpty()) {
                    thumbContainer.setVisibility(View.VISIBLE);
                    // fit() scales the image to the ImageView's measured size.
                    Picasso.get()
                            .load(newsItemModel.getThumbnailUrl())
                            .tag(activity)
                            .fit()
                            .into(thumbNailImage);
                } else {
                    thumbContainer.setVisibility(View.GONE);
                }

                snippetTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
