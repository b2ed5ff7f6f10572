/*
 * Dials each node-reading status screen and checks the fallback it shows when the device nodes are
 * absent, along with how it refreshes. The cases are a grip screen filled from a timer thread and
 * a touch key screen that refreshes only while resumed. They also cover touch firmware, RAM size
 * from /proc/meminfo, an RTC clock that updates each second, and a CABC screen whose buttons leave
 * the fallback in place.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.factorymode.Host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens that show device nodes; the nodes are absent here, so each shows its fallback. */
@RunWith(RobolectricTestRunner.class)
public class NodeScreensTest {
	/**
	 * Text of the first child in the content frame, for screens whose whole content is a single
	 * TextView.
	 */
	private static String content(Activity a) {
		return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void gripShowsChannelsAndUncalibratedState() throws Exception {
		Activity a = Host.start(Host.dial("435517"));
		// The raw data is filled from the screen's timer thread, so Screen.until runs looper tasks
		// until the text is non-empty, for up to 5 s.
		Screen.until(() -> !Host.text(a, R.id.text_grip_raw_data).isEmpty());
		assertEquals("CH1: 0", Host.text(a, R.id.text_grip_raw_data));
		assertEquals("Calibration: No", Host.text(a, R.id.text_grip_calibration_state));
		assertTrue(a.findViewById(R.id.button_grip_calibration).isEnabled());
		assertFalse(a.findViewById(R.id.button_grip_calibration_erase).isEnabled());
		new Instrumentation().callActivityOnPause(a);
	}

	@Test
	public void touchKeySensitivityShowsNgAndRefreshesWhileShown() throws Exception {
		Activity a = Host.start(Host.dial("86824"));
		assertEquals("Threshold: NG", Host.text(a, R.id.text_touchkey_threshold));
		assertEquals("Menu: NG", Host.text(a, R.id.text_touchkey_menu));
		assertEquals("Back: NG", Host.text(a, R.id.text_touchkey_back));
		TextView menu = a.findViewById(R.id.text_touchkey_menu);
		// Clearing the text and advancing 250 ms shows the screen rewrote it while resumed.
		menu.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("Menu: NG", menu.getText().toString());
		new Instrumentation().callActivityOnPause(a);
		// After onPause the same step leaves the text empty, so the refresh stops on pause.
		menu.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("", menu.getText().toString());
	}

	@Test
	public void touchFirmwareShowsNg() throws Exception {
		Activity a = Host.start(Host.dial("2663"));
		assertEquals("FW version (IC): NG", Host.text(a, R.id.text_fw_ver_ic));
		assertEquals("FW version (Bin): NG", Host.text(a, R.id.text_fw_ver_bin));
	}

	@Test
	public void ramCheckShowsMemTotalInMb() throws Exception {
		// The expected value is computed from the host's own /proc/meminfo; if no MemTotal line is
		// found it stays Unknown.
		String mb = "Unknown";
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("MemTotal:")) {
					// Stripping non-digits leaves the kB count, e.g. "MemTotal: 8000000 kB" gives
					// 8000000, and 8000000 / 1024 is 7812 MB by integer division.
					mb = Long.parseLong(line.replaceAll("\\D", "")) / 1024 + " MB";
					break;
				}
			}
		}
		assertEquals("RAM size : " + mb, content(Host.start(Host.dial("3264"))));
	}

	@Test
	public void rtcShowsClockOrUnknownEverySecond() throws Exception {
		String date = "Unknown";
		// Reads the host's RTC date node for the expected value; if it can't be opened the
		// expected date stays Unknown.
		try (BufferedReader in = new BufferedReader(new FileReader("/sys/class/rtc/rtc0/date"))) {
			date = in.readLine();
		} catch (java.io.IOException e) {
			// absent here: the screen shows its fallback
		}
		Activity a = Host.start(Host.dial("0782"));
		TextView msg = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// Clearing the text and advancing one second checks that the screen rewrites it on its
		// own.
		msg.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Only the prefix is compared, since the time part keeps changing when a real clock is
		// read.
		assertTrue(msg.getText().toString().startsWith("RTC date : " + date + "\nRTC time : "));
		// Without the node both lines must show exactly the Unknown fallback.
		if (date.equals("Unknown")) {
			assertEquals("RTC date : Unknown\nRTC time : Unknown", msg.getText().toString());
		}
	}

	@Test
	public void cabcShowsFallbackAndOnOffButtons() throws Exception {
		Activity a = Host.start(Host.dial("22228378"));
		ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("CABC : Unknown", ((TextView) layout.getChildAt(0)).getText().toString());
		Button on = (Button) layout.getChildAt(1);
		Button off = (Button) layout.getChildAt(2);
		assertEquals("ON", on.getText().toString());
		assertEquals("OFF", off.getText().toString());
		// Clicking ON and then OFF with no node leaves the status line at its fallback.
		on.performClick();
		off.performClick();
		assertEquals("CABC : Unknown", ((TextView) layout.getChildAt(0)).getText().toString());
	}
}
