/*
 * Extracts a server record id from a feedback reply. It reads the "feedback" object and returns
 * its "record" int only when "status" equals "success", ignoring case; otherwise it returns -1.
 */
package com.gardavik.stocktrainer.parser;

import org.json.JSONObject;

public class FeedbackResponseParser {
    public int invokeParser(JSONObject obj) {
        JSONObject feedbackObject = null;

        // Stays -1 for null input, a non-success status, or any exception. A missing "feedback"
        // object makes optString throw into the catch, for example. A success reply without
        // "record" returns 0, because optInt defaults to 0.
        int serverFeedServerId = -1;

        if (obj != null) {
            try {
                feedbackObject = obj.optJSONObject("feedback");

                String responseStatus = feedbackObject.optString("status");
                int responseServerId = feedbackObject.optInt("record");

                if(responseStatus.equalsIgnoreCase("success"))
                {
                    serverFeedServerId = responseServerId;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return serverFeedServerId;

    }
}
