/*
 * Robolectric tests of phone-to-phone Liar's Dice, in which each phone holds five dice stored as
 * face minus one. rollOff opens the game as Ann, pairs it with a fake Bob and plays the roll-off:
 * Ann sends "rolled" plus a number, and Bob's reply of 0 or 1000000 makes Ann bet first or wait.
 * Bets travel as two digits, amount then face, with 0 standing for an amount of ten. A "Liar" call
 * is followed by the caller's faces, and the answer "Winner" or "Loser" tells the receiver its own
 * result. The last test calls betLimiter directly on an activity that was never created.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.bumpapi.BumpConnection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BumpLiarDiceActivityTest {
	/**
	 * Messages the game sends to Bob, oldest first; reply and the waits count on its size.
	 */
	private final List<String> received = new ArrayList<String>();
	private ActivityController<BumpLiarDiceActivity> controller;
	private BumpLiarDiceActivity game;
	private BumpConnection other;

	/**
	 * Tears down the screen after each test so that its connection threads stop before the next
	 * test.
	 */
	@After
	public void endGame() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Opens the game from the multiplayer menu as Ann, pairs it with Bob and plays the roll-off. */
	private void rollOff(String bobsNumber) {
		MultiDiceActivity multi = Steps.multiplayer();
		controller = Robolectric.buildActivity(BumpLiarDiceActivity.class, Steps.nameAndStart(multi, "Bump Liar's Dice", "Ann")).setup();
		game = controller.get();
		other = Steps.pair(game, "Bob", received);
		assertEquals("Ann vs. Bob", text(R.id.gameName));

		game.findViewById(R.id.rollButton).performClick();
		Steps.until("Ann's roll-off number", () -> received.size() == 1);
		assertTrue(received.get(0), received.get(0).matches("rolled[0-9]+"));
		send("rolled" + bobsNumber);
		Steps.until("the roll-off", () -> BumpLiarDiceActivity.sessionAlive);
		// Waiting for the opponent-rolled flag to clear shows that Bob's roll-off number has been
		// used.
		Steps.until("the roll-off to settle", () -> !BumpLiarDiceActivity.getoppRolled());
	}

	private void send(String message) {
		other.send(message.getBytes(StandardCharsets.UTF_8));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private boolean betButtonShown() {
		return game.findViewById(R.id.peekButton) != null;
	}

	/**
	 * Returns the newest message once at least one more than before has arrived, so it fits
	 * exchanges where the game answers a single message.
	 */
	private String reply(String message) {
		final int before = received.size();
		send(message);
		Steps.until("a reply to " + message, () -> received.size() > before);
		return received.get(received.size() - 1);
	}

	private String resultDialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogResultText2)).getText().toString();
	}

	/**
	 * Joins a spinner's adapter items with single spaces, for example "3 4 5 6 7 8 9 10".
	 */
	private static String items(Spinner spinner) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			all.append(spinner.getAdapter().getItem(i)).append(' ');
		return all.toString().trim();
	}

	@Test
	public void higherRollOffBetsFirstAndTheCalledBetIsCounted() {
		rollOff("0");
		Steps.until("the bet button", this::betButtonShown);

		game.findViewById(R.id.peekButton).performClick();
		AlertDialog bet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have been chosen to bet first.", ((TextView) bet.findViewById(R.id.oppBetText)).getText().toString());
		assertNull("no bet to call yet", bet.findViewById(R.id.liarButton));
		Spinner amount = (Spinner) bet.findViewById(R.id.diceAmount);
		// Index 9 of the amount list is "10".
		assertEquals("1 2 3 4 5 6 7 8 9 10", items(amount));
		amount.setSelection(9);
		// Runs pending main-thread work, such as the amount spinner's selection callback, before
		// the face is picked.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) bet.findViewById(R.id.diceValue)).setSelection(3);
		Steps.press(bet, AlertDialog.BUTTON_POSITIVE);
		Steps.until("Ann's bet", () -> received.size() == 2);
		// Ten is sent as 0, so ten 4's arrive as "04".
		assertEquals("ten 4's", "04", received.get(1));
		assertTrue(!betButtonShown());

		// Bob calls Liar with five 4's; with Ann's dice, ones wild, that makes ten only if all hers count.
		int count = 5;
		for (int face : BumpLiarDiceActivity.rollData)
			if (face == 3 || face == 0)
				count++;
		// Ann answers for Bob: "Winner" when her bet falls short, and her own screen then says she
		// lost.
		assertEquals(count < 10 ? "Winner" : "Loser", reply("Liar33333"));
		String shown = count < 10 ? "You are the loser" : "You are the winner";
		assertEquals(shown + ".", text(R.id.resultText));
		assertEquals(shown, resultDialogText());
	}

	@Test
	public void lowerRollOffWaitsForABetThatLimitsTheNextAndCallsLiar() {
		rollOff("1000000");
		assertEquals("Waiting for Bob to bet...", text(R.id.result_text));
		assertTrue(!betButtonShown());

		// "35" is three 5's; the game keeps the amount under key "2" and the face under key "3".
		send("35");
		Steps.until("the bet button", this::betButtonShown);
		SharedPreferences settings = game.getSharedPreferences("Server Pref", Context.MODE_PRIVATE);
		assertEquals(3, settings.getInt("2", 0));
		assertEquals(5, settings.getInt("3", 0));

		game.findViewById(R.id.peekButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog bet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Opponent has bet 3 amount of 5's.", ((TextView) bet.findViewById(R.id.oppBetText)).getText().toString());
		// After three 5's, an amount of three needs a higher face, so only 6 is offered.
		assertEquals("3 4 5 6 7 8 9 10", items((Spinner) bet.findViewById(R.id.diceAmount)));
		assertEquals("6", items((Spinner) bet.findViewById(R.id.diceValue)));

		View liar = bet.findViewById(R.id.liarButton);
		// The Liar button reacts to a touch-down, not a click.
		liar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Steps.until("the call", () -> received.size() == 2);
		StringBuilder faces = new StringBuilder("Liar");
		for (int face : BumpLiarDiceActivity.rollData)
			faces.append(face);
		assertEquals(faces.toString(), received.get(1));

		send("Winner");
		Steps.until("the result", () -> "You are the winner.".equals(text(R.id.resultText)));
		assertEquals("You are the winner", resultDialogText());
	}

	@Test
	public void aBetOfTenSixesLeavesTenAndTheLiarCall() {
		rollOff("1000000");
		send("06");
		Steps.until("the bet button", this::betButtonShown);
		game.findViewById(R.id.peekButton).performClick();
		AlertDialog bet = ShadowAlertDialog.getLatestAlertDialog();
		// With "06" (ten 6's) no higher bet exists, so only 10 is offered and the Liar call stays
		// available.
		assertEquals("Opponent has bet 10 amount of 6's.", ((TextView) bet.findViewById(R.id.oppBetText)).getText().toString());
		assertEquals("10", items((Spinner) bet.findViewById(R.id.diceAmount)));
		assertTrue(bet.findViewById(R.id.liarButton) != null);
	}

	@Test
	public void liarCountTakesEveryOneAsWild() {
		rollOff("0");
		SharedPreferences settings = game.getSharedPreferences("Server Pref", Context.MODE_PRIVATE);
		// The preference keys "1" and "6" hold the amount and face of the bet under test.
		BumpLiarDiceActivity.rollData = new int[] { 3, 0, 1, 2, 5 }; // faces 4, 1, 2, 3, 6

		settings.edit().putInt("1", 3).putInt("6", 4).commit();
		// Ann's 4 and 1 plus Bob's 4 and four 1's make seven 4's, so three and seven hold and
		// eight falls short.
		assertEquals("three 4's: own 4 and 1, their 4", "Loser", reply("Liar30000"));
		assertEquals("You are the winner.", text(R.id.resultText));

		settings.edit().putInt("1", 7).putInt("6", 4).commit();
		assertEquals("seven 4's: their ones count too", "Loser", reply("Liar30000"));

		settings.edit().putInt("1", 8).putInt("6", 4).commit();
		assertEquals("eight 4's fall short", "Winner", reply("Liar30000"));
		assertEquals("You are the loser.", text(R.id.resultText));

		settings.edit().putInt("1", 6).putInt("6", 1).commit();
		assertEquals("six 1's: their ones count", "Loser", reply("Liar00000"));

		// Five of Ann's 4's plus Bob's four make nine, short of the ten that amount 0 stands for.
		BumpLiarDiceActivity.rollData = new int[] { 3, 3, 3, 3, 3 };
		settings.edit().putInt("1", 0).putInt("6", 4).commit();
		assertEquals("0 stands for ten: nine 4's fall short", "Winner", reply("Liar33332"));
	}

	@Test
	public void betLimiterOffersFromTheLimitUpAndNothingPastIt() {
		// The activity is built but not created, so betLimiter is called without a layout.
		BumpLiarDiceActivity game = Robolectric.buildActivity(BumpLiarDiceActivity.class).get();
		// Type 'b' lists faces from the limit to 6; a limit of 7 still gives "6" and 8 gives null.
		// Type 'a' lists amounts from the limit to 10, with 0 and 11 both giving "10"; any other
		// type gives null.
		assertArrayEquals(new String[] { "1", "2", "3", "4", "5", "6" }, game.betLimiter(1, 'b'));
		assertArrayEquals(new String[] { "6" }, game.betLimiter(6, 'b'));
		assertArrayEquals(new String[] { "6" }, game.betLimiter(7, 'b'));
		assertNull(game.betLimiter(8, 'b'));
		assertArrayEquals(new String[] { "9", "10" }, game.betLimiter(9, 'a'));
		assertArrayEquals(new String[] { "10" }, game.betLimiter(10, 'a'));
		assertArrayEquals(new String[] { "10" }, game.betLimiter(0, 'a'));
		assertArrayEquals(new String[] { "10" }, game.betLimiter(11, 'a'));
		assertNull(game.betLimiter(1, 'c'));
	}
}
