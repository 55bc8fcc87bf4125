/*
 * Callback reporting whether initializing the user's documents succeeded.
 */
package com.gardavik.stocktrainer.couchdb;

public interface ICouchDBDocumentInitializedReceiver {
    public void onDocumentsInitialized(boolean bSuccess);
}
