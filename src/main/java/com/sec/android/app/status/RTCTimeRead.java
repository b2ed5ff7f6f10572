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
 * Shows the date and time of the hardware clock (rtc0), refreshed every second until the activity
 * is destroyed.
 */
public class RTCTimeRead extends Activity {

	private TextView mRtcMsg;

	public Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		// Each tick re-posts itself, so one message started in onCreate keeps the refresh going.
		case 1100:
			printRtcTime();
			mHandler.sendEmptyMessageDelayed(1100, 1000L);
			break;
	    }
	}
	};

	private void printRtcTime() {
		// Both nodes are read on the UI thread once a second; an unreadable one shows Unknown.
		mRtcMsg.setText("RTC date : " + readFile("/sys/class/rtc/rtc0/date")
				+ "\nRTC time : " + readFile("/sys/class/rtc/rtc0/time"));
	}

	/**
	 * Returns the first line of the node, or "Unknown" when it can't be read.
	 */
	private String readFile(String filepath) {
		String value = "Unknown";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filepath));
			// An empty node makes readLine return null, which the text then shows as "null".
			value = in.readLine();
		} catch (IOException e) {
			Log.e("RTCTimeRead", filepath + " IOException");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("RTCTimeRead", filepath + " IOException");
				}
			}
		}
		return value;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRtcMsg = new TextView(this);
		setContentView(mRtcMsg);

		printRtcTime();
		// The first refresh is drawn right away, and the first tick follows one second later.
		mHandler.sendEmptyMessageDelayed(1100, 1000L);
	}

	public void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the loop does not outlive the activity.
		mHandler.removeMessages(1100);
	}
}
