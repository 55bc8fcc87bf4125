/*
 * Converts a ticker written as a symbol plus a dotted exchange suffix into a dotted string of
 * numeric prefix, the fixed segment 1, the symbol and an optional market code. It also converts
 * such a prefix and market code back into a suffixed ticker. The two methods share no state:
 * toMicrosoftSymbol looks the suffix up in a table of prefix and market pairs, and toYahooSymbol
 * runs the reverse table keyed on the prefix, reading the market code only where one prefix serves
 * two markets.
 */
package com.gardavik.marketdata

import java.util.Locale

internal class SymbolConverter {

    @Throws( IllegalArgumentException::class )
    fun toMicrosoftSymbol( yahooSymbol: String ): String? {
        Preconditions.isNullOrBlank( yahooSymbol, "yahooSymbol" )
        // Each branch below assigns these three vals exactly once, so a new suffix case must set
        // both msnCountry and msnMarket or the function will not compile.
        val msnCountry: Int
        val msnMarket: String
        val symbol: String
        if ( yahooSymbol.contains( "." ) ) {
            // For example, "VOD.L" splits into "VOD" and "L". Only the first two parts are read,
            // so "A.B.C" uses "A" with suffix "B".
            val symbolParts = yahooSymbol.split( '.' ).dropLastWhile { it.isEmpty() }.toTypedArray()
            symbol = symbolParts[0]
            val yahooSuffix = symbolParts[1]
            // Suffixes match case-insensitively, so "vod.l" and "VOD.L" both give 151 and "LON".
            // An unmatched suffix gives prefix 0 and no market.
            when {
                yahooSuffix.equals( "F", true )     -> { msnCountry = 200; msnMarket = "FRA" }
                yahooSuffix.equals( "L", true )     -> { msnCountry = 151; msnMarket = "LON" }
                // V and TO share prefix 127 and differ only by market code, which toYahooSymbol
                // checks to restore the right suffix.
                yahooSuffix.equals( "V", true )     -> { msnCountry = 127; msnMarket = "V" }
                yahooSuffix.equals( "TO", true )    -> { msnCountry = 127; msnMarket = "TSE" }
                yahooSuffix.equals( "AS", true )    -> { msnCountry = 202; msnMarket = "ASM" }
                yahooSuffix.equals( "AX", true )    -> { msnCountry = 146; msnMarket = "ASX" }
                yahooSuffix.equals( "BO", true )    -> { msnCountry = 139; msnMarket = "BOM" }
                yahooSuffix.equals( "CO", true )    -> { msnCountry = 172; msnMarket = "CSE" }
                yahooSuffix.equals( "DE", true )    -> { msnCountry = 213; msnMarket = "ETR" }
                yahooSuffix.equals( "HK", true )    -> { msnCountry = 134; msnMarket = "HKG" }
                // IL reuses market "LON" under its own prefix 152, so the prefix alone tells it
                // apart from L.
                yahooSuffix.equals( "IL", true )    -> { msnCountry = 152; msnMarket = "LON" }
                yahooSuffix.equals( "JK", true )    -> { msnCountry = 319; msnMarket = "IDX" }
                yahooSuffix.equals( "KS", true )    -> { msnCountry = 141; msnMarket = "KRX" }
                yahooSuffix.equals( "MC", true )    -> { msnCountry = 199; msnMarket = "MCE" }
                yahooSuffix.equals( "MI", true )    -> { msnCountry = 223; msnMarket = "MIL" }
                yahooSuffix.equals( "MX", true )    -> { msnCountry = 50; msnMarket = "MEX" }
                yahooSuffix.equals( "NS", true )    -> { msnCountry = 138; msnMarket = "NSE" }
                yahooSuffix.equals( "NZ", true )    -> { msnCountry = 147; msnMarket = "NZE" }
                yahooSuffix.equals( "OL", true )    -> { msnCountry = 174; msnMarket = "OSL" }
                yahooSuffix.equals( "PA", true )    -> { msnCountry = 160; msnMarket = "PAR" }
                yahooSuffix.equals( "SI", true )    -> { msnCountry = 143; msnMarket = "SES" }
                yahooSuffix.equals( "SS", true )    -> { msnCountry = 136; msnMarket = "SHG" }
                yahooSuffix.equals( "ST", true )    -> { msnCountry = 170; msnMarket = "STO" }
                yahooSuffix.equals( "SW", true )    -> { msnCountry = 182; msnMarket = "SWX" }
                yahooSuffix.equals( "SZ", true )    -> { msnCountry = 137; msnMarket = "SHE" }
                yahooSuffix.equals( "TA", true )    -> { msnCountry = 292; msnMarket = "TAE" }
                yahooSuffix.equals( "VI", true )    -> { msnCountry = 194; msnMarket = "WBO" }
                else    -> { msnCountry = 0; msnMarket = "" } // unknown
            }
        }
        else {
            // no suffix, so this is likely a US stock symbol.
            symbol = yahooSymbol
            msnCountry = 126
            msnMarket = ""
        }

        // Yahoo uses "-" where MSN uses "/" in some class share symbols, so revert it for symbols without a known
        // market suffix.
        val symToUse = if ( listOf( 0, 126 ).contains( msnCountry ) ) {
            // Only prefixes 0 and 126 get the swap: "BRK-B" becomes "BRK/B", while "ABC-A.L" keeps
            // "ABC-A".
            symbol.replace( "-", "/" )
        } else {
            symbol
        }

        // The second segment is always the literal 1; for example, "VOD.L" yields "151.1.VOD.LON"
        // and "AAPL" yields "126.1.AAPL".
        return buildString {
            append( msnCountry ).append( '.' ).append( 1 ).append( '.' )
            append( symToUse )
            // Prefixes 0 and 126 carry an empty market, so their results have three segments, such
            // as "0.1.ABC" for "ABC.XX".
            if ( msnMarket.isNotBlank() ) {
                append( '.' ).append( msnMarket )
            }
        }
    }

