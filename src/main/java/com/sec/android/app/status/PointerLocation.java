package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;

import com.android.internal.widget.PointerLocationView;

/**
 * Shows the framework's pointer-location view, which draws each touch and prints its
 * coordinates.
 */
public class PointerLocation extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code; no layout resource is used.
        setContentView(new PointerLocationView(this));
    }
}
