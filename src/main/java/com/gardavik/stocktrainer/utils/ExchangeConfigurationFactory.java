/*
 * Builds per-country stock exchange settings and exposes static lookup tables for picking a
 * country. Five parallel arrays share one index order, which matches the SUPPORTED_COUNTRY_INDEX
 * constants. A static initializer pairs the display names with each of the other arrays to build
 * four read-only maps keyed by display name. Callers pass an enum constant to createConfiguration,
 * which sends it to one private builder. That builder fills a fresh ExchangeConfiguration with
 * currency, exchange and top-mover code maps, URLs, trading times, a status ticker and a time
 * zone. The last slot of every array is the "Make a selection" placeholder, which
 * getAllAvailableCountries drops and createConfiguration answers with the United States settings.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.stocktrainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory class to create and provide country specific configuration
 */
public class ExchangeConfigurationFactory {

	/**
	 * Constant order is the shared index for every SUPPORTED_COUNTRY_* array: ordinal 0 is
	 * UNITED_STATES, 15 is HONG_KONG and 16 is NO_SELECTION. A new country must therefore go in at
	 * the same position in the enum and in all five arrays, or the static maps and the
	 * SUPPORTED_COUNTRY_LIST[n] reads in the builders pair the wrong entries.
	 */
	public enum SUPPORTED_COUNTRY_INDEX {
		UNITED_STATES, INDIA, UNITED_KINGDOM, INDONESIA, SINGAPORE, AUSTRALIA, NEW_ZEALAND, CANADA, MALAYSIA, SWEDEN, ITALY, GERMANY, FRANCE, BRAZIL, CHINA, HONG_KONG, NO_SELECTION
	}

	/**
	 * Display names serve as the keys of all four static maps and as the country label each
	 * builder stores. The last entry is the placeholder that getAllAvailableCountries matches by
	 * literal, so renaming it means changing that literal too.
	 */
	public static final String[] SUPPORTED_COUNTRY_LIST = { "United States", "India", "United Kingdom",
			"Indonesia", "Singapore", "Australia", "New Zealand", "Canada", "Malaysia", "Sweden", "Italy", "Germany", "France", "Brazil", "China", "Hong Kong", "Make a selection" };

	/**
	 * Full-size flag drawables, one per display name at the same index; the placeholder slot has
	 * its own noselection image.
	 */
	public static final Integer[] SUPPORTED_COUNTRY_FLAG = {
			R.drawable.us, R.drawable.india, R.drawable.uk, R.drawable.id,
			R.drawable.sg, R.drawable.au, R.drawable.nz, R.drawable.ca, R.drawable.malaysia, R.drawable.sw, R.drawable.it, R.drawable.germany, R.drawable.france, R.drawable.brazil,
			R.drawable.china, R.drawable.hk, R.drawable.noselection};
	
	/**
	 * Small flag drawables in the same order. The placeholder slot reuses the same noselection
	 * drawable as the full-size array, and the trailing comma adds no element, so the length stays
	 * 17.
	 */
	public static final Integer[] SUPPORTED_COUNTRY_FLAG_SMALL = {
		R.drawable.us_small, R.drawable.india_small, R.drawable.uk_small,
		R.drawable.id_small, R.drawable.sg_small, R.drawable.au_small,
		R.drawable.nz_small, R.drawable.ca_small, R.drawable.malaysia_small,
		R.drawable.sw_small, R.drawable.it_small, R.drawable.germany_small, R.drawable.france_small, R.drawable.brazil_small, R.drawable.china_small, R.drawable.hk_small, R.drawable.noselection, };

	/**
	 * Two-letter ISO 3166 country codes by index. The placeholder slot repeats US, in step with
	 * createConfiguration's fallback to the United States configuration.
	 */
	public static final String[] SUPPORTED_COUNTRY_CODES = { "US", "IN", "GB",
			"ID", "SG", "AU", "NZ", "CA", "MY", "SE", "IT", "DE", "FR", "BR", "CN", "HK", "US" };

	/**
	 * Language codes by index, for example index 1 (India) is hi and index 13 (Brazil) is pt. Many
	 * countries share en, and China and Hong Kong both use zh, so the map built from this array
	 * cannot be inverted.
	 */
	public static final String[] SUPPORTED_LANGUAGE_CODES = { "en", "hi", "en",
			"id", "en", "en", "en", "en", "en", "en", "it", "de", "fr", "pt", "zh", "zh", "en" };

	/**
	 * Maps each display name to a full-size flag resource id, for example "Canada" to
	 * R.drawable.ca. It is built once in the static block and wrapped read-only, so put or remove
	 * on it throws UnsupportedOperationException.
	 */
	public static final Map<String, Integer> countryFlagMap;
	
	/**
	 * Maps each display name to a small flag resource id, using the same keys as countryFlagMap.
	 */
	public static final Map<String, Integer> countryFlagMapSmall;
	
	/**
	 * Maps each display name to a two-letter country code, with "Make a selection" giving US.
	 * Lookups are case-sensitive HashMap gets, so a name must match the array spelling exactly.
	 */
	public static final Map<String, String> countryCodesIsoMap;
	
	/**
	 * Maps each display name to a language code, for example "Hong Kong" to zh.
	 */
	public static final Map<String, String> languageCodesIsoMap;
	
