/*
 * Stand-in for the phone-bump pairing service's listener, which can't be had here.
 */
package com.bumptech.bumpapi;

public interface BumpAPIListener {
	void bumpDataReceived(byte[] data);

	void bumpDisconnect(BumpDisconnectReason reason);
}
