package com.gardavik.stocktrainer.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News feed item that is part of the raw JSON news feed
 *
 */
public class Item
{

	/**
	 * All values are stored as text exactly as received, including the published time and the
	 * featured flag.
	 */
	public String				id;
	public String				featured;
	public String				title;
	public String				summarySource;
	public String				link;
	public String				type;
	public String				published;
	public String				summary;
	/**
	 * Starts as an empty list, but the constructor, setEntities and withEntities store whatever
	 * list is passed, null included, without copying it.
	 */
	public List<Entity>			entities				= new ArrayList<Entity>();
	public String				hostedType;
	public String				publisher;
	public String				uuid;
	/**
	 * Typed as Object so that any JSON shape for images can be held. Callers must check its type
	 * before use.
	 */
	public Object				images;
	public String				author;
	/**
	 * Extra name/value pairs. The map starts empty, and a repeated name overwrites the earlier
	 * value.
	 */
	public Map<String, Object>	additionalProperties	= new HashMap<String, Object>();

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Item()
	{
	}

	/**
	 * 
	 * @param featured
	 * @param hostedType
	 * @param id
	 * @param entities
	 * @param published
	 * @param link
	 * @param summary
	 * @param publisher
	 * @param type
	 * @param summarySource
	 * @param title
	 * @param uuid
	 * @param images
	 * @param author
	 */
	public Item(String id, String featured, String title, String summarySource, String link, String type,
			String published, String summary, List<Entity> entities, String hostedType, String publisher, String uuid,
			Object images, String author)
	{
		// Every argument is stored as given, with nothing validated or copied.
		this.id = id;
		this.featured = featured;
		this.title = title;
		this.summarySource = summarySource;
		this.link = link;
		this.type = type;
		this.published = published;
		this.summary = summary;
		this.entities = entities;
		this.hostedType = hostedType;
		this.publisher = publisher;
		this.uuid = uuid;
		this.images = images;
		this.author = author;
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

	/**
	 * 
	 * @return The title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * 
	 * @return The summarySource
	 */
	public String getSummarySource()
	{
		return summarySource;
	}

	/**
	 * 
	 * @return The link
	 */
	public String getLink()
	{
		return link;
	}

	/**
	 * 
	 * @return The type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * 
	 * @return The published
	 */
	public String getPublished()
	{
		return published;
	}

	/**
	 * 
	 * @return The summary
	 */
	public String getSummary()
	{
		return summary;
	}

	/**
	 * 
	 * @return The entities
	 */
	public List<Entity> getEntities()
	{
		// Returns the live list, so edits made by the caller change this item.
		return entities;
	}

	/**
	 * 
	 * @return The hostedType
	 */
	public String getHostedType()
	{
		return hostedType;
	}

	/**
	 * 
	 * @return The publisher
	 */
	public String getPublisher()
	{
		return publisher;
	}

	/**
	 * 
	 * @return The uuid
	 */
	public String getUuid()
	{
		return uuid;
	}

	/**
	 * 
	 * @return The images
	 */
	public Object getImages()
	{
		return images;
	}

	/**
	 * 
	 * @return The author
	 */
	public String getAuthor()
	{
		return author;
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
	 * 
	 * @param title
	 *            The title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * 
	 * @param summarySource
	 *            The summarySource
	 */
	public void setSummarySource(String summarySource)
	{
		this.summarySource = summarySource;
	}

	/**
	 * 
	 * @param link
	 *            The link
	 */
	public void setLink(String link)
	{
		this.link = link;
	}

	/**
	 * 
	 * @param type
	 *            The type
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 
	 * @param published
	 *            The published
	 */
	public void setPublished(String published)
	{
		this.published = published;
	}

	/**
	 * 
	 * @param summary
	 *            The summary
	 */
	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	/**
	 * 
	 * @param entities
	 *            The entities
	 */
	public void setEntities(List<Entity> entities)
	{
		this.entities = entities;
	}

	/**
	 * 
	 * @param hostedType
	 *            The hostedType
	 */
	public void setHostedType(String hostedType)
	{
		this.hostedType = hostedType;
	}

	/**
	 * 
	 * @param publisher
	 *            The publisher
	 */
	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	/**
	 * 
	 * @param uuid
	 *            The uuid
	 */
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	/**
	 * 
	 * @param images
	 *            The images
	 */
	public void setImages(Object images)
	{
		this.images = images;
	}

	/**
	 * 
	 * @param author
	 *            The author
	 */
	public void setAuthor(String author)
	{
		this.author = author;
	}

	/**
	 * The with* methods set one field and return this so calls can be chained.
	 */
	public Item withAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
		return this;
	}

	public Item withAuthor(String author)
	{
		this.author = author;
		return this;
	}

	public Item withEntities(List<Entity> entities)
	{
		this.entities = entities;
		return this;
	}

	public Item withFeatured(String featured)
	{
		this.featured = featured;
		return this;
	}

	public Item withHostedType(String hostedType)
	{
		this.hostedType = hostedType;
		return this;
	}

	public Item withId(String id)
	{
		this.id = id;
		return this;
	}

	public Item withImages(Object images)
	{
		this.images = images;
		return this;
	}

	public Item withLink(String link)
	{
		this.link = link;
		return this;
	}

	public Item withPublished(String published)
	{
		this.published = published;
		return this;
	}

	public Item withPublisher(String publisher)
	{
		this.publisher = publisher;
		return this;
	}

	public Item withSummary(String summary)
	{
		this.summary = summary;
		return this;
	}

	public Item withSummarySource(String summarySource)
	{
		this.summarySource = summarySource;
		return this;
	}

	public Item withTitle(String title)
	{
		this.title = title;
		return this;
	}

	public Item withType(String type)
	{
		this.type = type;
		return this;
	}

	public Item withUuid(String uuid)
	{
		this.uuid = uuid;
		return this;
	}

}