	static {
		// Each loop below indexes every array by SUPPORTED_COUNTRY_LIST's length, so each other
		// array must be at least that long. A shorter one throws ArrayIndexOutOfBoundsException
		// here, which surfaces as ExceptionInInitializerError the first time the class is touched;
		// extra trailing entries are ignored without error.
		Map<String, Integer> flagMap = new HashMap<String, Integer>();

		for(int i=0; i < SUPPORTED_COUNTRY_LIST.length; i++) {
			flagMap.put(SUPPORTED_COUNTRY_LIST[i], SUPPORTED_COUNTRY_FLAG[i]);
		}
		// Wrapping the HashMap without copying it is enough, because the only variable pointing at
		// it is reassigned on the next line before anything else can reach it.
		countryFlagMap = Collections.unmodifiableMap(flagMap);
		
		// A new HashMap is needed here rather than clearing and refilling the old one, since the
		// old one now backs countryFlagMap through the read-only wrapper and would change with it.
		flagMap = new HashMap<String, Integer>();
		
		for(int i=0; i < SUPPORTED_COUNTRY_LIST.length; i++) {
			flagMap.put(SUPPORTED_COUNTRY_LIST[i], SUPPORTED_COUNTRY_FLAG_SMALL[i]);
		}
		countryFlagMapSmall = Collections.unmodifiableMap(flagMap);
		
	    // The display names are all distinct, so no put overwrites another and each of the four
	    // maps ends with exactly 17 entries.
	    final Map<String, String> codeMap = new HashMap<String, String >();
	    
	    for(int i=0; i < SUPPORTED_COUNTRY_LIST.length; i++) {
	    	codeMap.put(SUPPORTED_COUNTRY_LIST[i], SUPPORTED_COUNTRY_CODES[i]);
		}
	    
	    countryCodesIsoMap = Collections.unmodifiableMap(codeMap);
	    
	    final Map<String, String> codeMap1 = new HashMap<String, String >();
	    
	    for(int i=0; i < SUPPORTED_COUNTRY_LIST.length; i++) {
	    	codeMap1.put(SUPPORTED_COUNTRY_LIST[i], SUPPORTED_LANGUAGE_CODES[i]);
		}
	    
	    languageCodesIsoMap = Collections.unmodifiableMap(codeMap1);
	}

	/**
	 * Builds the picker list without the placeholder. The result has one slot fewer than
	 * SUPPORTED_COUNTRY_LIST and is filled in array order, so index 0 is United States and index
	 * 15 is Hong Kong.
	 */
	public static String[] getAllAvailableCountries() {
		// Sizing by length - 1 assumes the list holds exactly one placeholder entry. With none,
		// the final write would run past the end; with two, the last slot would stay null.
		String[] availableCountries = new String[SUPPORTED_COUNTRY_LIST.length - 1];
		int index = 0;
		for (String countryName : SUPPORTED_COUNTRY_LIST) {
            // The comparison ignores case, so the placeholder is skipped in any capitalisation;
            // this literal must stay in step with the last SUPPORTED_COUNTRY_LIST entry.
            if (!countryName.equalsIgnoreCase("Make a selection")) {
                availableCountries[index] = countryName;
                index++;
            }
		}
		// A new array is returned on each call, so callers may reorder or edit it without
		// affecting SUPPORTED_COUNTRY_LIST.
		return availableCountries;
	}

	/**
	 * Builds a new ExchangeConfiguration on every call, so callers can change the result freely
	 * and two calls never share maps or lists. The factory has no fields, so any instance gives
	 * the same result.
	 */
	public ExchangeConfiguration createConfiguration(SUPPORTED_COUNTRY_INDEX configIndex) {
		ExchangeConfiguration exchangeConfiguration = null;
		// Switching on a null enum throws NullPointerException before any case runs, so callers
		// must pass a constant. NO_SELECTION is the only constant without its own case, so it is
		// the one that reaches default.
		switch (configIndex) {
		case UNITED_STATES:
			exchangeConfiguration = createConfigUnitedStates();
			break;
		case INDIA:
			exchangeConfiguration = createConfigIndia();
			break;
		case UNITED_KINGDOM:
			exchangeConfiguration = createConfigUnitedKingdom();
			break;
		case INDONESIA:
			exchangeConfiguration = createConfigIndonesia();
			break;
		case SINGAPORE:
			exchangeConfiguration = createConfigSingapore();
			break;
		case AUSTRALIA:
			exchangeConfiguration = createConfigAustralia();
			break;
		case NEW_ZEALAND:
			exchangeConfiguration = createConfigNewZealand();
			break;
		case CANADA:
			exchangeConfiguration = createConfigCanada();
			break;
		case MALAYSIA:
			exchangeConfiguration = createConfigMalaysia();
			break;
		case SWEDEN:
			exchangeConfiguration = createConfigSweden();
			break;
		case ITALY:
			exchangeConfiguration = createConfigItaly();
			break;
		case GERMANY:
			exchangeConfiguration = createConfigGermany();
			break;
		case FRANCE:
			exchangeConfiguration = createConfigFrance();
			break;
		case BRAZIL:
			exchangeConfiguration = createConfigBrazil();
			break;
		case CHINA:
			exchangeConfiguration = createConfigChina();
			break;
		case HONG_KONG:
			exchangeConfiguration = createConfigHongKong();
			break;
		default:
			// if no configuration is selected, default to US configuration
			exchangeConfiguration = createConfigUnitedStates();
			break;
		}

		return exchangeConfiguration;
	}
	
