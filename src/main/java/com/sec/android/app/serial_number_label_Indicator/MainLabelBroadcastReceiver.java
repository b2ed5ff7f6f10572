/*
 * Opens the label screen when the secret code broadcast arrives with host 737425. The new activity
 * is started in its own task because a receiver context has no activity task to join.
 */
package com.sec.android.app.serial_number_label_Indicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainLabelBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.i("MainLabelBroadcastReceiver", "MainLabelBroadcastReceiver1");
        if (intent.getAction().equals("android.provider.Telephony.SECRET_CODE")) {
            Log.i("MainLabelBroadcastReceiver", "MainLabelBroadcastReceiver1");

            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            // The host part of the data URI carries the code, which is compared as an exact
            // string.
            String host = intent.getData().getHost();
            if(host.equals("737425")){
                Log.i("Receiver", "737425");
                mIntent.setClass(context, MainLabel.class);
            }
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }

    }

}
