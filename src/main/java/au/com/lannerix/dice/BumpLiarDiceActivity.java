/*
 * Runs a two-player Liar's Dice game between two phones that are linked by a Bump connection.
 * onCreate starts the Bump connect activity, and onActivityResult receives the connection from it;
 * after that, every message from the other phone arrives in bumpDataReceived. Each player rolls
 * five dice and sends "rolled" with a random number. A background thread polls the static rolled
 * flags and, once both are set, gives the bet token to the higher number and shows the bet button.
 * Bets and calls travel as short text messages, the bets are kept in SharedPreferences under the
 * CLIENT_DICE and OPP_DICE keys, and closing the result dialog ends the activity.
 */
package au.com.lannerix.dice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnectFailedReason;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * onActivityResult registers this activity as the connection's listener, which is how
 * bumpDataReceived and bumpDisconnect are reached.
 */
public class BumpLiarDiceActivity extends TopLevelActivity implements BumpAPIListener {

	static final String BUMP_API_KEY = "YOUR_BUMP_API_KEY";
	/**
	 * Tags the Bump connect request so onActivityResult can recognise its result; a result
	 * carrying any other request code finishes the activity.
	 */
	static final int BUMP_API_REQUEST_CODE = 12345;
	/**
	 * The other player's name, empty until onActivityResult reads it from the connection; the
	 * status lines and the game title use it.
	 */
	String oppName = "";
	private final Handler handler = new Handler();
	SharedPreferences mGameSettings;
	/**
	 * Null until the Bump activity returns a connection, and set back to null in onDestroy and
	 * onDisconnect.
	 */
	private BumpConnection conn;

	/**
	 * Static, so both tallies are shared by every instance of this activity and outlive it;
	 * nothing in this class resets them.
	 */
	static int clientTally = 0;
	static int oppTally = 0;

	//Boolean. The polling thread reads these in a loop, so they are volatile: each change reaches it.
	private static boolean oppBet = false;
	static volatile boolean clientRolled = false;
	static volatile boolean oppRolled = false;

	/**
	 * This player's five dice as faces 0 to 5 (face minus one). The roll button writes it, and
	 * sendLiar and the Liar check read it.
	 */
	static int [] rollData = new int[5];


	/**
	 * True while this player may bet. It is set when the roll comparison is won or an opponent bet
	 * arrives, and cleared by the bet dialog's OK button.
	 */
	static volatile boolean haveBetToken = false;
	/**
	 * False until both rolls are exchanged; it switches bumpDataReceived from reading "rolled"
	 * messages to reading bets and results.
	 */
	static volatile boolean sessionAlive = false;
	/**
	 * True means the bet button still has to be added; the polling thread adds it while the token
	 * is held and the session is live, then clears this flag.
	 */
	static volatile boolean betButtonNoShow = true;

	/**
	 * Set for the player who won the roll comparison; the bet dialog then offers every amount and
	 * value and drops its Liar button.
	 */
	static boolean youStartFirst = false;
	/**
	 * Set when the opponent bet on sixes, so this bet must raise the amount and every value is
	 * offered again.
	 */
	static boolean newAmount = false;

	/**
	 * One random number per side, taken from sendRoll and from the "rolled" message; the larger
	 * number bets first.
	 */
	static int myRandom = 0;
	static int theirRandom = 0;

	/**
	 * Spinner choices for the bet dialog; every branch of onCreateDialog replaces both with
	 * betLimiter results before it builds the adapters.
	 */
	static String [] diceAmountOptions = {"1","2","3","4","5","6","7","8","9","0"};
	static String [] diceValueOptions = {"1","2","3","4","5","6"};

	/**
	 * Static, so the OK button reads whichever value adapter the amount spinner's listener
	 * installed last.
	 */
	static ArrayAdapter<String> adapter2;

	private RelativeLayout.LayoutParams layoutParams;
	private String ssid;
	protected FrameLayout dice1,dice2,dice3,dice4,dice5;
	private WifiManager thisWifi;
	private int wifiip;

	int clientRoll = 0;
	int oppRoll = 0;
	public String result = "  ";
	public String opponentIP = "";
	private boolean useWIFI = false;
	/**
	 * Volatile, so the false written by onDestroy reaches the polling thread and ends its loop.
	 */
	private volatile boolean activityAlive = true;

	/**
	 * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog.
	 */
	static final int BET_DIALOG_ID = 0;
	static final int RESULT_DIALOG_ID = 1;
	static final int RULES_DIALOG_ID = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Initialize Variable
		clientRolled = false;
		// These flags are static and keep a previous game's values for as long as the process
		// lives, so they are reset here before anything reads them.
		oppRolled = false;

		haveBetToken = false;
		sessionAlive = false;
		betButtonNoShow = true;
		activityAlive = true;
		oppBet = false;
		youStartFirst = false;
		newAmount = false;