	/**
	 * Maps a free-form country name to a short lowercase code. It lowercases the name, strips all
	 * whitespace, and compares the result against fixed names; for example "New  Zealand" becomes
	 * "newzealand" and returns nz. These codes are separate from SUPPORTED_COUNTRY_CODES, such as
	 * ind for India against IN.
	 */
	public static String getCountryCode(String countryName) {
		// A null name throws NullPointerException at this call.
		String lowerCaseCountry = countryName.toLowerCase();
		// Any name not matched below, including the placeholder, which turns into
		// "makeaselection", gets this initial value back unchanged.
		String countryCode = "";
		// The \s pattern removes tabs and newlines as well as spaces, so "Hong\tKong" and "Hong
		// Kong" both become hongkong. Because the string is already lowercase, the
		// equalsIgnoreCase checks below act as plain equality.
		String trimmedCaseCountry = lowerCaseCountry.replaceAll("\\s", "");
		// Every branch is an exact match against a different string, so at most one can hit and
		// the order of the checks does not change the result.
		if(trimmedCaseCountry.equalsIgnoreCase("unitedstates"))
			countryCode = "us";
		else if(trimmedCaseCountry.equalsIgnoreCase("india"))
			countryCode = "ind";
		else if(trimmedCaseCountry.equalsIgnoreCase("unitedkingdom"))
			countryCode = "uk";
		else if(trimmedCaseCountry.equalsIgnoreCase("indonesia"))
			countryCode = "indonesia";
		else if(trimmedCaseCountry.equalsIgnoreCase("singapore"))
			countryCode = "sing";
		else if(trimmedCaseCountry.equalsIgnoreCase("australia"))
			countryCode = "aus";
		else if(trimmedCaseCountry.equalsIgnoreCase("newzealand"))
			countryCode = "nz";
		else if(trimmedCaseCountry.equalsIgnoreCase("canada"))
			countryCode = "can";
		else if(trimmedCaseCountry.equalsIgnoreCase("malaysia"))
			countryCode = "mal";
		else if(trimmedCaseCountry.equalsIgnoreCase("sweden"))
			countryCode = "swe";
		else if(trimmedCaseCountry.equalsIgnoreCase("italy"))
			countryCode = "ita";
		else if(trimmedCaseCountry.equalsIgnoreCase("germany"))
			countryCode = "ger";
		else if(trimmedCaseCountry.equalsIgnoreCase("france"))
			countryCode = "fra";
		else if(trimmedCaseCountry.equalsIgnoreCase("brazil"))
			countryCode = "bra";
		else if(trimmedCaseCountry.equalsIgnoreCase("china"))
			countryCode = "cn";
		else if(trimmedCaseCountry.equalsIgnoreCase("hongkong"))
			countryCode = "hk";
			
		return countryCode;
	}

