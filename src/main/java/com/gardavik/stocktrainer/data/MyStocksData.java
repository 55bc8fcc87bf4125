/*
 * Holds one stock holding's figures as strings, plus a boolean gain flag and an int
 * gain/loss/neutral code. Most accessors pass fields through unchanged, but the gain and
 * percentage getters normalise values that start with a bare decimal point and store the result
 * back. Several accessor names differ from their fields; for example, getCompanyName reads company
 * and getOriginalValueInvestment reads originalInvestment.
 */
package com.gardavik.stocktrainer.data;

public class MyStocksData
{
	/**
	 * Codes for gainLossNeutral: -1 for loss, 1 for gain, 0 for neutral.
	 */
	public static int LOSS 			= -1;
	public static int GAIN 			= 1;
	public static int NEUTRAL		= 0;
	
	public String ticker;
	public String quantity;
	public String company;
	public String buyPrice;
	public String lastPrice;
	public String originalInvestment;
	public String currentValue;
	public String gainOrLoss;
	public String gainOrLossPercent;
	public String totalGainLoss;
	public boolean gain 			= false;
	/**
	 * Never initialised, so it starts at 0, which equals NEUTRAL; the gain flag is set separately
	 * and is not derived from it.
	 */
	public int gainLossNeutral;
	
	public String getBuyPrice()
	{
		return buyPrice;
	}
	public String getCompanyName()
	{
		return company;
	}
	
	public String getCurrentValueInvestment()
	{
		return currentValue;
	}
	
	public boolean getGainFlag()
	{
		return gain;
	}
	
	/**
	 * Rewrites the field itself, so ".45" becomes "0.45" both in the return value and for later
	 * reads. "-.45" is left as is because only a leading '.' is checked, and null or empty values
	 * are returned unchanged.
	 */
	public String getGainLoss()
	{
		// Restore a missing leading zero before the decimal point
		if(gainOrLoss != null && gainOrLoss.length() > 0 && gainOrLoss.charAt(0) == '.')
			gainOrLoss = "0" + gainOrLoss;
		
		return gainOrLoss;
	}
	
	public int getGainLossOrNeutral()
	{
		return gainLossNeutral;
	}
	/**
	 * Follows the same rule as getGainLoss; for example, ".8" becomes "0.8" and is stored back.
	 */
	public String getGainLossPercent()
	{
		// Restore a missing leading zero before the decimal point
		if(gainOrLossPercent != null && gainOrLossPercent.length() > 0 && gainOrLossPercent.charAt(0) == '.')
			gainOrLossPercent = "0" + gainOrLossPercent;
		
		return gainOrLossPercent;
	}
	
	public String getLastPrice()
	{
		return lastPrice;
	}
	
	public String getOriginalValueInvestment()
	{
		return originalInvestment;
	}
	
	public String getQuantity()
	{
		return quantity;
	}
	
	public String getTicker()
	{
		return ticker;
	}

	public String getTotalGainLoss()
	{
		return totalGainLoss;
	}

	public void setBuyPrice(String buyPrice)
	{
		this.buyPrice = buyPrice;
	}
	
	public void setCompanyName(String company)
	{
		this.company = company;
	}
	
	public void setCurrentValueInvestment(String currentValue)
	{
		this.currentValue = currentValue;		
	}
	
	public void setGainFlag(boolean gain)
	{
		this.gain = gain;
	}
	
	public void setGainLoss(String gainOrLoss)
	{
		this.gainOrLoss = gainOrLoss;		
	}
	
	public void setGainLossOrNeutral(int gainLossNeutral)
	{
		this.gainLossNeutral = gainLossNeutral;
	}
	
	public void setGainLossPercent(String gainOrLossPercent)
	{
		this.gainOrLossPercent = gainOrLossPercent;
	}
	
	public void setLastPrice(String lastPrice)
	{
		this.lastPrice = lastPrice;
	}
	
	public void setOriginalValueInvestment(String originalInvestment)
	{
		this.originalInvestment = originalInvestment;
	}
	
	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}
	
	public void setTicker(String ticker)
	{
		this.ticker = ticker;
	}
	
	public void setTotalGainLoss(String totalGainLoss)
	{
		this.totalGainLoss = totalGainLoss;
	}
	
}
