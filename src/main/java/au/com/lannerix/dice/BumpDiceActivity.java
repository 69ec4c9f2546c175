/*
 * Runs a two-phone dice round over a Bump connection. onCreate starts the Bump connect activity,
 * wires up the roll button, two image galleries and five draggable dice, and starts a thread that
 * polls the static clientRolled and oppRolled flags. sendRoll makes the local roll and sends it as
 * decimal UTF-8 text; bumpDataReceived parses the opponent's roll. Once both flags are set, the
 * thread posts work to the UI thread, which compares the rolls, updates the static tallies, shows
 * the result, clears the flags and restores the roll button. Sending works only after
 * onActivityResult has stored the connection.
 */
package au.com.lannerix.dice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnectFailedReason;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;

/**
 * This activity is where the players can roll the dice,
 * and see who won and lost the game.
 */
public class BumpDiceActivity extends TopLevelActivity implements
		BumpAPIListener {
	
	/**
	 * Set only in onActivityResult after a successful bump and null before that. This is why
	 * sendRoll's send can fail and why onStop checks it for null.
	 */
	private BumpConnection conn;
	static final int BUMP_API_REQUEST_CODE = 1;
	static final String BUMP_API_KEY = "YOUR_BUMP_API_KEY";
	/**
	 * Static, so both tallies outlive this activity instance and keep adding up across rounds.
	 * onCreate resets the rolled flags but never these counts.
	 */
	static int clientTally = 0;
	static int oppTally = 0;
	// Volatile, so the polling thread sees each roll as it lands.
	static volatile boolean clientRolled = false;
	static volatile boolean oppRolled = false;
	SharedPreferences mGameSettings;
	SharedPreferences mUserDetails;
	/**
	 * Filled from the Bump connection in onActivityResult. Until then the waiting message has an
	 * empty name in it.
	 */
	String oppName = "";
	
	protected View currentView;
	/**
	 * Created along with the activity, so it is bound to the activity's main thread. It is handed
	 * to the connection so that the Bump listener callbacks are delivered through it.
	 */
	private final Handler handler = new Handler();
	/**
	 * All five dice touch listeners share this field. Each listener reloads it from its own dice
	 * before changing the margins, so no listener reuses another dice's parameters.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	// Cleared in onDestroy, which ends the polling thread.
	private volatile boolean activityAlive = true;

	public  static boolean getclientRolled()
	{
		return clientRolled;
	}
	public  static boolean getoppRolled()
	{
		return oppRolled;
	}
	public  static void  setclientRolled(boolean bol) 
	{
		clientRolled = bol;
	}
	public  static void setoppRolled(boolean bol)
	{
		oppRolled = bol;
	}
	public static void addClientTally()
	{
		clientTally +=1;
	}
	public static void addOppTally()
	{
		oppTally +=1;
	}
	public static int getClientTally()
	{
		return clientTally;
	}
	public static int getOppTally()
	{
		return oppTally;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are static and can survive from an earlier instance. Clearing them before the
		// polling thread starts keeps that thread from resolving a stale round.
		clientRolled = false;
		oppRolled = false;
		
		mUserDetails = getSharedPreferences(USER_DETAILS, MODE_PRIVATE);
		mUserDetails.edit();	
		mGameSettings = getSharedPreferences(
				SERVER_PREF,
				MODE_PRIVATE);
		// Read value from shared preferences
		 mGameSettings.getInt(GAME_TYPE,1);
		setContentView(R.layout.multiplayer);
		 // Declared final so the polling runnable can capture it for the tally name label.
		 final String playerName =  mGameSettings.getString(HOST_NAME, "John Doe");
		 clearRoll();		
		
			
			final Intent intent = new Intent(this, BumpAPI.class);
			intent.putExtra("EXTRA_API_KEY", BUMP_API_KEY);
			intent.putExtra("EXTRA_USER_NAME",  mGameSettings.getString(HOST_NAME, "John Doe."));
			intent.putExtra("EXTRA_ACTION_MSG", "Bump with another phone to connect.");		
			// conn stays null until onActivityResult receives RESULT_OK. A roll made before then
			// can't be sent, so sendRoll says so and keeps the roll button.
			startActivityForResult(intent, BUMP_API_REQUEST_CODE);
			
		final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		Button rollButton = (Button)findViewById(R.id.rollButton);
		// This is the same view as mainLayout. The polling runnable uses it to take the roll
		// button out and put it back.
		final RelativeLayout layout4 = (RelativeLayout)findViewById(R.id.mainLayout);

		
		final Button randomButton = (Button) findViewById(R.id.toggleButton);
		randomButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Stops the rotate animation on the selected skin before switching to
				// multicoloured dice.
				BumpDiceActivity.this.closeAnim();
				setMultiColorDice();

			}
		});

		rollButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sendRoll(this);
			}
		});
		
		// polls until both players have rolled, then shows the outcome
		final Thread myThread = new Thread(new Runnable() {
			public void run() {
				// Each pass that sees both flags set posts a runnable. The flags are cleared only
				// on the UI thread, so several runnables can be queued for one round, which is why
				// the check below is needed.
				while (activityAlive) {
					if (oppRolled && clientRolled) {
						runOnUiThread(new Runnable() {
							public void run() {
								// several of these may be queued before the flags are reset
								if (!(oppRolled && clientRolled))
									return;
								TextView statusline1 = (TextView) findViewById(R.id.result_text);
								  // A higher client roll wins. For example, client 5 against
								  // opponent 3 shows "You Won!!" and adds 1 to clientTally. Equal
								  // rolls leave both tallies unchanged.
								  if(oppRoll < clientRoll)
								  {
									  result= "You Won!!";
									  addClientTally();
								  }
									else if(oppRoll == clientRoll)
									  result = "Draw has occured";
									else 
									{
									  addOppTally();
									  result =  "Opponent Won, you lost.";
									}
								 TextView tallyClientName = (TextView)findViewById(R.id.tallyClientName);
								 TextView tallyOppName = (TextView)findViewById(R.id.tallyOppName);
								 TextView tallyClientNumber = (TextView)findViewById(R.id.tallyClientNumber);
								 TextView tallyOppNumber = (TextView)findViewById(R.id.tallyOppNumber);
								 tallyClientName.setText(playerName);
								 tallyOppName.setText(oppName);
								 tallyClientNumber.setText(Integer.toString(getClientTally()));
								 tallyOppNumber.setText(Integer.toString(getOppTally()));
								// sendRoll took the button out. Removing it first means addView
								// never receives a view that still has a parent, which Android
								// rejects with an exception. Adding it back makes it available for
								// the next round.
								layout4.removeView(rollButton);
								statusline1.setText(result);
								// Clearing both flags ends this round, and any runnable queued
								// after this one returns at the check above.
								setclientRolled(false);
								setoppRolled(false);
								layout4.addView(rollButton);
							}
						});
					}
				}
			}
		});
		myThread.start();
		Gallery g1 = (Gallery) findViewById(R.id.GalleryView);
		g1.setAdapter(new BackgroundImageAdapter(this));
		g1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				BumpDiceActivity.this.setViewBackground(position);
				SharedPreferences.Editor editor = mUserDetails
						.edit();
				// The background choice is stored as the 0-based gallery position, from 0 to 14.
				editor.putInt(BACKGROUND_COLOR, position);
				editor.commit();
			}
		});
		Gallery g2 = (Gallery) findViewById(R.id.diceGalleryView);
		g2.setAdapter(new DiceImageAdapter(this));
		g2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// Highlights the tapped skin tile.
				v.setBackgroundColor(0xff6666ff);
				BumpDiceActivity.this.setcurrentItem(v, mainLayout);
				BumpDiceActivity.this.setDiceColor(position + 1);

				SharedPreferences.Editor editor = mUserDetails
						.edit();
				// The dice colour is stored 1-based, so the first skin at position 0 is saved as
				// colour 1.
				editor.putInt(DICE_COLOR, (position + 1));
				editor.commit();
			}
		});

		final FrameLayout dice1 = (FrameLayout) findViewById(R.id.dice1);
		final FrameLayout dice2 = (FrameLayout) findViewById(R.id.dice2);
		final FrameLayout dice3 = (FrameLayout) findViewById(R.id.dice3);
		final FrameLayout dice4 = (FrameLayout) findViewById(R.id.dice4);
		final FrameLayout dice5 = (FrameLayout) findViewById(R.id.dice5);

		// add touch listener to each dice

		dice1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) dice1
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					if (x_cord > screenWidth - 85){
						x_cord = screenWidth - 85;
					}
					if (x_cord < 25){
						x_cord = 25;
					}
					if (y_cord < 95){
						y_cord = 95;
						
					}
					if (y_cord > screenHeight - 85){
						y_cord = screenHeight - 85;
					}
					// The raw screen coordinates are first clamped so that x stays within 25 to
					// screenWidth-85 and y within 95 to screenHeight-85, then turned into margins.
					// With screenWidth 480, a touch at x 300 gives rightMargin 100, and x 470 is
					// clamped to 395, giving rightMargin 5. A touch at y 40 is clamped to 95,
					// giving topMargin 0.
					layoutParams.rightMargin = screenWidth - x_cord - 80;
					layoutParams.topMargin = y_cord - 95;
					dice1.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				// Returning true for every action, including ACTION_DOWN, is what keeps Android
				// delivering the ACTION_MOVE events that follow.
				return true;
			}
		});

		// Uses the same clamping and margin arithmetic as the first dice, applied to dice2.
		dice2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) dice2
						.getLayoutParams();
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					if (x_cord > screenWidth - 85){
						x_cord = screenWidth - 85;
					}
					if (x_cord < 25){
						x_cord = 25;
					}
					if (y_cord < 95){
						y_cord = 95;
						
					}
					if (y_cord > screenHeight - 85){
						y_cord = screenHeight - 85;
					}
					layoutParams.rightMargin = screenWidth - x_cord - 80;
					layoutParams.topMargin = y_cord - 95;
					dice2.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return true;
			}
		});

		// Uses the same drag handling as the first dice, applied to dice3.
		dice3.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) dice3
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					if (x_cord > screenWidth - 85){
						x_cord = screenWidth - 85;
					}
					if (x_cord < 25){
						x_cord = 25;
					}
					if (y_cord < 95){
						y_cord = 95;
						
					}
					if (y_cord > screenHeight - 85){
						y_cord = screenHeight - 85;
					}
					layoutParams.rightMargin = screenWidth - x_cord - 80;
					layoutParams.topMargin = y_cord - 95;
					dice3.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return true;
			}
		});

		// Uses the same drag handling as the first dice, applied to dice4.
		dice4.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) dice4
						.getLayoutParams();
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					if (x_cord > screenWidth - 85){
						x_cord = screenWidth - 85;
					}
					if (x_cord < 25){
						x_cord = 25;
					}
					if (y_cord < 95){
						y_cord = 95;
						
					}
					if (y_cord > screenHeight - 85){
						y_cord = screenHeight - 85;
					}
					layoutParams.rightMargin = screenWidth - x_cord - 80;
					layoutParams.topMargin = y_cord - 95;
					dice4.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return true;
			}
		});

		// Uses the same drag handling as the first dice, applied to dice5.
		dice5.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				layoutParams = (RelativeLayout.LayoutParams) dice5
						.getLayoutParams();
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					if (x_cord > screenWidth - 85){
						x_cord = screenWidth - 85;
					}
					if (x_cord < 25){
						x_cord = 25;
					}
					if (y_cord < 95){
						y_cord = 95;
						
					}
					if (y_cord > screenHeight - 85){
						y_cord = screenHeight - 85;
					}
					layoutParams.rightMargin = screenWidth - x_cord - 80;
					layoutParams.topMargin = y_cord - 95;
					dice5.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return true;
			}
		});

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only the Bump request is handled. When the connection fails, nothing is shown and conn
		// stays null.
		if (requestCode == BUMP_API_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {

				// A connection has been established
				conn = data.getParcelableExtra("EXTRA_CONNECTION");
				// From here on, this activity's bumpDataReceived and bumpDisconnect callbacks run
				// through the main-thread handler.
				conn.setListener(BumpDiceActivity.this, handler);
				oppName = conn.getOtherUserName();
				
				 TextView gameName = (TextView) findViewById(R.id.gameName);
				 String playerName =  mGameSettings.getString(HOST_NAME, "John Doe");
				 // The title becomes, for example, "John Doe vs. Ann" once the opponent's name is
				 // known.
				 gameName.setText(playerName + " vs. " + oppName);
									
			} else if (data != null) {
				final BumpConnectFailedReason reason = (BumpConnectFailedReason) data
						.getSerializableExtra("EXTRA_REASON");
											
			}
		}
	}
	/*
	 * Marks the selected dice skin view by starting the rotate
	 * animation on it and stopping it on the previous one.
	 */
	public void setcurrentItem(View v, RelativeLayout mainLayout) {

		// Only one skin animates at a time: the previously selected skin stops before the new one
		// starts rotating.
		if (currentView != null)
			currentView.clearAnimation();
		currentView = v;
		Animation rotateme = AnimationUtils.loadAnimation(
				BumpDiceActivity.this, R.anim.rotateme);
		currentView.startAnimation(rotateme);
	}

	public void closeAnim() {
		if (currentView != null)
			currentView.clearAnimation();
	}

	
	/**
	 * Supplies the ten dice skin images for the second gallery. getItem and getItemId both return
	 * the position, which the click listener turns into a 1-based colour. getView builds a new
	 * ImageView inside a padded RelativeLayout on every call.
	 */
	public class DiceImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private Integer[] mImageIds = { 
				R.drawable.diceskin1,
				R.drawable.diceskin2,
				R.drawable.diceskin3,
				R.drawable.diceskin4,
				R.drawable.diceskin5,
				R.drawable.diceskin6,
				R.drawable.diceskin7,
				R.drawable.diceskin8,
				R.drawable.diceskin9,
				R.drawable.diceskin10
				};

		public DiceImageAdapter(Context c) {
			mContext = c;
			TypedArray a = BumpDiceActivity.this
					.obtainStyledAttributes(R.styleable.Theme);
			mGalleryItemBackground = a.getResourceId(
					R.styleable.Theme_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = new ImageView(mContext);

			imgView.setImageResource(mImageIds[position]);
			// Each tile is a fixed 130 by 100 pixels, and the 2-pixel padding adds a thin border
			// around it.
			imgView.setLayoutParams(new Gallery.LayoutParams(130, 100));
			RelativeLayout borderImg = new RelativeLayout(mContext);
			borderImg.setPadding(2, 2, 2, 2);
			borderImg.addView(imgView);
			return borderImg;
		}
	}
	
	/**
	 * Supplies fifteen background images. The positions 0 to 14 are passed to setViewBackground
	 * and stored under BACKGROUND_COLOR.
	 */
	public class BackgroundImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private Integer[] mImageIds = { R.drawable.bkgd1, R.drawable.bkgd2,
				R.drawable.bkgd3, R.drawable.bkgd4, R.drawable.bkgd5,
				R.drawable.bkgd6, R.drawable.bkgd7, R.drawable.bkgd8,
				R.drawable.bkgd9, R.drawable.bkgd10, R.drawable.bkgd11,
				R.drawable.bkgd12, R.drawable.bkgd13, R.drawable.bkgd14,
				R.drawable.bkgd15 };

		public BackgroundImageAdapter(Context c) {
			mContext = c;
			TypedArray a = BumpDiceActivity.this
					.obtainStyledAttributes(R.styleable.Theme);
			mGalleryItemBackground = a.getResourceId(
					R.styleable.Theme_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(mImageIds[position]);
			i.setLayoutParams(new Gallery.LayoutParams(220, 300));
			// FIT_XY stretches each image to 220 by 300 whatever its own proportions are.
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setBackgroundResource(mGalleryItemBackground);
			return i;
		}
	}

	/**
	 * Expects the decimal text that sendRoll sends, so the bytes "4" give oppRoll 4. While
	 * oppRolled is already true, any further message is dropped until the round resolves. If
	 * parsing fails, the error is logged and oppRolled stays false, so a later message can still
	 * count.
	 */
	public void bumpDataReceived(byte[] data) {
		if (!getoppRolled()) {
			try {
				String message = new String(data, "UTF-8");				
				// recieve data
				oppRoll = Integer.parseInt(message);	
				
				setoppRolled(true);
			} catch (Exception e) {
				Log.e("Bump Chat", "Failed to parse incoming data");
				e.printStackTrace();
			}
		}
	}

	/**
	 * The status text is updated on every tap. A new roll is made only while clientRolled is
	 * false, so each player gets one roll per round.
	 */
	public void sendRoll(final View.OnClickListener onClickListener) {
		TextView statusline1 = (TextView) findViewById(R.id.result_text);
		statusline1.setText("Waiting for " + oppName + " to roll...");				
		
		if (!getclientRolled()){
			clientRoll = randomRoll(5);			
			// The flag is set before sending so that a second tap during the send makes no new
			// roll.
			setclientRolled(true);
			try {				
				// Sent as decimal UTF-8 text, which bumpDataReceived parses back into an int.
				conn.send(Integer.toString(clientRoll).getBytes("UTF-8"));				
			} catch (Exception e) {
				// Not sent, e.g. before the bump: the round does not start and the button stays.
				setclientRolled(false);
				statusline1.setText("Your roll was not sent. Bump to connect, then roll again.");
				return;
			}
						
			Button rollButton = (Button)findViewById(R.id.rollButton);
			RelativeLayout layout3 = (RelativeLayout)findViewById(R.id.mainLayout);
			// Once the roll has been sent, the button is hidden until the polling runnable adds it
			// back after both rolls are in.
			layout3.removeView(rollButton);
		} 
	}
	
	@Override
	public void onStop() {
		// disconnect to prepare for other activities
		if (conn != null)
			conn.disconnect();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The polling thread's loop exits on its next check of this flag.
		activityAlive = false;
		super.onDestroy();
	}

	public void bumpDisconnect(final BumpDisconnectReason reason) {
		// Tells the player the link is gone, then opens the menu activity on top of this one.
		Toast toast = Toast.makeText(this, "Opponent disconnected.", Toast.LENGTH_SHORT);
		toast.show();				
		startActivity(new Intent(this, DiceMenu.class));
	}
	 // how client or opponent rolled
	 int clientRoll = 0;
	 /**
	  * Written by bumpDataReceived and compared against clientRoll on the UI thread once both
	  * flags are set.
	  */
	 int oppRoll = 0;
	 /**
	  * Holds the text of the latest outcome that the polling runnable wrote to the result line.
	  */
	 public String result= "";

}
