/*
 * Reads a semicolon-separated list of name:value pairs from the system setting country_cert_info
 * and shows them in a dialog that cannot be cancelled and closes the activity on OK. onCreate
 * collects the pairs, formats them into mMainStr and passes the text to showSAR. With exactly one
 * pair, its name becomes the dialog title and its value the message. With more, each pair becomes
 * a "name : value" line under the default title. If no usable pair is found, the activity finishes
 * without a dialog.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ShowCountryCertInfo extends Activity {
    private final String TAG = "ShowCountryCertInfo";

    /**
     * Default dialog title, replaced by the pair's name only when exactly one pair was parsed.
     */
    private String mTitleStr = "Information";
    private StringBuffer mMainStr = new StringBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        setContentView(R.layout.status_with_button);

        List<String[]> cList = new ArrayList<String[]>();
        try {
            String countryCert = Settings.System.getString(this.getContentResolver(), "country_cert_info");
            if (countryCert != null) {
                StringTokenizer st = new StringTokenizer(countryCert, ";");
                while (st.hasMoreTokens()) {
                    String[] info = st.nextToken().split(":");
                    // A token without exactly one colon is skipped, such as "a:b:c", which splits
                    // into three parts.
                    if (info != null && info.length == 2) {
                        cList.add(info);
                        Log.i(TAG, "country_cert_info : " + info[0] + "," + info[1]);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to get country_cert_info from Settings.");
        }

        int cListSize = cList.size();
        for (String[] info : cList) {
            if (cListSize == 1) {
                mTitleStr = info[0];
                mMainStr.append(info[1]);
            } else {
                // The newline goes before every pair except the first, so "a:1;b:2" becomes "a :
                // 1\nb : 2".
                if(mMainStr.length() > 0)
                    mMainStr.append("\n");
                mMainStr.append(info[0] + " : " + info[1]);
            }
        }

        if(mMainStr.length() > 0)
            showSAR(mMainStr.toString());
        else {
            Log.e(TAG, "country_cert_info is empty");
            finish();
        }
    }

    private void showSAR(String sarStr) {
        Log.d(TAG, "showSAR sarStr = " + sarStr);

        new AlertDialog.Builder(this)
                             .setTitle(mTitleStr)
                             .setMessage(sarStr)
                             .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                             })
                             .setCancelable(false)
                             .show();
    }
}
