/*
 * Routes keypad clicks to EventHandler: clear and backspace call it directly, while digit, '#' and
 * '*' keys are put into sb and inserted at the end of the display. A long press on backspace
 * starts the handler's repeating delete loop.
 */
package com.sec.android.app.factorymode;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class EventListener implements View.OnClickListener, View.OnLongClickListener {

	EventHandler mHandler;
	EditText mDisplay;
	boolean mCheck = false;
	boolean mdisCheck = false;
	/**
	 * Ten counters; nothing uses them.
	 */
	int[] historyCount = new int[10];
	
	private StringBuilder sb = new StringBuilder();
	
	/**
	 * Must run before any click, since both listeners use mHandler and mDisplay; TYPE_NULL keeps
	 * the soft keyboard from opening for the display.
	 */
	void setHandler(EventHandler handler, EditText display) {
		this.mHandler = handler;
		this.mDisplay = display;
		
		mDisplay.setRawInputType(InputType.TYPE_NULL);
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		
		mHandler.setSelecting(false);
		
		int id= v.getId();
		switch (id) {
			case R.id.bt_backspace: // keeps deleting while delst is set
				mHandler.handler.sendEmptyMessage(0);
				result = true;
				break;
			default:
				break;
		}
		return result;
	}

	private void clearSB() {
		int len = sb.length();
		if (len != 0) {
			sb.delete(0, len);
		}
	}

	
	
	@Override
	public void onClick(View v) {
		// Saves the display text from before this click's change.
		mHandler.setFrontText(mHandler.getText());
		
		int id = v.getId();
		switch (id) {
			case R.id.bt_clear:
				mHandler.onClear();
				break;
			case R.id.bt_backspace : {
				mHandler.onBackspace();
				break;
			}

			case R.id.bt_00 : {
				sb.append("0");
				break;
			}
			case R.id.bt_shap: {
				sb.append("#");
				
				break;
			}
			case R.id.bt_star : {
				sb.append("*");
				break;
			}

			case R.id.bt_01 : {
				sb.append("1");
				break;
			}
			case R.id.bt_02 : {
				sb.append("2");
				break;
			}
			case R.id.bt_03 : {
				sb.append("3");
				break;
			}
			case R.id.bt_04 : {
				sb.append("4");
				break;
			}
			case R.id.bt_05 : {
				sb.append("5");
				break;
			}
			case R.id.bt_06 : {
				sb.append("6");
				break;
			}
			case R.id.bt_07 : {
				sb.append("7");
				break;
			}
			case R.id.bt_08 : {
				sb.append("8");
				break;
			}
			case R.id.bt_09 : {
				sb.append("9");
				break;
			}


			
		}

		// '#' and '*' are not digits, so they close an open sign group before they are inserted;
		// digits leave it open.
		if(sb.length() > 0 &&
				!Cmyfunc.isOnlyDigit(sb.charAt(sb.length() - 1)) )	// symbol이 들어왔을 경우 sing(- 를 처리함
		{
			if ( mHandler.isOpenedSignParenthesis() )
			{
				mHandler.closeSignParenthesis();
			}
		}
		
		if (sb.length() > 0) {						// 처리할게 있다면 처리해야 하는데.
			mHandler.insert(sb);
			
		}
		
		mHandler.setSelecting(false);
		clearSB();
		
		// Moves the cursor back to the end after every click, so the next insert appends.
		mDisplay.setSelection(mHandler.getTextLength());
	}
}
