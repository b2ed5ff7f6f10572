/*
 * Runs a portrait keypad screen with digit, star, hash, clear and backspace buttons over an
 * EditText display. When started with the shortcuts action and a SUBACTION extra, it only installs
 * or removes its launcher shortcut and then finishes. initControls builds mLogic, an EventHandler
 * tied to the display, and mListener, asks mLogic to connect its parsing service, and wires every
 * button. Clicks go to mListener, while touches swap button artwork and hide the cursor. Display
 * text, cursor and selection survive recreation through onSaveInstanceState and onCreate, and
 * onResume applies the selection that onCreate parks in the bundle field.
 */
package com.sec.android.app.factorymode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Hashtable;

public class FactoryCTRL extends Activity implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener, EventHandler.OnSecretActionListener
{
	private static String local_clip = "";
	private static int mCurrentTextSize = 1;
	boolean mDTMFToneEnabled;
	private static int mAutoRotateSetting = -1;
	/**
	 * Button ids in the order the two image arrays in button_image_change follow, so index i picks
	 * the artwork for bt_id[i]; there are 14 entries, with clear at 12 and backspace at 13.
	 */
	private int[] bt_id = {R.id.bt_00,R.id.bt_01,R.id.bt_02,R.id.bt_03,R.id.bt_04,R.id.bt_05,R.id.bt_06,R.id.bt_07,
		R.id.bt_08,R.id.bt_09,R.id.bt_star,R.id.bt_shap,R.id.bt_clear,R.id.bt_backspace};
	private EventListener mListener;
	private EventHandler mLogic;
	private EditText mDisplay;
	/**
	 * Hand-off between lifecycle calls: onCreate and onSaveInstanceState put values here and
	 * onResume reads them; it is separate from the saved-state Bundle.
	 */
	private Bundle bundle;
	private Persist mPersist;
	private View mPressedView;
	private CustomContentObserver customObserver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
                Intent mintent = getIntent ();
			String action = mintent.getAction ();
			Log.i ("FactoryCTRL","onCreate() : "+action );
			// A shortcut request never builds the UI: CREATE or REMOVE, in any case, sends the
			// matching broadcast, and any other SUBACTION value still finishes.
			if ("com.sec.android.app.factorymode.shortcuts".equals (action) && mintent.getStringExtra("SUBACTION") != null) {
					Log.i ("FactoryCTRL","onCreate() : SUBACTION");
					if (mintent.getStringExtra("SUBACTION").equalsIgnoreCase("REMOVE")) {
						Log.i ("FactoryCTRL","onCreate() : REMOVE");
						removeShortcut();
					} else if (mintent.getStringExtra("SUBACTION").equalsIgnoreCase("CREATE")) {
						Log.i ("FactoryCTRL","onCreate() : CREATE");
						setupShortcut();
					}
					finish();
			} else {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
                Uri outSettingUri = Settings.System.CONTENT_URI;
		customObserver = new CustomContentObserver();
		customObserver.onChange(true);
		// Watches every system setting below the root URI; onDestroy unregisters it, and only this
		// branch creates it.
		getContentResolver().registerContentObserver(outSettingUri, true, customObserver);
		
		mPersist = new Persist(getApplicationContext());
		bundle=new Bundle();
		setContentView(R.layout.popup_main);
		initControls();
		if( savedInstanceState != null )
		{
			int start = savedInstanceState.getInt("mStart"); 
			int stop = savedInstanceState.getInt("mEnd");
			mLogic.mEnterEnd = savedInstanceState.getBoolean("mEnterEnd"); 
			mLogic.setmCursorState(savedInstanceState.getBoolean("mCursorState"));
			mDisplay.setCursorVisible(savedInstanceState.getBoolean("mCursorState"));
			mDisplay.setText(mLogic.changeColor(savedInstanceState.getString("String")));
			int len = mDisplay.getText().toString().length();
			// Clamps the saved offsets to the restored text; e.g. saved 12 and 15 with 10
			// characters both become 10, so the range collapses and the cursor is hidden.
			if (start > len) start = len;  
			if (stop > len) stop = len; 
			if(start == stop){
				mLogic.goneCursor();
			}else{
				// A real range is parked in the bundle field, and onResume reselects it when
				// isSelecting is set.
				bundle.putInt("mStart",start);  
				bundle.putInt("mEnd",stop);
				bundle.putBoolean("isSelecting",savedInstanceState.getBoolean("isSelecting"));
			}
		}	
                }
		
	}
