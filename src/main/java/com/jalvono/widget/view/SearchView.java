/*
 * Wraps a single-line text field in a FrameLayout and passes its whole text to an optional
 * listener after each edit. Neither constructor builds the field: init must be called first, and
 * until then the view has no child and reports nothing.
 */
package com.jalvono.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A search field: reports its text to the OnTextChangedListener each time it changes.
 */
public class SearchView extends FrameLayout {

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private EditText editText;
    private OnTextChangedListener listener;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the field on the first call; later calls keep it and its text.
     */
    public void init() {
        // Keeps a second init from adding a second EditText and a second TextWatcher, which would
        // report twice.
        if (editText != null) {
            return;
        }
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The hint is the platform's search_go string resource.
        editText.setHint(android.R.string.search_go);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reporting from afterTextChanged hands over the finished text, including an empty
                // string once the field is cleared; the other two watcher callbacks do nothing.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The field is read at each change, so the listener can be set before or after init.
     */
    public void setOnTextChanged(OnTextChangedListener listener) {
        this.listener = listener;
    }
}
