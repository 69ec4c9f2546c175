/*
 * Runs the main dice screen, where each way of rolling ends in rollClick: a tap on the layout, a
 * tap on the first-launch beginner screen, or a shake sensed through the accelerometer. rollClick
 * plays a roll sound and calls randomRoll with the current dice count. Two galleries and a seek
 * bar in a sliding drawer change the background, dice skin and dice count; the background and skin
 * are saved to SharedPreferences and reapplied in onCreate. First-launch flags read from the same
 * preferences decide whether the beginner screen and the movement tutorial appear. The
 * accelerometer listener is registered in onResume and removed in onPause, and both media players
 * are released in onDestroy.
 */
package au.com.lannerix.dice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class DiceActivity extends TopLevelActivity implements SensorEventListener{

	/**
	 * Gallery item that is currently spinning, or null until a dice skin is first picked;
	 * setcurrentItem replaces it and closeAnim stops its animation.
	 */
	protected View currentView;
	protected FrameLayout dice1;
	protected FrameLayout dice2;
	protected FrameLayout dice3;
	protected FrameLayout dice4;
	protected FrameLayout dice5;

	private SensorManager sensorManager;
	/**
	 * Time in milliseconds of the last shake-triggered roll, used to keep shake rolls at least 200
	 * ms apart.
	 */
	private long lastUpdate;
	/**
	 * Both players load the same roll sound so that a new roll can sound while the previous one is
	 * still playing.
	 */
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayer2;
	private RelativeLayout.LayoutParams layoutParams;
	

	public int screenWidth;
	public int screenHeight;
	private boolean color = false;
	
	public final int FEEDBACK_REQUEST_CODE = 1;
	
	private View view;
	private float mLastTouchX;
	private float mLastTouchY;
	private float mPosX;
	private float mPosY;
	
	/**
	 * Number of dice passed to randomRoll; it starts at five and takes the seek bar value when a
	 * drag ends.
	 */
	private int diceamount=5;
	private boolean firstRoll = true;
	/**
	 * Set once the movement tutorial has been added to the layout, so that opening the drawer
	 * knows to remove it.
	 */
	private boolean tutViewOn = false;
	
	SharedPreferences mUserDetails;
	
	private boolean isuserfresh = true;
	private boolean isuserdumb = true;
	

	  /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
    		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
        //Save SharedPreferences
        mUserDetails = getSharedPreferences(USER_DETAILS, MODE_PRIVATE);
        // Each flag is read with a default of true and then stored as false, so only a launch on
        // which the key was never stored sees true.
        SharedPreferences.Editor editor = mUserDetails.edit();
        isuserdumb = mUserDetails.getBoolean(IS_USER_DUMB, true);
        editor.putBoolean(IS_USER_DUMB, false);
        isuserfresh = mUserDetails.getBoolean(IS_USER_FRESH, true);
        editor.putBoolean(IS_USER_FRESH, false);
        editor.commit();
        

        
    
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this,
			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			SensorManager.SENSOR_DELAY_NORMAL);
		// Starting the shake clock now means a shake within the first 200 ms does not roll.
		lastUpdate = System.currentTimeMillis();
		
		mediaPlayer = MediaPlayer.create(this, R.raw.rollx);
		mediaPlayer2 = MediaPlayer.create(this, R.raw.rollx);
        
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        // BACKGROUND_COLOR holds the 0-based gallery position of the background.
        setViewBackground(mUserDetails.getInt(BACKGROUND_COLOR, 1));
        // DICE_COLOR holds the 1-based dice skin: gallery position plus one. The default of 1 is the
        // first skin.
        setDiceColor(mUserDetails.getInt(DICE_COLOR, 1));
        setDiceAmount(diceamount);

        randomRoll(0);
        
        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        final Animation pullup = AnimationUtils.loadAnimation(this, R.anim.handmenu);
        final RelativeLayout moveTutorial = (RelativeLayout) findViewById(R.id.diceMoveTeach);
        final FrameLayout handMovement = (FrameLayout) findViewById(R.id.handPicture);
        final Button rollButton = (Button) findViewById(R.id.button1);
        final Button randomButton = (Button) findViewById(R.id.toggleButton);
        
        //First view: hide the tutorial and roll button, show the beginner screen only to new users
        mainLayout.removeView(moveTutorial);
        mainLayout.removeView(rollButton);
        final FrameLayout beginnerScreen = (FrameLayout) findViewById(R.id.beginnerScreen);
        // Returning users go straight to the dice; for a fresh user the beginner screen stays, and
        // tapping it starts the tutorial.
        if ( isuserfresh == false ) { mainLayout.removeView(beginnerScreen); }
        
        
        randomButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stops the spinning skin highlight before calling setMultiColorDice.
				closeAnim();
				setMultiColorDice();
				
			}
        });
        
        beginnerScreen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				// The first tap both rolls and swaps the beginner screen for the movement
				// tutorial, then starts the hand animation.
				try { rollClick();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
		
				FrameLayout beginnerScreen = (FrameLayout) findViewById(R.id.beginnerScreen);
				mainLayout.removeView(beginnerScreen);
				mainLayout.addView(moveTutorial);
				 
				handMovement.startAnimation(pullup);
				tutViewOn = true;
			}
			
		});
        
        final SlidingDrawer thisSlidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
        thisSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				// Opening the drawer removes the tutorial if it is showing, clears isuserdumb and
				// stops any spinning skin highlight.
				if ( tutViewOn ) {mainLayout.removeView(moveTutorial); isuserdumb = false; }
				closeAnim();
			}
        });  
        mainLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Taps on the layout roll only while the drawer is closed, so touches meant for
				// the open drawer do not roll.
				if (!thisSlidingDrawer.isOpened()) { try { rollClick();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}}
			}
		});
        final Gallery g1 = (Gallery) findViewById(R.id.GalleryView);
        g1.setAdapter(new BackgroundImageAdapter(this));

        
        g1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				// Applies the 0-based position at once and stores the same value, matching what
				// onCreate reads back.
				setViewBackground(position);
				
				SharedPreferences.Editor editor = mUserDetails.edit();
                editor.putInt(BACKGROUND_COLOR, position);
                editor.commit();
				
			}
		});
        
        
        
        final Gallery g2 = (Gallery) findViewById(R.id.diceGalleryView);
        g2.setAdapter(new DiceImageAdapter(this));
        
        g2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// v is the padded wrapper built by DiceImageAdapter, so this colour shows as a
				// 2-pixel border around the chosen skin.
				v.setBackgroundColor(0xFF6666FF);
				setcurrentItem(v, mainLayout);
				// Skins are stored 1-based: gallery position 0 becomes skin 1, and position 3
				// becomes skin 4.
				setDiceColor(position+1);
				
				SharedPreferences.Editor editor = mUserDetails.edit();
                editor.putInt(DICE_COLOR, position+1);
                editor.commit();
			}
        });
        
        final SeekBar diceamountBar=(SeekBar)findViewById(R.id.seekBar3);
        diceamountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The count is applied only when the drag ends, not on every progress step, and the
            // label is set to the same value.
            public void onStopTrackingTouch(SeekBar seekBar) {
            	diceamount=seekBar.getProgress();
                TextView diceAmountNo =(TextView)findViewById(R.id.textViewAmountNo);
                
                setDiceAmount(diceamount);
                
                diceAmountNo.setText(Integer.toString(diceamount));
                
                
            }
        });
        ////////////////////////////
        

        dice1 = (FrameLayout) findViewById(R.id.dice1);
		dice2 = (FrameLayout) findViewById(R.id.dice2);
		dice3 = (FrameLayout) findViewById(R.id.dice3);
		dice4 = (FrameLayout) findViewById(R.id.dice4);
		dice5 = (FrameLayout) findViewById(R.id.dice5);
        
		// Set the touch listener.
		dice1.setOnTouchListener(new TouchListener());
		dice2.setOnTouchListener(new TouchListener());
		dice3.setOnTouchListener(new TouchListener());
		dice4.setOnTouchListener(new TouchListener());
		dice5.setOnTouchListener(new TouchListener());
		
    }
    /**
     * Uses whichever player is free: if the first is still playing the second starts, otherwise
     * the first starts. It then calls randomRoll with the current dice count; callers catch the
     * declared exceptions themselves.
     */
    public void rollClick()  throws IllegalStateException, IOException
	{

    	
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer2.start();
		
		}
		else
		{
			
			mediaPlayer.start();
		
		}
	  
		randomRoll(diceamount);
	}
    
    
    public void setcurrentItem(View v, RelativeLayout mainLayout)
    {
 	   // Only one gallery item spins at a time, because the previous item's animation is cleared
 	   // before the new one starts.
 	   if (currentView != null) currentView.clearAnimation(); 
	   
 	   currentView = v;
	   
	   Animation rotateme = AnimationUtils.loadAnimation(this, R.anim.rotateme);
	   currentView.startAnimation(rotateme);
	   
	   
    }

    /**
     * Feeds the background gallery with fixed thumbnails; each item and id is simply its position,
     * which is the value the click listener stores.
     */
    public class BackgroundImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        private Integer[] mImageIds = {
                R.drawable.bkgd1,
                R.drawable.bkgd2,
                R.drawable.bkgd3,
                R.drawable.bkgd4,
                R.drawable.bkgd5,
                R.drawable.bkgd6,
                R.drawable.bkgd7,
                R.drawable.bkgd8,
                R.drawable.bkgd9,
                R.drawable.bkgd10,
                R.drawable.bkgd11,
                R.drawable.bkgd12,
                R.drawable.bkgd13,
                R.drawable.bkgd14,
                R.drawable.bkgd15,
               
        };

        public BackgroundImageAdapter(Context c) {
            mContext = c;
            // Reads the theme's gallery item background once and recycles the TypedArray right
            // after, as TypedArray requires.
            TypedArray styledAttributes =
                    obtainStyledAttributes(R.styleable.Theme);
            mGalleryItemBackground = styledAttributes.getResourceId(
                    R.styleable.Theme_android_galleryItemBackground, 0);
            styledAttributes.recycle();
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
        	
            ImageView imageView = new ImageView(mContext);
            
            imageView.setImageResource(mImageIds[position]);
            // Each thumbnail is fixed at 220 by 300 pixels, and FIT_XY stretches the image to fill
            // that size whatever its aspect ratio.
            imageView.setLayoutParams(new Gallery.LayoutParams(220, 300));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(mGalleryItemBackground);
            return imageView;
        }
    }
    /**
     * Feeds the dice skin gallery; the click listener maps each position to skin number position
     * plus one.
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
                R.drawable.diceskin10,
               
        };
        public DiceImageAdapter(Context c) {
            mContext = c;
            TypedArray styledAttributes =
                    obtainStyledAttributes(R.styleable.Theme);
            mGalleryItemBackground = styledAttributes.getResourceId(
                    R.styleable.Theme_android_galleryItemBackground, 0);
            styledAttributes.recycle();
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
            imgView.setLayoutParams(new Gallery.LayoutParams(130, 100));
            
            // The image sits inside a layout padded by 2 pixels, so a background colour set on
            // this wrapper shows as a frame.
            RelativeLayout borderImg = new RelativeLayout(mContext);
            borderImg.setPadding(2, 2, 2, 2);
            borderImg.addView(imgView);

			return borderImg;

        }
    }
    public void closeAnim() {
	    if (currentView != null) currentView.clearAnimation();
    }

    
	/**
	 * Only accelerometer events are handled; events from any other sensor are ignored.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {		

			getAccelerometer(event);
		}
	}
	private void getAccelerometer(SensorEvent event) {
		float[] values = event.values;
		// Movement
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// This is the squared magnitude in units of g. At rest it is about 1.0. The
		// threshold 2 means |a| ≥ √2·g ≈ 13.9 m/s².
		float accelerationSquared = (x * x + y * y + z * z)
				/ (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
		
		long actualTime = System.currentTimeMillis();
		// Worked case: x 10, y 0, z 9.81 gives (100 + 96.2) / 96.2 ≈ 2.04, which rolls if at least
		// 200 ms have passed. A phone lying still gives about 1.0 and never rolls.
		if (accelerationSquared >= 2
				&& (actualTime - lastUpdate)>=200) 
		{   
			// The clock is updated before rolling, so a sustained shake rolls at most once every
			// 200 ms.
			lastUpdate = actualTime;
			try { rollClick(); 
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		} 
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Re-registering here resumes shake rolling after onPause removed the listener.
	    sensorManager.registerListener(this,
			    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			    SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Stopping sensor updates while paused keeps shakes from rolling in the background.
	    sensorManager.unregisterListener(this);
	    
	}
	
	
    @Override
	public void onDestroy() {
	    super.onDestroy();
	    // Both players are released here, so rollClick must not run after this point.
	    mediaPlayer.release();
	    mediaPlayer2.release();
	}
    
    /**
     * Takes a View so it can serve as a layout click handler; the request code identifies the
     * reply in onActivityResult.
     */
    public void emailDetails(View v) {
    	
    	Intent i = new Intent(this, HTTPPost.class);
        startActivityForResult(i, FEEDBACK_REQUEST_CODE);
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case (FEEDBACK_REQUEST_CODE): {
			// HTTPPost returns RESULT_OK as soon as its form passes the check, before its post
			// completes; a cancel shows nothing.
			if (resultCode == RESULT_OK) {
	            Toast.makeText(this, "Feedback sent successfully.", Toast.LENGTH_SHORT).show(); 
			}
			break;
		}
		}
	}
}
