/*
 * Checks the sound and vibration screens through Robolectric shadows. It covers vibration that
 * repeats a pattern until pause, and two melody codes that loop the default ringtone on the music
 * stream at full volume until paused. It also covers a loopback screen that sets audio parameters
 * and starts ModuleAudioService, then undoes both on pause. Each test opens its screen by dialing
 * through Host and pauses it with Instrumentation.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.sec.android.app.factorymode.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundVibrationTest {
	@Test
	public void vibrationRepeatsWhileShownAndStopsOnPause() throws Exception {
		Activity a = Host.start(Host.dial("0842"));
		ShadowVibrator vibrator = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		// Pattern 0, 5000 with repeat index 0 means no initial delay, 5000 ms on, and a restart
		// from the first element until cancelled.
		assertArrayEquals(new long[] {0, 5000}, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());
		new Instrumentation().callActivityOnPause(a);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void melodyLoopsRingtoneAtFullMusicVolumeUntilLeft() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer needs media info for a source before it can prepare it; this registers
		// the default ringtone with a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// The listener collects each MediaPlayer created, so the last one in the list belongs to
		// the screen just opened.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (String code : new String[] {"0673", "0289"}) {
			Activity a = Host.start(Host.dial(code));
			AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
			MediaPlayer mp = players.get(players.size() - 1);
			ShadowMediaPlayer player = shadowOf(mp);
			assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
			assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), player.getSourceUri());
			assertTrue(mp.isLooping());
			assertEquals(AudioManager.STREAM_MUSIC, player.getTheAudioStreamType());
			assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
			new Instrumentation().callActivityOnPause(a);
			// Pausing releases the player, which the shadow records as the END state.
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void loopbackSetsPathsAndRunsModuleAudioService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity a = Host.start(Host.dial("0283"));
		ShadowAudioManager am = shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE));
		assertFalse(a.findViewById(R.id.loopback_on).isClickable());

		a.findViewById(R.id.loopback_spk_on).performClick();
		assertEquals("on", am.getParameter("factory_test_loopback"));
		assertEquals("mic_spk", am.getParameter("factory_test_path"));
		assertEquals("realtime", am.getParameter("factory_test_type"));
		assertEquals("cp1", am.getParameter("phone_type"));
		Intent started = null;
		// The service start is polled every 10 ms for up to 200 tries, about 2 s, since it does
		// not happen on the click itself.
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(10);
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(ModuleAudioService.class.getName(), started.getComponent().getClassName());
		// Runs the started intent through a ModuleAudioService create, start and destroy so its
		// code executes under Robolectric.
		Robolectric.buildService(ModuleAudioService.class, started).create().startCommand(0, 1).destroy();

		a.findViewById(R.id.loopback_ear_on).performClick();
		assertEquals("ear_ear", am.getParameter("factory_test_path"));
		a.findViewById(R.id.loopback_back_button).performClick();
		assertTrue(a.isFinishing());
		// onPause is called directly; after it the loopback parameter reads off and the service
		// shows as stopped.
		new Instrumentation().callActivityOnPause(a);
		assertEquals("off", am.getParameter("factory_test_loopback"));
		assertEquals(ModuleAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
