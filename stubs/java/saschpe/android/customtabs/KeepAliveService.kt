// Stand-in for saschpe customtabs 3.0.x (saschpe.android.customtabs.KeepAliveService), which is not
// served at a fitting version. The browser binds it (see CustomTabsHelper.addKeepAliveExtra) to keep
// the app's process alive while a tab is in front; it does nothing else.
package saschpe.android.customtabs

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class KeepAliveService : Service() {

    private val binder = Binder()

    override fun onBind(intent: Intent?): IBinder = binder
}
