/*
 * Stand-in for the Google Mobile Ads request (no ad service is reachable here): it only carries
 * what the app adds to it.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_NO_FILL = 3;

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addNetworkExtras(Object extras) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
