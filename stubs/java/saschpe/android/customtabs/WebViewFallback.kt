// Stand-in for saschpe customtabs 3.0.x (saschpe.android.customtabs.WebViewFallback), which is not
// served at a fitting version. Opens the link with a plain ACTION_VIEW intent.
package saschpe.android.customtabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

class WebViewFallback : CustomTabsHelper.CustomTabFallback {

    override fun openUri(context: Context?, uri: Uri?) {
        if (context == null || uri == null) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
