package com.sec.android.app.status;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays the default ringtone in a loop on the music stream at full volume while the screen is
 * shown.
 */
public class melody_test extends Activity {

	private AudioManager mAudioManager;
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		TextView txtmelody = new TextView(this);
		txtmelody.setText("Melody is playing");
		setContentView(txtmelody);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the music stream to its maximum with no UI flag; nothing here restores the earlier
		// level.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		// A new player is made on each resume, because onPause releases the previous one.
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(true);
			// prepare blocks until the ringtone is ready, and it runs on the UI thread.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			// Without a playable ringtone the screen stays silent.
			Log.e("melody_test", "IOException : " + e);
		}
	}

	@Override
	protected void onPause() {
		// release stops the playback in any player state.
		mMediaPlayer.release();
		mMediaPlayer = null;
		super.onPause();
	}
}
