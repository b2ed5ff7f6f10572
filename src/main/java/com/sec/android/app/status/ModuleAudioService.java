package com.sec.android.app.status;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

/**
 * Loops the microphone to the speaker in software (AudioRecord to AudioTrack on its own thread)
 * from the service's start until it is stopped; LoopbackTest runs it on devices without voice.
 */
public class ModuleAudioService extends Service {

	private static final int SAMPLE_RATE = 8000;

	private AudioRecord mAudioRecord;
	private AudioTrack mAudioTrack;
	private Thread mLoopThread;
	private volatile boolean mIsRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("ModuleAudioService", "onCreate");
		// Both buffers use the smallest size the platform reports for 8 kHz mono 16-bit PCM.
		final int recBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		int playBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize,
				AudioTrack.MODE_STREAM);

		// Set before the thread starts, so the loop sees true on its first check.
		mIsRunning = true;
		mLoopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Without the microphone (e.g. no permission) there is nothing to loop.
				if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					Log.e("ModuleAudioService", "AudioRecord is not initialized");
					return;
				}
				// Sized like the record buffer, so each read takes at most one buffer of PCM
				// bytes.
				byte[] buffer = new byte[recBufSize];
				mAudioRecord.startRecording();
				mAudioTrack.play();
				while (mIsRunning) {
					int length = mAudioRecord.read(buffer, 0, buffer.length);
					// A zero or negative result, which is an error code, is skipped rather than
					// played.
					if (length > 0)
						mAudioTrack.write(buffer, 0, length);
				}
				// Runs only after onDestroy clears the flag, on the loop's own thread, before the
				// release there.
				mAudioRecord.stop();
				mAudioTrack.stop();
				Log.i("ModuleAudioService", "loopback end");
			}
		});
		mLoopThread.start();
	}

	@Override
	public void onDestroy() {
		Log.i("ModuleAudioService", "onDestroy");
		mIsRunning = false;
		// The loop must end before the recorder and track it uses are released.
		try {
			mLoopThread.join();
		} catch (InterruptedException e) {
			Log.e("ModuleAudioService", "InterruptedException : " + e);
		}
		mAudioRecord.release();
		mAudioTrack.release();
		super.onDestroy();
	}
}
