/*
 * Handles the shortcuts broadcast without showing any screen: a SUBACTION of CREATE or REMOVE, in
 * any case, makes doShortcut broadcast an install or uninstall request for a launcher shortcut
 * that opens FactoryCTRL by explicit package and class, while other or missing SUBACTION values do
 * nothing.
 */
package com.sec.android.app.factorymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FactoryCTRLReceiver extends BroadcastReceiver {

	private final String CLASS_NAME = "FactoryCTRLReceiver";
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be set before doShortcut runs, since doShortcut reads the name and icon through
		// this field.
		this.context = context;
		Log.i("FactoryCTRLReceiver", "onReceive() : " + intent.getAction());

		if (intent.getAction().equals("com.sec.android.app.factorymode.shortcuts")) {
			if (intent.getStringExtra("SUBACTION") != null) {
				if (intent.getStringExtra("SUBACTION").equalsIgnoreCase("REMOVE")) {
					doShortcut("REMOVE");
				} else if (intent.getStringExtra("SUBACTION").equalsIgnoreCase("CREATE")) {
					doShortcut("CREATE");
				}
			}
		}

	}
	private void doShortcut(String action){
		Log.i("FactoryCTRLReceiver", "setupShortcut() : " );
		Intent mapp = new Intent(Intent.ACTION_MAIN);
		mapp.setClassName("com.sec.android.app.factorymode", "com.sec.android.app.factorymode.FactoryCTRL");
		mapp.putExtra("com.sec.android.app.factory.LauncherShortcuts",
				"ApiDemos Provided This Shortcut");
		mapp.addCategory(Intent.CATEGORY_LAUNCHER);
		mapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent mintent = new Intent();
		mintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mapp);
		mintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

		// Only CREATE gets an icon, panel_dial, and the install action; any other value is sent as
		// an uninstall.
		if ("CREATE".equals(action)) {
			mintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
					.fromContext(context, R.drawable.panel_dial));
			mintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		} else {
			mintent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		}
		mintent.putExtra("duplicate", false);

		context.sendBroadcast(mintent);
	}
}
