package com.cylarex.materialdesignlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylarex.materialdesignlibrary.R;
import com.cylarex.materialdesignlibrary.models.Account;

import org.greenrobot.eventbus.EventBus;

/**
 * Account header at the top of the navigation drawer: background image, account picture, title,
 * subtitle, the arrow of the account menu and an optional clickable text. A click on the optional
 * text posts an OptionalTextClickedEvent on the default EventBus; a click anywhere else goes to
 * the layout's own click listener.
 */
public class ANavigationDrawerAccountsLayout extends FrameLayout {

    private final ImageView background;
    private final ImageView photo;
    private final TextView title;
    private final TextView subTitle;
    private final ImageView menuArrow;
    private final TextView optionalText;

    public ANavigationDrawerAccountsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mdl_navigation_drawer_accounts_layout, this, true);
        background = (ImageView) findViewById(R.id.mdl_account_background);
        photo = (ImageView) findViewById(R.id.mdl_account_photo);
        title = (TextView) findViewById(R.id.mdl_account_title);
        subTitle = (TextView) findViewById(R.id.mdl_account_subtitle);
        menuArrow = (ImageView) findViewById(R.id.mdl_account_menu_arrow);
        optionalText = (TextView) findViewById(R.id.mdl_account_optional_text);
        optionalText.setOnClickListener(view -> EventBus.getDefault().post(new OptionalTextClickedEvent()));
    }

    /**
     * Shows an account; null leaves the header empty
     */
    public void setAccount(Account account) {
        if (account == null) {
            return;
        }
        title.setText(account.getTitle());
        subTitle.setText(account.getSubTitle());
        if (account.getPhoto() != 0) {
            photo.setImageResource(account.getPhoto());
        } else {
            photo.setImageDrawable(null);
        }
        if (account.getBackground() != 0) {
            background.setImageResource(account.getBackground());
        } else {
            background.setImageDrawable(null);
        }
    }

    /**
     * Shows the optional text; null or empty hides it
     */
    public void setOptionalText(String text) {
        optionalText.setText(text);
        optionalText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns the arrow to show whether the account menu is open
     */
    public void setAccountMenuOpen(boolean open) {
        menuArrow.setRotation(open ? 180f : 0f);
    }

    /**
     * Posted when the optional text is clicked
     */
    public static class OptionalTextClickedEvent {
    }
}
