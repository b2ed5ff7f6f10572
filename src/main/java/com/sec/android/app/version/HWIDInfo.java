/*
 * Shows the "ro.revision" system property as the hardware ID, or "Unknown" when it is not set;
 * onCreate sets the text once.
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.widget.TextView;

public class HWIDInfo extends Activity {


	String result = "Unknown";
	TextView hwidtv = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hwid_info);
		hwidtv = (TextView) findViewById(R.id.hwid_ver);
		
		result = SystemProperties.get("ro.revision","Unknown");
		// setText overwrites any layout text, so the label is built here.
		hwidtv.setText("Hardware ID : " + result);		
	}


}