	/**
	 * Builds the United States settings; the default branch also uses this builder for
	 * NO_SELECTION. It is the only builder that turns ETFs on, and its top-mover list is the
	 * longest, with six names against at most two elsewhere.
	 */
	private ExchangeConfiguration createConfigUnitedStates() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		// Index 0 must equal UNITED_STATES's ordinal, and every builder reads its label the same
		// way, so reordering SUPPORTED_COUNTRY_LIST without reordering the enum mislabels
		// configurations.
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[0]);

		exchangeConfiguration.setCurrency("$");
		// No font asset path is given here, only the size 12 that every builder uses.
		exchangeConfiguration.setFont("", 12);

		// The display-name map is keyed by exchange name and gives the label to show. Most entries
		// map to themselves, while DJI, NIM and WCB get longer labels.
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("NYSE", "NYSE");
		exchangeDisplayNames.put("NASDAQ", "NASDAQ");
		exchangeDisplayNames.put("AMEX", "AMEX");
		exchangeDisplayNames.put("OTC Markets", "OTC Markets");
		exchangeDisplayNames.put("PCX", "PCX");
		exchangeDisplayNames.put("OTC BB", "OTC BB");
		exchangeDisplayNames.put("DJI", "Dow Jones");
		exchangeDisplayNames.put("SNP", "SNP");
		exchangeDisplayNames.put("NIM", "NASDAQ GIDS");
		exchangeDisplayNames.put("WCB", "Chicago Board Options Exchange");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		// Every key in this exchange-code map maps to itself.
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("NYQ", "NYQ");
		exchangeCodesMap.put("NMS", "NMS");
		exchangeCodesMap.put("ASE", "ASE");
		exchangeCodesMap.put("PNK", "PNK");
		exchangeCodesMap.put("PCX", "PCX");
		exchangeCodesMap.put("OBB", "OBB");

		exchangeCodesMap.put("DJI", "DJI");
		exchangeCodesMap.put("SNP", "SNP");
		exchangeCodesMap.put("NIM", "NIM");
		exchangeCodesMap.put("WCB", "WCB");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		// Top-mover codes are keyed by the names in exchangeNameList below. In every builder, each
		// name in that list is also a key of this map, so keep the two in step when adding an
		// exchange.
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("NYSE", "nq");
		topMoverCodesMap.put("NASDAQ", "o");
		topMoverCodesMap.put("AMEX", "aq");
		topMoverCodesMap.put("OTC", "pk");
		topMoverCodesMap.put("OTC BB", "ob");
		topMoverCodesMap.put("US", "us");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		// An ArrayList keeps insertion order, unlike the HashMaps above whose iteration order is
		// unspecified, so NASDAQ stays first and US last for anything that walks this list.
		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("NASDAQ");
		exchangeNameList.add("NYSE");
		exchangeNameList.add("AMEX");
		exchangeNameList.add("OTC");
		exchangeNameList.add("OTC BB");
		exchangeNameList.add("US");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		// Both legacy base URLs end in an open query parameter. Most builders share this host
		// pair, while Indonesia, Singapore, Australia, New Zealand and Hong Kong use regional
		// hosts.
		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		// The V2 base is a bare host with no path. Only Italy, France and Brazil also set V2
		// suffixes, so every other builder keeps the ExchangeConfiguration defaults for them.
		exchangeConfiguration.setTopMoversV2BaseUrl("https://finance.yahoo.com");

		// International layout off with a minimum screen size of -1 is the pairing every builder
		// uses except Indonesia.
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		// The initial balance is passed as a digit string rather than a number, and figures vary
		// widely by country, for example 20000 here and 9000000 for Indonesia.
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		// A price factor of 1 is used by every builder except the United Kingdom, which passes
		// 100.0.
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(true);
		
		// The current-time URLs across the builders share one host and path and differ mainly in
		// the city id query value; the open and close times are plain integers that
		// ExchangeConfiguration interprets.
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=10182&forma=24h");
		exchangeConfiguration.setOpenTime(930);
		exchangeConfiguration.setCloseTime(1600);
		
		// Special stock URLs are turned on here and in the India, Brazil, China and Hong Kong
		// builders. The others never call this setter and keep the ExchangeConfiguration default.
		exchangeConfiguration.setUseSpecialStockUrl(true);
		
		// The US status ticker is a bare symbol. In every other builder, the ticker ends in a
		// suffix equal to one of that builder's top-mover codes in uppercase, for example INFY.BO
		// with bo.
		exchangeConfiguration.setMarketStatusTicker("MSFT");	

		// Time zones are given as region ids accepted by java.util.TimeZone and java.time.ZoneId.
		exchangeConfiguration.setTimezoneId("America/New_York");
		
		// The market-data country code is lowercase. Only the United States, India, Indonesia,
		// Singapore, Malaysia, Sweden and China builders set it; the rest leave the
		// ExchangeConfiguration default.
		exchangeConfiguration.setCountryCodeForMarketDataSdk("us");
		return exchangeConfiguration;
	}

	/**
	 * Builds the India settings, with two exchanges, NSE and BSE, whose top-mover codes are ns and
	 * bo.
	 */
	private ExchangeConfiguration createConfigIndia() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[1]);

		// India is the only builder that passes a font asset path, on the line after next. It also
		// pairs its currency string with an HTML numeric entity; the UK, Italy, Germany, France
		// and China builders set one too, and each ends in a space.
		exchangeConfiguration.setCurrency("`");
		exchangeConfiguration.setHtmlCurrencyCode("&#8377 ");
		exchangeConfiguration.setFont("fonts/Rupee_Foradian.ttf", 12);
		
		exchangeConfiguration.setUseSpecialStockUrl(true);

		// The three maps here use different key sets: NSE and Bombay for display, NSI and BSE for
		// exchange codes, and NSE and BSE for top movers. Each map must be read with its own kind
		// of key.
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("NSE", "NSE");
		exchangeDisplayNames.put("Bombay", "Bombay");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("NSI", "NSI");
		exchangeCodesMap.put("BSE","BSE");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("NSE", "ns");
		topMoverCodesMap.put("BSE", "bo");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("NSE");
		exchangeNameList.add("BSE");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		exchangeConfiguration.setTopMoversV2BaseUrl("https://in.finance.yahoo.com");
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		// India's starting balance, 500000, is 25 times the United States' 20000.
		exchangeConfiguration.setInitialBalance("500000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=13690&forma=24h");
		exchangeConfiguration.setOpenTime(915);
		exchangeConfiguration.setCloseTime(1530);

		List<String> closingHolidays = new ArrayList<String>();
		closingHolidays.add("01-26-2016");
		
		// The status ticker INFY.BO uses the bo suffix, the BSE top-mover code set above.
		exchangeConfiguration.setMarketStatusTicker("INFY.BO");
		
		exchangeConfiguration.setTimezoneId("Asia/Calcutta");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("in");
		
		return exchangeConfiguration;
	}

	/**
	 * Builds the United Kingdom settings, with exchange codes LSE and YHD and two top-mover
	 * entries, LSE and FTSE 100.
	 */
	private ExchangeConfiguration createConfigUnitedKingdom() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[2]);

		// The currency is written as a Unicode escape, and the next line gives the HTML numeric
		// entity for use in HTML text.
		exchangeConfiguration.setCurrency("\u00A3");
		exchangeConfiguration.setHtmlCurrencyCode("&#163 ");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("London", "London");
		// Two display keys, London and Industry, both give the label London, so this display map
		// is not one-to-one.
		exchangeDisplayNames.put("Industry", "London");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("LSE", "LSE");
		exchangeCodesMap.put("YHD", "YHD");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("LSE", "l");
		topMoverCodesMap.put("FTSE 100", "ftse");
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("LSE");
		exchangeNameList.add("FTSE 100");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		exchangeConfiguration.setTopMoversV2BaseUrl("https://uk.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("15000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(100.0);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=12008&forma=24h");
		exchangeConfiguration.setOpenTime(800);
		exchangeConfiguration.setCloseTime(1630);

		// The status ticker BA.L ends in L, matching the LSE top-mover code l.
		exchangeConfiguration.setMarketStatusTicker("BA.L");	
		exchangeConfiguration.setTimezoneId("Europe/London");
		
		return exchangeConfiguration;
	}

	/**
	 * Builds the Indonesia settings for a single Jakarta exchange, which the top-mover list names
	 * JKSE.
	 */
	private ExchangeConfiguration createConfigIndonesia() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[3]);

		exchangeConfiguration.setCurrency("Rp");//Rupiah
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Jakarta", "Jakarta");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("JKT", "JKT");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		// The top-mover name JKSE differs from the exchange code JKT and the display key Jakarta,
		// so the three maps again use separate key sets.
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("JKSE", "jk");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("JKSE");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		// The legacy bases use the same regional host as the Singapore builder, while the V2 base
		// below uses the same host as the United Kingdom builder.
		String topGainersBaseUrl = "http://sg.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://sg.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		exchangeConfiguration.setTopMoversV2BaseUrl("https://uk.finance.yahoo.com");
		
		// International layout is on, with a minimum screen size of 7; every other builder passes
		// false and -1.
		exchangeConfiguration.setUseInternationalLayout(true);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(7);
		// This starting balance, 9000000, is the largest any builder sets, 450 times the United
		// States' 20000.
		exchangeConfiguration.setInitialBalance("9000000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=4010&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1600);

		exchangeConfiguration.setMarketStatusTicker("TLKM.JK");
		exchangeConfiguration.setTimezoneId("Asia/Jakarta");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("id");
		return exchangeConfiguration;
	}

	/**
	 * Builds the Singapore settings for one exchange, SES, listed for top movers as SGX with code
	 * si.
	 */
	private ExchangeConfiguration createConfigSingapore() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[4]);

		// The United States, Australia, New Zealand, Canada and Hong Kong builders use this same $
		// currency string, so the symbol alone does not identify the market.
		exchangeConfiguration.setCurrency("$");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Singapore", "Singapore");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("SES", "SES");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("SGX", "si");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("SGX");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://sg.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://sg.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		exchangeConfiguration.setTopMoversV2BaseUrl("https://sg.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("15000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=17912&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1700);

		// The status ticker Z74.SI carries the si top-mover suffix.
		exchangeConfiguration.setMarketStatusTicker("Z74.SI");	
		exchangeConfiguration.setTimezoneId("Asia/Singapore");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("sg");
		return exchangeConfiguration;
	}

	/**
	 * Builds the Australia settings: ASX is the key in all three maps and the only top-mover name,
	 * with code ax.
	 */
	private ExchangeConfiguration createConfigAustralia() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[5]);

		exchangeConfiguration.setCurrency("$");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Australian", "Australian");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("ASX", "ASX");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("ASX", "ax");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("ASX");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://au.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://au.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		exchangeConfiguration.setTopMoversV2BaseUrl("https://au.finance.yahoo.com");	
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=1311&forma=24h");
		exchangeConfiguration.setOpenTime(950);
		exchangeConfiguration.setCloseTime(1612);

		// The status ticker CBA.AX ends in the ax top-mover code.
		exchangeConfiguration.setMarketStatusTicker("CBA.AX");	
		exchangeConfiguration.setTimezoneId("Australia/Sydney");
		
		return exchangeConfiguration;
	}

	/**
	 * Builds the New Zealand settings: NZE is the exchange code and NZSE the top-mover name with
	 * code nz, and both the legacy and V2 URLs use a regional host.
	 */
	private ExchangeConfiguration createConfigNewZealand() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[6]);

		exchangeConfiguration.setCurrency("$");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("New Zealand", "New Zealand");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("NZE", "NZE");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("NZSE", "nz");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("NZSE");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://nz.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://nz.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);	
		exchangeConfiguration.setTopMoversV2BaseUrl("https://nz.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("15000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=6593&forma=24h");
		exchangeConfiguration.setOpenTime(1000);
		exchangeConfiguration.setCloseTime(1700);

		// The status ticker AIR.NZ shares its suffix with the nz top-mover code.
		exchangeConfiguration.setMarketStatusTicker("AIR.NZ");
		exchangeConfiguration.setTimezoneId("Pacific/Auckland");
		return exchangeConfiguration;
	}

	/**
	 * Builds the Canada settings for two exchanges, Toronto and CDNX. Its top-mover map sits in a
	 * variable named topGainers but goes to the same setter as every other builder's top-mover
	 * map.
	 */
	private ExchangeConfiguration createConfigCanada() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[7]);

		exchangeConfiguration.setCurrency("$");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Toronto", "Toronto");
		// The display keys Toronto and CDNX, the exchange codes TOR and VAN, and the top-mover
		// names TSX and CDNX all differ, so each map is read with its own kind of key.
		exchangeDisplayNames.put("CDNX", "CDNX");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("TOR", "TOR");
		exchangeCodesMap.put("VAN", "VAN");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topGainers = new HashMap<String, String>();
		topGainers.put("TSX", "to");
		topGainers.put("CDNX", "v");

		exchangeConfiguration.setMapTopMoverCodes(topGainers);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("TSX");
		exchangeNameList.add("CDNX");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		exchangeConfiguration.setTopMoversV2BaseUrl("https://ca.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=1206&forma=24h");
		exchangeConfiguration.setOpenTime(930);
		exchangeConfiguration.setCloseTime(1600);
		
		// The status ticker CNR.TO carries the to code used for TSX.
		exchangeConfiguration.setMarketStatusTicker("CNR.TO");	
		exchangeConfiguration.setTimezoneId("America/Toronto");
		
		return exchangeConfiguration;
	}

	/**
	 * Builds the Malaysia settings: KLS is the key in all three maps, with top-mover code kl.
	 */
	private ExchangeConfiguration createConfigMalaysia() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[8]);

		exchangeConfiguration.setCurrency("RM");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Kuala Lumpur Stock Exchange", "Kuala Lumpur Stock Exchange");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("KLS", "KLS");

		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("KLS", "kl");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("KLS");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		// This builder sets the two legacy base URLs but does not call setTopMoversV2BaseUrl, so
		// the V2 base keeps the ExchangeConfiguration default.
		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);

		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("10000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=17390&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1700);

		// The status ticker 6033.KL uses the kl suffix shared with the top-mover code.
		exchangeConfiguration.setMarketStatusTicker("6033.KL");
		exchangeConfiguration.setTimezoneId("Asia/Kuala_Lumpur");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("my");
		return exchangeConfiguration;
	}

	/**
	 * Builds the Sweden settings: STO is the key in every map, with top-mover code st.
	 */
	private ExchangeConfiguration createConfigSweden() {
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[9]);

		exchangeConfiguration.setCurrency("kr");
		exchangeConfiguration.setFont("", 12);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Stockholm Stock Exchange", "Stockholm Stock Exchange");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("STO", "STO");
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("STO", "st");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("STO");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);


		// As in the Malaysia builder, only the legacy bases are set here, and the V2 base keeps
		// its default.
		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);

		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		// This starting balance, 100000, is five times the United States figure.
		exchangeConfiguration.setInitialBalance("100000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=6713&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1730);

		exchangeConfiguration.setMarketStatusTicker("AAK.ST");
		exchangeConfiguration.setTimezoneId("Europe/Stockholm");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("se");
		return exchangeConfiguration;
	}
	
	// Italy Milan Stock Exchange
	private ExchangeConfiguration createConfigItaly() {
		// Builds the Italy settings for one exchange, MIL, with top-mover code mi. Along with
		// France, it is one of only two builders that set all four V2 suffixes.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[10]);
		
		exchangeConfiguration.setCurrency("\u20AC");
		exchangeConfiguration.setHtmlCurrencyCode("&#8364 ");
		exchangeConfiguration.setFont("", 12);
		
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Milan Stock Exchange", "Milan Stock Exchange");
		
		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);
		
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("MIL", "MIL");
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);
		
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("MIL", "mi");

		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("MIL");

		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		exchangeConfiguration.setTopMoversV2BaseUrl("https://it.finance.yahoo.com");
		// These three screener suffixes match the France builder's exactly, and the trending
		// suffix is set as well, which the Brazil builder does not do.
		exchangeConfiguration.setTopMoversV2GainersSuffix("/screener/predefined/day_gainers");
		exchangeConfiguration.setTopMoversV2LosersSuffix("/screener/predefined/day_losers");
		exchangeConfiguration.setTopMoversV2MostActiveSuffix("/screener/predefined/most_actives");
		exchangeConfiguration.setTopMoversV2TrendingSuffix("");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("15000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=11937&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1725);
		
		// The status ticker TIT.MI ends in the mi top-mover code.
		exchangeConfiguration.setMarketStatusTicker("TIT.MI");
		// CET is an abbreviation id, while every other builder uses the Area/City form.
		exchangeConfiguration.setTimezoneId("CET");
		
		return exchangeConfiguration;
	}
	
	// Germany

	private ExchangeConfiguration createConfigGermany() {
		// Builds the Germany settings for nine regional exchanges. Each appears under the same
		// code in the exchange-code and top-mover maps, but only FRA and XETRA are offered in the
		// top-mover name list.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[11]);
		
		exchangeConfiguration.setCurrency("\u20AC");
		exchangeConfiguration.setHtmlCurrencyCode("&#8364 ");
		exchangeConfiguration.setFont("", 12);
		 
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Berlin Stock Exchange", "Berlin Stock Exchange");
		exchangeDisplayNames.put("Bremen Stock Exchange", "Bremen Stock Exchange");
		exchangeDisplayNames.put("Dusseldorf Stock Exchange", "Dusseldorf Stock Exchange");
		exchangeDisplayNames.put("Frankfurt Stock Exchange", "Frankfurt Stock Exchange");
		exchangeDisplayNames.put("Hamburg Stock Exchange", "Hamburg Stock Exchange");
		exchangeDisplayNames.put("Hanover Stock Exchange", "Hanover Stock Exchange");
		exchangeDisplayNames.put("Munich Stock Exchange", "Munich Stock Exchange");
		exchangeDisplayNames.put("Stuttgart Stock Exchange", "Stuttgart Stock Exchange");
		// The display map is keyed by long names, while the code maps use short codes such as BER,
		// so display names cannot be looked up with exchange codes.
		exchangeDisplayNames.put("XETRA Stock Exchange", "XETRA Stock Exchange");
		
		
		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);
		
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("BER", "BER");
		exchangeCodesMap.put("BREMEN", "BREMEN");
		exchangeCodesMap.put("DUS", "DUS");
		exchangeCodesMap.put("FRA", "FRA");
		exchangeCodesMap.put("HAM", "HAM");
		exchangeCodesMap.put("HAN", "HAN");
		exchangeCodesMap.put("MUN", "MUN");
		exchangeCodesMap.put("STU", "STU");
		exchangeCodesMap.put("XETRA", "XETRA");
		
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);
		
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("BER", "be");
		topMoverCodesMap.put("BREMEN", "bm");
		topMoverCodesMap.put("DUS", "du");
		topMoverCodesMap.put("FRA", "f");
		topMoverCodesMap.put("HAM", "hm");
		topMoverCodesMap.put("HAN", "ha");
		topMoverCodesMap.put("MUN", "mu");
		topMoverCodesMap.put("STU", "sg");
		// XETRA gets top-mover code de, while FRA gets f, the suffix of the LHA.F status ticker
		// set below.
		topMoverCodesMap.put("XETRA", "de");
		
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("FRA");
		exchangeNameList.add("XETRA");
		
		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		exchangeConfiguration.setTopMoversV2BaseUrl("https://de.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		// No open or close time is set in this builder, so both keep the ExchangeConfiguration
		// defaults.
		exchangeConfiguration.setCurrentTimeUrl("");
		
		exchangeConfiguration.setMarketStatusTicker("LHA.F");	
		exchangeConfiguration.setTimezoneId("Europe/Berlin");
		
		return exchangeConfiguration;
	}
	
	// France

	private ExchangeConfiguration createConfigFrance() {
		// Builds the France settings. Euronext and Paris are both mapped, but only PAR is in the
		// top-mover name list, so the nx code for EURONEXT sits in the map with no list entry.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[12]);
		
		exchangeConfiguration.setCurrency("\u20AC");
		exchangeConfiguration.setHtmlCurrencyCode("&#8364 ");
		exchangeConfiguration.setFont("", 12);
		
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Euronext", "Euronext");
		exchangeDisplayNames.put("Paris Stock Exchange", "Paris Stock Exchange");
		
		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);
		
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("EURONEXT", "EURONEXT");
		exchangeCodesMap.put("PAR", "PAR");
		
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);
		
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("EURONEXT", "nx");
		topMoverCodesMap.put("PAR", "pa");
		
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("PAR");
		
		
		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		
		exchangeConfiguration.setTopMoversV2BaseUrl("https://fr.finance.yahoo.com");
		exchangeConfiguration.setTopMoversV2GainersSuffix("/screener/predefined/day_gainers");
		exchangeConfiguration.setTopMoversV2LosersSuffix("/screener/predefined/day_losers");
		exchangeConfiguration.setTopMoversV2MostActiveSuffix("/screener/predefined/most_actives");
		exchangeConfiguration.setTopMoversV2TrendingSuffix("");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=6409&forma=24h");
		exchangeConfiguration.setOpenTime(900);
		exchangeConfiguration.setCloseTime(1730);
		
		// The status ticker VIV.PA uses the pa suffix of the listed PAR exchange.
		exchangeConfiguration.setMarketStatusTicker("VIV.PA");	
		exchangeConfiguration.setTimezoneId("Europe/Paris");
		
		return exchangeConfiguration;
	}

	// Brazil
	private ExchangeConfiguration createConfigBrazil() {
		// Builds the Brazil settings. The name BM&F Bovespa serves as both display key and
		// top-mover name, and there are two exchange codes, Sao Paulo and SAO.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[13]);
		
		exchangeConfiguration.setCurrency("R$");
		exchangeConfiguration.setFont("", 12);
		
		exchangeConfiguration.setUseSpecialStockUrl(true);
		
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("BM&F Bovespa", "BM&F Bovespa");
		
		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);
		
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("Sao Paulo", "Sao Paulo");
		exchangeCodesMap.put("SAO", "SAO");
		
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);
		
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("BM&F Bovespa", "sa");
		
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("BM&F Bovespa");
		
		
		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		
		// The V2 settings use a different host with their own gainer, loser and most-active paths,
		// not the screener paths of Italy and France, and no trending suffix is set.
		exchangeConfiguration.setTopMoversV2BaseUrl("https://br.financas.yahoo.com");
		exchangeConfiguration.setTopMoversV2GainersSuffix("/noticias/acoes-em-alta");
		exchangeConfiguration.setTopMoversV2LosersSuffix("/noticias/acoes-em-baixa");
		exchangeConfiguration.setTopMoversV2MostActiveSuffix("/noticias/acoes-mais-negociadas");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("20000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("http://www.worldtimezone.com/time/wtzresult.php?CiID=1250&forma=24h");
		exchangeConfiguration.setOpenTime(1000);
		exchangeConfiguration.setCloseTime(1730);
		
		// The status ticker BBAS3.SA matches the sa top-mover code.
		exchangeConfiguration.setMarketStatusTicker("BBAS3.SA");	
		exchangeConfiguration.setTimezoneId("America/Sao_Paulo");
		
		return exchangeConfiguration;
	}
	
	
	// China
	private ExchangeConfiguration createConfigChina() {
		// Builds the China settings for the Shanghai and Shenzhen exchanges, coded SHH and SHZ in
		// both code maps, with top-mover codes ss and sz.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[14]);
		
		exchangeConfiguration.setCurrency("\u00A5");
		exchangeConfiguration.setHtmlCurrencyCode("&#165 ");
		exchangeConfiguration.setFont("", 12);
		
		exchangeConfiguration.setUseSpecialStockUrl(true);
		
		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("Shanghai", "Shanghai");
		exchangeDisplayNames.put("Shenzhen", "Shenzhen");
		
		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);
		
		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("SHH", "SHH");
		exchangeCodesMap.put("SHZ", "SHZ");
		
		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);
		
		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("SHH", "ss");
		topMoverCodesMap.put("SHZ", "sz");
		
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("SHH");
		exchangeNameList.add("SHZ");
		
		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		String topGainersBaseUrl = "http://in.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://in.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);
		
		// The V2 base reuses the host that the India builder uses.
		exchangeConfiguration.setTopMoversV2BaseUrl("https://in.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		// China and Hong Kong share the starting balance 150000 and the open and close values 915
		// and 1500.
		exchangeConfiguration.setInitialBalance("150000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		// This URL and the Hong Kong current-time URL use https, while the other builders use
		// http.
		exchangeConfiguration.setCurrentTimeUrl("https://www.worldtimezone.com/time/wtzresult.php?CiID=3581&forma=24h");
		exchangeConfiguration.setOpenTime(915);
		exchangeConfiguration.setCloseTime(1500);
		
		List<String> closingHolidays = new ArrayList<String>();
		closingHolidays.add("01-26-2016");
		
		// The status ticker 601857.SS carries the ss code of the SHH exchange.
		exchangeConfiguration.setMarketStatusTicker("601857.SS");
		exchangeConfiguration.setTimezoneId("Asia/Shanghai");
		
		exchangeConfiguration.setCountryCodeForMarketDataSdk("cn");
		
		return exchangeConfiguration;
	}
	
	
	// Hong Kong
	private ExchangeConfiguration createConfigHongKong() {
		// Builds the Hong Kong settings for one exchange code, HKG, with top-mover code hk and two
		// display keys, HKSE and Hong Kong.
		ExchangeConfiguration exchangeConfiguration = new ExchangeConfiguration();
		// Index 15 is both Hong Kong's position in SUPPORTED_COUNTRY_LIST and the HONG_KONG
		// ordinal, the last real country before the placeholder.
		exchangeConfiguration.setCountry(SUPPORTED_COUNTRY_LIST[15]);

		exchangeConfiguration.setCurrency("$");
		exchangeConfiguration.setFont("", 12);
		
		exchangeConfiguration.setUseSpecialStockUrl(true);

		Map<String, String> exchangeDisplayNames = new HashMap<String, String>();
		exchangeDisplayNames.put("HKSE", "HKSE");
		exchangeDisplayNames.put("Hong Kong", "Hong Kong");

		exchangeConfiguration.setMapExchangeDisplayNames(exchangeDisplayNames);

		Map<String, String> exchangeCodesMap = new HashMap<String, String>();
		exchangeCodesMap.put("HKG", "HKG");

		
		exchangeConfiguration.setMapExchangeCodes(exchangeCodesMap);

		Map<String, String> topMoverCodesMap = new HashMap<String, String>();
		topMoverCodesMap.put("HKG", "hk");

		
		exchangeConfiguration.setMapTopMoverCodes(topMoverCodesMap);

		List<String> exchangeNameList = new ArrayList<String>();
		exchangeNameList.add("HKG");
		
		exchangeConfiguration.setTopMoverExchangeNames(exchangeNameList);

		// The legacy and V2 URLs all use the same regional host.
		String topGainersBaseUrl = "http://hk.finance.yahoo.com/gainers?e=";
		exchangeConfiguration.setTopGainersBaseUrl(topGainersBaseUrl);
		String topLosersBaseUrl = "http://hk.finance.yahoo.com/losers?e=";
		exchangeConfiguration.setTopLosersBaseUrl(topLosersBaseUrl);	
		exchangeConfiguration.setTopMoversV2BaseUrl("https://hk.finance.yahoo.com");
		
		exchangeConfiguration.setUseInternationalLayout(false);
		exchangeConfiguration.setMinScreenSizeToIgnoreInternationalLayout(-1);
		exchangeConfiguration.setInitialBalance("150000");
		exchangeConfiguration.setUseYahooCharts(true);
		exchangeConfiguration.setPriceFactor(1);
		exchangeConfiguration.setEtfEnabled(false);
		
		exchangeConfiguration.setCurrentTimeUrl("https://www.worldtimezone.com/time/wtzresult.php?CiID=14938&forma=24h");
		exchangeConfiguration.setOpenTime(915);
		exchangeConfiguration.setCloseTime(1500);
		
		List<String> closingHolidays = new ArrayList<String>();
		closingHolidays.add("01-26-2016");
		
		// The status ticker 0700.HK matches the hk top-mover code.
		exchangeConfiguration.setMarketStatusTicker("0700.HK");
		exchangeConfiguration.setTimezoneId("Asia/Hong_Kong");
		
		return exchangeConfiguration;
	}

}
