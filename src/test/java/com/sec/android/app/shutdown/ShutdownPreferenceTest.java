/*
 * Seeds the SHOULD_SHUT_DOWN system setting as 1 and opens the shutdown preference screen. It then
 * clicks the first list row twice, checking after each click that the checkbox flips and the
 * setting is written as 0 and then back to 1.
 */
package com.sec.android.app.shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.widget.ListView;

import com.sec.android.app.factorymode.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShutdownPreferenceTest {
	@Test
	public void checkboxWritesShouldShutDown() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Set before the screen starts so the checkbox shows the stored value when it opens.
		Settings.System.putInt(cr, "SHOULD_SHUT_DOWN", 1);
		ShutdownPreference a = (ShutdownPreference) Host.start(
				new Intent(RuntimeEnvironment.getApplication(), ShutdownPreference.class));
		CheckBoxPreference box = (CheckBoxPreference) a.findPreference("shutdown");
		assertTrue(box.isChecked());

		ListView list = a.getListView();
		// The checkbox is the first list row, so a click on position 0 toggles it and should write
		// the new value through.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(box.isChecked());
		assertEquals(0, Settings.System.getInt(cr, "SHOULD_SHUT_DOWN"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(box.isChecked());
		assertEquals(1, Settings.System.getInt(cr, "SHOULD_SHUT_DOWN"));
	}
}
