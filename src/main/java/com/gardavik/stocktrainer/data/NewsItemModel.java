/*
 * Carries the five text fields of one news entry and lets it pass between Android components as a
 * Parcelable. writeToParcel writes the strings in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.gardavik.stocktrainer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItemModel implements Parcelable{
	public String url;
	public String title;
	public String snippet;
	public String publishedDaysAgo;
	public String thumbnailUrl;

	public String getPublishedDaysAgo() {
		return publishedDaysAgo;
	}
	public String getSnippet() {
		return snippet;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setPublishedDaysAgo(String publishedDaysAgo) {
		this.publishedDaysAgo = publishedDaysAgo;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order here must match the read order in the private constructor; because all five
	 * fields are strings, swapping two lines in only one place moves values into the wrong fields
	 * with no error.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(snippet);
		dest.writeString(publishedDaysAgo);
		dest.writeString(thumbnailUrl);
	}	
	
	/**
	 * Android finds this field by name when rebuilding objects from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Creator<NewsItemModel> CREATOR = new Parcelable.Creator<NewsItemModel>() {
		
		   @Override
		   public NewsItemModel createFromParcel(Parcel in) {
		       return new NewsItemModel(in);
		   }
		
		   @Override
		   public NewsItemModel[] newArray(int size) {
		       return new NewsItemModel[size];
		   }
	};
		
	private NewsItemModel(Parcel in){
		url = in.readString();
		title = in.readString();
		snippet = in.readString();
		publishedDaysAgo = in.readString();
		thumbnailUrl = in.readString();
	}
	
	public NewsItemModel(){};	
}
