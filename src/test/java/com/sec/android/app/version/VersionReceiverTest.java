/*
 * Robolectric tests open version screens by dial code through Host. With no system properties set,
 * each row shows "Unknown", and property overrides change what the rows show. The FTA screens send
 * a request broadcast, and a single response broadcast then fills both open screens. Dial codes
 * that open no screen return null.
 */
package com.sec.android.app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.app.factorymode.Host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class VersionReceiverTest {
	@Test
	public void mainVersionShowsItsRows() throws Exception {
		Activity a = Host.open("12580*369", MainVersion.class);
		assertEquals("PDA: Unknown", Host.text(a, R.id.pda));
		assertEquals("PHONE: Unknown", Host.text(a, R.id.phone));
		assertEquals("CSC: Unknown", Host.text(a, R.id.csc));
		assertEquals("RF CAL DATE: Unknown", Host.text(a, R.id.rfcaldate));
		assertEquals("HW VERSION: Unknown", Host.text(a, R.id.hw));
	}

	@Test
	public void simpleVersionTrimsAndHidesUnknownRows() throws Exception {
		// When a value is unknown, SimpleVersion hides its phone and hw rows instead of showing
		// them.
		Activity a = Host.open("1234", SimpleVersion.class);
		assertEquals("PDA: Unknown", Host.text(a, R.id.pda));
		assertEquals("CSC: Unknown", Host.text(a, R.id.csc));
		assertEquals(View.GONE, a.findViewById(R.id.phone).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.hw).getVisibility());

		// The phone value CP1_REV2 is shown as CP1, cut at the underscore, while CSC_9 is shown
		// whole.
		ShadowSystemProperties.override("ril.sw_ver", "CP1_REV2");
		ShadowSystemProperties.override("ril.approved_cscver", "CSC_9");
		a = Host.open("1234", SimpleVersion.class);
		assertEquals("PHONE: CP1", Host.text(a, R.id.phone));
		assertEquals(View.VISIBLE, a.findViewById(R.id.phone).getVisibility());
		assertEquals("CSC: CSC_9", Host.text(a, R.id.csc));
	}

	@Test
	public void simpleVersionTmoShowsItsRows() throws Exception {
		// No phone service here: the bind fails, as on a device without it.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName("com.sec.phone", "com.sec.phone.SecPhoneService"));
		Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), SimpleVersionTMO.class));
		assertEquals("PDA: Unknown", Host.text(a, R.id.pda));
		assertEquals("CSC: Unknown", Host.text(a, R.id.csc));
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_simple);
		// The last row of the layout is the FTA line; it stays empty because no reply arrives.
		assertEquals("FTA SW VERSION:", ((TextView) rows.getChildAt(rows.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void otherCodesStartNothing() throws Exception {
		// Codes that match no screen give a null intent.
		assertNull(Host.dial("9999"));
		assertNull(Host.dial("5555"));
	}

	@Test
	public void buildInfoShowsBuildDateAndChangelist() throws Exception {
		// Both properties are shown verbatim after their labels.
		ShadowSystemProperties.override("ro.build.date", "Mon Jan 1 2024");
		ShadowSystemProperties.override("ro.build.changelist", "123456");
		Activity a = Host.open("99732", BuildInfo.class);
		assertEquals("Build Time: Mon Jan 1 2024", Host.text(a, R.id.buildtime));
		assertEquals("Changelist: 123456", Host.text(a, R.id.changelist));
	}

	@Test
	public void hwidInfoShowsRevision() throws Exception {
		assertEquals("Hardware ID : Unknown", Host.text(Host.open("4943", HWIDInfo.class), R.id.hwid_ver));
	}

	@Test
	public void ftaVersionsShowTheReply() throws Exception {
		Activity sw = Host.open("1111_WIFI", FTASWVersion.class);
		assertEquals("FTA SW VERSION:", Host.text(sw, R.id.ftasw_ver));
		// Index 0 works because the FTA SW screen's request is the first broadcast sent in this
		// test.
		assertEquals("android.intent.action.GET_FTA",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Activity hw = Host.open("2222_WIFI", FTAHWVersion.class);
		// One response carries both extras and updates both open screens; Host.idle delivers it
		// before the checks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.GET_FTA_RESPONSE")
				.putExtra("fta_sw_ver", "SW1").putExtra("fta_hw_ver", "HW1"));
		Host.idle();
		assertEquals("FTA SW VERSION: SW1", Host.text(sw, R.id.ftasw_ver));
		assertEquals("FTA HW VERSION: HW1", Host.text(hw, R.id.ftahw_ver));
	}

	@Test
	public void cpuVersionShowsCpuinfoOrNothing() throws Exception {
		String shown = Host.text(Host.open("278837", CpuVersion.class), R.id.cpu_version);
		// The assertion accepts both an empty value and one that starts with the first line of the
		// host's /proc/cpuinfo.
		String first = Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0);
		assertTrue(shown, shown.equals("CPU Info: ") || shown.startsWith("CPU Info: " + first));
	}
}
