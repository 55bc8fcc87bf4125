/*
 * Assembles a chart-image URL as a query string from a mutable configuration. Setters and the
 * add/clear methods store a ticker, time span, chart type, scale, size, indicator lists and
 * comparison tickers in public fields, and buildUrl turns them into key=value parts joined by &.
 * Each private getter maps one setting to its fragment, mostly through a switch. Moving-average
 * and basic indicators share one p= key, coordinated through PTAG_ADDED, so the first to emit
 * writes p= and the second continues with a comma. buildUrl does not reset that flag, so
 * clearPreviousUrl or a clear method that resets it must run before building again.
 */
package com.gardavik.stocktrainer.utils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Technical Charts Factory for enabling technical chart url generation
 * for various tickers, chart sizes, types of technical indicators and comparing
 * multiple tickers.
 *
 * Out of the box the following parameters are pre-configured (default):
 * <p>
 * <code><ul>
 * <li>ChartSize: ChartSize.LARGE</li>
 * <li>TimeSpan: TimeSpan.ONE_DAY</li>
 * <li>ScaleType: ScaleType.LOGARITHMIC</li>
 * <li>ChartType: ChartType.LINE</li>
 * </ul></code>
 */
public class TechnicalChartsFactory {
    /**
     * Every URL starts with this prefix, and the ticker fragment is appended directly after it
     * with no separator.
     */
    public static final String CHART_BASE_URL = Constants.TECHNICAL_CHARTS_FACTORY_BASE_URL;
    /**
     * True once p= has been written during the current build; getMovingAverageIndicatorParams and
     * getBasicTechnicalIndicators read and set it, while clearPreviousUrl,
     * clearBasicTechnicalIndicators and clearMovingAverageIndicators reset it to false.
     */
    public boolean PTAG_ADDED;
    public TimeSpan timeSpan;
    public ChartType chartType;
    public ScaleType scaleType;
    public ChartSize chartSize;
    /**
     * Stays null until setTicker is called, and buildUrl returns null while it is null or empty.
     */
    public String ticker;

    /**
     * These lists are copied from the caller's sets, so entries appear in the URL in the set's
     * iteration order, not insertion order.
     */
    public ArrayList<MovingAverageIndicator> maiList;
    public ArrayList<ExponentialMovingAverageIndicator> emaiList;
    public ArrayList<BasicTechnicalIndicators> btiList;
    public ArrayList<AdvancedTechnicalIndicators> atiList;
    public ArrayList<String> comparingTickerList;

    /*
     * A list of possible different time span settings:
     *
     * ONE_DAY: One day
     * FIVE_DAYS: Five days
     * ONE_MONTH: One month
     * THREE_MONTHS: Three months
     * SIX_MONTHS: Six months
     * ONE_YEAR: One year
     * TWO_YEARS: Two years
     * FIVE_YEARS: Five years
     * MAXIMUM: Maximum
     */
    public enum TimeSpan {
        ONE_DAY,
        FIVE_DAYS,
        ONE_MONTH,
        THREE_MONTHS,
        SIX_MONTHS,
        ONE_YEAR,
        TWO_YEARS,
        FIVE_YEARS,
        MAXIMUM
    }

    /**
     * LOGARITHMIC maps to l=on and ARITHMETIC to l=off in getScaleTypeParams.
     */
    public enum ScaleType {
        ARITHMETIC,
        LOGARITHMIC
    }

    /**
     * Each value becomes m plus its day count under the shared p= key, e.g. FIFTY_DAY is written
     * as m50.
     */
    public enum MovingAverageIndicator {
        FIVE_DAY,
        TEN_DAY,
        TWENTY_DAY,
        FIFTY_DAY,
        HUNDRED_DAY,
        TWO_HUNDRED_DAY
    }

    /**
     * Same periods as MovingAverageIndicator but written with an e prefix, e.g. TEN_DAY becomes
     * e10, and placed after any simple averages.
     */
    public enum ExponentialMovingAverageIndicator {
        FIVE_DAY,
        TEN_DAY,
        TWENTY_DAY,
        FIFTY_DAY,
        HUNDRED_DAY,
        TWO_HUNDRED_DAY
    }

