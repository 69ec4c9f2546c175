/*
 * Stand-in for the phone-bump pairing service's screen, which can't be had here. Each request
 * waits for the next request in the same process, as two phones bumping would; then both finish
 * with RESULT_OK and EXTRA_CONNECTION, a BumpConnection to the other's EXTRA_USER_NAME. The API key
 * is not checked. Backing out of a wait gives RESULT_CANCELED with EXTRA_REASON.
 */
package com.bumptech.bumpapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class BumpAPI extends Activity {
	public static final String EXTRA_API_KEY = "EXTRA_API_KEY";
	public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
	public static final String EXTRA_ACTION_MSG = "EXTRA_ACTION_MSG";
	public static final String EXTRA_CONNECTION = "EXTRA_CONNECTION";
	public static final String EXTRA_REASON = "EXTRA_REASON";

	private static BumpAPI waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra(EXTRA_ACTION_MSG));
		setContentView(message);

		BumpAPI partner;
		synchronized (BumpAPI.class) {
			partner = waiting;
			waiting = partner == null ? this : null;
		}
		if (partner != null) {
			BumpConnection[] ends = BumpConnection.pair(partner.userName(), userName());
			partner.connected(ends[0]);
			connected(ends[1]);
		}
	}

	private String userName() {
		return getIntent().getStringExtra(EXTRA_USER_NAME);
	}

	private void connected(BumpConnection connection) {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONNECTION, connection));
		finish();
	}

	@Override
	public void onBackPressed() {
		synchronized (BumpAPI.class) {
			if (waiting == this)
				waiting = null;
		}
		setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REASON, BumpConnectFailedReason.USER_CANCELED));
		finish();
	}
}
