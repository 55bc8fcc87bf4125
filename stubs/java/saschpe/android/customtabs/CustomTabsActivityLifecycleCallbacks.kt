// Stand-in for saschpe customtabs 3.0.x (saschpe.android.customtabs.CustomTabsActivityLifecycleCallbacks),
// which is not served at a fitting version. The stand-in keeps no Custom Tabs session, so every
// callback does nothing.
package saschpe.android.customtabs

import android.app.Activity
import android.app.Application
import android.os.Bundle

class CustomTabsActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
