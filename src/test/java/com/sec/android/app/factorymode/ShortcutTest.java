/*
 * Checks that a shortcuts-action intent with SUBACTION CREATE or REMOVE ends in a launcher install
 * or uninstall broadcast whose shortcut intent targets FactoryCTRL. It covers both FactoryCTRL
 * started with that intent and the intent broadcast to the manifest receiver. Each check reads the
 * latest broadcast the application recorded, so the steps must run in order: CREATE, check,
 * REMOVE, check.
 */
package com.sec.android.app.factorymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher shortcut to the keypad, asked for through FactoryCTRL and through FactoryCTRLReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
	private static final String SHORTCUTS = "com.sec.android.app.factorymode.shortcuts";
	private final Application app = RuntimeEnvironment.getApplication();

	/** The launcher broadcast sent last, checked to point at FactoryCTRL; returns its action. */
	private String launcherAction() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last recorded broadcast is taken because earlier ones from the same test stay in the
		// list.
		Intent shortcut = sent.get(sent.size() - 1);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(FactoryCTRL.class.getName(), target.getComponent().getClassName());
		return shortcut.getAction();
	}

	/** As the device does for an activity that finishes in onCreate: no onStart/onResume, then onDestroy. */
	private FactoryCTRL shortcut(String subaction) {
		// setClass keeps the shortcuts action on the intent while naming FactoryCTRL as its
		// component.
		return Robolectric.buildActivity(FactoryCTRL.class, new Intent(SHORTCUTS).setClass(app, FactoryCTRL.class)
				.putExtra("SUBACTION", subaction)).create().destroy().get();
	}

	@Test
	public void activityCreatesAndRemovesShortcutAndFinishes() {
		assertTrue(shortcut("CREATE").isFinishing());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", launcherAction());
		assertTrue(shortcut("REMOVE").isFinishing());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", launcherAction());
	}

	@Test
	public void receiverCreatesAndRemovesShortcut() {
		// Sent through the application, this reaches the receiver Robolectric registered from the
		// manifest by action; idle then runs its onReceive on the main looper.
		app.sendBroadcast(new Intent(SHORTCUTS).putExtra("SUBACTION", "CREATE"));
		Host.idle();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", launcherAction());
		app.sendBroadcast(new Intent(SHORTCUTS).putExtra("SUBACTION", "REMOVE"));
		Host.idle();
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", launcherAction());
	}
}
