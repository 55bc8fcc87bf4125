/*
 * Holds a company's name, ticker and exchange. The ticker and exchange setters upper-case their
 * input using the device's default locale, so "nyse" becomes "NYSE"; assigning the public fields
 * directly skips that step.
 */
package com.gardavik.stocktrainer.data;

import java.util.Locale;

public class CompanyInformation
{
	public String companyName		= "";
	public String tickerSymbol		= "";
	public String exchangeName		= "";

	public String getCompanyName()
	{
		return companyName;
	}

	public String getExchangeName()
	{
		return exchangeName;
	}

	public String getTickerSymbol()
	{
		return tickerSymbol;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public void setExchangeName(String exchangeName)
	{
		this.exchangeName = exchangeName.toUpperCase(Locale.getDefault());
	}

	public void setTickerSymbol(String tickerSymbol)
	{
		this.tickerSymbol = tickerSymbol.toUpperCase(Locale.getDefault());
	}

}
