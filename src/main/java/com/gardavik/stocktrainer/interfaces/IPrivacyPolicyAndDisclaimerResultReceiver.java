/*
 * Callback that receives whether the privacy policy and disclaimer were accepted.
 */
package com.gardavik.stocktrainer.interfaces;

public interface IPrivacyPolicyAndDisclaimerResultReceiver {
    void onPrivacyPolicyAndDisclaimerAccepted(boolean isAccepted);
}
