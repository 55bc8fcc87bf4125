package com.gardavik.stocktrainer.data;

import java.util.HashMap;
import java.util.Map;

/**
 * News data item that is the holder for the JSON news feed
 *
 */
public class NewsFeedData
{

	/**
	 * Top of the news feed. It is null until a result is set.
	 */
	public Result				result;
	/**
	 * Extra name/value pairs. The map starts empty, and a repeated name overwrites the earlier
	 * value.
	 */
	public Map<String, Object>	additionalProperties	= new HashMap<String, Object>();

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public NewsFeedData()
	{
	}

	/**
	 * 
	 * @param result
	 */
	public NewsFeedData(Result result)
	{
		this.result = result;
	}

	/**
	 * 
	 * @return The result
	 */
	public Result getResult()
	{
		return result;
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
	 * @param result
	 *            The result
	 */
	public void setResult(Result result)
	{
		this.result = result;
	}

	public NewsFeedData withAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
		return this;
	}

	public NewsFeedData withResult(Result result)
	{
		this.result = result;
		return this;
	}

}
