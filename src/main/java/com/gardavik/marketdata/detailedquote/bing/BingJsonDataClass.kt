/*
 * Holds one JSON quote object after Gson parses it, with each property bound to its JSON key
 * through @SerializedName. The two nested classes describe the objects inside the relStks and
 * cmpLang arrays, and Gson fills them the same way. All constructor parameters have defaults, so
 * Kotlin generates a no-argument constructor, which Gson uses. As a result, keys missing from the
 * JSON keep the defaults shown here.
 */
package com.gardavik.marketdata.detailedquote.bing

import com.google.gson.annotations.SerializedName

/**
 * The defaults are 0 for numbers, an empty string for text, false for booleans and empty lists for
 * arrays. Key matching is case-sensitive, so "V" here and "v" in CmpLang are separate keys.
 * AskSize, BidSize, Opn, V and cacheScenario are typed Long, so a fractional JSON value for any of
 * them makes Gson fail the parse. An explicit JSON null can still be written into a String or List
 * property.
 */
data class BingJsonDataClass(
    @SerializedName("Ask")
    var ask: Double = 0.0,
    @SerializedName("AskSize")
    var askSize: Long = 0,
    @SerializedName("Beta")
    var beta: Double = 0.0,
    @SerializedName("Bid")
    var bid: Double = 0.0,
    @SerializedName("BidSize")
    var bidSize: Long = 0,
    @SerializedName("Ch")
    var ch: Double = 0.0,
    @SerializedName("Chp")
    var chp: Double = 0.0,
    @SerializedName("Cmp")
    var cmp: String = "",
    @SerializedName("Cur")
    var cur: String = "",
    @SerializedName("Dh")
    var dh: Double = 0.0,
    @SerializedName("Dl")
    var dl: Double = 0.0,
    @SerializedName("DvRt")
    var dvRt: Double = 0.0,
    @SerializedName("Dy")
    var dy: Double = 0.0,
    @SerializedName("E1")
    var e1: String = "",
    @SerializedName("E2")
    var e2: String = "",
    @SerializedName("EExNm")
    var eExNm: String = "",
    @SerializedName("Eps")
    var eps: Double = 0.0,
    @SerializedName("Eqsm")
    var eqsm: String = "",
    @SerializedName("Ex")
    var ex: String = "",
    @SerializedName("FlIns")
    var flIns: String = "",
    @SerializedName("FpEPS")
    var fpEPS: Double = 0.0,
    @SerializedName("FrNm")
    var frNm: String = "",
    @SerializedName("Ind")
    var ind: String = "",
    @SerializedName("It")
    var it: String = "",
    @SerializedName("Ld")
    var ld: String = "",
    @SerializedName("LoczExName")
    var loczExName: String = "",
    @SerializedName("Lp")
    var lp: Double = 0.0,
    @SerializedName("Lt")
    var lt: String = "",
    @SerializedName("Mc")
    var mc: Double = 0.0,
    @SerializedName("Op")
    var op: Double = 0.0,
    @SerializedName("Opn")
    var opn: Long = 0,
    @SerializedName("Pe")
    var pe: Double = 0.0,
    @SerializedName("Pid")
    var pid: String = "",
    @SerializedName("Pp")
    var pp: Double = 0.0,
    @SerializedName("PrCh1Mo")
    var prCh1Mo: Double = 0.0,
    @SerializedName("PrCh3Mo")
    var prCh3Mo: Double = 0.0,
    @SerializedName("PrCh6Mo")
    var prCh6Mo: Double = 0.0,
    @SerializedName("RelStks")
    var relStks: List<RelStk> = listOf(),
    @SerializedName("ShtName")
    var shtName: String = "",
    @SerializedName("SiMnRt")
    var siMnRt: Double = 0.0,
    @SerializedName("St")
    var st: String = "",
    @SerializedName("Sym")
    var sym: String = "",
    @SerializedName("Typ")
    var typ: String = "",
    @SerializedName("V")
    var v: Long = 0,
    @SerializedName("Vp")
    var vp: Double = 0.0,
    @SerializedName("YTD")
    var yTD: Double = 0.0,
    @SerializedName("Yh")
    var yh: Double = 0.0,
    @SerializedName("Yl")
    var yl: Double = 0.0,
    @SerializedName("avgV")
    var avgV: Double = 0.0,
    @SerializedName("cacheScenario")
    var cacheScenario: Long = 0,
    @SerializedName("cmpLang")
    var cmpLang: List<CmpLang> = listOf(),
    @SerializedName("exCode")
    var exCode: String = "",
    @SerializedName("instrument")
    var instrument: String = "",
    @SerializedName("ltExchId")
    var ltExchId: String = "",
    @SerializedName("market")
    var market: String = "",
    @SerializedName("pre")
    var pre: Double = 0.0,
    @SerializedName("preCh")
    var preCh: Double = 0.0,
    @SerializedName("preChp")
    var preChp: Double = 0.0,
    @SerializedName("post")
    var post: Double = 0.0,
    @SerializedName("postCh")
    var postCh: Double = 0.0,
    @SerializedName("postChp")
    var postChp: Double = 0.0,
    @SerializedName("preIPO")
    var preIPO: Boolean = false,
    @SerializedName("trSts")
    var trSts: Double = 0.0,
    @SerializedName("tz")
    var tz: String = "",
    @SerializedName("utcOff")
    var utcOff: String = "",
    @SerializedName("yrr")
    var yrr: Double = 0.0
) {
    // Element type of relStks. Gson builds one instance per object in that array, and any key an
    // object lacks stays an empty string.
    data class RelStk(
        @SerializedName("exchg")
        var exchg: String = "",
        @SerializedName("exchgId")
        var exchgId: String = "",
        @SerializedName("id")
        var id: String = "",
        @SerializedName("secTyp")
        var secTyp: String = "",
        @SerializedName("sym")
        var sym: String = ""
    )

    // Element type of cmpLang. Gson builds one instance per array object, and keys it lacks keep
    // these defaults.
    data class CmpLang(
        @SerializedName("d")
        var d: Boolean = false,
        @SerializedName("l")
        var l: String = "",
        @SerializedName("v")
        var v: String = ""
    )
}
