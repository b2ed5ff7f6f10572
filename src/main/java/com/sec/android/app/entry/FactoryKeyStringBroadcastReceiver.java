/*
 * Handles the secret-code broadcast by reading the host part of the intent's data URI and
 * dispatching on it. Most codes start one diagnostic activity in a new task. A few act directly:
 * two acquire or release a full wake lock kept in a static field, one asks for a reboot, one
 * switches mode through ChangeUserMode, and two read or reset counters stored in files under /efs
 * and show the result in a Toast. The counter loaders each parse the first line of a file as a
 * long and return 0 on any failure. The proximity-offset code picks its activity from a sensor
 * name read from sysfs.
 */
package com.sec.android.app.entry;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.status.AccSensorCalibration;
import com.sec.android.app.status.BatteryStatus_kor;
import com.sec.android.app.status.ChangeUserMode;
import com.sec.android.app.status.FailHistRead;
import com.sec.android.app.status.GestureSensor;
import com.sec.android.app.status.GripSensorCalibration;
import com.sec.android.app.status.HdcpCheckDialog;
import com.sec.android.app.status.Lcd_flame_test;
import com.sec.android.app.status.LcdTypeInfo;
import com.sec.android.app.status.LightsensorRead;
import com.sec.android.app.status.LoopbackTest;
import com.sec.android.app.status.PointerLocation;
import com.sec.android.app.status.Proximity_offset;
import com.sec.android.app.status.Proximity_offset_sharp_nonadc;
import com.sec.android.app.status.Proximity_test;
import com.sec.android.app.status.RTCTimeRead;
import com.sec.android.app.status.SPenDetectionTest;
import com.sec.android.app.status.SPenTestUI;
import com.sec.android.app.status.SecureJT;
import com.sec.android.app.status.ShowCountryCertInfo;
import com.sec.android.app.status.TouchNoise;
import com.sec.android.app.status.TspTestMode;
import com.sec.android.app.status.cabctest;
import com.sec.android.app.status.melody_test;
import com.sec.android.app.status.ram_check;
import com.sec.android.app.status.touch_firmware;
import com.sec.android.app.status.touch_key_sensitivity;
import com.sec.android.app.status.vibration_test;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Registered receivers may get a fresh instance for each broadcast, so state that must outlive one
 * onReceive call, such as the wake lock, is kept static. Per-instance fields are rebuilt every
 * time.
 */
public class FactoryKeyStringBroadcastReceiver extends BroadcastReceiver {

    private static ComponentName mService = null;
    /**
     * Stays null until the first "251" code creates it. It is then reused by later "251" and "250"
     * codes, even when they arrive through different receiver instances, because it is static.
     */
    public static PowerManager.WakeLock mWl = null;
    /**
     * Read once per instance in the constructor. It is only compared against "KOREA" in the "0228"
     * branch.
     */
    private String mCountryCode;

