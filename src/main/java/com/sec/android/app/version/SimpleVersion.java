/*
 * Fills the simple version screen. onCreate reads the PDA, phone and CSC versions and cuts each at
 * its first underscore with trimHiddenVersion. Any "approved" property that is not "none" then
 * overrides the matching value before it is appended to its labelled view. The phone row is hidden
 * when its value is "Unknown". The hardware row is shown only for models containing one substring,
 * and that branch also rewrites the phone row with the baseband version.
 */
package com.sec.android.app.version;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SimpleVersion extends Activity {
    /**
     * Trimmed and upper-cased once, when the class loads, so the sales-code test ignores case and
     * spaces; it is "NONE" when the property is not set.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    String productModel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String mProduct = SystemProperties.get("ro.product.model", "Unknown").trim();
        if ("GT-B9150".equals(mProduct)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        setContentView(R.layout.layout_simple_version);

        TextView pdatv = (TextView)findViewById(R.id.pda);
        TextView phonetv = (TextView)findViewById(R.id.phone);
        TextView csctv = (TextView)findViewById(R.id.csc);
        TextView hwtv = (TextView)findViewById(R.id.hw);

        // get versions
        String pdaVersion = trimHiddenVersion(SystemProperties.get("ro.build.PDA", "Unknown"));
        String phoneVersion = trimHiddenVersion(SystemProperties.get("ril.sw_ver", "Unknown"));
        String cscVersion = trimHiddenVersion(SystemProperties.get("ril.official_cscver", "Unknown"));
        // For this one sales code, the trimmed baseband version replaces the radio software
        // version.
        if (mSalesCode.equals("CTC")) {        
            phoneVersion = trimHiddenVersion(SystemProperties.get("gsm.version.baseband", "Unknown"));
        }

        Log.i("SimpleVersion", "pdaVersion : " + pdaVersion);
        Log.i("SimpleVersion", "phoneVersion : " + phoneVersion);
        Log.i("SimpleVersion", "cscVersion : " + cscVersion);

        // The overrides run after the logging, so the log shows the trimmed values while the
        // screen may show approved ones, which are not trimmed. The "none" default is how an unset
        // property is detected.
        if(!("none").equals(SystemProperties.get("ril.approved_codever", "none"))) {
            pdaVersion = SystemProperties.get("ril.approved_codever", "Unknown");
        }
        if(!("none").equals(SystemProperties.get("ril.approved_cscver", "none"))) {
            cscVersion = SystemProperties.get("ril.approved_cscver", "Unknown");
        }
        if(!("none").equals(SystemProperties.get("ril.approved_modemver", "none"))) {
            phoneVersion = SystemProperties.get("ril.approved_modemver", "Unknown");
        }

        pdatv.append(" " + pdaVersion);
        phonetv.append(" " + phoneVersion);
        csctv.append(" " + cscVersion);
        productModel = SystemProperties.get("ro.product.model", "Unknown");
        Log.d("SimpleVersion", "productModel= " + productModel);

        // Checked after the overrides and case-insensitively, so an approved modem version that is
        // present keeps the row visible.
        if ("Unknown".equalsIgnoreCase(phoneVersion)) {
            phonetv.setVisibility(View.GONE);
        }
        // Substring match on the model. setText replaces both the label and the version appended
        // above with "CP : " and the baseband property.
        if(productModel.contains("E210L")) {
            String HwVersion = SystemProperties.get("ro.revision", "Unknown");
            String baseBandVersion = SystemProperties.get("gsm.version.baseband");      
            hwtv.append(" " + HwVersion);
            phonetv.setText("CP : " + baseBandVersion);
        } else {
            hwtv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text before the first '_'; for example, "AB12_CD_3" gives "AB12". Text with no
     * '_' is returned unchanged, and a leading '_' gives "".
     */
    private String trimHiddenVersion(String Version) {
        if (Version.indexOf('_') != -1) {
            return Version.substring(0, Version.indexOf('_'));
        }
        return Version;
    }

}
