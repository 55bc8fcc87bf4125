/*
 * Maps the "login" object of a reply into a LoginRegistrationResponse with status, message, code
 * and country. It returns null when the input is null or when parsing throws, for example when
 * "login" is absent and the null object is dereferenced.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.LoginRegistrationResponse;

import org.json.JSONObject;

public class LoginResponseParser {
    public LoginRegistrationResponse invokeParser(JSONObject obj) {
        LoginRegistrationResponse response = new LoginRegistrationResponse();
        JSONObject loginObject = null;

        if (obj != null) {
            try {
                loginObject = obj.optJSONObject("login");

                response.setStatus(loginObject.optString("status"));
                response.setMessage(loginObject.optString("message"));
                // optInt yields 0 when "code" is missing or not numeric, so 0 cannot be told apart
                // from an absent code.
                response.setCode(loginObject.optInt("code"));
                response.setCountry(loginObject.optString("country"));

            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        } else
            response = null;

        return response;
    }
}
