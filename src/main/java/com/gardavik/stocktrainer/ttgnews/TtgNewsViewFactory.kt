/*
 * Maps a fragment layout id to a ready TtgNewsView. Only fragment_ttg_news_list_v1 is recognised:
 * it is inflated without attaching, wrapped in TtgNewsViewV1, and set up before being returned.
 * Any other id yields null.
 */
package com.gardavik.stocktrainer.ttgnews

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.gardavik.stocktrainer.R

class TtgNewsViewFactory {
    companion object {

        /**
         * Function to get a specific TTG news view, specified by the id of the TTG news fragment
         * itself.
         */
        fun createView(
            context: Context,
            activity: Activity,
            inflater: LayoutInflater,
            container: ViewGroup?,
            ttgNewsFragmentId: Int
        ): TtgNewsView? {
            return when (ttgNewsFragmentId) {
                R.layout.fragment_ttg_news_list_v1 -> {
                    // attachToRoot is false because the fragment returns this root itself from
                    // onCreateView.
                    val view = inflater.inflate(
                        ttgNewsFragmentId,
                        container,
                        false
                    )
                    val v = TtgNewsViewV1(context, activity, view)
                    // setupView runs here, so callers always receive a view that is already set
                    // up.
                    v.setupView()
                    v
                }
                else -> null
            }
        }
    }
}
