package com.sec.android.app.status;

import android.os.SystemProperties;

/**
 * Device properties by name: "MODEL" is the product model; any other name gives "".
 */
class appConfig {
	private static appConfig sInstance = null;

	static appConfig getInstance() {
		if (sInstance == null) {
			sInstance = new appConfig();
		}
		return sInstance;
	}

	String getProperty(String key) {
		if ("MODEL".equals(key)) {
			return SystemProperties.get("ro.product.model", "Unknown");
		}
		return "";
	}
}