// Factory Mode Shortcut	
	private void setupShortcut() {
		Log.i ("FactoryCTRL","setupShortcut()" );
		// The shortcut target relaunches this same activity class as a launcher entry in a new or
		// reset task.
		Intent mapp = new Intent (Intent.ACTION_MAIN);
		mapp.setClassName (this, getClass().getName());
		mapp.putExtra ("com.sec.android.app.factory.LauncherShortcuts", "ApiDemos Provided This Shortcut");    
		mapp.addCategory (Intent.CATEGORY_LAUNCHER);
		mapp.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		Intent mintent = new Intent ();
		mintent.putExtra (Intent.EXTRA_SHORTCUT_INTENT, mapp);
		mintent.putExtra (Intent.EXTRA_SHORTCUT_NAME, getString (R.string.app_name));
		mintent.putExtra (Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext (this, R.drawable.icon));
		mintent.putExtra ("duplicate", false);
	        mintent.setAction ("com.android.launcher.action.INSTALL_SHORTCUT");
       		sendBroadcast (mintent);
	}
	
	private void removeShortcut() {
		Log.i ("FactoryCTRL","removeShortcut()" );
		// Builds the same target intent and name as setupShortcut; only the action differs and no
		// icon is sent.
		Intent mapp = new Intent (Intent.ACTION_MAIN);
		mapp.setClassName (this, getClass().getName());
		mapp.putExtra ("com.sec.android.app.factory.LauncherShortcuts", "ApiDemos Provided This Shortcut");    
		mapp.addCategory (Intent.CATEGORY_LAUNCHER);
		mapp.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		Intent mintent = new Intent ();
		mintent.putExtra (Intent.EXTRA_SHORTCUT_INTENT, mapp);
		mintent.putExtra (Intent.EXTRA_SHORTCUT_NAME, getString (R.string.app_name));
		mintent.putExtra ("duplicate", false);
	        mintent.setAction ("com.android.launcher.action.UNINSTALL_SHORTCUT");
       		sendBroadcast (mintent);   
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{         
		// Each key written to outState is read back in onCreate; mEnterEnd comes from
		// isCheckResult and is restored straight into the mEnterEnd field.
		outState.putBoolean("mEnterEnd", mLogic.isCheckResult());
		outState.putBoolean("mCursorState", mLogic.getmCursorState());
		outState.putBoolean("isSelecting",mLogic.isSelecting());
		
		// These go to the bundle field, not outState, so only a later onResume of this same
		// instance sees them; there the last pressed button gets its normal image back if the
		// orientation is unchanged, with 0 meaning none.
		bundle.putInt("mReview", (mPressedView!=null) ?mPressedView.getId():0);
		bundle.putInt("mOrientation", getResources().getConfiguration().orientation);

		outState.putInt("mStart",mLogic.getCursor(mDisplay,true));
		outState.putInt("mEnd",mLogic.getCursor(mDisplay,false));
		outState.putString("String", mDisplay.getText().toString());
		super.onSaveInstanceState(outState);
	}
	
	private void initControls() 
	{	
		//Find and save resources
		mDisplay = (EditText)findViewById(R.id.txtCalc);
				
		mListener = new EventListener();
		mLogic = new EventHandler(this, mDisplay, this);
		mLogic.connectToParsingService();
		//Perform one-time initilaizations of the Listener
		mListener.setHandler(mLogic,mDisplay);
		
		mDisplay.setOnTouchListener(this);
               	mDisplay.setOnLongClickListener(this);
		
		// Each button gets this activity as touch and click listener, with system click sounds
		// off; only backspace also gets mListener for long clicks.
		for ( int i=0; i<bt_id.length; i++ )
		{
			View vw = findViewById(bt_id[i]);
			vw.setOnTouchListener(this);
			vw.setOnClickListener(this);
			vw.setSoundEffectsEnabled(false);
			if(vw == (findViewById(R.id.bt_backspace)))			//for long click
			{
				vw.setOnLongClickListener(mListener);
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A long or repeating MENU press closes the options menu, but the event still goes to the
		// superclass.
		if (KeyEvent.KEYCODE_MENU == keyCode && (event.isLongPress() || event.getRepeatCount() > 0))
			closeOptionsMenu();
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		if (v.getId()!=R.id.txtCalc){  
			mLogic.goneCursor();
		}
		if ( v.getId() == R.id.txtCalc )
		{	
			if (event.getAction() == MotionEvent.ACTION_UP) {				
				// On release over the display the cursor stays only while selecting, or after a
				// long click that left a multi-selection; the long-click flag set in onLongClick
				// is cleared here either way.
				if (mLogic.isSelecting() || (mLogic.isMultiSelection(mDisplay)&&mLogic.isLongClick())) {
				} else {
					mLogic.goneCursor();
				}
				if (mLogic.isLongClick()==true) {  
					mLogic.setLongClick(false);
				}
			}
		}
		else
		{	     
			switch (event.getAction())
			{
			// Press shows the pressed artwork, sets delst and records the view for
			// onSaveInstanceState; release restores the normal artwork and clears delst.
			case MotionEvent.ACTION_DOWN:
				button_image_change(v,1);  
				mLogic.delst = true;
				mPressedView = v;
				break;
			case MotionEvent.ACTION_UP:
				button_image_change(v,2);
				mLogic.delst = false;
				break;
			}
		}	
		// Not consuming the event lets click and long-click listeners still fire.
		return false;
	}
	
	public void button_image_change(View v, int touchState)			//Button Image Change
	{
		int[] bt_image;
		int[] s_press = new int[1];
         s_press[0] = 0;
	        int orientation = getResources().getConfiguration().orientation; 
		// In landscape the state becomes 3 or 4, which hits default and returns without changing
		// the image.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) touchState = touchState + 2; 
		switch ( touchState )
		{
			case 1: 			//ACTION_DOWN
				bt_image = new int[]{R.drawable.calculator_number_00_press, R.drawable.calculator_number_01_press,
						R.drawable.calculator_number_02_press, R.drawable.calculator_number_03_press, 
						R.drawable.calculator_number_04_press, R.drawable.calculator_number_05_press,
						R.drawable.calculator_number_06_press, R.drawable.calculator_number_07_press, 
						R.drawable.calculator_number_08_press, R.drawable.calculator_number_09_press, 
						R.drawable.calculator_icon_star_press, R.drawable.calculator_icon_shap_press,
						R.drawable.calculator_icon_03_press, R.drawable.calculator_icon_02_press
					};
				
				break;
			case 2:  			//Action_UP
				bt_image = new int[]{R.drawable.calculator_number_00, R.drawable.calculator_number_01,
					R.drawable.calculator_number_02, R.drawable.calculator_number_03, 
					R.drawable.calculator_number_04, R.drawable.calculator_number_05,
					R.drawable.calculator_number_06, R.drawable.calculator_number_07, 
					R.drawable.calculator_number_08, R.drawable.calculator_number_09, 
					R.drawable.calculator_icon_star, R.drawable.calculator_icon_shap,
					R.drawable.calculator_icon_03, R.drawable.calculator_icon_02
				}; 
				break;
			default:
				return;	
		}
		
		@SuppressWarnings("unchecked")
		Hashtable<Integer, Integer> ht = new Hashtable();
		// Maps each button id to its index, relying on bt_image and bt_id holding 14 entries in
		// the same order; e.g. backspace maps to 13 and gets calculator_icon_02 or its _press
		// form, and a view not in bt_id is left unchanged.
		for ( int i=0; i<bt_image.length; i++ )
		{
			ht.put(bt_id[i], i);
		}
		Integer sel_bt;
		sel_bt = ht.get(v.getId());
		if(sel_bt!=null){
			v.setBackgroundResource(bt_image[sel_bt]);
		}
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;        
		int pressedId = bundle.getInt("mReview");
		int start =  bundle.getInt("mStart",0);  
		int stop =  bundle.getInt("mEnd",0);
		boolean isSelecting = bundle.getBoolean("isSelecting",false); 
		// clear() runs only after start, stop and isSelecting were copied into locals, so those
		// values still apply below.
		if (pressedId!=0 && (bundle.getInt("mOrientation") == getResources().getConfiguration().orientation)) {
			mPressedView=findViewById(pressedId);
			button_image_change(mPressedView, 2);			
			bundle.clear();							
		}	
		if (mDisplay!=null&&mDisplay.length()!=0){
			// Drops any result after the first '=': "12+3 = 15" becomes "12+3="; "5=" splits into
			// one piece and is left as is.
			String recentStringArray[] = mDisplay.getText().toString().split("=");
			if(recentStringArray.length>1){
				mDisplay.setText(mLogic.changeColor(recentStringArray[0].trim()+"="));		
			}
			
		}
		if (mDisplay!=null) {
			// Either reselects the saved range with shift on, or turns shift off, collapses the
			// caret to the selection end and hides the cursor.
			if(isSelecting){
				Selection.setSelection(mDisplay.getText(),start,stop);   
				mLogic.onShift(mDisplay,true);     
			}else{
				mLogic.onShift(mDisplay,false); 
				mDisplay.setSelection(mDisplay.getSelectionEnd());
				mLogic.goneCursor();
			}
		}   

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		Intent mintent = getIntent ();
		String action = mintent.getAction ();
		if (customObserver != null) {
			Log.i ("FactoryCTRL","onDestroy() : "+ action);

			getContentResolver().unregisterContentObserver(customObserver);
		}
		if( mLogic != null )
		{
			mLogic.disconnectParsingService();
		}
		super.onDestroy();
	}
	
	public boolean onLongClick(View v)
	{
		EditText mV = mDisplay;
		// With the cursor state off, a long press collapses any selection to its end before
		// setting the flag onTouch clears on release; returning false leaves the long click
		// unconsumed.
		if (!mLogic.getmCursorState()) {
			mV.setSelection(mV.getSelectionEnd());
		}	
		mLogic.setLongClick(true);
		return false;  
	}

	//Click callext from the button
	@Override
	public void onClick( View v )
	{
		// Remembered so onSaveInstanceState can record the last used button; mListener handles the
		// click itself.
		mPressedView = v;
		mListener.onClick( v );  
	}

/**
 * Its Handler belongs to the thread that builds the observer, so change callbacks are posted
 * there; onChange only calls the superclass.
 */
public class CustomContentObserver extends ContentObserver{

	public CustomContentObserver() {
		super(new Handler());
		}

	public void onChange(boolean selfChange) {
                super.onChange(selfChange);
		}
	}
}
