/*
 * Builds a table that maps dialed keystrings to the content URIs sent for them, and answers
 * lookups against it. The constructor first reads the device ID and decides whether the device is
 * Wi-Fi only, because registration uses both values. It then fills one HashMap with
 * registkeystrings and after that with registerFactoryModeKeystrings, so a later put under the
 * same key replaces an earlier one. Which entries exist depends on the sales code, country code,
 * product model and product device read from system properties. Callers then test a dialed string
 * with hasKeystring and fetch its URI with getUri.
 */
package com.sec.android.app.factorymode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

public class KeystringCommon {

    /**
     * Static, so all instances share it; each constructor overwrites it in getDeviceID before
     * registkeystrings joins it into two keys.
     */
    static private String mDeviceID = null;
    /**
     * Static and overwritten by each constructor; registkeystrings reads it to choose the output
     * text for *#1111# and *#2222# and to decide whether *#147852# and *#369852# are added.
     */
    private static boolean isWifiOnly = false;
    /**
     * Read once when the class loads; it is trimmed and upper-cased so the exact equals checks
     * against upper-case codes work, and it becomes "NONE" when the property is missing.
     */
    private static final String mSalesCode
            = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Fixed at class load from the sales code, so every instance registers the same TMB-dependent
     * entries.
     */
    private static final boolean isTMO = mSalesCode.equals("TMB");
    /**
     * Lower-cased, so the contains checks below must use lower-case text such as "i317", and the
     * comparisons with upper-case model names use equalsIgnoreCase.
     */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim()
            .toLowerCase();
    /**
     * Also lower-cased; the contains("d2vzw") check in the first sales-code branch depends on
     * this.
     */
    private String device = SystemProperties.get("ro.product.device", "Unknown").trim()
            .toLowerCase();
    private String name = SystemProperties.get("ro.product.name", "Unknown").trim().toLowerCase();

    /**
     * Models listed here count as Wi-Fi only whatever the connectivity service reports; each entry
     * is compared case-insensitively with the lower-cased model.
     */
    private static final String[] LIVE_DEMO_MODELS = new String[]{"GT-I9505X"};

    private Context mContext;
    /**
     * Keyed by the exact dialed string, case- and symbol-sensitive; created and filled only in the
     * constructor.
     */
    private final HashMap<String, KeystringInfo> mKeystringList;
    /**
     * Trimmed but not case-folded, so the "KOREA" checks need that exact case, while the "France"
     * check uses equalsIgnoreCase.
     */
    private String mCountryCode = SystemProperties.get("ro.csc.country_code", "Unknown").trim();

    /**
     * One registered code: the dialed input, the output text that becomes the URI host part, and
     * the URI that getUri returns for its key.
     */
    private static class KeystringInfo {
        private String mInput;
        private String mOutput;
        private Uri mUri;
        private boolean mIsBlocking = false;
        private String mPackageName = null;
        private boolean mIsFactorymode = false;

        public KeystringInfo(String keystring) {
            mInput = keystring;
            mOutput = keystring.substring(2, keystring.length() - 1);
            mUri = Uri.parse("android_secret_code://" + mOutput);
        }

        public KeystringInfo(String keystring, String urimessage) {
            mInput = keystring;
            if (urimessage != null)
                mOutput = urimessage;
            else
                mOutput = keystring.substring(2, keystring.length() - 1);

            mUri = Uri.parse("android_secret_code://" + mOutput);
        }

        public KeystringInfo(String longcode, String shortcode,
                String packageName, String uriCustom) {
            mInput = longcode;
            if (shortcode != null)
                mOutput = shortcode;
            else
                mOutput = longcode.substring(2, longcode.length() - 1);

            mPackageName = packageName;
            if (uriCustom != null)
                mUri = Uri.parse(uriCustom + "://" + mOutput);
            else
                mUri = Uri.parse("android_secret_code://" + mOutput);
        }

        /**
         * Builds the output and URI the same way as the four-argument constructor and additionally
         * stores the flag passed in.
         */
        public KeystringInfo(String longcode, String shortcode,
                String packageName, String uriCustom, boolean bNeedUnlock) {
            mInput = longcode;
            if (shortcode != null)
                mOutput = shortcode;
            else
                mOutput = longcode.substring(2, longcode.length() - 1);

            mPackageName = packageName;

            if (uriCustom != null)
                mUri = Uri.parse(uriCustom + "://" + mOutput);
            else
                mUri = Uri.parse("android_secret_code://" + mOutput);

            mIsFactorymode = bNeedUnlock;
        }
    }

    /**
     * The calls below must run in this order, because registkeystrings reads mDeviceID and
     * isWifiOnly, and the map must exist before either registration method puts into it.
     */
    public KeystringCommon(Context context) {
        mContext = context;

        getDeviceID();
        getWifiOnlyFlag();

        mKeystringList = new HashMap<String, KeystringInfo>();
        registkeystrings();

        // Runs last, so any of its keys also put by registkeystrings end up holding the entries
        // created here.
        registerFactoryModeKeystrings();
    }

