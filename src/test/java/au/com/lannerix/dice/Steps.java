package au.com.lannerix.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the user and the host do: tap a menu entry and start what it asks for, pair two phones over
 * the bump stand-in, and let the main looper run until the app has answered.
 */
final class Steps {
	private Steps() {
	}

	static Intent click(Activity menu, String entry) {
		shadowOf((ListView) menu.findViewById(R.id.ListView_Menu)).clickFirstItemContainingText(entry);
		return shadowOf(menu).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses a dialog button; the dialog acts on it through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Hands the game's BumpAPI request and the other phone's to the stand-in, gives the game its
	 * result, and returns the other phone's connection, whose messages land in received.
	 */
	static BumpConnection pair(Activity game, String otherName, final List<String> received) {
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		BumpAPI mine = open(BumpAPI.class, request.intent);
		BumpAPI theirs = open(BumpAPI.class, new Intent(game, BumpAPI.class).putExtra("EXTRA_USER_NAME", otherName));
		shadowOf(game).receiveResult(request.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		BumpConnection conn = shadowOf(theirs).getResultIntent().getParcelableExtra("EXTRA_CONNECTION");
		conn.setListener(new BumpAPIListener() {
			public void bumpDataReceived(byte[] data) {
				received.add(new String(data, StandardCharsets.UTF_8));
			}

			public void bumpDisconnect(BumpDisconnectReason reason) {
			}
		}, new Handler(Looper.getMainLooper()));
		return conn;
	}

	/** Sends message to this machine's port until an answer comes back, and returns the answer. */
	static String ask(DatagramSocket socket, String message, int port) throws IOException {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		socket.setSoTimeout(200);
		for (int tries = 0; tries < 25; tries++) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
			DatagramPacket answer = new DatagramPacket(new byte[256], 256);
			try {
				socket.receive(answer);
				return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
			} catch (SocketTimeoutException notListeningYet) {
			}
		}
		throw new AssertionError("no answer to " + message + " on port " + port);
	}

	/** Whether a UDP socket on this machine is bound to the port. */
	static boolean udpPortBound(int port) {
		String local = String.format(":%04X", port);
		try {
			for (String table : new String[] { "/proc/net/udp", "/proc/net/udp6" })
				for (String line : Files.readAllLines(Paths.get(table)))
					if (line.trim().split("\\s+")[1].endsWith(local))
						return true;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return false;
	}

	/** Opens the single-player screen from DiceMenu, with the roll sound registered as a host would. */
	static DiceActivity singlePlayer() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.rollx),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		return open(DiceActivity.class, click(Robolectric.setupActivity(DiceMenu.class), "Single Player"));
	}

	/** Picks a bump game from the multiplayer menu, names the player and returns the game it starts. */
	static Intent nameAndStart(MultiDiceActivity multi, String game, String name) {
		click(multi, game);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nameDialog.findViewById(R.id.ServerName)).setText(name);
		press(nameDialog, AlertDialog.BUTTON_POSITIVE);
		return shadowOf(multi).getNextStartedActivity();
	}

	static MultiDiceActivity multiplayer() {
		return open(MultiDiceActivity.class, click(Robolectric.setupActivity(DiceMenu.class), "Multiplayer"));
	}
}
