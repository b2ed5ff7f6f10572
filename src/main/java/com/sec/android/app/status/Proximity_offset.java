/*
 * Runs a proximity sensor offset test screen: it reads the sensor's sysfs name to pick a layout
 * and polling period, then shows live readings, near/far state and the calibration offset. One
 * handlersensor object is both a Timer task and the sensor listener. Its timer thread reads the
 * ADC value from sysfs and posts message 0 to mHandler, which updates the views on the UI thread.
 * Sensor events change the background colour and start or stop vibration. The buttons write the
 * sysfs calibration and threshold files and then post messages 1 or 2 to re-read the offset.
 * Polling reads the file only between onResume and onPause, and ReadSensorModelName must run
 * before anything that depends on mbTMD27723.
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
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Proximity_offset extends Activity implements View.OnClickListener {
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Vibrator mVibrator;
    /**
     * Registered as the sensor listener in onResume and scheduled on mTimer in onCreate; mHandler
     * reads its cached ADC value.
     */
    private handlersensor mHandlersensor;

    private View mBackview;
    private TextView mWorkView;
    private TextView mAdcView;
    private TextView mOffsetResult;
    private TextView mOffsetView;
    private Button mOffsetBtn;
    private Button mResetBtn;
    private Button mThresholdChangeBtn;
    private EditText mThreshold;

    /**
     * Set only by the offset button from the first comma-separated field of prox_cal.
     */
    private int mOffsetValue = 0;
    /**
     * Set true by ReadSensorModelName when the name file matches one of two strings; selects the
     * layout, a 1500 ms poll and the pass-state handling.
     */
    private boolean mbTMD27723 = false;
    /**
     * Holds 0, 1 or 2 from IsOffsetPass; 1 makes ADC readings below 200 show as 0.
     */
    private int mnOffsetPassState = 0;

    private Timer mTimer;

    private boolean mIsThresholdChecked = true;
    /**
     * True when the mcu_test file exists; then prox_avg is set to 1 on create and back to 0 on
     * destroy.
     */
    private boolean mIsSupportSensorhub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Proximityoffset", "onCreate");
        super.onCreate(savedInstanceState);
        // Must come before the layout choice, because it is what sets mbTMD27723.
        ReadSensorModelName();
        if (mbTMD27723) {
            Log.i("Proximityoffset", "This is TMD27723 or TMD2672X sensors");
            setContentView(R.layout.activity_proximity_offset_lux);
            // Read here so the ADC masking in readToProximitySensor applies from the first poll.
            mnOffsetPassState = IsOffsetPass();
        } else
            setContentView(R.layout.activity_proximity_offset);

        String productModel = SystemProperties.get("ro.product.model",
                "Unknown");
        // Lowercased so the contains checks ignore case; for example "GT-I9300" becomes "gt-i9300"
        // and matches "i9300".
        productModel = productModel.toLowerCase(Locale.ENGLISH);
        Log.d("Proximityoffset", "productModel= " + productModel);

        String productDevice = SystemProperties.get("ro.product.device",
                "Unknown").toLowerCase();
        Log.d("Proximityoffset", "productDevice= " + productDevice);

        if (productModel.contains("i9300") ||
            productDevice.contains("c1vzw") ||
            productDevice.contains("c1att") ||
            productDevice.contains("c1spr"))
            mIsThresholdChecked = false;

        // A plain substring test, so any model string containing "m3" clears the flag.
        if (productModel.contains("m3"))
            mIsThresholdChecked = false;

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mBackview = findViewById(R.id.box);

        mWorkView = (TextView) findViewById(R.id.offsetresult);
        mAdcView = (TextView) findViewById(R.id.adc);
        mOffsetView = (TextView) findViewById(R.id.offset);
        mOffsetResult = (TextView) findViewById(R.id.offsetresult_proximity_offset);

        mOffsetBtn = (Button) findViewById(R.id.offsetbtn);
        mOffsetBtn.setOnClickListener(this);

        mResetBtn = (Button) findViewById(R.id.resetbtn);
        mResetBtn.setOnClickListener(this);

        mThreshold = (EditText) findViewById(R.id.newthreshold);
        mThreshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        mThresholdChangeBtn = (Button) findViewById(R.id.thresholdbtn);
        mThresholdChangeBtn.setOnClickListener(this);

        mTimer = new Timer();
        mHandlersensor = new handlersensor();

        // Scheduled with no delay, but run does nothing until resume sets mIsRunningTask, so the
        // file is read only while the activity is resumed.
        if (mbTMD27723)
            mTimer.schedule(mHandlersensor, 0, 1500);
        else
            mTimer.schedule(mHandlersensor, 0, 1000);
        File file = new File("/sys/class/sensors/ssp_sensor/mcu_test");
        mIsSupportSensorhub = file.exists();

        if (mIsSupportSensorhub) {
            writeFile("/sys/class/sensors/proximity_sensor/prox_avg", "1");
        }
    }

    @Override
    protected void onResume() {
        Log.i("Proximityoffset", "onResume");
        super.onResume();

        // The two messages refresh the ADC and offset text at once instead of waiting for the
        // first timer tick; message 0 shows whatever mValue last held, 0 before any read.
        mSensorManager.registerListener(mHandlersensor, mSensor, SensorManager.SENSOR_DELAY_UI);
        mHandlersensor.resume();
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        Log.i("Proximityoffset", "onPause");
        super.onPause();
        mSensorManager.unregisterListener(mHandlersensor);
        // Needed because onSensorChanged may have started a repeating vibration that would
        // otherwise continue in the background.
        stopVibrate();
        mHandlersensor.pause();
    }

    @Override
    protected void onDestroy() {
        Log.i("Proximityoffset", "onDestroy");
        super.onDestroy();
        // Ends the timer thread; a cancelled Timer cannot be scheduled again, so polling stops for
        // good with this activity.
        mTimer.cancel();
        if (mIsSupportSensorhub)
            writeFile("/sys/class/sensors/proximity_sensor/prox_avg", "0");
    }

    private void startVibrate() {
        // With repeat index 0 the pattern has no delay and 5 s on, then restarts at index 0, so
        // vibration lasts until stopVibrate cancels it.
        long[] pattern = {
                0, 5000
        }; // OFF/ON/OFF/ON...
        mVibrator.vibrate(pattern, 0);
    }

    private void stopVibrate() {
        mVibrator.cancel();
    }

    public void onClick(View v) {
        String[] OffsetValue;
        int thresh = 0;
        if (v.getId() == R.id.offsetbtn) {
            Log.i("Proximityoffset", "offset");

            // Writes 0 and then 1, so calibration always starts from a cleared state before the
            // new values are read back.
            writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "0");
            writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "1");
            // prox_cal is read as "offset,threshold"; the first field becomes mOffsetValue and the
            // second is scaled by 1.5, so a threshold of 40 gives 60. A reply with no comma, or
            // with a non-numeric field, such as "NONE", is only logged.
            try {
                OffsetValue = readOffset().split(",");
                mOffsetValue = Integer.parseInt(OffsetValue[0]);
                thresh = (int) (Integer.parseInt(OffsetValue[1].trim()) * 1.5);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                Log.e("Proximityoffset", "prox_cal: " + e.getMessage());
            }

            // Message 1 shows the raw prox_cal line, the same text that was just split.
            mHandler.sendEmptyMessage(1);
            if (mbTMD27723) {
                // Re-read after calibration; a state of 1 or 2 shows Pass and anything else shows
                // Fail.
                mnOffsetPassState = IsOffsetPass();
                if (mnOffsetPassState > 0) {
                    mOffsetResult.setText("Pass");
                    mOffsetResult.setTextColor(Color.BLUE);
                } else {
                    mOffsetResult.setText("Fail");
                    mOffsetResult.setTextColor(Color.RED);
                }
            } else if (mIsThresholdChecked) {
                mOffsetResult.setText("Pass");
                mOffsetResult.setTextColor(Color.BLUE);
            } else {
                mOffsetResult.setText("Pass");
                mOffsetResult.setTextColor(Color.BLUE);
            }
        } else if (v.getId() == R.id.resetbtn) {
            Log.i("Proximityoffset", "reset");
            // Reset only writes 0; message 2 then re-reads prox_cal the same way message 1 does.
            writeFile("/sys/class/sensors/proximity_sensor/prox_cal", "0");
            if (mbTMD27723) {
                mOffsetResult.setText(" ");
                mnOffsetPassState = IsOffsetPass();
            }
            mHandler.sendEmptyMessage(2);
        } else if (v.getId() == R.id.thresholdbtn) {
            Log.i("Proximityoffset", "Change threshold ");
            // The text is written as typed, including an empty string; the number input type only
            // limits the keyboard.
            String newthresh = mThreshold.getText().toString();
            Log.i("Proximityoffset", "New Thresh: " + newthresh);
            if (newthresh != null) {
                writeFile("/sys/class/sensors/proximity_sensor/prox_thresh", newthresh);
            }
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and the
     * timer thread never touches views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    mAdcView.setText("   :  " + mHandlersensor.getADC());
                    break;
                }
                case 1: {
                    mOffsetView.setText(":  " + readOffset());
                    break;
                }
                case 2: {
                    mOffsetView.setText(":  " + readOffset());
                    break;
                }
            }
        }
    };

    /**
     * Serves as both the periodic poller and the proximity event listener; the two roles share
     * only the activity's views and vibrator.
     */
    private class handlersensor extends TimerTask implements SensorEventListener {

        /**
         * Written on the timer thread in readToProximitySensor and read on the UI thread through
         * getADC.
         */
        private int mValue;
        private String data;
        /**
         * Toggled by resume and pause; run checks it on every tick.
         */
        private boolean mIsRunningTask = false;

        @Override
        public void run() {
            if (mIsRunningTask) {
                readToProximitySensor();
                mHandler.sendEmptyMessage(0);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            Log.i("Proximityoffset", "SensorChanged!!!");
            // The value is truncated to an int: 0 means near (Working, green, vibrate) and any
            // other value means far (Release, white, stop).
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

        /**
         * Reads the first line of the state file, trims it and parses it as the current ADC count.
         */
        private void readToProximitySensor() {
            BufferedReader in = null;

            try {
                File file = new File("sys/class/sensors/proximity_sensor/state");
                in = new BufferedReader(new FileReader(file));

                data = in.readLine();

                data = data.trim();
                mValue = Integer.parseInt(data.trim());
                Log.e("Proximityoffset", "ADC: " + mValue);

                // For mbTMD27723 with pass state 1, low readings are shown as 0: for example 150
                // becomes 0 and 250 stays 250.
                if (mbTMD27723 && (mValue < 200) && (mnOffsetPassState == 1))
                    mValue = 0;
            } catch (IOException e) {
                // On a read error mValue keeps its previous value, so the display shows the last
                // good reading.
                Log.e("Proximityoffset", " ProximitySensor IOException: " + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("Proximityoffset", "File close exception: " + e.getMessage());
                    }
                }
            }
        }

        public int getADC() {
            return mValue;
        }

        private void resume() {
            mIsRunningTask = true;
        }

        private void pause() {
            mIsRunningTask = false;
        }
    }

    /**
     * Returns true once the value is written and false on any IOException; the writer is closed in
     * both cases.
     */
    private boolean writeFile(String filepath, String value) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(filepath);
            fw.write(value);
            return true;
        } catch (IOException e) {
            Log.e("Proximityoffset", "IOException filepath : " + filepath + " value : " + value);
            Log.e("Proximityoffset", "Reason: " + e.getMessage());
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e("Proximityoffset", "IOException");
                }
            }
        }
        return false;
    }

    /**
     * Returns the trimmed first line of prox_cal, or "NONE" when reading fails, so callers always
     * get a non-null string.
     */
    public String readOffset() {
        String data = null;
        BufferedReader in = null;

        try {
            File file = new File("sys/class/sensors/proximity_sensor/prox_cal");
            in = new BufferedReader(new FileReader(file));
            data = in.readLine().trim();
            Log.e("Proximityoffset", "Offset: " + data);
        } catch (IOException e) {
            Log.e("Proximityoffset", " ProximitySensor IOException: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("Proximityoffset", "File close exception: " + e.getMessage());
                }
            }
        }
        return data != null ? data : "NONE";
    }

    /**
     * Maps "1" to 1 and "2" to 2; any other content, or a read error, gives 0.
     */
    public int IsOffsetPass() {
        int result = 0;
        String data = null;
        BufferedReader in = null;

        try {
            File file = new File("/sys/class/sensors/proximity_sensor/prox_offset_pass");
            in = new BufferedReader(new FileReader(file));
            data = in.readLine().trim();
            Log.e("Proximityoffset", "IsOffsetPass: " + data);
            if (data.equals("1"))
                result = 1;
            else if (data.equals("2"))
                result = 2;
        } catch (IOException e) {
            Log.e("Proximityoffset", "ProximitySensor IOException: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("Proximityoffset", "File close exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Sets mbTMD27723 only on an exact match after trimming; on a read error the flag stays false
     * and the default layout is used.
     */
    public void ReadSensorModelName() {
        String data = null;
        BufferedReader in = null;

        try {
            File file = new File("/sys/class/sensors/proximity_sensor/name");
            in = new BufferedReader(new FileReader(file));
            data = in.readLine().trim();
            Log.e("Proximityoffset", "SensorModelName: " + data);
            if (data != null) {
                if (data.equals("TMD27723") || data.equals("TMD2672X"))
                    mbTMD27723 = true;
            }
        } catch (IOException e) {
            Log.e("Proximityoffset", "ProximitySensor IOException: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("Proximityoffset", "File close exception: " + e.getMessage());
                }
            }
        }
    }
}
