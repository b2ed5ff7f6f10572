/*
 * Reads a stored HDCP check result file when the activity is created and shows it as TRUE or FALSE
 * in a dialog titled HDCP. Only file content of exactly OK maps to TRUE; any other content, or a
 * failed read, leaves FALSE. The dialog cannot be cancelled, and its OK button finishes the
 * activity.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.FileUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class HdcpCheckDialog extends Activity {
    private final String TAG = "HdcpCheckDialog";
    private AlertDialog mOkPopup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcp_check);

        final File hdcpFile = new File("/data/misc/radio/hatp/check_result");
        // Stays FALSE when the read throws, because the catch block only logs.
        String result = "FALSE";
        try {
            // Reads at most 32 bytes, and the match below is exact and case-sensitive, so
            // surrounding whitespace or a newline gives FALSE.
            String checkResult = FileUtils.readTextFile(hdcpFile, 32, null);
            if (checkResult.equals("OK"))
                result = "TRUE";

            Log.i(TAG, "HDCP Check : " + checkResult + ", " + result);
        } catch(IOException e) {
            Log.i(TAG, "HDCP Exception : " + e);
        }

        dialogOkPopup(this, "HDCP", result);
    }

    private void dialogOkPopup(Context context, String title, String message)
    {
        Log.v(TAG, "dialogOkPopup : " + title + ", " + message);
        // Closes a popup that is still showing before mOkPopup is replaced, so two dialogs are
        // never stacked.
        if(mOkPopup != null && mOkPopup.isShowing())
        {
            mOkPopup.dismiss();
        }

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setMessage(message);

        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
        });
        // Back cannot dismiss the dialog, so the OK button's finish() is the only way out.
        b.setCancelable(false);
        mOkPopup = b.create();
        mOkPopup.show();
    }
}
