package com.sec.android.app.factorymode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EventHandler {

	private static int LENGTH_FACTORY_CHECK = 10;
	private EditText mDisplay;

	private SyntaxException exception = new SyntaxException();

	private OnSecretActionListener mOnSecretActionListener;

	private boolean mIsError = false;
	private boolean mCursorState = false; //false == invisible
	
	/**
	 * True unless the property ro.product_ship, trimmed, reads TRUE in any case; a missing
	 * property defaults to "FALSE" and so turns debug logging on.
	 */
	public static final boolean IS_DEBUG = !SystemProperties.get(
			"ro.product_ship", "FALSE").trim().toUpperCase().equalsIgnoreCase(
			"TRUE") ? true : false;

	
	private boolean isSelecting = false;
	private boolean isLongClick = false;
	public boolean mEnterEnd = false;
	
	public boolean mPaste = false;
	
	public boolean delst = false;
    private Typeface mType;

	private Context mContext;
	
	private String frontText = "";
	
	public int errorCursor = 0;
	
    private String[] checkChar = {"sin(", "cos(", "tan(", "ln(", "abs(", "log(", "^(", "√("};
    
    private boolean mIsOpenedSignParenthesis = false;
	
	private Messenger mMessenger = null;
 
	/**
	 * mMessenger is non-null only between onServiceConnected and onServiceDisconnected, and
	 * sendMessage checks it before sending.
	 */
	private ServiceConnection mParserServiceConnection = new ServiceConnection() {
		
	    @Override  
	    public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("FactoryModeEventHandler", "* Keystring parsing service * onServiceConnected()");
	        
			mMessenger = new Messenger(service);		// messenger built on the binder handed over by the service
	    }
	    
	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	    	Log.d("FactoryModeEventHandler", "* Keystring parsing service * onServiceDisconnected()");
	    	
	    	mMessenger = null;
	    }
	};

	// Replies from the parsing service: message 0 clears the display.
	public Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		switch(msg.what) {
				case 0 :
					onClear();
					break;
    		}
    	}
    } ;
	
 
	/**
	 * Sent as replyTo with each request so the service's answers reach mHandler; mHandler is
	 * declared above because field initializers run in declaration order.
	 */
	private Messenger mReceiveMessenger = new Messenger(mHandler);


	
	 /**
	  * Every change to the display, including those made by insert, backspace and clear, runs
	  * CheckInput and so may send the text to the service.
	  */
	 TextWatcher watcher = new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            
	        }
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("FactoryModeEventHandler","!!!!!!!!!!!!!!!!!!!!afterTextChanged!!!!!!!!!!!!!!!!!!!!!!!");

				CheckInput();
			}
	    };
    
		/**
		 * While delst stays true, each message 0 deletes once and posts another message 0, so
		 * deletion repeats through the message queue until delst turns false.
		 */
		public Handler handler = new Handler() {
        	@Override
            public void handleMessage(Message msg) {
        		if(msg.what==0){
        			if(delst)
        			{
        				onBackspace();
        				handler.sendEmptyMessage(0);
        			}
        		}
        	}
        } ;

	private StringBuilder sb = new StringBuilder();

	EventHandler(Context context, EditText mv, OnSecretActionListener listener) {
		mContext = context;
		mDisplay = mv;
		mOnSecretActionListener = listener;
		// From here on every text change reaches CheckInput.
		mDisplay.addTextChangedListener(watcher);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Starts the service and then binds with BIND_AUTO_CREATE; a SecurityException is only logged,
	 * which leaves mMessenger null and every later send dropped.
	 */
	public void connectToParsingService() {
		try {
			Intent intent = new Intent(mContext.getApplicationContext(), ParseService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startService(intent);
			mContext.bindService(intent, mParserServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.i("FactoryModeEventHandler", "SecurityException()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only valid after a successful bind: unbindService on a connection that is not bound throws
	 * IllegalArgumentException.
	 */
	public void disconnectParsingService() {
		if(mParserServiceConnection != null) {
			mContext.unbindService(mParserServiceConnection);
		}
	}
	
	/**
	 * Packs the text under the key "KEYSTRING" in the message data; with no connection the text is
	 * dropped without notice, and a RemoteException is only printed.
	 */
	private void sendMessage(String keystring) {
		Bundle req = new Bundle();
		req.putString("KEYSTRING", keystring);
		
		Message message = new Message();
		message.setData(req);
		message.replyTo = mReceiveMessenger;
		
		try {
			if(mMessenger != null) {
				if(IS_DEBUG) Log.i("FactoryModeEventHandler", "sendMessage() KEY_KEYSTRING = " + keystring);
				
				mMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public interface OnSecretActionListener {

	}
	
	public boolean getmCursorState() {
		return mCursorState;
	}

	public void setmCursorState(boolean mCursorState) {
		this.mCursorState = mCursorState;
	}
	
	public void goneCursor() {
		mDisplay.setCursorVisible(false);
		setmCursorState(false);
	}

	public void setSelecting(boolean isSelecting) {
		this.isSelecting = isSelecting;
	}

	public boolean isSelecting() {
		return isSelecting;
	}

	public boolean isLongClick() {
		return isLongClick;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}
	
	public void setFrontText(String frontText) {
		this.frontText = frontText;
	}

	public String getText() {
		return mDisplay.getText().toString();
	}

	private void clearSB() {
		int len = sb.length();
		if (len != 0) {
			sb.delete(0, len);
		}
	}
   
	/**
	 * Compares the lower and upper ends of mDisplay's selection; true when a range is selected.
	 */
	public boolean isMultiSelection(EditText v) {
		EditText mV = mDisplay;
		int start = getCursor(mV, true);
		int end = getCursor(mV, false);
		return start != end;
	}
										  
	// insert를 하기 위한 StringBuilder를 반환한다. clearSB()로 StringBuilder를 초기화 하고,
	// mDisplay의 content와 함께 append한다.
	public StringBuilder getTextBuilder() {

		// Each call empties the shared sb, so a builder returned by an earlier call changes too.
		clearSB();

		return sb.append(mDisplay.getText());
	}

	public int getTextLength() {
		return mDisplay.getText().length();
	}

	public void onShift(View mV, boolean onOff) {
		// Acts only when the requested state differs from the current one, so repeated presses do
		// not send duplicate shift key events.
		if (onOff != this.isSelecting) {
			if (onOff) {							// 버튼 누름 
				mV.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
			} else{									// 버튼 땜
				mV.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
				mV.setSelected(false);
			}
			setSelecting(onOff);
		}
	}

	// Applies the typeface to symbols, black colour to every character,
	// a larger size to a result after '=' and a narrower scale to letters in it.
	public SpannableStringBuilder changeColor(StringBuilder text) {

		SpannableStringBuilder output = new SpannableStringBuilder(text);

		// A large sentinel meaning no '=' on the current line yet; letters are scaled only after
		// an '=', and a newline resets it.
		int equalIndex = 999999999;
		if (text.length() == 0) { // clear all case
			output = output.append("");
		} else {
			for (int i = 0; i < text.length(); i++) {

				char ch = text.charAt(i);
				// Digits other than the comma keep the default face; every other character, the
				// comma included, gets mType.
				if (!Cmyfunc.isOnlyDigit(ch) || ch == ',') 
				{
					output.setSpan(this.mType, i,
							i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				switch (ch) {
					case '=': // index부터 NEWLINE전까지 scale처리하면서 color = black
						output.setSpan(new ForegroundColorSpan(Color.BLACK), i,
								i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						equalIndex = i;
						// The 48-pixel size runs from '=' to the next newline or the end: in
						// "1+2=3\n4" the '=' is at 3 and the newline at 5, so the span covers 3 to
						// 5.
						int enter = output.toString().indexOf("\n", i);
						int end = (enter != -1) ? enter : output.length();
						int size = 48;
						output.setSpan(new AbsoluteSizeSpan(size, false), i, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case '\n':
						equalIndex = 999999999;
						output.setSpan(new ForegroundColorSpan(Color.BLACK), i,
								i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;

					default:
						if (i > equalIndex && Character.isLetter(ch)) { // 문자 처리
							output.setSpan(new ScaleXSpan(0.85f), i, i + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (Cmyfunc.isOpByTwo(ch) && ch != '^') {
							if(ch == '\u00ad')
							{
								output.setSpan(new ForegroundColorSpan(Color.BLACK), i, i + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}else
							{
								output.setSpan(new ForegroundColorSpan(Color.BLACK), i, i + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						} else {
							output.setSpan(new ForegroundColorSpan(Color.BLACK), i, i + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						break;
				}
			}

		}
		return output;
	}

	public SpannableStringBuilder changeColor(String text) {
		return changeColor(new StringBuilder(text));
	}

	public int getCursor(EditText v, boolean lower) {
		int start = v.getSelectionStart();
		int end = v.getSelectionEnd();
		// The selection start can be past the end after a backward selection: start 5 and end 2
		// give 2 for lower and 5 otherwise.
		return (lower == true) ? Math.min(start, end) : Math.max(start, end);
	}

	
	/**
	 * Needs a non-empty text, since charAt(0) throws on an empty builder; EventListener checks the
	 * length before calling.
	 */
	public void insert(StringBuilder text) {		//매개변수의 text를 화면에 보여준다.
		text.charAt(0);
		
		int displaycursor = 0;
		mIsError = false;
		
		int start = getCursor(mDisplay, true);
		int end = getCursor(mDisplay, false);
		
		// A selection is replaced only while selecting and only when it runs to the end of the
		// text; otherwise the cursor moves to the end, so input always lands at the end.
		if (isSelecting() && end == getTextLength() && start != end) {
			mDisplay.getText().delete(start, end);
		} else {
			//cursor 용
			mDisplay.setSelection(mDisplay.getText().length());
		}
		
		Editable currentText = mDisplay.getText();
		
		displaycursor = getCursor(mDisplay, false);
		// This insert fires the watcher, so the new display text goes to the service right away.
		currentText.insert(displaycursor, changeColor(text));
		
		displaycursor = getCursor(mDisplay, false);
		insertComma(text, displaycursor, displaycursor);
		
		end = mDisplay.getSelectionEnd();
	}
	
	private void insertComma(StringBuilder text, int mStart, int mEnd)
	{
		getTextBuilder();
		new StringBuilder();
		
		String input = getText();
		
		if(input.length() == 0)
		{
		}
	}
	
	private void insertComma(String text, int mStart, int mEnd)
	{
		insertComma(new StringBuilder(text), mStart, mEnd);
	}
		
	/**
	 * Whether the text arrives depends on sendMessage finding a connected messenger.
	 */
	private void handleTestmodeSecretCode(Context context, String input) {
		if(IS_DEBUG) Log.i("FactoryModeEventHandler", "handleTestmodeSecretCode()");

		if(mParserServiceConnection != null) {
			if(IS_DEBUG) Log.d("FactoryModeEventHandler", "* handleTestmodeSecretCode * : " + input);
			
			sendMessage(input);
		} else
			if(IS_DEBUG) Log.d("FactoryModeEventHandler", "* can not send message * : " + input);
	}
	
	/**
	 * Text that is empty or only whitespace sends nothing; otherwise the whole display is sent and
	 * the error and enter flags are reset.
	 */
	public void CheckInput()
	{
		String input = getText();
		getTextBuilder();
		new CExpression();
		
		mPaste = false;

		if (input.trim().length() != 0) {
			handleTestmodeSecretCode(mContext, input);
			mIsError = false;
			mEnterEnd = false;
		}
	}
	
	/**
	 * True when the first '=' is followed by a digit, comma or '-': "2+3=5" gives true, "x=b"
	 * gives false, and a trailing "=" gives false because nothing follows it.
	 */
	public boolean isCheckResult() {
		boolean mIsCheckResult = false;
		
		int equal = getTextBuilder().indexOf("=");
		
		if (equal != -1 && mDisplay.getText().length() - 1 != equal) {
			char ch = mDisplay.getText().charAt(equal + 1);
			
			if (Cmyfunc.isOnlyDigit(ch)
								|| ch == '-') {
				mIsCheckResult = true;
			} else {
				mIsCheckResult = false;
			}
		}

		return mIsCheckResult;
	}
	
	public void onClear() {
		// Setting empty text fires the watcher, but CheckInput sends nothing for an empty display.
		mDisplay.setText("");
		mIsError = false;			//에러 플래그를 설정한다.
		mEnterEnd = false;

		Cmyfunc.clearmOrigin();
		
		mIsOpenedSignParenthesis = false;
	}

	/**
	 * Keeps the origin when the character right after its first occurrence is a binary operator or
	 * '!'; for origin "12" in "12+3" the next character is '+', so it stays. Otherwise it is
	 * cleared if it occurs at all.
	 */
	public void onClearOrigin() {
		int len = Cmyfunc.getmOrigin().length();

		if (len != 0) {
			int index = getText().indexOf(Cmyfunc.getmOrigin());

			if (index != -1) {
				if (len + index < getTextLength()) {
					char ch = getText().charAt(len + index);
					if (Cmyfunc.isOpByTwo(ch) || ch == '!')
						return;
				}

				Cmyfunc.clearmOrigin();
			}

		}

	}
	

	public void onBackspace() {
		if(mEnterEnd) {
			mEnterEnd = false;
		}
		String displayText;
		int index = 0;
		int len = 0;
		
		onClearOrigin();
		
		displayText = getText();
		len = getTextLength();
		
		// Start of the last operator or function token, used to delete that whole token together
		// with whatever follows it.
		index = Cmyfunc.whereLastToken(displayText, false);
		
		mDisplay.getSelectionStart();
        
        if(index != -1 && displayText.charAt(index) == '\u00ad'
                && index > 0                       
                && displayText.charAt(index-1) == '(')   {

        	mIsOpenedSignParenthesis = false;
        	index--;

       }
       int displaycursor = 0;
        
        
		if (index != -1 && displayText.charAt(index) == ')')  
		{
			
			int nOpenPos = displayText.lastIndexOf('(', index);
            
            if( nOpenPos != -1 && displayText.charAt(nOpenPos + 1 ) == '\u00ad' )
            {
            	mIsOpenedSignParenthesis = true;
            }
			
			mDisplay.getText().delete(index, len);
			displaycursor = mDisplay.getSelectionStart();
			insertComma("", displaycursor, displaycursor);
		}
		else{
			// A digit-like last character is removed one at a time through a DEL key event;
			// otherwise everything from the last token to the end goes, and a DEL is sent when no
			// token is found.
			if ( displayText.length() > 0 && Cmyfunc.isDigit(displayText.charAt(len - 1))) {
				mDisplay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
			} else {
				if (index != -1) {
						
						if( displayText.charAt(index) == '(' 
								&& index + 1 < len 
								&& displayText.charAt(index + 1) == '\u00ad' )  
						{
				        	mIsOpenedSignParenthesis = false;
						}
						mDisplay.getText().delete(index, len);
				} else {
					mDisplay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DEL));
				}
			}

			displaycursor = mDisplay.getSelectionStart();
			insertComma("", displaycursor, displaycursor);
		}
	}
	
	/**
	 * Appends a styled ')' only when a sign group is open, then clears the flag either way; the
	 * append fires the watcher like any other edit.
	 */
	public void closeSignParenthesis() {
		if ( mIsOpenedSignParenthesis ) {
			mDisplay.getText().append(changeColor(")"));
          }
        
        mIsOpenedSignParenthesis = false;
	}
	
	public boolean isOpenedSignParenthesis() {
		return mIsOpenedSignParenthesis;
	}
}
