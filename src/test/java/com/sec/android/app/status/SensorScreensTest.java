/*
 * Drives sensor-based status screens through Robolectric's sensor manager. Each test adds the
 * sensors a screen needs before dialing its code, so they exist when the screen starts. It then
 * sends sensor events or pen broadcasts and checks the labels, button states and background colors
 * that follow. Node files for the proximity offset screen are written under the working directory
 * for one run and removed afterwards.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.Button;

import com.sec.android.app.factorymode.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {
	private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);

	/**
	 * Registers a new sensor of the given type with the shadow manager so a lookup by that type
	 * can return it.
	 */
	private Sensor sensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensors).addSensor(sensor);
		return sensor;
	}

	/**
	 * Hands one event with these values to each listener registered with the manager, on the
	 * calling thread.
	 */
	private void send(Sensor sensor, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/**
	 * Casts the view's background to ColorDrawable, so any other drawable fails the test.
	 */
	private static int background(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void accCalibrationShowsSensorFallbackAndButtonFlags() throws Exception {
		Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER);
		Activity activity = Host.start(Host.dial("22235"));
		Button calibrate = activity.findViewById(R.id.button_calibration);
		Button erase = activity.findViewById(R.id.button_clear_calibration);
		assertEquals("Calibration: No", Host.text(activity, R.id.text_calibration_state));
		assertTrue(calibrate.isEnabled());
		assertFalse(erase.isEnabled());
		// no raw_data node: the sensor's values, scaled to raw units
		send(acc, 9.81f, 0f, -9.81f);
		// The values 9.81, 0 and -9.81 are expected as 1024, 0 and -1024; the label updates later,
		// so the test waits for X first.
		Screen.until(() -> Host.text(activity, R.id.text_acc_x).equals("X: 1024"));
		assertEquals("X: 1024", Host.text(activity, R.id.text_acc_x));
		assertEquals("Y: 0", Host.text(activity, R.id.text_acc_y));
		assertEquals("Z: -1024", Host.text(activity, R.id.text_acc_z));
		// a click turns both buttons off ("false;false") while it writes, then re-reads the state
		calibrate.performClick();
		// Waits for the disabled phase while the write runs, then for calibrate to come back
		// enabled; erase stays disabled throughout.
		Screen.until(() -> !calibrate.isEnabled());
		assertFalse(calibrate.isEnabled());
		assertFalse(erase.isEnabled());
		Screen.until(calibrate::isEnabled);
		assertTrue(calibrate.isEnabled());
		assertFalse(erase.isEnabled());
	}

	@Test
	public void gestureShowsNoSysfsAndTogglesDirectionColour() throws Exception {
		// Added by a raw type number rather than a Sensor constant.
		Sensor gesture = sensor(7);
		Activity activity = Host.start(Host.dial("4378873"));
		assertEquals("Direction : No Detecting", Host.text(activity, R.id.DIRECTION));
		// The data line is filled later, so the test waits until it is non-empty before checking
		// the no-sysfs message.
		Screen.until(() -> Host.text(activity, R.id.DATA_Value).length() > 0);
		assertEquals(" No sysfs files", Host.text(activity, R.id.DATA_Value));
		// Sending the same value twice toggles the rectangle from blue to white, while the
		// direction label reads LEFT after the first.
		send(gesture, 'D');
		assertEquals("Direction : LEFT", Host.text(activity, R.id.DIRECTION));
		assertEquals(Color.BLUE, background(activity, R.id.GESTURE_RectView));
		send(gesture, 'D');
		assertEquals(Color.WHITE, background(activity, R.id.GESTURE_RectView));
	}

	@Test
	public void penReleaseCountsAndInsertDetects() throws Exception {
		Activity activity = Host.start(Host.dial("7736"));
		assertEquals("DETECT", Host.text(activity, R.id.state));
		// Two releases and then one insert: each broadcast sets state and color, and only releases
		// are counted, giving COUNT : 2.
		for (boolean insert : new boolean[] {false, false, true}) {
			// Sent from the activity to reach the receiver the screen registered; idle runs its
			// onReceive.
			activity.sendBroadcast(new Intent("com.samsung.pen.INSERT").putExtra("penInsert", insert));
			Host.idle();
			assertEquals(insert ? "DETECT" : "RELEASE", Host.text(activity, R.id.state));
			assertEquals(activity.getColor(insert ? R.color.detect : R.color.release), background(activity, R.id.background));
		}
		assertEquals("COUNT : 2", Host.text(activity, R.id.count));
	}

	@Test
	public void proximityNearActivatesAndVibrates() throws Exception {
		Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
		Activity activity = Host.start(Host.dial("0588"));
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		assertEquals("Close to activate!!", Host.text(activity, R.id.cldApp_proximity));
		// A value of 0 counts as near: the label and background change and the vibrator starts; 5
		// turns all of them back.
		send(proximity, 0f);
		assertEquals("PROXIMITY sensor is activated", Host.text(activity, R.id.cldApp_proximity));
		assertEquals(0xFF0000FF, background(activity, R.id.back_proximity));
		assertTrue(shadowOf(vibrator).isVibrating());
		send(proximity, 5f);
		assertEquals("PROXIMITY sensor is deactivated", Host.text(activity, R.id.cldApp_proximity));
		assertEquals(Color.WHITE, background(activity, R.id.back_proximity));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void proximityOffsetShowsNodesAndPasses() throws Exception {
		// First run without nodes, so the offset label shows its NONE fallback.
		Activity none = Host.start(Host.dial("7769"));
		assertEquals(":  NONE", Host.text(none, R.id.offset));
		// Offset with prox_cal unreadable: the reply "NONE" is no offset, and the screen stays
		none.findViewById(R.id.offsetbtn).performClick();
		Host.idle();
		assertEquals(":  NONE", Host.text(none, R.id.offset));
		// Both nodes live under the working directory and are removed in finally even if a check
		// fails.
		File cal = Screen.node("sys/class/sensors/proximity_sensor/prox_cal", "12,40\n");
		File state = Screen.node("sys/class/sensors/proximity_sensor/state", "345\n");
		try {
			Activity activity = Host.start(Host.dial("7769"));
			assertEquals(":  12,40", Host.text(activity, R.id.offset));
			// The ADC value is read on a timer, so the test waits until the label ends in 345.
			Screen.until(() -> Host.text(activity, R.id.adc).endsWith("345"));
			assertEquals("   :  345", Host.text(activity, R.id.adc));
			// With a calibration value present, the offset button reports Pass.
			activity.findViewById(R.id.offsetbtn).performClick();
			assertEquals("Pass", Host.text(activity, R.id.offsetresult_proximity_offset));
		} finally {
			Screen.remove(cal);
			Screen.remove(state);
		}
	}
}
