/*
 * Asks another component over broadcasts for a hardware version and shows the reply. onCreate
 * fixes the orientation, inflates the layout, registers mReceiver for the response action and then
 * sends the request action. The receiver writes the "fta_hw_ver" extra into ftaHwvertv. The
 * receiver stays registered until onDestroy unregisters it.
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemProperties;
import android.widget.TextView;

public class FTAHWVersion extends Activity {


	/**
	 * Holds the last reply; it stays "Unknown" until a response arrives, but nothing displays it
	 * before then.
	 */
	String result = "Unknown";
	TextView ftaHwvertv = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only this exact model string, after trimming, gets landscape; every other value,
		// including "Unknown", gets portrait.
		String mProduct = SystemProperties.get("ro.product.model","Unknown").trim();
		if ("GT-B9150".equals(mProduct)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.fta_hw_version);
		ftaHwvertv = (TextView) findViewById(R.id.ftahw_ver);
		// Registering before the request is sent means a reply that arrives at once is still
		// caught.
		startReceiver();
		
		sendBroadcast(new Intent("android.intent.action.GET_FTA"));
	}

	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String mAction = intent.getAction();

			if ("android.intent.action.GET_FTA_RESPONSE".equals(mAction)) {
				result = intent.getStringExtra("fta_hw_ver");
				// setText replaces the whole view text, so the label comes from this string, not
				// from the layout.
				ftaHwvertv.setText("FTA HW VERSION: " + result);
			}

		}

	};

	private void startReceiver() {
		IntentFilter mFilter = new IntentFilter();

		mFilter.addAction("android.intent.action.GET_FTA_RESPONSE");
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
