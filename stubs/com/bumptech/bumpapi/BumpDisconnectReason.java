/*
 * Stand-in for the phone-bump pairing service's reason a connection ended.
 */
package com.bumptech.bumpapi;

public enum BumpDisconnectReason {
	OTHER_USER_QUIT
}
