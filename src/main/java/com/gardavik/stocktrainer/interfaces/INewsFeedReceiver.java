/*
 * Callback that receives a list of news feed items once loaded.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.NewsItemModel;

import java.util.ArrayList;

public interface INewsFeedReceiver {
    void onNewsFeedReceived(ArrayList<NewsItemModel> newsFeed);
}
