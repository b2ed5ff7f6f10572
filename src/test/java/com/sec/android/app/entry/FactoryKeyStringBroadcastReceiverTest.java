/*
 * Robolectric tests that dial keystrings through Host.dial and check what the receivers do.
 * Host.dial returns the Intent that was started, or null when the code only shows a toast or does
 * nothing. The tests cover country certificate info gated by a setting, a wake lock turned on and
 * off by two codes, reboot and factory-reset requests, a counters toast, and the slide counter
 * reset. Screen.node creates the counter files and Screen.remove deletes them, in finally blocks.
 */
package com.sec.android.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.sec.android.app.factorymode.Host;
import com.sec.android.app.status.Screen;
import com.sec.android.app.status.ShowCountryCertInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FactoryKeyStringBroadcastReceiverTest {
	@Test
	public void countryCertInfoOnlyWhenEnabled() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putString(cr, "country_cert_info", "SAR:1.2 W/kg");
		// With only the info set and the enable flag unset, dialing 07 starts nothing.
		assertNull(Host.dial("07"));

		Settings.System.putInt(cr, "country_cert_info_enable", 1);
		Intent started = Host.dial("07");
		assertEquals(ShowCountryCertInfo.class.getName(), started.getComponent().getClassName());
		Host.start(started);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A single "name:value" entry splits at the colon: "SAR:1.2 W/kg" gives the title SAR and
		// the message "1.2 W/kg".
		assertEquals("SAR", shadowOf(dialog).getTitle().toString());
		assertEquals("1.2 W/kg", shadowOf(dialog).getMessage().toString());

		// Several entries separated by ';' give the title "Information" and one "name : value"
		// line per entry; "bad" has no colon and is left out.
		Settings.System.putString(cr, "country_cert_info", "SAR:1.2;bad;KC:R-C-X");
		Host.start(Host.dial("07"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(dialog).getTitle().toString());
		assertEquals("SAR : 1.2\nKC : R-C-X", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void wakeLockIsAcquiredOnceAndReleased() throws Exception {
		// Clears the static lock so a lock held by an earlier test cannot affect this one.
		FactoryKeyStringBroadcastReceiver.mWl = null;
		// 250 with no lock must not fail, 251 twice must leave a lock held, and a later 250 must
		// release the newest lock.
		Host.dial("250");
		Host.dial("251");
		Host.dial("251");
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());
		Host.dial("250");
		assertFalse(wl.isHeld());
	}

	@Test
	public void rebootIsAskedFor() throws Exception {
		Intent started = Host.dial("350");
		assertEquals(Intent.ACTION_REBOOT, started.getAction());
		// The default of true makes an absent extra fail, so the request must carry an explicit
		// false for the confirmation.
		assertFalse(started.getBooleanExtra(Intent.EXTRA_KEY_CONFIRM, true));
	}

	@Test
	public void masterClearAsksSettingsApp() throws Exception {
		assertEquals("com.android.settings/com.android.settings.MasterClear",
				Host.dial("7780").getComponent().flattenToString());
	}

	@Test
	public void countersToastShowsFallbackZeros() throws Exception {
		// With no counter files, each of the six counters shows 0 and nothing is started.
		assertNull(Host.dial("9998*3288"));
		assertEquals("A : 0\nB : 0\nC : 0\nD : 0\nE : 0\nF : 0", ShadowToast.getTextOfLatestToast());
		// a counter file that is there but empty counts as 0 too; the host has no /efs, so the test
		// makes it and deletes it again
		List<File> counters = new ArrayList<>();
		// The trailing newline must still parse as 7, while the four empty files must read as 0.
		counters.add(Screen.node("/efs/FactoryApp/batt_cable_count", "7\n"));
		for (String name : new String[] {"FactoryApp/epen_count", "FactoryApp/earjack_count", "SlideCount", "FactoryApp/strobeCount"}) {
			counters.add(Screen.node("/efs/" + name, ""));
		}
		try {
			assertNull(Host.dial("9998*3288"));
			assertEquals("A : 7\nB : 0\nC : 0\nD : 0\nE : 0\nF : 0", ShadowToast.getTextOfLatestToast());
		} finally {
			// Deleting in finally keeps the created files from reaching other tests, even when an
			// assertion fails.
			counters.forEach(Screen::remove);
		}
	}

	@Test
	public void slideCounterResetToasts() throws Exception {
		File slide = Screen.node("/efs/SlideCount", "42");
		try {
			assertNull(Host.dial("767*2878"));
			assertEquals("Qwerty slide counter is reset", ShadowToast.getTextOfLatestToast());
			// The reset writes exactly "0", with no newline.
			assertEquals("0", new String(Files.readAllBytes(slide.toPath())));
		} finally {
			Screen.remove(slide);
		}
	}
}
