// Stand-in for hss01248 DialogUtil (com.hss01248.dialog): StyledDialog, written from the app's
// calls.
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.lang.ref.WeakReference;

/**
 * Builds dialogs without a Context: {@link #init} (from Application.onCreate) follows the
 * activities, and each dialog is shown on the one on top. Each build returns a ConfigBean to set
 * up; its show() shows the dialog.
 */
public class StyledDialog {

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static synchronized void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        topActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        topActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (topActivity.get() == activity) {
                            topActivity = new WeakReference<>(null);
                        }
                    }
                });
    }

    /**
     * The activity dialogs are shown on.
     */
    public static Activity getTopActivity() {
        Activity activity = topActivity.get();
        if (activity == null) {
            throw new IllegalStateException("StyledDialog.init(context) was not called, or no activity is open");
        }
        return activity;
    }

    /**
     * An alert with two buttons, "OK" (first) and "Cancel" (second) unless set.
     */
    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_ALERT);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    /**
     * An alert with up to three buttons; a button shows when it has a text, the first two by
     * default.
     */
    public static ConfigBean buildMdAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return buildIosAlert(title, msg, listener);
    }

    /**
     * A dialog with two text fields (a field whose hint is empty is not shown) and two buttons.
     */
    public static ConfigBean buildNormalInput(CharSequence title, CharSequence hint1, CharSequence hint2,
                                              CharSequence firstTxt, CharSequence secondTxt,
                                              MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_INPUT);
        bean.title = title;
        bean.hint1 = hint1;
        bean.hint2 = hint2;
        bean.listener = listener;
        bean.setBtnText(firstTxt, secondTxt);
        return bean;
    }

    /**
     * A dialog showing the given view and nothing else.
     */
    public static ConfigBean buildCustom(View contentView) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_CUSTOM);
        bean.customView = contentView;
        return bean;
    }
}
