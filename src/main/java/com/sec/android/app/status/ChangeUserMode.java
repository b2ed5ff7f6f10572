package com.sec.android.app.status;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Switches the keystring block to user mode: from then on ParseService passes on only the
 * keystrings that KeystrBlockCheck keeps always open. The flag is kept in Settings.System, so it
 * stays across restarts.
 */
public class ChangeUserMode {
    private static ChangeUserMode mInstance = null;
    private Context mContext;

    private ChangeUserMode(Context context) {
        mContext = context;
    }

    public static synchronized ChangeUserMode getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context, so the singleton does not hold on to an activity that
            // was passed in.
            mInstance = new ChangeUserMode(context.getApplicationContext());
        }
        return mInstance;
    }

    public void changeToUserMode() {
        Log.i("ChangeUserMode", "changeToUserMode");
        // Only ever writes 1; nothing in this class switches the flag back.
        Settings.System.putInt(mContext.getContentResolver(), "keystring_block_user_mode", 1);
    }
}
