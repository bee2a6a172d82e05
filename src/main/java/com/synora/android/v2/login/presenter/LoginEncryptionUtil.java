/*
 * Prepares login data to be sent. getExtraParams turns a login result into its access-token JSON
 * with the token field removed, and encrypt turns a string into AES-CBC ciphertext joined with the
 * IV that was used. encryptToken draws a fresh 16-character IV on each call from
 * generateRandomString, which picks each character with getRandomNumber.
 */
package com.synora.android.v2.login.presenter;

import android.os.Build;

import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginEncryptionUtil {

    /**
     * Serialises the result with Gson, then takes its accessToken object and removes token from
     * it. Returns null when the JSON has no accessToken object or parsing fails.
     */
    public static JSONObject getExtraParams(LoginResult loginResult) {
        Gson gson = new GsonBuilder().create();
        try {
            String jsonString = gson.toJson(loginResult);
            JSONObject loginDataJson = new JSONObject(jsonString);
            JSONObject accessTokenJson = loginDataJson.getJSONObject("accessToken");
            accessTokenJson.remove("token");
            return accessTokenJson;
        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    public static String encrypt(String data) {
        return encryptToken(data);
    }

    /**
     * Sixteen characters give 16 IV bytes, which is the AES block size that the CBC IV must match.
     */
    public static String generateRandomString() {

        String SALTCHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuffer salt = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            salt.append(SALTCHARS.charAt(getRandomNumber()));
        }

        return salt.toString();

    }

    /**
     * Returns a value from 0 to 61, one index for each character of the 62-character alphabet in
     * generateRandomString.
     */
    public static int getRandomNumber() {
        SecureRandom rand = new SecureRandom();

        int n = rand.nextInt(62);
        return n;
    }

    /**
     * The result has the form base64(ciphertext):iv, so the receiver splits on the colon to get
     * the IV back. Any exception, such as an unsupported cipher, yields null.
     */
    public static String encryptToken(String finalToken) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            String iv = generateRandomString();
            String key = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            // Encrypt
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            String encryptedToken;

            // java.util.Base64 is only available from API 26 (O), so older devices use the Android
            // Base64 class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encryptedToken = Base64.getEncoder().encodeToString(cipher.doFinal(finalToken.getBytes()));
            } else {
                encryptedToken = android.util.Base64.encodeToString(cipher.doFinal(finalToken.getBytes()), android.util.Base64.DEFAULT);
            }

            iv = encryptedToken + ":" + iv;

            return iv;

        } catch (Exception exception) {
            System.out.println("Error while encrypting: " + exception.toString());
        }
        return null;
    }
}
