/*
 * Inflates each layout resource the generated R.layout class lists, with a device-default theme
 * set on the application, and fails with the name of any layout that inflates to null; the
 * preference screen layout is skipped.
 */
package com.sec.android.app.factorymode;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/** Every view layout inflates; shutdown_preference is a PreferenceScreen, which ShutdownPreferenceTest opens. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.setTheme(android.R.style.Theme_DeviceDefault);
		// getFields lists the public static int fields of R.layout, and getInt(null) reads each
		// one as a static value.
		for (Field layout : R.layout.class.getFields()) {
			if (!layout.getName().equals("shutdown_preference")) {
				// A parent with attachToRoot false gives the layout its own layout params without
				// adding it to the frame.
				assertNotNull(layout.getName(), LayoutInflater.from(app).inflate(layout.getInt(null), new FrameLayout(app), false));
			}
		}
	}
}
