/*
 * Shows power diagnostics in an activity and refreshes them every two seconds while the activity
 * is resumed. Each refresh runs "dumpsys power" through a shell and copies its Wake Locks section
 * into one text view. It collects the pid numbers named in that section and runs "ps -p" on each
 * one. It then lists active kernel wakelocks from /proc/wakelocks or, failing that,
 * /sys/kernel/debug/wakeup_sources. Output builds up in three StringBuffer fields that
 * updateStatus empties before each pass, and all work runs on the thread that owns mHandler.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PowerStatus extends Activity {
    private TextView mTextDumpSysView;
    private TextView mTextPStatusView;
    /**
     * Holds the copied Wake Locks section of dumpsys output and is shown in mTextDumpSysView.
     */
    private StringBuffer mDumpSysResult = new StringBuffer();
    /**
     * Holds the ps output followed by the kernel wakelock section and is shown in
     * mTextPStatusView.
     */
    private StringBuffer mPSResult = new StringBuffer();
    /**
     * Staging buffer for active kernel wakelocks, copied into mPSResult only after the whole file
     * has been read.
     */
    private StringBuffer mKWakeLockResult = new StringBuffer();

    /**
     * Pids found in the current dumpsys pass, stored as strings because they go straight into the
     * ps command line; 32 is only the initial capacity.
     */
    private ArrayList<String> mPidList =  new ArrayList<String>(32) ;
    private Handler mHandler = new Handler();

    /**
     * updateStatus re-posts this same runnable, so one post starts a loop that repeats every two
     * seconds.
     */
    private final Runnable runnable = new Runnable() {
        public void run() {
            updateStatus();
        }
    } ;

   @Override
   protected void onStart() {
       Log.d("DumpsysPowerStatus", "onStart");
       super.onStart();
   }

   @Override
   protected void onResume() {
       Log.d("DumpsysPowerStatus", "onResume");
       // Removing before posting leaves at most one pending copy, so a second resume cannot start
       // a parallel loop.
       mHandler.removeCallbacks(runnable);
       mHandler.post(runnable);
       super.onResume();
   }

   @Override
   protected void onPause() {
       Log.d("DumpsysPowerStatus", "onPause");
       // Stops the refresh loop while the activity is not in the foreground.
       mHandler.removeCallbacks(runnable);
       mPidList.clear();
       super.onPause();
   }

   @Override
   protected void onStop() {
       Log.d("DumpsysPowerStatus", "onStop");
       super.onStop();
   }

    @Override
    protected void onDestroy() {
        Log.d("DumpsysPowerStatus", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DumpsysPowerStatus", "onCreate");

        setContentView(R.layout.power_status);

        mTextPStatusView = (TextView)findViewById(R.id.powerstatus_text);
        mTextPStatusView.setVisibility(View.VISIBLE);
        mTextDumpSysView = (TextView)findViewById(R.id.dumpsys_text);
        mTextDumpSysView.setVisibility(View.VISIBLE);
    }


    /**
     * Buffers are emptied first so each pass shows only fresh data; analyzeDumpsys must run before
     * analyzeKernelWakelocks because both append to mPSResult, giving the ps section above the
     * kernel section.
     */
    private void updateStatus() {
        mDumpSysResult.setLength(0);
        mPSResult.setLength(0);
        mKWakeLockResult.setLength(0);
        analyzeDumpsys();
        analyzeKernelWakelocks();
        mTextDumpSysView.setSingleLine(false);
        mTextDumpSysView.setText(mDumpSysResult);
        mTextPStatusView.setSingleLine(false);
        mTextPStatusView.setText(mPSResult);
        // Removing first keeps a single pending callback even if updateStatus was triggered from
        // another post.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 2000);
    }

    private void execPS(String pid) {
        Process p;
        String line = null;
        // The pid is placed into a shell command; callers pass only entries of mPidList, which
        // holds only strings that Integer.parseInt accepts.
        String []cmd = { "/system/bin/sh", "-c", "ps -p "+ pid };

        Log.d("DumpsysPowerStatus", "execPS : ps -p " + pid);

        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Every line ps prints, header included, goes into mPSResult, so each pid adds its own
            // header line.
            while (( line = reader.readLine()) != null) {
                Log.d("DumpsysPowerStatus", ": ps " + line);
                mPSResult.append(line); mPSResult.append("\n");
            }
        } catch (IOException e1) {
            Log.e("DumpsysPowerStatus", "IOException");
        } catch (SecurityException e2) {
            Log.e("DumpsysPowerStatus", "SecurityException");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        finally  {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
   }

    /**
     * Returns true only when Integer.parseInt accepts the input, e.g. "1234" is true and "12a" is
     * false; null is also false because parseInt throws NumberFormatException for it.
     */
    private boolean isInteger( String input ) {
        boolean isInteger = false;

        try {
            Integer.parseInt( input );
            isInteger = true;
        } catch(NumberFormatException e) {
            isInteger = false;
        }

        return isInteger;
    }

    private void analyzeDumpsys() {
        Process p;
        // True while reading inside the Wake Locks section; String.matches needs a whole-line
        // match, so "Wake Locks.*" opens the section only on a line starting with those words, and
        // the first empty line closes it.
        boolean matchFlag = false;

        String []cmd = { "/system/bin/sh", "-c", "dumpsys power" };
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            mDumpSysResult.append("**** dumpsys power ****\n");
            // Cleared here so pids from an earlier pass are not run through ps again.
            mPidList.clear();
            try {
                String line = null;
                while((line = reader.readLine()) != null) {
                    if (matchFlag == false && line.matches("Wake Locks.*")) {
                        matchFlag  = true;
                    }
                    /* empty line */
                    if (matchFlag == true && line.length() == 0)
                            matchFlag = false;

                    if (matchFlag == true)
                    {
                        if (line.matches(".*pid=.*")) {
                            Log.e("DumpsysPowerStatus", "found the matching line");
                            // The greedy "pid=.*" runs from the first "pid=" to the end of the
                            // line, so find yields one match per line; e.g. "(uid=1000 pid=1234
                            // ws=null)" gives "pid=1234 ws=null)", which splits into "pid",
                            // "1234", "ws", "null", and tokens[1] is "1234".
                            Matcher m = Pattern.compile("pid=.*").matcher(line);
                            while (m.find()) {
                                Log.e("DumpsysPowerStatus", "found the matching string " + m.group());
                                String pid = m.group();
                                String [] tokens = pid.split("[=\\(\\) ,]");
                                if (tokens.length > 1) {
                                    Log.e("DumpsysPowerStatus", "found pid = " + tokens[1]);
                                    if (isInteger(tokens[1]))
                                        mPidList.add(tokens[1]);
                                } else {
                                    Log.e("DumpsysPowerStatus", "invalid parsing" + tokens.length);
                                    // This break leaves only the find loop; the line is still
                                    // copied below.
                                    break;
                                }
                            }
                        }
                        // The section's header line is copied too, but the empty line that ends
                        // the section is not.
                        mDumpSysResult.append(line);
                        mDumpSysResult.append("\n");
                    }
                }
            } catch (Exception e) {
                Log.d("DumpsysPowerStatus", "Exception : " + e.toString());
                e.printStackTrace();
            }
        } catch (IOException e1) {
            Log.e("DumpsysPowerStatus", "IOException");
        } catch (SecurityException e2) {
            Log.e("DumpsysPowerStatus", "SecurityException");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        finally  {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when dumpsys could not be started, in which case the list is empty and NONE is
        // shown.
        mPSResult.append(" **** suspicious PM wakelock owner ****\n");

        Log.d("DumpsysPowerStatus", "pidList is = " + mPidList.size());
        int numItems = mPidList.size();
        if (numItems == 0) {
            mPSResult.append(" NONE\n");
        } else  {
            // A pid named by several wake locks appears several times in the list, so ps runs once
            // for each occurrence.
            for (int i=0; i < numItems; i++) {
                Log.d("DumpsysPowerStatus", "pid = " + mPidList.get(i));
                execPS(mPidList.get(i));
            }
        }
    }
    private void analyzeKernelWakelocks() {
        String line;
        boolean debugfs = false;
        BufferedReader reader = null;
        Log.d("DumpsysPowerStatus", "analyze kernel wakelock ");

        try {
            FileInputStream  fis = null;
            // /proc/wakelocks is tried first; if neither file opens, the method returns without
            // adding a kernel section to mPSResult.
            try {
                fis = new FileInputStream("/proc/wakelocks");
            } catch (FileNotFoundException e) {
                    Log.d("DumpsysPowerStatus", "file not found /proc/wakelocks");
                    try {
                        fis = new FileInputStream("/sys/kernel/debug/wakeup_sources");
                        debugfs = true;
                    } catch (FileNotFoundException ex) {
                        return;
                    }
            }
            reader = new BufferedReader(new InputStreamReader(fis));
            while ( (line = reader.readLine()) != null) {
                /* skip the first line */
                if (line.matches("name.*"))
                    continue;

                // Fields are tab-separated; the active time is field 4 in the /proc/wakelocks
                // layout and field 5 in the wakeup_sources layout, and a value of "0" means the
                // lock is not active.
                String [] tokens = line.split("[\\t]+");
                if (tokens.length > 1) {
                    if (debugfs == false) {
                        if (!"0".equals(tokens[4])) {
                            Log.e("DumpsysPowerStatus", "found active wakelock_name = " + tokens[0] + " active_since = " + tokens[4]);
                            Log.e("DumpsysPowerStatus", "active_since = " + Long.decode(tokens[4])/1000000000);
                            // The /proc value is divided by 1,000,000 before being shown in ms,
                            // e.g. 2500000000 becomes 2500ms, while the log line above divides by
                            // 1,000,000,000.
                            mKWakeLockResult.append(tokens[0] + " is active for " + (Long.decode(tokens[4])/1000000) + "ms\n");
                        }
                    } else {
                        if (!"0".equals(tokens[5])) {
                            Log.e("DumpsysPowerStatus", "found active wakelock_name = " + tokens[0] + " active_since = " + tokens[5]);
                            Log.e("DumpsysPowerStatus", "active_since = " + Long.decode(tokens[5]));
                            // The wakeup_sources value is shown unchanged as ms.
                            mKWakeLockResult.append(tokens[0] + " is active for " + Long.decode(tokens[5]) + "ms\n");
                        }
                    }
                } else {
                    Log.e("DumpsysPowerStatus", "invalid parsing" + tokens.length);
                    // A line with no tab ends reading, but the wakelocks gathered so far are still
                    // shown.
                    break;
                }
            }
            // An exception while reading jumps past these lines, so the kernel section header is
            // then left out entirely.
            mPSResult.append("\n");
            mPSResult.append(" **** kernel wakelock ****\n");
            mPSResult.append(mKWakeLockResult);
        } catch (IOException e1) {
            Log.e("DumpsysPowerStatus", "IOException");
        } catch (SecurityException e2) {
            Log.e("DumpsysPowerStatus", "SecurityException");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        finally  {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
