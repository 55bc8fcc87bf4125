/*
 * Keeps a user's registration fields in a string map and saves that map in the preferences as a
 * Java-serialized object encoded as letters, so it can be replayed later through RegistrationTask.
 * Builder fills the map, save serializes and stores it under REGISTRATION_DATA_KEY, and
 * needToCompleteRegistration reports whether a stored value exists. register reloads the stored
 * map and starts the task with this object as the result receiver. onRegistrationResult clears the
 * stored value once the task reports success.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.interfaces.IRegistrationResultReceiver;
import com.gardavik.stocktrainer.tasks.RegistrationTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class OfflineRegistrationManager implements IRegistrationResultReceiver {

    public static final String PASSWORD_KEY = "p";
    public static final String EMAIL_KEY = "e";
    public static final String FULL_NAME_KEY = "f";
    public static final String SECURITY_QUESTIONS_KEY = "q";
    public static final String SECURITY_ANSWERS_KEY = "a";
    public static final String REGISTRATION_DATA_KEY = "rdata";
    public static final String COUNTRY_KEY = "c";
    public static final String ORDINAL_KEY = "o";
    /**
     * Decimal string of the STOCKTRAINER login type's ordinal, put in the map by the builder;
     * register computes the same string again instead of reading it back.
     */
    public static final String ORDINAL_VALUE = String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal());

    /**
     * Written by save and replaced by register with the stored copy, which is null when nothing is
     * stored or decoding fails.
     */
    public Map<String, String> registrationData = new HashMap<>();

    /**
     * Removes the saved registration data from the preferences
     */

    public void clear(Context context) {

        try {
            new PreferenceStore(context).clearStringKey(REGISTRATION_DATA_KEY);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a string where each byte is stored as two letters 'a'..'p', one per nibble
     */

    private byte[] decodeBytes(String hexString) {

        // Expects an even length; an odd length makes the last pass index past the array, and
        // deserialize catches that exception.
        byte[] result = new byte[hexString.length() / 2];

        for (int i = 0; i < hexString.length(); i += 2) {
            // Subtraction binds tighter than the shift, so the first letter gives the high nibble:
            // for "pp", ('p'-'a')<<4 = 240, which casts to byte -16, and adding 15 below gives -1.
            result[i / 2] = (byte) (hexString.charAt(i) - 'a' << 4);
            result[i / 2] += (byte) (hexString.charAt(i+1) - 'a');
        }

        return(result);
    }

    /**
     * Reads the saved registration data back from the preferences, or returns null if there is none
     */

    private Map<String, String> deserialize(Context context) {

        String serializedData = new PreferenceStore(context).getStringKey(REGISTRATION_DATA_KEY, "");

        // A missing or empty stored value means nothing was saved, so null is returned without
        // decoding.
        if ((serializedData == null) || (serializedData.length() == 0))
            return(null);

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(decodeBytes(serializedData));
            ObjectInputStream is = new ObjectInputStream(bis);
            // The cast is unchecked; any decode or read failure is printed and becomes null, which
            // register treats like no saved data.
            return((Map<String, String>) is.readObject());
        } catch(Exception e) {
            e.printStackTrace();
            return(null);
        }
    }

    /**
     * Encodes each byte as two letters 'a'..'p', one per nibble
     */

    private String encodeBytes(byte[] bytes) {

        StringBuffer hexBuffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            // The shift keeps the sign bit, so the & 15 mask is needed to get 0..15 for negative
            // bytes; adding 97 ('a') maps this to 'a'..'p', so 0x3C becomes "dm".
            hexBuffer.append((char) ((bytes[i] >> 4 & 15) + 97));
            hexBuffer.append((char) ((bytes[i] & 15) + 97));
        }

        return(hexBuffer.toString());
    }

    private String serialize() {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(registrationData);
            // Closing flushes the object stream so bos holds the whole serialized map before
            // encoding.
            out.close();
            return(encodeBytes(bos.toByteArray()));
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Reached only when serialization throws; save then writes nothing and any earlier stored
        // value stays.
        return(null);
    }

    /**
     *
     * <tt>true</tt> if registration data was saved and still has to be sent, false otherwise
     *
     */

    public synchronized boolean needToCompleteRegistration(Context context) {

        // Only checks that a non-empty string is stored without decoding it, so an unreadable
        // value still counts as pending.
        String serializedData = new PreferenceStore(context).getStringKey(REGISTRATION_DATA_KEY, null);
        return((serializedData != null) && (!serializedData.isEmpty())) ;
    }

    /**
     * Called when the registration task completes; clears the saved data on success
     * @param wasSuccessful A flag to indicate success or failure
     */

    @Override
    public void onRegistrationResult(boolean wasSuccessful, String authToken, int resultCode, String serverMessage) {

        if (wasSuccessful) {
            try {
                // The application instance serves as context because none comes with the result;
                // on failure the stored data stays for a later register call.
                clear(StockTrainerApplication.getApplicationInstance());
            } catch (Exception eee) {
                eee.getMessage();
            }
        }
    }

    /**
     * Sends registration data if it was previously saved offline on the device
     */

    public void register(Context context, StockTrainerApplication application) {

        try {
            registrationData = deserialize(context);

            if ((registrationData != null) && (! registrationData.isEmpty())) {
                // Values go in the order email, password, full name, country, questions, answers,
                // login type ordinal; this manager receives the result, so success clears the
                // stored data.
                new RegistrationTask(application, context, this, true).execute
                (                               registrationData.get(EMAIL_KEY), registrationData.get(PASSWORD_KEY), registrationData.get(FULL_NAME_KEY),
                                                registrationData.get(COUNTRY_KEY),
                                                registrationData.get(SECURITY_QUESTIONS_KEY), registrationData.get(SECURITY_ANSWERS_KEY), String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal()));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the registration data and stores it in the preferences
     */

    public void save(Context context) {

        PreferenceStore ps = new PreferenceStore(context);
        String serializedData = serialize();

        if ((serializedData != null) && (!serializedData.isEmpty()))
            ps.setStringKey(REGISTRATION_DATA_KEY, serializedData);
    }

    /**
     * Setters chain; fields start as empty strings, so unset ones are stored as "" rather than
     * left out.
     */
    public static class Builder {

        public String email = "";
        public String password = "";
        public String fullName = "";
        public String country = "";
        public String questionIDs = "";
        public String answers = "";

        public Builder answers(String answers) {
            this.answers = answers;
            return(this);
        }

        public OfflineRegistrationManager build() {

            // Each build makes a new manager whose map holds all seven keys, including
            // ORDINAL_VALUE.
            final OfflineRegistrationManager registrationManager = new OfflineRegistrationManager();

            (registrationManager.registrationData).put(EMAIL_KEY, email);
            (registrationManager.registrationData).put(PASSWORD_KEY, password);
            (registrationManager.registrationData).put(FULL_NAME_KEY, fullName);
            (registrationManager.registrationData).put(SECURITY_QUESTIONS_KEY, questionIDs);
            (registrationManager.registrationData).put(SECURITY_ANSWERS_KEY, answers);
            (registrationManager.registrationData).put(COUNTRY_KEY, country);
            (registrationManager.registrationData).put(ORDINAL_KEY, ORDINAL_VALUE);

            return(registrationManager);
        }

        public Builder country(String country) {
            this.country = country;
            return(this);
        }

        public Builder email(String email) {
            this.email = email;
            return(this);
        }

        public Builder fullName(String fullName) {
            this.fullName = fullName;
            return(this);
        }

        public Builder password(String password) {
            this.password = password;
            return(this);
        }

        public Builder questions(String questionIDs) {
            this.questionIDs = questionIDs;
            return(this);
        }
    }
}
