/*
 * Robolectric shadow for Toast whose getView() builds a view on first call when none was set, so
 * code that reads a made toast's message view finds one.
 */
package com.dradedor.saumo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A toast's view as the device gives it: under Robolectric Toast.getView() is null, so a toast
 * made by makeText gets a layout holding its message TextView (android.R.id.message).
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        if (super.getView() == null) {
            LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setId(android.R.id.message);
            layout.addView(message);
            // setView stores the layout, so later calls return the same view. A view the code
            // under test set itself is never replaced.
            setView(layout);
        }
        return super.getView();
    }
}
