/*
 * Settings screen with one checkbox that mirrors the integer system setting SHOULD_SHUT_DOWN.
 * onResume reads the setting, checks the box when it equals NO_POPUP, then attaches this activity
 * as the change listener. Ticking the box writes NO_POPUP (1) and clearing it writes ON_POPUP (0).
 */
package com.sec.android.app.shutdown;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;

public class ShutdownPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private static int ON_POPUP = 0;
    private static int NO_POPUP = 1;
    CheckBoxPreference mEnableShutdown = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.shutdown_preference);

        // findPreference returns null if the resource has no preference with key shutdown;
        // updateCheckBoxUI relies on this being set.
        mEnableShutdown = (CheckBoxPreference) findPreference("shutdown");
    }

    @Override
    protected void onResume() {

        Log.d("ShutdownPreference", "onResume");
        super.onResume();

        int status = getPopupWhenPowerOff();

        updateCheckBoxUI(status);

    }

    public boolean onPreferenceChange(Preference preference, Object objValue) {

        boolean checked = ((Boolean) objValue).booleanValue();
        if (checked) {
            setPopupWhenPowerOff(NO_POPUP);
        } else {
            setPopupWhenPowerOff(ON_POPUP);
        }
        // Returning true lets the checkbox keep the state the user chose.
        return true;
    }

    public void setPopupWhenPowerOff(int enableFlag) {
        Settings.System.putInt(getContentResolver(), "SHOULD_SHUT_DOWN", enableFlag);
    }

    public int getPopupWhenPowerOff() {
        // If the setting has never been written, getInt throws, and this default leaves the box
        // unchecked.
        int returnValue = ON_POPUP;

        try {
            returnValue = Settings.System.getInt(getContentResolver(), "SHOULD_SHUT_DOWN");
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public void updateCheckBoxUI(int enableStatus) {

        mEnableShutdown.setChecked(enableStatus == NO_POPUP);
        mEnableShutdown.setOnPreferenceChangeListener(this);
    }
}
