/*
 * Builds a per-device table that says which dialer keystrings are always open, by mapping each
 * keystring to a flag computed from the sales code, country code, device name and phone type read
 * from system properties. The constructor runs initSettings first, which reads the phone type and
 * device id and creates a fresh map, then setFlagsForAlwaysOpenKeystrings, which derives carrier
 * and region flags and fills the map. isKeystringAlwaysOpen then answers lookups against that map.
 * The map is static, so every instance shares it, and the most recently constructed instance's
 * table is the one all lookups use.
 */
package com.sec.android.app.factorymode;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class KeystrBlockCheck {
    /**
     * Static and shared across instances; each constructor call replaces it with a new map, so
     * earlier instances also read the newest table.
     */
    private static HashMap<String, Boolean> mAlwaysOpenKeystringList;

    /**
     * Read once when the class loads; trimmed and upper-cased so the equals and contains checks
     * below compare against upper-case codes, and a missing property yields NONE.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String mModelName = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    /**
     * Only trimmed, not case-folded, so the USA, KOREA and MEXICO checks below match only that
     * exact case.
     */
    private static final String mCountryCode = SystemProperties.get("ro.csc.country_code", "Unknown").trim();
    private static final String mDeviceName = SystemProperties.get("ro.product.device", "Unknown").trim().toLowerCase();

    private String mName =  SystemProperties.get("ro.product.name", "Unknown").trim().toLowerCase();
    private int mPhoneType = TelephonyManager.PHONE_TYPE_GSM;
    private String mNetworkCountry = "open";
    private String mResultKeystring = "";
    private boolean mIsModelGSM = true;
    private String IMEI_NUMBER = "";

    private static final String[] mGlobalOpenKeystringList = new String[] {
            "*#12580*369#",
            "*#0011#",
            "*#22558463#",
            "*#0*#",
            "*#0228#",
            "*#0283#",
            "*#06#",
            "*#1234#",
            "*#7353#",
            "*#66336#",
            "*#22228378#", };

    /**
     * Order matters: setFlagsForAlwaysOpenKeystrings writes into the map that initSettings creates
     * and uses the phone type and device id it reads.
     */
    public KeystrBlockCheck(Context context) {
        initSettings(context);
        setFlagsForAlwaysOpenKeystrings();
    }

    private void initSettings(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE from this call is what later marks the device as Wi-Fi only.
        mPhoneType = tm.getPhoneType();
        // May be null; setFlagsForAlwaysOpenKeystrings substitutes a value only when the device is
        // also Wi-Fi only.
        IMEI_NUMBER = tm.getDeviceId();

        mNetworkCountry = "us";

        // Created here rather than at declaration, so constructing a new instance discards all
        // entries put by an earlier one.
        mAlwaysOpenKeystringList = new HashMap<String, Boolean>();
        mIsModelGSM = ((!isModelCDMA() && !"TFN".equals(mSalesCode)) ? true : false);
    }

    /**
     * Returns true when mSalesCode matches any entry in the list, ignoring case.
     */
    private boolean isModelCDMA() {
        boolean result = false;
        final String[] cdmalist = new String[] { "VZW", "SPR", "XAS", "VMU", "BST", "USC", "MTR", "XAR", "SKT", "KTT", "LGT" };

        for (int count = 0; count < cdmalist.length; count++) {
            // Once a match sets result to true, the condition's !result is false, so result stays
            // true for the remaining entries; for SPR it turns true at the second entry and the
            // loop ends with true.
            result = ((!result && !cdmalist[count].equalsIgnoreCase(mSalesCode)) ? false
                    : true);
        }
        return result;
    }

    /**
     * Returns true only when the sales code equals one of the five codes, ignoring case; a match
     * breaks the loop, and any miss on the last entry leaves false.
     */
    public static boolean isModelVZWFamily() {
        boolean result = true;
        final String mArrayVerizonFamily[] = {
                "VZW", "USC", "XAR", "MTR", "CRI" };

        for (int count = 0; count < mArrayVerizonFamily.length; count++) {
            if (mArrayVerizonFamily[count].equalsIgnoreCase(mSalesCode)) {
                result = true;
                break;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Public and callable again after construction; because put overwrites existing keys, a repeat
     * call rebuilds the same entries from the current fields.
     */
    public void setFlagsForAlwaysOpenKeystrings() {
        boolean isModelWifi = mPhoneType == TelephonyManager.PHONE_TYPE_NONE ? true : false;
        boolean isModelGSM = false;
        boolean isModelTMO = false;
        boolean isModelVZW = false;
        boolean isModelSPR = false;
        boolean isModelATT = false;
        boolean isModelAIO = false;
        boolean isModelFRA = false;
        boolean isModelUSGSM = false;
        boolean isModelUS = false;
        boolean isModelI747M = false;
        boolean isModelT999V = false;
        boolean isModelCAN = false;
        boolean isModelKOR = false;
        boolean isModelMetroPcs = false;
        boolean isModelSKT = false;
        boolean isModelKTT = false;
        boolean isModelLGT = false;
        boolean isModelCTC = false;
        boolean isModelTRF = false;
        boolean isModelVMU = false;
        boolean isModelXAR = false;
        boolean isModelINDIA = false;
        boolean isModelVFN = false;
        boolean isModelVFR = false;
        boolean isModelDTGPG = false;
        boolean isModelTFO = false;
        boolean isModelXEC = false;
        boolean isModelFRANCE = false;
        boolean isModelOrange = false;
        boolean isModelPHILI = false;
        boolean isModelISRAEL = false;
        boolean isModelSING = false;
        boolean isModelTCE = false;

        // Wi-Fi only devices are excluded here, unlike the mIsModelGSM field. Example: sales code
        // XEF on a GSM phone is not in the CDMA list and is not TFN, so isModelGSM is true; VZW
        // makes it false.
        isModelGSM = ((!isModelWifi && !isModelCDMA() && !"TFN".equals(mSalesCode)) ? true : false);
        isModelTMO = "TMB".equals(mSalesCode);
        isModelVZW = isModelVZWFamily();
        isModelSPR = ("SPR".equals(mSalesCode) || "XAS".equals(mSalesCode) || "BST"
                .equals(mSalesCode));
        isModelATT = "ATT".equals(mSalesCode);
        isModelAIO = "AIO".equals(mSalesCode);
        isModelFRA = "XEF".equals(mSalesCode);
        // True only for GSM devices sold as ATT or TMB.
        isModelUSGSM = (isModelGSM && (isModelATT || isModelTMO));
        isModelUS = "USA".equals(mCountryCode);
        // String.contains is a substring test on the slash-joined list, so it matches any sales
        // code that appears anywhere in the string, including text that spans a slash, not only
        // whole entries.
        isModelI747M = "RWC/TLS/BMC/BWA".contains(mSalesCode);
        isModelT999V = "VTR/MCT/GLW".contains(mSalesCode);
        isModelCAN = (isModelI747M || isModelT999V || "RCS/RWC/XAC/FMC/CAN/BMC/BWA/MTS/VMC/FNC/CHR/TLS/CLN/KDO/SOL/PCM/PMB/VTR/GLW/MTA/ESK/SPC"
                .contains(mSalesCode));
        isModelKOR = "KOREA".equals(mCountryCode);
        isModelMetroPcs = mDeviceName.contains("metropcs");
        // The Korean carrier flags require both the KOREA country code and the matching sales
        // code.
        isModelSKT = (isModelKOR && "SKT".equals(mSalesCode));
        isModelKTT = (isModelKOR && "KTT".equals(mSalesCode));
        isModelLGT = (isModelKOR && "LGT".equals(mSalesCode));
        isModelCTC = "CTC".equals(mSalesCode);
        isModelTRF = "TFN".equals(mSalesCode);
        isModelVMU = "VMU".equals(mSalesCode);
        isModelXAR = "XAR".equals(mSalesCode);
        isModelISRAEL = "ILO/PTR/PCL/CEL/MIR".contains(mSalesCode);
        isModelFRANCE = "FTM/SFR/BOG/FRE/DIG/VGF/NRJ/ORC/OUT/LPM/LBM/FTB/ORN".contains(mSalesCode);
        isModelINDIA = "INS/INU".contains(mSalesCode);
        isModelPHILI = "XTC/SMA/GLB/XTE".contains(mSalesCode);
        isModelSING = "SIN/MM1/STH/XSP".contains(mSalesCode);
        isModelVFN = "ATL/CNX/TCL/VDH/VDI/VDP/VDR/VNL/VOP".contains(mSalesCode);
        isModelVFR = "OMN/VD2/VDC/VDF/VGR/VNN/VOD/XFV".contains(mSalesCode);
        isModelXEC = "XEC/O2U/O2I".contains(mSalesCode);
        isModelTFO = "VIA/O2C".contains(mSalesCode);
        isModelOrange = "EVR/ORA/TMU/TMP/FTM/IDE/AMN/ONE/ORO/ORS/ORG/OPT/MST".contains(mSalesCode);
        isModelDTGPG = "DTM/MAX/TNL/TMZ/TRG/TPL/TMS/COS/CRO/MBM/DTR/TMH/TTR/TMO".contains(mSalesCode);
        // Requires both the MEXICO country code and the TCE sales code; it is used only to turn
        // off the first GSM keystring below.
        isModelTCE = "MEXICO".equals(mCountryCode) && "TCE".equals(mSalesCode);

        // Wi-Fi only models report no device id; use a fixed number instead
        if (IMEI_NUMBER == null && isModelWifi) {
            IMEI_NUMBER = "719434266344";
        }

        // Every global keystring starts as open; the entries below cannot close them because none
        // of their keys repeat these.
        for (int count = 0; count < mGlobalOpenKeystringList.length; count++) {
            mAlwaysOpenKeystringList.put(mGlobalOpenKeystringList[count], true);
        }

        // Entries from here on store the computed flag, so a keystring is listed either way; false
        // entries behave the same as unlisted ones in isKeystringAlwaysOpen.
        mAlwaysOpenKeystringList.put("#7465625*638*#", (isModelGSM | isModelVMU) && !isModelTCE);
        // Example: sales code XEF sets isModelFRA, so this keystring is open; a TMB device stores
        // false.
        mAlwaysOpenKeystringList.put("#7465625*77*#", isModelFRA | isModelVMU | isModelFRANCE);
        mAlwaysOpenKeystringList.put("*#34971539#", (isModelGSM | isModelWifi | isModelSPR | isModelKOR | isModelVMU));
        mAlwaysOpenKeystringList.put("*147359*682*", isModelKOR);
        mAlwaysOpenKeystringList.put("#758353266#646#", isModelKOR);
        mAlwaysOpenKeystringList.put("#5487587#682#", isModelLGT);
        mAlwaysOpenKeystringList.put("##10306#", isModelKOR);
        mAlwaysOpenKeystringList.put("*147359*1235789*", isModelKOR);
        mAlwaysOpenKeystringList.put("#7415369#1235789#", isModelKOR);
        mAlwaysOpenKeystringList.put("4433366368791", isModelKOR);
        mAlwaysOpenKeystringList.put("5809540*45680", isModelKOR | isModelSKT);
        mAlwaysOpenKeystringList.put("00#1235814863#", isModelKOR);
        mAlwaysOpenKeystringList.put("009810", isModelKOR);
        mAlwaysOpenKeystringList.put("*66723646#", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*#638732#", isModelKOR);
        mAlwaysOpenKeystringList.put("*#*#3215987123580#*#*", isModelSPR);
        mAlwaysOpenKeystringList.put("*#*#33284#*#*", isModelSPR);
        mAlwaysOpenKeystringList.put("##3282#", isModelSPR | isModelTRF | isModelVMU);
        mAlwaysOpenKeystringList.put("##675#", isModelVMU | isModelSPR | isModelTRF);
        mAlwaysOpenKeystringList.put("##33284#", isModelTRF | isModelCTC | isModelVMU | isModelSPR);
        mAlwaysOpenKeystringList.put("##786#", isModelVMU | isModelSPR | isModelTRF | isModelMetroPcs);
        mAlwaysOpenKeystringList.put("##4772579#", isModelSPR | isModelTRF);
        mAlwaysOpenKeystringList.put("##72786#", isModelSPR | isModelTRF | isModelVMU);
        mAlwaysOpenKeystringList.put("##889#", isModelSPR | isModelTRF | isModelVMU);
        mAlwaysOpenKeystringList.put("##25327#", isModelSPR);
        mAlwaysOpenKeystringList.put("*#350#", isModelVMU | isModelTRF);
        mAlwaysOpenKeystringList.put("*2767*927#", isModelUSGSM);
        mAlwaysOpenKeystringList.put("*2767*2878#", isModelUSGSM);
        mAlwaysOpenKeystringList.put("*#9999#", isModelTMO);
        mAlwaysOpenKeystringList.put("*#8888#", isModelTMO);
        mAlwaysOpenKeystringList.put("*#87927#", isModelUSGSM);
        // The bitwise or on booleans evaluates every operand, which is harmless here because all
        // operands are local flags already computed.
        mAlwaysOpenKeystringList.put("*#2222#", (isModelGSM | isModelWifi | isModelATT | isModelCTC));
        mAlwaysOpenKeystringList.put("*#1*#", isModelUSGSM);
        mAlwaysOpenKeystringList.put("*#1120#", isModelUSGSM);
        mAlwaysOpenKeystringList.put("*#7284#", isModelGSM | isModelWifi | isModelUSGSM
                | isModelCTC | isModelVMU);
        mAlwaysOpenKeystringList.put("*#2263#", isModelUSGSM | isModelATT | isModelCAN);
        mAlwaysOpenKeystringList.put("*#8736364#", isModelUSGSM | isModelATT | isModelTMO);
        mAlwaysOpenKeystringList.put("*#9090#", (isModelGSM | isModelWifi | isModelKOR | isModelVFN
                | isModelVFR | isModelUSGSM | isModelSPR | isModelCTC | isModelOrange));
        mAlwaysOpenKeystringList.put("*#222875#", isModelATT);
        mAlwaysOpenKeystringList.put("*#*#87222#*#*", isModelATT);
        mAlwaysOpenKeystringList.put("*#638#", isModelVMU | isModelATT | isModelSPR | isModelXAR);
        mAlwaysOpenKeystringList.put("*#*#4636#*#*", isModelATT | isModelAIO);
        mAlwaysOpenKeystringList.put("*#2627#", isModelATT | isModelTMO | isModelAIO);
        mAlwaysOpenKeystringList.put("*#0514#", isModelTMO);
        mAlwaysOpenKeystringList.put("*#*#8663366#*#*", isModelTMO);
        mAlwaysOpenKeystringList.put("*#232337#", isModelVMU);
        mAlwaysOpenKeystringList.put("*#0000#", isModelCTC);
        mAlwaysOpenKeystringList.put("3215987123580", isModelSPR | isModelCTC | isModelTRF | isModelVMU);
        mAlwaysOpenKeystringList.put("*#86824#", isModelVMU | isModelCTC);
        mAlwaysOpenKeystringList.put("3215897123580", isModelSPR);
        mAlwaysOpenKeystringList.put("2583621871235", isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*#1111#", (isModelGSM | isModelWifi | isModelATT | isModelSPR
                | isModelCTC | isModelVMU));
        mAlwaysOpenKeystringList.put("##8778#", isModelSPR);
        mAlwaysOpenKeystringList.put("*#2663#", isModelGSM | isModelWifi | isModelVMU | isModelATT
                | isModelTMO | isModelSPR | isModelCTC | isModelKOR);
        mAlwaysOpenKeystringList.put("*#2664#", isModelVMU);
        mAlwaysOpenKeystringList.put("*#8999*8378#", isModelGSM | isModelWifi);
        mAlwaysOpenKeystringList.put("*#2446#", isModelGSM | isModelWifi);
        mAlwaysOpenKeystringList.put("*#7412365*", isModelGSM | isModelWifi | isModelKOR);
        mAlwaysOpenKeystringList.put("*#7412365#", isModelKOR | isModelSPR);
        mAlwaysOpenKeystringList.put("##8378#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("*123456#", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*1232580#", isModelSKT);
        mAlwaysOpenKeystringList.put("74153697193", isModelSKT);
        mAlwaysOpenKeystringList.put("*147359#", isModelKTT);
        mAlwaysOpenKeystringList.put("147359#12358#1234756#", isModelKTT);
        mAlwaysOpenKeystringList.put("319712358", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*#34769273#", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*#248659#", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("*##1235814863#", isModelKTT);
        mAlwaysOpenKeystringList.put("1235814863", isModelLGT);
        mAlwaysOpenKeystringList.put("**33284", isModelLGT);
        mAlwaysOpenKeystringList.put("*#*#3282#*#*", isModelLGT);
        mAlwaysOpenKeystringList.put("*#57739#*", isModelLGT);
        mAlwaysOpenKeystringList.put("1478912358", isModelLGT);
        mAlwaysOpenKeystringList.put("*#*#7415369#*#*", isModelLGT);
        mAlwaysOpenKeystringList.put("*#46733284#", isModelSKT);
        mAlwaysOpenKeystringList.put("##700629#", isModelLGT);
        mAlwaysOpenKeystringList.put("*##533666338378", isModelSKT | isModelKTT | isModelLGT);
        mAlwaysOpenKeystringList.put("##7678#", isModelVMU | isModelSPR);
        mAlwaysOpenKeystringList.put("*#197328640#", isModelUSGSM | isModelATT | isModelTMO | isModelCAN);
        mAlwaysOpenKeystringList.put("*#232331#", isModelVMU);
        mAlwaysOpenKeystringList.put("*#46744674#", isModelGSM | isModelWifi | isModelUS | isModelCTC);
        mAlwaysOpenKeystringList.put("*#9900#", isModelGSM | isModelWifi | isModelKOR |
                isModelUSGSM | isModelSPR | isModelTRF | isModelVMU);
        mAlwaysOpenKeystringList.put("##372#", isModelSPR);
        mAlwaysOpenKeystringList.put("##3424#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##564#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##737425#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##2627#", isModelSPR);
        mAlwaysOpenKeystringList.put("##66236#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##66264#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##873283#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##6343#", isModelSPR | isModelVMU);
        mAlwaysOpenKeystringList.put("##22767#", isModelSPR);

        mAlwaysOpenKeystringList.put("*#24320#", isModelCAN);
        mAlwaysOpenKeystringList.put("*#243203855#", isModelCAN);
        // The device id is built into the key, so this entry matches only a keystring containing
        // this device's own id; a null id is rendered as the text null by Java string
        // concatenation.
        mAlwaysOpenKeystringList.put("*#272*" + IMEI_NUMBER + "#", isModelCAN | isModelPHILI | isModelSING);
        mAlwaysOpenKeystringList.put("*#140876*" + IMEI_NUMBER + "#", isModelISRAEL);
        // HashMap.put replaces the value stored by this line with the one from the next line, so
        // the entry ends up true for every sales code.
        mAlwaysOpenKeystringList.put("*#07#", isModelINDIA);
        mAlwaysOpenKeystringList.put("*#07#", true);
        mAlwaysOpenKeystringList.put("*#272837883#", isModelVFN | isModelVFR);
        mAlwaysOpenKeystringList.put("*#272*62826#", isModelDTGPG);
        mAlwaysOpenKeystringList.put("*#487634751964#", isModelXEC | isModelTFO);
        mAlwaysOpenKeystringList.put("*#0808#", (isModelGSM | isModelWifi | isModelATT
                | isModelTMO | isModelVZW));
        // Stored as false, so this keystring is always reported as not open, the same result an
        // unlisted keystring gets.
        mAlwaysOpenKeystringList.put("*#435517#", false);
        mAlwaysOpenKeystringList.put("*#87976633#", (isModelGSM));
        mAlwaysOpenKeystringList.put("*#6278355872#", (isModelGSM));
    }

    /**
     * Returns the stored flag for the exact keystring, and false for any keystring not in the map,
     * including null, since no null key is ever put.
     */
    public boolean isKeystringAlwaysOpen(String p_keystring) {
        boolean result = false;
        // The null check guards a map that has not been created; it is non-null once any instance
        // has been constructed.
        if (mAlwaysOpenKeystringList != null && mAlwaysOpenKeystringList.containsKey(p_keystring)) {
            // Unboxing is safe here because every put stores a boolean computed from primitives,
            // so get never returns null for a key that containsKey reports.
            result = mAlwaysOpenKeystringList.get(p_keystring);
        }
        return result;
    }
}
