/*
 * Converts ticker symbols between two formats. One uses a dotted exchange suffix, such as "ABC.L".
 * The other is a dot-separated string made of a numeric exchange ID, a fixed "1", the base symbol
 * and an optional destination code, such as "151.1.ABC.LON". Both directions keep one hand-written
 * suffix-to-ID table, and dashes and slashes are swapped for symbols that have no suffix. The
 * reverse direction takes the ID and destination code as separate arguments, and uses the code to
 * separate the two suffixes that share ID 127.
 */
package com.gardavik.stocktrainer.utils;

import java.util.Locale;

/**
 * This class contains methods related to symbol generation, conversion and retrieval of exchange info ("LSE" and such)
 *
 */

public class SymbolUtils {

    /**
     * Generate MS symbol for a specified Yahoo symbol
     *
     * @param ticker source Yahoo symbol
     * @return MS symbol
     */
    public static String generateMicrosoftSymbolFromYahooSymbol(String ticker){
        // Null or empty input returns null, so callers that build URLs from the result must pass a
        // non-empty ticker.
        if (null == ticker || ticker.isEmpty()){
            return null;
        }

        String msSymbol = ticker;
        // Always the second component of the generated symbol.
        final int exIdYFinance = 1;
        int exId = 0;
        // Stays empty for unknown suffixes and unsuffixed tickers, in which case no fourth
        // component is appended.
        String forceExDest = ""; //SPECIFIC "FROM" EXCHANGES THAT NEED SUCH CHANGES

        if(ticker.contains(".")){
            // Only the first two dot-separated pieces are used, so "A.B.C" is handled as base "A"
            // with suffix "B".
            String[] tickerExSplit = msSymbol.split("\\.");
            msSymbol = tickerExSplit[0];
            String exNameYf = tickerExSplit[1];

            // Suffixes are matched case-insensitively; an unlisted suffix leaves exId at 0 and
            // forceExDest empty, giving for example "0.1.ABC" for "ABC.XX".
            if(exNameYf.equalsIgnoreCase("F")){
                exId = 200; forceExDest = "FRA";
            }
            else if(exNameYf.equalsIgnoreCase("L")){
                exId = 151; forceExDest = "LON";
            }
            else if(exNameYf.equalsIgnoreCase("V")){
                // "V" and "TO" share ID 127 and differ only in the destination code, which the
                // reverse method reads to tell them apart.
                exId = 127; forceExDest = "V";
            }
            else if(exNameYf.equalsIgnoreCase("TO")){
                exId = 127; forceExDest = "TSE";
            }
            else if(exNameYf.equalsIgnoreCase("AS")){
                exId = 202; forceExDest = "ASM";
            }
            else if(exNameYf.equalsIgnoreCase("AX")){
                exId = 146; forceExDest = "ASX";
            }
            else if(exNameYf.equalsIgnoreCase("BO")){
                exId = 139; forceExDest = "BOM";
            }
            else if(exNameYf.equalsIgnoreCase("CO")){
                exId = 172; forceExDest = "CSE";
            }
            else if(exNameYf.equalsIgnoreCase("DE")){
                exId = 213; forceExDest = "ETR";
            }
            else if(exNameYf.equalsIgnoreCase("HK")){
                exId = 134; forceExDest = "HKG";
            }
            else if(exNameYf.equalsIgnoreCase("IL")){
                // Shares the "LON" destination with "L" but has its own ID, so the reverse method
                // tells them apart by ID.
                exId = 152; forceExDest = "LON";
            }
            else if(exNameYf.equalsIgnoreCase("JK")){
                exId = 319; forceExDest = "IDX";
            }
            else if(exNameYf.equalsIgnoreCase("KS")){
                // The reverse mapping returns "KS" for 141 and uses 199 for "MC".
                exId = 141; forceExDest = "KRX";
            }
            else if(exNameYf.equalsIgnoreCase("MC")){
                exId = 199; forceExDest = "MCE";
            }
            else if(exNameYf.equalsIgnoreCase("MI")){
                exId = 223; forceExDest = "MIL";
            }
            else if(exNameYf.equalsIgnoreCase("MX")){
                exId = 50; forceExDest = "MEX";
            }
            else if(exNameYf.equalsIgnoreCase("NS")){
                exId = 138; forceExDest = "NSE";
            }
            else if(exNameYf.equalsIgnoreCase("NZ")){
                exId = 147; forceExDest = "NZE";
            }
            else if(exNameYf.equalsIgnoreCase("OL")){
                exId = 174; forceExDest = "OSL";
            }
            else if(exNameYf.equalsIgnoreCase("PA")){
                exId = 160; forceExDest = "PAR";
            }
            else if(exNameYf.equalsIgnoreCase("SI")){
                exId = 143; forceExDest = "SES";
            }
            else if(exNameYf.equalsIgnoreCase("SS")){
                exId = 136; forceExDest = "SHG";
            }
            else if(exNameYf.equalsIgnoreCase("ST")){
                exId = 170; forceExDest = "STO";
            }
            else if(exNameYf.equalsIgnoreCase("SW")){
                exId = 182; forceExDest = "SWX";
            }
            else if(exNameYf.equalsIgnoreCase("SZ")){
                exId = 137; forceExDest = "SHE";
            }
            else if(exNameYf.equalsIgnoreCase("TA")){
                exId = 292; forceExDest = "TAE";
            }
            else if(exNameYf.equalsIgnoreCase("VI")){
                exId = 194; forceExDest = "WBO";
            }
        }
        else {
            // A ticker with no dot takes ID 126 and no destination code.
            exId = 126;   // No exchange suffix
        }

        // Only unsuffixed and unknown-suffix symbols get dashes turned into slashes: "BRK-B"
        // becomes "126.1.BRK/B", while "ABC-D.L" keeps its dash as "151.1.ABC-D.LON".
        if(exId == 0 || exId == 126){
            msSymbol = msSymbol.replace("-", "/");
        }

        StringBuilder symBuilder = new StringBuilder();

        // Assembled as exId, "1", symbol and then optional destination; for example "ABC.TO"
        // becomes "127.1.ABC.TSE".
        symBuilder.append(exId).append(".");
        symBuilder.append(exIdYFinance).append(".");
        symBuilder.append(msSymbol);

        if(!forceExDest.isEmpty()){
            symBuilder.append(".").append(forceExDest);
        }

        return symBuilder.toString();
    }

