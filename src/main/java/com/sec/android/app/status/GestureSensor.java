/*
 * Drives a gesture sensor test screen from two sources. Each event from the listener updates the
 * direction label and toggles a colored background. A timer separately reads a sysfs raw data file
 * every 200 ms and shows four values from it. onResume registers the listener and starts a new
 * Timer, and onPause cancels both and finishes the activity. The timer callback runs on a
 * background thread, so the file read and view updates go through runOnUiThread.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GestureSensor extends Activity {
	private final String TAG = "Gesture Sensor";

	private View bgView;
	private TextView gestureValueTextView;
	private TextView dataValueTextView;
	private TextView directionTextView;
	private SensorManager sensorManager;
	private Timer updateTimer;
	private String mProduct = "";
	private String currentData;

	/**
	 * There is one toggle per direction: true means the next event in that direction paints its
	 * color, and false means it paints white. The flags flip independently, so the sequence D, U,
	 * D gives blue, green, white.
	 */
	private boolean checkBlue = true;
	private boolean checkRed = true;
	private boolean checkGreen = true;
	private boolean checkYellow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_sensor);

		mProduct = SystemProperties.get("ro.product.model", "Unknown");

		gestureValueTextView = (TextView) findViewById(R.id.GESTURE_Value);
		dataValueTextView = (TextView) findViewById(R.id.DATA_Value);
		directionTextView = (TextView) findViewById(R.id.DIRECTION);
		bgView = findViewById(R.id.GESTURE_RectView);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Sensor gesture = sensorManager.getDefaultSensor(7);
		sensorManager.registerListener(sensorEventListener, gesture, SensorManager.SENSOR_DELAY_FASTEST);
		updateTimer = new Timer("Gesture_Update");
		updateTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateGUI();
			}
		}, 200L, 200L);

		DirectionSetText(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		updateTimer.cancel();
		sensorManager.unregisterListener(sensorEventListener);
		// Finishing here means the screen is torn down whenever it leaves the foreground, so it is
		// not resumed later.
		finish();
	}

	private void updateGUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String Data;
				String []dir_rawdata;
				int [] dir_data = new int[4];
				Data = readOneLine("/sys/class/sensors/proximity_sensor/gesture_rawdata");	
				// readOneLine returns "" when the file is missing, unreadable or empty, which
				// selects the fallback text.
				if(Data.length() != 0) {
					// Four comma-separated integers are expected. For example, "12, 34, 56, 78"
					// splits into "12", " 34", " 56" and " 78", and once the leading spaces are
					// dropped it shows "A : 12, B : 34, C : 56, D : 78".
					dir_rawdata = Data.split(",");
					// fields after the first are preceded by a space
					dir_rawdata[1] = dir_rawdata[1].substring(1);
					dir_rawdata[2] = dir_rawdata[2].substring(1);
					dir_rawdata[3] = dir_rawdata[3].substring(1);
					dir_data[0] = Integer.parseInt(dir_rawdata[0]);
					dir_data[1] = Integer.parseInt(dir_rawdata[1]);
					dir_data[2] = Integer.parseInt(dir_rawdata[2]);
					dir_data[3] = Integer.parseInt(dir_rawdata[3]);
					currentData = "A : "+ dir_data[0] + ", B : " + dir_data[1] + ", C : " + dir_data[2] + ", D : " + dir_data[3];
					dataValueTextView.setText(currentData);
					dataValueTextView.invalidate();
				} else {
					currentData = " No sysfs files";
					dataValueTextView.setText(currentData);
					dataValueTextView.invalidate();
				}
			}
		});
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			GetGesturedata(event.values);

			// The float value is compared with char codes, so a value of 68 matches 'D'.
			if(event.values[0] == 'D'){
				if(checkBlue){
					checkBlue = false;
					bgView.setBackgroundColor(Color.BLUE);
				}
				else{
					bgView.setBackgroundColor(Color.WHITE);
					checkBlue = true;
				}	
			}
			else if(event.values[0] == 'U'){
				if(checkGreen){
					checkGreen = false;
					bgView.setBackgroundColor(Color.GREEN);
				}
				else{
					bgView.setBackgroundColor(Color.WHITE);
					checkGreen = true;
				}	
			}
			else if(event.values[0] == 'R'){
				if(checkRed){
					checkRed= false;
					bgView.setBackgroundColor(Color.RED);
				}
				else{
					bgView.setBackgroundColor(Color.WHITE);
					checkRed = true;
				}	
			}
			else if(event.values[0] == 'L'){
				if(checkYellow){
					checkYellow = false;
					bgView.setBackgroundColor(Color.YELLOW);
				}
				else{
					bgView.setBackgroundColor(Color.WHITE);
					checkYellow = true;
				}	
			}
			else{
				// Any other code paints white but leaves all toggle flags unchanged.
				bgView.setBackgroundColor(Color.WHITE);
			}
		}

		private void GetGesturedata(float[] sensedValues) {
			DirectionSetText(sensedValues[0]);
		}
	};

	/**
	 * The labels differ from the letters: 'D' shows LEFT, 'U' RIGHT, 'R' DOWN and 'L' UP. Anything
	 * else, including the 0 passed from onResume, shows No Detecting.
	 */
	private void DirectionSetText(float DirectionResult) {
		String direction_str;
		if(DirectionResult == 'D')
			direction_str = "LEFT";
		else if(DirectionResult == 'U')
			direction_str = "RIGHT";
		else if(DirectionResult == 'R')
			direction_str = "DOWN";
		else if(DirectionResult == 'L')
			direction_str = "UP";
		else
			direction_str = "No Detecting";

		directionTextView.setText("Direction : "+ direction_str);
	}

	/**
	 * Returns the trimmed first line of the file, or "" on any failure. Errors are logged and
	 * never thrown, and 8096 is the reader's buffer size in chars.
	 */
	private String readOneLine(String fname) {
		BufferedReader br;
		String line = "";
		try {
			br = new BufferedReader(new FileReader(fname), 8096);
			try {
				if (br != null) {
					line = br.readLine();
					if (line != null) {
						line = line.trim();
					}
				    br.close();
					br = null;
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "FileNotFoundException");
				e.printStackTrace();
			}catch (IOException e) {
				Log.e(TAG, "IOException");
				e.printStackTrace();
			}finally{			
				if (br != null) {
					try {
						br.close();
					} catch (IOException ioe) {
						Log.e(TAG, "IOException");
						ioe.printStackTrace();
					}
				}
			}	
		} catch (FileNotFoundException e1) {
			Log.e(TAG, "FileNotFoundException");
			e1.printStackTrace();
		}
		// readLine gives null for an empty file, which becomes "".
		if(line == null){
			line = "";
		}
		return line;
	}
}
