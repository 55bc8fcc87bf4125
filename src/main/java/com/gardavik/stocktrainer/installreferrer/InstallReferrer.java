/*
 * Reads the install referrer once through the Install Referrer client and reports it as an
 * analytics event. recordInstallReferrer returns early if a stored marker preference is non-empty.
 * Otherwise it opens a connection whose listener, on an OK setup result, calls getReferralInfo.
 * That method reads and logs the referrer, sends it to analytics, closes the connection and writes
 * the marker. Any other setup result is only logged and leaves the marker unset, so a later call
 * tries again; a service disconnect bumps a static counter and re-runs recordInstallReferrer while
 * the counter stays below 3.
 */
package com.gardavik.stocktrainer.installreferrer;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.common.base.Strings;


public final class InstallReferrer {

    /**
     * Lazily created shared instance, assigned only inside getInstallReferrer.
     */
    public static InstallReferrer instance;

    /**
     * Built on the application context; connected in recordInstallReferrer and closed in
     * getReferralInfo.
     */
    public InstallReferrerClient referrerClient;

    /**
     * Static, so disconnects are counted across instances for the life of the process; the first
     * and second disconnect leave it at 1 and 2 and retry, while the third makes it 3 and stops
     * retrying.
     */
    public static int retryCount;

    public static final String TAG = "InstallReferrer";

    /**
     * Preference key whose non-empty value means the referrer was already handled; getReferralInfo
     * stores "none" under it.
     */
    public static final String SETTINGS_KEY_REFERRER_CHECKED = "referrer_checked";

    public InstallReferrer(){
        // Requires the application instance to exist before the first getInstallReferrer call.
        referrerClient = InstallReferrerClient.newBuilder(StockTrainerApplication.getApplicationInstance()).build();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Used by the connection listener to run getReferralInfo on the instance that opened the
     * connection.
     */
    public static void triggerReferralInfo(InstallReferrer installReferrer) {
        installReferrer.getReferralInfo();
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the value before the increment; callers read the updated count through
     * getRetryCount.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    /**
     * Synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized InstallReferrer getInstallReferrer() {

        if (instance == null)
            instance = new InstallReferrer();
        return instance;
    }

    /**
     * Only reached from the OK setup branch, so the connection is open when the referrer is read.
     */
    private void getReferralInfo() {

        String referrerValue;
        try {
            ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
            referrerValue = referrerDetails.getInstallReferrer();

            // A null or empty referrer sends no event, but the marker is still written below.
            if(!Strings.isNullOrEmpty(referrerValue)) {
                ALog.i(InstallReferrer.getTag(), "getReferralInfo - referrerValue - " + referrerValue);
                // Sent with a fixed numeric value of 0.
                AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(),
                        "referrer", "referrer_name", referrerValue,
                        Long.valueOf(0L));
            }
        } catch (Exception e) {
            // A failed read is only logged; control still falls through to close the connection
            // and write the marker.
            ALog.e(InstallReferrer.getTag(), "getReferralInfo - Exception - " + e);
        }
        // Runs after both a successful read and a caught exception, so once setup reports OK the
        // check is marked done and later calls do not retry.
        referrerClient.endConnection();
        new PreferenceStore(StockTrainerApplication.getApplicationInstance()).setStringKey(
                SETTINGS_KEY_REFERRER_CHECKED, "none");
    }

    /**
     * Synchronized on the instance, so a retry from the disconnect callback and an outside call do
     * not both start connections at once.
     */
    public synchronized void recordInstallReferrer() {

        String referrerChecked = new PreferenceStore(StockTrainerApplication.getApplicationInstance())
                .getStringKey(SETTINGS_KEY_REFERRER_CHECKED, "");
        // Any stored value counts as already reported, whatever its text.
        if(!Strings.isNullOrEmpty(referrerChecked)) {
            ALog.i(InstallReferrer.getTag(), "recordInstallReferrer - Referrer is already reported "
                    + referrerChecked);
            return;
        }

        try {
            // The listener fires asynchronously after startConnection returns.
            referrerClient.startConnection(new InstallReferrerStateListener() {

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            ALog.i(InstallReferrer.getTag(), "InstallReferrerClient OK");
                            triggerReferralInfo(InstallReferrer.this);
                            break;
                        // Non-OK results only log; because no marker is written, the next
                        // recordInstallReferrer call starts over.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            ALog.e(InstallReferrer.getTag(),
                                    "InstallReferrerClient FEATURE_NOT_SUPPORTED");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            ALog.e(InstallReferrer.getTag(),
                                    "InstallReferrerClient SERVICE_UNAVAILABLE");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            ALog.e(InstallReferrer.getTag(),
                                    "InstallReferrerClient DEVELOPER_ERROR");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            ALog.e(InstallReferrer.getTag(),
                                    "InstallReferrerClient SERVICE_DISCONNECTED");
                            break;
                        default:
                            ALog.e(InstallReferrer.getTag(), "InstallReferrerClient UNKNOWN");
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // The count is raised before the check, so only counts 1 and 2 trigger a
                    // retry.
                    incrementRetryCount();
                    if (getRetryCount() < 3) {
                        ALog.i(InstallReferrer.getTag(), "InstallReferrerClient Retry " +
                                getRetryCount());
                        // Re-entering re-checks the marker and opens a fresh connection on the
                        // same client.
                        recordInstallReferrer();
                    }
                }
            });
        }
        catch(Exception e) {

        }
    }

    /**
     * Refuses to copy the shared instance through clone.
     */
    @Override
    public InstallReferrer clone() throws CloneNotSupportedException{
        throw new CloneNotSupportedException();
    }

}
