/*
 * Each test opens the keypad with ParseService bound through Host.keypad. press(String) types
 * through Host.press, and press(int) clicks one button and then calls Host.idle. shown() reads the
 * display, and sent() drains the recorded broadcasts. The tests check editing of the display, that
 * a known keystring is broadcast and clears the display, that an unknown one stays shown with
 * nothing sent, and how user mode filters keystrings.
 */
package com.sec.android.app.factorymode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keypad with ParseService bound, as on the device: what is typed, shown and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FactoryCTRLTest {
	/**
	 * Matches the "action data" form that sent() builds, with this prefix and the code appended.
	 */
	private static final String SECRET = "android.provider.Telephony.SECRET_CODE android_secret_code://";
	private Application app;
	private Activity keypad;

	@Before
	public void openKeypad() throws Exception {
		app = RuntimeEnvironment.getApplication();
		keypad = Host.keypad();
	}

	private void press(String keys) {
		Host.press(keypad, keys);
	}

	private void press(int id) {
		keypad.findViewById(id).performClick();
		Host.idle();
	}

	private String shown() {
		return ((TextView) keypad.findViewById(R.id.txtCalc)).getText().toString();
	}

	/** Action and data of each broadcast since the last call. */
	private List<String> sent() {
		List<String> uris = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			uris.add(intent.getAction() + " " + intent.getData());
		}
		// Clearing the list makes each call return only the broadcasts sent since the previous
		// call.
		shadowOf(app).clearBroadcastIntents();
		return uris;
	}

	@Test
	public void keysShowDeleteClearAndKnownKeystringIsBroadcast() {
		press("123");
		assertEquals("123", shown());
		press(R.id.bt_backspace);
		assertEquals("12", shown());
		press(R.id.bt_clear);
		assertEquals("", shown());
		assertEquals(List.of(), sent());

		press("*#1234#");
		assertEquals(List.of(SECRET + "1234"), sent());
		// A keystring that is passed on clears the display; in the next step the unknown one is
		// neither sent nor cleared.
		assertEquals("", shown());

		press("*#5555#");
		assertEquals(List.of(), sent());
		assertEquals("*#5555#", shown());
	}

	@Test
	public void userModeLetsOnlyAlwaysOpenKeystringsThrough() throws Exception {
		press("*#1234#");
		assertEquals(List.of(SECRET + "1234"), sent());

		press("*#87976633#");
		// The intent is kept before sent() clears the list, so it can be delivered to the
		// receivers afterwards.
		Intent userMode = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(List.of(SECRET + "87976633"), sent());
		// Delivering the user-mode keystring turns user mode on; after that, 1234 still passes but
		// 0589 is held back and stays on the display.
		Host.deliver(userMode);

		press("*#1234#");
		assertEquals(List.of(SECRET + "1234"), sent());
		press("*#0589#");
		assertEquals(List.of(), sent());
		assertEquals("*#0589#", shown());
	}
}
