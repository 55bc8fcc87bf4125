/*
 * Gson binding model for a JSON quote payload whose root holds an "ajs" array; each array element
 * becomes an Ajs record of scalar fields plus two nested lists, CmpLang and RelStk. Each property
 * carries a @SerializedName with the exact JSON key, so the Kotlin names can differ from the wire
 * names. Every constructor parameter has a default, which makes Kotlin emit a no-argument
 * constructor. Gson uses that constructor, so any key missing from the JSON keeps its default: an
 * empty string, zero, false or an empty list. Parsing is a single fromJson call into the root
 * type.
 */
package com.gardavik.marketdata.common

import com.google.gson.annotations.SerializedName

/**
 * Root type to pass to Gson.fromJson. If the JSON has no "ajs" key, ajs stays an empty list, so
 * callers can iterate it without a presence check, and array order is kept in the list. An
 * explicit "ajs": null is still written as null by Gson's reflection, because Gson does not
 * enforce Kotlin nullability.
 */
data class BingRealtimeJsonDataClass(
    @SerializedName("ajs")
    val ajs: List<Ajs> = emptyList()
) {
    /**
     * One element of the ajs array. Key matching is case-sensitive: "Ask" fills ask, but a key
     * spelled "ask" would be ignored and ask would stay 0.0. The integral fields are askSize,
     * bidSize and avgV as Long, and cacheScenario and opn as Int. They reject a fractional value
     * such as 12.5 with a JsonSyntaxException, while the Double fields accept both 12 and 12.5. A
     * zero can therefore mean either a reported zero or an absent key.
     */
    data class Ajs(
        @SerializedName("It")
        val it: String = "",
        @SerializedName("Ask")
        val ask: Double = 0.0,
        @SerializedName("AskSize")
        val askSize: Long = 0L,
        @SerializedName("avgV")
        val avgV: Long = 0L,
        @SerializedName("Beta")
        val beta: Double = 0.0,
        @SerializedName("Bid")
        val bid: Double = 0.0,
        @SerializedName("BidSize")
        val bidSize: Long = 0L,
        @SerializedName("cacheScenario")
        val cacheScenario: Int = 0,
        @SerializedName("Ch")
        val ch: Double = 0.0,
        @SerializedName("Chp")
        val chp: Double = 0.0,
        @SerializedName("Cmp")
        val cmp: String = "",
        @SerializedName("cmpLang")
        val cmpLang: List<CmpLang> = emptyList(),
        @SerializedName("cntry")
        val cntry: String = "",
        @SerializedName("Cur")
        val cur: String = "",
        @SerializedName("Dh")
        val dh: Double = 0.0,
        @SerializedName("Dl")
        val dl: Double = 0.0,
        @SerializedName("DvRt")
        val dvRt: Double = 0.0,
        @SerializedName("Dy")
        val dy: Double = 0.0,
        @SerializedName("E1")
        val e1: String = "",
        @SerializedName("E2")
        val e2: String = "",
        @SerializedName("EExNm")
        val eExNm: String = "",
        @SerializedName("Eps")
        val eps: Double = 0.0,
        @SerializedName("Eqsm")
        val eqsm: String = "",
        @SerializedName("Ex")
        val ex: String = "",
        @SerializedName("exCode")
        val exCode: String = "",
        @SerializedName("FlIns")
        val flIns: String = "",
        @SerializedName("FpEPS")
        val fpEPS: Double = 0.0,
        @SerializedName("FrNm")
        val frNm: String = "",
        @SerializedName("Ind")
        val ind: String = "",
        @SerializedName("instrument")
        val instrument: String = "",
        @SerializedName("Ld")
        val ld: String = "",
        @SerializedName("LocShtName")
        val locShtName: String = "",
        @SerializedName("LoczExName")
        val loczExName: String = "",
        @SerializedName("Lp")
        val lp: Double = 0.0,
        @SerializedName("Lt")
        val lt: String = "",
        @SerializedName("ltExchId")
        val ltExchId: String = "",
        @SerializedName("ltExchName")
        val ltExchName: String = "",
        @SerializedName("market")
        val market: String = "",
        @SerializedName("Mc")
        val mc: Double = 0.0,
        @SerializedName("Op")
        val op: Double = 0.0,
        @SerializedName("Opn")
        val opn: Int = 0,
        @SerializedName("Pe")
        val pe: Double = 0.0,
        @SerializedName("post")
        val post: Double = 0.0,
        @SerializedName("postCh")
        val postCh: Double = 0.0,
        @SerializedName("postChp")
        val postChp: Double = 0.0,
        @SerializedName("Pp")
        val pp: Double = 0.0,
        @SerializedName("PrCh1Mo")
        val prCh1Mo: Double = 0.0,
        @SerializedName("PrCh3Mo")
        val prCh3Mo: Double = 0.0,
        @SerializedName("PrCh6Mo")
        val prCh6Mo: Double = 0.0,
        @SerializedName("preIPO")
        val preIPO: Boolean = false,
        @SerializedName("PtB")
        val ptB: Double = 0.0,
        @SerializedName("RelStks")
        val relStks: List<RelStk> = emptyList(),
        @SerializedName("Rm")
        val rm: Double = 0.0,
        @SerializedName("Ry")
        val ry: Double = 0.0,
        @SerializedName("Sec")
        val sec: String = "",
        @SerializedName("ShtName")
        val shtName: String = "",
        @SerializedName("SiMnRt")
        val siMnRt: Double = 0.0,
        @SerializedName("St")
        val st: String = "",
        @SerializedName("Sym")
        val sym: String = "",
        @SerializedName("trSts")
        val trSts: Double = 0.0,
        @SerializedName("Typ")
        val typ: String = "",
        @SerializedName("tz")
        val tz: String = "",
        @SerializedName("utcOff")
        val utcOff: String = "",
        @SerializedName("V")
        val v: Double = 0.0,
        @SerializedName("Vp")
        val vp: Double = 0.0,
        @SerializedName("YTD")
        val yTD: Double = 0.0,
        @SerializedName("Yh")
        val yh: Double = 0.0,
        @SerializedName("Yl")
        val yl: Double = 0.0,
        @SerializedName("yrr")
        val yrr: Double = 0.0
    ) {
        // Element of cmpLang, read from the keys "d", "l" and "v". Absent keys default to false
        // and empty strings, and an empty JSON array yields an empty list.
        data class CmpLang(
            @SerializedName("d")
            val d: Boolean = false,
            @SerializedName("l")
            val l: String = "",
            @SerializedName("v")
            val v: String = ""
        )

        // Element of relStks. Every property is a String, so Gson reads a numeric JSON value such
        // as 123 as the string "123" instead of failing.
        data class RelStk(
            @SerializedName("eqSym")
            val eqSym: String = "",
            @SerializedName("exchg")
            val exchg: String = "",
            @SerializedName("exchgId")
            val exchgId: String = "",
            @SerializedName("id")
            val id: String = "",
            @SerializedName("secTyp")
            val secTyp: String = "",
            @SerializedName("sym")
            val sym: String = ""
        )
    }
}
