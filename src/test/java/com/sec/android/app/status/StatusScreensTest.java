/*
 * Robolectric tests open several status screens through Host and check their visible text,
 * buttons, dialogs, started activities and drawn pixels. The battery-status tests share
 * openBatteryStatus, which overrides system properties and adds an external directory before the
 * screen opens. The data-log test counts live worker threads by scanning every thread's stack.
 * Native graphics mode lets the TouchNoise grid draw into a real bitmap, so its pixels can be read
 * back.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.factorymode.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusScreensTest {
	/**
	 * Searches the view tree depth first and returns the first Button whose text exactly equals
	 * title, or null when none does; a caller that chains on the result then fails the test with a
	 * NullPointerException. The loop condition repeats the instanceof check, so a leaf view skips
	 * the loop.
	 */
	private static Button find(View v, String title) {
		if (v instanceof Button && title.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = find(((ViewGroup) v).getChildAt(i), title);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static Activity openBatteryStatus() throws Exception {
		// An eng build of a listed model gets the buttons; a device always has external storage
		// (DataLog keeps its path there), the host here has none.
		ShadowSystemProperties.override("ro.build.type", "eng");
		ShadowSystemProperties.override("ro.product.model", "SM-E500H");
		ShadowEnvironment.addExternalDir("sdcard");
		// The overrides come before the open, so the screen already sees them when it is built.
		return Host.open("0228", BatteryStatus_kor.class);
	}

	@Test
	public void batteryStatusShowsStatusAndButtons() throws Exception {
		Activity a = openBatteryStatus();
		// Only the prefix is checked: a revision line, then the battery line; anything after it
		// may vary.
		assertTrue(Host.text(a, R.id.textview).startsWith("revision : unknown\n[battery : SYSTEM]\n"));
		View buttons = a.findViewById(R.id.buttonLinearLayout);
		Button reset = find(buttons, "FG Reset SOC");
		// Reset starts disabled, and the toggle labelled "Button Enable: false" enables it;
		// DumpSys Power is checked only after the toggle.
		assertFalse(reset.isEnabled());
		find(buttons, "Button Enable: false").performClick();
		assertTrue(reset.isEnabled());
		assertTrue(find(buttons, "DumpSys Power").isEnabled());
	}

	/**
	 * Counts the threads that have a run frame of a class whose name ends in "$DataLog" anywhere
	 * on their stack; anyMatch makes each thread count once, however deep the frame is.
	 */
	private static long dataLogWorkers() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				frame -> frame.getClassName().endsWith("$DataLog") && frame.getMethodName().equals("run"))).count();
	}

	/**
	 * Clicks the button to open its dialog, presses the dialog button `which` on the latest
	 * AlertDialog, then idles through Host so the result is applied before the caller asserts.
	 */
	private static void answer(Button button, int which) {
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Host.idle();
	}

	@Test
	public void dataLogReEnabledRunsOneWorker() throws Exception {
		// The label holds the state and the interval, so "false(1000)" finds the button only while
		// logging is off.
		Button log = find(openBatteryStatus().findViewById(R.id.buttonLinearLayout), "Data Log: false(1000)");
		answer(log, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Data Log: true(1000)", log.getText().toString());
		// Disable and Enable again while the first worker sleeps: only the new worker keeps logging
		answer(log, AlertDialog.BUTTON_NEGATIVE);
		answer(log, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Data Log: true(1000)", log.getText().toString());
		// After the wait the exact count is checked, so either a leftover worker or no worker at
		// all fails the test.
		Screen.until(() -> dataLogWorkers() <= 1);
		try {
			assertEquals(1, dataLogWorkers());
		} finally {
			// Logging is turned off in finally, so the worker stops even when the assertion fails.
			answer(log, AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void dumpSysPowerOpensPowerStatus() throws Exception {
		find(openBatteryStatus().findViewById(R.id.buttonLinearLayout), "DumpSys Power").performClick();
		// The click only records the intent; PowerStatus is built when Host.start runs it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PowerStatus.class.getName(), started.getComponent().getClassName());
		// No dumpsys or ps here: no pid is found.
		Activity p = Host.start(started);
		assertTrue(Host.text(p, R.id.powerstatus_text).startsWith(" **** suspicious PM wakelock owner ****\n NONE\n"));
	}

	@Test
	public void showImeiShowsDeviceIdAndSoftwareVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// With the default phone type the dialog is titled IMEI and shows the device id and
		// software version joined by " / ".
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setDeviceSoftwareVersion("01");
		Host.start(new Intent(app, ShowIMEI.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("IMEI", shadowOf(dialog).getTitle().toString());
		assertEquals("356938035643809 / 01", shadowOf(dialog).getMessage().toString());

		// After switching to CDMA the title becomes MEID and only the device id is shown.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		Host.start(new Intent(app, ShowIMEI.class));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("MEID", shadowOf(dialog).getTitle().toString());
		assertEquals("356938035643809", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void lightsensorShowsFallbackLux() throws Exception {
		Intent started = Host.dial("0589");
		assertEquals(LightsensorRead.class.getName(), started.getComponent().getClassName());
		// The controller is kept so the test can pause and resume the same screen later.
		ActivityController<LightsensorRead> screen = Robolectric.buildActivity(LightsensorRead.class, started).setup();
		// The first refresh is posted from the screen's timer thread.
		Screen.until(() -> !Host.text(screen.get(), R.id.lux_msg).isEmpty());
		assertEquals("null Lux", Host.text(screen.get(), R.id.lux_msg));
		// paused, the timer refreshes nothing; resumed, it refreshes again
		screen.pause();
		TextView lux = screen.get().findViewById(R.id.lux_msg);
		// The text is cleared so that any refresh made while paused would show; the 1500 ms sleep
		// gives the timer time to fire, and the idle runs anything it posted.
		lux.setText("");
		Thread.sleep(1500);
		Host.idle();
		assertEquals("", Host.text(screen.get(), R.id.lux_msg));
		screen.resume();
		Screen.until(() -> !Host.text(screen.get(), R.id.lux_msg).isEmpty());
		assertEquals("null Lux", Host.text(screen.get(), R.id.lux_msg));
		// The screen is taken through to destroy so its lifecycle ends inside the test.
		screen.pause().stop().destroy();
	}

	@Test
	public void touchNoiseDrawsItsGrid() throws Exception {
		Activity a = Host.open("80", TouchNoise.class);
		View grid = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		int w = a.getWindowManager().getDefaultDisplay().getWidth();
		int h = a.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Full screen: the grid, sized from the display, is not cut by a title bar.
		assertEquals(h, grid.getHeight());
		grid.draw(new Canvas(bitmap));
		// The centre cell is filled yellow on a white background.
		assertEquals(Color.YELLOW, bitmap.getPixel(w / 2, h / 2));
		assertEquals(Color.WHITE, bitmap.getPixel(w * 7 / 22, h * 13 / 38));
		// A listed model asks the driver for its grid; without the driver's nodes it keeps 11 x 19.
		ShadowSystemProperties.override("ro.product.model", "SGH-I747");
		// The same pixels are checked again on the reopened screen, so the grid must still be 11 x
		// 19.
		grid = ((ViewGroup) Host.open("80", TouchNoise.class).findViewById(android.R.id.content)).getChildAt(0);
		grid.draw(new Canvas(bitmap));
		assertEquals(Color.YELLOW, bitmap.getPixel(w / 2, h / 2));
		assertEquals(Color.WHITE, bitmap.getPixel(w * 7 / 22, h * 13 / 38));
	}
}
