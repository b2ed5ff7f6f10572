/*
 * Dials the label code with a serial number system property set and checks that it asks for
 * MainLabel. It then opens MainLabel and compares each text field with what the screen shows for
 * that property and for values left unset.
 */
package com.sec.android.app.serial_number_label_Indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.sec.android.app.factorymode.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MainLabelTest {
	@Test
	public void labelShowsRilProperties() throws Exception {
		ShadowSystemProperties.override("ril.serialnumber", "R58M12345");
		Intent started = Host.dial("737425");
		assertEquals(MainLabel.class.getName(), started.getComponent().getClassName());
		Activity a = Host.start(started);
		assertEquals("1. MODEL: robolectric", Host.text(a, R.id.modelname));
		assertEquals("R58M12345", Host.text(a, R.id.serialnumber));
		// The manufacture date and barcode have nothing set here and show none.
		assertEquals("none", Host.text(a, R.id.manufacturedate));
		assertEquals("none", Host.text(a, R.id.barcode));
		assertEquals("2. FCC ID :", Host.text(a, R.id.fcc_id));
	}
}
