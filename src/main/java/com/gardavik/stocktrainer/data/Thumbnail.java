package com.gardavik.stocktrainer.data;

/**
 * Thumbnail image of a news entry, held by NewsItemMicrosoft. Nothing in the app reads it yet; the
 * news lists take the thumbnail url straight from the JSON (see NewsFeedTask).
 */
public class Thumbnail {

    public Thumbnail() {

    }
}
