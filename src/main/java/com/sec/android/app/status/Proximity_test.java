/*
 * Shows whether the proximity sensor reports an object as near. While the activity is resumed, a
 * listener is registered at the fastest rate. A reading that truncates to 0 shows the activated
 * text on blue and starts a continuous vibration, and any other reading shows deactivated on white
 * and stops it.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class Proximity_test extends Activity {

	private View mBackview;
	private TextView txtproximity;

	private Vibrator mVibrator;
	private SensorManager mSensorManager;
	private handlersensor mListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		this.mListener = new handlersensor();

		setContentView(R.layout.proximity);
		mBackview = findViewById(R.id.back_proximity);
		txtproximity = (TextView) findViewById(R.id.cldApp_proximity);
		txtproximity.setText("Close to activate!!");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sensor is looked up again on each resume, and the listener is registered only for
		// the visible period.
		Sensor proximitysensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mSensorManager.registerListener(mListener, proximitysensor,
				SensorManager.SENSOR_DELAY_FASTEST);

	}

	@Override
	protected void onPause() {

		// Unregistering and cancelling the vibration before super.onPause stops the looping
		// vibration from outliving the screen.
		mSensorManager.unregisterListener(mListener);
		stopVibrate();
		super.onPause();
	}

	private void startVibrate() {
		// 0 ms delay, then 5000 ms on; repeat index 0 restarts the pattern, so vibration continues
		// until cancel.
		long[] pattern = { 0, 5000 };
		mVibrator.vibrate(pattern, 0);
	}

	private void stopVibrate() {
		mVibrator.cancel();
	}

	private class handlersensor implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			Log.i("Proximity_test", "event listen!!!");
			// The int cast makes 0.4 count as near (0) and 5.0 as far (5).
			int distance = (int) event.values[0];
			if (distance == 0) {
				txtproximity.setText("PROXIMITY sensor is activated");
				mBackview.setBackgroundColor(Color.BLUE);
				startVibrate();
			} else {
				txtproximity.setText("PROXIMITY sensor is deactivated");
				mBackview.setBackgroundColor(Color.WHITE);
				stopVibrate();
			}

		}
	}
}