    /**
     * Written under the p= key after the moving averages as b, p, s or v; the p code of
     * PARABOLIC_SAR is a value, distinct from the p= key itself.
     */
    public enum BasicTechnicalIndicators {
        BOLLINGER_BAND,
        PARABOLIC_SAR,
        SPLITS,
        VOLUME

    }

    /**
     * LINE has no case in getChartTypeParams and takes the default q=l.
     */
    public enum ChartType {
        LINE,
        BAR,
        CANDLE
    }

    /**
     * Maps to z=s, z=m or z=l in getChartSizeParams.
     */
    public enum ChartSize {
        SMALL,
        MEDIUM,
        LARGE
    }

    /**
     * Written under their own a= key; this VOLUME becomes v there, separate from the basic VOLUME
     * written under p=.
     */
    public enum AdvancedTechnicalIndicators {
        STOCHASTIC,
        MOVING_AVERAGE_CONVERGENCE_DIVERGENCE,
        MONEY_FLOW_INDEX,
        RATE_OF_CHANGE,
        RELATIVE_STRENGTH_INDEX,
        SLOW_STOCHASTIC,
        VOLUME,
        VOLUME_WITH_MOVING_AVERAGE,
        WILLIAMS_PERCENTAGE_RANGE

    }

    /**
     * Sets the documented defaults and empty lists but leaves ticker null, so buildUrl returns
     * null until setTicker gets a non-empty value.
     */
    public TechnicalChartsFactory() {
        timeSpan = TimeSpan.ONE_DAY;
        chartType = ChartType.LINE;
        scaleType = ScaleType.LOGARITHMIC;
        chartSize = ChartSize.LARGE;

        maiList = new ArrayList<>();
        emaiList = new ArrayList<>();
        btiList = new ArrayList<>();
        atiList = new ArrayList<>();
        comparingTickerList = new ArrayList<>();

        PTAG_ADDED = false;
    }

    /**
     * Only resets the p= flag; stored settings and lists are kept, so the next buildUrl yields the
     * same configuration with p= written afresh.
     */
    public void clearPreviousUrl() {
        PTAG_ADDED = false;
    }

    /**
     * A null or empty set leaves the previous comparison list in place rather than clearing it.
     */
    public void setComparingTickers(HashSet<String> tickers) {
        if (tickers != null && tickers.size() > 0) {
            comparingTickerList = new ArrayList<>(tickers);
        }
    }

    /**
     * Unlike the other add methods there is no size check, so an empty set replaces the list and
     * so removes all advanced indicators.
     */
    public void addAdvancedTechnicalIndicators(HashSet<AdvancedTechnicalIndicators> indicators) {
        atiList = new ArrayList<>(indicators);
    }

    /**
     * No flag reset is needed because advanced indicators use the a= key, not p=.
     */
    public void clearAdvancedTechnicalIndicators() {
        atiList.clear();
    }

    /**
     * A null or empty set keeps the previous list; clearBasicTechnicalIndicators is the way to
     * empty it.
     */
    public void addBasicTechnicalIndicators(HashSet<BasicTechnicalIndicators> indicators) {
        if (indicators != null && indicators.size() > 0) {
            btiList = new ArrayList<>(indicators);
        }
    }

    /**
     * Resetting the flag lets the next build write p= again for any moving averages that remain.
     */
    public void clearBasicTechnicalIndicators() {
        btiList.clear();

        PTAG_ADDED = false;
    }

    /**
     * The two sets apply independently: a null or empty set for one keeps that list unchanged
     * while the other may still be replaced.
     */
    public void addMovingAverageIndicators(HashSet<MovingAverageIndicator> indicators, HashSet<ExponentialMovingAverageIndicator> expIndicators) {
        if (indicators != null && indicators.size() > 0) {
            maiList = new ArrayList<>(indicators);
        }

        if (expIndicators != null && expIndicators.size() > 0) {
            emaiList = new ArrayList<>(expIndicators);
        }
    }

