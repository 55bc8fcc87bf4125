// Stand-in for saschpe customtabs 3.0.x (saschpe.android.customtabs.CustomTabsHelper), which is not
// served at a fitting version. Only the members the project calls; the companion has no @JvmStatic,
// so Java calls CustomTabsHelper.Companion.x(..).
package saschpe.android.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsHelper {

    /** Opens a link when no Custom Tabs browser is installed. */
    interface CustomTabFallback {
        fun openUri(context: Context?, uri: Uri?)
    }

    companion object {
        private const val EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE"

        /** Asks the browser to bind [KeepAliveService], so the app is kept alive behind the tab. */
        fun addKeepAliveExtra(context: Context, intent: Intent) {
            val keepAliveIntent = Intent().setClassName(context.packageName, KeepAliveService::class.java.name)
            intent.putExtra(EXTRA_KEEP_ALIVE, keepAliveIntent)
        }

        /**
         * Opens [uri] in a browser that supports Custom Tabs. When there is none, [fallback] opens
         * it instead (nothing opens when the fallback is null).
         */
        fun openCustomTab(
            context: Context,
            customTabsIntent: CustomTabsIntent,
            uri: Uri,
            fallback: CustomTabFallback?
        ) {
            val packageName = getPackageNameToUse(context)
            if (packageName == null) {
                fallback?.openUri(context, uri)
            } else {
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(context, uri)
            }
        }

        /** The first browser handling http links that also offers the Custom Tabs service, or null. */
        private fun getPackageNameToUse(context: Context): String? {
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            val browsers = context.packageManager.queryIntentActivities(viewIntent, 0)
                .map { it.activityInfo.packageName }
            return CustomTabsClient.getPackageName(context, browsers)
        }
    }
}
