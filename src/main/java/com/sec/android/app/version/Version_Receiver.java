/*
 * Turns secret-code broadcasts into activity launches: for the SECRET_CODE action, the host part
 * of the intent's data URI is matched exactly against a fixed chain of codes, and the first match
 * picks which version screen to start. The sales-code flag decides whether "1234" or "9999" is
 * honoured. Any other action or host is ignored without launching anything.
 */
package com.sec.android.app.version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

public class Version_Receiver extends BroadcastReceiver {

    private Context mContext;
    /**
     * Read once when the class loads; when the property is unset the "NONE" default makes this
     * false.
     */
    private static final boolean isTMO = SystemProperties.get("ro.csc.sales_code", "NONE")
            .equals("TMB");

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        if (intent.getAction().equals("android.provider.Telephony.SECRET_CODE")) {
            Intent launchIntent = new Intent("android.intent.action.MAIN");

            String host = intent.getData().getHost();

            // Branches are tested in order, so only the first matching host wins; "1234" and
            // "9999" carry opposite isTMO conditions, so a device reaches at most one of
            // SimpleVersion and SimpleVersionTMO.
            if (host.equals("12580*369")) {
                Log.i("Receiver", "12580*369");
                launchIntent.setClass(context, MainVersion.class);
            } else if (host.equals("1234") && !isTMO) {
                Log.i("Receiver", "1234");
                launchIntent.setClass(context, SimpleVersion.class);
            } else if (host.equals("99732")) {
                Log.i("Receiver", "99732");
                launchIntent.setClass(context, BuildInfo.class);
            } else if (host.equals("9999") && isTMO) {
                launchIntent.setClass(context, SimpleVersionTMO.class);
            } else if (host.equals("4943")) {
                launchIntent.setClass(context, HWIDInfo.class);
            } else if (host.equals("1111_WIFI")) {
                Log.i("Receiver", "1111_WIFI");
                launchIntent.setClass(context,
                        com.sec.android.app.version.FTASWVersion.class);
            } else if (host.equals("2222_WIFI")) {
                Log.i("Receiver", "2222_WIFI");
                launchIntent.setClass(context,
                        com.sec.android.app.version.FTAHWVersion.class);
            } else if (host.equals("278837")) {
                Log.i("Receiver", "CPU_VERSION : 278837");
                launchIntent.setClass(context,
                        com.sec.android.app.version.CpuVersion.class);
            } else {
                // An unmatched host, including "1234" on a TMB device, returns before any flags
                // are set or an activity is started.
                return;
            }
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when called from a receiver's
            // non-activity context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
    }
}
