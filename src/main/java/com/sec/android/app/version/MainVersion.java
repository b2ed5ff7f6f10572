/*
 * Fills the main version screen. onCreate reads the PDA, phone and CSC versions from system
 * properties, chooses where the RF calibration date and hardware version come from based on the
 * product model, logs all five values and appends each one to its labelled TextView. mSalesCode is
 * read once, when the class loads, and every instance shares it.
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class MainVersion extends Activity {
    /**
     * Trimmed and upper-cased so the equality test below ignores case and stray spaces; it is
     * "NONE" when the property is not set.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    String productModel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rfCalDate = "";
        String hwVersion = "";

        setContentView(R.layout.layout_main_version);

        TextView pdatv = (TextView)findViewById(R.id.pda);
        TextView phonetv = (TextView)findViewById(R.id.phone);
        TextView csctv = (TextView)findViewById(R.id.csc);
        TextView rfcaldate = (TextView)findViewById(R.id.rfcaldate);
        TextView hwtv = (TextView)findViewById(R.id.hw);

        // get versions
        String hiddenVersion = SystemProperties.get("ro.build.hidden_ver", "Unknown");
        String pdaVersion = SystemProperties.get("ro.build.PDA", "Unknown");
        // Only for this one sales code, a hidden build version that differs from the PDA property
        // replaces it; for example, hidden "X1" with PDA "X2" shows "X1".
        if (!(hiddenVersion.equals(pdaVersion)) && mSalesCode.equals("VZW")) {
            pdaVersion = hiddenVersion;
        }
        String phoneVersion = SystemProperties.get("ril.sw_ver", "Unknown");
        String cscVersion = SystemProperties.get("ril.official_cscver", "Unknown");
        productModel = SystemProperties.get("ro.product.model", "Unknown");
        Log.d("MainVersion", "productModel= " + productModel);

        /* Spec out exception: these models read RF cal date and HW version from /efs */
        if (productModel.contains("P3110") || productModel.contains("P5110") || productModel.contains("P3113") || productModel.contains("P5113")
                || productModel.contains("N8010") || productModel.contains("N8013") || productModel.contains("N5110")
                || productModel.contains("YP-GP1") || productModel.contains("YP-GH1") || productModel.contains("P5140")
                || productModel.contains("SM-T310") || productModel.contains("B9150")) {
            // The listed models are matched by substring, so longer model names that contain them
            // also take this branch. The phone and RF date rows are hidden, but the RF value is
            // still read and appended below.
            phonetv.setVisibility(View.GONE);
            rfcaldate.setVisibility(View.GONE);

            try {
                // Reads at most 32 bytes. If an IOException occurs the value stays "", so only a
                // space is appended, whereas the property branch would show "Unknown".
                rfCalDate = FileUtils.readTextFile(new File("/efs/FactoryApp/cal_date"), 32, null);
            } catch (IOException e) {
                Log.d("MainVersion", "exception : " + e);
            }
            try {
                hwVersion = FileUtils.readTextFile(new File("/efs/FactoryApp/hw_ver"), 32, null);
            } catch (IOException e) {
                Log.d("MainVersion", "exception : " + e);
            }
        } else {
            // All other models take both values from radio properties, each defaulting to
            // "Unknown".
            rfCalDate = SystemProperties.get("ril.rfcal_date", "Unknown");
            hwVersion = SystemProperties.get("ril.hw_ver", "Unknown");
        }

        Log.i("MainVersion", "pdaVersion : " + pdaVersion);
        Log.i("MainVersion", "phoneVersion : " + phoneVersion);
        Log.i("MainVersion", "cscVersion : " + cscVersion);
        Log.i("MainVersion", "rfCalDate : "+rfCalDate);
        Log.i("MainVersion", "hwVersion : "+hwVersion);

        pdatv.append(" " + pdaVersion);
        phonetv.append(" " + phoneVersion);
        csctv.append(" " + cscVersion);
        rfcaldate.append(" " + rfCalDate);
        hwtv.append(" " + hwVersion);
    }
}
