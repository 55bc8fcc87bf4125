/*
 * Holds one news entry as public fields with matching getters and setters, so reading or writing a
 * field directly has the same effect as using its accessor. Nothing is validated or derived: each
 * setter stores its argument as given, null included, and each getter returns the field unchanged.
 * The thumbnail is held as a reference, not copied.
 */
package com.gardavik.stocktrainer.data;

public class NewsItemMicrosoft {
    public String articleUrl; // Article web url
    public String ltUpDtTm;
    public String pbTmStp; // published Time Stamp
    /**
     * Typed as Object, so any value can be stored here; callers must check its runtime type before
     * using it as a string.
     */
    public Object providerLogoUrl; // Provider logo url
    public String publishTime; // Date & Time News was published
    /**
     * Boxed Double, so it may be null; unboxing it into a double while unset throws a
     * NullPointerException.
     */
    public Double publishTimeRaw; // Time news was published as Double
    public String snippet; // News item text
    public String source; // News item source
    public Thumbnail thumbnail; //Thumbnail item
    public String title; // News item header
    
	public String getArticleUrl() {
		return articleUrl;
	}
	public String getLtUpDtTm() {
		return ltUpDtTm;
	}
	public String getPbTmStp() {
		return pbTmStp;
	}
	public Object getProviderLogoUrl() {
		return providerLogoUrl;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public Double getPublishTimeRaw() {
		return publishTimeRaw;
	}
	public String getSnippet() {
		return snippet;
	}
	public String getSource() {
		return source;
	}
	public Thumbnail getThumbnail() {
		return thumbnail;
	}
	public String getTitle() {
		return title;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
	public void setLtUpDtTm(String ltUpDtTm) {
		this.ltUpDtTm = ltUpDtTm;
	}
	public void setPbTmStp(String pbTmStp) {
		this.pbTmStp = pbTmStp;
	}
	public void setProviderLogoUrl(Object providerLogoUrl) {
		this.providerLogoUrl = providerLogoUrl;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public void setPublishTimeRaw(Double publishTimeRaw) {
		this.publishTimeRaw = publishTimeRaw;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
