/*
 * Implements Storage over a SharedPreferences file named storage, private to the app, holding one
 * string per key.
 */
package com.belsavik.app.android.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsavik.common.core.platform.services.Storage;

/**
 * Keeps named values in the app's shared preferences, so they outlast the process.
 */
public class AndroidStorage implements Storage {

    private final SharedPreferences preferences;

    public AndroidStorage(Context context) {
        preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    @Override
    public String getItem(String key) {
        // The null default makes an absent key read as null, as Storage promises.
        return preferences.getString(key, null);
    }

    @Override
    public void setItem(String key, String value) {
        // commit writes before returning, so a getItem straight afterwards, or after a restart,
        // sees the new value.
        preferences.edit().putString(key, value).commit();
    }
}
