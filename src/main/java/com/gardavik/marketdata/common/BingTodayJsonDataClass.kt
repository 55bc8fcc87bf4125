/*
 * Declares Gson-mapped data classes for one JSON payload: an outer object holding a "Charts" array
 * and an "Rtd" array, where each Rtd entry carries flat fields plus two nested lists. Each
 * @SerializedName gives the exact, case-sensitive JSON key, so "Sym" in Rtd and "sym" in RelStk
 * are separate keys. Because every constructor parameter has a default, Kotlin emits a no-argument
 * constructor. Gson builds objects through it, so a key absent from the JSON keeps its default (0,
 * "", false or an empty list). JSON keys with no matching property are skipped.
 */
package com.gardavik.marketdata.common

import com.google.gson.annotations.SerializedName

/**
 * Elements of charts are typed Any, so Gson fills them with its generic values (maps, lists,
 * strings, doubles or booleans) rather than a specific class. Callers must cast or inspect each
 * element before use.
 */
data class BingTodayJsonDataClass(
    @SerializedName("Charts")
    val charts: List<Any> = listOf(),
    @SerializedName("Rtd")
    val rtd: List<Rtd> = listOf()
) {
    /**
     * Keys mapped to Long or Int must hold whole numbers in the JSON. A value such as 12.5 for
     * AskSize makes Gson throw JsonSyntaxException and fails the whole parse, while the Double
     * fields accept both 12 and 12.5.
     */
    data class Rtd(
        @SerializedName("Ask")
        val ask: Double = 0.0,
        @SerializedName("AskSize")
        val askSize: Long = 0,
        @SerializedName("Beta")
        val beta: Double = 0.0,
        @SerializedName("Bid")
        val bid: Double = 0.0,
        @SerializedName("BidSize")
        val bidSize: Long = 0,
        @SerializedName("Ch")
        val ch: Double = 0.0,
        @SerializedName("Chp")
        val chp: Double = 0.0,
        @SerializedName("Cmp")
        val cmp: String = "",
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
        @SerializedName("FlIns")
        val flIns: String = "",
        @SerializedName("FpEPS")
        val fpEPS: Double = 0.0,
        @SerializedName("FrNm")
        val frNm: String = "",
        @SerializedName("Ind")
        val ind: String = "",
        @SerializedName("It")
        val it: String = "",
        @SerializedName("Ld")
        val ld: String = "",
        @SerializedName("LoczExName")
        val loczExName: String = "",
        @SerializedName("Lp")
        val lp: Double = 0.0,
        @SerializedName("Lt")
        val lt: String = "",
        @SerializedName("Mc")
        val mc: Double = 0.0,
        @SerializedName("Op")
        val op: Double = 0.0,
        @SerializedName("Opn")
        val opn: Int = 0,
        @SerializedName("Pe")
        val pe: Double = 0.0,
        @SerializedName("Pid")
        val pid: String = "",
        @SerializedName("Pp")
        val pp: Double = 0.0,
        @SerializedName("PrCh1Mo")
        val prCh1Mo: Double = 0.0,
        @SerializedName("PrCh3Mo")
        val prCh3Mo: Double = 0.0,
        @SerializedName("PrCh6Mo")
        val prCh6Mo: Double = 0.0,
        @SerializedName("RelStks")
        val relStks: List<RelStk> = listOf(),
        @SerializedName("ShtName")
        val shtName: String = "",
        @SerializedName("SiMnRt")
        val siMnRt: Double = 0.0,
        @SerializedName("St")
        val st: String = "",
        @SerializedName("Sym")
        val sym: String = "",
        @SerializedName("Typ")
        val typ: String = "",
        @SerializedName("V")
        val v: Long = 0,
        @SerializedName("Vp")
        val vp: Double = 0.0,
        @SerializedName("YTD")
        val yTD: Double = 0.0,
        @SerializedName("Yh")
        val yh: Double = 0.0,
        @SerializedName("Yl")
        val yl: Double = 0.0,
        @SerializedName("avgV")
        val avgV: Double = 0.0,
        @SerializedName("cacheScenario")
        val cacheScenario: Long = 0,
        @SerializedName("cmpLang")
        val cmpLang: List<CmpLang> = listOf(),
        @SerializedName("exCode")
        val exCode: String = "",
        @SerializedName("instrument")
        val instrument: String = "",
        @SerializedName("ltExchId")
        val ltExchId: String = "",
        @SerializedName("market")
        val market: String = "",
        @SerializedName("preIPO")
        val preIPO: Boolean = false,
        @SerializedName("tz")
        val tz: String = "",
        @SerializedName("utcOff")
        val utcOff: String = "",
        @SerializedName("yrr")
        val yrr: Double = 0.0
    ) {
        // One element of the "cmpLang" array. It holds one Boolean and two String keys, each
        // falling back to its default when missing.
        data class CmpLang(
            @SerializedName("d")
            val d: Boolean = false,
            @SerializedName("l")
            val l: String = "",
            @SerializedName("v")
            val v: String = ""
        )

        // One element of the "RelStks" array, holding only strings. Data-class equality compares
        // all five values, so two entries with the same values in the list compare equal.
        data class RelStk(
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