    public FactoryKeyStringBroadcastReceiver() {
        // When the system property is unset the value becomes "Unknown", so the field is never
        // null. Trimming keeps stray whitespace in the property from breaking the exact comparison
        // later.
        mCountryCode = SystemProperties.get("ro.csc.country_code", "Unknown").trim();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored and nothing is started.
        if (action.equals("android.provider.Telephony.SECRET_CODE")) {
            // One ACTION_MAIN intent is shared by the activity-launching branches. Each branch
            // gives it a target class and FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
            // called from a receiver's non-activity context.
            Intent i = new Intent(Intent.ACTION_MAIN);

            String host = intent.getData().getHost();
            Log.i("FactoryKeyStringBroadcastReceiver", "host is " + host);
            // Codes that match no branch fall through every test and do nothing.
            if (host.equals("07")) {
                int cert_onoff = 0x0;
                try {
                    // getInt without a default throws when the setting does not exist. That case
                    // is caught and leaves cert_onoff at 0, so the certificate screen opens only
                    // when the setting is present and exactly 1.
                    cert_onoff = Settings.System.getInt(context.getContentResolver(),
                            "country_cert_info_enable");
                } catch (Exception e) {
                    Log.i("FactoryKeyStringBroadcastReceiver", "Failed to get country_cert_info_enable to Settings.");
                }
                Log.i("FactoryKeyStringBroadcastReceiver", "ShowCountryCertInfo : " + cert_onoff);
                if (cert_onoff == 1) {
                    i.setClass(context, ShowCountryCertInfo.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else if (host.equals("0228")) {
                if ("KOREA".equals(mCountryCode)) {
                    Log.i("FactoryKeyStringBroadcastReceiver", "CSC Country code is KOR");
                    i.setClass(context, BatteryStatus_kor.class);
                } else {
                    i.setClass(context, BatteryStatus_kor.class);
                }
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0589")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "0589");

                i.setClass(context, LightsensorRead.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("80")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "80");
                i.setClass(context, TouchNoise.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("251")) {
                // The lock is created lazily on first use. A FULL_WAKE_LOCK keeps the screen on at
                // full brightness while held, and the lock stays held after this receiver returns
                // until a "250" code releases it.
                if (mWl == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    mWl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "by KeyString");
                }
                // Wake locks are reference-counted by default. Acquiring again while already held
                // would then need two releases, so the isHeld check keeps the count at one however
                // often "251" is entered.
                if (mWl.isHeld() == false) {
                    mWl.acquire();
                    Log.i("FactoryKeyStringBroadcastReceiver", "acquire WakeLock by KeyString");
                } else {
                    Log.i("FactoryKeyStringBroadcastReceiver", "already acquired WakeLock by KeyString");
                }
            } else if (host.equals("250")) {
                // Releasing a reference-counted lock that is not held throws, so the release
                // happens only when the lock exists and is held. Entering "250" before any "251"
                // only logs.
                if(mWl != null) {
                    if (mWl.isHeld()) {
                        mWl.release();
                        Log.i("FactoryKeyStringBroadcastReceiver", "release WakeLock by KeyString");
                    }
                } else {
                    Log.i("FactoryKeyStringBroadcastReceiver", "mWl is null!");
                }
            } else if (host.equals("350")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "*#350# start");
                // The action given to the constructor is replaced by ACTION_REBOOT on the next
                // line. EXTRA_KEY_CONFIRM false asks for the reboot to go ahead without a
                // confirmation prompt.
                Intent shutdownIntentUi = new Intent(Intent.ACTION_REQUEST_SHUTDOWN);
                shutdownIntentUi.setAction(Intent.ACTION_REBOOT);
                shutdownIntentUi.putExtra(Intent.EXTRA_KEY_CONFIRM, false);
                shutdownIntentUi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shutdownIntentUi);
            } else if (host.equals("5238973")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "LCD_TYPE Start!!");

                i.setClass(context, LcdTypeInfo.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("4327")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "HDCP Test Start!!");

                i.setClass(context, HdcpCheckDialog.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("22235")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Acceler sensor cal data  Start!!");

                i.setClass(context, AccSensorCalibration.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("4378873")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "GestureSensor sensor Test  Start!!");

                i.setClass(context, GestureSensor.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("7736")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "S-Pen detection Test Start!!");

                i.setClass(context, SPenDetectionTest.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("77368378")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "SPentestUI Start!!");

                i.setClass(context, SPenTestUI.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("3736")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "EPentestMain Start!!");
                
                // Starts the same SPenTestUI activity as code "77368378", whatever the log text
                // says.
                i.setClass(context, SPenTestUI.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0782")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "RCTTime Start!!");

                i.setClass(context, RTCTimeRead.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("86824")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Touch_key_sensitivity Start!!");

                i.setClass(context, touch_key_sensitivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0842")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "vibration_test Start!!");

                i.setClass(context, vibration_test.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0673")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "melody_test Start!!");

                i.setClass(context, melody_test.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0289")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "melody_test Start!!");

                // Starts the same melody_test activity as code "0673".
                i.setClass(context, melody_test.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("2663")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "touch_firmware Start!!");

                i.setClass(context, touch_firmware.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("2664")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "PointerLocation Start!!");

                i.setClass(context, PointerLocation.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("0588")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Proximity_test Start!!");

                i.setClass(context, Proximity_test.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("3264")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "ram_check Start!!");

                i.setClass(context, ram_check.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("7780")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "MasterClear Start!!");

                // The target lives in the Settings app, so it is addressed by package and class
                // name rather than by a class literal from this app.
                i.setClassName("com.android.settings", "com.android.settings.MasterClear");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("7769")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Proximity_offse Start!!");
                // The sensor name decides between the two offset activities. Any read failure
                // counts as not matching and selects Proximity_offset.
                if (this.isSharpNonADCChipset()) {
                    i.setClass(context, Proximity_offset_sharp_nonadc.class);
                } else{
                    i.setClass(context, Proximity_offset.class);
                }

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("87976633")) {
                Log.i("FactoryKeyStringBroadcastReceiver","Change Keystring block to user mode");
                // Does not start an activity from here; the mode change is left to the
                // ChangeUserMode singleton built for this context.
                ChangeUserMode.getInstance(context).changeToUserMode();
            } else if (host.equals("9998*3288")) {
                // Each loader returns 0 when its file is missing, empty or not a number, so a 0
                // here does not tell an absent file from a stored zero. The labels A to F follow
                // the call order: cable, pen, earjack, slide, strobe and TMB counters. F is always
                // 0 because loadTMBCounter reads nothing.
                Toast toast = Toast.makeText(context, "A : " + loadTACounter()
                        + "\nB : " + loadEPenCounter()
                        + "\nC : " + loadEarjackCounter()
                        + "\nD : " + loadQwertyCounter()
                        + "\nE : " + loadFlashPopupCounter()
                        + "\nF : " + loadTMBCounter(), Toast.LENGTH_LONG);
                toast.show();
            } else if (host.equals("767*2878")) {

                // Writes 0 to the same file that loadQwertyCounter reads. After a successful
                // reset, the next "9998*3288" shows "D : 0".
                Toast.makeText(context, saveQwertyCounter(0) ? "Qwerty slide counter is reset"
                        : "Qwerty slide counter reset failed", Toast.LENGTH_LONG).show();
            } else if (host.equals("0283")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Packet Loopback Test Start!!");

                i.setClass(context, LoopbackTest.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("7328735824")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "Lot ID status Start!!");

                i.setClass(context, SecureJT.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("22228378")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "CABC Mode Start!!");

                i.setClass(context, cabctest.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("1105")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "display failhist");

                i.setClass(context, FailHistRead.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("22888973")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "BattType Start!!");

                i.setClass(context, Lcd_flame_test.class);
                // The extra "color" is set to Color.BLACK before launch and is passed to
                // Lcd_flame_test.
                i.putExtra("color", Color.BLACK);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("8778378")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "run TSP Test mode");

                i.setClass(context, TspTestMode.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (host.equals("435517")) {
                Log.i("FactoryKeyStringBroadcastReceiver", "onReceive, run Grip calibration");
                i.setClass(context, GripSensorCalibration.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Returns the value on the first line of batt_cable_count, with surrounding whitespace trimmed
     * before parsing. For example, a file holding "  42\n" gives 42, while "abc", an empty file or
     * a missing file all give 0 after logging. Lines after the first are never read.
     */
    private long loadTACounter() {
        long ret = 0;

        FileReader fr_pa = null;
        BufferedReader br_pa = null;
        try {
            fr_pa = new FileReader("/efs/FactoryApp/batt_cable_count");
            br_pa = new BufferedReader(fr_pa, 8096);
            if (br_pa != null) {
                String str = br_pa.readLine();
                if (str != null) {
                    ret = Long.parseLong(str.trim());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
        } catch (NumberFormatException nfe) {
            Log.e("FactoryKeyStringBroadcastReceiver", "NumberFormatException");
        } finally {
            // Both readers are closed. A close failure is only logged and does not change the
            // value already parsed into ret.
            try {
                if (fr_pa != null) {
                    fr_pa.close();
                }
                if (br_pa != null) {
                    br_pa.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            }
        }
        return ret;
    }

    /**
     * Works exactly like loadTACounter but on epen_count. Its result is shown as B in the counter
     * Toast and falls back to 0 on any failure.
     */
    private long loadEPenCounter() {
        long ret = 0;
        FileReader fr_pa = null;
        BufferedReader br_pa = null;
        try {
            fr_pa = new FileReader("/efs/FactoryApp/epen_count");
            br_pa = new BufferedReader(fr_pa, 8096);
            if (br_pa != null) {
                String str = br_pa.readLine();
                if (str != null) {
                    ret = Long.parseLong(str.trim());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
        } catch (NumberFormatException nfe) {
            Log.e("FactoryKeyStringBroadcastReceiver", "NumberFormatException");
        } finally {
            try {
                if (fr_pa != null) {
                    fr_pa.close();
                }
                if (br_pa != null) {
                    br_pa.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            }
        }
        return ret;
    }

    /**
     * Works exactly like loadTACounter but on earjack_count. Its result is shown as C and falls
     * back to 0 on any failure.
     */
    private long loadEarjackCounter() {
        long ret = 0;
        FileReader fr_pa = null;
        BufferedReader br_pa = null;
        try {
            fr_pa = new FileReader("/efs/FactoryApp/earjack_count");
            br_pa = new BufferedReader(fr_pa, 8096);
            if (br_pa != null) {
                String str = br_pa.readLine();
                if (str != null) {
                    ret = Long.parseLong(str.trim());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
        } catch (NumberFormatException nfe) {
            Log.e("FactoryKeyStringBroadcastReceiver", "NumberFormatException");
        } finally {
            try {
                if (fr_pa != null) {
                    fr_pa.close();
                }
                if (br_pa != null) {
                    br_pa.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            }
        }
        return ret;
    }

    /**
     * Reads /efs/SlideCount, the file saveQwertyCounter overwrites. A value written as "0" with no
     * line terminator still parses, because readLine returns a final unterminated line. The result
     * is shown as D.
     */
    private long loadQwertyCounter() {
        long ret = 0;
        FileReader fr_pa = null;
        BufferedReader br_pa = null;
        try {
            fr_pa = new FileReader("/efs/SlideCount");
            br_pa = new BufferedReader(fr_pa, 8096);
            if (br_pa != null) {
                String str = br_pa.readLine();
                if (str != null) {
                    ret = Long.parseLong(str.trim());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
        } catch (NumberFormatException nfe) {
            Log.e("FactoryKeyStringBroadcastReceiver", "NumberFormatException");
        } finally {
            try {
                if (fr_pa != null) {
                    fr_pa.close();
                }
                if (br_pa != null) {
                    br_pa.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            }
        }
        return ret;
    }

    /**
     * Works exactly like loadTACounter but on strobeCount. Its result is shown as E and falls back
     * to 0 on any failure.
     */
    private long loadFlashPopupCounter() {
        long ret = 0;
        FileReader fr_pa = null;
        BufferedReader br_pa = null;
        try {
            fr_pa = new FileReader("/efs/FactoryApp/strobeCount");
            br_pa = new BufferedReader(fr_pa, 8096);
            if (br_pa != null) {
                String str = br_pa.readLine();
                if (str != null) {
                    ret = Long.parseLong(str.trim());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
        } catch (NumberFormatException nfe) {
            Log.e("FactoryKeyStringBroadcastReceiver", "NumberFormatException");
        } finally {
            try {
                if (fr_pa != null) {
                    fr_pa.close();
                }
                if (br_pa != null) {
                    br_pa.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            }
        }
        return ret;
    }

    /**
     * Reads no file and always returns 0, so label F in the counter Toast is constant.
     */
    private long loadTMBCounter() {
        return 0;
    }

    /**
     * Overwrites /efs/SlideCount with the decimal text of value and no newline; a FileWriter
     * opened without append truncates the old content first. Returns false if the open, write or
     * close throws, and true otherwise. The "767*2878" branch uses that result to choose its Toast
     * text.
     */
    private boolean saveQwertyCounter(long value) {
        FileWriter fw = null;
        try {
            fw = new FileWriter("/efs/SlideCount");
            fw.write(String.valueOf(value));
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "IOException");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when the first line of the proximity sensor's sysfs name file, trimmed,
     * equals "GP2AP002" exactly. A missing or empty file, a read error or any other name returns
     * false, which makes the "7769" code start Proximity_offset.
     */
    private boolean isSharpNonADCChipset() {
        BufferedReader File_Reader = null;
        String SensorModelName = "";
        boolean IsSharp = false;
        try {
                // The reader is opened inside try so that a missing sysfs node is caught as an
                // IOException and leaves IsSharp false.
                File_Reader = new BufferedReader(new FileReader("/sys/class/sensors/proximity_sensor/name"));
                SensorModelName = File_Reader.readLine();
                if (SensorModelName != null) SensorModelName = SensorModelName.trim();
                Log.e("FactoryKeyStringBroadcastReceiver", "SensorModelName: " + SensorModelName);
                if(  (SensorModelName != null) && ( "GP2AP002".equals(SensorModelName) ) )
                    IsSharp = true;
        } catch (IOException e) {
            Log.e("FactoryKeyStringBroadcastReceiver", "ProximitySensor IOException: " + e.getMessage());
        } finally {
            try {
                // File_Reader stays null when opening fails, so closing only happens for a reader
                // that was actually created. A close error is logged and does not change the
                // result.
                if (File_Reader != null) File_Reader.close();
            } catch (IOException e) {
                Log.e("FactoryKeyStringBroadcastReceiver", "File close exception: " + e.getMessage());
            }
        }

        return IsSharp;
    }
}
