/*
 * Takes a key string either from a start intent's KEYSTRING extra or from the KEYSTRING entry of a
 * message sent to the bound Messenger, and process decides what to do with it. A PIN-change code
 * goes to the phone service's handlePinMmi. A code in the KeystringCommon table, unless blocked,
 * is broadcast as a SECRET_CODE intent carrying the table's URI. A nine-character ##...# code,
 * except one, is broadcast with a fixed URI and its inner six characters. Everything else gives
 * false, and bound callers get a reply only on true.
 */
package com.sec.android.app.factorymode;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

public class ParseService extends Service {
    
	private KeystringCommon mKeystringTable = null;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("ParseService", "mBroadcastReceiver action = " + action);
	    }
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("ParseService", "onCreate()");

		if (mKeystringTable == null) {
			mKeystringTable = new KeystringCommon(this);
		}
	}
	   
	private final Handler mBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message callbackMessage;
			String keystring;
			boolean isKeyString;

			Log.d("ParseService", "Get Keystring via bind service");

			callbackMessage = Message.obtain();
			// Data is read from a copy, but the reply goes to the original msg.replyTo; what 0
			// means handled, and a false result sends nothing, so a caller cannot wait for a
			// failure reply.
			callbackMessage.copyFrom(msg);

			keystring = callbackMessage.getData().getString("KEYSTRING");
			if (keystring != null) {  		
				isKeyString = process(keystring);
				if (isKeyString == true) {
					try {
						msg.replyTo.send(Message.obtain(null, 0));
					} catch (RemoteException e) {
						Log.d("ParseService", "RemoteException" + e);
					}
				}
			}
		}

	};
	
	private final Messenger mMessenger = new Messenger(mBindHandler);
	   
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("ParseService", "onBind()");
		return mMessenger.getBinder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("ParseService", "onStart()");
	}
	
	@Override
	public void onDestroy() {
		Log.i("ParseService", "onDestroy()");
		
		if(mBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// the receiver was never registered
			}
			mBroadcastReceiver = null;
		}

		super.onDestroy();	
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ParseService", "onStartCommand()");
		
		// A null intent, as a START_STICKY restart can deliver, keeps the empty string, while a
		// missing extra gives null and is skipped.
		String keystring = "";
		if (intent != null) {
			keystring = intent.getStringExtra("KEYSTRING");
		}

		Log.i("ParseService", "Get Keystring via start service : " + keystring);
		if (keystring != null) {  		
			process(keystring);
		}
		Log.e("ParseService", "onStartCommand() - return START_STICKY");
	        return START_STICKY;
	}

	private synchronized boolean process(String keystring) {
		String keystring_noSeparators;
		boolean result = true;

		// Table lookups use this separator-stripped form, while the PIN and ## checks look at the
		// raw string.
		keystring_noSeparators = PhoneNumberUtils.stripSeparators(keystring);

		// E.g. **04*1234*5678*5678# matches; the phone service's answer becomes the result, and a
		// RemoteException gives false.
		if ((keystring.startsWith("**04") || keystring.startsWith("**05")) && keystring.endsWith("#"))
		{
			// PIN change request
			try {
				Log.e("ParseService", "Entering Here!!!");
				result = ITelephony.Stub.asInterface(ServiceManager
							.getService("phone")).handlePinMmi(keystring);
			} catch (android.os.RemoteException ex) {
				// failed to send to radio for some reason
				Log.e("ParseService", "Failed to handlePinMmi due to remote exception");
				result = false;
			}
		}
		else if (mKeystringTable.hasKeystring(keystring_noSeparators)
				&& (Settings.System.getInt(getContentResolver(), "keystring_block_user_mode", 0) != 1
					|| new KeystrBlockCheck(this).isKeystringAlwaysOpen(keystring_noSeparators)))
		{
			Uri uri;
			if ((uri = mKeystringTable.getUri(keystring_noSeparators)) != null) {
				Log.e("ParseService", "uri : " + uri.toString());
				Intent intent = new Intent ("android.provider.Telephony.SECRET_CODE", uri);
				// Lets receivers in stopped packages receive the broadcast.
				intent.setFlags (Intent.FLAG_INCLUDE_STOPPED_PACKAGES); 
				sendBroadcast(intent);
				Log.i("ParseService", "Go Keystring : " + keystring_noSeparators);
			} else {
				result = false;
			}
			
		} 
		else if (keystring.startsWith("##") && keystring.endsWith("#") && keystring.length() == 9){
			Log.e("ParseService", "Entering ##_#!!!");
			if(!"##847446#".equals(keystring)) {
			Intent intent = new Intent ("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://MSL_OTKSL"));
			intent.putExtra ("String",keystring.substring(2, keystring.length() - 1));
			sendBroadcast(intent);
			} else {
				Log.e("ParseService", "Keystring not in the list");
				result = false;
			}
		}
		else
		{
			Log.e("ParseService", "Keystring not in the list");
			result = false;
		}
		return result;
	}

}
