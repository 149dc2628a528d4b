// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview): CustomListener, written from the
// app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called once with the picker's inflated custom layout, so the owner can find its views.
 */
public interface CustomListener {
    void customLayout(View v);
}
