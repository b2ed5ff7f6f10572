/*
 * Starts ParseService once per keystring and checks the secret-code broadcasts it sends. Each
 * broadcast becomes a short string, so a test compares the whole list at once. The cases cover the
 * plain code table, the MSL rule that moves the digits into a String extra, and codes that send
 * nothing. They also cover the Wi-Fi-only versus phone split through a connectivity shadow, and a
 * country system property that enables more keystrings.
 */
package com.sec.android.app.factorymode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** ParseService started with a KEYSTRING extra: what it broadcasts for each rule of the table. */
@RunWith(RobolectricTestRunner.class)
public class ParseServiceTest {

	/** A phone: the mobile network is supported (Robolectric's own answer is false, a Wi-Fi-only device). */
	@Implements(ConnectivityManager.class)
	public static class ShadowPhone extends ShadowConnectivityManager {
		@Implementation
		protected boolean isNetworkSupported(int networkType) {
			// Every other type, Wi-Fi included, still answers false.
			return networkType == ConnectivityManager.TYPE_MOBILE;
		}
	}

	/** What ParseService broadcasts for one keystring: "uri" or "uri String=extra" per intent. */
	private static List<String> send(String keystring) {
		// Cleared first so the list holds only what this one start sent.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1, after create.
		Robolectric.buildService(ParseService.class, new Intent().putExtra("KEYSTRING", keystring))
				.create().startCommand(0, 1);
		List<String> sent = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertEquals("android.provider.Telephony.SECRET_CODE", intent.getAction());
			String extra = intent.getStringExtra("String");
			sent.add(intent.getData() + (extra == null ? "" : " String=" + extra));
		}
		return sent;
	}

	@Test
	public void tableAndMslRules() {
		assertEquals(List.of("android_secret_code://1234"), send("*#1234#"));
		assertEquals(List.of("android_secret_code://MSL_OTKSL String=123456"), send("##123456#"));
		assertEquals(List.of(), send("##847446#"));
		assertEquals(List.of(), send("*#5555#"));
	}

	@Test
	public void wifiOnlyDeviceGetsWifiCodes() {
		assertEquals(List.of("android_secret_code://1111_WIFI"), send("*#1111#"));
	}

	@Test
	@Config(shadows = ShadowPhone.class)
	public void phoneGetsPlainCodes() {
		assertEquals(List.of("android_secret_code://1111"), send("*#1111#"));
	}

	@Test
	public void koreaRegistersItsKeystrings() {
		// Before the override the same keystring sends nothing, so the broadcast below comes from
		// the country property alone.
		assertEquals(List.of(), send("*#08#"));
		ShadowSystemProperties.override("ro.csc.country_code", "KOREA");
		assertEquals(List.of("android_secret_code://08"), send("*#08#"));
	}
}
