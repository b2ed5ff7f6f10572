/*
 * Fills the screen with one solid colour taken from the launching intent's "color" extra. onCreate
 * then records the current brightness setting, sets the window's navigation-removal UI flag
 * through setRemoveSystemUI, and writes "0" to /sys/class/mdnie/mdnie/cabc. The back key keeps its
 * default behaviour, volume-up closes the activity, and every other key is consumed without doing
 * anything.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;

public class Lcd_flame_test extends Activity {
	 
	/**
	 * Static, so the brightness read in onCreate is shared by every instance of this activity.
	 */
	private static int mSystemScreenBrightness = 0;
	
	 public void onCreate(Bundle savedInstanceState) {
		 Log.i("Lcd_flame_test","onCreate");
	     super.onCreate(savedInstanceState);
	     // Defaults to 0 when the extra is absent, which as an ARGB int is fully transparent
	     // black.
	     int color = getIntent().getIntExtra("color", 0);
	     String NAME = SystemProperties.get("ro.product.model", "Unknown").trim();
	     Log.e("Lcd_flame_test", "[ ***** ] ro.product.model =" + NAME);

	     LinearLayout mLayout = new LinearLayout(this);
	     mLayout.setBackgroundColor(color);
	     mLayout.setGravity(Gravity.CENTER);
	     // Only the model "GT-P8200" gets a single near-black "." text view at the centre of the
	     // layout; other models get an empty coloured layout.
	     if(NAME.equals("GT-P8200"))
	     {   		   		
	    	TextView textView = new TextView(this); 
	   		textView.setTextColor(Color.rgb(1, 1, 1));
	   		textView.setText(".");	   		
	   		mLayout.addView(textView);
	     }
	     setContentView(mLayout);
	     
	     mSystemScreenBrightness = getBrightness();
	     setRemoveSystemUI(getWindow(), true);
	     writeFile("/sys/class/mdnie/mdnie/cabc", "0");   	 
	     
	 }
	 
	 @Override
	 protected void onDestroy()
	 {
		 Log.i("Lcd_flame_test","onDestroy");	
	     super.onDestroy();
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // handled starts true, so any key other than back is reported as consumed.
		 boolean handled = true;
	
		 switch(keyCode)
		 {
		 case KeyEvent.KEYCODE_BACK:
				handled = super.onKeyDown(keyCode, event);
				break;
		 case KeyEvent.KEYCODE_VOLUME_UP:
			 // No break is needed: this is the last case, and handled stays true, so the key is
			 // consumed.
			 finish();
		 }
	
		 return handled;
	 }
	 
	 public int getBrightness()
	 {
		// Falls back to 0 when the SCREEN_BRIGHTNESS setting cannot be read as an int.
		return Settings.System.getInt(getContentResolver(), 
				 							           Settings.System.SCREEN_BRIGHTNESS, 
				 									  0); 
	 }
	
	 public static void setRemoveSystemUI(android.view.Window window, boolean bRemove)
	 {
	  android.view.WindowManager.LayoutParams att = window.getAttributes();
	  // Starts at 2 and is replaced by the platform field's value when that field exists; when the
	  // lookup throws, the flag becomes 0 and the OR below leaves the visibility unchanged.
	  int SYSTEM_UI_FLAG_REMOVE_NAVIGATION = 2;
	  
	  // The flag is not public API, so it is looked up by reflection; 0 if unavailable.
	  try{
	   java.lang.reflect.Field field = 
	    android.view.View.class.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
	   if(field != null)
	    SYSTEM_UI_FLAG_REMOVE_NAVIGATION = field.getInt(field);
	  }catch(Exception ex){
	   ex.printStackTrace();
	   SYSTEM_UI_FLAG_REMOVE_NAVIGATION = 0;
	  }
	  
	  if(bRemove)
	  {
	   int temp = att.systemUiVisibility;
	   temp |= SYSTEM_UI_FLAG_REMOVE_NAVIGATION;
	   att.systemUiVisibility = temp;
	  }else {

	   int temp = att.systemUiVisibility;
	   // Clears the bit only when it is set; e.g. visibility 6 with flag 2 gives 6 ^ 2 = 4, while
	   // visibility 4 stays 4.
	   if((temp&SYSTEM_UI_FLAG_REMOVE_NAVIGATION) != 0)
		   temp ^= SYSTEM_UI_FLAG_REMOVE_NAVIGATION;
	   att.systemUiVisibility = temp;
	  }
	  window.setAttributes(att);
	 }
	
	 /**
	  * Failures to open, write or close are logged and swallowed, so an unwritable node does not
	  * interrupt onCreate.
	  */
	 private void writeFile(String filepath, String value){
		  FileWriter fw = null;
		  try{
		   fw = new FileWriter( filepath );
		   fw.write( value );
		  }catch (IOException e) {
		   Log.e("Lcd_flame_test", filepath + "IOException");
		  }finally{
		   if(fw != null)
		   try{
		    fw.close();
		   }catch (IOException e) {
		    Log.e("Lcd_flame_test", filepath + "IOException");
		   }
		  }
		 }
}
