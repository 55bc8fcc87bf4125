/*
 * Pairs a list of CompanyInformation entries with a separately stored count of results before
 * filtering. Nothing links that count to the list size, so callers set both.
 */
package com.gardavik.stocktrainer.data;

import java.util.ArrayList;

public final class CompanyInformationList
{
	public ArrayList<CompanyInformation>	listCompanyInfo	= new ArrayList<>();
	public int							nonFilteredResultsCount	= 0;

	public ArrayList<CompanyInformation> getCompanyInformationList()
	{
		return listCompanyInfo;
	}

	public int getNonFilteredResultsCount()
	{
		return nonFilteredResultsCount;
	}

	public void setCompanyInformationList(ArrayList<CompanyInformation> listCompanyInfo)
	{
		// Keeps the caller's list itself, so later changes to that list show here.
		this.listCompanyInfo = listCompanyInfo;
	}

	public void setNonFilteredResultsCount(int nonFilteredResultsCount)
	{
		this.nonFilteredResultsCount = nonFilteredResultsCount;
	}
}
