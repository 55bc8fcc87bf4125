/*
 * A process-wide cache for top-mover lists, reached through getInstance, which creates the
 * instance lazily without locking. It keeps two separate stores: one list paired with an integer
 * index, set and read through setCache(list, index), and a map from mover type to list.
 * clearCache() empties both, while clearCache(type) drops one map entry.
 */
package com.gardavik.stocktrainer.data;

import com.gardavik.stocktrainer.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class TopMoversCache{
	
	
	//Note:
	//This class is not thread safe.
	
	
	public int index = -1;
	public TopMovingStockList cachedList = null;

    public Map<Constants.MOVER_TYPE, TopMovingStockList> topMoversMap = new HashMap<Constants.MOVER_TYPE, TopMovingStockList>();

	//singleton
	public static TopMoversCache cacheInstance = null;
	
	/**
	 * Creates the instance on first call and returns that same object afterwards; the public
	 * constructor can still make others.
	 */
	public static TopMoversCache getInstance(){
		if(cacheInstance == null){
			cacheInstance = new TopMoversCache();
		}
		
		return cacheInstance;
	}
	
	public TopMoversCache(){
		//singleton constructor
		cachedList = null;
		index = -1;
	}
	
	public void clearCache(){
		index = -1;
		cachedList = null;

        if(topMoversMap != null && topMoversMap.size() > 0){
            topMoversMap.clear();
        }
	}
	
	
	@Override public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException("Singleton object cannot be cloned");
	}
	
	
	/**
	 * Returns null when no list is stored for the given type.
	 */
	public TopMovingStockList getCache(Constants.MOVER_TYPE list){

        if(topMoversMap.containsKey(list)){
            return topMoversMap.get(list);
        }else{
            return null;
        }
    }

	public TopMovingStockList getCachedList() {
		return cachedList;
	}
	
	public int getIndex() {
		return index;
	}
	
	
	public void setCache(TopMovingStockList list, int index){
		cachedList = list;
		this.index = index;
	}

    /**
     * Stores only lists with a non-null, non-empty array; a null or empty list leaves any existing
     * entry for that type untouched.
     */
    public void setCache(TopMovingStockList list, Constants.MOVER_TYPE type){
        if((list != null) && (list.getTopMovingStockArray() != null) && (list.getTopMovingStockArray().size() > 0)){
            topMoversMap.put(type, list);
        }
    }

    public void clearCache(Constants.MOVER_TYPE type){

        topMoversMap.remove(type);
    }
}
