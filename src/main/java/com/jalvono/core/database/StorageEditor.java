package com.jalvono.core.database;

import android.content.SharedPreferences;

/**
 * Collects changes to a {@link Storage}; nothing is stored until {@link #commit()}.
 */
public class StorageEditor {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    StorageEditor(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public StorageEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public StorageEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public StorageEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    /**
     * Removes every key already stored that starts with prefix.
     */
    public StorageEditor removeByPrefix(String prefix) {
        // Reads only what is already stored, so a key that exists only as an uncommitted put on
        // this editor is not removed.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        return this;
    }

    /**
     * Writes the changes to disk before returning; true when they were written.
     */
    public boolean commit() {
        // Synchronous disk write, so on the main thread it blocks until done; false means the
        // write failed.
        return editor.commit();
    }
}
