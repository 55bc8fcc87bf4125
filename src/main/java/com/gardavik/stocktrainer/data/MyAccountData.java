/*
 * Holds account summary figures for display. Money amounts, transaction counts and positions are
 * all kept as strings, so any formatting is fixed by whoever fills the object, and nothing here
 * does arithmetic on them. The one non-string value is bPositionUp, a flag read and written
 * through getPositionUp and setPositionUp.
 */
package com.gardavik.stocktrainer.data;

public class MyAccountData
{
	/**
	 * Every string field starts as an empty string, so an unfilled field reads as "" rather than
	 * null.
	 */
	public String startingInvestment 		= "";
	public String moneyEarnedFromAds 		= "";
	public String portfolioValue 			= "";
	public String availableCash 			= "";
	/**
	 * position and portfolioPosition are separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	public String position 					= "";
	public String totalTransactions 		= "";
	public String positiveTransactions 		= "";
	public String negativeTransactions 		= "";
	/**
	 * totalValue and portfolioValue are likewise independent; no method derives one from the other
	 * or from availableCash.
	 */
	public String totalValue 				= "";
	public String portfolioPosition	 		= "";
	public boolean bPositionUp	 			= false;
	
	public String getAvailableCash()
	{
		return availableCash;
	}
	public String getMoneyEarnedFromAds()
	{
		return moneyEarnedFromAds;
	}
	public String getNegativeTransactions()
	{
		return negativeTransactions;
	}
	public String getPortfolioPosition()
	{
		return portfolioPosition;
	}
	public String getPortfolioValue()
	{
		return portfolioValue;
	}
	public String getPosition()
	{
		return position;
	}
	/**
	 * Returns bPositionUp, which stays false until setPositionUp(true) is called.
	 */
	public boolean getPositionUp()
	{
		return bPositionUp;
	}
	public String getPositiveTransactions()
	{
		return positiveTransactions;
	}
	public String getStartingInvestment()
	{
		return startingInvestment;
	}
	public String getTotalTransactions()
	{
		return totalTransactions;
	}
	public String getTotalValue()
	{
		return totalValue;
	}
	public void setAvailableCash(String availableCash)
	{
		this.availableCash = availableCash;
	}
	public void setMoneyEarnedFromAds(String moneyEarnedFromAds)
	{
		this.moneyEarnedFromAds = moneyEarnedFromAds;
	}
	public void setNegativeTransactions(String negativeTransactions)
	{
		this.negativeTransactions = negativeTransactions;
	}
	public void setPortfolioPosition(String portfolioPosition)
	{
		this.portfolioPosition = portfolioPosition;
	}
	public void setPortfolioValue(String portfolioValue)
	{
		this.portfolioValue = portfolioValue;
	}
	public void setPosition(String position)
	{
		this.position = position;
	}
	public void setPositionUp(boolean bPositionUp)
	{
		this.bPositionUp = bPositionUp;
	}
	public void setPositiveTransactions(String positiveTransactions)
	{
		this.positiveTransactions = positiveTransactions;
	}
	public void setStartingInvestment(String startingInvestment)
	{
		this.startingInvestment = startingInvestment;
	}
	public void setTotalTransactions(String totalTransactions)
	{
		this.totalTransactions = totalTransactions;
	}
	public void setTotalValue(String totalValue)
	{
		this.totalValue = totalValue;
	}	
}
