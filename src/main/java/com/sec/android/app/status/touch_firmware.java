package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows the touch panel's firmware version in the IC and in the binary; a failed query shows
 * "NG".
 */
public class touch_firmware extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_firmware);

        TspModuleDevice device = new TspModuleDevice(this);
        // Both queries run on the UI thread in onCreate, and each result string is shown as
        // returned.
        String fwVerIc = device.startTSPTest("get_fw_ver_ic");
        String fwVerBin = device.startTSPTest("get_fw_ver_bin");
        Log.i("touch_firmware", "IC : " + fwVerIc + ", Bin : " + fwVerBin);

        ((TextView) findViewById(R.id.text_fw_ver_ic)).setText("FW version (IC): " + fwVerIc);
        ((TextView) findViewById(R.id.text_fw_ver_bin)).setText("FW version (Bin): " + fwVerBin);
    }
}
