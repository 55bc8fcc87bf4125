/*
 * Maps the "registeration" object (the key is matched with exactly this spelling) into a
 * LoginRegistrationResponse with status, message, code and country. Null input or any exception
 * yields null rather than a partial response.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.LoginRegistrationResponse;

import org.json.JSONObject;

public class RegistrationResponseParser {
    public LoginRegistrationResponse invokeParser(JSONObject obj) {
        LoginRegistrationResponse response = new LoginRegistrationResponse();
        JSONObject registeredObject = null;

        if (obj != null) {
            try {
                // optJSONObject returns null for an absent key. The optString call below then
                // throws, and the catch discards the response.
                registeredObject = obj.optJSONObject("registeration");

                response.setStatus(registeredObject.optString("status"));
                response.setMessage(registeredObject.optString("message"));
                response.setCode(registeredObject.optInt("code"));
                response.setCountry(registeredObject.optString("country"));

            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        } else
            response = null;

        return response;
    }
}
