/*
 * Shows the device identifier in a non-cancelable dialog as soon as the activity is created, and
 * finishes the activity when OK is tapped. The sales code read at construction and the phone type
 * pick which dialog appears. A "CTC" code reads the "phone2" telephony service, GSM phones or a
 * "VZW" code show the identifier with the software version, and CDMA phones show the identifier
 * alone.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ShowIMEI extends Activity{
private final String TAG = "ShowIMEI" ;
private AlertDialog mOkPopup = null;
private String mSalesCode;
public ShowIMEI() {
// Read once per instance. It defaults to "NONE" when the property is unset, so none of the later
// contains checks match.
mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
}
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
Log.d(TAG, "onCreate");

setContentView(R.layout.showimei_view);

showIMEI();
}
private boolean showIMEI() {
boolean result = false;
final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
int phoneType = tm.getPhoneType();
Log.d(TAG, "ShowIEMI phoneType = "+phoneType);
// On success this branch returns early, so the phone-type checks below never run for "CTC" builds.
if(mSalesCode.contains("CTC")) {
final TelephonyManager mtelephonyManager2 = (TelephonyManager) getSystemService(
        "phone2");
if (mtelephonyManager2 != null) {
    String imeiStr = mtelephonyManager2.getDeviceId();
    String swVer = mtelephonyManager2.getDeviceSoftwareVersion();
    // Java string concatenation turns a null version into "null", giving a message such as "<id> /
    // null".
    imeiStr +=" / "+ swVer;
    new AlertDialog.Builder(this)
        .setTitle("IMEI")
        .setMessage(imeiStr)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            // The dialog cannot be cancelled, so this OK handler is what closes the activity.
            public void onClick(DialogInterface dialog, int whichButton) {
                ShowIMEI.this.finish();
            }
        })
    .setCancelable(false)
    .show();
    return true;
} else {
    finish();
}
}
	
// The "VZW" test comes before the CDMA branch, so a VZW CDMA phone goes here rather than to
// showMEIDPanel.
if (phoneType == TelephonyManager.PHONE_TYPE_GSM || mSalesCode.contains("VZW")) {
showIMEIPanel();
result = true;
} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
showMEIDPanel();
result = true;
} else if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
ConnectivityManager cm = (ConnectivityManager)this.getApplicationContext().getSystemService(
    Context.CONNECTIVITY_SERVICE);
// A device with no phone radio still gets the IMEI dialog if it supports the mobile network type;
// otherwise no dialog is shown and the result stays false.
if (cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE)) {
    showIMEIPanel();
    result = true;
}
}
return result;
}
private void showIMEIPanel() {
final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
String imeiStr = tm.getDeviceId();

String swVer = tm.getDeviceSoftwareVersion();
imeiStr +=" / "+ swVer;

// The VZW dialog keeps the "MEID" title but, unlike showMEIDPanel, also shows the software
// version.
if (mSalesCode.contains("VZW")) {
new AlertDialog.Builder(this)
    .setTitle("MEID")
    .setMessage(imeiStr)
    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            ShowIMEI.this.finish();
        }
    })
.setCancelable(false)
.show();
} else{
new AlertDialog.Builder(this)
.setTitle("IMEI")
.setMessage(imeiStr)
.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
        ShowIMEI.this.finish();
    }
})
.setCancelable(false)
.show();
}
}
private void showMEIDPanel() {
final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
String meidStr = tm.getDeviceId();
new AlertDialog.Builder(this)
.setTitle("MEID")
.setMessage(meidStr)
.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
        ShowIMEI.this.finish();
    }
})
.setCancelable(false)
.show();
}
}
