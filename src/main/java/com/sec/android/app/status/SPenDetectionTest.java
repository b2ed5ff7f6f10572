/*
 * Tracks pen insertion and removal. A receiver registered in onCreate and removed in onDestroy
 * listens for the pen insert broadcast. Its "penInsert" extra selects Detect or Release, and each
 * Release adds one to a counter that onResume resets.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SPenDetectionTest extends Activity {
	private TextView mTextViewState;
	private TextView mTextViewCount;
	private LinearLayout mBackground;
	private int mCount = 0;

	BroadcastReceiver SpenDetectionReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spen_detection);

		mBackground = (LinearLayout) findViewById(R.id.background);
		mTextViewState = (TextView) findViewById(R.id.state);
		mTextViewCount = (TextView) findViewById(R.id.count);
		SpenDetectionReceiver = new BroadcastReceiver() {   
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the extra defaults to false, so it is handled as a release
				// and counted.
				boolean isPenInsert = intent.getBooleanExtra("penInsert", false);

				if(isPenInsert){
					Detect();
				}
				else{
					Release();
				}
		}};
		IntentFilter filter = new IntentFilter("com.samsung.pen.INSERT");
        registerReceiver(SpenDetectionReceiver, filter);
	}
	
	/**
	 * Called on every resume, so the count restarts at 0 each time the screen returns. The
	 * starting state comes from isSpenReleased.
	 */
	private void Pending() {
		mCount = 0;
		mTextViewCount.setText("COUNT : " + mCount);
		if (isSpenReleased())
			Release();
		else
			Detect();
	}

	private void Detect() {
		mTextViewState.setText("DETECT");
		mBackground.setBackgroundColor(getResources().getColor(R.color.detect));
	}

	private void Release() {
		// The count is incremented before it is shown, so the first release displays "COUNT : 1".
		mCount++;
		mTextViewState.setText("RELEASE");
		mTextViewCount.setText("COUNT : " + mCount);
		mBackground.setBackgroundColor(getResources().getColor(R.color.release));
	}

	private boolean isSpenReleased() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Pending();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so broadcasts received while paused still
		// update the count.
		unregisterReceiver(SpenDetectionReceiver);
		super.onDestroy();
	}
}
