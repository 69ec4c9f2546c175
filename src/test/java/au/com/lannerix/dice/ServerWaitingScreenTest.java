/*
 * Tests the host's path from end to end with real loopback UDP. The hosting dialog saves the host
 * name and a dice count under "Server Pref". The waiting screen answers a join handshake on port
 * 11450, records the player's address and starts the game screen. That screen then takes a
 * player's roll on 11451 and scores it against the host's roll. Other tests cover a game type with
 * no number and a waiting screen that can't bind 11450.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerWaitingScreenTest {

	@Test
	public void hostWaitsForAPlayerThenScoresTheirRoll() throws Exception {
		MultiDiceActivity multi = Steps.multiplayer();
		Steps.click(multi, "Host a Wi-Fi Game");
		AlertDialog hostDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) hostDialog.findViewById(R.id.ServerName)).setText("Ann");
		((EditText) hostDialog.findViewById(R.id.GameType)).setText("3 dice");
		Steps.press(hostDialog, AlertDialog.BUTTON_POSITIVE);
		SharedPreferences settings = multi.getSharedPreferences("Server Pref", 0);
		assertEquals("Ann", settings.getString("Default Host", null));
		// "3 dice" is saved as 3 under "7".
		assertEquals(3, settings.getInt("7", 0));

		ServerWaitingScreen waiting = Steps.open(ServerWaitingScreen.class, shadowOf(multi).getNextStartedActivity());
		assertEquals("Waiting for a player to join…", ((TextView) waiting.findViewById(R.id.waiting_text)).getText().toString());
		// Port 0 gives any free port, so the host must answer to the sender's own address and
		// port.
		try (DatagramSocket player = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The player sends "99Bob2" and gets "100Ann", then sends "101" and gets "102Ann":
			// each reply carries the host's name.
			assertEquals("100Ann", Steps.ask(player, "99Bob2", 11450));
			assertEquals("102Ann", Steps.ask(player, "101", 11450));
		}
		Steps.until("the game", () -> shadowOf(waiting).peekNextStartedActivity() != null);
		// The player's address is taken from where the handshake came from, here loopback.
		assertEquals("127.0.0.1", settings.getString("John Doe", null));

		ActivityController<ServerDiceActivity> screen = Robolectric.buildActivity(ServerDiceActivity.class, shadowOf(waiting).getNextStartedActivity()).setup();
		final ServerDiceActivity game = screen.get();
		assertEquals("Ann's Game", ((TextView) game.findViewById(R.id.gameName)).getText().toString());
		final TextView result = (TextView) game.findViewById(R.id.result_text);
		// UDP keeps nothing for a socket that isn't bound yet, so a roll sent before the receiver
		// binds 11451 would be lost.
		Steps.until("the receiver", () -> Steps.udpPortBound(11451));
		try (DatagramSocket player = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			byte[] roll = "10".getBytes(StandardCharsets.UTF_8);
			player.send(new DatagramPacket(roll, roll.length, InetAddress.getLoopbackAddress(), 11451));
		}
		// The player's roll shows in the result text before the host rolls.
		Steps.until("the player's roll", () -> "10".equals(result.getText().toString()));

		game.findViewById(R.id.rollButton).performClick();
		String mine = ((TextView) game.findViewById(R.id.textView1)).getText().toString();
		int hostRoll = Integer.parseInt(mine.substring("Roll amount: ".length()));
		// For example, a host roll of 12 against 10 gives "Server wins.", 10 gives "Draw", and 7
		// gives "Client wins.".
		assertEquals(hostRoll < 10 ? "Client wins." : hostRoll == 10 ? "Draw" : "Server wins.", result.getText().toString());
		screen.pause().stop().destroy();
	}

	@Test
	public void aGameTypeWithNoNumberKeepsTheLastOne() {
		MultiDiceActivity multi = Steps.multiplayer();
		multi.getSharedPreferences("Server Pref", 0).edit().putInt("7", 4).commit();
		Steps.click(multi, "Host a Wi-Fi Game");
		AlertDialog hostDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) hostDialog.findViewById(R.id.GameType)).setText("many");
		Steps.press(hostDialog, AlertDialog.BUTTON_POSITIVE);
		// "many" has no number, so the earlier 4 stays.
		assertEquals(4, multi.getSharedPreferences("Server Pref", 0).getInt("7", 0));
		// Hosting still goes on to the waiting screen.
		assertEquals(ServerWaitingScreen.class.getName(), shadowOf(multi).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTakenPortIsShownAndTheSavedPlayerStays() throws Exception {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Server Pref", 0);
		// Saves a player first, to show that a failed host leaves it in place.
		settings.edit().putString("John Doe", "Bob").commit();
		try (DatagramSocket other = new DatagramSocket(11450)) {
			ServerWaitingScreen waiting = Steps.open(ServerWaitingScreen.class, null);
			final TextView status = (TextView) waiting.findViewById(R.id.waiting_text);
			// The error follows a fixed "Could not host: " prefix.
			Steps.until("the failure", () -> status.getText().toString().startsWith("Could not host: "));
		}
		assertEquals("Bob", settings.getString("John Doe", null));
	}
}