    /**
     * Empties both average lists and resets the flag so the next build writes p= for any basic
     * indicators that remain.
     */
    public void clearMovingAverageIndicators() {
        maiList.clear();
        emaiList.clear();

        PTAG_ADDED = false;
    }

    /**
     * Must not be null, because getChartTypeParams switches on it and a switch on a null enum
     * throws NullPointerException.
     */
    public void setChartType(ChartType type) {
        chartType = type;
    }

    /**
     * A null value is tolerated here: getScaleTypeParams then falls back to l=on.
     */
    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    /**
     * Must not be null, because getChartSizeParams switches on it.
     */
    public void setChartSize(ChartSize size) {
        chartSize = size;
    }

    public void setTicker(String t) {
        ticker = t;

    }

    /**
     * Must not be null, because getTimeSpanParams switches on it.
     */
    public void setTimeSpan(TimeSpan t) {
        timeSpan = t;

    }

    public ChartType getChartType() {
        return chartType;
    }

    public String getTicker() {
        return ticker;
    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }

    /**
     * Builds the final URL based on the {@code TechnicalChartsFactory} configuration
     *
     * @return String
     */
    public String buildUrl() {

        StringBuilder urlString = new StringBuilder();

        urlString.append(CHART_BASE_URL);

        // Checked first so a missing ticker returns null before any other fragment is computed,
        // which also leaves PTAG_ADDED untouched on that path.
        String tickerParams = getTickerParams();

        if (tickerParams == null) {
            return null;
        }

        urlString.append(tickerParams);

        // The time span, chart type, scale and size getters always return a non-empty fragment, so
        // all four are always present; for ticker AAPL with defaults the URL so far is the base
        // followed by s=AAPL&t=1d&q=l&l=on&z=l.
        String timeSpanParams = getTimeSpanParams();

        if (timeSpanParams != null && !timeSpanParams.isEmpty()) {
            urlString.append("&").append(timeSpanParams);
        }

        String chartTypeParams = getChartTypeParams();

        if (chartTypeParams != null && !chartTypeParams.isEmpty()) {
            urlString.append("&").append(chartTypeParams);
        }

        String scaleTypeParams = getScaleTypeParams();

        if (scaleTypeParams != null && !scaleTypeParams.isEmpty()) {
            urlString.append("&").append(scaleTypeParams);
        }

        String chartSizeParams = getChartSizeParams();

        if (chartSizeParams != null && !chartSizeParams.isEmpty()) {
            urlString.append("&").append(chartSizeParams);
        }

        String tempString = null;

        StringBuilder pTag = new StringBuilder();

        // Order matters: averages are computed before basic indicators, so with both present the
        // averages write p= and set the flag, and the basic part starts with a comma; FIFTY_DAY
        // plus VOLUME gives p=m50 and ,v, joined as p=m50,v.
        String movingAverage = getMovingAverageIndicatorParams();

        String basicTI = getBasicTechnicalIndicators();

        if ((movingAverage != null) && !movingAverage.isEmpty()) {
            pTag.append(movingAverage);
        }

        if ((basicTI != null) && !basicTI.isEmpty()) {
            pTag.append(basicTI);
        }

        tempString = pTag.toString();

        // An empty pTag is skipped by isEmpty, and the length test keeps out a lone one-character
        // fragment.
        if ((tempString != null) && !tempString.isEmpty()) {
            if (tempString.length() > 1) {
                urlString.append("&").append(tempString);
            }
        }

        // getAdvancedTechnicalIndicators returns a single-quote placeholder when its list is
        // empty, which the length > 1 test keeps out of the URL.
        tempString = getAdvancedTechnicalIndicators();

        if ((tempString != null) && !tempString.isEmpty()) {
            if (tempString.length() > 1) {
                urlString.append("&").append(tempString);
            }
        }

        // Same placeholder rule as the advanced part; comparison tickers come last, e.g.
        // &c=MSFT,IBM.
        tempString = getComparingTickers();

        if ((tempString != null) && !tempString.isEmpty()) {
            if (tempString.length() > 1) {
                urlString.append("&").append(tempString);
            }
        }

        return urlString.toString();
    }

