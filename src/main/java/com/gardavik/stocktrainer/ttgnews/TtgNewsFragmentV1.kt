/*
 * Shows the cached news list in a view and opens a tapped item's link in a Custom Tab.
 * onCreateView builds the view through TtgNewsViewFactory with the v1 layout, registers this
 * fragment with TtgNewsPresenterProvider and adjusts margins for ads. Each time the fragment
 * becomes visible, it reapplies the ad margin and pushes TtgNewsItemCache's list into the view,
 * falling back to an empty-list state. A tapped item arrives at ttgNewsItemClicked, which opens
 * its link in a tab whose toolbar color comes from the current theme.
 */
package com.gardavik.stocktrainer.ttgnews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.gardavik.stocktrainer.R
import com.gardavik.stocktrainer.StockTrainerApplication
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItemCache

import saschpe.android.customtabs.CustomTabsHelper
import saschpe.android.customtabs.WebViewFallback

class TtgNewsFragmentV1 : BaseHeadlessFragment(), TtgNewsPresenter {
    /**
     * Null until onCreateView runs, and stays null if the factory does not recognise the layout
     * id; every use is null-tolerant, so calls made before the view exists do nothing.
     */
    var ttgNewsView: TtgNewsView? = null

    init {
        fragmentName = "TtgNewsFragment"
    }

    /**
     * Function to update this fragment when its visible.
     */
    private fun fragmentResumed() {
        try {
            fixMarginForAds()
        } catch (ignored: Exception) {
        }
        // Reads TtgNewsItemCache again on every resume, so the list always matches what the cache
        // holds at that moment.
        updateNewsListInView()
    }

    private fun fragmentPaused() {}

    /**
     * Renders a drawable into an ARGB_8888 bitmap at its intrinsic size, because the close button
     * icon must be a Bitmap; returns null when the resource cannot be loaded.
     */
    private fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        var drawable = AppCompatResources.getDrawable(requireContext(), drawableId)
        if (drawable == null) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the drawable is wrapped for compat handling and mutated, so its state
            // is not shared with other drawables from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds equal the canvas, so the drawable fills the whole bitmap; for example, a 24dp
        // icon at density 3 becomes 72x72 pixels.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Function to launch custom tabs to allow user to go to TTG news link, and be able
     * to launch back from it.
     */
    private fun launchTtgNewsWebView(ttgNewsItem: TtgNewsItem) {
        val link = ttgNewsItem.link
        if (link.isNullOrBlank()) return
        // Any exception while building or launching the tab is swallowed, so a failed tap simply
        // leaves the user on the list.
        try {
            // Default to color primary.
            var customTabColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

            // If current theme is known, and not night theme, use theme color of current theme.
            if (StockTrainerApplication.theme != null && !StockTrainerApplication.isNightTheme()) {
                customTabColor =
                    StockTrainerApplication.theme!!.primaryColor
            }

            // If night theme, set ActionBar color same as night theme.
            if (StockTrainerApplication.isNightTheme()) {
                // Because this check runs last, the choice is: night theme gives rhactionbar, a
                // known day theme gives its primaryColor, and anything else gives colorPrimary.
                customTabColor = ContextCompat.getColor(requireContext(), R.color.rhactionbar)
            }

            // If the icon cannot be produced, the return leaves the function and no tab is opened.
            val closeButtonIcon = getBitmapFromVectorDrawable(R.drawable.ic_arrow_back_white_24dp)
                ?: return

            val customTabsIntent = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(customTabColor)
                .setShowTitle(true)
                .setCloseButtonIcon(closeButtonIcon)
                .setStartAnimations(requireContext(), R.anim.slide_in_right_alife, R.anim.slide_out_left_alife)
                .setExitAnimations(requireContext(), R.anim.slide_in_left_alife, R.anim.slide_out_right_alife)
                .build()

            CustomTabsHelper.addKeepAliveExtra(requireContext(), customTabsIntent.intent)
            // The link is handed to a Custom Tabs browser, with WebViewFallback as the handler
            // passed for when none is available.
            CustomTabsHelper.openCustomTab(
                requireContext(),
                customTabsIntent,
                Uri.parse(link),
                WebViewFallback()
            )
        } catch (e: Exception) {
            // Do nothing.
        }
    }

    /**
     * Function to update the news list shown in our News view.
     */
    private fun updateNewsListInView() {
        // Every failure funnels into the single catch that shows the empty state: the cache not
        // marked successful, an empty list, a null list (the !! throws), or a missing view. For
        // example, success true with newsList null ends in an empty view.
        var updateWithEmptyList = false
        try {
            if (!TtgNewsItemCache.success) {
                updateWithEmptyList = true
            } else {
                val ttgNewsItemList = TtgNewsItemCache.newsList
                if (ttgNewsItemList!!.isEmpty()) {
                    updateWithEmptyList = true
                }
            }
            if (updateWithEmptyList || ttgNewsView == null) {
                throw Exception()
            } else {
                ttgNewsView!!.updateViewWithTtgNews(TtgNewsItemCache.newsList!!)
            }
        } catch (e: Exception) {
            // When the view itself is null, nothing is shown at all.
            ttgNewsView?.updateViewWithEmptyNewsList()
        }
    }

    /**
     * Function to update the margins in the TTG news view to fix for ads.
     * Do nothing on exception.
     */
    override fun fixMarginForAds() {
        try {
            // Passes the activity's adHeight to the view; any failure reading it is ignored and
            // the margins stay as they were.
            ttgNewsView?.updateMarginForAds(stmActivity.adHeight)
        } catch (ignored: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The factory returns null for any other layout id; this passes the only id it recognises.
        ttgNewsView = TtgNewsViewFactory.createView(
            requireContext(),
            requireActivity(),
            inflater,
            container,
            R.layout.fragment_ttg_news_list_v1
        )

        // Stores this fragment in the provider's single static slot, replacing any presenter
        // registered earlier.
        TtgNewsPresenterProvider.registerPresenter(this)
        fixMarginForAds()
        return ttgNewsView?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pausing has two entry points: the lifecycle onPause acts only when isCurrentFragment(),
        // and onPauseFragment acts only while isFragmentRunning is set.
        if (isCurrentFragment()) {
            fragmentPaused()
        }
    }

    override fun onPauseFragment() {
        if (isFragmentRunning.get()) {
            fragmentPaused()
        }
    }

    /**
     * Callback to handle refresh button clicked.
     */
    override fun onRefreshClicked() {
        // A refresh only rereads the cache; nothing is fetched here.
        updateNewsListInView()
    }

    override fun onResume() {
        super.onResume()
        // As with pausing, the lifecycle path is gated on isCurrentFragment() and onResumeFragment
        // is gated on isFragmentRunning.
        if (isCurrentFragment()) {
            fragmentResumed()
        }
    }

    override fun onResumeFragment() {
        if (isFragmentRunning.get()) {
            fragmentResumed()
        }
    }

    /**
     * Callback to handle the user clicking on a news item in the recycler view.
     */
    override fun ttgNewsItemClicked(ttgNewsItem: TtgNewsItem) {
        launchTtgNewsWebView(ttgNewsItem)
    }
}
