package com.gardavik.marketdata.singleton

import android.content.Context

/**
 * Example of a singleton that takes a constructor argument, built on [SingletonHolder].
 */
class SampleSingleton private constructor(context: Context) {
    /**
     * The companion object is the holder, so callers use SampleSingleton.getInstance(context).
     */
    companion object : SingletonHolder<SampleSingleton, Context>(::SampleSingleton)
}