		// The settings file that holds the player's name and the CLIENT_DICE and OPP_DICE bet keys
		// used below.
		mGameSettings = getSharedPreferences(SERVER_PREF, MODE_PRIVATE);


		setContentView(R.layout.liarsdice);

		// initialize wifi manager to get information about any current connections
		thisWifi = (WifiManager) getSystemService(WIFI_SERVICE);

		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.trackPageView("/Liars dice");


		SharedPreferences.Editor editor2 = mGameSettings.edit();
		// The OPP_DICE keys hold the opponent's last bet amount and value. Setting both to one
		// means the bet dialog never reads a previous game's bet.
		editor2.putInt(OPP_DICE_AMOUNT, 1);

		editor2.putInt(OPP_DICE_VALUE, 1);
		editor2.commit();

		final String playerName = mGameSettings.getString(HOST_NAME, "John Doe");


		clearRoll();

		//Connect to Bump
		Intent bumpIntent = new Intent(this , BumpAPI.class);
		bumpIntent.putExtra("EXTRA_API_KEY", BUMP_API_KEY);
		String userName = mGameSettings.getString(HOST_NAME, "John Doe.");
		bumpIntent.putExtra("EXTRA_USER_NAME", userName);
		bumpIntent.putExtra("EXTRA_ACTION_MSG","Bump with another phone to verse them.");
		// The connection arrives later in onActivityResult; until then conn is null.
		startActivityForResult(bumpIntent, BUMP_API_REQUEST_CODE);


		//Variables
		final Button rollButton = (Button) findViewById(R.id.rollButton);
		final Button betButton = (Button) findViewById(R.id.peekButton);
		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// The bet button starts hidden. Only the polling thread adds it back, and only while this
		// player holds the bet token.
		mainLayout.removeView(betButton);

		betButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// Opens the bet dialog. Every exit from that dialog calls removeDialog, so the
				// dialog is rebuilt from the latest opponent bet each time.
				showDialog(BET_DIALOG_ID);
			}
		});



		// Allows one roll per game: the button removes itself, stores the faces in rollData and
		// sends "rolled" with a random number through sendRoll.
		rollButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//Start game! - Call doRoll() method here and then change turn to other player
				mainLayout.removeView(rollButton);


				//Roll the dice
				rollData = doRoll();


				//Set clientRolled to true
				clientRolled = true;


				//Send to other player
				sendRoll(null);


			}
		});
		// poll the roll state and show the bet button when this player holds the bet token
		new Thread(new Runnable() {
			public void run() {
				// Loops with no pause until onDestroy clears activityAlive. Each pass makes two
				// checks, and both act through runOnUiThread because they change views.
				while (activityAlive){
					if (getoppRolled() && getclientRolled()){
						runOnUiThread(new Runnable() {
							public void run() {

								sessionAlive = true;

								// For example, myRandom 700000 against theirRandom 250000 takes
								// this branch, so this player gets dice colour 3, the token and
								// the first bet, while the other phone takes the else branch and
								// waits.
								if (myRandom > theirRandom){

									setDiceColor(3);
									haveBetToken = true;
									betButtonNoShow = false;
									youStartFirst = true;
								}
								else{
									TextView statusline1 = (TextView) findViewById (R.id.result_text);
									statusline1.setText("Waiting for "+ oppName + " to bet...");

									setDiceColor(0);
									haveBetToken = false;
									betButtonNoShow = true;

								}
								// removeView comes first because addView throws
								// IllegalStateException for a view that already has a parent.
								if (haveBetToken && sessionAlive){
									mainLayout.removeView(betButton);
									mainLayout.addView(betButton);
								}

								// Clearing both flags stops this check from firing again. It also
								// lets sendBet send, because sendBet only sends while clientRolled
								// is false.
								setoppRolled(false);
								setclientRolled(false);



							}});
					}
					// Reached after bumpDataReceived stores an opponent bet, which sets both
					// haveBetToken and betButtonNoShow.
					if (sessionAlive && haveBetToken && betButtonNoShow){
						runOnUiThread(new Runnable() {
							public void run() {
								betButtonNoShow = false;
								mainLayout.removeView(betButton);
								mainLayout.addView(betButton);
							}});

					}
				}
			}
		}).start();

		//Initialize Variables
		dice1 = (FrameLayout) findViewById(R.id.dice1);
		dice2 = (FrameLayout) findViewById(R.id.dice2);
		dice3 = (FrameLayout) findViewById(R.id.dice3);
		dice4 = (FrameLayout) findViewById(R.id.dice4);
		dice5 = (FrameLayout) findViewById(R.id.dice5);

		dice1.setOnTouchListener(new TouchListener());
		dice2.setOnTouchListener(new TouchListener());
		dice3.setOnTouchListener(new TouchListener());
		dice4.setOnTouchListener(new TouchListener());
		dice5.setOnTouchListener(new TouchListener());




	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == BUMP_API_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// Registering the listener together with the handler routes the connection's data
				// and disconnect events to this activity.
				conn = data.getParcelableExtra("EXTRA_CONNECTION");
				conn.setListener(BumpLiarDiceActivity.this, handler);
				oppName = conn.getOtherUserName();

				TextView gameName = (TextView) findViewById(R.id.gameName);
				String playerName = mGameSettings.getString(HOST_NAME, "John Doe");
				// Titles the screen with both players' names, for example "Ann vs. Ben".
				gameName.setText(playerName + " vs. " + oppName);

			}
			else if (data != null)
			{
				BumpConnectFailedReason reason = (BumpConnectFailedReason) data.getSerializableExtra("EXTRA_REASON");
			}
		}
		else
		{
			// Any other request code ends the activity.
			Log.e("This happened", "Here");
			this.finish();
		}
	}

	@Override
	public void onDestroy()
	{
		if (conn != null)
			conn.disconnect();
		conn = null;
		System.gc();
		// Ends the polling thread's loop.
		activityAlive = false;
		super.onDestroy();
	}

	public void sendBet(String dice1,String dice2)
	{

		TextView statusLine = (TextView) findViewById (R.id.result_text);
		statusLine.setText("Waiting for "+ oppName + " to bet...");


		// The two strings are joined, so amount "3" and value "4" go out as "34", and ten, already
		// turned into "0", gives for example "05"; the receiver splits them by dividing by ten.
		String msg = dice1 + dice2;
		// Sends only after the polling thread has cleared clientRolled at the end of the roll
		// exchange; any exception from send is caught and ignored.
		if (!getclientRolled()){
			try
			{

				conn.send(msg.getBytes("UTF-8"));

			}
			catch (Exception e)
			{

			}
		}
	}

	public void onDisconnect()
	{
		// Needs conn to be set; it closes the connection, drops the reference and ends the
		// activity.
		conn.disconnect();
		conn = null;
		System.gc();
		finish();

	}

	// get the data that has been sent and do stuff with it
	@Override
	public void bumpDataReceived(final byte[] data)
	{
		try {
			// Logs the raw message together with the session flag.
			Log.e("data-recieved", new String(data, "UTF-8") + Boolean.toString(sessionAlive));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String receivedMsgs = null;

		// Before both rolls are exchanged, only "rolled" messages are handled. Afterwards a
		// message is a Liar call, a Winner or Loser result, the word Alive (ignored) or a numeric
		// bet.
		if (sessionAlive){

			try
			{

				TextView resultText = (TextView) findViewById(R.id.resultText);
				// Only the letters are compared, so the five digits that follow "Liar" do not
				// affect the match.
				String dataString = new String(data, "UTF-8");

				//CHECK IF THEIR BET WAS A LIAR DICE BID
				if ( dataString.replaceAll("[^A-Za-z]", "").equals("Liar") )
				{

					int [] mergedRoll = new int[10];



					// Slots 0-4 are this player's faces 1..6. Slots 5-9 come from characters 4..8
					// of the message, the digits after "Liar". An opponent face of one is stored
					// as 0, and counts as wild like this player's ones.
					for ( int a=0;a<10;a++){
						if (a<5){
							mergedRoll[a] = rollData[a] + 1;
							Log.e("My Dice", Integer.toString(mergedRoll[a]));
						}
						else{
							// For "Liar30524", a=5 reads the '3' at index 4 and stores 4, and a=6
							// reads the '0' at index 5 and stores 0 as a wild opponent one.
							if (Integer.parseInt(dataString.substring((a-1),a))+1 != 1){
								mergedRoll[a] = Integer.parseInt(dataString.substring((a-1),a))+1;
								Log.e("Their dice", Integer.toString(mergedRoll[a]));
							}
							else{
								mergedRoll[a] = 0;
								Log.e("Their dice", "Wild");
							}
						}

					}

					int dicetrue = 0;
					// The CLIENT_DICE keys hold this player's own last bet, written by the bet
					// dialog's OK button. The receiver of "Liar" is the player whose bet was
					// called.
					int dicebetAmount = mGameSettings.getInt(CLIENT_DICE_AMOUNT, 1);
					int diceBetValue = mGameSettings.getInt(CLIENT_DICE_VALUE, 1);

					//A stored amount of 0 stands for ten

					if (dicebetAmount == 0){
						dicebetAmount = 10;
					}

					for (int a=0;a<10; a++){
						// Ones are wild: own ones (1) and opponent ones (stored as 0) always count.
						// For example, with a bet on 4's, own {4,1,2,...} and opponent 4's and 1's,
						// all the 4's and 1's are counted.
						if (mergedRoll[a] == diceBetValue || mergedRoll[a]==1 || mergedRoll[a]==0){
							dicetrue++;
						}
					}

					// Example: a bet of three 5's, own faces {5,1,3,5,2} and message "Liar30524"
					// (opponent {4,0,6,3,5}) count 3 plus 2. Five is not below three, so this
					// player wins.
					if (dicetrue < dicebetAmount){
						resultText.setText("You are the loser.");

						// The caller gets the opposite word so both phones show a result. The
						// return skips the keyword checks below.
						conn.send( "Winner".getBytes() );
						result2 = "You are the loser";
						showDialog( RESULT_DIALOG_ID );
						return;
					}
					else{
						resultText.setText("You are the winner.");

						conn.send( "Loser".getBytes());
						result2 = "You are the winner";
						showDialog( RESULT_DIALOG_ID );
						return;
					}




				}

				// A reply to this player's own Liar call: the other phone worked out the result
				// and sent this side's word.
				if ( dataString.replaceAll("[^A-Za-z]", "").equals("Loser")){
					resultText.setText("You are the loser.");

					result2 = "You are the loser";
					// The result dialog reads result2 when it is built, so result2 is set before
					// showDialog.
					showDialog( RESULT_DIALOG_ID );
				}
				else if ( dataString.replaceAll("[^A-Za-z]", "").equals("Winner")){
					resultText.setText("You are the winner.");

					result2 = "You are the winner";
					showDialog( RESULT_DIALOG_ID );
				}


				else if ( dataString.replaceAll("[^A-Za-z]", "").equals("Alive")){
				}

				else{

					// A bet is two digits, amount then value, so "34" parses to 34, giving amount
					// 34/10 = 3 and value 34%10 = 4.
					int intbet = Integer.parseInt(dataString);
					SharedPreferences.Editor editor2 = mGameSettings.edit();

					// A leading 0 stands for ten: "05" parses to 5, and 5/10 is 0, so the stored
					// amount is 10 and the value is 5.
					if (intbet/10 == 0){
						editor2.putInt(OPP_DICE_AMOUNT, 10);
					}
					else{
						editor2.putInt(OPP_DICE_AMOUNT, (intbet/10));
					}
					editor2.commit();
					editor2.putInt(OPP_DICE_VALUE, intbet%10);
					editor2.commit();

					// Hands the token to this player, and betButtonNoShow makes the polling thread
					// show the bet button.
					setoppBet(true);
					haveBetToken = true;
					betButtonNoShow = true;
					Log.e("HOGIJDSF", Integer.toString(intbet%10) + Integer.toString(intbet/10));

				}
			}
			catch (Exception e)
			{
				Log.e("Bump Chat", "Failed to parse incoming data");
				e.printStackTrace();

			}
		}

		else{

			// convert incoming data to a string
			try {
				receivedMsgs = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//If you receive the rolled keyword, then allow the game to begin


			if (receivedMsgs.replaceAll("[0-9]","").equals("rolled")){
				// The pattern removes each non-capital character followed by a lowercase letter,
				// so "rolled482913" loses "ro", "ll" and "ed" and leaves "482913".
				theirRandom = Integer.parseInt(receivedMsgs.replaceAll("[^A-Z][a-z]", ""));



				// Together with clientRolled, this flag lets the polling thread decide who bets
				// first.
				setoppRolled(true);

			}
		}






	}

	//Send roll to other player
	public void sendRoll(View.OnClickListener onClickListener)
	{

		TextView statusLine = (TextView) findViewById (R.id.result_text);
		statusLine.setText("Waiting for "+ oppName + " to roll...");

		String msg = "rolled";

		//Generate msec
		Calendar calendar = new GregorianCalendar();
		Random testrandom = new Random();

		// Seeds the generator from the millisecond field of the current time (0 to 999), discards
		// one value, then draws a number from 0 to 999999.
		int msecond2 = calendar.get(Calendar.MILLISECOND);
		testrandom.setSeed(msecond2);
		testrandom.nextInt();
		int rand = testrandom.nextInt(1000000);
		// Kept for the polling thread's comparison with theirRandom.
		myRandom = rand;

		// For example "rolled482913"; the other phone removes the letters to recover the number.
		msg += Integer.toString(rand);

		try {
			// Any exception from send is caught and ignored.
			conn.send(msg.getBytes());
		} catch (Exception e) {}

		setclientRolled(true);

	}

	public void startBetting(int [] a){
	}

	@Override
	public void bumpDisconnect(BumpDisconnectReason reason)
	{
		// The game's bets under the CLIENT_DICE and OPP_DICE keys go; the player's name and the
		// other settings stay.
		SharedPreferences.Editor editor1 = mGameSettings.edit();
		editor1.remove(CLIENT_DICE_AMOUNT).remove(OPP_DICE_AMOUNT).remove(OPP_DICE_VALUE).remove(CLIENT_DICE_VALUE);
		editor1.commit();
	}

	//Return rolled value
	public int [] doRoll(){

		// Faces are stored as 0 to 5, each drawn with nextInt(6), and each die's image is set from
		// the same value.
		int [] arrayRoll = new int [5];
		// Fixed at five, so every block below takes its diceCount > n path.
		int diceCount = 5;

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		screenWidth =d.getWidth();
		// The screen size sets the bounds for the random placement below.
		screenHeight =d.getHeight();

		int rand = 0;
		int totalrand = 0;

		Calendar calendar = new GregorianCalendar();
		Random testrandom = new Random();

		int msecond2 = calendar.get(Calendar.MILLISECOND);
		// Seeded from the millisecond field (0 to 999); the first value is discarded before the
		// five faces are drawn.
		testrandom.setSeed(msecond2);
		testrandom.nextInt();
		rand = testrandom.nextInt(6);



		//Case 1 change dice no. 1
		if (diceCount>0){
			arrayRoll[0] = rand;
			totalrand += (rand+1);

			ImageView diceImage1 = (ImageView) findViewById(R.id.diceno1);
			setDiceWithSkull(diceImage1,rand);
		}


		//Case 2 change dice no.1 and 2
		if (diceCount>1){
			rand = testrandom.nextInt(6);
			arrayRoll[1] = rand;
			totalrand += (rand+1);

			ImageView diceImage2 = (ImageView) findViewById(R.id.diceno2);
			setDiceWithSkull(diceImage2,rand);
		}


		//Case 3 change dice no.1,2,3
		if (diceCount>2){
			rand = testrandom.nextInt(6);
			arrayRoll[2] = rand;
			totalrand += (rand+1);

			ImageView diceImage3 = (ImageView) findViewById(R.id.diceno3);
			setDiceWithSkull(diceImage3,rand);
		}


		//Case 4 change dice no.1,2,3,4
		if (diceCount>3){
			rand = testrandom.nextInt(6);
			arrayRoll[3] = rand;
			totalrand += (rand+1);

			ImageView diceImage4 = (ImageView) findViewById(R.id.diceno4);
			setDiceWithSkull(diceImage4,rand);

		}


		if (diceCount>4){
			rand = testrandom.nextInt(6);
			arrayRoll[4] = rand;
			totalrand += (rand+1);
			ImageView diceImage5 = (ImageView) findViewById(R.id.diceno5);
			setDiceWithSkull(diceImage5,rand);
		}




		Animation spinin = AnimationUtils.loadAnimation(this, R.anim.translate);
		Animation nospinin = AnimationUtils.loadAnimation(this, R.anim.translate2);



		// Millisecond field of the current time.
		int msecond = calendar.get(Calendar.MILLISECOND);

		// calendar keeps the time it was created with, so msecond equals msecond2 and the
		// generator is reseeded with msecond*2+2; for example, 417 gives the seed 836.
		testrandom.setSeed(msecond*2+2);
		testrandom.nextInt(10);


		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		FrameLayout [] dice = new FrameLayout [5];
		dice[0] = (FrameLayout) findViewById(R.id.dice1);
		dice[1] = (FrameLayout) findViewById(R.id.dice2);
		dice[2] = (FrameLayout) findViewById(R.id.dice3);
		dice[3] = (FrameLayout) findViewById(R.id.dice4);
		dice[4] = (FrameLayout) findViewById(R.id.dice5);

		// nextInt throws for a bound of zero or less, so placement needs screenWidth above 90 and
		// screenHeight above 200.
		int xmax = screenWidth - 90;
		int ymax = screenHeight - 200;
		int confDetectSize = 125;
		// Each die gets at most 100 tries, so a screen with no free spot keeps its last one.
		int tries;

		int xrand = 0;
		int yrand = 0;
		int xrand2 = 0;
		int yrand2 = 0;
		int xrand3 = 0;
		int yrand3 = 0;
		int xrand4 = 0;
		int yrand4 = 0;

		// Dice are placed last to first. Each later die is redrawn until confDetect returns false
		// against every die already placed, or its tries run out. setMargins takes (left, top,
		// right, bottom), so x is a right margin.
		if (diceCount>4){
			// The fifth die is placed first and has no check, because no other die is placed yet.
			xrand = testrandom.nextInt(xmax);
			yrand = testrandom.nextInt(ymax);


			Log.e("xrand", Integer.toString(xrand));
			Log.e("yrand", Integer.toString(yrand));

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)dice[4].getLayoutParams();
			layoutParam.setMargins(0,yrand,xrand,0);
			mainLayout.updateViewLayout(dice[4],layoutParam);
			dice[4].startAnimation(spinin);
		}
		else{
			dice[4].startAnimation(nospinin);
		}

		if (diceCount>3){
			tries = 0;
			// Redrawn while confDetect reports a clash with the fifth die.
			do{
				xrand2 = testrandom.nextInt(xmax);
				yrand2 = testrandom.nextInt(ymax);
			}
			while (confDetect(xrand2,xrand,yrand2,yrand,confDetectSize) && ++tries < 100);

			Log.e("xrand2", Integer.toString(xrand2));
			Log.e("yrand2", Integer.toString(yrand2));

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)dice[3].getLayoutParams();
			layoutParam.setMargins(0,yrand2,xrand2,0);
			mainLayout.updateViewLayout(dice[3],layoutParam);
			dice[3].startAnimation(spinin);
		}
		else{
			dice[3].startAnimation(nospinin);
		}

		if (diceCount>2){
			tries = 0;
			// Checked against the two dice placed so far.
			do{
				xrand3 = testrandom.nextInt(xmax);
				yrand3 = testrandom.nextInt(ymax);
			}
			while ((confDetect(yrand3,yrand,xrand3,xrand,confDetectSize) || confDetect(yrand3,yrand2,xrand3,xrand2,confDetectSize)) && ++tries < 100);

			Log.e("xrand3", Integer.toString(xrand3));
			Log.e("yrand3", Integer.toString(yrand3));

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)dice[2].getLayoutParams();
			layoutParam.setMargins(0,yrand3,xrand3,0);
			mainLayout.updateViewLayout(dice[2],layoutParam);
			dice[2].startAnimation(spinin);
		}
		else{
			dice[2].startAnimation(nospinin);
		}

		if (diceCount>1){
			tries = 0;
			// Checked against the three dice placed so far.
			do{
				xrand4 = testrandom.nextInt(xmax);
				yrand4 = testrandom.nextInt(ymax);
			}
			while ((confDetect(yrand4,yrand,xrand4,xrand,confDetectSize) || confDetect(yrand4,yrand2,xrand4,xrand2,confDetectSize) || confDetect(yrand4,yrand3,xrand4,xrand3,confDetectSize)) && ++tries < 100);

			Log.e("xrand4", Integer.toString(xrand4));
			Log.e("yrand4", Integer.toString(yrand4));

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)dice[1].getLayoutParams();
			layoutParam.setMargins(0,yrand4,xrand4,0);
			mainLayout.updateViewLayout(dice[1],layoutParam);
			dice[1].startAnimation(spinin);
		}
		else{
			dice[1].startAnimation(nospinin);
		}

		if (diceCount>0){
			int xrand5 = 0;
			int yrand5 = 0;
			tries = 0;
			// The first die is checked against all four others.
			do{
				xrand5 = testrandom.nextInt(xmax);
				yrand5 = testrandom.nextInt(ymax);
			}
			while ((confDetect(xrand5,xrand,yrand5,yrand,confDetectSize) || confDetect(xrand5,xrand2,yrand5,yrand2,confDetectSize) || confDetect(xrand5,xrand3,yrand5,yrand3,confDetectSize) || confDetect(xrand5,xrand4,yrand5,yrand4,confDetectSize)) && ++tries < 100);

			Log.e("xrand5", Integer.toString(xrand5));
			Log.e("yrand5", Integer.toString(yrand5));

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)dice[0].getLayoutParams();
			layoutParam.setMargins(0,yrand5,xrand5,0);
			mainLayout.updateViewLayout(dice[0],layoutParam);
			dice[0].startAnimation(spinin);
		}
		else{
			dice[0].startAnimation(nospinin);
		}





		// The roll button's handler stores the returned faces in rollData.
		return arrayRoll;

	}


	public String result2 = " ";

	@Override
	protected Dialog onCreateDialog(int id)
	{

		Dialog dialog = null;

		switch( id )
		{
		case BET_DIALOG_ID:
			// The opponent's last bet as stored by bumpDataReceived, or 1 and 1 as written in
			// onCreate if no bet has arrived.
			final int oppBetAmount = mGameSettings.getInt(OPP_DICE_AMOUNT, 1);
			final int oppBetValue = mGameSettings.getInt(OPP_DICE_VALUE, 1);


			LayoutInflater betDialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View betDialogView = betDialogInflater.inflate(R.layout.betdialog,
					(ViewGroup) findViewById(R.id.root));

			final Spinner diceAmount = (Spinner) betDialogView.findViewById(R.id.diceAmount);
			final Spinner diceValue = (Spinner) betDialogView.findViewById(R.id.diceValue);
			final Button liarButton =  (Button) betDialogView.findViewById(R.id.liarButton);
			TextView oppBetText = (TextView) betDialogView.findViewById(R.id.oppBetText);



			if (!youStartFirst){
				oppBetText.setText("Opponent has bet " + Integer.toString(oppBetAmount) + " amount of "+
						Integer.toString(oppBetValue) + "'s.");
			}

			// Example: an opponent bet of three 4's offers amounts 3 to 10 and values 5 and 6,
			// while a bet of three 6's offers amounts 4 to 10 and every value.
			if (youStartFirst){
				diceAmountOptions = betLimiter(1,'a');
				diceValueOptions = betLimiter(1,'b');
				((ViewGroup) betDialogView).removeView(liarButton);
				oppBetText.setText("You have been chosen to bet first.");
			}
			else if (oppBetValue == 6){
				newAmount = true;
				diceAmountOptions = betLimiter(oppBetAmount + 1,'a');
				diceValueOptions = betLimiter(1,'b');
			}
			else{
				diceAmountOptions = betLimiter(oppBetAmount,'a');
				diceValueOptions = betLimiter(oppBetValue +1,'b');
			}

			// Calls Liar with this player's dice, hides the bet button and discards the dialog;
			// returning true consumes the touch.
			liarButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent ev){


					sendLiar(rollData);
					RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
					Button betButton = (Button) findViewById(R.id.peekButton);
					mainLayout.removeView(betButton);


					removeDialog(BET_DIALOG_ID);
					return true;
				}
			});




			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, diceAmountOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			diceAmount.setAdapter(adapter);


			adapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, diceValueOptions);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			diceValue.setAdapter(adapter2);

			// Raising the amount above the lowest offered (position > 0) reopens all values. At
			// the lowest amount, values must exceed the opponent's stored OPP_DICE_VALUE.
			diceAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// The first bettor, and a raise after sixes, get every value whatever amount
					// is picked.
					if (youStartFirst){
						diceValueOptions = betLimiter(1,'b');
						adapter2 = new ArrayAdapter<String>(BumpLiarDiceActivity.this,
								android.R.layout.simple_spinner_item, diceValueOptions);
						diceValue.setAdapter(adapter2);
					}
					else if (newAmount){
						diceValueOptions = betLimiter(1,'b');
						adapter2 = new ArrayAdapter<String>(BumpLiarDiceActivity.this,
								android.R.layout.simple_spinner_item, diceValueOptions);
						diceValue.setAdapter(adapter2);
					}

					else if (position >0){
						diceValueOptions = betLimiter(1,'b');
						adapter2 = new ArrayAdapter<String>(BumpLiarDiceActivity.this,
								android.R.layout.simple_spinner_item, diceValueOptions);
						diceValue.setAdapter(adapter2);

					}
					else {
						// Reads the stored opponent value again, so after a bet of 4's the list
						// becomes 5 and 6.
						diceValueOptions = betLimiter(mGameSettings.getInt(OPP_DICE_VALUE, 1)+1,'b');
						adapter2 = new ArrayAdapter<String>(BumpLiarDiceActivity.this,
								android.R.layout.simple_spinner_item, diceValueOptions);
						diceValue.setAdapter(adapter2);
					}
				}
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});


			AlertDialog.Builder betBuilder = new AlertDialog.Builder(this);
			betBuilder.setView(betDialogView);
			betBuilder.setTitle(R.string.bet_menu);
			betBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// removeDialog discards the built dialog, so the next showDialog calls
					// onCreateDialog again with the newest opponent bet.
					removeDialog(BET_DIALOG_ID);
				}
			});


			betBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//gets the selected items
					String a = adapter.getItem((int) diceAmount.getSelectedItemId());
					// An ArrayAdapter's item id is its position, so the selected id indexes the
					// adapter. adapter2 is whichever adapter the amount listener set on diceValue
					// last.
					String b = adapter2.getItem((int) diceValue.getSelectedItemId());

					// Ten becomes "0" so the message stays two characters. CLIENT_DICE_AMOUNT then
					// holds 0, which the Liar check turns back into ten.
					if (a.equals("10")){
						a = "0";
					}

					int number = Integer.parseInt(a);
					int number2 = Integer.parseInt(b);

					Log.e("Bump Chat", a);
					Log.e("Bump Chat", b);

					SharedPreferences.Editor editor1 = mGameSettings.edit();
					// Stored as CLIENT_DICE keys so the Liar check in bumpDataReceived can evaluate
					// this bet if it is called.
					editor1.putInt(CLIENT_DICE_AMOUNT, number);
					editor1.commit();

					editor1.putInt(CLIENT_DICE_VALUE, number2);
					editor1.commit();

					// send the message
					sendBet(a,b);


					RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
					Button betButton = (Button) findViewById(R.id.peekButton);

					mainLayout.removeView(betButton);

					// The turn passes to the opponent; the first-bet flag and the
					// raise-after-sixes flag each apply to one bet only.
					haveBetToken = false;
					youStartFirst = false;
					newAmount = false;

					removeDialog(BET_DIALOG_ID);

				}
			});

			dialog = betBuilder.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});


			break;
		case RESULT_DIALOG_ID:

			LayoutInflater resultDialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View resultDialogView = resultDialogInflater.inflate(R.layout.result_dialog,
					(ViewGroup) findViewById(R.id.root));

			TextView resultText2 = (TextView) resultDialogView.findViewById(R.id.dialogResultText2);
			// result2 is read only when this dialog is built; bumpDataReceived sets it before
			// calling showDialog.
			resultText2.setText(result2);

			AlertDialog.Builder resultBuilder = new AlertDialog.Builder(this);
			resultBuilder.setTitle(R.string.bet_menu);
			resultBuilder.setView(resultDialogView);
			resultBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					removeDialog(RESULT_DIALOG_ID);
				}
			});


			resultBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					removeDialog(RESULT_DIALOG_ID);
				}});

			dialog = resultBuilder.create();
			// Either button closes the dialog, and closing it ends the activity and with it the
			// game.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					BumpLiarDiceActivity.this.finish();

				}
			});




			break;



		case RULES_DIALOG_ID:
			LayoutInflater rulesDialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View rulesDialogView = rulesDialogInflater.inflate(R.layout.rules_dialog,
					(ViewGroup) findViewById(R.id.root));

			AlertDialog.Builder rulesBuilder = new AlertDialog.Builder(this);
			rulesBuilder.setView(rulesDialogView);
			// Both buttons discard this dialog so it is built fresh the next time.
			rulesBuilder.setTitle("Liar's Dice Rules");
			rulesBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					removeDialog(RULES_DIALOG_ID);
				}
			});


			rulesBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					removeDialog(RULES_DIALOG_ID);
				}});

			dialog = rulesBuilder.create();



			break;


		default: break;
		}

		return dialog;
	}

	public void sendLiar(int [] data)
	{

		String msg = "Liar";

		// Appends the five raw faces 0 to 5, so {4,0,2,4,1} gives "Liar40241"; the receiver reads
		// them from index 4 onward and adds one to each.
		for (int a=0; a<5;a++){
			msg +=Integer.toString(data[a]);
		}

		try {
			conn.send(msg.getBytes());
		} catch (Exception e) {}

	}

	/**
	 * Option 'b' returns values from limit up to 6, with 7 giving only "6". Option 'a' returns
	 * amounts from limit up to 10, with 0 and 11 (above a bet of ten) giving only "10". Any other
	 * limit or option returns null.
	 */
	public String [] betLimiter(int limit, char option){
		String [] array = null;

		if (option == 'b'){
			switch(limit){
			case 1:
				array = new String [] {"1","2","3","4","5","6"};
				break;
			case 2:
				array = new String [] {"2","3","4","5","6"};
				break;
			case 3:
				array = new String [] {"3","4","5","6"};
				break;
			case 4:
				array = new String [] {"4","5","6"};
				break;
			case 5:
				array = new String [] {"5","6"};
				break;
			case 6:
				array = new String [] {"6"};
				break;
			case 7:
				array = new String [] {"6"};

			}
		}

		if (option == 'a'){
			switch(limit){

			case 0:
				array = new String [] {"10"};
				break;
			case 1:
				array = new String [] {"1","2","3","4","5","6", "7","8","9","10"};
				break;
			case 2:
				array = new String [] {"2","3","4","5","6","7","8","9","10"};
				break;
			case 3:
				array = new String [] {"3","4","5","6","7","8","9","10"};
				break;
			case 4:
				array = new String [] {"4","5","6","7","8","9","10"};
				break;
			case 5:
				array = new String [] {"5","6","7","8","9","10"};
				break;
			case 6:
				array = new String [] {"6","7","8","9","10"};
				break;
			case 7:
				array = new String [] {"7","8","9","10"};
				break;
			case 8:
				array = new String [] {"8","9","10"};
				break;
			case 9:
				array = new String [] {"9","10"};
				break;
			case 10:
			case 11:
				array = new String [] {"10"};
				break;
			}
		}
		return array;
	}

	/**
	 * Takes a View so it matches the signature of a view click handler; it shows the rules dialog.
	 */
	public void rulesDetails(View v){
		showDialog(RULES_DIALOG_ID);

	}

	/**
	 * Written when an opponent bet arrives; only getoppBet reads it.
	 */
	public static void setoppBet(boolean bet){
		oppBet = bet;
	}

	public static boolean getoppBet(){
		return oppBet;
	}

	/**
	 * Read by the polling thread and by sendBet.
	 */
	public static boolean getclientRolled(){
		return clientRolled;
	}

	public static boolean getoppRolled(){
		return oppRolled;
	}

	/**
	 * Set by the roll button and sendRoll, and cleared by the polling thread once the rolls are
	 * compared.
	 */
	public static void setclientRolled(boolean bet){
		clientRolled = bet;
	}

	/**
	 * Set when a "rolled" message arrives, and cleared together with clientRolled.
	 */
	public static void setoppRolled(boolean bet){
		oppRolled = bet;
	}

	/**
	 * Plain increments of static fields, shared by every instance of this activity.
	 */
	public static void addClientTally(){
		clientTally++;
	}

	public static  void addOppTally(){
		oppTally++;
	}

	public static int getClientTally(){
		return clientTally;
	}

	public static int getOppTally(){
		return oppTally;
	}



}
