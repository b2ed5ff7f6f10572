/*
 * Shows a live touch-panel noise screen as a grid with one cell per sensor node, with text giving
 * reference, intensity or delta readings at chosen nodes. setModelFeature picks a mode from the
 * product model and from whether the raw_data node exists. It sizes the grid from node counts read
 * through the cmd, cmd_status and cmd_result sysfs nodes. MyView then loops: onDraw posts a
 * delayed message, the handler reads new values into the threshold_* fields, redraws the
 * off-screen bitmap and invalidates, which brings onDraw back. In raw_data mode, volume-up appends
 * every node's values to a file each tick for two minutes, after which the activity closes.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Readings are kept as String fields that the update methods write and the draw methods read. Both
 * handlers are created while the activity is being built, so they run on the main thread with the
 * view and need no locking.
 */
public class TouchNoise extends Activity {
    /**
     * Canvas over MyView's off-screen bitmap. The MyView constructor sets it, and both draw
     * methods paint only through it, so nothing reaches the screen until onDraw copies the bitmap.
     */
    private Canvas mCanvas;
    private Paint mbackgroundPaint;
    private Paint mlinePaint;
    private Paint mrectPaint;
    private Paint mrectPaint2;
    /**
     * Screen size in pixels. onCreate sets it first, and setScreenHeightWidth may replace it with
     * the real display size. MyView sizes its bitmap from these values once, when it is built.
     */
    private int lcd_height, lcd_width;
    
    /**
     * Pixel size of one grid cell, the screen size divided by the node count on that axis. For
     * example, 720 px over 11 columns gives about 65.45 px. Floats keep the cells evenly spread,
     * and grid lines are truncated to whole pixels when drawn.
     */
    float col_width;
    float col_height;
    /**
     * Grid rows (HEIGHT_BASIS) and columns (WIDTH_BASIS), one per sensor node. The raw arrays are
     * sized from them, so they must not change after setModelFeature allocates those arrays.
     */
    private int HEIGHT_BASIS;
    private int WIDTH_BASIS;
    private int font_size;
    
    /**
     * Per-node readings from raw_data, indexed [column][row]. They exist only when that node
     * exists and stay null otherwise. readRawData_melfas puts each line's second token in
     * rawArryRef and its first token in rawArryInt.
     */
    private String[][] rawArryRef;
    private String[][] rawArryInt;
    
    protected static int test_num = 0;
	
    /*
     * Values shown on the screen.
     */
    private String touchValue_0 = "0,0";
    private String touchValue_1 = "0,0";
    private String touchValue_2 = "0,0";
    private String touchValue_3 = "0,0";
    private String touchValue_4 = "0,0";
    private String touchValue_5 = "0,0";
    private String touchValue_6 = "0,0";
    private String touchValue_7 = "0,0";
    private String touchValue_8 = "0,0";
    private String touchValue_9 = "0,0";
    private String touchValue_10 = "0,0";
    private String touchValue_11 = "0,0";
    private String touchValue_12 = "0,0";
    private String touchValue_13 = "0,0";
    private String touchValue_14 = "0,0";
    
    /**
     * Used only by drawSquare, which draws it in the top-right box.
     */
    private String thresholdValue = "0";
    
    private String deltaValue_5 = "0,0";
    private String deltaValue_6 = "0,0";
    private String deltaValue_7 = "0,0";
    private String deltaValue_8 = "0,0";
    private String deltaValue_9 = "0,0";
    private String deltaValue_10 = "0,0";
    private String deltaValue_11 = "0,0";

    private String intensityValue_0 = "0,0";
    private String intensityValue_1 = "0,0";
    private String intensityValue_2 = "0,0";
    private String intensityValue_3 = "0,0";
    private String intensityValue_4 = "0,0";
    private String intensityValue_5 = "0,0";
    private String intensityValue_6 = "0,0";
    private String intensityValue_7 = "0,0";
    private String intensityValue_8 = "0,0";
    private String intensityValue_9 = "0,0";
    private String intensityValue_10 = "0,0";
    private String intensityValue_11 = "0,0";
    private String intensityValue_12 = "0,0";
    private String intensityValue_13 = "0,0";
    private String intensityValue_14 = "0,0";
    
    /**
     * Latest reference readings as text, null until the first update. drawSquare uses
     * threshold_refer and indices 0 to 4. The raw_data path fills all fifteen, each holding three
     * node values.
     */
    private String threshold_refer = null;
    private String threshold_refer_0 = null;
    private String threshold_refer_1 = null;
    private String threshold_refer_2 = null;
    private String threshold_refer_3 = null;
    private String threshold_refer_4 = null;
    private String threshold_refer_5 = null;
    private String threshold_refer_6 = null;
    private String threshold_refer_7 = null;
    private String threshold_refer_8 = null;
    private String threshold_refer_9 = null;
    private String threshold_refer_10 = null;
    private String threshold_refer_11 = null;
    private String threshold_refer_12 = null;
    private String threshold_refer_13 = null;
    private String threshold_refer_14 = null;

    private String threshold_all_refer = null;

    /**
     * Delta readings come only from updateCurrentTouchNoiseStatus_stm and the plain sysfs path,
     * and drawSquare shows them whenever isMelfas is false.
     */
    private String threshold_delta_0 = null;
    private String threshold_delta_1 = null;
    private String threshold_delta_2 = null;
    private String threshold_delta_3 = null;
    private String threshold_delta_4 = null;

