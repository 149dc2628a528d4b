// Stand-in for hss01248 DialogUtil (com.hss01248.dialog): ConfigBean, written from the app's calls.
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * The set-up of one dialog built by StyledDialog; {@link #show()} makes and shows it.
 */
public class ConfigBean {

    public static final int TYPE_ALERT = 0;
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_CUSTOM = 2;

    private final int type;
    public CharSequence title;
    public CharSequence msg;
    public CharSequence hint1;
    public CharSequence hint2;
    public MyDialogListener listener;
    public View customView;
    private CharSequence[] btnTexts = new CharSequence[3];
    private int[] btnColors = new int[3];
    private boolean cancelable = true;
    private boolean outsideTouchable = true;
    private boolean needCheckInput;
    private boolean input2HideAsPassword;
    private int input1Type = InputType.TYPE_CLASS_TEXT;
    private int input2Type = InputType.TYPE_CLASS_TEXT;
    private InputFilter[] input1Filters;
    private InputFilter[] input2Filters;
    private EditText edit1;
    private EditText edit2;

    public ConfigBean(int type) {
        this.type = type;
    }

    /**
     * Texts of the first, second and third buttons.
     */
    public ConfigBean setBtnText(CharSequence... texts) {
        for (int i = 0; i < texts.length && i < 3; i++) {
            btnTexts[i] = texts[i];
        }
        return this;
    }

    /**
     * Text colours (colour resources) of the first, second and third buttons.
     */
    public ConfigBean setBtnColor(int... colorRes) {
        for (int i = 0; i < colorRes.length && i < 3; i++) {
            btnColors[i] = colorRes[i];
        }
        return this;
    }

    /**
     * Whether the back key, and a tap outside, close the dialog.
     */
    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * Whether the first button asks the listener's onInputValid before accepting the input.
     */
    public ConfigBean setNeedCheckInput(boolean needCheckInput) {
        this.needCheckInput = needCheckInput;
        return this;
    }

    /**
     * Whether the second field masks what is typed.
     */
    public ConfigBean setInput2HideAsPassword(boolean hide) {
        this.input2HideAsPassword = hide;
        return this;
    }

    public ConfigBean setInput1Type(int inputType) {
        this.input1Type = inputType;
        return this;
    }

    public ConfigBean setInput2Type(int inputType) {
        this.input2Type = inputType;
        return this;
    }

    public ConfigBean setInput1Filters(InputFilter[] filters) {
        this.input1Filters = filters;
        return this;
    }

    public ConfigBean setInput2Filters(InputFilter[] filters) {
        this.input2Filters = filters;
        return this;
    }

    public Dialog show() {
        Dialog dialog;
        switch (type) {
            case TYPE_CUSTOM:
                Context context = customView.getContext() instanceof Activity
                        ? customView.getContext() : StyledDialog.getTopActivity();
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(customView);
                break;
            case TYPE_INPUT:
                dialog = buildInput();
                break;
            default:
                // iOS and Material alerts both become the same platform AlertDialog here, whereas
                // DialogUtil draws its own iOS-style layout for alerts built with buildIosAlert.
                dialog = buildAlert();
                break;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
        if (dialog instanceof AlertDialog) {
            colourButton((AlertDialog) dialog, DialogInterface.BUTTON_POSITIVE, btnColors[0]);
            colourButton((AlertDialog) dialog, DialogInterface.BUTTON_NEGATIVE, btnColors[1]);
            colourButton((AlertDialog) dialog, DialogInterface.BUTTON_NEUTRAL, btnColors[2]);
        }
        if (type == TYPE_INPUT) {
            confirmInputOnFirst((AlertDialog) dialog);
        }
        return dialog;
    }

    private void colourButton(AlertDialog dialog, int which, int colorRes) {
        Button button = dialog.getButton(which);
        if (button != null && colorRes != 0) {
            button.setTextColor(dialog.getContext().getResources().getColor(colorRes));
        }
    }

    private AlertDialog.Builder builder(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setNegativeButton(text(1, android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSecond();
                        }
                    }
                });
    }

    private CharSequence text(int index, int defaultRes) {
        return btnTexts[index] != null ? btnTexts[index] : StyledDialog.getTopActivity().getString(defaultRes);
    }

    private Dialog buildAlert() {
        AlertDialog.Builder builder = builder(StyledDialog.getTopActivity())
                .setMessage(msg)
                .setPositiveButton(text(0, android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFirst();
                        }
                    }
                });
        if (btnTexts[2] != null) {
            builder.setNeutralButton(btnTexts[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onThird();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * The input dialog is a platform AlertDialog holding two plain EditTexts, in place of
     * DialogUtil's own input layout.
     */
    private Dialog buildInput() {
        Activity activity = StyledDialog.getTopActivity();
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding / 2, padding, 0);
        edit1 = field(activity, fields, hint1, input1Type, input1Filters, false);
        edit2 = field(activity, fields, hint2, input2Type, input2Filters, input2HideAsPassword);
        return builder(activity)
                .setView(fields)
                // Set again once shown (confirmInputOnFirst), so that a refused input keeps the
                // dialog open.
                .setPositiveButton(text(0, android.R.string.ok), null)
                .create();
    }

    private void confirmInputOnFirst(final AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence input1 = edit1.getText();
                CharSequence input2 = edit2.getText();
                if (listener != null) {
                    if (needCheckInput && !listener.onInputValid(input1, input2, edit1, edit2)) {
                        return;
                    }
                    listener.onGetInput(input1, input2);
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onFirst();
                }
            }
        });
    }

    private static EditText field(Activity activity, LinearLayout parent, CharSequence hint, int inputType,
                                  InputFilter[] filters, boolean hideAsPassword) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setInputType(inputType);
        if (filters != null) {
            edit.setFilters(filters);
        }
        if (hideAsPassword) {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (hint == null || hint.length() == 0) {
            edit.setVisibility(View.GONE);
        }
        parent.addView(edit);
        return edit;
    }
}
