/*
 * Describes the shape of a watchlist JSON payload so Gson can fill it by reflection. The top-level
 * object holds an untyped MFs value and a Stks array, and each array element becomes a Stk that
 * nests one FinHi object and a list of CmpLang entries. Each @SerializedName ties a property to
 * its exact, case-sensitive JSON key, so a property can be renamed freely but changing the
 * annotation string breaks the mapping. Every constructor parameter has a default, so Kotlin emits
 * a no-argument constructor, and keys absent from the payload keep those defaults.
 */
package com.gardavik.marketdata.common

import com.google.gson.annotations.SerializedName

/**
 * mFs is typed Any? so whatever JSON sits under MFs is kept in Gson's generic form rather than a
 * fixed class; its default is a bare Any instance, not null.
 */
data class BingWatchlistJsonDataClass(
    @SerializedName("MFs")
    val mFs: Any? = Any(),
    @SerializedName("Stks")
    val stks: List<Stk> = listOf()
) {
    /**
     * One element of the Stks array; most figures are Double, Opn and V are read as Long, and text
     * fields default to empty strings.
     */
    data class Stk(
        @SerializedName("Beta")
        val beta: Double = 0.0,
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
        @SerializedName("Eps") // note difference between this and FpEPS below
        val eps: Double = 0.0,
        @SerializedName("Eqsm")
        val eqsm: String = "",
        @SerializedName("FinHi")
        val finHi: FinHi = FinHi(),
        @SerializedName("FlIns")
        val flIns: String = "",
        @SerializedName("FpEPS")
        val fpEPS: Double = 0.0,
        @SerializedName("Ind")
        val ind: String = "",
        @SerializedName("LoczExName")
        val loczExName: String = "",
        @SerializedName("Lp")
        val lp: Double = 0.0,
        @SerializedName("Mc")
        val mc: Double = 0.0,
        @SerializedName("Opn")
        val opn: Long = 0,
        @SerializedName("Pe")
        val pe: Double = 0.0,
        @SerializedName("PtB")
        val ptB: Double = 0.0,
        @SerializedName("Rm")
        val rm: Double = 0.0,
        @SerializedName("Ry")
        val ry: Double = 0.0,
        @SerializedName("Sec")
        val sec: String = "",
        @SerializedName("ShtName")
        val shtName: String = "",
        @SerializedName("St")
        val st: String = "",
        @SerializedName("Sym")
        val sym: String = "",
        @SerializedName("Typ")
        val typ: String = "",
        @SerializedName("V")
        val v: Long = 0,
        @SerializedName("Yh")
        val yh: Double = 0.0,
        @SerializedName("Yl")
        val yl: Double = 0.0,
        @SerializedName("avgV")
        val avgV: Double = 0.0,
        @SerializedName("cmpLang")
        val cmpLang: List<CmpLang> = listOf(),
        @SerializedName("preIPO")
        val preIPO: Boolean = false
    ) {
        // Filled from the FinHi key of each Stk, falling back to an all-default instance when that
        // key is missing; the In key maps to inX because in is a reserved Kotlin keyword.
        data class FinHi(
            @SerializedName("Bvps")
            val bvps: Double = 0.0,
            @SerializedName("DvRt")
            val dvRt: Double = 0.0,
            @SerializedName("DvYl")
            val dvYl: Double = 0.0,
            @SerializedName("Eps")
            val eps: Double = 0.0,
            @SerializedName("In")
            val inX: Long = 0,
            @SerializedName("Ins")
            val ins: String = "",
            @SerializedName("NtPrMr")
            val ntPrMr: Double = 0.0,
            @SerializedName("PoRo")
            val poRo: Double = 0.0,
            @SerializedName("RetAsst")
            val retAsst: Double = 0.0,
            @SerializedName("RevGr5Yr")
            val revGr5Yr: Double = 0.0,
            @SerializedName("RtEq")
            val rtEq: Double = 0.0,
            @SerializedName("Rv")
            val rv: Long = 0,
            @SerializedName("RvSh")
            val rvSh: Double = 0.0
        )

        // Element type of the cmpLang list, keyed by the single lowercase letters d, l and v.
        data class CmpLang(
            @SerializedName("d")
            val d: Boolean = false,
            @SerializedName("l")
            val l: String = "",
            @SerializedName("v")
            val v: String = ""
        )
    }
}