    /**
     * Generate Yahoo symbol from a MS symbol
     *
     * @param symbol source MS symbol
     * @param exchangeId exchange ID
     * @param forceExDest exchange abbreviation
     * @return Yahoo symbol
     */
    public static String generateYahooSymbolFromMicrosoftSymbol(String symbol, int exchangeId, String forceExDest){
        // Null or empty input returns null, while an unknown exchange ID returns an empty string,
        // so callers must check for both.
        if (null == symbol || symbol.isEmpty()){
            return null;
        }

        // Default
        String exName = "";

        // These exchange ids take no exchange suffix
        if (exchangeId == 0 || exchangeId == 126 || exchangeId == 125){
            // IDs 0, 126 and 125 produce an unsuffixed symbol, with slashes turned back into
            // dashes: "BRK/B" gives "BRK-B".
            return symbol.replace("/", "-");
        }
        
        switch (exchangeId) {
            case 200:
                exName = "F";
                break;
            case 151:
                exName = "L";
                break;
            case 127:
                // forceExDest must not be null for ID 127; "TSE" in any case gives "TO", and any
                // other value, including empty, gives "V".
                if (!forceExDest.equalsIgnoreCase("TSE")) {
                    exName = "V";
                } else {
                    exName = "TO";
                }
                break;
            case 202:
                exName = "AS";
                break;
            case 146:
                exName = "AX";
                break;
            case 139:
                exName = "BO";
                break;
            case 172:
                exName = "CO";
                break;
            case 213:
                exName = "DE";
                break;
            case 134:

                // Yahoo uses 4-digit prefix (padded if necessary)

                try {
                    // Numeric symbols are zero-padded to at least four digits: "5" gives
                    // "0005.HK", and "12345" stays "12345.HK" because %04d only sets a minimum
                    // width.
                    int value = Integer.parseInt(symbol);
                    return String.format(Locale.US, "%04d.HK", value);
                }
                catch (NumberFormatException e){
                    // If the value is not a number, just append the ".HK" suffix and use it
                    symbol = symbol.replace('/', '-');
                    // A non-numeric symbol keeps its text with slashes turned into dashes: "AB/C"
                    // gives "AB-C.HK".
                    return symbol + ".HK";
                }

            case 152:
                exName = "IL";
                break;
            case 319:
                exName = "JK";
                break;
            case 141:
                exName = "KS";
                break;
            case 199:
                exName = "MC";
                break;
            case 223:
                exName = "MI";
                break;
            case 50:
                exName = "MX";
                break;
            case 138:
                exName = "NS";
                break;
            case 147:
                exName = "NZ";
                break;
            case 174:
                exName = "OL";
                break;
            case 160:
                exName = "PA";
                break;
            case 143:
                exName = "SI";
                break;
            case 136:
                exName = "SS";
                break;
            case 170:
                exName = "ST";
                break;
            case 182:
                exName = "SW";
                break;
            case 137:
                exName = "SZ";
                break;
            case 292:
                exName = "TA";
                break;
            case 194:
                exName = "VI";
                break;
        }

        // Reached with an empty exName only for IDs missing from the switch.
        if (!exName.isEmpty()){
            symbol = symbol.replace("/", "-"); // Replace a forward slash with a dash if found
            return symbol + "." + exName;
        }

        // An empty string, not null, signals an unknown exchange ID, for example 999.
        return "";
    }
}
