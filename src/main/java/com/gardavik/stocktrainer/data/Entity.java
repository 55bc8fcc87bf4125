package com.gardavik.stocktrainer.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Entity that is part of the raw JSON news feed
 *
 */
public class Entity
{

	public String				label;
	public String				term;
	/**
	 * Extra name/value pairs. The map starts empty, and a repeated name overwrites the earlier
	 * value.
	 */
	public Map<String, Object>	additionalProperties	= new HashMap<String, Object>();

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Entity()
	{
	}

	/**
	 * 
	 * @param term
	 * @param label
	 */
	public Entity(String term, String label)
	{
		this.term = term;
		this.label = label;
	}

	/**
	 * 
	 * @return The label
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * 
	 * @return The term
	 */
	public String getTerm()
	{
		return term;
	}

	/**
	 * Returns the live map, so changes made by the caller show up in this entity.
	 */
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

	/**
	 * 
	 * @param label
	 *            The label
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * 
	 * @param term
	 *            The term
	 */
	public void setTerm(String term)
	{
		this.term = term;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Entity withAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
		return this;
	}

	public Entity withLabel(String label)
	{
		this.label = label;
		return this;
	}

	public Entity withTerm(String term)
	{
		this.term = term;
		return this;
	}

}
