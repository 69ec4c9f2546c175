/*
 * Robolectric tests of the host's dice screen over real loopback UDP. The first checks that a host
 * roll with no player roll in yields "Server wins.", and that this verdict is sent to the player's
 * port 11451 from port 11450. The second checks the message shown when 11450 is already taken.
 * Each test destroys the screen and then waits until the port it used is unbound, so that later
 * tests can bind it.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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

@RunWith(RobolectricTestRunner.class)
public class ServerDiceActivityTest {

	@Test
	public void verdictGoesToThePlayersPort11451() throws Exception {
		// The player's phone listens on 11451; on one machine it holds the port before the host
		// starts, so the host's own receiver can't bind and ends, and no roll arrives: the host
		// wins.
		RuntimeEnvironment.getApplication().getSharedPreferences("Server Pref", Context.MODE_PRIVATE).edit()
				.putString("John Doe", "127.0.0.1").putInt("7", 1).commit();
		try (DatagramSocket player = new DatagramSocket(11451, InetAddress.getLoopbackAddress())) {
			ActivityController<ServerDiceActivity> screen = Robolectric.buildActivity(ServerDiceActivity.class).setup();
			ServerDiceActivity game = screen.get();
			game.findViewById(R.id.rollButton).performClick();
			assertEquals("Server wins.", ((TextView) game.findViewById(R.id.result_text)).getText().toString());

			player.setSoTimeout(5000);
			DatagramPacket verdict = new DatagramPacket(new byte[256], 256);
			player.receive(verdict);
			assertEquals("Server wins.", new String(verdict.getData(), 0, verdict.getLength(), StandardCharsets.UTF_8));
			// The source port shows that the host sends from a socket bound to 11450, not from an
			// ephemeral one.
			assertEquals(11450, verdict.getPort());

			screen.pause().stop().destroy();
			Steps.until("port 11450 free", () -> !Steps.udpPortBound(11450));
		}
	}

	@Test
	public void aRollWithPort11450TakenSaysSo() throws Exception {
		// Taking 11450 before the screen starts makes the host's send fail.
		try (DatagramSocket other = new DatagramSocket(11450)) {
			ActivityController<ServerDiceActivity> screen = Robolectric.buildActivity(ServerDiceActivity.class).setup();
			screen.get().findViewById(R.id.rollButton).performClick();
			assertEquals("Can't send: port 11450 is in use.", ((TextView) screen.get().findViewById(R.id.result_text)).getText().toString());
			screen.pause().stop().destroy();
			// Here nothing held 11451, so the host's receiver bound it and must let it go.
			Steps.until("port 11451 free", () -> !Steps.udpPortBound(11451));
		}
	}
}
