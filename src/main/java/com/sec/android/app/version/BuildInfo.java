/*
 * Shows the system build date and changelist. onCreate reads two system properties, logs them, and
 * appends each value after the label text that the layout already puts in its TextView. A property
 * that is not set shows as "Unknown".
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.TextView;

public class BuildInfo extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String buildTime = null;
        String changelist = null;

        setContentView(R.layout.layout_buildtime);

        TextView buildTimeTv = (TextView)findViewById(R.id.buildtime);
        TextView changelistTv = (TextView)findViewById(R.id.changelist);

        buildTime = SystemProperties.get("ro.build.date", "Unknown");
        changelist = SystemProperties.get("ro.build.changelist", "Unknown");

        Log.i("SimpleVersion", "buildTime : "+buildTime);
        Log.i("SimpleVersion", "changelist : "+changelist);

        // append keeps the layout's label and adds a space and the value, so an unset date reads
        // as the label followed by " Unknown".
        buildTimeTv.append(" " + buildTime);
        changelistTv.append(" " + changelist);
        
    }
}
