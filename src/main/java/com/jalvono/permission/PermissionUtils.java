/*
 * Checks runtime permissions and asks for missing ones, sometimes behind a rationale dialog, then
 * splits grant results into granted and denied lists for a receiver that implements
 * PermissionCallbacks. requestPermissions either calls the system at once or shows the rationale
 * first. Cancelling that dialog feeds dispatchResult an all-denied result, so the receiver still
 * hears back.
 */
package com.jalvono.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests runtime permissions; the activity hands its onRequestPermissionsResult to
 * {@link #dispatchResult}, which tells the receiver's PermissionCallbacks what was granted and
 * what denied.
 */
public class PermissionUtils {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Stops at the first permission not granted; with no permissions passed the loop never runs
     * and the result is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; if the user refused before, the rationale is shown first.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // The |= keeps the flag set once any permission wants a rationale, so one earlier
            // refusal is enough to show the dialog for all of them.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling is reported as if the user denied every requested permission,
                        // so onPermissionsDenied still runs with the full list.
                        dispatchResult(requestCode, perms, denied(perms.length), activity);
                    }
                })
                .show();
    }

    /**
     * An array of count PERMISSION_DENIED values, shaped like the grantResults the system
     * delivers.
     */
    private static int[] denied(int count) {
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }

    /**
     * Calls the receiver's onPermissionsGranted with the granted permissions, if any, and its
     * onPermissionsDenied with the denied ones, if any.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Walks both arrays together and stops at the shorter one, so a permission with no
        // matching result lands in neither list.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The lists are built first, but a receiver that does not implement PermissionCallbacks
        // gets no call at all.
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        // Each call is skipped when its list is empty; for example, two permissions with one
        // granted give one call to each method.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
