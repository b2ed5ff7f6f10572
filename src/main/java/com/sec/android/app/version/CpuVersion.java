/*
 * Shows the text of /proc/cpuinfo, read at most 1024 bytes at a time, after the label in one
 * TextView; onCreate logs it and appends it.
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.FileUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class CpuVersion extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty, so a failed read appends only a space instead of the text "null".
        String CpuInfo = "";
        setContentView(R.layout.layout_cpu_version);
        TextView cpuVersionTv = (TextView)findViewById(R.id.cpu_version);

        // get CPU Info
        try {
            CpuInfo = FileUtils.readTextFile(new File("/proc/cpuinfo"), 1024, null);
        } catch (IOException e) {
            Log.d("CpuVersion", "exception : " + e);
        }

        Log.i("CpuVersion", "CPU Info : " + CpuInfo);

        cpuVersionTv.append(" " + CpuInfo);
    }
}
