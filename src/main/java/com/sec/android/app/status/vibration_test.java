package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

/**
 * Vibrates the device in a repeating pattern while the screen is shown.
 */
public class vibration_test extends Activity {

	private Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		TextView txtvibration = new TextView(this);
		txtvibration.setText("Vibration is on");
		setContentView(txtvibration);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("vibration_test", "startVibrate");
		// Repeat index 0 loops the 5000 ms pulse until cancel.
		long[] pattern = { 0, 5000 };
		// The pattern is 0 ms off, then 5000 ms on, repeated from index 0, so the motor runs with
		// no gap.
		mVibrator.vibrate(pattern, 0);
	}

	@Override
	protected void onPause() {
		Log.i("vibration_test", "stopVibrate");
		// Cancelling here is needed because the pattern repeats until cancelled.
		mVibrator.cancel();
		super.onPause();
	}
}
