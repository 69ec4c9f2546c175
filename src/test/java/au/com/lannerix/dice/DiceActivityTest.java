/*
 * Robolectric tests of the single-player dice screen, each opened through Steps.singlePlayer with
 * a fake accelerometer added beforehand. They cover rolling by tap and by shake, the seek bar that
 * sets how many dice roll, and a roll on a very small screen. They also check that saved
 * background and skin picks carry over, that dragging sets a die's margins, that the first-launch
 * help behaves, and that both sound players are released. Face images are mapped back to values
 * through their drawable resource ids.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiceActivityTest {
	/**
	 * A face's value is its index plus one, so no4 stands for 4.
	 */
	private static final List<Integer> FACES = Arrays.asList(R.drawable.no1, R.drawable.no2, R.drawable.no3,
			R.drawable.no4, R.drawable.no5, R.drawable.no6);
	private static final int[] DICE = { R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5 };

	private SensorManager sensors;

	@Before
	public void hostHasAnAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The screen's shake listening needs an accelerometer, so one is added before each launch.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private DiceActivity launch() {
		return Steps.singlePlayer();
	}

	private static int rollAmount(DiceActivity dice) {
		String text = ((TextView) dice.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text, text.startsWith("Roll amount: "));
		return Integer.parseInt(text.substring("Roll amount: ".length()));
	}

	/**
	 * Recovers the drawable resource id a drawable was made from, so faces and skins can be
	 * compared by id.
	 */
	private static int resId(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void tapRollsTheDiceUnlessTheDrawerIsOpen() {
		DiceActivity dice = launch();
		View table = dice.findViewById(R.id.mainLayout);
		table.performClick();
		int total = rollAmount(dice);
		assertTrue("five dice: " + total, total >= 5 && total <= 30);
		int faces = 0;
		for (int face : new int[] { R.id.diceno1, R.id.diceno2, R.id.diceno3, R.id.diceno4, R.id.diceno5 })
			faces += FACES.indexOf(resId(((ImageView) dice.findViewById(face)).getDrawable())) + 1;
		// Summing the shown face values must give the displayed total; with faces 2, 5, 1, 6 and 3
		// that is 17.
		assertEquals(total, faces);

		((SlidingDrawer) dice.findViewById(R.id.drawer)).open();
		((TextView) dice.findViewById(R.id.textView1)).setText("not rolled");
		table.performClick();
		assertEquals("not rolled", ((TextView) dice.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void shakeRollsAboveThresholdAndNotTwiceWithin200ms() {
		DiceActivity dice = launch();
		TextView text = (TextView) dice.findViewById(R.id.textView1);
		// Sleeping 250 ms first puts more than 200 ms between launch and the first shake.
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		text.setText("not rolled");
		// At rest only gravity acts, which is below the roll threshold.
		shake(0, 0, SensorManager.GRAVITY_EARTH);
		assertEquals("at rest", "not rolled", text.getText().toString());
		shake(15, 0, SensorManager.GRAVITY_EARTH);
		rollAmount(dice);
		text.setText("not rolled");
		// An identical shake right after a roll falls inside the 200 ms gap and is ignored.
		shake(15, 0, SensorManager.GRAVITY_EARTH);
		assertEquals("second shake within 200 ms", "not rolled", text.getText().toString());
	}

	@Test
	@Config(qualifiers = "w240dp-h340dp")
	public void fiveDiceRollOnAScreenTooSmallToKeepThemApart() throws InterruptedException {
		// The screen is created but not shown, so a thread of the test's own can roll and be timed.
		final DiceActivity dice = Robolectric.buildActivity(DiceActivity.class, launch().getIntent()).create().get();
		final int[] total = new int[1];
		final Looper[] looper = new Looper[1];
		Thread roll = new Thread(() -> {
			// randomRoll needs a Looper on the calling thread, so one is prepared and quit after
			// the join.
			Looper.prepare();
			looper[0] = Looper.myLooper();
			total[0] = dice.randomRoll(5);
		});
		// A daemon thread cannot keep the JVM alive if the roll never ends; join gives it 10
		// seconds.
		roll.setDaemon(true);
		roll.start();
		roll.join(10000);
		looper[0].quit();
		assertFalse("the roll ends", roll.isAlive());
		assertEquals(rollAmount(dice), total[0]);
		assertTrue("five dice: " + total[0], total[0] >= 5 && total[0] <= 30);
	}

	@Test
	public void leavingTheScreenReleasesBothRollSounds() {
		ActivityController<DiceActivity> screen = Robolectric.buildActivity(DiceActivity.class, launch().getIntent()).setup();
		// The two players are private fields, read by reflection.
		MediaPlayer first = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
		MediaPlayer second = ReflectionHelpers.getField(screen.get(), "mediaPlayer2");
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	private void shake(float x, float y, float z) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	@Test
	public void seekBarChoosesHowManyDiceTheNextRollRolls() {
		DiceActivity dice = launch();
		SeekBar bar = (SeekBar) dice.findViewById(R.id.seekBar3);
		assertEquals(5, bar.getMax());
		bar.setProgress(3);
		// setProgress alone does not end a touch, so the stop-tracking callback is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("3", ((TextView) dice.findViewById(R.id.textViewAmountNo)).getText().toString());
		dice.findViewById(R.id.mainLayout).performClick();
		int total = rollAmount(dice);
		assertTrue("three dice: " + total, total >= 3 && total <= 18);
	}

	@Test
	public void backgroundAndSkinPicksAreKeptAndRandomGivesFiveSkins() {
		DiceActivity dice = launch();
		Gallery backgrounds = (Gallery) dice.findViewById(R.id.GalleryView);
		// Background item 4 is stored under key "4" and shows bkgd5 on the next launch.
		backgrounds.performItemClick(null, 4, 4);
		Gallery skins = (Gallery) dice.findViewById(R.id.diceGalleryView);
		// Skin item 6 is stored as 7 under key "9" and gives diceskin7 to all five dice.
		skins.performItemClick(skins.getAdapter().getView(6, null, skins), 6, 6);
		SharedPreferences details = dice.getSharedPreferences("User Details", Context.MODE_PRIVATE);
		assertEquals(4, details.getInt("4", -1));
		assertEquals(7, details.getInt("9", -1));

		DiceActivity again = launch();
		assertEquals(R.drawable.bkgd5, resId(again.findViewById(R.id.mainLayout).getBackground()));
		for (int die : DICE)
			assertEquals(R.drawable.diceskin7, resId(again.findViewById(die).getBackground()));

		// The toggle gives the dice skins 1 to 5 in order.
		again.findViewById(R.id.toggleButton).performClick();
		int[] random = { R.drawable.diceskin1, R.drawable.diceskin2, R.drawable.diceskin3, R.drawable.diceskin4, R.drawable.diceskin5 };
		for (int i = 0; i < DICE.length; i++)
			assertEquals(random[i], resId(again.findViewById(DICE[i]).getBackground()));
	}

	@Test
	public void draggingADieSetsItsMargins() {
		DiceActivity dice = launch();
		FrameLayout die = (FrameLayout) dice.findViewById(R.id.dice2);
		die.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		die.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) die.getLayoutParams();
		// The expected numbers take 480 as the width: a drag to (200, 300) gives a right margin of
		// 480 - 200 - 80 = 200 and a top margin of 300 - 95 = 205.
		assertEquals(480 - 200 - 80, params.rightMargin);
		assertEquals(300 - 95, params.topMargin);

		// At (479, 10) x is held at 480 - 85, leaving a right margin of 5, and a top of 10 - 95 is
		// held at 0.
		die.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 479, 10, 0));
		assertEquals("kept on screen", 480 - (480 - 85) - 80, params.rightMargin);
		assertEquals(0, params.topMargin);
	}

	@Test
	public void firstLaunchShowsHelpUntilTheDrawerOpens() {
		DiceActivity dice = launch();
		View beginner = dice.findViewById(R.id.beginnerScreen);
		assertNotNull(beginner);
		assertNull(dice.findViewById(R.id.diceMoveTeach));
		beginner.performClick();
		rollAmount(dice);
		assertNull(dice.findViewById(R.id.beginnerScreen));
		assertNotNull(dice.findViewById(R.id.diceMoveTeach));
		((SlidingDrawer) dice.findViewById(R.id.drawer)).open();
		assertNull(dice.findViewById(R.id.diceMoveTeach));

		// The first launch's record persists, so a later launch shows no help.
		assertNull("second launch", launch().findViewById(R.id.beginnerScreen));
	}
}
