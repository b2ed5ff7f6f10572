package com.sec.android.app.factorymode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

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

	/**
	 * KEYS and BUTTONS run in parallel: the character at index i of KEYS is pressed through
	 * BUTTONS[i], so '*' is bt_star and '#' is bt_shap.
	 */
	private static final String KEYS = "0123456789*#";
	private static final int[] BUTTONS = {R.id.bt_00, R.id.bt_01, R.id.bt_02, R.id.bt_03, R.id.bt_04, R.id.bt_05,
		R.id.bt_06, R.id.bt_07, R.id.bt_08, R.id.bt_09, R.id.bt_star, R.id.bt_shap};

	/** Opens FactoryCTRL with its bindService connected to the real ParseService. */
	public static Activity keypad() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent service = new Intent(app, ParseService.class);
		// FactoryCTRL's bindService is answered with the binder of a created ParseService; without
		// this the keypad has no service to talk to.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
				new ComponentName(app, ParseService.class),
				Robolectric.setupService(ParseService.class).onBind(service));
		return start(new Intent(app, FactoryCTRL.class));
	}

	/** Presses the keypad button of each character. */
	public static void press(Activity keypad, String keys) {
		for (char c : keys.toCharArray()) {
			// A character not in KEYS gives indexOf -1 and an ArrayIndexOutOfBoundsException.
			keypad.findViewById(BUTTONS[KEYS.indexOf(c)]).performClick();
			// Idling after each press runs what that click posted before the next key goes in.
			idle();
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each matching receiver gets a fresh instance through its no-argument constructor; a
		// receiver class without one throws here.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		// Runs what the receivers posted, such as the activity start that dial() reads next.
		idle();
	}

	/** Sends the broadcast that ParseService sends for a dialed code; returns the activity asked for, or null. */
	public static Intent dial(String code) throws Exception {
		deliver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
		// Null when no receiver started an activity; the start is taken off the queue, so a later
		// call sees only later starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Dials the code, checks that it asks for the given screen and starts it. */
	public static Activity open(String code, Class<? extends Activity> screen) throws Exception {
		Intent started = dial(code);
		// A null from dial() fails here with a NullPointerException rather than an assertion
		// message.
		Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
		return start(started);
	}

	public static Activity start(Intent intent) throws Exception {
		// The intent must name its component; setup() takes the activity through create, start and
		// resume.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		idle();
		return activity;
	}
}
