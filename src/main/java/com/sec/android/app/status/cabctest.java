/*
 * Builds a vertical layout in code with a status line and ON and OFF buttons. A click writes "1"
 * or "0" to the mdnie cabc node and then reads the node again, so the line shows the value the
 * node holds, not the value just written. Read and write errors are only logged. A node that
 * cannot be opened leaves the line showing "Unknown".
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Turns content-adaptive backlight control on or off through the mdnie cabc node and shows its
 * current value.
 */
public class cabctest extends Activity {

	private static final String CABC_PATH = "/sys/class/mdnie/mdnie/cabc";

	private TextView mCabcMsg;
	private Button mOnButton;
	private Button mOffButton;

	/**
	 * One listener serves both buttons and tells them apart by object identity.
	 */
	private View.OnClickListener mClicked = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == mOnButton)
				writeFile(CABC_PATH, "1");
			else if (v == mOffButton)
				writeFile(CABC_PATH, "0");
			// The node is read again even after a failed write, so an unchanged value stays on
			// screen.
			printCabc();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mCabcMsg = new TextView(this);
		mOnButton = new Button(this);
		mOnButton.setText("ON");
		mOnButton.setOnClickListener(mClicked);
		mOffButton = new Button(this);
		mOffButton.setText("OFF");
		mOffButton.setOnClickListener(mClicked);
		mLayout.addView(mCabcMsg);
		mLayout.addView(mOnButton);
		mLayout.addView(mOffButton);
		setContentView(mLayout);

		printCabc();
	}

	private void printCabc() {
		String cabc = "Unknown";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(CABC_PATH));
			cabc = in.readLine();
		} catch (IOException e) {
			// value stays "Unknown" when the node can't be read
			Log.e("cabctest", CABC_PATH + " IOException");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("cabctest", CABC_PATH + " IOException");
				}
			}
		}
		Log.i("cabctest", "cabc : " + cabc);
		mCabcMsg.setText("CABC : " + cabc);
	}

	private void writeFile(String filepath, String value) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(filepath);
			// FileWriter truncates the node and writes the single digit with no newline.
			fw.write(value);
		} catch (IOException e) {
			Log.e("cabctest", filepath + " IOException");
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
					Log.e("cabctest", filepath + " IOException");
				}
		}
	}
}
