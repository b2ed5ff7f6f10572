package com.sec.android.app.factorymode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the Android host's part and no more. It opens FactoryCTRL with its bindService
 * connected to the real ParseService, presses the keypad button of each character of -Dkeys, hands
 * the broadcasts to the manifest's receivers (Host.deliver), starts the activity they asked for, prints its
 * class and the text of its views, and writes target/screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dkeys='*#1234#'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device's default ringtone, which melody_test plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity shown = Host.keypad();
		// Without -Dkeys nothing is pressed, and the keypad itself is printed.
		Host.press(shown, System.getProperty("keys", ""));
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			// Only broadcasts that carry data, which are the secret-code URIs, go to the
			// receivers.
			if (sent.getData() != null) {
				Host.deliver(sent);
			}
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null
				&& started.getComponent().getPackageName().equals(app.getPackageName())) {
			shown = Host.start(started);
		} else if (started != null) {
			System.out.println("asked the host for: " + started);
		}

		System.out.println(shown.getClass().getName());
		print(shown.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}

		View root = shown.getWindow().getDecorView();
		// The decor view must have been laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist, and a Maven build creates it.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
