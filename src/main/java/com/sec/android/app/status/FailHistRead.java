/*
 * Shows the text of a system property and refreshes it every 250 ms until the activity is
 * destroyed. onCreate posts the first message 1100, the handler reads and shows the property and
 * then posts the same message again, and onDestroy removes the pending message so the loop ends.
 * The back button finishes the activity.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FailHistRead extends Activity{

	private int i = 0;

	private TextView mFailHistMsg;
	private Button mBackButton;

	public Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		case 1100:
			Log.i("FailHistRead", "EVENT_TICK");
			printFailHist();
			// Posting again from inside the handler keeps the poll running; without it the text
			// would update only once.
			mHandler.sendEmptyMessageDelayed(1100, 250L);
			break;
	    }
	}
	};

	private void printFailHist(){
		// Shows "none" when the property is unset.
		String failhist = SystemProperties.get("persist.sys.factory.failhist", "none");
		mFailHistMsg.setText(failhist);
	}

	private View.OnClickListener mClicked = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == mBackButton)
				finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alternative_fail_hist);

		mFailHistMsg = (TextView)findViewById(R.id.fail_hist_msg);
		mBackButton = (Button)findViewById(R.id.back_button);

		mBackButton.setOnClickListener(mClicked);
		mHandler.sendEmptyMessageDelayed(1100, 250L);
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(1100);
	}
}
