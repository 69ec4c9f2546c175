/*
 * Robolectric tests of the phone-to-phone dice game reached from the multiplayer menu. The first
 * names the player, pairs the screen with a second connection through Steps, and plays three
 * rounds in which the other side answers one below, equal to and one above the sent total. After
 * each round it checks the verdict, then the tally, and finally that the opponent disconnecting
 * returns to the launcher. The second checks that a roll before pairing is not sent, and that the
 * screen's nested-class thread ends once the screen is destroyed.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bumptech.bumpapi.BumpConnection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BumpDiceActivityTest {

	private static String text(BumpDiceActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void twoPhonesRollAndTheLowerOpponentRollLoses() {
		MultiDiceActivity multi = Steps.multiplayer();
		Intent start = Steps.nameAndStart(multi, "Bump Dice", "Ann");
		// The typed name is kept in the "Server Pref" preferences under "Default Host".
		assertEquals("Ann", multi.getSharedPreferences("Server Pref", Context.MODE_PRIVATE).getString("Default Host", null));

		ActivityController<BumpDiceActivity> screen = Robolectric.buildActivity(BumpDiceActivity.class, start).setup();
		BumpDiceActivity game = screen.get();
		final List<String> received = new ArrayList<String>();
		// Every message the game sends to the paired side is added to received as text, in order.
		BumpConnection other = Steps.pair(game, "Bob", received);
		assertEquals("Ann vs. Bob", text(game, R.id.gameName));

		// Each round: the game rolls and sends its total; the other phone answers with a roll.
		String[] verdicts = { "You Won!!", "Draw has occured", "Opponent Won, you lost." };
		for (int round = 0; round < 3; round++) {
			game.findViewById(R.id.rollButton).performClick();
			// A copy of round + 1 is needed because the lambda can only capture an effectively
			// final value; each roll adds one message.
			final int expectedMessages = round + 1;
			Steps.until("the roll to arrive", () -> received.size() == expectedMessages);
			int mine = Integer.parseInt(received.get(round));
			assertEquals("Roll amount: " + mine, text(game, R.id.textView1));
			// With a sent total of 17, round 0 answers 16 (a win), round 1 answers 17 (a draw) and
			// round 2 answers 18 (a loss).
			int theirs = round == 0 ? mine - 1 : round == 1 ? mine : mine + 1;
			other.send(Integer.toString(theirs).getBytes(StandardCharsets.UTF_8));

			final String verdict = verdicts[round];
			Steps.until(verdict, () -> verdict.equals(text(game, R.id.result_text)));
		}
		// After one win, one draw and one loss, the draw counts for neither side, so both tallies
		// read 1.
		assertEquals("Ann", text(game, R.id.tallyClientName));
		assertEquals("Bob", text(game, R.id.tallyOppName));
		assertEquals("1", text(game, R.id.tallyClientNumber));
		assertEquals("1", text(game, R.id.tallyOppNumber));

		other.disconnect();
		// peek waits without taking the started intent; get then takes it for the class check.
		Steps.until("the menu", () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(DiceMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop().destroy();
	}

	@Test
	public void aRollBeforeTheBumpIsNotSentAndTheGameEndsItsPollingWhenClosed() {
		ActivityController<BumpDiceActivity> controller = Robolectric
				.buildActivity(BumpDiceActivity.class, Steps.nameAndStart(Steps.multiplayer(), "Bump Dice", "Ann")).setup();
		BumpDiceActivity game = controller.get();
		game.findViewById(R.id.rollButton).performClick();
		assertEquals("Your roll was not sent. Bump to connect, then roll again.", text(game, R.id.result_text));
		assertNotNull(game.findViewById(R.id.rollButton));
		assertFalse(BumpDiceActivity.getclientRolled());

		assertTrue(polling());
		controller.pause().stop().destroy();
		Steps.until("the polling thread to end", () -> !polling());
	}

	/**
	 * Reports whether any live thread has a frame in a nested or anonymous class of
	 * BumpDiceActivity, which the test treats as the game's polling loop still running.
	 */
	private static boolean polling() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(BumpDiceActivity.class.getName() + "$"))
					return true;
		return false;
	}
}
