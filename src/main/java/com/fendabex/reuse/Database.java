package com.fendabex.reuse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * All methods read and write the same private SharedPreferences file, named by Constants.DB_TABLE.
 * Plain and encoded values share one key space.
 */
public class Database {

    // Method to encode the value with Base64
    public static String encryptIt(String value) {
        // DEFAULT inserts line breaks and a trailing newline, which decode with DEFAULT accepts.
        // A null value throws.
        String temp = Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        return temp;
    }

    // Method to decode the Base64 value
    public static String decryptIt(String value) {
        byte[] data;
        // Input that is not valid Base64 throws IllegalArgumentException.
        data = Base64.decode(value, Base64.DEFAULT);
        String temp = new String(data, StandardCharsets.UTF_8);
        return temp;
    }

    // Method which encodes and saves the value in Shared Preference
    public static void savePreferences(Context ctx, String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, encryptIt(value));
        // apply() updates memory immediately and writes to disk asynchronously.
        editor.apply();
    }

    // Method which returns the decoded value for the given key
    public static String loadPreferences(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        String sharedEncryptValue = "";
        try {
            // A missing key, or one stored with another type, yields the default "", which is then
            // decoded.
            sharedEncryptValue = sharedPreferences.getString(key, "");
        } catch (Exception e) {

        }
        return decryptIt(sharedEncryptValue);
    }

    //TODO PLAIN TEXT/INT/BOOLEAN
    // Method which just saves the value in the Shared Preference
    public static void savePlainPreferences(Context ctx, String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored without encoding. Reading this key through loadPreferences decodes it, and
        // reading an encoded key here returns the Base64 text.
        editor.putString(key, value);
        editor.apply();
    }

    // Method which returns the value for the given key
    public static String loadPlainPreferences(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        String sharedValue = "";
        try {
            sharedValue = sharedPreferences.getString(key, "");
        } catch (Exception e) {

        }
        return sharedValue;
    }

    //TODO FOR INTEGER
    // Method which Save the value for the given key
    public static void saveIntPreferences(Context ctx, String key, int value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // Method which returns the value for the given key
    public static int loadIntPreferences(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        // -1 is returned both for a missing key and for a stored -1.
        int sharedIntValue = -1;
        try {
            sharedIntValue = sharedPreferences.getInt(key, -1);
        } catch (Exception r) {

        }
        return sharedIntValue;
    }

    //TODO FOR BOOLEAN VALUE

    // Method which Save the value for the given key
    public static void saveBoolPreferences(Context ctx, String key, boolean bool) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    // Method which returns the value for the given key
    public static boolean loadBoolPreferences(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
        // A missing key, or one stored with another type, reads as true.
        boolean sharedIntValue = true;
        try {
            sharedIntValue = sharedPreferences.getBoolean(key, true);
        } catch (Exception r) {

        }
        return sharedIntValue;
    }
}
