/* Stand-in for the Android-PickerView library (not served here): lets the caller wire its own picker layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
