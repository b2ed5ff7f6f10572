/*
 * Shows a device label screen with the model name, the FCC ID and rating lines for two specific
 * models, and a barcode, serial number and manufacture date. onCreate picks where those three
 * values come from. It reads one comma-separated line from the serial_no file when the
 * at_distributor binary exists, when the model is in a fixed list, or when the board platform is
 * mrvl. Otherwise it reads three ril.* system properties. Releasing any key closes the screen.
 */
package com.sec.android.app.serial_number_label_Indicator;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MainLabel extends Activity {
    private String TAG = "MainLabel";
    private TextView mBarcode, mSerialnumber, mManufacturedate;
    private String mFilePath = "/efs/FactoryApp/serial_no";
    /**
     * Read once when the class loads; both the model line on screen and isEfsProcessedModel
     * compare against this value.
     */
    private static String  modelName = SystemProperties.get("ro.product.model");
    /**
     * True only when the board platform property, trimmed and compared case-insensitively, is
     * mrvl; a missing property reads as Unknown and gives false.
     */
    private static final boolean isMarvell = "mrvl".equalsIgnoreCase(SystemProperties.get("ro.board.platform", "Unknown").trim());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mProduct = SystemProperties.get("ro.product.model", "Unknown").trim();
 	// Only this model gets a landscape label.
 	if ("GT-B9150".equals(mProduct)) {
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 	} else {
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	}

        setContentView(R.layout.activity_main);

        // Only these two models get their FCC ID and rating lines overwritten; any other model
        // keeps the text the layout supplies.
        String product = SystemProperties.get("ro.product.model", "Unknown");
        if (product.equals("GT-I9260")) {
            ((TextView)findViewById(R.id.fcc_id)).setText("2. FCC ID : A3LGTI9260");
            ((TextView)findViewById(R.id.rated)).setText("3. RATED : 3.8V ---; 2100mA");
        } else if("GT-B9150".equals(product)) {
            ((TextView)findViewById(R.id.fcc_id)).setText("2. FCC ID : A3LGTB9150");
            ((TextView)findViewById(R.id.rated)).setText("3. RATED : 12V ---; 3300mA");
        }

        mBarcode = (TextView)findViewById(R.id.barcode);
        mSerialnumber = (TextView)findViewById(R.id.serialnumber);
        mManufacturedate = (TextView)findViewById(R.id.manufacturedate);
        TextView tv_model = (TextView)findViewById(R.id.modelname);

        tv_model.setText("1. MODEL: " + modelName);

        // The file source is used if any of the three checks holds; isFactoryAppAPO is evaluated
        // first and touches the file system on every launch.
        if (isFactoryAppAPO() || isEfsProcessedModel() || isMarvell) {
            BufferedReader br = null;
            String value = null;
            try {
                try {
                    br = new BufferedReader(new FileReader(mFilePath));
                    if (br != null) {
                        // Only the first line is used. An empty file makes readLine return null,
                        // so trim throws, the catch logs it, value stays null, and all three
                        // fields show none.
                        value = br.readLine();
                        value = value.trim();
                        Log.i(TAG, "value : " + value);
		    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (value != null) {
                String[] Serial = null;
                // Fields are ordered serial, date, barcode: "S1,D1,B1" shows serial S1, date D1
                // and barcode B1, while "S1" alone fills only the serial and sets the other two to
                // none.
                Serial = value.split(",");
                Log.e("test", "Serial : " + Serial.length);

                // Four or more fields match no branch, so the three views keep their layout text.
                if (Serial.length == 1) {
                    mBarcode.setText("none");
                    mSerialnumber.setText(Serial[0]);
                    mManufacturedate.setText("none");
                } else if (Serial.length == 2) {
                    mBarcode.setText("none");
                    mSerialnumber.setText(Serial[0]);
                    mManufacturedate.setText(Serial[1]);
                } else if (Serial.length == 3) {
                    mBarcode.setText(Serial[2]);
                    mSerialnumber.setText(Serial[0]);
                    mManufacturedate.setText(Serial[1]);
                }
            } else {
                mBarcode.setText("none");
                mSerialnumber.setText("none");
                mManufacturedate.setText("none");
            }
        } else {
            TextView barcode = (TextView)findViewById(R.id.barcode);
            // Each property that is missing shows none instead.
            String barcode_string = SystemProperties.get("ril.barcode", "none");
            barcode.setText(barcode_string);

            TextView serialnumber = (TextView)findViewById(R.id.serialnumber);
            String sn_string = SystemProperties.get("ril.serialnumber", "none");
            serialnumber.setText(sn_string);

            TextView manufacturedate = (TextView)findViewById(R.id.manufacturedate);
            String md_string = SystemProperties.get("ril.manufacturedate", "none");
            manufacturedate.setText(md_string);
        }
    }

    /**
     * Any key release, whatever its code, finishes the activity and reports the event as handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        finish();
        return true;
    }

    /**
     * Returns true only when system/bin/at_distributor can be opened for reading; a missing file
     * or any other error leaves false. The path has no leading slash, so Java resolves it against
     * the process working directory.
     */
    private boolean isFactoryAppAPO() {
        FileReader fr = null;
        boolean returnValue = false;
        try {
            try {
                fr = new FileReader("system/bin/at_distributor");
                returnValue = true;
                Log.i(TAG, "Found the at_distributor. Decided APO mode.");
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Can not find at_distributor. Decided CPO mode");
                returnValue = false;
            } catch (Exception e) {
                Log.i(TAG, "Can not decide because of error");
            }
          } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        Log.i(TAG, "File Close error");
                    }
                }
            }
        return returnValue;
    }

    /**
     * Compares the cached model name against a fixed list by exact, case-sensitive match, stopping
     * at the first hit.
     */
    public static boolean  isEfsProcessedModel()
    {
        boolean isEFSProcessed= false;
        String[] efsProcessedModels = new String[]{
            "SPH-M830"
          , "SPH-M950"
          , " "
          };
        for (int i = 0; i < efsProcessedModels.length; i++) {
            if (efsProcessedModels[i].equals(modelName)) {
                isEFSProcessed = true; break;
            }
        }
        return isEFSProcessed;
    }
}
