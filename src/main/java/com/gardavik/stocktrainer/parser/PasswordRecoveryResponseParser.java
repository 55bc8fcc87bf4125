/*
 * Builds a PasswordRecoveryDataModel from the "passwordresponse" object and fills absent fields
 * with the fallbacks given below. It returns null for null input or a missing object.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;

import org.json.JSONObject;

public class PasswordRecoveryResponseParser {

    public PasswordRecoveryDataModel parse(JSONObject obj) {
        PasswordRecoveryDataModel model = null;
        JSONObject passwordrecoveryObject = null;

        if (obj != null) {
            try {
                passwordrecoveryObject = obj.optJSONObject("passwordresponse");

                if (passwordrecoveryObject != null) {
                    model = new PasswordRecoveryDataModel();

                    model.setStatus(passwordrecoveryObject.optString("status", "fail"));
                    model.setMessage(passwordrecoveryObject.optString("message", "Unknown Erro"));
                    model.setEmail(passwordrecoveryObject.optString("email", ""));
                    // "type" is read as a string and then parsed, so a non-numeric value throws
                    // NumberFormatException. The catch then returns the model with only status,
                    // message and email set.
                    model.setType(Integer.parseInt(passwordrecoveryObject.optString("type", "-1")));
                    model.setEncryptedPassword(passwordrecoveryObject.optString("password", ""));
                    // 706 is the fallback when "code" is absent or cannot be read as an int.
                    model.setCode(passwordrecoveryObject.optInt("code", 706));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;

    }
}
