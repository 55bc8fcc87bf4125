/*
 * Maps a TopMoversConfig value to a new instance of the matching MoversApi subclass, so callers
 * choose an endpoint by config and then drive it through fetch.
 */
package com.gardavik.marketdata.topmovers

import com.gardavik.marketdata.config.TopMoversConfig
import com.gardavik.marketdata.topmovers.q1v1.Q1V1MoversApi
import com.gardavik.marketdata.topmovers.q2v1.Q2V1MoversApi

/**
 * Return the correct API instance for any given valid [com.gardavik.marketdata.config.TopMoversConfig].
 */
class MoversApiFactory {
    companion object {
        @JvmStatic
        fun getMoversApi(config: TopMoversConfig): MoversApi {
            // Used as an expression, this when must cover every TopMoversConfig value, so a new
            // value needs a branch here. Each call builds a fresh instance.
            return when (config) {
                TopMoversConfig.QUERY1_V1 -> Q1V1MoversApi()
                TopMoversConfig.QUERY2_V1 -> Q2V1MoversApi()
            }
        }
    }
}
