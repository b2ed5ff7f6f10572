/*
 * Reads the first line of a sysfs lot ID file when the activity is created, and appends it after a
 * colon to a text view in the status layout.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/* Activity to display the lot ID read from sysfs */
public class SecureJT extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status);

        // The lot ID is appended to whatever text the version view already holds, rather than
        // replacing it.
        TextView lotIdTv = (TextView) findViewById(R.id.tv_pda_version);
        String lotId = null;
        final String LOT_ID_PATH = "sys/bus/platform/devices/s5p-tmu/lot_id";

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(LOT_ID_PATH));
            lotId = br.readLine();
            Log.i("SecureJT", "Lot ID " + lotId);

        } catch (IOException e) {
            Log.e("SecureJT", "IOException: " + e.getMessage());
        } finally {
            // br is still null when the file could not be opened, so only a stream that was opened
            // gets closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("SecureJT", e.getMessage());
                }
            }
        }

        Log.i("SecureJT", "pdaVersion : " + lotId);
        // On a read failure or an empty file, lotId stays null and the view shows ": null".
        lotIdTv.append(": "+ lotId);
    }
}