    /**
     * Builds a= followed by one comma-separated code per indicator, e.g. VOLUME then
     * RELATIVE_STRENGTH_INDEX give a=v,r14.
     */
    private String getAdvancedTechnicalIndicators() {
        StringBuilder streamURL = new StringBuilder();
        String params = "'"; //default

        if (atiList != null && atiList.size() > 0) {
            params = "a=";

            streamURL.append(params);

            // i starts at 1 and is incremented before each item, so after item k it equals k+1 and
            // n - i >= 0 holds for every item but the last; with n = 3 commas follow items 1 and 2
            // only.
            int n, i;

            n = atiList.size();
            i = 1;

            for (AdvancedTechnicalIndicators temp : atiList) {
                i++;

                switch (temp) {
                    case VOLUME:
                        params = "v";
                        break;
                    case MOVING_AVERAGE_CONVERGENCE_DIVERGENCE:
                        params = "m26-12-9";
                        break;
                    case RELATIVE_STRENGTH_INDEX:
                        params = "r14";
                        break;
                    case RATE_OF_CHANGE:
                        params = "p12";
                        break;
                    case VOLUME_WITH_MOVING_AVERAGE:
                        params = "vm";
                        break;
                    case MONEY_FLOW_INDEX:
                        params = "f14";
                        break;
                    case WILLIAMS_PERCENTAGE_RANGE:
                        params = "w14";
                        break;
                    case STOCHASTIC:
                        params = "fs";
                        break;
                    case SLOW_STOCHASTIC:
                        params = "ss";
                        break;
                    default:
                        break;
                }

                streamURL.append(params);

                if ((n - i) >= 0) {
                    streamURL.append(",");
                }
            }

            params = streamURL.toString();
        }

        return params;

    }

    /**
     * Produces p=b,s when it is first to use the key, or ,b,s when the moving averages already
     * wrote p=, setting PTAG_ADDED in the first case.
     */
    private String getBasicTechnicalIndicators() {
        StringBuilder streamURL = new StringBuilder();
        String params = "";//Default

        if (btiList != null && btiList.size() > 0) {
            if (!PTAG_ADDED) {
                params = "p=";
                PTAG_ADDED = true;

                streamURL.append(params);
            } else {
                streamURL.append(",");
            }

            int n, i;

            n = btiList.size();
            i = 1;

            for (BasicTechnicalIndicators temp : btiList) {
                i++;

                switch (temp) {
                    case BOLLINGER_BAND:
                        params = "b";
                        break;
                    case PARABOLIC_SAR:
                        params = "p";
                        break;
                    case SPLITS:
                        params = "s";
                        break;
                    case VOLUME:
                        params = "v";
                        break;
                    default:
                        break;
                }

                streamURL.append(params);

                if ((n - i) >= 0) {
                    streamURL.append(",");
                }
            }

            params = streamURL.toString();
        }

        return params;
    }

