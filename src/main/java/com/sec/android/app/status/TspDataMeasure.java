/*
 * Saves raw touch-panel node readings to text files on external storage, choosing which readings
 * to take from the chip vendor. The constructor asks TspModuleDevice for the vendor once and
 * stores it upper-cased. StartTspdataTest checks the SD card, shows a non-cancelable dialog naming
 * the data sets, and posts a message one second later. mHandler receives that message, runs the
 * vendor-specific reads, writes each result through makeTspData and CreateFile, and then dismisses
 * the dialog. All of this work runs on the thread whose looper backs mHandler.
 */
package com.sec.android.app.status;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TspDataMeasure {

    protected String CLASS_NAME = TspDataMeasure.class.getSimpleName();

    /**
     * Each id is also the Message.what that StartTspdataTest posts and mHandler switches on, so
     * 1001 and 1002 must match the handler's cases.
     */
    public enum TSP_DATATYPE {
        TSP("TSP", 1001),
        TSP_HOVER("TSP Hover", 1002);

        private String mName;
        private int mId;

        TSP_DATATYPE(String name, int id) {
            mName = name;
            mId = id;
        }

        @Override
        public String toString() {
            return mName;
        }

        public int getId() {
            return mId;
        }
    }

    private String mSdcardPath = "mnt/extSdCard/";

    /**
     * Model name, or "Unknown" when the property is unset; SubStringProduct turns it into the
     * file-name prefix.
     */
    private String mProduct = android.os.SystemProperties.get("ro.product.model", "Unknown");
    private TspModuleDevice mModuleDevice;
    private AlertDialog mTspNotiDialog;
    private Context mContext;
    /**
     * Upper-cased so the equals checks against MELFAS, SYNAPTICS and ATMEL match. A failed query
     * returns "NG", which matches no vendor, so the names are "None" and no files are written.
     */
    private String mTspVendor;

    public TspDataMeasure(Context context) {
        mModuleDevice = new TspModuleDevice(context);
        mContext = context;
        mTspVendor = mModuleDevice.startTSPTest("get_chip_vendor").toUpperCase();
    }

    /**
     * When the storage checks fail, nothing is read and no dialog is shown; only a toast appears.
     */
    public void StartTspdataTest(TSP_DATATYPE strType) {
        String bodyMsg = null;
        // Both checks must pass: primary external storage must be present, and the volume at index
        // 1 must be fully mounted.
        if (!mModuleDevice.isExternalMemoryExist() || !mModuleDevice.isMountedStorage(1)) {
            Toast.makeText(mContext, "Please insert SD card.", Toast.LENGTH_SHORT).show();
            LtUtil.log_d(CLASS_NAME, "StartTspdataTest", "SD Card is not Detect");
        } else {
            LtUtil.log_d(CLASS_NAME, "StartTspdataTest", "StartTspdata Type: " + strType);
            switch (strType) {
                case TSP:
                    bodyMsg = "Reading TSP node data" + "\n" + "Read1: " + getTspDataName(mTspVendor, 1) + "\n" + "Read2: "
                            + getTspDataName(mTspVendor, 2);

                    mTspNotiDialog = showProgressDialog("Reading", bodyMsg);
                    mTspNotiDialog.show();
                    // Deferring by one second gives the looper time to draw the dialog, because
                    // the reads run on that same looper and block it until they finish.
                    mHandler.sendEmptyMessageDelayed(strType.getId(), 1 * 1000);
                    break;
                case TSP_HOVER:
                    bodyMsg = "Reading TSP Hover node data" + "\n" + "Read1: " + getTspHoverDataName(mTspVendor, 1) + "\n" + "Read2: "
                            + getTspHoverDataName(mTspVendor, 2);

                    mTspNotiDialog = showProgressDialog("Reading", bodyMsg);
                    mTspNotiDialog.show();
                    mHandler.sendEmptyMessageDelayed(strType.getId(), 1 * 1000);
                    break;
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the constructing thread. TspTestMode builds
     * this object from a list click on its UI thread, so the reads below block that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    LtUtil.log_d(CLASS_NAME, "handleMessage", "START_SAVE_TSP_DATA");
                    getNodeData(mTspVendor);
                    mHandler.removeMessages(1001);
                    hideProgressDialog();
                    break;
                case 1002:
                    LtUtil.log_d(CLASS_NAME, "handleMessage", "START_SAVE_TSP_HOVER_DATA");
                    getNodeDataHover(mTspVendor);
                    mHandler.removeMessages(1002);
                    hideProgressDialog();
                    break;
            }
        }
    };

    private AlertDialog showProgressDialog(String titleMsg, String bodyMsg) {
        LtUtil.log_d(CLASS_NAME, "showProgressDialog", "Display Dialog");
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(titleMsg);
        ab.setMessage(bodyMsg);
        ab.setCancelable(false);
        return ab.create();
    }

    private void hideProgressDialog() {
        LtUtil.log_d(CLASS_NAME, "hideProgressDialog", "hide Dialog");
        // Dismisses only while the dialog is showing and still attached to a window; a dialog that
        // is already gone is left alone.
        if (mTspNotiDialog.isShowing() && mTspNotiDialog.getWindow() != null) {
            mTspNotiDialog.dismiss();
        }
    }

    /**
     * The stream is opened in append mode, so if the chosen name already exists the new text is
     * added at its end, encoded in the platform default charset.
     */
    private void makeTspData(String file_name, String contents)
    {
        FileOutputStream mFos = null;
        File file = null;
        String FileName = null;
        FileName = CreateFile(file_name);
        if (FileName == null) {
            return;
        }
        file = new File(FileName);
        try {
            mFos = new FileOutputStream(file, true);

            mFos.write(contents.getBytes());
            mFos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (mFos != null) {
                    mFos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the text after the last '-': "AB-C123" gives "C123". With no '-', lastIndexOf returns
     * -1, so the whole model name is kept.
     */
    private String SubStringProduct() {
        return mProduct.substring(mProduct.lastIndexOf('-') + 1, mProduct.length());
    }

    /**
     * Returns null when the directory is missing; makeTspData then writes nothing.
     */
    private String CreateFile(String file_name) {
        String FileName = null;
        String strExtension = ".txt";
        int count = 0;

        File dir = new File(mSdcardPath);
        File file = new File(mSdcardPath + file_name + strExtension);

        LtUtil.log_d(CLASS_NAME, "CreateFile", "");

        if (dir.exists()) { // SD 기존 폴더 존재 유무
            String[] arr = dir.list(); // SD 카드의 폴더의 리스트를 담은 배열
            LtUtil.log_d(CLASS_NAME, "CreateFile", "arr : " + arr);
            // If no base file exists, the plain name is used; otherwise a numeric suffix is added.
            if (file.exists()) {
                LtUtil.log_d(CLASS_NAME, "CreateFile", "file : " + file);
                for (String strTmp : arr) {
                    LtUtil.log_d(CLASS_NAME, "CreateFile", "str : " + strTmp + ",arr:" + arr + "fileName" + file_name);
                    // Counts entries whose name, minus its last four characters, starts with
                    // file_name; the length check keeps that cut from going negative. Example:
                    // with X_TSP_RawCap.txt present, count is 1 and the new name is
                    // X_TSP_RawCap_1.txt. Next time both files match, giving X_TSP_RawCap_2.txt.
                    // Other names sharing the prefix are counted as well.
                    if (strTmp.length() > 5
                            && strTmp.substring(0, strTmp.length() - strExtension.length()).startsWith(file_name)) {
                        count++;
                    }
                    LtUtil.log_d(CLASS_NAME, "CreateFile", "count : " + count);
                }
                LtUtil.log_d(CLASS_NAME, "CreateFile", "dirName : " + mSdcardPath + ",fileName:" + file_name + ",count" + count);
                FileName = mSdcardPath + file_name + "_" + count + strExtension;

            } else {
                LtUtil.log_d(CLASS_NAME, "CreateFile", "dirName : " + mSdcardPath + ",fileName:" + file_name + ",count" + count);
                FileName = mSdcardPath + file_name + strExtension;
            }
        }

        return FileName;
    }

    /**
     * MELFAS and ATMEL each produce two data sets and SYNAPTICS produces one. Each run_* command
     * prepares the data, then the matching get_* command is read node by node. Any other vendor
     * writes nothing. A failed read still writes its "NG" text to the file.
     */
    private void getNodeData(String mVendor) {
        LtUtil.log_d(CLASS_NAME, "getNodeData", " vendor :" + mVendor);

        String Contents = null;
        // Example: for model "AB-C123" with ATMEL, the files are C123_TSP_Reference.txt and
        // C123_TSP_Delta.txt, before any count suffix.
        String fileHead = SubStringProduct() + "_TSP_";
        if ("MELFAS".equals(mVendor)) {
            mModuleDevice.startTSPTest("run_cm_abs_read");
            Contents = mModuleDevice.startTSPReadTest("get_cm_abs");
            makeTspData(fileHead + getTspDataName(mTspVendor, 1), Contents);
            mModuleDevice.startTSPTest("run_cm_delta_read");
            Contents = mModuleDevice.startTSPReadTest("get_cm_delta");
            makeTspData(fileHead + getTspDataName(mTspVendor, 2), Contents);

        } else if ("SYNAPTICS".equals(mVendor)) {
            mModuleDevice.startTSPTest("run_rawcap_read");
            Contents = mModuleDevice.startTSPReadTest("get_rawcap");
            makeTspData(fileHead + getTspDataName(mTspVendor, 1), Contents);

        } else if ("ATMEL".equals(mVendor)) {
            mModuleDevice.startTSPTest("run_reference_read");
            Contents = mModuleDevice.startTSPReadTest("get_reference");
            makeTspData(fileHead + getTspDataName(mTspVendor, 1), Contents);
            mModuleDevice.startTSPTest("run_delta_read");
            Contents = mModuleDevice.startTSPReadTest("get_delta");
            makeTspData(fileHead + getTspDataName(mTspVendor, 2), Contents);
        }
    }

    /**
     * Hover data is the reply to each run_* command itself, not a per-node scan, and only
     * SYNAPTICS is handled.
     */
    private void getNodeDataHover(String mVendor) {
        LtUtil.log_d(CLASS_NAME, "getNodeData", " vendor :" + mVendor);

        String Contents = null;
        String fileHead = SubStringProduct() + "_TSP_";

        if ("SYNAPTICS".equals(mVendor)) {
            Contents = mModuleDevice.startTSPTest("run_abscap_read");
            makeTspData(fileHead + getTspHoverDataName(mTspVendor, 1), Contents);
            Contents = mModuleDevice.startTSPTest("run_absdelta_read");
            makeTspData(fileHead + getTspHoverDataName(mTspVendor, 2), Contents);
        }
    }

    /**
     * Maps vendor and slot (1 or 2) to the name used in the dialog text and the file names. An
     * unknown vendor or slot gives "None". SYNAPTICS slot 2 also gives "None", since that vendor
     * reads only one set.
     */
    private String getTspDataName(String mVendor, int i) {
        String Name = "None";

        if ("MELFAS".equals(mVendor)) {
            switch (i) {
                case 1:
                    Name = "CM_ABS";
                    break;
                case 2:
                    Name = "CM_DELTA";
                    break;
            }
        } else if ("SYNAPTICS".equals(mVendor)) {
            switch (i) {
                case 1:
                    Name = "RawCap";
                    break;
                case 2:
                    Name = "None";
                    break;
            }
        } else if ("ATMEL".equals(mVendor)) {
            switch (i) {
                case 1:
                    Name = "Reference";
                    break;
                case 2:
                    Name = "Delta";
                    break;
            }
        }

        return Name;
    }

    /**
     * Only SYNAPTICS has hover names; for every other vendor the dialog shows "None" for both
     * reads.
     */
    private String getTspHoverDataName(String mVendor, int i) {
        String Name = "None";
        if ("SYNAPTICS".equals(mVendor)) {
            switch (i) {
                case 1:
                    Name = "AbsCap";
                    break;
                case 2:
                    Name = "AbsDelta";
                    break;
            }
        }

        return Name;
    }
}
