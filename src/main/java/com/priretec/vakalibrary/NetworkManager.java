/*
 * Declares a set of network states; nothing here detects them.
 */
package com.priretec.vakalibrary;

public class NetworkManager {

	public enum NetworkStatus {
		UNKNOWN, NO_NETWORK, WIFI_ON, ROAMING_ON, SIM_NETWORK_ON
	}

	private static final String sLogMethodName = "NetworkManager";
}
