/*
 * Holds one top-moving stock as display strings and orders stocks by their percentage change.
 * compareTo strips "%" and parses both values as doubles, falling back to zero when a value cannot
 * be read.
 */
package com.gardavik.stocktrainer.data;

public class TopMovingStock implements Comparable<TopMovingStock>{

	public String changeInPercent;
	public String changeInPrice;
	public String companyName;
	public String lastPrice;
	public String ticker;

    public String volume = "";
    public String marketCap = "";
	
	
	
	public String getChangeInPercent() {
		return changeInPercent;
	}
	public String getChangeInPrice() {
		return changeInPrice;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getLastPrice() {
		return lastPrice;
	}

    public String getMarketCap() {
        return marketCap;
    }

    public String getTicker() {
		return ticker;
	}

    public String getVolume() {
        return volume;
    }

    public void setChangeInPercent(String changeInPercent) {
		this.changeInPercent = changeInPercent;
	}
	public void setChangeInPrice(String changeInPrice) {
		this.changeInPrice = changeInPrice;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public void setTicker(String ticker) {
		this.ticker = ticker;
	}

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Ascending by percent: "2.5%" against "-1.2%" returns 1. If our own value is null or
     * unparsable, both sides count as 0, so the result is 0 against any stock. If only theirs
     * fails, it counts as 0: "3%" against "n/a" returns 1.
     */
    @Override
	public int compareTo(TopMovingStock another){

		double ourPercent = 0.0;
		double theirPercent = 0.0;
		String sTheirPercent = null;
		
		try{
			String sOurPercent = getChangeInPercent().replace("%", "");
			sTheirPercent = another.getChangeInPercent().replace("%", "");
			
			ourPercent = Double.parseDouble(sOurPercent);
		}catch(Exception e){
			//both values count as 0 when our own value cannot be read
			ourPercent = 0.0;
			// Clearing this skips the second parse, so the comparison becomes 0 against 0.
			sTheirPercent = null;
		}
		
		if(sTheirPercent != null){
			try{
				theirPercent = Double.parseDouble(sTheirPercent);
			}catch(Exception e){
				//unparsable value counts as 0
			}
		}
		
		if (ourPercent > theirPercent) {
			return 1;
		} else if (ourPercent < theirPercent) {
			return -1;
		} else {
			return 0;
		}
	}
	
}