    /**
     * Puts "15", "*#7547#" and, for country code "KOREA", "*#08#"; registkeystrings puts equal
     * entries under these keys first, and these puts replace them.
     */
    private void registerFactoryModeKeystrings() {
        mKeystringList.put("15", new KeystringInfo("15", "$$15", null, null, false));
        // A null shortcode and scheme give the derived code "7547" under the default scheme.
        mKeystringList.put("*#7547#", new KeystringInfo("*#7547#", null, null, null, false));

        /* for Korea */
        if (mCountryCode.equals("KOREA")) {
            // Only here and in the matching Korea entry is the last constructor flag set to true.
            mKeystringList.put("*#08#", new KeystringInfo("*#08#", null, null, null, true));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Replaces every hex letter of either case with '0' and keeps digits; for example "A1000012BC"
     * becomes "0100001200". A null input is returned unchanged.
     */
    private String replaceMeidToImei(String input) {
        String output = input;

        if (input != null) {
            output = input.replaceAll("[a-fA-F]", "0");
        }
        return output;
    }

    /**
     * Reads the phone type and device ID from the telephony service, substitutes a fixed ID when
     * none is reported, and for CDMA phones replaces hex letters so that the key strings built
     * from mDeviceID contain only digits.
     */
    private void getDeviceID() {
        final int phoneType = ((TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getCurrentPhoneType();

        mDeviceID = ((TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (null == mDeviceID) {
            // Without this fallback the device-ID keys built in registkeystrings would contain the
            // text "null".
            mDeviceID = "719434266344";
        }

        // CDMA device IDs can contain hex letters, so only they go through the letter-to-zero
        // replacement.
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            mDeviceID = replaceMeidToImei(mDeviceID);
        }
    }

    /**
     * Checks the listed models first and returns early, skipping the log line, when one matches;
     * otherwise a device counts as Wi-Fi only when the connectivity service does not support the
     * mobile network type.
     */
    private void getWifiOnlyFlag() {
        int i = 0;
        for (i = 0; i < LIVE_DEMO_MODELS.length; i++) {
            if (model.equalsIgnoreCase(LIVE_DEMO_MODELS[i])) {
                isWifiOnly = true;
                return;
            }
        }

        isWifiOnly = !((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .isNetworkSupported(ConnectivityManager.TYPE_MOBILE);

        Log.i("KeystringCommon", "getWifiOnlyFlag() - isWifiOnly : "
                + isWifiOnly);
    }

    /**
     * True only for an exact match on a registered key; no trimming or case folding is applied to
     * the dialed string.
     */
    public boolean hasKeystring(String key) {
        boolean bRet = false;

        if (mKeystringList != null && mKeystringList.containsKey(key)) {
            Log.i("KeystringCommon", "hasKeystring key : " + key);
            bRet = true;
        }

        return bRet;
    }

    /**
     * Returns the stored URI for a registered key and null for any other string, so a null result
     * means the key is unknown.
     */
    public Uri getUri(String key) {
        Log.i("KeystringCommon", "getUri key : " + key);

        if (mKeystringList != null && mKeystringList.containsKey(key))
            return mKeystringList.get(key).mUri;
        else
            return null;
    }

    /**
     * Returns true exactly when the sales code is one of the ten codes listed; a missing property
     * yields "NONE" and therefore false.
     */
    static boolean isNatCoSalesCode() {
        if ("NONE".equals(mSalesCode)
                || !("DTM".equals(mSalesCode)
                        || "MAX".equals(mSalesCode)
                        || "TNL".equals(mSalesCode)
                        || "TMZ".equals(mSalesCode)
                        || "TMU".equals(mSalesCode)
                        || "TPL".equals(mSalesCode)
                        || "TMS".equals(mSalesCode)
                        || "COS".equals(mSalesCode)
                        || "CRO".equals(mSalesCode)
                        || "MBM".equals(mSalesCode))) {
            return false;
        }
        return true;
    }

    /**
     * Puts each entry in turn, with blocks gated on sales code, country code, model and device; a
     * put under a key already present replaces its entry, so for a repeated key the last matching
     * put decides the URI.
     */
    public void registkeystrings() {
        /* wifi */
        if (isWifiOnly) {
            // For Wi-Fi-only devices these two codes send "1111_WIFI" and "2222_WIFI" instead of
            // the derived "1111" and "2222"; TMB devices get neither.
            if (!isTMO) {
                mKeystringList.put("*#1111#", new KeystringInfo("*#1111#", "1111_WIFI"));
                mKeystringList.put("*#2222#", new KeystringInfo("*#2222#", "2222_WIFI"));
            }
        } else {
            if (!isTMO) {
                mKeystringList.put("*#1111#", new KeystringInfo("*#1111#"));
                mKeystringList.put("*#2222#", new KeystringInfo("*#2222#"));
            }
        }

        if (!isTMO) {
            mKeystringList.put("*#1234#", new KeystringInfo("*#1234#"));
        }

        /* TMO */
        if (isTMO) {
            // Added only for sales code TMB, which is also the only case where *#1234# is left out
            // above.
            mKeystringList.put("*#8888#", new KeystringInfo("*#8888#"));
            mKeystringList.put("*#9999#", new KeystringInfo("*#9999#"));
        }

        /* update */
        mKeystringList.put("*#33725327#", new KeystringInfo("*#33725327#"));
        /* Open Call Log */
        mKeystringList.put("*#877#", new KeystringInfo("*#877#"));
        /* Gyroscope calibration and testing */
        mKeystringList.put("*#46837#", new KeystringInfo("*#46837#"));

        /* PPP */
        mKeystringList.put("*#43788731#", new KeystringInfo("*#43788731#"));
        mKeystringList.put("*#43788732#", new KeystringInfo("*#43788732#"));
        /* Ringtone Lock */
        mKeystringList.put("*#0437#", new KeystringInfo("*#0437#"));
        /* Information */
        mKeystringList.put("*#12580*369#", new KeystringInfo("*#12580*369#"));
        /* Ringtone Lock */
        mKeystringList.put("*#99732#", new KeystringInfo("*#99732#"));
        /* Version Revision */
        mKeystringList.put("*#4943#", new KeystringInfo("*#4943#"));

        /* PPPP */
        mKeystringList.put("*#278837#", new KeystringInfo("*#278837#"));
        // Equal to the entries put again by registerFactoryModeKeystrings after this method
        // returns.
        mKeystringList.put("15", new KeystringInfo("15",
                "$$15", null, null, false));
        /* Hide */
        mKeystringList.put("*#7547#", new KeystringInfo("*#7547#",
                null, null, null, false));
        /* Information */
        mKeystringList.put("*#06#", new KeystringInfo("*#06#"));
        /* About phone */
        mKeystringList.put("*#0*#", new KeystringInfo("*#0*#"));
        /* Quick Glove Mode */
        mKeystringList.put("*#9900#", new KeystringInfo("*#9900#"));
        /* NFC status menu / register */
        if (isTMO) {
            // Added only when the sales code is TMB.
            mKeystringList.put("*#0514#", new KeystringInfo("*#0514#"));
        }
        /* MRA & MOLY Log DIsable */
        mKeystringList.put("*#66336#", new KeystringInfo("*#66336#"));
        /* mrq entering */
        mKeystringList.put("*#745#", new KeystringInfo("*#745#"));
        /* UICC Lock */
        mKeystringList.put("*#80#", new KeystringInfo("*#80#"));
        /* openffb */
        mKeystringList.put("*#03#", new KeystringInfo("*#03#"));
        /* AT&T Additional feature */
        mKeystringList.put("*#737425#", new KeystringInfo("*#737425#"));

        /* CCB */
        mKeystringList.put("*#7594#", new KeystringInfo("*#7594#"));
        /* MCF */
        mKeystringList.put("*#0228#", new KeystringInfo("*#0228#"));
        mKeystringList.put("*#02288#", new KeystringInfo("*#02288#"));
        /* AUTH */
        mKeystringList.put("*#0842#", new KeystringInfo("*#0842#"));
        /* Vibrator Test */
        mKeystringList.put("*#7353#", new KeystringInfo("*#7353#"));

        /* for jig */
        mKeystringList.put("*#250#", new KeystringInfo("*#250#"));
        mKeystringList.put("*#251#", new KeystringInfo("*#251#"));
        /* for I2C */
        mKeystringList.put("*#350#", new KeystringInfo("*#350#"));

        mKeystringList.put("*#7412365#", new KeystringInfo("*#7412365#"));
        // This key ends in '*' instead of '#', yet the strip still removes only the last
        // character, so it derives "7412365" and the same URI as the key above.
        mKeystringList.put("*#7412365*", new KeystringInfo("*#7412365*"));
        /* Chip-off */
        mKeystringList.put("*#2767*011*0*#", new KeystringInfo("*#2767*011*0*#"));

        /* diagnostic mode */
        mKeystringList.put("*#9998*3288#", new KeystringInfo("*#9998*3288#"));
        // Inner separators survive the strip: "*#767*2878#" gives "767*2878".
        mKeystringList.put("*#767*2878#", new KeystringInfo("*#767*2878#"));
        mKeystringList.put("*#9090#", new KeystringInfo("*#9090#"));

        /* Camera SVC off */
        mKeystringList.put("*#4732#", new KeystringInfo("*#4732#"));
        /* Factory KeyCode */
        mKeystringList.put("*#*#44642#*#*", new KeystringInfo("*#*#44642#*#*", "44642"));

        /* Sound Dump */
        mKeystringList.put("*#0775#", new KeystringInfo("*#0775#"));
        /* SHUTDOWN */
        mKeystringList.put("*#86824#", new KeystringInfo("*#86824#"));
        /* Sound Path Control */
        mKeystringList.put("*#738#", new KeystringInfo("*#738#"));
        /* Loop Back */
        mKeystringList.put("*#638#", new KeystringInfo("*#638#"));
        /* Matlab */
        mKeystringList.put("*#3760#", new KeystringInfo("*#3760#"));
        /* Auto_Sound Test */
        mKeystringList.put("*#3214789650#", new KeystringInfo("*#3214789650#"));
        /* GTS CODE */
        mKeystringList.put("*#*#4636#*#*", new KeystringInfo("*#*#4636#*#*", "4636"));
        /* USE THIS*/
        mKeystringList.put("*#2663#", new KeystringInfo("*#2663#"));
        /* YES */
        mKeystringList.put("*#1004#", new KeystringInfo("*#1004#"));

        /* DMB */
        mKeystringList.put("*#2263#", new KeystringInfo("*#2263#"));
        /* LCD Test */
        mKeystringList.put("*#3288#", new KeystringInfo("*#3288#"));
        /* Soft Panel */
        mKeystringList.put("*#668#", new KeystringInfo("*#668#"));
        /* PROJECT */
        mKeystringList.put("*#6687#", new KeystringInfo("*#6687#"));
        /* Omron Testmode */
        mKeystringList.put("*#627538#", new KeystringInfo("*#627538#"));
        mKeystringList.put("*#773839#", new KeystringInfo("*#773839#"));

        /* IR_TEST */
        mKeystringList.put("*#272447#", new KeystringInfo("*#272447#"));
        mKeystringList.put("*#26732875#", new KeystringInfo("*#26732875#"));
        /* IR_DEC_TEST */
        mKeystringList.put("*#726387#", new KeystringInfo("*#726387#"));
        /* SLEEP MODE - FPGA */
        mKeystringList.put("*#6328378#", new KeystringInfo("*#6328378#"));
        /* Clear - Event */
        mKeystringList.put("*#42663#", new KeystringInfo("*#42663#"));
        /* Clear - fuel level */
        mKeystringList.put("*#9920#", new KeystringInfo("*#9920#"));
        /* Gas gauge code */
        mKeystringList.put("*#2288379#", new KeystringInfo("*#2288379#"));
        /* Temperature */
        mKeystringList.put("*#435517#", new KeystringInfo("*#435517#"));

        /* [KNOX_SDK]: KnoxEnabler */
        mKeystringList.put("*#1106#", new KeystringInfo("*#1106#"));

        /* sim lock tool */
        if (mSalesCode.equals("ATT") && model.contains("i317")) {
            // Only one of the two sim-lock entries can apply, since each needs a different sales
            // code; both send the same explicit output under the same key.
            mKeystringList.put("*#3674283#", new KeystringInfo("*#3674283#",
                    "36742833674283#"));
        }

        if (mSalesCode.equals("TMB") && model.contains("t889")) {
            mKeystringList.put("*#3674283#", new KeystringInfo("*#3674283#",
                    "36742833674283#"));
        }

        // VMU gets both entries here and also the entries of the second sales-code branch further
        // down; among other sales codes, only the model SPH-L900, matched case-insensitively, adds
        // the "MEID" entry.
        if (mSalesCode.equals("VMU")) {
            mKeystringList.put("##847446#", new KeystringInfo("##847446#", "PROG"));
            mKeystringList.put("##6343#", new KeystringInfo("##6343#", "MEID"));

        } else if ("SPH-L900".equalsIgnoreCase(model)) {
            mKeystringList.put("##6343#", new KeystringInfo("##6343#", "MEID"));
        }

        /* Agingtesdt */
        mKeystringList.put("*#0482#", new KeystringInfo("*#0482#"));
        /* SecFactory Test KeyCode */
        mKeystringList.put("*#4986*2650468#", new KeystringInfo("*#4986*2650468#"));
        /* triband*/
        mKeystringList.put("*#3695147#", new KeystringInfo("*#3695147#"));
        mKeystringList.put("*#3695147#", new KeystringInfo("*#3695147#"));
        /* GlobalPDIC */
        mKeystringList.put("*#6854123#", new KeystringInfo("*#6854123#"));
        /* CHN Netlock */
        mKeystringList.put("*#1546792#", new KeystringInfo("*#1546792#"));

        /* Tool Box */
        mKeystringList.put("*#232337#", new KeystringInfo("*#232337#"));
        /* MMS */
        mKeystringList.put("*#232331#", new KeystringInfo("*#232331#"));
        /* Check the list of  menus */
        mKeystringList.put("*#232332#", new KeystringInfo("*#232332#"));
        /* PHONE_TEST */
        mKeystringList.put("*#232338#", new KeystringInfo("*#232338#"));
        /* Tool Box Attribute */
        mKeystringList.put("*#197328640#", new KeystringInfo("*#197328640#"));
        /* Test Mode Attribute */
        mKeystringList.put("*#27663368378#", new KeystringInfo("*#27663368378#"));
        /* WLAN_TEST */
        mKeystringList.put("*#232339#", new KeystringInfo("*#232339#"));
        /* set clear dumpsync and log to server */
        mKeystringList.put("*#0782#", new KeystringInfo("*#0782#"));

        /* Phone setting */
        mKeystringList.put("*#1105#", new KeystringInfo("*#1105#"));
        /* Engineering Mode */
        mKeystringList.put("*#0673#", new KeystringInfo("*#0673#"));
        /* Engineering Mode */
        mKeystringList.put("*#301279#", new KeystringInfo("*#301279#"));

        /* Policy Reset */
        mKeystringList.put("*#468776820#", new KeystringInfo("*#468776820#"));

        /* LTE  function mode */
        mKeystringList.put("*#7284#", new KeystringInfo("*#7284#"));
        /* EGD */
        mKeystringList.put("*#0808#", new KeystringInfo("*#0808#"));
        /* MODEM */
        mKeystringList.put("*#7283#", new KeystringInfo("*#7283#"));
        /* Set Dynamic Log */
        mKeystringList.put("*#4238378#", new KeystringInfo("*#4238378#"));
        /* CP Dump to SD card */
        mKeystringList.put("*#77368378#", new KeystringInfo("*#77368378#"));
        mKeystringList.put("*#3736#", new KeystringInfo("*#3736#"));
        /* VoLTE */
        mKeystringList.put("*#77361379#", new KeystringInfo("*#77361379#"));
        /* MRD Mode */
        mKeystringList.put("*#0283#", new KeystringInfo("*#0283#"));
        /* DPRAM */
        mKeystringList.put("*#7328735824#", new KeystringInfo("*#7328735824#"));
        /* GSM Test mode */
        mKeystringList.put("*#1575#", new KeystringInfo("*#1575#"));
        /* WCDMA Test mode */
        mKeystringList.put("*#746#", new KeystringInfo("*#746#"));
        /* AGPS Debugging */
        mKeystringList.put("*#0289#", new KeystringInfo("*#0289#"));
        /* Protocol Dump visible being set*/
        mKeystringList.put("*2767*927#", new KeystringInfo("*2767*927#"));
        /* Protocol Dump invisible being set*/
        mKeystringList.put("*2767*2878#", new KeystringInfo("*2767*2878#"));

        // Entries gated on "CTC" are left out only for that sales code.
        if (!"CTC".equals(mSalesCode)) {
            /* Protocol Dump */
            mKeystringList.put("*#1478963#", new KeystringInfo("*#1478963#"));
        }
        /* RX Check KeyString*/
        mKeystringList.put("*#2886#", new KeystringInfo("*#2886#"));
        /* DRX Check Base Setting */
        mKeystringList.put("*#3264#", new KeystringInfo("*#3264#"));
        /* DRX Check mode */
        mKeystringList.put("*#84336#", new KeystringInfo("*#84336#"));
        /* control  band 1 */
        mKeystringList.put("*#273283*255*3282*#", new KeystringInfo("*#273283*255*3282*#"));
        /* control band 8 */
        mKeystringList.put("*#273283*255*663282*#", new KeystringInfo("*#273283*255*663282*#"));
        /* lte band 25 */
        mKeystringList.put("*#3282*727336*#", new KeystringInfo("*#3282*727336*#"));
        /* Revision of  phone firmware */
        mKeystringList.put("*#34971539#", new KeystringInfo("*#34971539#"));
        /* Reserved */
        mKeystringList.put("*#42662#", new KeystringInfo("*#42662#"));
        /* Reserved */
        mKeystringList.put("*#526#", new KeystringInfo("*#526#"));
        /* Reserved */
        mKeystringList.put("*#528#", new KeystringInfo("*#528#"));
        /* Reserved */
        mKeystringList.put("*#02280#", new KeystringInfo("*#02280#"));
        /* Mobile Tracker Servers */
        mKeystringList.put("*#2454#", new KeystringInfo("*#2454#"));
        /* Reserved */
        mKeystringList.put("*#28388#", new KeystringInfo("*#28388#"));
        /* SCI Info */
        mKeystringList.put("*#0852#", new KeystringInfo("*#0852#"));
        /* Get MSL Code */
        mKeystringList.put("*#33328584634*#", new KeystringInfo("*#33328584634#"));
        /* Reserved */
        mKeystringList.put("*#2820#", new KeystringInfo("*#2820#"));
        /* SPC10 */
        mKeystringList.put("*#9990#", new KeystringInfo("*#9990#"));
        /* Otasp Config for Code */
        mKeystringList.put("*#62209526#", new KeystringInfo("*#62209526#"));
        /*Display Otasp Status */
        mKeystringList.put("*#0368#", new KeystringInfo("*#0368#"));
        /* Reset Otasp Status*/
        mKeystringList.put("*#9526#", new KeystringInfo("*#9526#"));
        /*  Reserved */
        mKeystringList.put("*#4679#", new KeystringInfo("*#4679#"));
        /* FIMTRIM_NEW */
        mKeystringList.put("*#0362#", new KeystringInfo("*#0362#"));

        /* ^$NVM*/
        mKeystringList.put("*#0788#", new KeystringInfo("*#0788#"));
        /* ^$PUTL */
        mKeystringList.put("*#0789#", new KeystringInfo("*#0789#"));
        /* RF NVM Backup*/
        mKeystringList.put("*#0011#", new KeystringInfo("*#0011#"));

        /* Load RF NVM File  */
        mKeystringList.put("*#32489#", new KeystringInfo("*#32489#"));
        /* Reserved */
        mKeystringList.put("*#2580#", new KeystringInfo("*#2580#"));
        /* Reserved */
        mKeystringList.put("*#0599#", new KeystringInfo("*#0599#"));
        /* DRX Preset Value */
        mKeystringList.put("*#7298#", new KeystringInfo("*#7298#"));
        mKeystringList.put("*#2424#", new KeystringInfo("*#2424#"));
        /* Reserved */
        mKeystringList.put("*#865625#", new KeystringInfo("*#865625#"));
        /* RFTEST */
        mKeystringList.put("*#742690#", new KeystringInfo("*#742690#"));
        /* Active RF Automation Mode */
        mKeystringList.put("*#28346#", new KeystringInfo("*#28346#"));
        /* Deactive RF Automation Mode */
        mKeystringList.put("*#0002*28346#", new KeystringInfo("*#0002*28346#"));
        /* Bypass RF cal*/
        mKeystringList.put("*#6984125*#", new KeystringInfo("*#6984125#"));

        // Both levels need a sales code other than CTC and a device that is not Wi-Fi only.
        if (!"CTC".equals(mSalesCode)) {
            if (!isWifiOnly) {
                /* 1st Level. / Saved key code: 147852 */
                mKeystringList.put("*#147852#", new KeystringInfo("*#147852#"));

                /* 2nd Level. / Saved key code: 369852 */
                mKeystringList.put("*#369852#", new KeystringInfo("*#369852#"));
            }
        }

        /* senor information */
        mKeystringList.put("*#0589#", new KeystringInfo("*#0589#"));
        /* Reserved */
        mKeystringList.put("*#367#", new KeystringInfo("*#367#"));
        /* SNS MAC */
        mKeystringList.put("*#0588#", new KeystringInfo("*#0588#"));
        /* DIVGPS */
        mKeystringList.put("*#872564#", new KeystringInfo("*#872564#"));

        mKeystringList.put("*#0002*28347#", new KeystringInfo("*#0002*28347#"));
        /* radio test KEYString */
        mKeystringList.put("*#34769273#", new KeystringInfo("*#34769273#"));
        mKeystringList.put("*#34769274#", new KeystringInfo("*#34769274#"));
        /* Radio Test for China */
        mKeystringList.put("*#0206*773#", new KeystringInfo("*#0206*773#"));

        /* NDRX Check */
        mKeystringList.put("*#3214789#", new KeystringInfo("*#3214789#"));
        /* DRX Check Base Setting */
        mKeystringList.put("*#8736364#", new KeystringInfo("*#8736364#"));
        /* DRX Check mode */
        mKeystringList.put("*#5238973#", new KeystringInfo("*#5238973#"));
        /* reserved */
        mKeystringList.put("*#22888973#", new KeystringInfo("*#22888973#"));
        /* reserved */
        mKeystringList.put("*#87976633#", new KeystringInfo("*#87976633#"));
        /* Shipping Test flag */
        mKeystringList.put("*#4327#", new KeystringInfo("*#4327#"));
        /* Reserved */
        mKeystringList.put("*#22235#", new KeystringInfo("*#22235#"));
        /* Dynamic Log (1-8) */
        mKeystringList.put("*#4378873#", new KeystringInfo("*#4378873#"));
        /* MRDT test */
        mKeystringList.put("*#7736#", new KeystringInfo("*#7736#"));
        /* Reserved*/
        mKeystringList.put("*#272886#", new KeystringInfo("*#272886#"));
        /* prevent power test*/
        mKeystringList.put("*#2664#", new KeystringInfo("*#2664#"));
        /* For QMI test*/
        mKeystringList.put("*#3264#", new KeystringInfo("*#3264#"));
        /* New Dynamic Use Log */
        mKeystringList.put("*#7769#", new KeystringInfo("*#7769#"));
        /* FIRMWARE INFORMATION */
        mKeystringList.put("*#22553767#", new KeystringInfo("*#22553767#"));
        /* FIRMWARE INFORMATION */
        mKeystringList.put("*#22553767564427#", new KeystringInfo("*#22553767#"));
        /* Reserved */
        mKeystringList.put("*#533881#", new KeystringInfo("*#533881#"));
        /* Reserved */
        mKeystringList.put("*#533880#", new KeystringInfo("*#533880#"));
        /* CP changer test */
        mKeystringList.put("*#22558463#", new KeystringInfo("*#22558463#"));
        /* Tournando Mode */
        mKeystringList.put("*#22228378#", new KeystringInfo("*#22228378#"));
        /* TAUTO ON */
        mKeystringList.put("*#8778378#", new KeystringInfo("*#8778378#"));
        /* TAUTO OFF */
        mKeystringList.put("*#6364366633#", new KeystringInfo("*#6364366633#"));

        // SKT SECRETCODE
        mKeystringList.put("*#7465625#", new KeystringInfo("*#7465625#",
                "7465625", null, "android_perso_get_status_code"));
        mKeystringList.put("*7465625*638*#", new KeystringInfo("*7465625*638*#",
                "7465625*638*", null, "android_perso_lock_code"));
        if ("France".equalsIgnoreCase(mCountryCode)
                || "FTM".equals(mSalesCode) || "XEF".equals(mSalesCode)) {
            mKeystringList.put("#7465625*638*#", new KeystringInfo("#7465625*638*#",
                    "7465625*638*", null, "android_perso_unlock_code"));
            mKeystringList.put("#7465625*77*#", new KeystringInfo("#7465625*77*#",
                    "7465625*77*", null, "android_perso_unlock_code"));
        } else {
            mKeystringList.put("#7465625*638*#", new KeystringInfo("#7465625*638*#",
                    "7465625*638*", null, "android_perso_unlock_code"));
            mKeystringList.put("#7465625*77*#", new KeystringInfo("#7465625*77*#",
                    "7465625*77*", null, "android_perso_unlock_code"));
        }

        // SKT SIMLOCK PERSO MSL CODE
        mKeystringList.put("*7465625*782*#", new KeystringInfo("*7465625*782*#",
                "7465625*782*", null, "android_perso_lock_code"));
        mKeystringList.put("#7465625*782*#", new KeystringInfo("*7465625*638*#",
                "7465625*782*", null, "android_perso_unlock_code"));

        // SKT SIMLOCK PERSO NS CODE
        mKeystringList.put("*7465625*77*#", new KeystringInfo("*7465625*77*#",
                "7465625*77*", null, "android_perso_lock_code"));

        // SKT SIMLOCK PERSO SP CODE
        mKeystringList.put("*7465625*27*#", new KeystringInfo("*7465625*27*#",
                "7465625*27*", null, "android_perso_lock_code"));
        mKeystringList.put("#7465625*27*#", new KeystringInfo("#7465625*27*#",
                "7465625*27*", null, "android_perso_unlock_code"));

        // TTS
        mKeystringList.put("*#272*" + mDeviceID + "#", new KeystringInfo("*#272*"
                + mDeviceID + "#",
                "83052020100812173552301071192687#"));
        /* Support TTS in NatCo Models */
        if (isNatCoSalesCode()) {
            // Added only when isNatCoSalesCode accepts the current sales code.
            mKeystringList.put("*#272*62826#", new KeystringInfo("*#272*62826#",
                    "83052020100812173552301071192687#"));
        }

        /* for Korea */
        if (mCountryCode.equals("KOREA")) {
            mKeystringList.put("*66723646#", new KeystringInfo("*66723646#", "66723646"));
            mKeystringList.put("00#1235814863#", new KeystringInfo("00#1235814863#"));
            // The two-plus-one strip also applies to plain digits: "009810" derives "981".
            mKeystringList.put("009810", new KeystringInfo("009810"));
            mKeystringList.put("319712358", new KeystringInfo("319712358", "319712358"));
            // Equal to the entry put later by registerFactoryModeKeystrings, the only other place
            // that passes true for the flag.
            mKeystringList.put("*#08#", new KeystringInfo("*#08#", null, null, null, true));
            // Replaces the entry put earlier under this key; the URI is derived from the input
            // "*#22553767#", giving "22553767".
            mKeystringList.put("*#22553767564427#", new KeystringInfo("*#22553767#"));
            mKeystringList.put("#758353266#646#", new KeystringInfo("#758353266#646#",
                    "758353266"));
            // The key has no trailing '#', so the output is given as "147359" instead of being
            // derived.
            mKeystringList.put("*147359*682*",
                    new KeystringInfo("*147359*682*", "147359"));
            mKeystringList.put("#5487587#682#", new KeystringInfo("#5487587#682#", "5487587"));
            // A double-hash prefix is still stripped two characters at a time: "##10306#" derives
            // "10306".
            mKeystringList.put("##10306#", new KeystringInfo("##10306#"));
            mKeystringList.put("*#773738#", new KeystringInfo("*#773738#", "773738"));
            mKeystringList.put("*#135792468#", new KeystringInfo("*#135792468#", "135792468"));
            mKeystringList.put("*#638732#", new KeystringInfo("*#638#"));
            mKeystringList.put("*#248659#", new KeystringInfo("*#248659#", "248659"));

            // This and the next two blocks depend on Korean sales codes, and only one can match;
            // each puts "*123456#" with its own output, "LGTDEBUG" in the LGT case and "123456" in
            // the other two.
            if ("SKT".equals(mSalesCode)) {
                mKeystringList.put("*123456#", new KeystringInfo("*123456#", "123456"));
                mKeystringList.put("*1232580#", new KeystringInfo("*1232580#", "232580"));
                mKeystringList.put("5809540*45680",
                        new KeystringInfo("5809540*45680", "5809540*45680"));
                mKeystringList.put("74153697193",
                        new KeystringInfo("74153697193", "'74153697193"));
                mKeystringList.put("*#*#77777#*#*",
                        new KeystringInfo("*#*#77777#*#*", "3214789650"));
                mKeystringList.put("*#46733284#",
                        new KeystringInfo("*#46733284#", "46733284"));
            }

            if ("KTT".equals(mSalesCode)) {
                // The output "47359" is given explicitly and differs from the digits in the key.
                mKeystringList.put("*147359#", new KeystringInfo("*147359#", "47359"));
                mKeystringList.put("*123456#", new KeystringInfo("*123456#", "123456"));
            }

            // Besides entries with explicit output, this block puts "**33284" with output "DEBUG",
            // a key the VZW branch below also puts with that output.
            if ("LGT".equals(mSalesCode)) {
                mKeystringList.put("*#*#7415369#*#*",
                        new KeystringInfo("*#*#7415369#*#*", "7415369"));
                mKeystringList.put("2583621871235",
                        new KeystringInfo("2583621871235", "TESTMODE"));
                mKeystringList.put("**33284", new KeystringInfo("**33284", "DEBUG"));
                mKeystringList.put("*#*#3282#*#*", new KeystringInfo("*#*#3282#*#*", "HDR1X"));
                mKeystringList.put("*#57739#*",
                        new KeystringInfo("*#57739#*", "MEDIASHARE"));
                mKeystringList.put("1478912358", new KeystringInfo("1478912358", "1478912358"));
                mKeystringList.put("##700629#", new KeystringInfo("##700629#", "FACTINIT"));
                mKeystringList.put("*123456#", new KeystringInfo("*123456#", "LGTDEBUG"));
            }
        }

        /* Touchscreen Try */
        mKeystringList.put("*#*#87222#*#*", new KeystringInfo("*#*#87222#*#*",
                "87222"));
        /* touchscreen tester */
        mKeystringList.put("*#222875#", new KeystringInfo("*#222875#"));
        // The RMT Demo entry is skipped for model SPH-L900, matched case-insensitively; other
        // models get explicit output text as the URI host part.
        if (!"SPH-L900".equalsIgnoreCase(model)) {
            /* RMT Demo */
            mKeystringList.put("*#2627#", new KeystringInfo("*#2627#",
                    "com.samsung.rmt_exercise"));
        }

        /* update */
        mKeystringList.put("*#87363645#", new KeystringInfo("*#87363645#"));
        /* update */
        mKeystringList.put("*#87363646#", new KeystringInfo("*#87363646#"));

        mKeystringList.put("*#87222#", new KeystringInfo("*#87222#"));
        mKeystringList.put("*#87622#", new KeystringInfo("*#87622#"));
        mKeystringList.put("*#26228378#", new KeystringInfo("*#26228378#"));
        mKeystringList.put("*#827828868378#", new KeystringInfo("*#827828868378#"));
        // Left out for sales code CTC.
        if (!"CTC".equals(mSalesCode)) {
            mKeystringList.put("*#3698741#", new KeystringInfo("*#3698741#"));
        }

        // Put for every device; the SPR and CTC branches and the KDI branch put an equal entry
        // under this key again.
        mKeystringList.put("3215987123580", new KeystringInfo("3215987123580", "TESTMODE"));
        mKeystringList.put("*#24320#", new KeystringInfo("*#24320#",
                "22623277326634424320#"));
        mKeystringList.put("*#243203855#", new KeystringInfo("*#243203855#",
                "83052020100812173552301071192687#"));
        // The key embeds mDeviceID, so it differs per device and holds the fallback ID when the
        // telephony service reports none.
        mKeystringList.put("*#140876*" + mDeviceID + "#",
                new KeystringInfo("*#140876*" + mDeviceID + "#",
                "83052020100812173552301071192687#"));

        // Derives "07".
        mKeystringList.put("*#07#", new KeystringInfo("*#07#"));
        // This else-if chain lets each sales code reach at most one branch; the first covers VZW,
        // USC, MTR and XAR.
        if (mSalesCode.equals("VZW")
                || mSalesCode.equals("USC")
                || mSalesCode.equals("MTR")
                || mSalesCode.equals("XAR")) {
            Log.i("KeystringCommon", "CSC_CODE :vzw");
            // Keys without a trailing '#' work because the output is given explicitly, so nothing
            // is derived from the key.
            mKeystringList.put("##7764726", new KeystringInfo("##7764726", "PROGRAM"));
            mKeystringList.put("**33284", new KeystringInfo("**33284", "DEBUG"));
            mKeystringList.put("##3282#", new KeystringInfo("##3282#", "DATA"));
            mKeystringList.put("**367738", new KeystringInfo("**367738", "DNSSET"));
            mKeystringList.put("47*68#13580", new KeystringInfo("47*68#13580", "TESTMODE"));
            mKeystringList.put("**87284", new KeystringInfo("*#0788#", "PUTIL"));
            mKeystringList.put("##2539#", new KeystringInfo("*#0789#", "AKEY"));
            mKeystringList.put("##786#", new KeystringInfo("*#0368#", "RTN"));
            mKeystringList.put("##4772579#", new KeystringInfo("*#9526#", "GPSCLRX"));
            mKeystringList.put("##72786#", new KeystringInfo("##72786#", "SCRTN"));
            mKeystringList.put("##889#", new KeystringInfo("##889#", "TTY"));
            mKeystringList.put("##25327#", new KeystringInfo("##25327#", "CLEAR"));
            mKeystringList.put("**583", new KeystringInfo("**583", "LTEMODE"));
            mKeystringList.put("**7838", new KeystringInfo("**7838", "STEALTHMODE"));
            mKeystringList.put("**673", new KeystringInfo("**673", "MRD"));
            mKeystringList.put("**772", new KeystringInfo("**772", "NAMBASIC"));
            mKeystringList.put("**6828378", new KeystringInfo("**6828378", "OTATEST"));
            mKeystringList.put("##433346#", new KeystringInfo("##433346#", "IOTHIDDENMENU"));
            mKeystringList.put("*#22745927", new KeystringInfo("*#22745927",
                    "HIDDENMENUENABLE"));
            // Matches against the lower-cased product device, so the text must be lower case.
            if (device.contains("d2vzw"))
                mKeystringList.put("*#865625537635#", new KeystringInfo("*#865625537635#",
                        "UNLOCKKERNEL"));

            // Derives "4433366335623".
            mKeystringList.put("*#4433366335623#",
                    new KeystringInfo("*#4433366335623#"));
        } else if (mSalesCode.equals("SPR")
                || mSalesCode.equals("VMU")
                || mSalesCode.equals("BST")
                || "XAS".equals(mSalesCode)) {
            // The second branch covers SPR, VMU, BST and XAS, so VMU devices get these entries in
            // addition to the VMU-only ones above.
            Log.i("KeystringCommon", "CSC_CODE : spr");
            mKeystringList.put("##33284#", new KeystringInfo("##33284#", "DEBUG"));
            mKeystringList.put("##3282#", new KeystringInfo("##3282#", "DATA"));
            mKeystringList.put("##367738#", new KeystringInfo("##367738#", "DNSSET"));
            // Replaces the entry put for every device under this key with an equal one.
            mKeystringList.put("3215987123580", new KeystringInfo("3215987123580", "TESTMODE"));
            mKeystringList.put("*#*#3215987123580#*#*", new KeystringInfo(
                    "*#*#3215987123580#*#*", "TESTMODE"));
            mKeystringList.put("##3424#", new KeystringInfo("##3424#", "PUTIL"));
            mKeystringList.put("##786#", new KeystringInfo("##786#", "RTN"));
            mKeystringList.put("##4772579#", new KeystringInfo("##4772579#", "GPSCLRX"));
            mKeystringList.put("##564#", new KeystringInfo("##564#", "LOG"));
            mKeystringList.put("##66236#", new KeystringInfo("##66236#", "OMADM"));
            mKeystringList.put("##66264#", new KeystringInfo("##66264#", "OMANI"));
            mKeystringList.put("##873283#", new KeystringInfo("##873283#", "UPDATE"));
            // The "SCRTN" entry is left out only for VMU within this branch.
            if (!mSalesCode.equalsIgnoreCase("VMU")) {
                mKeystringList.put("##72786#", new KeystringInfo("##72786#", "SCRTN"));
            }
            mKeystringList.put("##889#", new KeystringInfo("##889#", "TTY"));
            // The "CLEAR" entry is skipped for model SPH-L710, compared case-insensitively.
            if (!"SPH-L710".equalsIgnoreCase(model)) {
                mKeystringList.put("##25327#", new KeystringInfo("##25327#", "CLEAR"));
            }
            mKeystringList.put("**583", new KeystringInfo("**583", "LTEMODE"));
            mKeystringList.put("**7838", new KeystringInfo("**7838", "STEALTHMODE"));
            mKeystringList.put("**673", new KeystringInfo("**673", "MRD"));
            mKeystringList.put("##737425#", new KeystringInfo("##737425#", "SERIALSET"));
            mKeystringList.put("##2627#", new KeystringInfo("##2627#",
                    "com.samsung.rmt_exercise"));
            // The "TEST" entry is skipped for model SPH-L900.
            if (!"SPH-L900".equalsIgnoreCase(model))
                mKeystringList.put("##8378#", new KeystringInfo("##8378#", "TEST"));
            mKeystringList.put("##372#", new KeystringInfo("##372#", "DSA"));
            // A plain equals works here only because the model was lower-cased and the literal is
            // lower case.
            if (model.equals("sph-p500")) {
                mKeystringList.put("*#22745927",
                        new KeystringInfo("*#22745927", "HIDDENMENUENABLE"));
            }
        } else if (mSalesCode.equals("TMB")) {
            // Reached only for TMB, which isTMO also marks.
            mKeystringList.put("*#87326#", new KeystringInfo("*#87326#"));
        } else if (mSalesCode.equals("CTC")) {
            // The CTC branch adds these codes, while earlier blocks leave out the entries gated on
            // sales code CTC.
            Log.i("KeystringCommon", "CSC_CODE : CTC");
            mKeystringList.put("##33284#", new KeystringInfo("##33284#", "DEBUG"));
            mKeystringList.put("3215987123580", new KeystringInfo("3215987123580", "TESTMODE"));
            mKeystringList.put("*#8889#", new KeystringInfo("*#8889#"));
        } else if (mSalesCode.equals("KDI")) {
            // The last branch gives KDI the same "TESTMODE" entry as the other branches.
            mKeystringList.put("3215987123580", new KeystringInfo("3215987123580", "TESTMODE"));
        }
    }
}
