/*
 * Lazily builds a single StorageManager on the first getInstance call, under the class lock, and
 * gives every caller the one Storage it owns.
 */
package com.jalvono.core.database;

/**
 * Hands out the app's one key/value store.
 */
public class StorageManager {

    private static StorageManager instance;

    private final Storage storage = new Storage();

    private StorageManager() {
    }

    public static synchronized StorageManager getInstance() {
        // The synchronized method keeps two threads from each creating an instance.
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public Storage getStorage() {
        return storage;
    }
}
