package com.jalvono;

import android.app.Application;
import android.content.Context;

import com.hss01248.dialog.StyledDialog;

/**
 * Hands the application context to the classes that are created without one
 * (Storage, SqlDatabaseHelper).
 */
public class JalvonoApplication extends Application {

    /**
     * Null until onCreate runs; it holds the application context, which lives as long as the
     * process rather than any one activity.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        StyledDialog.init(this);
    }
}