    /**
     * Writes simple averages then exponential ones after a single p= or a leading comma, e.g.
     * FIVE_DAY and TWENTY_DAY with exponential TEN_DAY give p=m5,m20,e10; returns an empty string
     * when both lists are empty.
     */
    private String getMovingAverageIndicatorParams() {
        StringBuilder streamURL;
        boolean appendSeparator = false;

        String params = "";//default

        if ((maiList != null && maiList.size() > 0) || (emaiList != null && emaiList.size() > 0)) {
            streamURL = new StringBuilder();

            if (!PTAG_ADDED) {
                params = "p=";
                PTAG_ADDED = true;

                streamURL.append(params);
            } else {
                streamURL.append(",");
            }

            if (maiList != null && maiList.size() > 0) {
                appendSeparator = true;
                int n, i;
                n = maiList.size();
                i = 1;

                for (MovingAverageIndicator temp : maiList) {
                    i++;

                    switch (temp) {
                        case FIVE_DAY:
                            params = "m5";
                            break;
                        case TEN_DAY:
                            params = "m10";
                            break;
                        case TWENTY_DAY:
                            params = "m20";
                            break;
                        case FIFTY_DAY:
                            params = "m50";
                            break;
                        case HUNDRED_DAY:
                            params = "m100";
                            break;
                        case TWO_HUNDRED_DAY:
                            params = "m200";
                            break;
                        default:
                            break;
                    }

                    streamURL.append(params);

                    if ((n - i) >= 0) {
                        streamURL.append(",");
                    }
                }
            }

            if (emaiList != null && emaiList.size() > 0) {
                // Set only when simple averages were written, since their loop leaves no trailing
                // comma; without it m20 and e10 would run together.
                if (appendSeparator) {
                    streamURL.append(",");
                }

                int n, i;
                n = emaiList.size();
                i = 1;

                for (ExponentialMovingAverageIndicator temp : emaiList) {
                    i++;

                    switch (temp) {
                        case FIVE_DAY:
                            params = "e5";
                            break;
                        case TEN_DAY:
                            params = "e10";
                            break;
                        case TWENTY_DAY:
                            params = "e20";
                            break;
                        case FIFTY_DAY:
                            params = "e50";
                            break;
                        case HUNDRED_DAY:
                            params = "e100";
                            break;
                        case TWO_HUNDRED_DAY:
                            params = "e200";
                            break;
                        default:
                            break;
                    }

                    streamURL.append(params);

                    if ((n - i) >= 0) {
                        streamURL.append(",");
                    }
                }
            }

            params = streamURL.toString();
        }

        return params;
    }

    private String getChartTypeParams() {
        String params = "q=l"; //default

        switch (chartType) {
            case BAR:
                params = "q=b";
                break;
            case CANDLE:
                params = "q=c";
                break;
            default:
                break;
        }

        return params;
    }

    /**
     * Uses comparisons instead of a switch, so a null scaleType reaches the initial l=on.
     */
    private String getScaleTypeParams() {
        String params = "l=on";

        if (scaleType == ScaleType.LOGARITHMIC) {
            params = "l=on";
        } else if (scaleType == ScaleType.ARITHMETIC) {
            params = "l=off";
        }

        return params;
    }

    private String getChartSizeParams() {
        String params = "z=l";

        switch (chartSize) {
            case LARGE:
                params = "z=l";
                break;
            case MEDIUM:
                params = "z=m";
                break;
            case SMALL:
                params = "z=s";
                break;
            default:
                break;
        }

        return params;
    }

    /**
     * Tickers are appended exactly as stored, separated by commas after c=.
     */
    private String getComparingTickers() {
        StringBuilder streamURL = new StringBuilder();
        String params = "'"; //default

        if (comparingTickerList != null && comparingTickerList.size() > 0) {
            params = "c=";

            streamURL.append(params);

            int n, i;

            n = comparingTickerList.size();
            i = 1;

            for (String temp : comparingTickerList) {
                i++;

                params = temp;

                streamURL.append(params);

                if ((n - i) >= 0) {
                    streamURL.append(",");
                }
            }

            params = streamURL.toString();
        }

        return params;
    }

    private String getTickerParams() {
        String params = null;

        // If no ticker is provided then bail with null
        if (ticker != null && !ticker.isEmpty()) {
            params = "s=" + ticker;
        }

        return params;
    }

    private String getTimeSpanParams() {

        // The default covers ONE_YEAR, which has no case of its own.
        String params = "t=1y"; //Default

        switch (timeSpan) {
            case ONE_DAY:
                params = "t=1d";
                break;
            case FIVE_DAYS:
                params = "t=5d";
                break;
            case ONE_MONTH:
                params = "t=1m";
                break;
            case THREE_MONTHS:
                params = "t=3m";
                break;
            case SIX_MONTHS:
                params = "t=6m";
                break;
            case TWO_YEARS:
                params = "t=2y";
                break;
            case FIVE_YEARS:
                params = "t=5y";
                break;
            case MAXIMUM:
                params = "t=my";
                break;
            default:
                break;
        }

        return params;
    }
}
