package com.sec.android.app.factorymode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The part of the Android host that Robolectric leaves to the caller. Robolectric registers the
 * manifest's receivers with their actions only, so a broadcast that carries a secret-code URI
 * reaches none of them: deliver() hands it to each receiver whose filter (scheme and host
 * included) the package manager matches. start() starts an activity that was asked for.
 */
public final class Host {
	private Host() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		idle();
	}

	/** Sends the broadcast that ParseService sends for a dialed code; returns the activity asked for, or null. */
	public static Intent dial(String code) throws Exception {
		deliver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Dials the code, checks that it asks for the given screen and starts it. */
	public static Activity open(String code, Class<? extends Activity> screen) throws Exception {
		Intent started = dial(code);
		Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
		return start(started);
	}

	public static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		idle();
		return activity;
	}
}
