/*
 * Subclasses supply a layout id and three hooks. onCreate gets the JalvonoManager singleton and
 * binds views before the hooks run, so initData, setupListeners and initState can all use both.
 * The toolbar helpers find fixed view ids and skip any the layout lacks. One progress dialog is
 * tracked at a time in the dialog field: showing another dismisses the old one, and onDestroy
 * dismisses it and unbinds views before the superclass runs.
 */
package com.jalvono.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvono.R;
import com.jalvono.callback.JalvonoManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The frame of every screen: sets the layout, binds its views, then runs the screen's hooks, and
 * offers the shared toolbar, the progress dialog and toasts.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate before any hook runs, and null until then.
     */
    protected JalvonoManager controller;
    private Unbinder unbinder;
    private Dialog dialog;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void setupListeners();

    protected abstract void initState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = JalvonoManager.getInstance();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Views are bound just before this, so a hook reading a field ButterKnife fills would get
        // null if binding moved after it.
        initData();
        setupListeners();
        initState();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the views and window go away, so a dialog still showing is not left
        // attached to a finishing activity.
        hideDialog();
        unbinder.unbind();
        super.onDestroy();
    }

    public void setStatusBar(int colorRes, boolean lightIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
        // Light icons need API 23. With lightIcons false nothing changes, so a light flag set
        // earlier stays, and this call replaces the other system UI flags.
        if (lightIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setToolbarBackground(int colorRes) {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setTitleRes(int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void setTitleText(String title) {
        setToolbarText(R.id.tv_title, title);
    }

    public void setLeftText(int textRes) {
        setToolbarText(R.id.tv_left, getString(textRes));
    }

    public void setLeftTextWithBack(int textRes, boolean withBack) {
        // withBack puts a single left angle quote and a space before the label.
        setToolbarText(R.id.tv_left, (withBack ? "\u2039 " : "") + getString(textRes));
    }

    public void setRightText(int textRes) {
        setToolbarText(R.id.tv_right, getString(textRes));
    }

    public void setRightIcon(int drawableRes, float widthDp, float heightDp) {
        ImageView icon = findViewById(R.id.iv_right);
        if (icon != null) {
            icon.setImageResource(drawableRes);
            // Sizes in dp become pixels by screen density, e.g. 24 dp at density 2.0 is 48 px, and
            // the cast drops any fraction.
            icon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
            icon.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the view on every set, so a hidden label appears once it is given text; a layout
     * without the id is ignored.
     */
    private void setToolbarText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public Dialog showMessageDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        hideDialog();
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progress.show();
        dialog = progress;
        return dialog;
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the user already cancelled the dialog, so a later hideDialog does
        // nothing.
        dialog = null;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
