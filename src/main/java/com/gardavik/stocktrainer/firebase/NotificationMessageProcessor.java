package com.gardavik.stocktrainer.firebase;

import android.content.Context;

import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.json.JSONArray;

/**
 * Applies blacklist and whitelist user lists that arrive in push data.
 */
public class NotificationMessageProcessor {
    public static final int BLACKLIST = 0;
    public static final int WHITELIST = 1;

    /**
     * Returns null for null, empty or unparsable input, so callers must check for null.
     */
    public static JSONArray getUserArray(String stringArrayOfUsers) {
        if (stringArrayOfUsers == null || stringArrayOfUsers.isEmpty()) {
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(stringArrayOfUsers);
        } catch (Exception e) {
            //do nothing
        }

        return array;
    }

    /**
     * Only the first matching entry counts, because the loop stops there. A listType other than
     * BLACKLIST or WHITELIST matches but changes nothing.
     */
    public static void processUserList(int listType, Context context, String stringArrayOfUsers) {
        try {
            //get the array of users from the string of array
            JSONArray array = getUserArray(stringArrayOfUsers);

            if (array != null && array.length() > 0) {
                //create an instance of the preference store
                PreferenceStore preferenceStore = new PreferenceStore(context);

                for (int i = 0; i < array.length(); i++) {
                    String user = array.getString(i);
                    String currentUserEmail = preferenceStore.getEmail();

                    // The stored email matches an entry only when it is not empty and equals
                    // the entry, ignoring case.
                    if (currentUserEmail != null && !currentUserEmail.isEmpty()
                            && user.equalsIgnoreCase(currentUserEmail)) {
                        //this user is within the push notification list
                        if (listType == BLACKLIST) {
                            preferenceStore.addToBlockedUsers(true);
                        } else if (listType == WHITELIST) {
                            preferenceStore.addToBlockedUsers(false);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }
}
