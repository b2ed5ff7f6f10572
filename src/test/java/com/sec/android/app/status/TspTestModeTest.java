/*
 * Checks that dialling the code opens TspTestMode with two rows, "TSP Data" and "TSP Hover Data",
 * and that it holds a wake lock. With no SD card present, clicking either row shows a toast asking
 * for one.
 */
package com.sec.android.app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sec.android.app.factorymode.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TspTestModeTest {
	@Test
	public void rowsStartDataMeasureWhichAsksForSdCard() throws Exception {
		ListView list = ((TspTestMode) Host.start(Host.dial("8778378"))).getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("TSP Data", list.getAdapter().getItem(0));
		assertEquals("TSP Hover Data", list.getAdapter().getItem(1));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		for (int row = 0; row < 2; row++) {
			// The toasts are reset for each row, so the second row cannot pass on the first row's
			// toast.
			ShadowToast.reset();
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			assertEquals("Please insert SD card.", ShadowToast.getTextOfLatestToast());
		}
	}
}
