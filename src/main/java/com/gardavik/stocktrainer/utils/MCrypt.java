/*
 * Encrypts and decrypts strings with one javax.crypto Cipher whose algorithm name, key, key
 * algorithm and IV all come from the application object. encryptString pads the text with spaces
 * to a multiple of 16 characters, encrypts it and hex-encodes the result. decryptString reverses
 * that by hex-decoding, decrypting and trimming the padding off. Both paths reinitialise the one
 * shared Cipher in their own mode before each use, so a single instance is not meant for two
 * threads at once.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.stocktrainer.StockTrainerApplication;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
    public String iv;
    public String secretKey;
    public String secretKeySpec;
    public String cipherString;
    public IvParameterSpec ivSpec;
    public SecretKeySpec keySpec;
    public Cipher cipher;

    public MCrypt(StockTrainerApplication application) {
        iv = application.getIV();
        secretKey = application.getSecretKey();
        secretKeySpec = application.getSecretKeySpec();
        cipherString = application.getCipher();

        // Key and IV bytes come from String.getBytes with the platform default charset, so their
        // lengths must suit the configured cipher.
        ivSpec = new IvParameterSpec(iv.getBytes());
        keySpec = new SecretKeySpec(secretKey.getBytes(), secretKeySpec);
        try {
            // If the cipher name is not available, cipher stays null. Later encrypt or decrypt
            // calls then fail inside their try blocks and reach callers as wrapped exceptions, or
            // as an empty string through the String variants.
            cipher = Cipher.getInstance(cipherString);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, masked with 0xFF so negative bytes read as
     * unsigned. Values below 16 get a leading zero, so {10, -1} gives "0aff".
     */
    public static String bytesToHex(byte[] data) {
        if (data==null)
        {
            return null;
        }

        int len = data.length;
        String str = "";

        for (int i=0; i<len; i++)
        {
            if ((data[i] & 0xFF) < 16)
            {
                str = str +"0"+java.lang.Integer.toHexString(data[i] & 0xFF);
            }
            else
            {
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
        }

        return str;
    }

    /**
     * Reads two hex characters per byte, so "0aff" gives {10, -1}. Inputs shorter than two
     * characters return null, and an odd trailing character is dropped.
     */
    public static byte[] hexToBytes(String str) {
        if (str==null)
        {
            return null;
        } else if (str.length() < 2)
        {
            return null;
        } else
        {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];

            for (int i=0; i<len; i++)
            {
                buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
            }
            return buffer;
        }
    }

    /*
    @desc
    This method is used to add the padding in string.
    here padding means extra space is filled with extra space
    to make string length multiple of 16.
    */
    public static String padString(String source) {
        char paddingChar = ' ';
        int size = 16;
        // Always appends 1 to 16 spaces. A length of 5 gets 11 spaces to reach 16, while a length
        // of 16 gets a whole extra 16 because x is 0.
        int x = source.length() % size;
        int padLength = size - x;

        for (int i = 0; i < padLength; i++)
        {
            source += paddingChar;
        }
        return source;
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decrypted = cipher.doFinal(hexToBytes(code));
        }
        catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    public String decryptString(String code) {
        String result = "";

        try {
            // trim strips the space padding added by encrypt, along with any leading or trailing
            // whitespace the original text had. On any failure the empty string is returned.
            result = new String(decrypt(code)).trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public byte[] encrypt(String text) throws Exception
    {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encrypted = cipher.doFinal(padString(text).getBytes());
        }
        catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

    public String encryptString(String text) {
        String result = "";

        try {
            // The ciphertext is returned as hex. Failures are printed and give an empty string,
            // the same value decryptString returns on failure.
            result = (bytesToHex(encrypt(text)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
