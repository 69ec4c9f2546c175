/*
 * Base activity holding the shared preference keys and the dice-table view logic that game screens
 * build on. randomRoll rolls up to five dice, shows each face and the total, then scatters the
 * used dice at random spots that keep them apart and animates every die in or out; clearRoll
 * repeats the placement with no dice rolled. Both read the display size into screenWidth and
 * screenHeight, which the inner TouchListener then uses to clamp dragged dice, so a roll must run
 * before dragging has real bounds. The skin and background setters only restyle views already in
 * the layout, found by id.
 */
package au.com.lannerix.dice;

import android.app.Activity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class TopLevelActivity extends Activity{
	
	/**
	 * Each value here serves as a key or name: in ServerWaitingScreen, SERVER_PREF names the
	 * preference file and CLIENT_NAME and HOST_NAME are keys in it, so keys used in one file need
	 * distinct values or their entries overwrite each other.
	 */
	public static final String ACCESS_COUNTER = "0";
	public static final String CLIENT_DICE_AMOUNT = "1";
	public static final String OPP_DICE_AMOUNT = "2";
	public static final String OPP_DICE_VALUE = "3";
	public static final String BACKGROUND_COLOR = "4";

	public static final String MOVE_COUNTER = "5";

	public static final String GAME_TYPE = "7";
	public static final String FOUND_SERVER = "false0";
	public static final String IS_USER_DUMB = "true1";
	public static final String SERVER_PREF = "Server Pref";
	public static final String CLIENT_DICE_VALUE = "6";

	public static final String DICE_COLOR = "9";


	public static final String CLIENT_NAME = "John Doe";
	/**
	 * ServerWaitingScreen also passes this as the default to getString, so an unset host name
	 * reads back as "Default Host".
	 */
	public static final String HOST_NAME = "Default Host";

	public static final String DEBUG_TAG = "Dice Activity Log";

	public static final String SERVER_IP = "10.0.0.11";
	public static final String CONNECTION_SETUP = "true";
	public static final String IS_USER_FRESH = "true0";
	public static final String USER_DETAILS = "User Details";
	public static final String DONT_REMIND = "false1";
	
	GoogleAnalyticsTracker tracker;
	
	/**
	 * Shared with TouchListener, which overwrites it with the dragged die's params on every touch
	 * event.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private int diceAmount = 5;
	
	/**
	 * Both stay 0 until randomRoll or clearRoll reads the display size; TouchListener clamps with
	 * whatever they hold.
	 */
	int screenHeight=0;
	int screenWidth=0;

	public void setDiceAmount(int amount){ 
		diceAmount = amount;
	}

	/**
	 * Gives the five dice frames five different skins, diceskin1 to diceskin5, in order.
	 */
	public void setMultiColorDice(){
		FrameLayout dice01 = (FrameLayout)findViewById(R.id.dice1);
		dice01.setBackgroundResource(R.drawable.diceskin1);

		FrameLayout dice02 = (FrameLayout)findViewById(R.id.dice2);
		dice02.setBackgroundResource(R.drawable.diceskin2);

		FrameLayout dice03 = (FrameLayout)findViewById(R.id.dice3);
		dice03.setBackgroundResource(R.drawable.diceskin3);

		FrameLayout dice04 = (FrameLayout)findViewById(R.id.dice4);
		dice04.setBackgroundResource(R.drawable.diceskin4);

		FrameLayout dice05 = (FrameLayout)findViewById(R.id.dice5);
		dice05.setBackgroundResource(R.drawable.diceskin5);
	}

	/**
	 * Numbers 0 to 14 map to bkgd1 to bkgd15; any other number leaves the current background in
	 * place.
	 */
	public void setViewBackground(int number){
		RelativeLayout mainlayout = (RelativeLayout)findViewById(R.id.mainLayout);
		switch(number){
		case(0): 
			mainlayout.setBackgroundResource(R.drawable.bkgd1);break; 

		case(1):
			mainlayout.setBackgroundResource(R.drawable.bkgd2);break;

		case(2):
			mainlayout.setBackgroundResource(R.drawable.bkgd3);break;

		case(3):
			mainlayout.setBackgroundResource(R.drawable.bkgd4);break;

		case(4):
			mainlayout.setBackgroundResource(R.drawable.bkgd5);break;

		case(5):
			mainlayout.setBackgroundResource(R.drawable.bkgd6);break;

		case(6):
			mainlayout.setBackgroundResource(R.drawable.bkgd7);break;

		case(7):
			mainlayout.setBackgroundResource(R.drawable.bkgd8);break;

		case(8):
			mainlayout.setBackgroundResource(R.drawable.bkgd9);break;

		case(9):
			mainlayout.setBackgroundResource(R.drawable.bkgd10);break;
		case(10):
			mainlayout.setBackgroundResource(R.drawable.bkgd11);break;

		case(11):
			mainlayout.setBackgroundResource(R.drawable.bkgd12);break;
		case(12):
			mainlayout.setBackgroundResource(R.drawable.bkgd13);break;
		case(13):
			mainlayout.setBackgroundResource(R.drawable.bkgd14);break;
		case(14):
			mainlayout.setBackgroundResource(R.drawable.bkgd15);break;			
		}


	}

	/**
	 * Numbers 0 to 11 map to diceskin0 to diceskin11 on all five frames; any other number changes
	 * nothing.
	 */
	public void setDiceColor(int number){
		FrameLayout[] dice = new FrameLayout[5];
		dice[0] = (FrameLayout)findViewById(R.id.dice1);
		dice[1] = (FrameLayout)findViewById(R.id.dice2);
		dice[2] = (FrameLayout)findViewById(R.id.dice3);
		dice[3] = (FrameLayout)findViewById(R.id.dice4);
		dice[4] = (FrameLayout)findViewById(R.id.dice5);

		switch(number){
		case(0): 
			setAllDice(R.drawable.diceskin0,dice);break;

		case(1):
			setAllDice(R.drawable.diceskin1,dice);break;

		case(2):
			setAllDice(R.drawable.diceskin2,dice);break;

		case(3):
			setAllDice(R.drawable.diceskin3,dice);break;

		case(4):
			setAllDice(R.drawable.diceskin4,dice);break;

		case(5):
			setAllDice(R.drawable.diceskin5,dice);break;

		case(6):
			setAllDice(R.drawable.diceskin6,dice);break;

		case(7):
			setAllDice(R.drawable.diceskin7,dice);break;

		case(8):
			setAllDice(R.drawable.diceskin8,dice);break;

		case(9):
			setAllDice(R.drawable.diceskin9,dice);break;
		case(10):
			setAllDice(R.drawable.diceskin10,dice);break;

		case(11):
			setAllDice(R.drawable.diceskin11,dice);break;
		}
	}

	/**
	 * Expects an array of exactly five frames, as setDiceColor builds; a shorter one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setAllDice(int skin,FrameLayout[] dice){
		for(int i=0; i<5; i++){
			dice[i].setBackgroundResource(skin);
		}
	}

	/**
	 * Rolls are zero-based: 0 shows face one and 5 face six; values outside 0 to 5 leave the image
	 * as it was.
	 */
	public void setDice(ImageView image,int diceroll){
		switch(diceroll){
		case 0: 
			image.setImageResource(R.drawable.no1);
			break;
		case 1: 
			image.setImageResource(R.drawable.no2);
			break;
		case 2: 
			image.setImageResource(R.drawable.no3);
			break;
		case 3: 
			image.setImageResource(R.drawable.no4);
			break;
		case 4: 
			image.setImageResource(R.drawable.no5);
			break;
		case 5: 
			image.setImageResource(R.drawable.no6);
			break;				
		}
	}
	
	/**
	 * Same mapping as setDice except a roll of 0 shows the skull image instead of face one.
	 */
	public void setDiceWithSkull(ImageView image,int diceroll){
		switch(diceroll){
		case 0: 
			image.setImageResource(R.drawable.skull);
			break;
		case 1: 
			image.setImageResource(R.drawable.no2);
			break;
		case 2: 
			image.setImageResource(R.drawable.no3);
			break;
		case 3: 
			image.setImageResource(R.drawable.no4);
			break;
		case 4: 
			image.setImageResource(R.drawable.no5);
			break;
		case 5: 
			image.setImageResource(R.drawable.no6);
			break;				
		}
	}
	
	/**
	 * Rolls the first selection dice, so 0 rolls none and anything above 5 acts as 5, and returns
	 * the sum of their faces.
	 */
	public int randomRoll(int selection){

		//Get Window Width/Height
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		
		
		// Stored in the fields so TouchListener can clamp drags to the same screen size.
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		
		//Sort out the random seeding
		
		int totalrand = 0;
		Calendar calendar = new GregorianCalendar();
		Random testrandom = new Random();
		// The seed is just the millisecond field, 0 to 999, so only a thousand distinct roll
		// sequences exist.
		int msecond2 = calendar.get(Calendar.MILLISECOND);
		testrandom.setSeed(msecond2);
		testrandom.nextInt();
		int rand =testrandom.nextInt(1000000)%6;		//0 to 5


		// Die k is rolled only when selection is at least k; with selection 3, faces are drawn for
		// dice 1 to 3 and the total lands between 3 and 18.
		if(selection>0){
			// Adding one turns the zero-based roll into the face value, so rand 5 adds 6 to the
			// total.
			totalrand  = totalrand + rand + 1; //Adds one
			//Draw dice

			ImageView dice01 = (ImageView)findViewById(R.id.diceno1);
			setDice(dice01, rand);
		}
		if(selection>1){
			rand =testrandom.nextInt(1000000)%6;	//0 to 5		
			totalrand  = totalrand + rand + 1; //Adds one			
			//Draw dice
			ImageView dice02 = (ImageView)findViewById(R.id.diceno2);
			setDice(dice02, rand);

		}
		if(selection>2){
			rand =testrandom.nextInt(1000000)%6;	//0 to 5		
			totalrand  = totalrand + rand + 1; //Adds one			
			//Draw dice
			ImageView dice03 = (ImageView)findViewById(R.id.diceno3);
			setDice(dice03, rand);			
		}
		if(selection>3){
			rand =testrandom.nextInt(1000000)%6;	//0 to 5		
			totalrand  = totalrand + rand + 1; //Adds one			
			//Draw dice
			ImageView dice04 = (ImageView)findViewById(R.id.diceno4);
			setDice(dice04, rand);
		}
		if(selection>4){
			rand =testrandom.nextInt(1000000)%6;	//0 to 5		
			totalrand  = totalrand + rand + 1; //Adds one			
			//Draw dice
			ImageView dice05 = (ImageView)findViewById(R.id.diceno5);
			setDice(dice05, rand);
		}

		TextView text01 = (TextView)findViewById(R.id.textView1);
		text01.setText("Roll amount: " + totalrand);


		//Animation
		Animation spinin;
		Animation nospinin;
		spinin = AnimationUtils.loadAnimation(this, R.anim.translate);
		nospinin = AnimationUtils.loadAnimation(this, R.anim.translate2);

		//Reseed the random seed		
		int msecond = calendar.get(Calendar.MILLISECOND);
		testrandom.setSeed(msecond*2+2);
		rand = testrandom.nextInt(10);		//0 to 9

		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		FrameLayout dice[] = new FrameLayout[5];
		dice[0] = (FrameLayout)findViewById(R.id.dice1);
		dice[1] = (FrameLayout)findViewById(R.id.dice2);
		dice[2] = (FrameLayout)findViewById(R.id.dice3);
		dice[3] = (FrameLayout)findViewById(R.id.dice4);
		dice[4] = (FrameLayout)findViewById(R.id.dice5);

		//Give the dice random positions
		int xmax = screenWidth - 90;
		int ymax = screenHeight - 200;
		// Minimum distance in pixels between die positions, checked by confDetect.
		int width = 140;
		// Each die gets at most 100 tries, so a screen with no free spot keeps its last one.
		int tries;
		
		
		// Dice not placed keep 0 here, so later dice also stay 140 pixels from the point (0, 0).
		int xrand1=0;
		int yrand1=0;
		int xrand2=0;
		int yrand2=0;
		int xrand3=0;
		int yrand3=0;
		int xrand4=0;
		int yrand4=0;


		
		// Dice are placed from the fifth down to the first, each one checked against those placed
		// before it; die 5 comes first and needs no check.
		if(selection>4){		
			//Set Dice 5
			xrand1 = testrandom.nextInt(xmax);
			yrand1 = testrandom.nextInt(ymax);
			RelativeLayout.LayoutParams lLayoutParam =(RelativeLayout.LayoutParams) dice[4].getLayoutParams();
			// x is used as the right margin and y as the top margin, so larger x moves the die
			// left.
			lLayoutParam.setMargins(0, yrand1, xrand1, 0);
			mainLayout.updateViewLayout(dice[4], lLayoutParam);
			// Used dice play the translate animation and unused ones translate2, so every frame
			// animates on each roll.
			dice[4].startAnimation(spinin);



		}
		else{
			dice[4].startAnimation(nospinin);
		}
		if(selection>3){	

			//Retry until the position does not overlap an earlier dice, or the tries run out
			tries = 0;
			do{
				xrand2 = testrandom.nextInt(xmax);
				yrand2 = testrandom.nextInt(ymax);        		

			}while(confDetect(xrand2,xrand1,yrand2,yrand1,width) && ++tries < 100);		



			RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice[3].getLayoutParams();
			lLayoutParam.setMargins(0, yrand2, xrand2, 0);
			mainLayout.updateViewLayout(dice[3], lLayoutParam);
			dice[3].startAnimation(spinin);



		}
		else{
			dice[3].startAnimation(nospinin);
		}

		if(selection>2){

			tries = 0;
			do{
				xrand3 = testrandom.nextInt(xmax);
				yrand3 = testrandom.nextInt(ymax);

			}while((confDetect(yrand3,yrand1,xrand3,xrand1,width)||confDetect(yrand3,yrand2,xrand3,xrand2,width)) && ++tries < 100);

			RelativeLayout.LayoutParams lLayoutParam =(RelativeLayout.LayoutParams) dice[2].getLayoutParams();
			lLayoutParam.setMargins(0, yrand3, xrand3, 0);
			mainLayout.updateViewLayout(dice[2], lLayoutParam);
			dice[2].startAnimation(spinin);


		}
		else{
			dice[2].startAnimation(nospinin);
		}

		if(selection>1){

			tries = 0;
			do{
				xrand4 = testrandom.nextInt(xmax);
				yrand4 = testrandom.nextInt(ymax);

			}while((confDetect(yrand4,yrand1,xrand4,xrand1,width)||confDetect(yrand4,yrand2,xrand4,xrand2,width)||confDetect(yrand4,yrand3,xrand4,xrand3,width)) && ++tries < 100);


			RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice[1].getLayoutParams();
			lLayoutParam.setMargins(0, yrand4, xrand4, 0);
			mainLayout.updateViewLayout(dice[1], lLayoutParam);
			dice[1].startAnimation(spinin);


		}
		else{
			dice[1].startAnimation(nospinin);
		}

		if(selection>0){       		
			int xrand5,yrand5;
			tries = 0;
			do{
				xrand5 = testrandom.nextInt(xmax);
				yrand5 = testrandom.nextInt(ymax);

			}while((confDetect(xrand5,xrand1,yrand5,yrand1,width)||confDetect(xrand5,xrand2,yrand5,yrand2,width)||confDetect(xrand5,xrand3,yrand5,yrand3,width)||confDetect(xrand5,xrand4,yrand5,yrand4,width)) && ++tries < 100);

			RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice[0].getLayoutParams();
			lLayoutParam.setMargins(0, yrand5, xrand5, 0);
			mainLayout.updateViewLayout(dice[0], lLayoutParam);
			dice[0].startAnimation(spinin);

		}
		else{
			dice[0].startAnimation(nospinin);
		}

		
		
		return totalrand; //Return Total value

	}
	/**
	 * True when the points (x1, y1) and (x2, y2) lie within width of each other; squaring in
	 * double keeps large differences from overflowing int. With width 140, an offset of (90, 100)
	 * gives 18100, within 19600, so it counts as contact, while (100, 100) gives 20000 and does
	 * not. The sum is symmetric, so passing the x and y pairs in swapped slots gives the same
	 * answer.
	 */
	public boolean confDetect(int x1, int x2, int y1, int y2, int width){
		boolean detect = false;
		if( ((double)x2-x1)*((double)x2-x1)+((double)y2-y1)*((double)y2-y1)<= (double)width*width){
			detect = true; //is in contact 
		}
						
		return detect;
	}
	
	/**
	 * Runs the same steps as randomRoll, but selection is fixed at 0, so no face is drawn, every
	 * die plays the translate2 animation and the return value is always 0.
	 */
	public int clearRoll(){
		
		int selection = 0;
		
		//Get screen Dimensions
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		
		
		// Refreshes the bounds TouchListener uses, as randomRoll does.
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		
		int totalrand = 0;
		Calendar calendar = new GregorianCalendar();
		Random testrandom = new Random();
		int msecond2 = calendar.get(Calendar.MILLISECOND);
		testrandom.setSeed(msecond2);
		testrandom.nextInt();
		// Drawn with nextInt(6) directly, unlike the modulo form in randomRoll; both yield 0 to 5.
		int rand =testrandom.nextInt(6);       		//0 to 5
		
		if(selection>0){
        	totalrand  = totalrand + rand + 1; //Adds one
        	//Draw dice
        	      		
        	ImageView dice01 = (ImageView)findViewById(R.id.diceno1);
        	setDice(dice01, rand);
       	}
       	if(selection>1){
       		rand =testrandom.nextInt(6);	//0 to 5		
        	totalrand  = totalrand + rand + 1; //Adds one			
       		//Draw dice
       		ImageView dice02 = (ImageView)findViewById(R.id.diceno2);
       		setDice(dice02, rand);
       		
       	}
       	if(selection>2){
       		rand =testrandom.nextInt(6);	//0 to 5		
        	totalrand  = totalrand + rand + 1; //Adds one			
       		//Draw dice
       		ImageView dice03 = (ImageView)findViewById(R.id.diceno3);
       		setDice(dice03, rand);			
       	}
       	if(selection>3){
       		rand =testrandom.nextInt(6);	//0 to 5		
        	totalrand  = totalrand + rand + 1; //Adds one			
       		//Draw dice
       		ImageView dice04 = (ImageView)findViewById(R.id.diceno4);
       		setDice(dice04, rand);
       	}
       	if(selection>4){
       		rand =testrandom.nextInt(6);	//0 to 5		
        	totalrand  = totalrand + rand + 1; //Adds one			
       		//Draw dice
       		ImageView dice05 = (ImageView)findViewById(R.id.diceno5);
       		setDice(dice05, rand);
       	}
       	
       	
		//Animation
        Animation spinin;
		Animation nospinin;
		spinin = AnimationUtils.loadAnimation(this, R.anim.translate);
		nospinin = AnimationUtils.loadAnimation(this, R.anim.translate2);
		
		//Reseed the random seed
		int msecond = calendar.get(Calendar.MILLISECOND);
		testrandom.setSeed(msecond*2+2);
		rand = testrandom.nextInt(10);		//0 to 9

       	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        FrameLayout dice1 = (FrameLayout)findViewById(R.id.dice1);
        FrameLayout dice2 = (FrameLayout)findViewById(R.id.dice2);
        FrameLayout dice3 = (FrameLayout)findViewById(R.id.dice3);
        FrameLayout dice4 = (FrameLayout)findViewById(R.id.dice4);
        FrameLayout dice5 = (FrameLayout)findViewById(R.id.dice5);
        
        //Give the dice random positions
        int xmax = screenWidth-90;
        int ymax = screenHeight-200;
        
        
        // Reseeds with the same value just used, so placement starts from the same point in the
        // sequence.
        testrandom.setSeed(msecond*2+2);
        
      //Set Dice 5
        if(selection>4){
        	
        	int xrand = testrandom.nextInt(xmax);
        	int yrand = testrandom.nextInt(ymax);
        	RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice5.getLayoutParams();
            lLayoutParam.setMargins(0, yrand, xrand, 0);
            mainLayout.updateViewLayout(dice5, lLayoutParam);
            dice5.startAnimation(spinin);
        	
        }
        else{
        	dice5.startAnimation(nospinin);
        }
        
      //Set Dice 4
        if(selection>3){
    
        	int xrand = testrandom.nextInt(xmax);
        	int yrand = testrandom.nextInt(ymax);
        	
        	RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice4.getLayoutParams();
            lLayoutParam.setMargins(0, yrand, xrand, 0);
            mainLayout.updateViewLayout(dice4, lLayoutParam);
            dice4.startAnimation(spinin);
  
        }
        else{
        	dice4.startAnimation(nospinin);
        }
        
      //Set Dice 3
        if(selection>2){

        	int xrand = testrandom.nextInt(xmax);
        	int yrand = testrandom.nextInt(ymax);
        	
        	RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice3.getLayoutParams();
            lLayoutParam.setMargins(0, yrand, xrand, 0);
            mainLayout.updateViewLayout(dice3, lLayoutParam);
            dice3.startAnimation(spinin);
        	
        	
        }
        else{
        	dice3.startAnimation(nospinin);
        }

      //Set Dice 2
        if(selection>1){

        	int xrand = testrandom.nextInt(xmax);
        	int yrand = testrandom.nextInt(ymax);
        	
        	RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice2.getLayoutParams();
            lLayoutParam.setMargins(0, yrand, xrand, 0);
            mainLayout.updateViewLayout(dice2, lLayoutParam);
            dice2.startAnimation(spinin);

        	
        }
        else{
        	dice2.startAnimation(nospinin);
        }
        
        //Set Dice 1
        if(selection>0){       		
        	
        	int xrand = testrandom.nextInt(xmax);
        	int yrand = testrandom.nextInt(ymax);
        	
            RelativeLayout.LayoutParams lLayoutParam = (RelativeLayout.LayoutParams) dice1.getLayoutParams();
            lLayoutParam.setMargins(0, yrand, xrand, 0);
            mainLayout.updateViewLayout(dice1, lLayoutParam);
            dice1.startAnimation(spinin);
        	
        }
        else{
        	dice1.startAnimation(nospinin);
        }
       	
       	
		return totalrand; //Return Total value
	}
		



	
	/***************************************************************************/	
	/* touch*/
	/***************************************************************************/
	class TouchListener implements View.OnTouchListener { 
		/**
		 * Marker for no active pointer; mActivePointerId starts at this value.
		 */
		private static final int INVALID_POINTER_ID = -1;

		private RelativeLayout.LayoutParams  layoutParams2;

		private int mActivePointerId = INVALID_POINTER_ID;


		@Override


		public boolean onTouch(View v, MotionEvent event) {

			//Get dice fromLayout;
			int x_cord, y_cord;

			// Looks the frame up again by the touched view's id, so a listener only works on views
			// whose id is unique in this layout.
			FrameLayout thisFrame = (FrameLayout)findViewById(v.getId());

			layoutParams = (RelativeLayout.LayoutParams) thisFrame.getLayoutParams();


			switch (event.getAction()) {

			// Returning true on the down event is what makes Android send the following move
			// events to this listener.
			case MotionEvent.ACTION_DOWN: return true;

			// getRawX and getRawY are screen coordinates, not relative to the view, so the clamps
			// below use display bounds.
			case MotionEvent.ACTION_MOVE:
				x_cord = (int)event.getRawX();
				y_cord = (int)event.getRawY();

				//Keep within boundary of screen

				if (x_cord > screenWidth-85){
					x_cord = screenWidth-85;
				}
				if (x_cord < 25){
					x_cord = 25;
				}
				if (y_cord < 95){
					y_cord = 95;
				}
				if (y_cord > screenHeight-85){
					y_cord = screenHeight-85;
				}


				// Converts the finger point into margins: on a 480-pixel-wide screen, a touch at x
				// 300 gives a right margin of 100, and y 400 gives a top margin of 305.
				layoutParams.rightMargin = screenWidth-x_cord-80;
				layoutParams.topMargin = y_cord-95;
				thisFrame.setLayoutParams(layoutParams);
				
			}
			// Every action, including up and cancel, is reported as handled, so the touch is not
			// passed on to views underneath.
			return true;

		}
}
}
