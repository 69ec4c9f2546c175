/*
 * Robolectric tests of joining a Wi-Fi game as a player. A loopback socket on port 11450 plays the
 * host, answering one request with a number followed by the host's name. The first test pings an
 * unknown name and then a listening host, joins it, and checks that the saved address is kept. It
 * then rolls on the game screen and checks that the roll and a later verdict sent to port 11451
 * are shown. The other tests cover a host that never answers and a send port that is already
 * taken.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientDiceActivityTest {

	/** Plays the host's waiting screen: answers one request on port 11450 with answer plus the host's name. */
	private static String answer(DatagramSocket host, String answer) throws Exception {
		DatagramPacket request = new DatagramPacket(new byte[256], 256);
		host.receive(request);
		byte[] reply = (answer + "Ann").getBytes(StandardCharsets.UTF_8);
		host.send(new DatagramPacket(reply, reply.length, request.getAddress(), request.getPort()));
		return new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
	}

	@Test
	public void playerTestsTheHostJoinsRollsAndSeesTheVerdict() throws Exception {
		MultiDiceActivity multi = Steps.multiplayer();
		Intent join;
		try (DatagramSocket host = new DatagramSocket(11450, InetAddress.getLoopbackAddress())) {
			// Makes every receive below fail after five seconds instead of blocking the test.
			host.setSoTimeout(5000);
			Steps.click(multi, "Join a Wi-Fi Game");
			AlertDialog joinDialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText address = (EditText) joinDialog.findViewById(R.id.serverIP);
			final TextView status = (TextView) joinDialog.findViewById(R.id.ping_status);

			address.setText("nosuchhost");
			// The negative button only pings the address and reports through the status text.
			Steps.press(joinDialog, AlertDialog.BUTTON_NEGATIVE);
			Steps.until("no host", () -> "Host unavailable".equals(status.getText().toString()));
			assertEquals(multi.getResources().getColor(R.color.red), status.getCurrentTextColor());

			Steps.click(multi, "Join a Wi-Fi Game");
			address.setText("127.0.0.1");
			Steps.press(joinDialog, AlertDialog.BUTTON_NEGATIVE);
			// The ping arrives as "99" and the host answers "100Ann".
			assertEquals("99", answer(host, "100"));
			Steps.until("the host", () -> "Host available".equals(status.getText().toString()));
			assertEquals(multi.getResources().getColor(R.color.green), status.getCurrentTextColor());

			Steps.click(multi, "Join a Wi-Fi Game");
			// The positive button joins: the player sends "101", the host answers "102Ann", and
			// the game screen starts.
			Steps.press(joinDialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals("101", answer(host, "102"));
			Steps.until("the game", () -> shadowOf(multi).peekNextStartedActivity() != null);
			assertEquals("127.0.0.1", multi.getSharedPreferences("Server Pref", Context.MODE_PRIVATE).getString("10.0.0.11", null));
			join = shadowOf(multi).getNextStartedActivity();
		}
		ActivityController<ClientDiceActivity> screen = Robolectric.buildActivity(ClientDiceActivity.class, join).setup();
		ClientDiceActivity game = screen.get();

		// On one machine the roll, sent to the saved host's port 11451, comes back to the
		// player's own receiver there, which shows it.
		final TextView result = (TextView) game.findViewById(R.id.result_text);
		Steps.until("the receiver", () -> Steps.udpPortBound(11451));
		game.findViewById(R.id.rollButton).performClick();
		String roll = ((TextView) game.findViewById(R.id.textView1)).getText().toString().substring("Roll amount: ".length());
		Steps.until("the roll at the host's address", () -> roll.equals(result.getText().toString()));

		// Port 0 binds any free port, leaving 11451 to the player's receiver.
		try (DatagramSocket host = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			byte[] verdict = "Client wins.".getBytes(StandardCharsets.UTF_8);
			host.send(new DatagramPacket(verdict, verdict.length, InetAddress.getLoopbackAddress(), 11451));
		}
		Steps.until("the verdict", () -> "Client wins.".equals(result.getText().toString()));

		screen.pause().stop().destroy();
		// Destroying the screen has to close both the sending and the receiving socket.
		Steps.until("both ports free", () -> !Steps.udpPortBound(11450) && !Steps.udpPortBound(11451));
	}

	@Test
	public void aSilentHostIsUnavailable() {
		MultiDiceActivity multi = Steps.multiplayer();
		Steps.click(multi, "Join a Wi-Fi Game");
		AlertDialog joinDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) joinDialog.findViewById(R.id.serverIP)).setText("127.0.0.1");
		final TextView status = (TextView) joinDialog.findViewById(R.id.ping_status);
		Steps.press(joinDialog, AlertDialog.BUTTON_NEGATIVE);
		Steps.until("no answer", () -> "Host unavailable".equals(status.getText().toString()));
	}

	@Test
	public void aRollWithPort11450TakenSaysSo() throws Exception {
		// Holding port 11450 makes the player's send fail, and the screen reports it.
		try (DatagramSocket other = new DatagramSocket(11450)) {
			ActivityController<ClientDiceActivity> screen = Robolectric.buildActivity(ClientDiceActivity.class).setup();
			screen.get().findViewById(R.id.rollButton).performClick();
			assertEquals("Can't send: port 11450 is in use.", ((TextView) screen.get().findViewById(R.id.result_text)).getText().toString());
			screen.pause().stop().destroy();
		}
	}
}
