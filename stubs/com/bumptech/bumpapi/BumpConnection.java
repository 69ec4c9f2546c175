/*
 * Stand-in for the phone-bump pairing service's connection, which can't be had here. BumpAPI makes
 * one for each side of a pair of players in the same process; what one side sends reaches the
 * other side's listener through that side's Handler.
 */
package com.bumptech.bumpapi;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BumpConnection implements Parcelable {
	// Connections cross an Intent as a number, so they survive being parcelled.
	private static final Map<Integer, BumpConnection> open = new HashMap<Integer, BumpConnection>();
	private static int nextId = 0;

	private final int id;
	private final String otherUserName;
	private BumpConnection other;
	private BumpAPIListener listener;
	private Handler handler;

	private BumpConnection(String otherUserName) {
		synchronized (open) {
			id = nextId++;
			open.put(id, this);
		}
		this.otherUserName = otherUserName;
	}

	/** Returns the two ends of a new connection: the first belongs to userA, the second to userB. */
	static BumpConnection[] pair(String userA, String userB) {
		BumpConnection a = new BumpConnection(userB);
		BumpConnection b = new BumpConnection(userA);
		a.other = b;
		b.other = a;
		return new BumpConnection[] { a, b };
	}

	public String getOtherUserName() {
		return otherUserName;
	}

	public void setListener(BumpAPIListener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void send(byte[] data) {
		final BumpConnection to = other;
		if (to == null || to.listener == null)
			return;
		final byte[] copy = data.clone();
		to.handler.post(new Runnable() {
			public void run() {
				to.listener.bumpDataReceived(copy);
			}
		});
	}

	public void disconnect() {
		final BumpConnection to = other;
		other = null;
		synchronized (open) {
			open.remove(id);
		}
		if (to == null)
			return;
		to.other = null;
		if (to.listener != null)
			to.handler.post(new Runnable() {
				public void run() {
					to.listener.bumpDisconnect(BumpDisconnectReason.OTHER_USER_QUIT);
				}
			});
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
	}

	public static final Parcelable.Creator<BumpConnection> CREATOR = new Parcelable.Creator<BumpConnection>() {
		public BumpConnection createFromParcel(Parcel source) {
			synchronized (open) {
				return open.get(source.readInt());
			}
		}

		public BumpConnection[] newArray(int size) {
			return new BumpConnection[size];
		}
	};
}
