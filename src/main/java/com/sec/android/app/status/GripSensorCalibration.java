/*
 * A Timer thread reads the grip raw_data node every 100 ms and posts the text to a main-thread
 * Handler, which splits it into one line per channel for as many channels as the test-case count
 * gives. Handler message 1 reads the calibration node and answers with message 2, which enables
 * either the calibrate or the erase button. A click disables both buttons, writes one byte to the
 * calibration node on a background thread, then posts message 1 so the state and buttons are read
 * again. When the sensor is not on the AP side, no node is touched: raw values show 0, the state
 * shows No, and writes return false.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows live grip sensor raw values per channel and lets the user write or erase the sensor
 * calibration through sysfs, the way AccSensorCalibration does for the accelerometer.
 */
public class GripSensorCalibration extends Activity implements View.OnClickListener {
    /**
     * Read as one line with the channel values separated by commas.
     */
    private static final String GRIP_RAW_DATA = "/sys/class/sensors/grip_sensor/raw_data";
    private static final String GRIP_CALIBRATION = "/sys/class/sensors/grip_sensor/calibration";

    private TextView mText_RawData, mText_CalibrationState;
    private Button mButton_Calibration, mButton_CalibrationErase;

    /**
     * Number of CH lines printed, whether or not the node has that many fields.
     */
    private int mGripCount;
    /**
     * The sysfs nodes are read and written only when the grip sensor sits on the AP side.
     */
    private boolean mIsAP;

    /**
     * A cancelled Timer cannot be scheduled again, so onResume builds a new one each time and
     * onPause cancels it.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LtUtil.log_i("GripSensorCalibration", "onCreate", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grip_sensor_calibration);

        mText_RawData = (TextView) findViewById(R.id.text_grip_raw_data);
        mText_CalibrationState = (TextView) findViewById(R.id.text_grip_calibration_state);

        mButton_Calibration = (Button) findViewById(R.id.button_grip_calibration);
        mButton_Calibration.setOnClickListener(this);
        mButton_CalibrationErase = (Button) findViewById(R.id.button_grip_calibration_erase);
        mButton_CalibrationErase.setOnClickListener(this);

        // A test-case value that is not a decimal integer makes parseInt throw here, in onCreate.
        mGripCount = Integer.parseInt(Support.TestCase.getString("GRIPSENSOR_GRIP_COUNT"));
        // True only for the exact string "AP"; calling equals on the literal keeps a null feature
        // value false.
        mIsAP = "AP".equals(Support.Feature.getString("GRIPSENSOR_TYPE"));
        LtUtil.log_i("GripSensorCalibration", "onCreate", "grip count : " + mGripCount + ", AP : " + mIsAP);
    }

    @Override
    protected void onResume() {
        LtUtil.log_i("GripSensorCalibration", "onResume", "");
        super.onResume();
        // Message 0 shows the raw values read every 100 ms while the screen is shown.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(0, readNode(GRIP_RAW_DATA)));
            }
        }, 0, 100);
        // Reads the calibration state on each resume, so the buttons match the node before any
        // click.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        LtUtil.log_i("GripSensorCalibration", "onPause", "");
        super.onPause();
        // Stops further ticks; a message already queued can still be handled after this.
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // The calibrate button gives '1' and the erase button gives '0'; the char is later cast to
        // byte, so the node receives the ASCII digit, 0x31 or 0x30.
        final int data = (v.getId() == R.id.button_grip_calibration ? '1' : '0');

        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Both buttons are disabled before the write starts, so a second click cannot
                // start another write while this one runs.
                mHandler.sendMessage(mHandler.obtainMessage(2, "false;false"));
                calibration((byte) data);
                // Runs after the write returns, so the state line and buttons show what the node
                // holds afterwards.
                mHandler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the activity; this lets the
     * Timer and click threads change views only through messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the raw values, 1 re-reads the calibration state and 2 applies
            // "calibrate;erase" button flags.
            switch (msg.what) {
                case 0 :
                    // raw_data holds one comma-separated value per channel; a missing node or
                    // field shows 0.
                    String[] raws = (msg.obj == null ? new String[0] : msg.obj.toString().split(","));
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < mGripCount; i++) {
                        text.append((i > 0 ? "\n" : "") + "CH" + (i + 1) + ": "
                                + (i < raws.length ? raws[i].trim() : "0"));
                    }
                    mText_RawData.setText(text);
                    break;
                case 1 :
                    String calData = readNode(GRIP_CALIBRATION);
                    // Calibrated means the first character sorts above '0'.
                    boolean isCalibration = (calData != null && calData.length() > 0 && calData.charAt(0) > '0');
                    LtUtil.log_i("GripSensorCalibration", "handleMessage", "isCalibration : " + isCalibration);
                    mText_CalibrationState.setText("Calibration: " + (isCalibration ? "Yes" : "No"));
                    // Calibrated enables only erase ("false;true"); not calibrated enables only
                    // calibrate ("true;false").
                    mHandler.sendMessage(mHandler.obtainMessage(2, isCalibration ? "false;true" : "true;false"));
                    break;
                case 2 :
                    // The text must have two fields; parseBoolean gives false for anything other
                    // than "true", ignoring case.
                    String[] strs = msg.obj.toString().split(";");
                    mButton_Calibration.setEnabled(Boolean.parseBoolean(strs[0]));
                    mButton_CalibrationErase.setEnabled(Boolean.parseBoolean(strs[1]));
                    break;
            }
        }
    };

    /**
     * Returns the node's first line, trimmed, or null when it cannot be read.
     */
    private String readNode(String path) {
        if (!mIsAP) {
            return null;
        }
        String value = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            value = reader.readLine();
        } catch (IOException e) {
            LtUtil.log_e("GripSensorCalibration", "readNode", "IOException: " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LtUtil.log_e("GripSensorCalibration", "readNode", e.getMessage());
            }
        }
        // readLine already drops the line end; trim also removes surrounding spaces. An empty node
        // gives null from readLine, and that null is passed on.
        return (value == null ? null : value.trim());
    }

    private boolean calibration(byte data) {
        LtUtil.log_i("GripSensorCalibration", "calibration", "grip sensor Calibration: " + data);
        if (!mIsAP) {
            return false;
        }

        boolean res = false;
        FileOutputStream calibrationFile = null;
        try {
            calibrationFile = new FileOutputStream(GRIP_CALIBRATION);
            // write(int) writes only the low 8 bits, so the node gets exactly one byte with no
            // newline.
            calibrationFile.write(data);
            res = true;
        } catch (IOException e) {
            LtUtil.log_e("GripSensorCalibration", "calibration", "IOException: " + e.getMessage());
        } finally {
            if (calibrationFile != null) {
                try {
                    calibrationFile.close();
                } catch (IOException e) {
                    LtUtil.log_e("GripSensorCalibration", "calibration", "grip sensor Calibration file close fail!!!");
                }
            }
        }
        return res;
    }
}
