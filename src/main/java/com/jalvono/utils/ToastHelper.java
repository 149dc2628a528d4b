/*
 * Keeps one instance built from the application context of the first caller. Contexts passed to
 * later getInstance calls are ignored, and no activity is held. Both show methods make a short
 * toast with that context.
 */
package com.jalvono.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Shows short toasts with the application context.
 */
public class ToastHelper {

    private static ToastHelper instance;

    private final Context context;

    private ToastHelper(Context context) {
        this.context = context;
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the string through the same application context.
     */
    public void show(@StringRes int resId) {
        show(context.getString(resId));
    }
}
