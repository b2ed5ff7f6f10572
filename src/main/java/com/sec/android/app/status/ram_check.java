package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the RAM size, MemTotal of /proc/meminfo in MB.
 */
public class ram_check extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String ramSize = "Unknown";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			// If no MemTotal line appears, the size stays Unknown.
			while ((line = in.readLine()) != null) {
				// The line reads like "MemTotal:        1843200 kB".
				if (line.startsWith("MemTotal:")) {
					// Stripping every non-digit leaves 1843200, and dividing by 1024 gives 1800
					// MB, rounded down.
					ramSize = (Long.parseLong(line.replaceAll("\\D", "")) / 1024) + " MB";
					break;
				}
			}
		} catch (IOException e) {
			// size stays "Unknown" when meminfo can't be read
			Log.e("ram_check", "IOException : " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i("ram_check", "RAM size : " + ramSize);

		TextView txtram = new TextView(this);
		txtram.setText("RAM size : " + ramSize);
		setContentView(txtram);
	}
}
