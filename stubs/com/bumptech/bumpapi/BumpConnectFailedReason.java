/*
 * Stand-in for the phone-bump pairing service's reason a pairing failed.
 */
package com.bumptech.bumpapi;

public enum BumpConnectFailedReason {
	USER_CANCELED
}
