/*
 * Opens the pointer location and pen test screens by code and drives the pen screen with stylus
 * events. The test reads back the status text the view draws through a Canvas that records
 * drawText calls. Both pen codes go through the same hover, touch and lift sequence, each checking
 * position, pressure and state.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.PointerLocationView;
import com.sec.android.app.factorymode.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PenTouchTest {
	private static View content(String code) throws Exception {
		return ((ViewGroup) Host.start(Host.dial(code)).findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pointerLocationShowsFrameworkView() throws Exception {
		assertTrue(content("2664") instanceof PointerLocationView);
	}

	@Test
	public void penTestShowsPenPositionPressureAndState() throws Exception {
		// Both codes are expected to give the same drawn text for the same events.
		for (String code : new String[] {"77368378", "3736"}) {
			View pen = content(code);
			// Hover arrives through generic motion dispatch, while down, move and up go through
			// touch dispatch.
			pen.dispatchGenericMotionEvent(stylus(MotionEvent.ACTION_HOVER_MOVE, 12, 34, 0f));
			assertEquals("[X: 12  Y: 34, Pressure: 0.0  HOVER]", drawnText(pen));
			pen.dispatchTouchEvent(stylus(MotionEvent.ACTION_DOWN, 50, 60, 0.5f));
			pen.dispatchTouchEvent(stylus(MotionEvent.ACTION_MOVE, 70, 80, 0.75f));
			assertEquals("[X: 70  Y: 80, Pressure: 0.75  TOUCH]", drawnText(pen));
			// After UP the last position stays, and the pressure shown is the UP event's 0.0 with
			// state NONE.
			pen.dispatchTouchEvent(stylus(MotionEvent.ACTION_UP, 70, 80, 0f));
			assertEquals("[X: 70  Y: 80, Pressure: 0.0  NONE]", drawnText(pen));
		}
	}

	private static MotionEvent stylus(int action, float x, float y, float pressure) {
		MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
		props.toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		coords.pressure = pressure;
		// Builds one pointer with down and event time 0, no meta or button state, precision 1,
		// device 0, no edge flags, and source SOURCE_STYLUS.
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {props},
				new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
	}

	/** The texts the view draws. */
	private static String drawnText(View view) {
		List<String> texts = new ArrayList<>();
		// Only the drawText(String, float, float, Paint) overload is captured; text drawn through
		// other overloads is not listed.
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		// A list prints as [a, b], so a comma inside an expected string can separate two drawn
		// texts.
		return texts.toString();
	}
}
