package com.gardavik.stocktrainer.data;

import java.util.HashMap;
import java.util.Map;

/**
 * More item that is part of the raw JSON news feed
 *
 */
public class MoreItem
{

	/**
	 * Both values are kept as text, as received.
	 */
	public String				id;
	public String				featured;
	/**
	 * Extra name/value pairs. The map starts empty, and a repeated name overwrites the earlier
	 * value.
	 */
	public Map<String, Object>	additionalProperties	= new HashMap<String, Object>();

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public MoreItem()
	{
	}

	/**
	 * 
	 * @param id
	 * @param featured
	 */
	public MoreItem(String id, String featured)
	{
		this.id = id;
		this.featured = featured;
	}

	/**
	 * 
	 * @return The id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * 
	 * @return The featured
	 */
	public String getFeatured()
	{
		return featured;
	}

	public Map<String, Object> getAdditionalProperties()
	{
		// Returns the live map rather than a copy.
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * 
	 * @param featured
	 *            The featured
	 */
	public void setFeatured(String featured)
	{
		this.featured = featured;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public MoreItem withAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
		return this;
	}

	public MoreItem withFeatured(String featured)
	{
		this.featured = featured;
		return this;
	}

	public MoreItem withId(String id)
	{
		this.id = id;
		return this;
	}

}