    /**
     * For prefixes 0, 125 and 126 it returns the symbol with "/" turned into "-" and no suffix.
     * For numeric Hong Kong symbols it returns a padded code, for other listed prefixes the
     * converted symbol plus a suffix, and for any other prefix an empty string.
     */
    @Throws( IllegalArgumentException::class )
    fun toYahooSymbol( microsoftSymbol: String?, msnE1: Int, msnE2: String ): String? {
        Preconditions.isNullOrBlank( microsoftSymbol, "microsoftSymbol" )
        val yahooSuffix: String

        if ( listOf( 0, 125, 126 ).contains( msnE1 ) ) {
            // No suffix is added for these prefixes
            return microsoftSymbol?.replace( "/", "-" )
        }
        else {
            when( msnE1 ) {
                50  -> yahooSuffix = "MX"
                // This prefix is shared by TSE and the venture exchange
                127 -> yahooSuffix = if ( msnE2.equals( "TSE", true ) ) "TO" else "V"
                134 -> try {
                    // Numeric Hong Kong symbols are zero-padded to four digits, so "5" becomes
                    // "0005.HK", while "12345" stays as it is; Locale.US keeps the digits ASCII.
                    val ch = "%04d.HK".format( Locale.US, microsoftSymbol.orEmpty().toInt() )
                    return ch // For Hong Kong, the pad is meaningful.
                }
                catch( e: NumberFormatException ) {
                    // A non-numeric symbol fails toInt and falls back to the plain "HK" suffix
                    // without padding.
                    yahooSuffix = "HK"
                } // Hong Kong
                136 -> yahooSuffix = "SS" // China-SH-Shanghai
                137 -> yahooSuffix = "SZ" // China-SZ-Shenzen
                138 -> yahooSuffix = "NS" // India-NS
                139 -> yahooSuffix = "BO" // India-BO
                141 -> yahooSuffix = "KS" // South Korea
                143 -> yahooSuffix = "SI" // Singapore SES
                146 -> yahooSuffix = "AX" // Australia - ASX
                147 -> yahooSuffix = "NZ" // New Zealand - NZE
                151 -> yahooSuffix = "L" // London
                152 -> yahooSuffix = "IL" // London, Islands
                160 -> yahooSuffix = "PA" // Paris
                170 -> yahooSuffix = "ST" // Sweden - STO
                172 -> yahooSuffix = "CO" // Denmark - CSE copenhagen
                174 -> yahooSuffix = "OL" // Norway - OSL
                182 -> yahooSuffix = "SW" // Switzerland - SWX
                194 -> yahooSuffix = "VI" // Austria - WBO
                199 -> yahooSuffix = "MC" // Spain - MCE Madrid
                200 -> yahooSuffix = "F" // Germany - FRA Frankfurt
                202 -> yahooSuffix = "AS" // Netherlands - ASM Amsterdam
                213 -> yahooSuffix = "DE" // Germany - ETR Electronic trading
                223 -> yahooSuffix = "MI" // Italy - MIL
                292 -> yahooSuffix = "TA" // Israel - TAE Tel aviv stock exchange
                319 -> yahooSuffix = "JK" // Indonesia - IDX jakarta stock exchange
                else -> {
                    // An unknown prefix yields an empty string rather than an exception, so a
                    // blank result marks an unsupported prefix.
                    return ""
                } // Unhandled
            }
        }

        if ( yahooSuffix.isNotBlank() ) {
            // For example, ("BRK/B", 151, "LON") gives "BRK-B.L".
            return StringBuilder().append( microsoftSymbol?.replace( "/", "-" ) ).append( '.' ).append( yahooSuffix ).toString()
        }

        throw IllegalArgumentException( "An error occurred converting the symbol" )
    }
}
