/*
 * Handler message 1, handled on the main thread, reads the threshold, menu and back nodes, sets
 * the three text views and posts itself again after 250 ms. onResume starts this chain and onPause
 * removes the pending tick. Because each tick is posted only from the one before it, that removal
 * ends the loop. A node that cannot be read shows "NG" in place of its value.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the touch-key threshold and the menu and back keys' sensitivity, re-read from the
 * touch-key sysfs nodes every 250 ms while the screen is shown.
 */
public class touch_key_sensitivity extends Activity {
    /**
     * The trailing slash is needed because the node names are appended directly to this path.
     */
    private static final String TOUCHKEY_PATH = "/sys/class/sec/sec_touchkey/";

    private TextView mThresholdText, mMenuText, mBackText;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick re-posts itself until onPause drops it.
                case 1:
                    mThresholdText.setText("Threshold: " + readNode("touchkey_threshold"));
                    mMenuText.setText("Menu: " + readNode("touchkey_menu"));
                    mBackText.setText("Back: " + readNode("touchkey_back"));
                    // The next tick is scheduled only after this refresh has run, so refreshes
                    // never overlap.
                    mHandler.sendEmptyMessageDelayed(1, 250L);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_key_sensitivity);

        mThresholdText = (TextView) findViewById(R.id.text_touchkey_threshold);
        mMenuText = (TextView) findViewById(R.id.text_touchkey_menu);
        mBackText = (TextView) findViewById(R.id.text_touchkey_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the first tick at once, so values show without a 250 ms wait.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the pending tick removed, nothing posts message 1 again until the next onResume.
        mHandler.removeMessages(1);
    }

    /**
     * Returns the node's first line, trimmed, or "NG" when it cannot be read.
     */
    private String readNode(String name) {
        String value = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(TOUCHKEY_PATH + name));
            value = reader.readLine();
        } catch (IOException e) {
            Log.e("touch_key_sensitivity", "IOException: " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e("touch_key_sensitivity", e.getMessage());
            }
        }
        // An empty node also gives null from readLine and so shows "NG".
        return (value == null ? "NG" : value.trim());
    }
}
