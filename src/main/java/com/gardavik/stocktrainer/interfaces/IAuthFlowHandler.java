/*
 * Callbacks for authentication stages: start, completion with success flag, finish, blacklist
 * result.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IAuthFlowHandler {
    public void onStartAuthentication();

    public void onAuthenticationCompleted(boolean completedSuccessfully);

    public void onAuthFlowFinished();

    public void onBlacklistCheckCompleted(boolean isBlacklisted);
}
