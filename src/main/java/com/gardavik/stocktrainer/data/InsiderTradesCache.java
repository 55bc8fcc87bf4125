package com.gardavik.stocktrainer.data;

import android.content.Context;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.interfaces.IInsiderTradeReceiver;
import com.gardavik.stocktrainer.interfaces.IInsiderTradesCacheReceiver;
import com.gardavik.stocktrainer.tasks.InsiderTradesReportTask;
import com.gardavik.stocktrainer.utils.DateTimeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Process-wide cache of insider trades, reached through getCache(). Fetched results arrive later
 * through onInsiderTradesReceived.
 */
public class InsiderTradesCache implements IInsiderTradeReceiver
{
	public IInsiderTradesCacheReceiver callbackReceiver 	= null;
	public ArrayList<InsiderTrade> arrInsiderTrades 		= new ArrayList<>();
	
	public String timestamp				 					= null;
    public static InsiderTradesCache singletonInstance;
    
    public boolean bPendingRefresh								= false;
    
    /**
     * A null or unparsable timestamp makes Timestamp.valueOf throw, which counts as expired. This
     * means the first refresh always fetches.
     */
    private boolean cacheExpired()
    {
    	try
    	{
    		// Cached data is valid for five minutes
    		if(new Timestamp(System.currentTimeMillis() - 300000L).after(Timestamp.valueOf(getTimestamp())))
    			return true;
    		else
    			return false;
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		
    		return true;
    	}
    }
    
    public static InsiderTradesCache getCache()
    {
        if(singletonInstance == null) 
        { 
            singletonInstance = new InsiderTradesCache(); 
        }
        
        return singletonInstance;
    }
    
    /**
     * Empties the cached list before the task starts, so the list stays empty until results come
     * back. Its timestamp goes with it, so an empty list never counts as fresh.
     */
    private void getInsiderTradeData(Context context)
	{
    	if(arrInsiderTrades != null)
			arrInsiderTrades.clear();
    	setTimestamp(null);
    	
		InsiderTradesReportTask task = new InsiderTradesReportTask(this, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    
    private String getTimestamp()
    {
    	return timestamp;
    }
        
    private void setTimestamp(String timestamp)
    {
    	this.timestamp = timestamp;
    }
    
    /**
     * Backdates the timestamp by 360000 ms (six minutes), past the 300000 ms window, and also sets
     * bPendingRefresh. Either one forces the next refresh to fetch.
     */
    public void clearCache()
    {
    	// Best way to clear the cache is to change the timestamp to be older than the current time less the cache timer
    	setTimestamp((new Timestamp(System.currentTimeMillis() - 360000L)).toString());
    	bPendingRefresh = true;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException 
    { 
        throw new CloneNotSupportedException("Cannot clone a singleton class"); 
    }

	@Override
	public void onInsiderTradesReceived(ArrayList<InsiderTrade> arrInsiderTrades)
	{
		// A null or empty result leaves the timestamp unchanged, so the next refresh fetches
		// again. The receiver still gets the argument as passed.
		if(arrInsiderTrades != null && arrInsiderTrades.size() > 0)
		{		
			setTimestamp(DateTimeUtils.getTimestamp().toString());
			this.arrInsiderTrades = arrInsiderTrades;
		}
		
		// Give the data object to the caller
		callbackReceiver.onInsiderTradesCacheReceived(arrInsiderTrades);
	}
    
    public synchronized void refreshInsiderTradesData(final Context mainAppContext, final IInsiderTradesCacheReceiver callbackReceiver, final boolean bForceRefresh)
	{		
		// Only the latest receiver is kept, so a fetch started for an earlier caller reports to
		// this one.
		this.callbackReceiver = callbackReceiver;
		
		if (bForceRefresh || cacheExpired() || bPendingRefresh)
		{
			bPendingRefresh = false;
			getInsiderTradeData(mainAppContext);					
		}
		else
		{
			// The data is fresh, give the data to the caller
			callbackReceiver.onInsiderTradesCacheReceived(arrInsiderTrades);
        }
    }
}
