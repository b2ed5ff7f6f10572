/*
 * Runs an audio loopback test from a radio group. Choosing a path sends factory_test_* parameters
 * through AudioManager.setParameters, and choosing "none" sends factory_test_loopback=off. The
 * first path chosen starts loopback with a phone type, maximum music volume and a loopback type;
 * later choices made while mIsDoingLoopback is true change only the path. Devices that
 * isVoiceCapable reports as not voice capable use the realtime type instead of packet, cannot pick
 * the receiver path, and also start and stop ModuleAudioService. onResume and onPause check the
 * "none" button so that a running loopback stops when the screen leaves view.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LoopbackTest extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{    
    private AudioManager _am;
     
   
    /**
     * Both are read once per instance at construction; product is only logged, while currentCP
     * selects "cp2" for "XMM6262" and "cp1" otherwise.
     */
    String product = SystemProperties.get("ro.product.model", "Unknown");
    String currentCP = SystemProperties.get("ril.modem.board", "Unknown");

    final private String LOG_TAG = "LoopBackTest";
    private boolean mIsDoingLoopback = false;
    /**
     * Each path constant is an index into LOOPBACK_PATH, so its value must match its entry's
     * position; LOOPBACK_PATH_NONE (-1) must never reach an array lookup.
     */
    final int LOOPBACK_PATH_NONE       = -1;
    final int LOOPBACK_PATH_MIC_RCV    = 0;
    final int LOOPBACK_PATH_MIC_SPK    = 1;
    final int LOOPBACK_PATH_MIC3_SPK   = 2;
    final int LOOPBACK_PATH_MIC_EAR    = 3;
    final int LOOPBACK_PATH_MIC2_SPK   = 4;
    final int LOOPBACK_PATH_EAR_EAR   = 5;
    final String []  LOOPBACK_PATH =
    		{
    			 "mic_rcv;",
    			 "mic_spk;",
    			 "mic3_spk;",
    			 "mic_ear;",
    			 "mic2_spk;",
    			 "ear_ear;"
    		};

    /**
     * These are indexes into LOOPBACK_TYPE in the same way.
     */
    final int LOOPBACK_TYPE_PACKET = 0;
    final int LOOPBACK_TYPE_PCM    = 1;
    final int LOOPBACK_TYPE_REALTIME    = 2;
    final int LOOPBACK_TYPE_CODEC    = 3;
    /**
     * "codec" has no trailing ';', unlike the others; the type is always the last item in the
     * parameter string.
     */
    final String []  LOOPBACK_TYPE =
    		{
    			 "packet;",
    			 "pcm;",
    			 "realtime;",
    			 "codec"
    		};  
        
    @Override public void onCreate(Bundle savedInstanceState)
    {
    	Log.i(LOG_TAG,"onCreate");
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_loopback);

        final RadioGroup mRadioGroup = (RadioGroup)findViewById(R.id.loopback_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
       
        final  Button mBackButton = (Button)findViewById(R.id.loopback_back_button);
        mBackButton.setOnClickListener(this); 
        _am = (AudioManager)getSystemService(AUDIO_SERVICE);
    }
    
    protected void onResume()
    {
    	Log.i(LOG_TAG,"onResume");

    	super.onResume();
    	RadioButton None_RadioButton = (RadioButton) findViewById(R.id.loopback_nt);
    	None_RadioButton.setChecked(true);
    	
    	 // On devices without voice support, the receiver option is made non-clickable and greyed
    	 // out.
    	 if(!isVoiceCapable())
	     {
    		 RadioButton RcvON_RadioButton = (RadioButton) findViewById(R.id.loopback_on);
    		 RcvON_RadioButton.setClickable(false); 
    		 RcvON_RadioButton.setTextColor(Color.GRAY);
	     } 	
    	
    }
    protected void onPause()
    {
    	Log.i(LOG_TAG,"onPause");

    	super.onPause();
    	RadioButton None_RadioButton = (RadioButton) findViewById(R.id.loopback_nt);
    	None_RadioButton.setChecked(true);
    	
    }
	public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the receiver, speaker and ear paths can be chosen here; unknown ids stay NONE and
        // so stop loopback.
        int path = LOOPBACK_PATH_NONE;
        
        switch(checkedId)
        {
        case R.id.loopback_on:
        	path = LOOPBACK_PATH_MIC_RCV;
        	break;
        case R.id.loopback_spk_on:
        	path = LOOPBACK_PATH_MIC_SPK;
        	break;
        case R.id.loopback_ear_on:
        	path = LOOPBACK_PATH_EAR_EAR;
        	break;
        case R.id.loopback_nt:
        	path = LOOPBACK_PATH_NONE;
        	break;
        default:
        	break;
        }
        if(path != LOOPBACK_PATH_NONE)
        {
	        if(!mIsDoingLoopback)
	        {
	        	Log.d("LoopBackTest", " product = " + product);
	        	if(!isVoiceCapable())
	        	{	       		
	        		startLoopback(path,LOOPBACK_TYPE_REALTIME); 
	        	}else
	        	{
	        		startLoopback(path,LOOPBACK_TYPE_PACKET);
	        	}
	        }else{
	        	if(!isVoiceCapable())
	        	{	       		
	        		setLoopbackPath(path,LOOPBACK_TYPE_REALTIME);
	        	}else
	        	{
	        		setLoopbackPath(path,LOOPBACK_TYPE_PACKET);
	        	}	        	
	        	
	        }
        }else{
        	// Runs whenever "none" becomes checked, including when onResume or onPause checks it.
        	stopLoopback();
        }
    }
    
    public void onClick(View v)
    {
    	 switch(v.getId())
    	 {              
    	 
    	 case R.id.loopback_back_button:
    		 finish();
    		 break;
    	 default:
    		 break;
     	}
    }
	public void startLoopback( int path, int type)
    {
		Log.i(LOG_TAG, "startLoopback path=" + path + ", type" + type);
		// The phone type is sent before the loopback parameters.
		if(currentCP.equals("XMM6262"))
		{
			Log.i(LOG_TAG, "Loopback is Cp2");
			setPhoneType("cp2");
		}else
		{
			Log.i(LOG_TAG, "Loopback is Cp1");
			setPhoneType("cp1");
		}
		setStreamMusicVolumeMax();
		// E.g. path MIC_SPK with type PACKET sends
		// "factory_test_loopback=on;factory_test_path=mic_spk;factory_test_type=packet;".
		_am.setParameters("factory_test_loopback=on;factory_test_path="
        				+ LOOPBACK_PATH[path]
        				+ "factory_test_type="
        				+ LOOPBACK_TYPE[type]);	
		// Devices without voice support also run the module audio service.
		if(!isVoiceCapable()){
			// The service is started from a new background thread, while stopLoopback stops it
			// directly on the calling thread.
			new Thread(new Runnable(){					
				@Override
				public void run(){					
					Log.i(LOG_TAG, "send moduleAudioService start intent");
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ModuleAudioService.class);
					startService(intent);
				}
			}).start();
		}
        // Set only after the parameters are sent; onCheckedChanged reads it to choose between
        // startLoopback and setLoopbackPath.
        mIsDoingLoopback = true;
    }
    
    public void stopLoopback()
    {
    	Log.i(LOG_TAG, "stopLoopback");
		_am.setParameters("factory_test_loopback=off;");
		if(!isVoiceCapable()){
			Log.i(LOG_TAG, "send moduleAudioService stop intent");
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ModuleAudioService.class);
			stopService(intent);
		}
		mIsDoingLoopback = false;
    }
    
    public void setLoopbackPath(int path, int type)
    {
    	Log.i(LOG_TAG, "setLoopbackPath path=" + path + ", type" + type);
		setStreamMusicVolumeMax();
		_am.setParameters("factory_test_path="
        				+ LOOPBACK_PATH[path]);	
	
    }
    
	public void setPhoneType(String  phoneType)
    {
    	Log.i(LOG_TAG, "setPhoneTypephone type=" + phoneType);
    	_am.setParameters("phone_type="
        				+ phoneType + ";");
    }
    public void setStreamMusicVolumeMax()
    {
    	// Flags of 0 set the volume without showing volume UI or playing a sound.
    	_am.setStreamVolume(AudioManager.STREAM_MUSIC,_am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public boolean isVoiceCapable() { 
    	Context ctx = getApplicationContext(); 
    	// Without an application context, the device is treated as voice capable.
    	boolean voiceCapable = true;
    	// Framework boolean resource telling whether the device supports voice calls.
    	if(ctx != null) 
    		voiceCapable = ctx.getResources().getBoolean(17891391); 

    	Log.i(LOG_TAG, "isVoiceCapable = " + voiceCapable); 
    	return voiceCapable;
    	}
}
