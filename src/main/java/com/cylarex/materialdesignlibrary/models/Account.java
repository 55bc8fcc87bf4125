package com.cylarex.materialdesignlibrary.models;

/**
 * An account shown in the header of the navigation drawer.
 */
public class Account {

    private final String title;
    private final String subTitle;
    private final int photo;
    private final int background;
    private final boolean current;

    /**
     * @param title Title line of the header
     * @param subTitle Second line of the header, usually the e-mail address
     * @param photo Drawable resource of the account picture (0 for none)
     * @param background Drawable resource of the header background (0 for none)
     * @param current True for the account the header shows
     */
    public Account(String title, String subTitle, int photo, int background, boolean current) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photo;
        this.background = background;
        this.current = current;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getPhoto() {
        return photo;
    }

    public int getBackground() {
        return background;
    }

    public boolean isCurrent() {
        return current;
    }
}
