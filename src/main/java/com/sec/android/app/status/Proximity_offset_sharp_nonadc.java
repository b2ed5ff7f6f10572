/*
 * A test screen for a proximity sensor. It lets the user pick a threshold mode by writing 0, 1 or
 * 2 to the prox_cal sysfs node, and it shows the mode that the node reports. While the activity is
 * resumed, proximity events reach the inner listener: a reading of 0 shows "Working" on a green
 * background and starts a looping vibration, and any other reading shows "Release" on white and
 * stops it. Button clicks and onCreate post messages to mHandler, which updates the mode label on
 * the main thread.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Proximity_offset_sharp_nonadc extends Activity implements View.OnClickListener {

	private View mBackview;
	private TextView mWorkView;
	private TextView mThd_mode;
	private Vibrator mVibrator;
	private SensorManager mSensorManager;
	private Button mReset;
	private Button mMode1;
	private Button mMode2;
	private Button mMode_check;

	private Sensor mSensor;
	private handlersensor mHandlersensor;
	private Timer mTimer;

	/**
	 * Message 0 sets the default label without touching the node, while message 1 rereads the node
	 * through getThdMode. The Handler is created with no Looper, so it binds to the thread that
	 * builds the activity, which is the main thread that owns the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					mThd_mode.setText(": " + "Default(THD*100%)");
				break;
				case 1 :
					getThdMode();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Proximityoffset_sharp", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proximity_offset_sharp);

		// Model and device strings are only logged and do not change any behaviour here.
		String productModel = SystemProperties.get("ro.product.model","Unknown");
		productModel = productModel.toLowerCase(Locale.ENGLISH);
		Log.d("Proximityoffset_sharp", "productModel= " + productModel);

		String productDevice = SystemProperties.get("ro.product.device","Unknown");
		productDevice = productDevice.toLowerCase();
		Log.d("Proximityoffset_sharp", "productDevice= " + productDevice);

		// Service
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// UI
		mBackview = findViewById(R.id.Back_view);
		mWorkView = (TextView) findViewById(R.id.Working_txt);
		mThd_mode = (TextView) findViewById(R.id.THD_mode);

		//Reset button
		mReset = (Button) findViewById(R.id.reset_button);
		mReset.setOnClickListener(this);

		//mode 1 change button
		mMode1 = (Button) findViewById(R.id.mode1_button);
		mMode1.setOnClickListener(this);

		//mode 2 change button
		mMode2 = (Button) findViewById(R.id.mode2_button);
		mMode2.setOnClickListener(this);

		//check mode button
		mMode_check = (Button) findViewById(R.id.mode_check);
		mMode_check.setOnClickListener(this);

		// The one handlersensor object serves as both the timer task, run every 1000 ms from now,
		// and the sensor listener registered in onResume. The timer is cancelled in onDestroy.
		mTimer = new Timer();
		mHandlersensor = new handlersensor();
		mTimer.schedule(mHandlersensor, 0, 1000);

		// Shows the mode the node already holds as soon as the screen opens.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		Log.i("Proximityoffset_sharp", "onResume");

		super.onResume();

		// Registering here and unregistering in onPause means events arrive only while the screen
		// is in the foreground.
		mSensorManager.registerListener(mHandlersensor, mSensor, SensorManager.SENSOR_DELAY_UI);
		mHandlersensor.resume();
	}

	@Override
	protected void onPause() {
		Log.i("Proximityoffset_sharp", "onPause");

		super.onPause();

		mSensorManager.unregisterListener(mHandlersensor);
		// The vibration pattern repeats until cancelled, so without this it would keep running
		// after the screen leaves the foreground.
		stopVibrate();
		mHandlersensor.pause();
	}

	@Override
	protected void onDestroy() {
		Log.i("Proximityoffset_sharp", "onDestroy");

		super.onDestroy();

		mTimer.cancel();
	}

	private void startVibrate() {
		// Wait 0 ms, then vibrate 5000 ms; repeat index 0 loops from the start, so the phone
		// vibrates continuously until stopVibrate.
		long[] pattern = {0, 5000};
		mVibrator.vibrate(pattern, 0);
	}

	private void stopVibrate() {
		mVibrator.cancel();
	}

	@Override
	public void onClick(View v) {
		// The mode buttons write to the node and then ask for a reread, so the label shows what
		// the node reports rather than what was written. Reset writes "0" and sends message 0,
		// which labels Default directly.
		if (v.getId() == R.id.mode1_button) {
			Log.i("Proximityoffset_sharp", "Change Mode1!!");
			writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "1");
			mHandler.sendEmptyMessage(1);
		} else if (v.getId() == R.id.mode2_button) {
			Log.i("Proximityoffset_sharp", "Change Mode2!!");
			writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "2");
			mHandler.sendEmptyMessage(1);
		} else if (v.getId() == R.id.mode_check) {
			Log.i("Proximityoffset_sharp", "THD Mode check!!!");
			mHandler.sendEmptyMessage(1);
		} else if (v.getId() == R.id.reset_button) {
			Log.i("Proximityoffset_sharp", "Thd Reset!!!!");
			writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "0");
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * The label comes from the node's value. For example, "2" parses to 2 and shows "Mode
	 * 2(THD*180%)". "NONE" skips parsing and keeps 0, so it shows Default. Any number other than 0
	 * to 2 leaves the label unchanged.
	 */
	private void getThdMode() {
		int Thd_mode = 0;
		String Thd_val = readThdMode();

		if(!"NONE".equals(Thd_val)) {
			Thd_mode = Integer.parseInt(Thd_val);
		}

		switch (Thd_mode) {
			case 0 :
				mThd_mode.setText(": " + "Default(THD*100%)");
			break;
			case 1 :
				mThd_mode.setText(": " + "Mode 1(THD*140%)");
			break;
			case 2 :
				mThd_mode.setText(": " + "Mode 2(THD*180%)");
			break;
		}
	}

	/**
	 * Returns true only when the write completes without an IOException. The writer is closed in
	 * finally on both paths.
	 */
	private boolean writeFile(String file, String string) {
		boolean ret = false;
		FileWriter writer = null;

		try {
			writer = new FileWriter(file);
			writer.write(string);
			ret = true;
		} catch (IOException e) {
			Log.e("Proximityoffset_sharp", "IOException filepath : " +file+" value : "+string);
			Log.e("Proximityoffset_sharp", "Reason: " + e.getMessage());
			ret = false;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e2) {
				Log.e("Proximityoffset_sharp", "IOException");
			}
		}
		return ret;
	}

	private class handlersensor extends TimerTask implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			Log.i("Proximityoffset_sharp", "SensorChanged!!!");
			// The cast truncates toward zero, so only readings below 1 count as near. For example,
			// 0.5 becomes 0 and means near, while 5.0 becomes 5 and means far.
			int distance = (int) event.values[0];
			if (distance == 0) {
				mWorkView.setText("Working");
				mWorkView.setVisibility(View.VISIBLE);
				mBackview.setBackgroundColor(Color.GREEN);
				startVibrate();
			} else {
				mWorkView.setText("Release");
				mWorkView.setVisibility(View.VISIBLE);
				mBackview.setBackgroundColor(Color.WHITE);
				stopVibrate();
			}
		}

		private void resume() {}

		private void pause() {}

		@Override
		public void run() {}
	}

	/**
	 * Returns the first line of the node with whitespace trimmed, or "NONE" when an IOException
	 * leaves mOffset null.
	 */
	public String readThdMode() {
		String mOffset = null;
		BufferedReader bufferedReader = null;

		try {
			bufferedReader = new BufferedReader(new FileReader("sys/class/sensors/proximity_sensor/prox_cal"));
			mOffset = bufferedReader.readLine().trim();
			Log.e("Proximityoffset_sharp", "Offset: " + mOffset);
		} catch (IOException e) {
			Log.e("Proximityoffset_sharp", " ProximitySensor IOException: " + e.getMessage());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.e("Proximityoffset_sharp", "File close exception: " + e.getMessage());
				}
			}
		}
		if (mOffset == null) {
			mOffset = "NONE";
		}
		return mOffset;
	}
}
