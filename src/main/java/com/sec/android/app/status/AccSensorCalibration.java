/*
 * Shows live accelerometer readings and lets the user store or clear a calibration through a sysfs
 * file. A Timer runs SensorReadTask every 100 ms on its own thread. While the activity is resumed,
 * the task reads raw x,y,z counts from sysfs, falls back to the latest sensor-event values, and
 * posts message 0 so the Handler updates the text on the main thread. A button click writes '1' or
 * '0' to the calibration file on a worker thread, then message 1 rereads the file and enables only
 * the button that applies.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AccSensorCalibration extends Activity implements View.OnClickListener {
    private TextView mText_X, mText_Y, mText_Z, mText_CalibrationState;
    private Button mButton_Calibration, mButton_CalibrationErase;

    private SensorManager mSensorManager;
    private Sensor mAccSensor;

    /**
     * Acts as both the timer job and the sensor listener, so the fallback values and the polled
     * readings live in one object.
     */
    private SensorReadTask mTask;
    private Timer mTimer;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("AccSensorCalibration", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accsensor);

        mText_X = (TextView) findViewById(R.id.text_acc_x);
        mText_Y = (TextView) findViewById(R.id.text_acc_y);
        mText_Z = (TextView) findViewById(R.id.text_acc_z);
        mText_CalibrationState = (TextView) findViewById(R.id.text_calibration_state);

        mButton_Calibration = (Button) findViewById(R.id.button_calibration);
        mButton_Calibration.setOnClickListener(this);
        mButton_CalibrationErase = (Button) findViewById(R.id.button_clear_calibration);
        mButton_CalibrationErase.setOnClickListener(this);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mTimer = new Timer();
        mTask = new SensorReadTask();
        // Starts at once with a 100 ms period, but run does nothing until onResume calls resume.
        mTimer.schedule(mTask, 0, 100);
    }

    @Override
    protected void onResume() {
        Log.d("AccSensorCalibration", "onResume");
        super.onResume();
        Log.e("AccSensorCalibration", "register acc sensor");
        // Registering supplies the event values that readToAccelerometerSensor falls back on when
        // the sysfs read fails.
        mSensorManager.registerListener(mTask, mAccSensor, SensorManager.SENSOR_DELAY_UI);
        mTask.resume();
        // Refreshes the calibration label and button states each time the screen returns.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        Log.d("AccSensorCalibration", "onPause");
        super.onPause();
        Log.e("AccSensorCalibration", "unregister acc sensor");
        mSensorManager.unregisterListener(mTask, mAccSensor);
        // The timer keeps firing while paused; pause only makes each run skip its work.
        mTask.pause();
    }

    @Override
    protected void onDestroy() {
        Log.d("AccSensorCalibration", "onDestroy");
        super.onDestroy();
        // Cancelling ends the timer thread, which would otherwise stay alive after the activity is
        // gone.
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the calibrate button counts as erase. The char is written as a
        // single byte, so '1' stores a calibration and '0' clears it.
        final int data = (v.getId() == R.id.button_calibration ? '1' : '0');

        // The file write runs off the main thread. Message 2 with false;false disables both
        // buttons before the write, and message 1 afterwards re-enables one of them from a fresh
        // read of the file.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(2, "false;false"));
                calibration((byte) data);
                mHandler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    /**
     * Created as a field on the main thread, so every message is handled on the UI thread even
     * when it is sent from the timer thread or the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the latest raw values, 1 re-reads the calibration state and 2
            // applies "a;b" button flags: a to the calibrate button, b to the erase button.
            switch (msg.what) {
                case 0 :
                    mText_X.setText("X: " + mTask.getX());
                    mText_Y.setText("Y: " + mTask.getY());
                    mText_Z.setText("Z: " + mTask.getZ());
                    break;
                case 1 :
                    boolean isCalibration = readCalibrationState();
                    mText_CalibrationState.setText("Calibration: " + (isCalibration ? "Yes" : "No"));
                    if (isCalibration) {
                        // Once calibrated only erase is enabled; otherwise only calibrate is.
                        mHandler.sendMessage(mHandler.obtainMessage(2, "false;true"));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(2, "true;false"));
                    }
                    break;
                case 2 :
                    String[] strs = msg.obj.toString().split(";");
                    mButton_Calibration.setEnabled(Boolean.parseBoolean(strs[0]));
                    mButton_CalibrationErase.setEnabled(Boolean.parseBoolean(strs[1]));
                    break;
            }
            return;
        }
    };

    /**
     * Reads the first line of the calibration file and counts it as calibrated when its first
     * character sorts above '0', so "1" gives Yes and "0" gives No. A missing file or a null line
     * leaves false.
     */
    private boolean readCalibrationState() {
        boolean isCalibration = false;
        BufferedReader reader = null;
        String calData = "0";

        try {
            reader = new BufferedReader(new FileReader("/sys/class/sensors/accelerometer_sensor/calibration"));
            calData = reader.readLine();
            if (calData != null) {
                calData = calData.trim();
            }
            Log.i("AccSensorCalibration", "acc sensor Cal Data : " + calData);

            if (calData != null && calData.charAt(0) > '0') {
                isCalibration = true;
            }
        } catch (IOException e) {
            Log.e("AccSensorCalibration", "IOException: " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e("AccSensorCalibration", e.getMessage());
            }
        }

        Log.i("AccSensorCalibration", "isCalibration : " + isCalibration);

        return isCalibration;
    }

    /**
     * Writes one byte to the calibration file and returns true only if both the open and the write
     * succeed; onClick ignores the result.
     */
    private boolean calibration(byte data) {
        Log.d("AccSensorCalibration", "acc sensor Calibration: " + data);

        boolean res = false;
        FileOutputStream calibrationFile = null;
        try {
            calibrationFile = new FileOutputStream(
                    "/sys/class/sensors/accelerometer_sensor/calibration");
            calibrationFile.write(data);
            res = true;
        } catch (IOException e) {
            Log.e("AccSensorCalibration", "IOException: " + e.getMessage());
        } finally {
            if (calibrationFile != null) {
                try {
                    calibrationFile.close();
                } catch (IOException e) {
                    Log.e("AccSensorCalibration", "acc sensor Calibration file close fail!!!");
                }
            }
        }
        return res;
    }

    private class SensorReadTask extends TimerTask implements SensorEventListener {

        /**
         * Set and cleared on the main thread in onResume and onPause, and read on the timer thread
         * in run.
         */
        private boolean mIsRunningTask = false;

        /**
         * Latest sensor-event values in m/s², kept only for the fallback; all zero until the first
         * event arrives.
         */
        private float[] mAcceSensorValues = new float[3];

        /**
         * Last x, y and z values shown on screen, either as sysfs counts or as scaled fallback
         * values.
         */
        private int[] mRawData = new int[3];

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Copying keeps the stored values independent of the event's own array.
            mAcceSensorValues = event.values.clone();
        }

        public void run() {
            // Each tick reads fresh values, then asks the main thread to redraw them.
            if (mIsRunningTask) {
                readToAccelerometerSensor();
                mHandler.sendEmptyMessage(0);
            }
        }

        private void readToAccelerometerSensor() {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/sys/class/sensors/accelerometer_sensor/raw_data"));
                String rawData = reader.readLine();
                // The expected format is "x,y,z" integers. A missing line or fewer fields throws
                // an unchecked exception, which falls back like a failed read.
                String[] rawDatas = rawData.trim().split(",");
                mRawData[0] = Integer.parseInt(rawDatas[0].trim());
                mRawData[1] = Integer.parseInt(rawDatas[1].trim());
                mRawData[2] = Integer.parseInt(rawDatas[2].trim());
            } catch (IOException | RuntimeException e) {
                Log.e("AccSensorCalibration", "Accelerometer Sensor IOException: "
                        + e.getMessage());

                // Fall back to the sensor event values, scaled to raw units
                mRawData[0] = (int) ((mAcceSensorValues[0]
                        * 1024.0) / 9.81);
                mRawData[1] = (int) ((mAcceSensorValues[1]
                        * 1024.0) / 9.81);
                mRawData[2] = (int) ((mAcceSensorValues[2]
                        * 1024.0) / 9.81);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    Log.e("AccSensorCalibration", "File close exception: " + e.getMessage());
                }
            }
        }

        public int getX() {
            return mRawData[0];
        }

        public int getY() {
            return mRawData[1];
        }

        public int getZ() {
            return mRawData[2];
        }

        private void resume() {
            mIsRunningTask = true;
        }

        private void pause() {
            mIsRunningTask = false;
        }
    }
}