    /**
     * Intensity readings come from the Melfas command path (indices 0 to 4) and the raw_data path
     * (all fifteen).
     */
    private String threshold_intensity_0 = null;
    private String threshold_intensity_1 = null;
    private String threshold_intensity_2 = null;
    private String threshold_intensity_3 = null;
    private String threshold_intensity_4 = null;
    private String threshold_intensity_5 = null;
    private String threshold_intensity_6 = null;
    private String threshold_intensity_7 = null;
    private String threshold_intensity_8 = null;
    private String threshold_intensity_9 = null;
    private String threshold_intensity_10 = null;
    private String threshold_intensity_11 = null;
    private String threshold_intensity_12 = null;
    private String threshold_intensity_13 = null;
    private String threshold_intensity_14 = null;
    private StorageManager mStorageManager;
    /**
     * checkExternalSdcard treats entry 1 of this list as the removable card.
     */
    private StorageVolume[] mStorageVolumes;
    private String externalSdPath;
    /**
     * Upper bound on the bytes getValueFromFile reads in one call; longer file contents are cut at
     * this length.
     */
    private final int MAX_BUFFER_SIZE = 100;
    /**
     * Timestamp taken once when raw_data is found, used as the save file's name prefix, so every
     * save in one session appends to the same file. Being static, it is shared by all instances of
     * the activity.
     */
    private static String FILE_TIME;
    /**
     * Last touch position in window pixels, reset to 0,0 when the finger lifts; only drawSquare
     * displays it.
     */
    private int touchX=0;
    private int touchY=0;
    private String currentX = "0";
    private String currentY = "0";
    private String productModel = "";
    /**
     * Mode flags. The three model flags are set in an else-if chain, so at most one is true. When
     * isDataRawFileExist is true, the draw handler ignores them.
     */
    private boolean isMelfas = false;
    private boolean isSTM = false;
    private boolean mIsTspAtmel = false; // ATMEL
    /**
     * Set by volume-up, cleared by volume-down or by saving message 2. Each raw_data tick checks
     * it before writing a line.
     */
    private boolean isSaving = false;
    private boolean isDataRawFileExist = false;
    /**
     * Holds one tick's line of node values; it is emptied before each fill, so it never carries
     * values from an earlier tick.
     */
    private StringBuffer RawDiff_Buf = new StringBuffer();
    /*
     * Following are the functions for initialization.
     */
    private void setModelFeature()
    {
        // Lowercasing makes the substring tests case-insensitive; a missing property becomes
        // "unknown", which matches none of the lists.
        productModel = SystemProperties.get("ro.product.model", "Unknown").toLowerCase();
        Log.d("TouchNoise", "productModel= " +productModel);
        // Most entries match anywhere in the model string, so "i747" matches any model containing
        // it, while the startsWith entries match only prefixes. For any listed model, the node
        // counts are queried and the real screen size replaces the window size.
        if (productModel.contains("i747") ||
            productModel.contains("p3100") || productModel.contains("p3110") || productModel.contains("l710") ||
            productModel.contains("i535") || productModel.contains("i705")|| productModel.contains("t999") ||
            productModel.contains("gravity") || productModel.startsWith("shv-e21") ||productModel.startsWith("shv-e20") ||
            productModel.startsWith("shw-m44") ||productModel.startsWith("shv-e25") ||productModel.contains("n710") ||
            productModel.contains("i317") ||productModel.contains("t889") || productModel.contains("i9305") ||
            productModel.contains("m909") ||productModel.contains("sailor") ||productModel.contains("sc-02e") ||productModel.contains("i9260") ) {
            isMelfas = true;
            setHeightWidth();
            setScreenHeightWidth();
        }
        else if (productModel.contains("m950") || productModel.contains("p500") || productModel.contains("i915")
                || productModel.contains("n5100") || productModel.contains("n5110") || productModel.contains("n5120"))
        {
            isSTM = true;
            setHeightWidth();
            setScreenHeightWidth();
        }
        else if (productModel.contains("i8190")) // ATMEL
        {
            mIsTspAtmel = true;
            setHeightWidth();
            setScreenHeightWidth();
        }
        // This check runs whatever the model branch did. On a listed model that also has raw_data,
        // setHeightWidth runs twice and its commands are sent again, and this mode then takes
        // priority in drawing and updating.
        File dataRaw = new File("/sys/class/sec/tsp/raw_data");
        if (dataRaw.exists()) {
            isDataRawFileExist = true;
            // Asks to hide the navigation bar. The bitmap is then sized by setScreenHeightWidth to
            // the real display size, which includes the bar area.
            setRemoveSystemUI(getWindow(), true); 
            setHeightWidth();
            setScreenHeightWidth();
            // Allocated only after setHeightWidth has set the counts, so the arrays match the line
            // count readRawData_melfas loops over and the indices the update method uses.
            rawArryRef = new String[WIDTH_BASIS][HEIGHT_BASIS];
            rawArryInt = new String[WIDTH_BASIS][HEIGHT_BASIS];
            FILE_TIME = getTimeToString();
        }
    }
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Fallback grid of 19 rows by 11 columns, kept when no model or raw_data branch runs;
        // setHeightWidth also restores it when parsing fails.
        HEIGHT_BASIS = 19;
        WIDTH_BASIS = 11;
        // Text size in pixels; the draw methods also use it as a layout offset for label positions
        // and boxes.
        font_size = 20;
        // These values are overwritten by the real screen size whenever setModelFeature calls
        // setScreenHeightWidth. They only stick for unlisted models without raw_data, and then the
        // size excludes system bars.
        lcd_height = this.getWindowManager().getDefaultDisplay().getHeight();
        lcd_width = this.getWindowManager().getDefaultDisplay().getWidth();
        // Must run before the cell sizes below, because it may change both the node counts and the
        // screen size.
        setModelFeature();
        // Computed here so the default path gets cell sizes too. For example, a 1280 px tall
        // screen over 19 rows gives about 67.37 px per row.
        col_height = (float) lcd_height / (float) HEIGHT_BASIS;
        col_width = (float) lcd_width / (float) WIDTH_BASIS;
        Log.d("TouchNoise", "isMelfas= " +isMelfas);
        Log.d("TouchNoise", "isSTM= " +isSTM);
        Log.d("TouchNoise", "isAtmel= " +mIsTspAtmel); // ATMEL
        // Paints must exist before MyView is built, since its constructor draws the first frame at
        // once.
        initPaint();
        setContentView(new MyView(this));
        // Keeps the display awake while the readings refresh, so the screen does not time out
        // during a run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * MyView does not handle touches, so unconsumed events reach the activity here. The stored
     * position appears in the next drawSquare frame; a lift resets it to 0,0.
     */
    public boolean onTouchEvent(MotionEvent event) {     
        if( event.getAction()==MotionEvent.ACTION_UP ) {
            touchX = 0;
            touchY = 0;
        }
        else {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return true;
    }
    
	/**
	 * Every key press is reported as handled. With raw_data, volume-down either cancels saving or
	 * closes the screen, and volume-up starts saving. Without raw_data, only volume-down acts.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (isDataRawFileExist) {
    		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    			Log.d("TouchNoise", "KEYCODE_VOLUME_DOWN");
    			// Cancelling only clears the flag. The delayed message 2 posted when saving
    			// started stays queued, so the activity still closes when it fires.
    			if (isSaving) {
    				Toast.makeText(getApplicationContext(), "data is saving..", Toast.LENGTH_SHORT).show();
    				isSaving = false;
    			} else finish();
    		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    			Log.d("TouchNoise", "KEYCODE_VOLUME_UP");
    			// Saving needs a mounted second storage volume; without one, only a toast is shown
    			// and nothing starts.
    			if (checkExternalSdcard()) {
    				Toast toast;
    				if (!isSaving) {
    					toast = Toast.makeText(getApplicationContext(), "Start TSP data Save", Toast.LENGTH_SHORT);
    					isSaving = true;
    					// Message 2 ends saving after 120000 ms. A second press while saving only
    					// shows a toast and posts nothing more.
    					mSavingHandler.sendEmptyMessageDelayed(2,2*60*1000);// 2mins
    				} else toast = Toast.makeText(getApplicationContext(), "data is saving..", Toast.LENGTH_SHORT);
    				toast.show();
    			} else {
    				Toast.makeText(getApplicationContext(), "No SD card detected..", Toast.LENGTH_SHORT).show();
    			}
    		}
    	} else {
    		// Without raw_data there is no saving, so volume-down simply closes the screen.
    		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
    			finish();
    	}
    	return true;
    }
    
    /**
     * Asks the touch controller for its node counts through readCmdResult and stores them as grid
     * columns and rows.
     */
    public void setHeightWidth()
    {
        Log.d("TouchNoise", "setHeightWidth");
        final String xCount = readCmdResult("get_x_num");
        final String yCount = readCmdResult("get_y_num");
        final String productModel = SystemProperties.get("ro.product.model", "Unknown").toLowerCase();
        // The models listed below overlap those in setModelFeature and
        // updateCurrentTouchNoiseStatus_melfas, so adding a model may need changes in all three.
        try {
            // these models report the axes swapped
            if (productModel.contains("n710") || productModel.contains("i317") ||productModel.contains("t889") || 
                productModel.contains("i9305") || productModel.contains("i9260") || productModel.contains("i8190") || productModel.contains("m909")) {
                WIDTH_BASIS = Integer.parseInt(yCount);
                HEIGHT_BASIS = Integer.parseInt(xCount);
            } else {
                WIDTH_BASIS = Integer.parseInt(xCount);
                HEIGHT_BASIS = Integer.parseInt(yCount);
            }
        } catch (Exception e) {
            // Any failure, such as readCmdResult returning "NA" or "fail", makes parseInt throw
            // NumberFormatException. Both counts are then reset, even if the first one had already
            // parsed.
            e.printStackTrace();
            // init value
            HEIGHT_BASIS  = 19;
            WIDTH_BASIS = 11;
        }

        Log.d("TouchNoise", "setHeightWidth height = " + HEIGHT_BASIS + " width = " + WIDTH_BASIS);
    }
    
    /**
     * Returns true only when there are at least two volumes and the second is mounted, recording
     * that volume's path.
     */
    private boolean checkExternalSdcard() {
    	mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
    	mStorageVolumes = mStorageManager.getVolumeList();
    	boolean mIsExtMounted = false;
    	if (mStorageVolumes.length > 1
    			&& mStorageManager.getVolumeState(mStorageVolumes[1].getPath()).equals(Environment.MEDIA_MOUNTED)) {
    		mIsExtMounted = true;
    		externalSdPath = mStorageVolumes[1].getPath();
    	}
    	return mIsExtMounted;
    }
    /**
     * Builds a timestamp as the year followed by two-digit month, day, hour (24-hour clock) and
     * minute, for example twelve characters with a four-digit year.
     */
    private String getTimeToString() {

        Calendar cal = Calendar.getInstance();
        String strTime = "";
        String month;
        String day;
        String hour;
        String min;

        // Calendar.MONTH counts from 0, hence the +1; the "00" pattern pads single digits, so 7
        // becomes "07".
        month = new DecimalFormat("00").format(cal.get(Calendar.MONTH) + 1);
        day = new DecimalFormat("00").format(cal.get(Calendar.DAY_OF_MONTH));
        hour = new DecimalFormat("00").format(cal.get(Calendar.HOUR_OF_DAY));
        min = new DecimalFormat("00").format(cal.get(Calendar.MINUTE));

        // The year is an int, but adding it to the String month turns the whole expression into
        // string concatenation, not addition.
        strTime = cal.get(Calendar.YEAR) + month + day + hour + min;
        Log.i("TouchNoise","getTimeToString : " + strTime);

        return strTime;
    }
    
    /**
     * Two-step shutdown for saving: message 2 clears isSaving and queues message 3 for 500 ms
     * later, which closes the activity. Raw ticks in that gap write nothing.
     */
    protected Handler mSavingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch(msg.what) {      
            case 2:
			    isSaving = false;
				mSavingHandler.sendEmptyMessageDelayed(3,500);
				break;
			case 3: 
				finish();
				break;
	        default: break;
	      }     
	  }
    };
    
    /**
     * Appends the current RawDiff_Buf contents to the save file, opening and closing the stream on
     * each call, once per raw_data tick while saving.
     */
    private void WriteToStorage() {
		    				
    	FileOutputStream stream=null; 
		 try{
			 // The output directory is this fixed path; the path recorded by checkExternalSdcard
			 // is replaced here.
			 externalSdPath="/mnt/extSdCard/";
			 File Openfile = new File(externalSdPath+FILE_TIME + "Tsp_RawAndDiff_Data.txt");
			 Log.e("TouchNoise", "file create path = "+externalSdPath + "Tsp_RawAndDiff_Data.txt");

			 
			 // Append mode, so each tick adds one line after the earlier ones instead of replacing
			 // the file.
			 stream = new FileOutputStream(Openfile,true); 
			 stream.write(RawDiff_Buf.toString().getBytes());
			
		 }catch(IOException e){
		  Log.e("TouchNoise", "file create IOException : " + e);
		  e.printStackTrace();
		 }
		 catch(Exception e){
		  Log.e("TouchNoise", "file create Exception : " + e);
		  e.printStackTrace();
		 }finally{
			 // The stream is closed even if the write failed; a failed open leaves it null, so
			 // nothing is closed.
			 if (stream != null){
				 try {
					 stream.close();	 
					 } catch (IOException e) {
					 e.printStackTrace();
				 }
			  }
		 }
	 
	}
    
    // It will be used to remove system ui(navigation button) if possible.
    private void setRemoveSystemUI(Window wnd, boolean enable)
    {
    	// Edits the window's layout parameters in place and writes them back at the end.
    	WindowManager.LayoutParams lp = wnd.getAttributes();
        int flag = 0;
        try{
    		// The constant is looked up by name at run time. If the field is absent, getField
    		// throws and the flag stays 0, so the call changes nothing. Because the field is
    		// static, the object passed to getInt is ignored.
    		Field f = View.class.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
    		if(f!=null){
    			flag = f.getInt(f);
    		}else
    			flag = 0x00000002;
    	}catch(Exception e){
            e.printStackTrace();
    		flag = 0;
        }
        // Enabling ORs the bit in. Disabling clears it with XOR only when it is set, since XOR on
        // a clear bit would set it.
        if(enable)
        	lp.systemUiVisibility |= flag;
        else{
        	if((lp.systemUiVisibility & flag)!=0)
				lp.systemUiVisibility ^= flag;
        }
        // Writing the parameters back is what applies the new visibility flags to the window.
        wnd.setAttributes(lp);
    }
    
    /**
     * The real size includes areas covered by system bars. The cell sizes are recomputed from the
     * current node counts, so this must follow setHeightWidth.
     */
    public void setScreenHeightWidth() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // getRealSize fills the point with the full display width and height in pixels.
        display.getRealSize(size);
        lcd_width = size.x;
        lcd_height = size.y;
        Log.i("TouchNoise", "Screen size: " + lcd_width + " x " + lcd_height);
        col_height = (float) lcd_height / (float) HEIGHT_BASIS;
        col_width = (float) lcd_width / (float) WIDTH_BASIS;
    }
    
    /**
     * Draws into an off-screen bitmap and copies it to the screen in onDraw. The first frame is
     * drawn in the constructor before any data is read, so the labels show "null".
     */
    public class MyView extends View {
        private Bitmap mBitmap;
        private Paint mBitmapPaint;

        public MyView(Context c) {
            super(c);
            // The bitmap size is taken once here from lcd_width and lcd_height; later changes to
            // those fields do not resize it.
            mBitmap = Bitmap.createBitmap(lcd_width, lcd_height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mBitmapPaint = new Paint();
            mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);            
            // Uses the same layout choice as the handler, so the first frame matches later ones.
            if (isDataRawFileExist) {
                drawSquare_melfas2();
            } else {
                drawSquare();
            }
        }
        
        /**
         * Called from every onDraw, so each frame schedules exactly one tick and the view
         * refreshes in a loop. In raw_data mode ticks are 400 ms apart, otherwise 5 ms.
         */
        protected void startTimer() {
        	if(isDataRawFileExist == true){
	            mDrawHandler.sendEmptyMessageDelayed(1, 400); // 400 ms timer on
	        } else {
		    	mDrawHandler.sendEmptyMessageDelayed(1, 5);
	        }
        }

        /**
         * The handler for message 1 first refreshes the readings, then redraws the bitmap.
         * raw_data mode wins over the model flags, and ATMEL shares the STM reader.
         */
        protected Handler mDrawHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              switch(msg.what) {
                case 1:
                    try {
                        // Only the plain sysfs path can throw IOException here, from
                        // getValueFromFile.
                        if (isDataRawFileExist) {
                            updateCurrentTouchNoiseStatus_melfas2();
                        } else if(isMelfas) {
                            updateCurrentTouchNoiseStatus_melfas();
                        } else if(isSTM) {
                            updateCurrentTouchNoiseStatus_stm();
                        } else if(mIsTspAtmel) {
                            updateCurrentTouchNoiseStatus_stm();
                        } else {
                            updateCurrentTouchNoiseStatus();
                        }
                        if (isDataRawFileExist) {
                            drawSquare_melfas2();
                        } else {
                            drawSquare();
                        }
                        // invalidate leads to onDraw, which schedules the next tick and closes the
                        // loop.
                        invalidate();
                    } catch (IOException e) {
                        // When an IOException is caught, neither the redraw nor invalidate runs
                        // for this tick, so no further tick is scheduled until the view is redrawn
                        // by some other cause.
                        Log.e("Error", e.toString());
                    }
                  break;
              }
            }
        };
        
        /**
         * Paints five yellow sample cells, in cell units at (1,1), (W-2,1), (W/2,H/2), (1,H-2) and
         * (W-2,H-2). For 11 by 19 the centre cell is column 5, row 9, and the corner cells sit in
         * columns 1 and 9, rows 1 and 17.
         */
        private void drawSquare() {
            int ColX=0, ColY=0;
            mCanvas.drawRect(ColX, ColY, lcd_width, lcd_height,
                    mbackgroundPaint);
            // Each yellow cell spans exactly one grid cell, from its node index to the next, so it
            // lines up with the grid lines drawn below.
            mCanvas.drawRect(col_width, col_height, col_width*2, col_height*2,
                    mrectPaint);
            mCanvas.drawRect(col_width*(WIDTH_BASIS-2), col_height, col_width*(WIDTH_BASIS-1), col_height*2,
                    mrectPaint);
            mCanvas.drawRect(col_width*(WIDTH_BASIS/2), col_height*(HEIGHT_BASIS/2), col_width*(WIDTH_BASIS/2+1), col_height*(HEIGHT_BASIS/2+1),
                    mrectPaint);
            mCanvas.drawRect(col_width, col_height*(HEIGHT_BASIS-2), col_width*2, col_height*(HEIGHT_BASIS-1),
                    mrectPaint);
            mCanvas.drawRect(col_width*(WIDTH_BASIS-2), col_height*(HEIGHT_BASIS-2), col_width*(WIDTH_BASIS-1), col_height*(HEIGHT_BASIS-1),
                    mrectPaint);
            // Cyan boxes go behind the labels: one at the top-left for the touch coordinates, one
            // at the top-right for the threshold, and one two-line box per sample cell.
            mCanvas.drawRect(col_width - 10, 0, col_width * 3,
            		col_height, mrectPaint2);
            
            // Each label box is two text lines tall (font_size*2) with a 2 px margin, ending just
            // below the line at the top of row 4.
            mCanvas.drawRect(col_width-font_size-2, col_height*4-(font_size*2)-2, col_width*3-font_size+2, col_height*4+2,
            		mrectPaint2);
            
            mCanvas.drawRect(col_width*(WIDTH_BASIS-3)-2, col_height*4-(font_size*2)-2, col_width*WIDTH_BASIS-font_size+2, col_height*4+2,
            		mrectPaint2);
            
            mCanvas.drawRect(col_width*(WIDTH_BASIS/2)-font_size-2, col_height*(HEIGHT_BASIS/2-1)-(font_size*2)-2, col_width*(WIDTH_BASIS/2+2)-font_size+2, col_height*(HEIGHT_BASIS/2-1)+2,
            		mrectPaint2);

            mCanvas.drawRect(col_width-font_size-2, col_height*(HEIGHT_BASIS-3)-(font_size*2)-2, col_width*3-font_size+2, col_height*(HEIGHT_BASIS-3)+2,
            		mrectPaint2);
            mCanvas.drawRect(col_width*(WIDTH_BASIS-3)-2, col_height*(HEIGHT_BASIS-3)-(font_size*2)-2, col_width*WIDTH_BASIS-font_size+2, col_height*(HEIGHT_BASIS-3)+2,
            		mrectPaint2);
           
             mCanvas.drawRect(col_width*(WIDTH_BASIS-3)-2, 0, col_width*WIDTH_BASIS, col_height, mrectPaint2);
                          
            // Each node draws a horizontal line to the right edge and a vertical line to the
            // bottom edge. The overlapping lines add up to the full grid, with every line at a
            // truncated multiple of the cell size.
            for(int numOfHeight = 0; numOfHeight < HEIGHT_BASIS; numOfHeight++){
                ColY = (int) (col_height * numOfHeight);
                for(int numOfWidth = 0; numOfWidth < WIDTH_BASIS; numOfWidth++){
                    ColX = (int) (col_width * numOfWidth);                   
                    mCanvas.drawLine(ColX, ColY, lcd_width, ColY, mlinePaint);
                    mCanvas.drawLine(ColX, ColY, ColX, lcd_height, mlinePaint);
                }
            }                 
            
            // The touch position appears in the top-left box at each tick, as "x,y" in pixels.
            touchValue_0 = String.format("%d,%d", touchX,touchY);
            mCanvas.drawText(touchValue_0, col_width-10, col_height-10, mlinePaint);
            
            // The labels are rebuilt from the fields on every draw; a field that is still null is
            // shown as "null" by %s.
            thresholdValue = String.format("Threshold:%s", threshold_refer);
            touchValue_5 = String.format("Ref:%s", threshold_refer_0);
            touchValue_6 = String.format("Ref:%s", threshold_refer_1);
            touchValue_7 = String.format("Ref:%s", threshold_refer_2);
            touchValue_8 = String.format("Ref:%s", threshold_refer_3);
            touchValue_9 = String.format("Ref:%s", threshold_refer_4);
            
            // Melfas shows intensity as the second line, while STM, ATMEL and the plain sysfs path
            // show delta.
            if(isMelfas)
            {
            	intensityValue_5 = String.format("Intensity:%s", threshold_intensity_0);
                intensityValue_6 = String.format("Intensity:%s", threshold_intensity_1);
                intensityValue_7 = String.format("Intensity:%s", threshold_intensity_2);
                intensityValue_8 = String.format("Intensity:%s", threshold_intensity_3);
                intensityValue_9 = String.format("Intensity:%s", threshold_intensity_4);
            }
            else
            {
            	deltaValue_5 = String.format("Delta:%s", threshold_delta_0);
            	deltaValue_6 = String.format("Delta:%s", threshold_delta_1);
            	deltaValue_7 = String.format("Delta:%s", threshold_delta_2);
            	deltaValue_8 = String.format("Delta:%s", threshold_delta_3);
            	deltaValue_9 = String.format("Delta:%s", threshold_delta_4);
            }
            
            // In each box the Ref line sits font_size above the box's bottom line, and the second
            // line sits on it.
            mCanvas.drawText(thresholdValue, col_width*(WIDTH_BASIS-4), col_height-(font_size), mlinePaint);     
            mCanvas.drawText(touchValue_5, col_width-font_size, col_height*4-(font_size), mlinePaint);
            mCanvas.drawText(touchValue_6, col_width*(WIDTH_BASIS-3), col_height*4-font_size, mlinePaint);
            mCanvas.drawText(touchValue_7, col_width*(WIDTH_BASIS/2)-font_size, col_height*(HEIGHT_BASIS/2-1)-font_size, mlinePaint);
            mCanvas.drawText(touchValue_8, col_width-font_size, col_height*(HEIGHT_BASIS-3)-font_size, mlinePaint);
            mCanvas.drawText(touchValue_9, col_width*(WIDTH_BASIS-3), col_height*(HEIGHT_BASIS-3)-font_size, mlinePaint);
 
            if(isMelfas)
            {
		        mCanvas.drawText(intensityValue_5, col_width-font_size, col_height*4, mlinePaint);
		        mCanvas.drawText(intensityValue_6, col_width*(WIDTH_BASIS-3), col_height*4, mlinePaint);
		        mCanvas.drawText(intensityValue_7, col_width*(WIDTH_BASIS/2)-font_size, col_height*(HEIGHT_BASIS/2-1), mlinePaint);
		        mCanvas.drawText(intensityValue_8, col_width-font_size, col_height*(HEIGHT_BASIS-3), mlinePaint);
		        mCanvas.drawText(intensityValue_9, col_width*(WIDTH_BASIS-3), col_height*(HEIGHT_BASIS-3), mlinePaint);
            }
            else
            {
		        mCanvas.drawText(deltaValue_5, col_width-font_size, col_height*4, mlinePaint);
		        mCanvas.drawText(deltaValue_6, col_width*(WIDTH_BASIS-3), col_height*4, mlinePaint);
		        mCanvas.drawText(deltaValue_7, col_width*(WIDTH_BASIS/2)-font_size, col_height*(HEIGHT_BASIS/2-1), mlinePaint);
		        mCanvas.drawText(deltaValue_8, col_width-font_size, col_height*(HEIGHT_BASIS-3), mlinePaint);
		        mCanvas.drawText(deltaValue_9, col_width*(WIDTH_BASIS-3), col_height*(HEIGHT_BASIS-3), mlinePaint);
            }
            
        }
        
        /**
         * Paints five yellow 3 by 3 blocks: the four corners and the centre. For 11 by 19, the
         * columns are 0-2 and 8-10, and the centre block spans columns 4-6 and rows 8-10, matching
         * the nodes read in updateCurrentTouchNoiseStatus_melfas2.
         */
        private void drawSquare_melfas2() {
            int ColX=0, ColY=0;
            mCanvas.drawRect(ColX, ColY, lcd_width, lcd_height,
                    mbackgroundPaint);
            // The corner blocks start at the screen edge, unlike drawSquare's cells, which are
            // inset by one cell.
            mCanvas.drawRect(0, 0, col_width * 3,
                    col_height * 3, mrectPaint);
            mCanvas.drawRect(col_width* (WIDTH_BASIS-3), 0,
                    col_width * WIDTH_BASIS, col_height * 3, mrectPaint);
            mCanvas.drawRect(col_width * ((WIDTH_BASIS/2)-1), col_height * ((HEIGHT_BASIS/2)-1),
                    col_width * ((WIDTH_BASIS/2)+2), col_height * ((HEIGHT_BASIS/2)+2), mrectPaint);
            mCanvas.drawRect(0, col_height * (HEIGHT_BASIS-3),
                    col_width * 3, col_height * (HEIGHT_BASIS), mrectPaint);
            mCanvas.drawRect(col_width* (WIDTH_BASIS-3), col_height * (HEIGHT_BASIS-3),
                    col_width * WIDTH_BASIS, col_height * (HEIGHT_BASIS), mrectPaint);
                          
            // Same grid drawing as drawSquare, repeated here because this layout redraws the whole
            // bitmap.
            for(int numOfHeight = 0; numOfHeight < HEIGHT_BASIS; numOfHeight++){
                ColY = (int) (col_height * numOfHeight);
                for(int numOfWidth = 0; numOfWidth < WIDTH_BASIS; numOfWidth++){
                    ColX = (int) (col_width * numOfWidth);                   
                    mCanvas.drawLine(ColX, ColY, lcd_width, ColY, mlinePaint);
                    mCanvas.drawLine(ColX, ColY, ColX, lcd_height, mlinePaint);
                }
            }                 
         
            // Labels 0-2 are the top-left block's rows, 3-5 top-right, 6-8 centre, 9-11
            // bottom-left and 12-14 bottom-right, each showing one row's three node values.
            touchValue_0 = String.format("R:%s", threshold_refer_0);
            touchValue_1 = String.format("R:%s", threshold_refer_1);
            touchValue_2 = String.format("R:%s", threshold_refer_2);
            touchValue_3 = String.format("R:%s", threshold_refer_3);
            touchValue_4 = String.format("R:%s", threshold_refer_4);
            touchValue_5 = String.format("R:%s", threshold_refer_5);
            touchValue_6 = String.format("R:%s", threshold_refer_6);
            touchValue_7 = String.format("R:%s", threshold_refer_7);
            touchValue_8 = String.format("R:%s", threshold_refer_8);
            touchValue_9 = String.format("R:%s", threshold_refer_9);
            touchValue_10 = String.format("R:%s", threshold_refer_10);
            touchValue_11 = String.format("R:%s", threshold_refer_11);
            touchValue_12 = String.format("R:%s", threshold_refer_12);
            touchValue_13 = String.format("R:%s", threshold_refer_13);
            touchValue_14 = String.format("R:%s", threshold_refer_14);

            mCanvas.drawText(touchValue_0, 0, font_size, mlinePaint);
            mCanvas.drawText(touchValue_1, 0, col_height + font_size, mlinePaint);
            mCanvas.drawText(touchValue_2, 0, col_height*2 + font_size, mlinePaint);
            // Right-hand labels start at column W-4, one column left of the block, leaving room
            // for three values on one line.
            mCanvas.drawText(touchValue_3, col_width*(WIDTH_BASIS-4), font_size, mlinePaint);
            mCanvas.drawText(touchValue_4, col_width*(WIDTH_BASIS-4), col_height+font_size, mlinePaint);
            mCanvas.drawText(touchValue_5, col_width*(WIDTH_BASIS-4), col_height*2+font_size, mlinePaint);
            mCanvas.drawText(touchValue_6, col_width*((WIDTH_BASIS/2)-1), col_height*((HEIGHT_BASIS/2)-1)+font_size, mlinePaint);
            mCanvas.drawText(touchValue_7, col_width*((WIDTH_BASIS/2)-1), col_height*(HEIGHT_BASIS/2)+font_size, mlinePaint);
            mCanvas.drawText(touchValue_8, col_width*((WIDTH_BASIS/2)-1), col_height*((HEIGHT_BASIS/2)+1)+font_size, mlinePaint);
            mCanvas.drawText(touchValue_9, 0, col_height*(HEIGHT_BASIS-3) + font_size, mlinePaint);
            mCanvas.drawText(touchValue_10, 0, col_height*(HEIGHT_BASIS-2) + font_size, mlinePaint);
            mCanvas.drawText(touchValue_11, 0, col_height*(HEIGHT_BASIS-1) + font_size, mlinePaint);
            mCanvas.drawText(touchValue_12, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-3)+font_size, mlinePaint);
            mCanvas.drawText(touchValue_13, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-2)+font_size, mlinePaint);
            mCanvas.drawText(touchValue_14, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-1)+font_size, mlinePaint);
            
            // Intensity labels mirror the reference labels index for index, taking their values
            // from the same block rows.
            intensityValue_0 = String.format("I:%s", threshold_intensity_0);
            intensityValue_1 = String.format("I:%s", threshold_intensity_1);
            intensityValue_2 = String.format("I:%s", threshold_intensity_2);
            intensityValue_3 = String.format("I:%s", threshold_intensity_3);
            intensityValue_4 = String.format("I:%s", threshold_intensity_4);
            intensityValue_5 = String.format("I:%s", threshold_intensity_5);
            intensityValue_6 = String.format("I:%s", threshold_intensity_6);
            intensityValue_7 = String.format("I:%s", threshold_intensity_7);
            intensityValue_8 = String.format("I:%s", threshold_intensity_8);
            intensityValue_9 = String.format("I:%s", threshold_intensity_9);
            intensityValue_10 = String.format("I:%s", threshold_intensity_10);
            intensityValue_11 = String.format("I:%s", threshold_intensity_11);
            intensityValue_12 = String.format("I:%s", threshold_intensity_12);
            intensityValue_13 = String.format("I:%s", threshold_intensity_13);
            intensityValue_14 = String.format("I:%s", threshold_intensity_14);

            mCanvas.drawText(intensityValue_0, 0, font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_1, 0, col_height + font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_2, 0, col_height*2 + font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_3, col_width*(WIDTH_BASIS-4), font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_4, col_width*(WIDTH_BASIS-4), col_height+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_5, col_width*(WIDTH_BASIS-4), col_height*2+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_6, col_width*((WIDTH_BASIS/2)-1), col_height*((HEIGHT_BASIS/2)-1)+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_7, col_width*((WIDTH_BASIS/2)-1), col_height*(HEIGHT_BASIS/2)+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_8, col_width*((WIDTH_BASIS/2)-1), col_height*((HEIGHT_BASIS/2)+1)+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_9, 0, col_height*(HEIGHT_BASIS-3) + font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_10, 0, col_height*(HEIGHT_BASIS-2) + font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_11, 0, col_height*(HEIGHT_BASIS-1) + font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_12, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-3)+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_13, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-2)+font_size*2, mlinePaint);
            mCanvas.drawText(intensityValue_14, col_width*(WIDTH_BASIS-4), col_height*(HEIGHT_BASIS-1)+font_size*2, mlinePaint);
        }
        
        /**
         * Copies the prepared bitmap to the screen, then schedules the next refresh tick.
         */
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            // Each onDraw posts one more message, so the refresh loop keeps running only as long
            // as frames keep being drawn.
            startTimer();
        }
    }
    
    /**
     * Fallback reader that takes values straight from tsp_noise_test files. A missing file gives
     * null for that field, and other read errors propagate to the draw handler.
     */
    private void updateCurrentTouchNoiseStatus() throws IOException{
        threshold_refer = getValueFromFile("/sys/class/sec/tsp_noise_test/set_threshold");
        threshold_refer_0 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_refer0");
        threshold_refer_1 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_refer1");
        threshold_refer_2 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_refer2");
        threshold_refer_3 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_refer3");
        threshold_refer_4 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_refer4");
                
        // No intensity is read on this path, which matches drawSquare showing delta when isMelfas
        // is false.
        threshold_delta_0 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_delta0");
        threshold_delta_1 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_delta1");
        threshold_delta_2 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_delta2");
        threshold_delta_3 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_delta3");
        threshold_delta_4 = getValueFromFile("/sys/class/sec/tsp_noise_test/set_delta4");
    }
    
    /**
     * Sends one command string to the controller's cmd node; readStatus and readResult then fetch
     * its outcome.
     */
    public void writeCmd(String cmd) {
        Log.d("TouchNoise", "writeCmd = " +cmd);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(
                    "/sys/class/sec/tsp/cmd"));
            // The text stays in the BufferedWriter until close in the finally block flushes it, so
            // the command reaches the node only then.
            bw.write(cmd);
            Log.e("TouchNoise", "write(" + cmd + ")");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
    			// If the FileWriter failed to open, bw is null and there is nothing to close.
    			if(bw != null)
    				bw.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
        }
    }

    /**
     * Returns the first line of cmd_status, or null if the node cannot be read.
     */
    public String readStatus() {
        Log.d("TouchNoise", "***readStatus ()");
        String status = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(
                    "/sys/class/sec/tsp/cmd_status"));
            status = br.readLine();
            Log.d("TouchNoise", "status = " + status);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Returns the first line of cmd_result, or null if the node cannot be read.
     */
    public String readResult() {
        Log.d("TouchNoise", "***readResult ()");
        String result = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(
                    "/sys/class/sec/tsp/cmd_result"));
            result = br.readLine();
            Log.d("TouchNoise", "result = " + result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Runs one controller command. The write must come before the status and result reads, which
     * report on the last command written.
     */
    private String readCmdResult(String cmd)
    {
        Log.d("TouchNoise", "***readCmdResult = "+ cmd);
        // Each call is one full write-then-read round trip, and the Melfas and STM updates make
        // thirteen per tick.
        writeCmd(cmd);
        String status = readStatus();
        String result = readResult(); 
        String rc = "";
        String[] fields;
        // readStatus returns null when cmd_status cannot be read, which gives "NA".
        if("OK".equals(status))
        {
            // result is either "value" or "cmd:value"
            fields = result.trim().split(":");

            // For example, "get_x_num:32" gives "32", a plain "32" also gives "32", and "a:b:c"
            // gives "b".
            if (fields.length >1) {
            	rc = fields[1];
            } else {
            	rc = fields[0];
            }
        }
        else if("WAITING".equals(status))
            rc = "waiting";
        else if("FAIL".equals(status))
            rc = "fail";
        else
            rc="NA";
        
        return rc;
    }
    
    /**
     * Reads one line per node in column-major order, so 11 by 19 means 209 lines, each split on
     * single spaces into two tokens.
     */
    private void readRawData_melfas() {
    	BufferedReader br = null;
    	String line = "";
    	String[] tokens = {"",""};

    	try {
            br = new BufferedReader(new FileReader("/sys/class/sec/tsp/raw_data"));
            // The outer loop runs over columns and the inner over rows, matching the [column][row]
            // layout of both arrays.
            for (int j = 0; j < WIDTH_BASIS; j++) { 
                for (int i = 0; i < HEIGHT_BASIS; i++) {
                    line = br.readLine();
                    // trim removes only outer spaces; two spaces inside a line produce an empty
                    // token, which shifts which value lands in which array.
                    line = line.trim();
                    tokens = line.split(" ");
                    rawArryRef[j][i] = tokens[1];
                    rawArryInt[j][i] = tokens[0];
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            // A short file or short line ends the read early, and cells not reached keep their
            // earlier values, which are null on the first read.
            e.printStackTrace();
        } catch (NullPointerException e) {
        	e.printStackTrace();
		} finally {
            // The reader is closed whichever of the caught errors ended the loop.
            if(br != null){
            	try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    }

    /**
     * Refreshes the raw arrays, then builds the fifteen three-node strings for the blocks drawn by
     * drawSquare_melfas2. While saving, it also writes every node's values. Needs at least three
     * columns and rows.
     */
    private void updateCurrentTouchNoiseStatus_melfas2()
    {
    	readRawData_melfas();
    	// Each string joins three neighbouring nodes of one row with three spaces, in the form "a
    	// b   c"; these are columns 0-2 of rows 0-2.
    	threshold_refer_0 = rawArryRef[0][0]+"   "+rawArryRef[1][0]+"   "+rawArryRef[2][0];
    	threshold_refer_1 = rawArryRef[0][1]+"   "+rawArryRef[1][1]+"   "+rawArryRef[2][1];
    	threshold_refer_2 = rawArryRef[0][2]+"   "+rawArryRef[1][2]+"   "+rawArryRef[2][2];
    	Log.d("TouchNoise", "refer_0=" +threshold_refer_0 + "refer_1=" +threshold_refer_1 + "refer_2=" +threshold_refer_2);
        // The right-hand block uses columns W-3 to W-1, so 8, 9 and 10 when W is 11.
        threshold_refer_3 = rawArryRef[WIDTH_BASIS-3][0]+"   "+rawArryRef[WIDTH_BASIS-2][0]+"   "+rawArryRef[WIDTH_BASIS-1][0];
        threshold_refer_4 = rawArryRef[WIDTH_BASIS-3][1]+"   "+rawArryRef[WIDTH_BASIS-2][1]+"   "+rawArryRef[WIDTH_BASIS-1][1];
        threshold_refer_5 = rawArryRef[WIDTH_BASIS-3][2]+"   "+rawArryRef[WIDTH_BASIS-2][2]+"   "+rawArryRef[WIDTH_BASIS-1][2];
        // The centre block uses columns W/2-1 to W/2+1 and rows H/2-1 to H/2+1 with integer
        // division, so columns 4-6 and rows 8-10 for 11 by 19.
        threshold_refer_6 = rawArryRef[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)-1]+"   "+rawArryRef[WIDTH_BASIS/2][(HEIGHT_BASIS/2)-1]+"   "+rawArryRef[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)-1];
        threshold_refer_7 = rawArryRef[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)]+"   "+rawArryRef[WIDTH_BASIS/2][(HEIGHT_BASIS/2)]+"   "+rawArryRef[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)];
        threshold_refer_8 = rawArryRef[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)+1]+"   "+rawArryRef[WIDTH_BASIS/2][(HEIGHT_BASIS/2)+1]+"   "+rawArryRef[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)+1];
        // The bottom blocks use rows H-3 to H-1, so 16-18 when H is 19.
        threshold_refer_9 = rawArryRef[0][HEIGHT_BASIS-3]+"   "+rawArryRef[1][HEIGHT_BASIS-3]+"   "+rawArryRef[2][HEIGHT_BASIS-3];
        threshold_refer_10 = rawArryRef[0][HEIGHT_BASIS-2]+"   "+rawArryRef[1][HEIGHT_BASIS-2]+"   "+rawArryRef[2][HEIGHT_BASIS-2];
        threshold_refer_11 = rawArryRef[0][HEIGHT_BASIS-1]+"   "+rawArryRef[1][HEIGHT_BASIS-1]+"   "+rawArryRef[2][HEIGHT_BASIS-1];
        threshold_refer_12 = rawArryRef[WIDTH_BASIS-3][HEIGHT_BASIS-3]+"   "+rawArryRef[WIDTH_BASIS-2][HEIGHT_BASIS-3]+"   "+rawArryRef[WIDTH_BASIS-1][HEIGHT_BASIS-3];
        threshold_refer_13 = rawArryRef[WIDTH_BASIS-3][HEIGHT_BASIS-2]+"   "+rawArryRef[WIDTH_BASIS-2][HEIGHT_BASIS-2]+"   "+rawArryRef[WIDTH_BASIS-1][HEIGHT_BASIS-2];
        threshold_refer_14 = rawArryRef[WIDTH_BASIS-3][HEIGHT_BASIS-1]+"   "+rawArryRef[WIDTH_BASIS-2][HEIGHT_BASIS-1]+"   "+rawArryRef[WIDTH_BASIS-1][HEIGHT_BASIS-1];
        
        // Intensity strings read the same positions as the reference strings above, but from
        // rawArryInt.
        threshold_intensity_0 = rawArryInt[0][0]+"   "+rawArryInt[1][0]+"   "+rawArryInt[2][0];
        threshold_intensity_1 = rawArryInt[0][1]+"   "+rawArryInt[1][1]+"   "+rawArryInt[2][1];
        threshold_intensity_2 = rawArryInt[0][2]+"   "+rawArryInt[1][2]+"   "+rawArryInt[2][2];
        threshold_intensity_3 = rawArryInt[WIDTH_BASIS-3][0]+"   "+rawArryInt[WIDTH_BASIS-2][0]+"   "+rawArryInt[WIDTH_BASIS-1][0];
        threshold_intensity_4 = rawArryInt[WIDTH_BASIS-3][1]+"   "+rawArryInt[WIDTH_BASIS-2][1]+"   "+rawArryInt[WIDTH_BASIS-1][1];
        threshold_intensity_5 = rawArryInt[WIDTH_BASIS-3][2]+"   "+rawArryInt[WIDTH_BASIS-2][2]+"   "+rawArryInt[WIDTH_BASIS-1][2];
        threshold_intensity_6 = rawArryInt[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)-1]+"   "+rawArryInt[WIDTH_BASIS/2][(HEIGHT_BASIS/2)-1]+"   "+rawArryInt[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)-1];
        threshold_intensity_7 = rawArryInt[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)]+"   "+rawArryInt[WIDTH_BASIS/2][(HEIGHT_BASIS/2)]+"   "+rawArryInt[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)];
        threshold_intensity_8 = rawArryInt[(WIDTH_BASIS/2)-1][(HEIGHT_BASIS/2)+1]+"   "+rawArryInt[WIDTH_BASIS/2][(HEIGHT_BASIS/2)+1]+"   "+rawArryInt[(WIDTH_BASIS/2)+1][(HEIGHT_BASIS/2)+1];
        threshold_intensity_9 = rawArryInt[0][HEIGHT_BASIS-3]+"   "+rawArryInt[1][HEIGHT_BASIS-3]+"   "+rawArryInt[2][HEIGHT_BASIS-3];
        threshold_intensity_10 = rawArryInt[0][HEIGHT_BASIS-2]+"   "+rawArryInt[1][HEIGHT_BASIS-2]+"   "+rawArryInt[2][HEIGHT_BASIS-2];
        threshold_intensity_11 = rawArryInt[0][HEIGHT_BASIS-1]+"   "+rawArryInt[1][HEIGHT_BASIS-1]+"   "+rawArryInt[2][HEIGHT_BASIS-1];
        threshold_intensity_12 = rawArryInt[WIDTH_BASIS-3][HEIGHT_BASIS-3]+"   "+rawArryInt[WIDTH_BASIS-2][HEIGHT_BASIS-3]+"   "+rawArryInt[WIDTH_BASIS-1][HEIGHT_BASIS-3];
        threshold_intensity_13 = rawArryInt[WIDTH_BASIS-3][HEIGHT_BASIS-2]+"   "+rawArryInt[WIDTH_BASIS-2][HEIGHT_BASIS-2]+"   "+rawArryInt[WIDTH_BASIS-1][HEIGHT_BASIS-2];
        threshold_intensity_14 = rawArryInt[WIDTH_BASIS-3][HEIGHT_BASIS-1]+"   "+rawArryInt[WIDTH_BASIS-2][HEIGHT_BASIS-1]+"   "+rawArryInt[WIDTH_BASIS-1][HEIGHT_BASIS-1];
        
        // Writes one line per tick, about every 400 ms, covering every node column by column. For
        // example, two nodes give "r0,i0 r1,i1 " followed by a newline.
        if (isSaving) {
        	RawDiff_Buf.setLength(0);
        	 for (int i = 0; i < WIDTH_BASIS; i++) {
        		 for (int j = 0; j < HEIGHT_BASIS; j++) {
		        	 // Each entry is the reference, a comma, the intensity and a space, in the
		        	 // same column-major order as the file was read.
		        	 RawDiff_Buf.append(rawArryRef[i][j]+","+rawArryInt[i][j]+" ");
        		 }
        	 }
        	 RawDiff_Buf.append("\n");
        	 WriteToStorage();
         }
    }
    // melfas
    private void updateCurrentTouchNoiseStatus_melfas() {
        // Node positions are "x,y" strings appended to the get_reference and get_intensity
        // commands. POINTS is replaced in every branch below, so its initial value is never used.
        String[] SET_A = {"1,1", "1,12", "13,7", "24,1", "24,12"};
        String[] SET_B = {"1,1", "1,15", "14,8", "28,1", "28,15"};
        String[] SET_C = {"1,1", "1,9", "9,5", "17,1", "17,9"};
        String[] POINTS = {"1,1", "1,12", "13,7", "24,1", "24,12"};
        
        // i9260 is checked first and gets SET_A; n710, i317 and t889 get SET_B; i9305 and m909 get
        // SET_A; every other model gets SET_C.
        if(productModel.contains("i9260")) {
        	POINTS = SET_A;
        } else {
	        if (productModel.contains("n710") || productModel.contains("i317") || productModel.contains("t889")) {
	        	POINTS = SET_B;
	        } else if (productModel.contains("i9305") || productModel.contains("m909")) {
	        	POINTS = SET_A;
	        } else {
	        	POINTS = SET_C;
	        }
        }
        
        // Order per tick: get_threshold, then run_reference_read before the five get_reference
        // reads, then run_intensity_read before the five get_intensity reads.
        threshold_refer = readCmdResult("get_threshold");
        Log.d("TouchNoise", "runReferenceRead_result = " +threshold_refer);
        
        // Only the status of this command is logged; its result is not kept.
        Log.d("TouchNoise", "runReferenceRead_result = " +readCmdResult("run_reference_read"));
        
        // The command text looks like "get_reference,1,1" for the first point of SET_A.
        threshold_refer_0 = readCmdResult("get_reference," + POINTS[0]);
        threshold_refer_1 = readCmdResult("get_reference," + POINTS[1]);
        threshold_refer_2 = readCmdResult("get_reference," + POINTS[2]);
        threshold_refer_3 = readCmdResult("get_reference," + POINTS[3]);
        threshold_refer_4 = readCmdResult("get_reference," + POINTS[4]);
        Log.d("TouchNoise", "refer_0=" +threshold_refer_0 + "refer_1=" +threshold_refer_1
                + "refer_2=" +threshold_refer_2 + "refer_3=" +threshold_refer_3 + "refer_4=" +threshold_refer_4);
        
        // Same pattern for intensity: the run command first, then one get per point.
        Log.d("TouchNoise", "runIntensityRead_result = " +readCmdResult("run_intensity_read"));
        threshold_intensity_0 = readCmdResult("get_intensity," + POINTS[0]);
        threshold_intensity_1 = readCmdResult("get_intensity," + POINTS[1]);
        threshold_intensity_2 = readCmdResult("get_intensity," + POINTS[2]);
        threshold_intensity_3 = readCmdResult("get_intensity," + POINTS[3]);
        threshold_intensity_4 = readCmdResult("get_intensity," + POINTS[4]);
        Log.d("TouchNoise", "intencity_0=" +threshold_intensity_0 + "intencity_1=" +threshold_intensity_1
                + "intencity_2=" +threshold_intensity_2 + "intencity_3=" +threshold_intensity_3 + "intencity_4=" +threshold_intensity_4);   
    }
    
    // stm
    private void updateCurrentTouchNoiseStatus_stm() {
        // These five fixed points serve both STM and ATMEL models. Results fill the reference and
        // delta fields that drawSquare shows.
        String POINTS[] = {"11,18", "1,18", "6,10", "11,1", "1,1"};
        
        threshold_refer = readCmdResult("get_threshold");
        Log.d("TouchNoise", "runReferenceRead_result = " +threshold_refer);
        
        // run_reference_read is sent before the get_reference batch, just as in the Melfas reader.
        Log.d("TouchNoise", "runReferenceRead_result = " +readCmdResult("run_reference_read"));
        
        threshold_refer_0 = readCmdResult("get_reference," + POINTS[0]);
        threshold_refer_1 = readCmdResult("get_reference," + POINTS[1]);
        threshold_refer_2 = readCmdResult("get_reference," + POINTS[2]);
        threshold_refer_3 = readCmdResult("get_reference," + POINTS[3]);
        threshold_refer_4 = readCmdResult("get_reference," + POINTS[4]);
        Log.d("TouchNoise", "refer_0=" +threshold_refer_0 + "refer_1=" +threshold_refer_1
                + "refer_2=" +threshold_refer_2 + "refer_3=" +threshold_refer_3 + "refer_4=" +threshold_refer_4);
        
        // run_delta_read comes before the five get_delta reads.
        Log.d("TouchNoise", "runIntensityRead_result = " +readCmdResult("run_delta_read"));
        threshold_delta_0 = readCmdResult("get_delta," + POINTS[0]);
        threshold_delta_1 = readCmdResult("get_delta," + POINTS[1]);
        threshold_delta_2 = readCmdResult("get_delta," + POINTS[2]);
        threshold_delta_3 = readCmdResult("get_delta," + POINTS[3]);
        threshold_delta_4 = readCmdResult("get_delta," + POINTS[4]);
        Log.d("TouchNoise", "delta_0=" +threshold_delta_0 + "delta_1=" +threshold_delta_1
                + "delta_2=" +threshold_delta_2 + "delta_3=" +threshold_delta_3 + "delta_4=" +threshold_delta_4);   
    }
    
    /**
     * Reads a sysfs value with a single read of at most MAX_BUFFER_SIZE bytes. Returns null for a
     * missing or empty file; other IOExceptions propagate to the caller.
     */
    private String getValueFromFile(String sPath) throws IOException{
        InputStream is = null;
        byte[] mTempByte = new byte[MAX_BUFFER_SIZE];
        for(int i=0;i<MAX_BUFFER_SIZE;i++) {
            mTempByte[i] = 0;         
        }
   
        String value = null;
        
        // Only FileNotFoundException is caught here, so other read errors leave this method and
        // reach the draw handler.
        try {
            is = new FileInputStream(new File(sPath)); 
            int bytesRead = 0;
            // A single read call, so content longer than 100 bytes, or delivered in several parts,
            // is cut short.
            bytesRead = is.read(mTempByte);
            // drop the trailing newline
            if(bytesRead > 0){
                        // The last byte read is dropped, so "123\n" (4 bytes) gives "123"; an
                        // empty read returns -1 and leaves value null.
                        value = new String(mTempByte, 0, bytesRead - 1);
                        
            }        
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("test", "IOException : " + e);
        } finally {
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }             
        }  
        return value;
    }
    
    /**
     * Black lines and text share one paint sized to font_size; yellow marks sample cells, cyan
     * label boxes and white the background.
     */
    private void initPaint() {
        mlinePaint = new Paint();
        mlinePaint.setAntiAlias(false);
        mlinePaint.setColor(Color.BLACK);
        mlinePaint.setTextSize(font_size);
        mrectPaint = new Paint();
        mrectPaint.setAntiAlias(false);
        mrectPaint.setColor(Color.YELLOW);
        mbackgroundPaint = new Paint();
        mbackgroundPaint.setAntiAlias(false);
        mbackgroundPaint.setColor(Color.WHITE);
        mrectPaint2 = new Paint();
        mrectPaint2.setAntiAlias(false);
        mrectPaint2.setColor(Color.CYAN);
    }  
}
