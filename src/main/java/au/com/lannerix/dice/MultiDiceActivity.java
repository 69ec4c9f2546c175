package au.com.lannerix.dice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class MultiDiceActivity extends TopLevelActivity{

	private static final String TAG = null;
	
	static final int HOST_DIALOG_ID = 0;
	static final int CLIENT_DIALOG_ID = 1;
	static final int BUMP_DIALOG_ID = 2;
	static final int BUMP_LIAR_DIALOG_ID = 3;
	static final int RULES_DIALOG_ID = 4;
	static final int BUMP_API_REQUEST_CODE = 0;
	
	SharedPreferences mGameSettings;
	int myRoll;
	
	boolean serverRolled = false;
	boolean pingReceived = false;
	boolean serverRun = false;
	
	private AdView adView;

    /**
     * Called when the activity is first created.
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        mGameSettings = getSharedPreferences(SERVER_PREF, MODE_PRIVATE);
        
        // show the menu
        setContentView(R.layout.multiplayer_menu2);
        
        // Create the adView
        adView = new AdView(this, AdSize.BANNER , "YOUR_AD_UNIT_ID");
            // Lookup the LinearLayout that holds the ad
            LinearLayout mainlayout = (LinearLayout)findViewById(R.id.adspace);

            // Add the adView to it
            mainlayout.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest();
            adView.loadAd(adRequest);
   
        // Initialize the menu items
		ListView menuList = (ListView)findViewById(R.id.ListView_Menu);
		String[] menuItems = new String[] {
				getResources().getString(R.string.Bump_Liar),
				getResources().getString(R.string.Bump_Regular),
				getResources().getString(R.string.host_menu),
				getResources().getString(R.string.client_menu),
				getResources().getString(R.string.rules)
		};

		// This is the array adapter, it takes the context of the activity as a 
		// first parameter, the type of list view as a second parameter and your 
		// array as a third parameter. 
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,R.layout.multimenu_item, menuItems);
		menuList.setAdapter(adapt);
		
		// This is the onClick listener for the menu items.
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
					long id) {
				// Get the string of text that was clicked on
				TextView textView = (TextView) itemClicked;
				String strText = textView.getText().toString();
				
				// Items are matched by their displayed text against the same string resources,
				// ignoring case, so the order of menuItems does not affect which dialog opens.
				if (strText.equalsIgnoreCase(getResources().getString(R.string.Bump_Liar))) 
			        showDialog(BUMP_LIAR_DIALOG_ID);
				
				else if (strText.equalsIgnoreCase(getResources().getString(R.string.Bump_Regular))) 
			        showDialog(BUMP_DIALOG_ID);
				
				else if (strText.equalsIgnoreCase(getResources().getString(R.string.host_menu)))
			        showDialog(HOST_DIALOG_ID);

				else if (strText.equalsIgnoreCase(getResources().getString(R.string.client_menu)))
			        showDialog(CLIENT_DIALOG_ID);

				else if (strText.equalsIgnoreCase(getResources().getString(R.string.rules))) 
			        showDialog(RULES_DIALOG_ID);
				
				}});
	
    }
    
    // Receives one UDP packet and echoes it back in upper case
    @SuppressWarnings("resource")
	private void host() throws IOException{
    	Toast toast;
    	toast = Toast.makeText(this, "Server Online.", Toast.LENGTH_LONG);
        toast.show();
    	// Port 10579 is used only by this echo host. The rolling protocol uses 11450.
    	DatagramSocket serverSocket = new DatagramSocket(10579);
    	byte[] receiveData = new byte[1024];
    	
    	DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    	serverSocket.receive(receivePacket);
    	// The full 1024-byte buffer is decoded, not just getLength() bytes. A 5-byte "hello"
    	// therefore comes back as 1024 bytes: "HELLO" followed by zero bytes.
    	String sentence = new String( receivePacket.getData());
    	
    	InetAddress IPAddress = receivePacket.getAddress();
    		
    	int port = receivePacket.getPort();
    		
    	String capitalizedSentence = sentence.toUpperCase();
    	byte[] sendData = capitalizedSentence.getBytes();
    	DatagramPacket sendPacket =
    			new DatagramPacket(sendData, sendData.length, IPAddress, port);
    	serverSocket.send(sendPacket);
    	serverSocket.close();
    	toast = Toast.makeText(this, "Received: " + capitalizedSentence, Toast.LENGTH_LONG);
        toast.show();
   	}
    
    
	@Override
	protected Dialog onCreateDialog ( int id ) {	

		switch ( id ) {
		
		

		// Rules Dialog (VERY Basic)
		case RULES_DIALOG_ID:
			LayoutInflater inflater8 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout8 = inflater8.inflate(R.layout.rules_dialog,(ViewGroup) findViewById(R.id.root));
		
			
			AlertDialog.Builder builder8 = new AlertDialog.Builder(this);
			builder8.setView(layout8);
			builder8.setTitle("Liar's Dice Rules");
			builder8.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					removeDialog(RULES_DIALOG_ID);
				}
			});
			
			builder8.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {				
					
					
					removeDialog(RULES_DIALOG_ID);
				}
			});

				return builder8.create();
		
				
			
		
		
			case HOST_DIALOG_ID:
				// Host Game
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout2 = inflater2.inflate(R.layout.host_dialog,(ViewGroup) findViewById(R.id.root));

				// Initiate the two EditText boxes
				final EditText serverNameEdit = (EditText)layout2.findViewById(R.id.ServerName);

				final EditText gameTypeEdit = (EditText)layout2.findViewById(R.id.GameType);
				
			
				
				// Build the alert. When the ok button is pressed, the settings are saved and the dialog is removed.
				final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setView(layout2);
				builder2.setTitle(R.string.host_menu);
				builder2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						serverRun=false;
						// Removing the cached dialog makes onCreateDialog build a fresh one, with
						// empty fields, the next time it is shown.
						removeDialog(HOST_DIALOG_ID);
					}
				});
				
				builder2.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
															
						
						
						String ServerName = serverNameEdit.getText().toString();
						
						// Only digits and dots are kept, so "6 sides" becomes 6. Text with no
						// digits, or one with a dot, keeps the game type saved before.
						int GameType;
						try {
							GameType = Integer.parseInt(gameTypeEdit.getText().toString().replaceAll("[^0-9.]", ""));
						} catch (NumberFormatException e) {
							GameType = mGameSettings.getInt(GAME_TYPE, 1);
						}
						
						// Write the User's Defined values into Shared Pref.
						SharedPreferences.Editor editor = mGameSettings.edit();
						
						editor.putString(HOST_NAME, ServerName);
						// host1 and client1 read the game type back under this same key, with
						// 1 as the default, and pass it to randomRoll.
						editor.putInt(GAME_TYPE, GameType);
						
						editor.commit();
						serverRun=true;
						
						removeDialog(HOST_DIALOG_ID);

					}
				});
				
				AlertDialog serverDialog = builder2.create();
				
				serverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissal happens on OK, Cancel and back alike, so the flag set by the
						// buttons decides whether the next screen starts. It is cleared after use, so
						// an earlier OK does not start a screen when a later dialog is backed out of.
						if(serverRun)
						startActivity(new Intent(MultiDiceActivity.this, ServerWaitingScreen.class));
						serverRun = false;
					}
				});
				
	
				// Create the AlertDialog and process
				return serverDialog;

		
	
	
			case CLIENT_DIALOG_ID:
				// Client Join Menu
				LayoutInflater inflater3 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout3 = inflater3.inflate(R.layout.client_dialog,(ViewGroup) findViewById(R.id.root));

				// Server address input and the status text
				final EditText serverIpEdit = (EditText)layout3.findViewById(R.id.serverIP);
				final TextView pingStatusView = (TextView)layout3.findViewById(R.id.ping_status);			
		
				
				// Build the alert.
				final AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
				builder3.setView(layout3);
				builder3.setTitle(R.string.host_menu);
				builder3.setCancelable(true);
				builder3.setNegativeButton(R.string.test, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						//	Test the connection off the GUI thread
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									
									// client() blocks in receive with no timeout, which is why it
									// runs on this worker thread. The status shows its answer once
									// it comes.
									setPingReceived(client(serverIpEdit.getText().toString()));
								} catch (IOException e) {
									setPingReceived(false);
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									public void run() {
										if (getPingReceived()){
											pingStatusView.setTextColor(getResources().getColor(R.color.green));
											pingStatusView.setText(R.string.available);
										}
										else{
											pingStatusView.setTextColor(getResources().getColor(R.color.red));
											pingStatusView.setText(R.string.unavailable);
										}
									}
								});
							}
						}).start();
						
						return;
					}
				});
				
				builder3.setPositiveButton(R.string.join, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String address = serverIpEdit.getText().toString();
						// Joining waits on the network, so it runs off the GUI thread like the Test button.
						new Thread(new Runnable() {
							public void run() {
								try {
									if (clientJoin(address))
										runOnUiThread(new Runnable() {
											public void run() {
												startActivity(new Intent(MultiDiceActivity.this, ClientDiceActivity.class));
											}
										});
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
						removeDialog(CLIENT_DIALOG_ID);

					}
				});
				
			
	
				// Create the AlertDialog and process
				return builder3.create();
				
			case BUMP_DIALOG_ID:
				// Host Bump Dice
				LayoutInflater inflater4 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout4 = inflater4.inflate(R.layout.host_dialog2,(ViewGroup) findViewById(R.id.root));

				// Initiate the EditText box
				final EditText serverNameEdit2 = (EditText)layout4.findViewById(R.id.ServerName);

				// Build the alert. When the ok button is pressed, the settings are saved and the dialog is removed.
				final AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
				builder4.setView(layout4);
				builder4.setTitle(R.string.host_menu);
				builder4.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						serverRun = false;
						removeDialog(BUMP_DIALOG_ID);
					}
				});
				
				builder4.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
															
						
						
						String ServerName = serverNameEdit2.getText().toString();
						
						// Write the User's Defined values into Shared Pref.
						SharedPreferences.Editor editor = mGameSettings.edit();
						
						editor.putString(HOST_NAME, ServerName);
						
						
						editor.commit();
						serverRun = true;
						
						removeDialog(BUMP_DIALOG_ID);

					}
				});
				
				AlertDialog serverDialog2 = builder4.create();
				
				serverDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Same rule as the host dialog: only a prior OK press, which sets
						// serverRun, starts the bump screen.
						if(serverRun)
						startActivity(new Intent(MultiDiceActivity.this, BumpDiceActivity.class));
						serverRun = false;
					}
				});
				// Create the AlertDialog and process
				return serverDialog2;	
	
				
			case BUMP_LIAR_DIALOG_ID:
				// Host Bump Liar's Dice
				LayoutInflater inflater5 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout5 = inflater5.inflate(R.layout.host_dialog3,(ViewGroup) findViewById(R.id.root));

				// Initiate the EditText box
				final EditText serverNameEdit3 = (EditText)layout5.findViewById(R.id.ServerName);

				// Build the alert. When the ok button is pressed, the settings are saved and the dialog is removed.
				final AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
				builder5.setView(layout5);
				builder5.setTitle(R.string.host_menu);
				builder5.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						serverRun=false;
						removeDialog(BUMP_LIAR_DIALOG_ID);
					}
				});
				
				builder5.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
															
						
						
						String ServerName = serverNameEdit3.getText().toString();
						
						// Write the User's Defined values into Shared Pref.
						SharedPreferences.Editor editor = mGameSettings.edit();
						
						editor.putString(HOST_NAME, ServerName);
						
						
						editor.commit();
						serverRun = true;
						
						removeDialog(BUMP_LIAR_DIALOG_ID);

					}
				});
				
				AlertDialog serverDialog3 = builder5.create();
				
				serverDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Same rule as the host dialog: only a prior OK press, which sets
						// serverRun, starts the Bump Liar's Dice screen.
						if(serverRun)
						startActivity(new Intent(MultiDiceActivity.this, BumpLiarDiceActivity.class));
						serverRun = false;
					}
				});
				// Create the AlertDialog and process
				return serverDialog3;	
								
		}	
		return null; 	// Unknown dialog ID
    }

	/**
	 * Host side of a round on port 11450. It waits for "99", answers "100", takes one roll from
	 * that client, draws its own roll and sends the verdict. It always closes the socket and
	 * returns -1 unless an exception is thrown first.
	 */
	private int host1() throws IOException{
    	
    	Toast toast;
    	toast = Toast.makeText(this, "Server Online.", Toast.LENGTH_LONG);
        toast.show();
        
        
        
        
        
    	DatagramSocket serverSocket = new DatagramSocket(11450);
    	byte[] receiveData = new byte[256];
  
    	String sentence;
    
    
    	String serverName = mGameSettings.getString(HOST_NAME, HOST_NAME);
    	
		byte[] sendData = serverName.getBytes();	
    	
    	serverSocket.setBroadcast(false);
    	
    	// Wait for a discovery packet
     	DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    	serverSocket.receive(receivePacket);
		
		sentence = new String( receivePacket.getData());
		// getData() returns the whole 256-byte buffer, so the decoded text carries trailing NUL
		// characters and leftovers from earlier, longer packets in the reused buffer. Keeping only
		// digits and dots is what lets a "99" packet compare equal.
		sentence = sentence.replaceAll("[^0-9.]", "");
		Toast.makeText(this, "TTEEE:"+sentence, Toast.LENGTH_LONG).show();
		
		// Keep receiving until the "99" request arrives.
		while(!sentence.equals("99")){
			receivePacket = new DatagramPacket(receiveData, receiveData.length);
			serverSocket.receive(receivePacket);
			sentence = new String( receivePacket.getData());
			sentence = sentence.replaceAll("[^0-9.]", "");
    	}
		
    		InetAddress clientIPAddress = receivePacket.getAddress();
    		int port = receivePacket.getPort();
    			
    			
    		// Server accepts the client's request to play
    			
    		sentence = "100";
    		
    		sendData = sentence.getBytes();
    		DatagramPacket sendPacket =
    					new DatagramPacket(sendData, sendData.length, clientIPAddress, port);
    		serverSocket.send(sendPacket);
    		
        	// Wait for the client's roll.
        	receivePacket = new DatagramPacket(receiveData, receiveData.length);
    		serverSocket.receive(receivePacket);
    		
    		sentence = new String( receivePacket.getData());
    		
    		// Check for device that just connected.
    		InetAddress tmp_address = receivePacket.getAddress();
    		// Only a roll from the address that sent "99" is scored. A packet from any other host
    		// skips scoring and goes straight to cleanup, so one exchange is attempted per call.
    		if(tmp_address.equals(clientIPAddress)){

    			// Non-digit characters are stripped first, so "4\0\0..." parses as 4. A packet
    			// with no digits, or one containing a dot, makes parseInt throw
    			// NumberFormatException.
    			int result = Integer.parseInt(sentence.replaceAll("[^0-9.]", ""));
    			
	
    			setMyRoll(randomRoll(mGameSettings.getInt(GAME_TYPE,1)));
    			
    			setServerRolled(true);
    			
    			String response;
    			
    			// The higher roll wins and equal rolls tie. For example, client 4 and server 3
    			// gives "Client Wins".
    			if(result>getMyRoll())
    				response = "Client Wins";
    			else if(getMyRoll()>result)
    				response = "Server Wins";
    			else
    				response = "Tie";
    			
    			sendData = response.getBytes();
    			DatagramPacket sendPacket1 =
    					new DatagramPacket(sendData, sendData.length, clientIPAddress, port);
    			serverSocket.send(sendPacket1);
    			
    			toast = Toast.makeText(this, "Result: "+result, Toast.LENGTH_LONG);
            	toast.show();
    		}
    		
    		//Reset values
    		setServerRolled(false);
    		serverSocket.close();
    		toast = Toast.makeText(this, "Server Closed.", Toast.LENGTH_LONG);
        	toast.show();
    		return -1;
   	}
    
    // Receives one packet; when the socket's timeout runs out first, the socket is closed and the
    // SocketTimeoutException goes on to the caller.
    private static void receiveOrCloseOnTimeout(DatagramSocket socket, DatagramPacket packet) throws IOException{
    	try {
    		socket.receive(packet);
    	} catch (SocketTimeoutException e) {
    		socket.close();
    		throw e;
    	}
    }
    
    // Pings the server; returns true if the reply comes from that address.
    private boolean client(String setaddress) throws IOException{
    	// Initialize the client socket and address
    	DatagramSocket clientSocket = new DatagramSocket();
    	
    	
    	
    	String sentence = "99";
    
    	InetAddress IPAddress = InetAddress.getByName(setaddress);
    
    	byte[] receiveData = new byte[256];
    	
    			
    	byte[] sendData = sentence.getBytes();
    			
    			//Create a connection packet
    	DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    	
    	DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 11450);
    			
    			
    	clientSocket.send(sendPacket);
    
    	// With no reply within a second, receive throws SocketTimeoutException, an IOException,
    	// and the socket is closed first.
    	clientSocket.setSoTimeout(1000);
    	receiveOrCloseOnTimeout(clientSocket, receivePacket);
    	
    	InetAddress tmp_address = receivePacket.getAddress();
    		// InetAddress.equals compares the raw addresses, so a reply from any other host yields
    		// false.
    		if(tmp_address.equals(IPAddress)){
    			clientSocket.close();
    			
    			return true;
    		}
    			else{
    			clientSocket.close();
    			return false;
    		}
    }
    
    
    
    // Not the same as client(): sends a join request and stores the address
    private boolean clientJoin(String setaddress) throws IOException{
    	// Initialize the client socket and address
    	DatagramSocket clientSocket = new DatagramSocket();
    	
    	
    	
    	// "101" is the join request and "99" is the ping. host1 discards anything but "99".
    	String sentence = "101";
  
    	InetAddress IPAddress = InetAddress.getByName(setaddress);
    
    	byte[] receiveData = new byte[256];
    	
    			
    	byte[] sendData = sentence.getBytes();
    			
    			//Create a connection packet
    	DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    	
    	DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 11450);
    			
    			
    	clientSocket.send(sendPacket);
    
    	// The one-second timeout applies only to this join request. With no reply, receive throws
    	// SocketTimeoutException, which is an IOException, so the socket is closed and the
    	// preference write below never runs.
    	clientSocket.setSoTimeout(1000);
    	receiveOrCloseOnTimeout(clientSocket, receivePacket);
    	
    	// Specify the IP as a preferred IP address
		SharedPreferences.Editor editor = mGameSettings.edit();
		
		editor.putString(SERVER_IP, setaddress);
		
	
		editor.commit();
    	
    	InetAddress tmp_address = receivePacket.getAddress();
    		if(tmp_address.equals(IPAddress)){
    			clientSocket.close();
    			
    			return true;
    		}
    			else{
    			clientSocket.close();
    			return false;
    		}
    }
    


	/**
	 * Client side of a round. It sends "99" to port 11450, then sends its own roll and shows the
	 * verdict text, returning -1.
	 */
	private int client1(int myRoll, String setaddress) throws IOException{
		 	
    	DatagramSocket clientSocket = new DatagramSocket();
    	
    
    	String sentence = "99";
    	InetAddress IPAddress = InetAddress.getByName(setaddress);
    	byte[] receiveData = new byte[256];
    	byte[] sendData = sentence.getBytes();
    
    	DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    	DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 11450);
    	// The client socket allows broadcast, while host1 turns it off on its socket.
    	clientSocket.setBroadcast(true);
    	
    	clientSocket.send(sendPacket);
    	clientSocket.receive(receivePacket);
    	
    	String tmp_address = receivePacket.getAddress().toString();
    
		while(tmp_address.equals(setaddress)){
			receivePacket = new DatagramPacket(receiveData, receiveData.length);
			clientSocket.receive(receivePacket);
			tmp_address = receivePacket.getAddress().toString();
		} 
		
		setServerRolled(true);
		// The roll is drawn only after a packet has passed the address loop, using the same game
		// type as the host.
		setMyRoll(randomRoll(mGameSettings.getInt(GAME_TYPE,1)));
		
    	// Send the roll to the server
		sentence = Integer.toString(getMyRoll());
    	sendData = sentence.getBytes();
    	// The roll goes to whichever host sent the last packet received, always on port 11450.
    	IPAddress = receivePacket.getAddress();
    	sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 11450);
    	clientSocket.send(sendPacket);
    	
    	// Final Roll Packet
    	DatagramPacket receivePacket1 = new DatagramPacket(receiveData, receiveData.length);
    	clientSocket.receive(receivePacket1);
    	// As on the host side, the whole 256-byte buffer is decoded, so the shown result ends in
    	// NUL characters.
    	sentence = new String( receivePacket1.getData());
    	
    	Toast toast = Toast.makeText(this, "Result: "+sentence, Toast.LENGTH_LONG);
        toast.show();
        setServerRolled(false);
        clientSocket.close();
        return -1;
    }
    	
	public void setMyRoll(int newRoll){
    	this.myRoll = newRoll;
    }

    public int getMyRoll(){
    	return myRoll;
    }
    
    public void setServerRolled(boolean rolled){
    	this.serverRolled=rolled;
    }
    
    public boolean getServerRolled(){
    	return serverRolled;
    }
    
    public void setPingReceived(boolean received){
    	this.pingReceived = received;
    }
    
    public boolean getPingReceived(){
    	return this.pingReceived;
    }
}
