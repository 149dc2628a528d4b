package com.jalvono.core.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvono.JalvonoApplication;

/**
 * A persistent key/value store: the app's private SharedPreferences file "jalvono_storage".
 * Writes go through {@link #edit()}.
 */
public class Storage {

    private static final String PREFERENCES_NAME = "jalvono_storage";

    /**
     * Package-private; StorageManager creates the shared one.
     */
    Storage() {
    }

    /**
     * Looked up on each use (Android caches it), so the store always belongs to the running
     * application.
     */
    SharedPreferences preferences() {
        return JalvonoApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives defValue when the key is missing; a key stored as another type makes SharedPreferences
     * throw ClassCastException.
     */
    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * Each call starts a fresh editor; its changes are invisible to readers until committed.
     */
    public StorageEditor edit() {
        return new StorageEditor(preferences());
    }
}
