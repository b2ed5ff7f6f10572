/*
 * Talks to the touch-panel driver through its sysfs command nodes and also reports storage state
 * to callers. Each command is written as bytes to the cmd node, then cmd_status and cmd_result are
 * read back as single trimmed lines. The caller gets the result with the echoed command removed,
 * or "NG" on any failure. startTSPReadTest builds on this: it asks for the grid size, issues one
 * command per node, and joins the replies with commas. The storage methods report the primary
 * external storage state and whether a given volume is mounted.
 */
package com.sec.android.app.status;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

class TspModuleDevice {
    /**
     * The three nodes make up one exchange: write the command to cmd first, then read status and
     * result, which describe that last command.
     */
    private static final String TSP_CMD_INTERFACE = "/sys/class/sec/tsp/cmd";
    private static final String TSP_CMD_STATUS = "/sys/class/sec/tsp/cmd_status";
    private static final String TSP_CMD_RESULT = "/sys/class/sec/tsp/cmd_result";
    private static final String TSP_CMD_X_COUNT = "get_x_num";
    private static final String TSP_CMD_Y_COUNT = "get_y_num";

    private Context mContext;
    private StorageManager mStorageManager = null;

    public TspModuleDevice(Context context) {
        mContext = context;
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Passes the command's character count along, which the private overload uses to strip the
     * echoed command from the result line.
     */
    public String startTSPTest(String command) {
        byte[] byteCMD;
        int nLength = 0;
        LtUtil.log_d("TspModuleDevice", "startTSPTest", "cmd name => " + command);
        byteCMD = command.getBytes();
        nLength = command.length();
        return startTSPTest(byteCMD, nLength);
    }

    /**
     * A status of "OK" or "NOT_APPLICABLE" with a non-null result returns the text after the first
     * nLength + 1 characters; every other outcome returns "NG". Example: for "get_x_num" (9
     * characters), a result of that command, one separator character and "30" returns "30".
     */
    private String startTSPTest(byte[] command, int nLength) {
        boolean result = false;
        String strStatus;
        String strResult;
        String stResult;
        result = writeToFile(TSP_CMD_INTERFACE, command);
        if (result == true) {
            strStatus = readFromFile(TSP_CMD_STATUS);
            strResult = readFromFile(TSP_CMD_RESULT);

            if (strStatus == null) {
                LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - Status Read => status == null");
                stResult = "NG";
            } else if (strStatus.equals("OK")) {
                if (strResult == null) {
                    LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - Result Read =>1 result == null");
                    stResult = "NG";
                } else {
                    LtUtil.log_d("TspModuleDevice", "startTSPTest", "result : " + strResult);
                    // Assumes the result line starts with exactly the command text followed by one
                    // separator character.
                    stResult = strResult.substring(nLength + 1, strResult.length());
                }
            } else if (strStatus.equals("NOT_APPLICABLE")) {
                LtUtil.log_d("TspModuleDevice", "startTSPTest", "N/A- Status : " + strStatus);
                LtUtil.log_d("TspModuleDevice", "startTSPTest", "N/A - result : " + strResult);

                if (strResult == null) {
                    LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - Result Read =>2 result == null");
                    stResult = "NG";
                } else {
                    stResult = strResult.substring(nLength + 1, strResult.length());
                }
            } else {
                LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - Status : " + strStatus);
                LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - result : " + strResult);
                stResult = "NG";
            }
        } else {
            LtUtil.log_d("TspModuleDevice", "startTSPTest", "Fail - Command Write");
            stResult = "NG";
        }

        return stResult;
    }

    /**
     * Returns "NG" if either axis count fails; otherwise it returns one value per node, row by
     * row, separated by commas.
     */
    public String startTSPReadTest(String command) {
        String xCount = startTSPTest(TSP_CMD_X_COUNT);
        int X_AXIS_MAX = 0;
        int Y_AXIS_MAX = 0;

        if (xCount.equals("NG")) {
            LtUtil.log_d("TspModuleDevice", "startTSPReadTest", "error - TSP_CMD_X_COUNT");
            return "NG";

        }
        X_AXIS_MAX = Integer.parseInt(xCount, 10);
        String yCount = startTSPTest(TSP_CMD_Y_COUNT);

        if (yCount.equals("NG")) {
            LtUtil.log_d("TspModuleDevice", "startTSPReadTest", "error - TSP_CMD_Y_COUNT");
            return "NG";
        }

        Y_AXIS_MAX = Integer.parseInt(yCount, 10);

        LtUtil.log_d("TspModuleDevice", "startTSPReadTest", "X_COUNT: " + X_AXIS_MAX + " Y_COUNT: " + Y_AXIS_MAX);

        StringBuilder sbResult = new StringBuilder();

        // Y is the outer loop, so a 2 by 2 grid is read as (0,0), (1,0), (0,1), (1,1). Each node's
        // command is "command,x,y", and its own length is passed so the echo, coordinates
        // included, is stripped. A failed node leaves "NG" in its place and the scan continues.
        for (int node_y = 0; node_y < Y_AXIS_MAX; node_y++) {
            for (int node_x = 0; node_x < X_AXIS_MAX; node_x++) {
                String strCMD = command + "," + node_x + "," + node_y;
                LtUtil.log_d("TspModuleDevice", "startTSPReadTest", "command : " + strCMD);
                sbResult.append(startTSPTest(strCMD.getBytes(), strCMD.length()) + ",");
            }
        }
        // Drops the comma appended after the last value.
        sbResult.deleteCharAt(sbResult.length() - 1);
        LtUtil.log_d("TspModuleDevice", "startTSPReadTest", "sbResult : " + sbResult.toString());
        return sbResult.toString();
    }

    /**
     * Opens the path without append for every call. Returns false on any exception while opening
     * or writing, or on a failed close; the elapsed time is only logged.
     */
    public static boolean writeToFile(String path, byte[] command) {
        FileOutputStream out = null;

        try {
            long nStart, nEnd;

            nStart = System.currentTimeMillis();
            out = new FileOutputStream(path);
            out.write(command);
            out.flush();
            nEnd = System.currentTimeMillis();

            LtUtil.log_d("TspModuleDevice", "writeToFile", "time: " + (nEnd - nStart) + ", path: " + path
                    + ", value: " + command.toString());
        } catch (Exception e) {
            LtUtil.log_d("TspModuleDevice", "writeToFile", "Exception" + Log.getStackTraceString(e));
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads only the first line. Returns it trimmed, or null when the file cannot be opened or
     * read or is empty.
     */
    public static String readFromFile(String path) {
        String value = null;
        long nStart, nEnd;
        BufferedReader reader = null;
        try {
            System.currentTimeMillis();
            nStart = System.currentTimeMillis();
            reader = new BufferedReader(new FileReader(path));
            value = reader.readLine();

            nEnd = System.currentTimeMillis();
            LtUtil.log_d("TspModuleDevice", "readFromFile", "time: " + (nEnd - nStart) + ", path: " + path
                    + ", value: " + value);
        } catch (IOException e) {
            LtUtil.log_d("TspModuleDevice", "readFromFile", "IOException: " + Log.getStackTraceString(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LtUtil.log_d("TspModuleDevice", "readFromFile", "IOException: " + Log.getStackTraceString(e));
                }
            }
        }

        if (value == null) {
            return null;
        } else {
            value = value.trim();
        }

        return value;
    }

    /**
     * True for the mounted, unmounted and mounted-read-only states, so media that is present but
     * not mounted still counts; any other state gives false.
     */
    public boolean isExternalMemoryExist() {
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)
                || Environment.MEDIA_UNMOUNTED.equalsIgnoreCase(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state);
    }

    /**
     * type is an index into StorageManager's volume list. An index past the end, a null entry or a
     * null path gives false; otherwise only the exact MEDIA_MOUNTED state gives true.
     */
    public boolean isMountedStorage(int type) {
        StorageVolume[] StorageVolumes = mStorageManager.getVolumeList();

        if (type < StorageVolumes.length && StorageVolumes[type] != null) {
            final String path = StorageVolumes[type].getPath();

            LtUtil.log_d("TspModuleDevice", "isMountedStorage", "path : " + path);

            if (path != null) {
                String state = mStorageManager.getVolumeState(path);

                LtUtil.log_d("TspModuleDevice", "isMountedStorage", "Environment.MEDIA_MOUNTED : "
                        + Environment.MEDIA_MOUNTED);
                LtUtil.log_d("TspModuleDevice", "isMountedStorage", "state : " + state);

                return state.equals(Environment.MEDIA_MOUNTED) ? true : false;
            } else {
                LtUtil.log_d("TspModuleDevice", "isMountedStorage", "another error");
                return false;
            }
        } else {
            LtUtil.log_d("TspModuleDevice", "isMountedStorage", "StorageVolumes[type] is null");

            return false;
        }
    }

}
