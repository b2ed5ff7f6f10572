/*
 * Opens status screens by dialing their codes through Host and checks what each shows on a
 * Robolectric device. The cases are the LCD type without a panel node, the HDCP alert and its OK
 * button, and a black full-screen view. They also cover a fail-history text that polls a system
 * property, and a lot ID read from a node file written for the test.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.sec.android.app.factorymode.Host;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	@Test
	public void lcdTypeShowsUnknownWithoutPanelNode() throws Exception {
		assertEquals("LCD type : Unknown", Host.text(Host.start(Host.dial("5238973")), R.id.lcd_typeview));
	}

	@Test
	public void hdcpDialogShowsFalseAndOkFinishes() throws Exception {
		Activity activity = Host.start(Host.dial("4327"));
		// ShadowAlertDialog keeps the most recent alert dialog shown, which here is the one the
		// HDCP screen opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("HDCP", shadowOf(dialog).getTitle());
		assertEquals("FALSE", shadowOf(dialog).getMessage());
		// Clicking OK and idling the looper lets the dialog's listener finish the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lcdFlameFillsScreenBlack() throws Exception {
		Activity activity = Host.start(Host.dial("22888973"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(Color.BLACK, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Both dimensions match the parent, and the next check compares the measured height with
		// the display height.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
		// Full screen: no title bar covers the top of the panel.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), content.getChildAt(0).getHeight());
	}

	@Test
	public void failHistPollsProperty() throws Exception {
		Activity activity = Host.start(Host.dial("1105"));
		// Advancing looper time by 250 ms runs the screen's delayed refresh; with the property
		// unset the text shows none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("none", Host.text(activity, R.id.fail_hist_msg));
		// Only a second time advance updates the text after the override, which shows the screen
		// polls rather than reading once.
		ShadowSystemProperties.override("persist.sys.factory.failhist", "3,7");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("3,7", Host.text(activity, R.id.fail_hist_msg));
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secureJtShowsLotIdOrNull() throws Exception {
		assertEquals("Lot ID: null", Host.text(Host.start(Host.dial("7328735824")), R.id.tv_pda_version));
		// The node is written relative to the working directory and removed in finally, so later
		// tests again see no lot ID.
		File lot = Screen.node("sys/bus/platform/devices/s5p-tmu/lot_id", "N1AB23\n");
		try {
			assertEquals("Lot ID: N1AB23", Host.text(Host.start(Host.dial("7328735824")), R.id.tv_pda_version));
		} finally {
			Screen.remove(lot);
		}
	}
}
