/*
 * Shows a privacy policy and disclaimer dialog and turns the user's answer into either a stored
 * acceptance or a shutdown of the app. The agree and disagree buttons only set the accepted flag.
 * The dismiss listener then calls processResponse, which acts on the flag: when it is true,
 * acceptance is saved and the receiver is told true; otherwise shutDownApp saves a refusal, tells
 * the receiver false and shuts the app down. A dismissal without pressing agree leaves the flag
 * false and so counts as declining. If the custom view is not a WebView, setupDialog shuts the app
 * down before the dialog is shown.
 */
package com.gardavik.stocktrainer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.interfaces.IPrivacyPolicyAndDisclaimerResultReceiver;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class PrivacyPolicyAndDisclaimer {

    public Activity activity = null;
    /**
     * Starts false, so any path that reaches processResponse without an agree press ends in
     * shutdown.
     */
    public boolean privacyPolicyAndDisclaimerAccepted = false;
    public IPrivacyPolicyAndDisclaimerResultReceiver receiver = null;

    public PrivacyPolicyAndDisclaimer(Activity activity, IPrivacyPolicyAndDisclaimerResultReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    private MaterialDialog createDialog() {
        // In the night theme the buttons use the gain and accent colours instead of the
        // primary-dark pair.
        int positiveBtnColor = R.color.color_primary_dark;
        int negativeBtnColor = R.color.color_primary_dark_old;
        if ( StockTrainerApplication.isNightTheme() ) {
            positiveBtnColor = R.color.rhgain;
            negativeBtnColor = R.color.rhaccent;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.privacy_policy_and_disclaimer_title)
                .customView(R.layout.privacy_policy_and_disclaimer, true)
                .positiveText(R.string.i_agree)
                .negativeText(R.string.i_disagree)
                .positiveColor(activity.getResources().getColor(positiveBtnColor))
                .negativeColor(activity.getResources().getColor(negativeBtnColor))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every dismissal goes through processResponse, which acts on whatever the
                        // button callbacks last set.
                        handleDialogResponse(PrivacyPolicyAndDisclaimer.this);
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        acceptPolicy(PrivacyPolicyAndDisclaimer.this);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        declinePolicy(PrivacyPolicyAndDisclaimer.this);
                    }
                })
                .build();

        return dialog;
    }

    /**
     * The flag setters and processResponse synchronize on this object, so a flag change cannot run
     * at the same time as the check that reads it.
     */
    private synchronized void privacyPolicyAndDisclaimerAccepted() {
        privacyPolicyAndDisclaimerAccepted = true;
    }

    private synchronized void privacyPolicyAndDisclaimerDeclined() {
        privacyPolicyAndDisclaimerAccepted = false;
    }

    /**
     * On acceptance the decision is saved before the receiver is called, so the receiver sees the
     * stored value already set.
     */
    private synchronized void processResponse() {
        if ( !privacyPolicyAndDisclaimerAccepted )
            shutDownApp();
        else {
            PreferenceStore pStore = new PreferenceStore(activity);
            pStore.setPrivacyPolicyAndDisclaimerAccepted(true);
            if ( receiver != null )
                receiver.onPrivacyPolicyAndDisclaimerAccepted(true);
        }

    }

    /**
     * A GDPR value of exactly 1 selects the GDPR asset; any other value loads the standard page.
     */
    private void setupDialog(MaterialDialog dialog) {
        View view = dialog.getCustomView();
        PreferenceStore pStore = new PreferenceStore(activity);

        if ( view instanceof WebView ) {
            WebView wv = (WebView) view;
            if ( pStore.getGDPR() == 1 )
                wv.loadUrl("file:///android_asset/PrivacyPolicyAndDisclaimerGDPR.html");
            else
                wv.loadUrl("file:///android_asset/PrivacyPolicyAndDisclaimer.html");
        }
        else
            shutDownApp();
    }

    /**
     * The refusal is saved and the receiver is told false before ApplicationManager.shutdownApp
     * runs, so the receiver hears the result first.
     */
    private void shutDownApp() {
        PreferenceStore pStore = new PreferenceStore(activity);
        pStore.setPrivacyPolicyAndDisclaimerAccepted(false);
        if ( receiver != null )
            receiver.onPrivacyPolicyAndDisclaimerAccepted(false);
        ApplicationManager.shutdownApp(activity);
    }


    public void showPrivacyPolicyDialog() {
        MaterialDialog policyDialog = createDialog();
        setupDialog(policyDialog);

        // If the dialog cannot be shown, the policy is treated as declined, and that refusal is
        // saved and reported.
        try {
            policyDialog.show();
        } catch ( Exception e ) {
            ALog.w("PrivacyPolicy", "Privacy Dialog crashed - " + e);
            privacyPolicyAndDisclaimerAccepted = false;
            privacyPolicyAndDisclaimerDeclined();
            processResponse();
        }
    }

    /**
     * These static helpers let the anonymous listeners call the private instance methods through
     * the object passed in.
     */
    public static void handleDialogResponse(PrivacyPolicyAndDisclaimer policyAndDisclaimer) {
        policyAndDisclaimer.processResponse();
    }

    public static void acceptPolicy(PrivacyPolicyAndDisclaimer policyAndDisclaimer) {
        policyAndDisclaimer.privacyPolicyAndDisclaimerAccepted();
    }
    public static void declinePolicy(PrivacyPolicyAndDisclaimer policyAndDisclaimer) {
        policyAndDisclaimer.privacyPolicyAndDisclaimerDeclined();
    }

}
