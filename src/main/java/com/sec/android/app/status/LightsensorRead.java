/*
 * Shows light-sensor readings in lux and, on models whose MODEL property contains "I217", raw
 * clear and IR values. Two sources refresh the display: a SensorEventListener that stores each
 * event's value and refreshes at once, and a Timer started in onResume that posts a refresh to the
 * main-thread Handler every second. The lux text and raw values are read from sysfs files through
 * getValueFromFile. The coloured level label is derived from the last sensor event value, bucketed
 * by model-specific thresholds. onPause unregisters the listener and cancels the timer, and
 * onResume starts both again.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LightsensorRead extends Activity 
{
	private SensorManager mSensorManager;
	private Sensor mLightSensor;
	private LightSensorListner mSensorListner;
	private TextView mLuxMsg;
	private TextView mLuxMsg2;
	private TextView mClearDataStr;
	private TextView mClearData;
	private TextView mIrDataStr;
	private TextView mIrData;
	private Button mBackButton;
	/**
	 * Decided once in onCreate; when false, the four clear/IR views are hidden and every refresh
	 * skips the raw_data reads.
	 */
	private boolean mIsClearIr = false;
	
	private Timer mTimer;
	private final int SECOND = 1000;
	private final int MAX_BUFFER_SIZE = 100;
	private Handler mHandler = new Handler();
	/**
	 * Holds the last value delivered to the listener; it stays 0 until the first event, so a timer
	 * refresh before then shows level 1 when MODEL is set.
	 */
	private float mSensorValue = 0;
	private int brightness_flag = 1;
	

	private static int nOriginalStateLightSensor = 0;
	private appConfig config = appConfig.getInstance();
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightsensor);

		mLuxMsg = (TextView)findViewById(R.id.lux_msg);
		mClearDataStr = (TextView)findViewById(R.id.CLEAR_M);
		mClearData = (TextView)findViewById(R.id.CLEAR_DATA);
		mIrDataStr = (TextView)findViewById(R.id.IR_M);
		mIrData = (TextView)findViewById(R.id.IR_DATA);
		mLuxMsg2 = (TextView)findViewById(R.id.lux_msg2);
		mBackButton = (Button)findViewById(R.id.back);
		mBackButton.setOnClickListener(mClicked);

		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mLightSensor = mSensorManager.getDefaultSensor(
			Sensor.TYPE_LIGHT);
		
		mIsClearIr = isClearIrSupported();
		
		mSensorListner = new LightSensorListner();	
		if(!mIsClearIr)
		{
			mClearDataStr.setVisibility(TextView.GONE);
			mClearData.setVisibility(TextView.GONE);
			mIrDataStr.setVisibility(TextView.GONE);
			mIrData.setVisibility(TextView.GONE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mSensorManager.registerListener(mSensorListner,
						mLightSensor,
						SensorManager.SENSOR_DELAY_UI);
		// A new Timer is needed on each resume because a cancelled Timer cannot be scheduled
		// again; the first run is immediate (delay 0), then one runs every SECOND ms.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				// The TimerTask runs on the timer's own thread, so the view updates are posted to
				// mHandler, which was created on the main thread with the activity.
				mHandler.post(new Runnable() {
					public void run() {
						printCurrentLuxInfo();
						if(mIsClearIr)
						{
							printCurrentClearData();
							printCurrentIrData();
						}

					}
				});
			}
		}, 0, SECOND);
		
	}

	private View.OnClickListener mClicked = new View.OnClickListener()
	{
		 public void onClick(View v) {
			 if(v == mBackButton)
			 {
				 finish();
			 }
		 }
	};
	
	private void setSensorValue(float sensorValue)
	{
		mSensorValue = sensorValue;
	}

	private void printCurrentLuxInfo()
	{
		String luxVal = null;
		StringBuilder luxDisplay = new StringBuilder();
		int lightlevel = 0;
		try {
			luxVal = getValueFromFile("/sys/class/sensors/light_sensor/lux");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		luxDisplay.append(luxVal + " Lux");
		mLuxMsg.setText(luxDisplay);
	    // Thresholds depend on the model: "I9101" uses bounds 15/150/1500/15000/10000000, others
	    // 10/100/1000/10000/16000. E.g. 120 lux gives level 2 (yellow) on I9101 and level 3
	    // (green) elsewhere.
	    String strModel = config.getProperty("MODEL");;
	    if(strModel != null)
	    {
	    	if(strModel.contains("I9101"))
	    	{	    		
	    		if (mSensorValue <= 15)
				{
					lightlevel = 1; //level 1
				}
				else if (mSensorValue <= 150)
				{
					lightlevel = 2; //level 2
				}
				else if (mSensorValue <= 1500)
				{
					lightlevel = 3; //level 3
				}
				else if (mSensorValue <= 15000)
				{
					lightlevel = 4; //level 4
				}
				else if (mSensorValue <= 10000000)
				{
					lightlevel = 5; //level 5
				}	    		
	    	}else
	    	{
	    		if (mSensorValue <= 10){
					lightlevel = 1; //level 1
				}
				else if (mSensorValue <= 100)
				{
					lightlevel = 2; //level 2
				}
				else if (mSensorValue <= 1000)
				{
					lightlevel = 3; //level 3
				}
				else if (mSensorValue <= 10000)
				{
					lightlevel = 4; //level 4
				}
				else if (mSensorValue <= 16000)
				{
					lightlevel = 5; //level 5
				}
	    	}	    	
	    }
		
		// lightlevel stays 0 when MODEL is null or the value is above the top bound (e.g. 20000 on
		// a non-I9101 model); no case then matches, and mLuxMsg2 keeps its previous text and
		// colour.
		switch(lightlevel)
		{
			case 1:
				mLuxMsg2.setText("Level 1");
				mLuxMsg2.setTextColor(Color.RED);
				break;
			case 2:
				mLuxMsg2.setText("Level 2");
				mLuxMsg2.setTextColor(Color.YELLOW);
				break;
			case 3:
				mLuxMsg2.setText("Level 3");
				mLuxMsg2.setTextColor(Color.GREEN);
				break;
			case 4:
				mLuxMsg2.setText("Level 4");
				mLuxMsg2.setTextColor(Color.CYAN);
				break;
			case 5:
				mLuxMsg2.setText("Level 5");
				mLuxMsg2.setTextColor(Color.BLUE);
				break;
		}
	}
	
	private void printCurrentClearData()
	{
		String clearData = null;
		StringBuilder clearDisplay = new StringBuilder();
		try {
			clearData = getValueFromFile("/sys/class/sensors/light_sensor/raw_data");
			clearData = clearData.trim();
			// raw_data holds comma-separated fields, and the first is taken as the clear value;
			// e.g. "123,45" gives "123" here and "45" in printCurrentIrData.
			String[] mResultArray = clearData.split(",");
			clearData = mResultArray[0].trim();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		clearDisplay.append(clearData);
		mClearData.setText(clearDisplay);
	}
	
	private void printCurrentIrData()
	{
		String irData = null;
		StringBuilder irDisplay = new StringBuilder();
		try {
			irData = getValueFromFile("/sys/class/sensors/light_sensor/raw_data");
			irData = irData.trim();
			String[] mResultArray = irData.split(",");
			irData = mResultArray[1].trim();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		irDisplay.append(irData);
		mIrData.setText(irDisplay);
	}
		
	
	private class LightSensorListner implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Only TYPE_LIGHT events are handled; each stores values[0] before refreshing, so the
		 * level reflects the newest event.
		 */
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_LIGHT:
				setSensorValue(event.values[0]);
				printCurrentLuxInfo();
				if(mIsClearIr){
					printCurrentClearData();
					printCurrentIrData();
				}
				break;
			}
		}
	}

	/**
	 * Clear/IR display is enabled only when the MODEL property contains "I217".
	 */
	private boolean isClearIrSupported(){
		boolean isSupported = false;
		String strModel = config.getProperty("MODEL");;
		if(strModel.contains("I217"))
			isSupported = true;
		return isSupported;
	}

	/**
	 * Does a single read() of up to MAX_BUFFER_SIZE bytes; e.g. a file holding "250\n" gives
	 * length 4 and returns "250". It returns null when the file is missing, unreadable or empty,
	 * because errors are logged rather than thrown. Longer contents are cut at 100 bytes, and the
	 * last byte read is dropped.
	 */
	private String getValueFromFile(String fileName) throws IOException {
		final byte[] buffer = new byte[MAX_BUFFER_SIZE];

		for (int i = 0; i < MAX_BUFFER_SIZE; i++) {
			buffer[i] = 0;
		}
		
		File mFile = new File(fileName);
		InputStream fis = null;

		String result = null;
		int length;
		try {
			fis = new FileInputStream(mFile);

			if (fis != null) {

				length = fis.read(buffer);				
				// Drop the trailing newline of the sysfs value.
				if (length > 0)
					result = new String(buffer, 0 , length - 1);
				fis.close();
			}			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("LightSensorRead", "FileNotFoundException : " + e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("LightSensorRead", "IOException : " + e);
		}finally{
			try
			{
				if(fis != null)
					fis.close();
			}catch (IOException e) {
				Log.e("LightSensorRead","File Close error");
			}
		}
			return result;
		
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		mTimer.cancel();
		mSensorManager.unregisterListener(mSensorListner);
		Log.i("LightSensorRead","ondestroyend");
	}
	
	@Override
	protected void onPause(){
		// The listener and the timer are dropped on pause; onResume starts both again.
		mSensorManager.unregisterListener(mSensorListner);
		mTimer.cancel();
		super.onPause();
	}

}
