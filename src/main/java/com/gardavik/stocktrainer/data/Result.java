package com.gardavik.stocktrainer.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a list of Item entries, a list of MoreItem entries and a map of extra named values, with
 * with methods that mutate and return this same instance.
 */
public class Result {
    /**
     * Both lists start empty rather than null, but the setters and the two-list constructor store
     * whatever reference they are given, null included.
     */
    public List<Item> items = new ArrayList<Item>();
    public List<MoreItem> moreItems = new ArrayList<MoreItem>();
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The items
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * 
     * @param items
     *     The items
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Result withItems(List<Item> items) {
        this.items = items;
        return this;
    }

    /**
     * 
     * @return
     *     The moreItems
     */
    public List<MoreItem> getMoreItems() {
        return moreItems;
    }

    /**
     * 
     * @param moreItems
     *     The moreItems
     */
    public void setMoreItems(List<MoreItem> moreItems) {
        this.moreItems = moreItems;
    }

    public Result withMoreItems(List<MoreItem> moreItems) {
        this.moreItems = moreItems;
        return this;
    }

    /**
     * Returns the live map, so callers can add or remove entries directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * HashMap put, so setting a name that is already present replaces its earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Result withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    public Result() {
    }

    public Result(List<Item> items, List<MoreItem> moreItems) {
        this.items = items;
        this.moreItems = moreItems;
    }

}
