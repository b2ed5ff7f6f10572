/*
 * Lists the two touch-panel data captures, starts the one the user taps, and keeps the screen
 * awake while the list is in front. Each tap builds a new TspDataMeasure with this activity as its
 * context. One static wake lock is acquired in onResume and released in onPause.
 */
package com.sec.android.app.status;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class TspTestMode extends ListActivity {

    private static String CLASS_NAME = TspTestMode.class.getSimpleName();

    private static PowerManager.WakeLock mWakeLock;

    enum TspTest {
        TSP_DATA("TSP Data"),
        TSP_HOVER_DATA("TSP Hover Data");

        private String mTitle;

        private TspTest(String title) {
            mTitle = title;
        }

        @Override
        public String toString() {
            return mTitle;
        }
    }

    /**
     * Filled in the same loop as the adapter titles, so a list position indexes the matching test.
     */
    private List<TspTest> mTestList = new ArrayList<TspTest>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> titleList = new ArrayList<String>();
        for (TspTest t : TspTest.values()) {
            mTestList.add(t);
            titleList.add(t.toString());
        }

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titleList));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        switch (mTestList.get(position)) {
            case TSP_DATA:
                new TspDataMeasure(this).StartTspdataTest(TspDataMeasure.TSP_DATATYPE.TSP);
                break;
            case TSP_HOVER_DATA:
                new TspDataMeasure(this).StartTspdataTest(TspDataMeasure.TSP_DATATYPE.TSP_HOVER);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLockRelease();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLockAcquire(this);
    }

    public static void wakeLockAcquire(Context ct) {
        PowerManager mPowerManager;
        mPowerManager = (PowerManager) ct.getSystemService(Context.POWER_SERVICE);

        if (mWakeLock == null) {
            // Created lazily. The static field means every caller shares one lock, tagged with the
            // class name.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, CLASS_NAME);
        }

        // The isHeld check avoids a second acquire, which would need a second release because wake
        // locks are reference-counted by default.
        if (!mWakeLock.isHeld()) {
            Log.d(CLASS_NAME, "wakeLockAcquire : WakeLock acquire");
            mWakeLock.acquire();
        } else {
            Log.d(CLASS_NAME, "wakeLockAcquire : Already WakeLock acquire");
        }
    }

    public static void wakeLockRelease() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                Log.d(CLASS_NAME, "wakeLockRelease : WakeLock release");
                mWakeLock.release();
            }
            // Clearing the reference makes the next wakeLockAcquire create a new lock.
            mWakeLock = null;
        }
    }
}
