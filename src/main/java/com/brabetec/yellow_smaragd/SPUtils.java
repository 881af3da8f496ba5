/*
 * Stores typed values in the private SharedPreferences file EmuData. The getter or setter is
 * chosen from the runtime type of the value or default, and any other object is saved as a Gson
 * JSON string. init must run before any other call, since every method uses the static
 * mSharedPreferences it sets. The ad network setting is built on these helpers as an int kept
 * within 1 to 4.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class SPUtils {
    private static final String SHARED_PREFERENCES_NAME = "EmuData";
    private static SharedPreferences mSharedPreferences;
    private static Gson mGson = new Gson();

    private static final String AD_NETWORK = "AdNetwork";

    public static void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes with apply, which queues the disk write without blocking; an empty or null key is
     * ignored. A null value matches no type check and falls to the Gson branch.
     */
    private static void applyValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof String) {
            editor.putString(key, (String) value).apply();
        } else {
            try {
                editor.putString(key, mGson.toJson(value)).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same type dispatch as applyValue, but commit writes synchronously, and its boolean result is
     * not checked.
     */
    public static void commitValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value).commit();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof String) {
            editor.putString(key, (String) value).commit();
        } else {
            try {
                editor.putString(key, mGson.toJson(value)).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The default's runtime type decides which getter runs, so the default must share the stored
     * value's type; an empty key yields null. For other types, the stored JSON is parsed back into
     * the default's class, and a parse failure leaves the default as the result.
     */
    private static Object getValue(String key, Object defValue) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object result = defValue;
        if (defValue instanceof Integer) {
            result = mSharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            result = mSharedPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            result = mSharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            result = mSharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof String) {
            result = mSharedPreferences.getString(key, (String) defValue);
        } else {
            String jsonString = mSharedPreferences.getString(key, "");
            try {
                result = mGson.fromJson(jsonString, defValue.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void setAdNetwork(int network) {
        // Any value outside 1 to 3 is stored as 4, so 2 stays 2 while 0 or 7 become 4.
        if (network < 1 || network > 3) {
            network = 4;
        }
        applyValue(AD_NETWORK, network);
    }

    public static int getAdNetwork() {
        int network = 4;
        try {
            // Falls back to 4 when the key is unset, and also when reading or unboxing throws, for
            // example if the key holds a value that is not an int.
            network = (int) getValue(AD_NETWORK, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network;
    }
}
