/*
 * Fixed lookups by case-insensitive key: the grip count is "1", the grip sensor type is "AP" and
 * the model name has a fixed value. Any other key returns an empty string.
 */
package com.sec.android.app.status;

class Support {
    
    public static class TestCase {
	public static String getString(String str) {
		if (str.equalsIgnoreCase("GRIPSENSOR_GRIP_COUNT")) {
			return "1";
		}
		return "";
	}
    }

    public static class Feature {
        public static String getString(String str) {
		if (str.equalsIgnoreCase("GRIPSENSOR_TYPE"))
			return "AP";
		else if (str.equalsIgnoreCase("MODEL_NAME"))
			return "MODEL_NAME";
		return "";
	}
    }
}
