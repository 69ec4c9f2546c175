package au.com.lannerix.dice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;

/**
 * Host-side waiting screen: listens for a client over UDP and, once the handshake completes, saves
 * the client's address and opens ServerDiceActivity.
 */
public class ServerWaitingScreen extends TopLevelActivity{
 
	SharedPreferences mGameSettings;
	boolean sessionAlive = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set view
		setContentView(R.layout.host_listening);
		
		mGameSettings = getSharedPreferences(SERVER_PREF, MODE_PRIVATE);
		
		//Separate the closed thread network activities from main GUI thread
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {

				//Get the client's address
				String name="";
				try {
					name = host1();						
				} 
				catch (final IOException e) {
					// No player can join: say so, and keep the saved client name.
					e.printStackTrace();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							((TextView)findViewById(R.id.waiting_text)).setText("Could not host: " + e.getMessage());
						}});
					return;
				}

				//Strip the returning string from invalid characters - such as "/" which appears at the start of the IP Address
				name = name.replace("/", "");
				name = name.replace("\\", "");

				final String appear = "Found client: " + name;

				//Update Settings. Use the same settings assets as the original settings
				mGameSettings = getSharedPreferences(SERVER_PREF, MODE_PRIVATE);
				SharedPreferences.Editor editor = mGameSettings.edit();
				// This replaces the name saved under CLIENT_NAME during the "99" exchange with the
				// client's address.
				editor.putString(CLIENT_NAME, name);
				editor.commit();

				final String setupWaiting= "Loading new game now...";

				//Update Screen if a client was found
				if (!name.equals("")){
					// Views may only be changed on the UI thread.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							TextView statusline1 = (TextView)findViewById(R.id.waiting_text);
							TextView statusline2 = (TextView)findViewById(R.id.waiting_text2);
							statusline1.setText(setupWaiting);				
							statusline2.setText(appear);

							Timer myTimer = new Timer();

							//Start ServerDiceActivity
							startActivity(new Intent(ServerWaitingScreen.this, ServerDiceActivity.class));												
						}}
						);
				}
			}});

		//Now run this thread
		t.start();

	}
	
	@Override
	public void onResume(){
		setContentView(R.layout.host_listening);
		
		TextView statusline1 = (TextView)findViewById(R.id.waiting_text);
		TextView statusline2 = (TextView)findViewById(R.id.waiting_text2);
		statusline2.setText("");
		statusline1.setText(R.string.waiting_for_player);
		super.onResume();
	}

	@Override
	public void onPause(){
		
		super.onPause();
		
		setContentView(R.layout.host_listening);
		
		TextView statusline1 = (TextView)findViewById(R.id.waiting_text);
		TextView statusline2 = (TextView)findViewById(R.id.waiting_text2);
		statusline2.setText("");
		statusline1.setText(R.string.waiting_for_player);
		
		
	}
	
	//This runs while the server listens for a client to join. Returns the client's address.
	private String host1() throws IOException {
		// Handshake: a "99" packet carries the client's name and is answered with "100" plus the
		// host name; a "101" packet is answered with "102" plus the host name and ends the wait.
		// The loop ends only by that return or an IOException.
		boolean connectionStatus=true;

		//Update user details with player name
		SharedPreferences.Editor editor = mGameSettings.edit();

		//Set up socket for listening. Port must match client port number
		DatagramSocket serverSocket = new DatagramSocket(11450);

		byte[] receiveData = new byte[256];
		byte[] sendData;
		// HOST_NAME serves as both key and fallback, so a host name never saved is sent as
		// "Default Host".
		String serverName = mGameSettings.getString(HOST_NAME,HOST_NAME);

		while(connectionStatus){

			DatagramPacket receivePacket = new DatagramPacket(receiveData,
					receiveData.length);
			
			try {
				serverSocket.receive(receivePacket);
			} catch (IOException e) {
				serverSocket.close();
				throw e;
			}

			// Only the bytes received are decoded. The filter below keeps only digits and dots,
			// so "99Alice" reduces to "99" and "99Bob2" to "992", which still starts with 99.
			String sentence = new String(receivePacket.getData(), 0, receivePacket.getLength());

			//Only get the numbers from the message received from client
			sentence = sentence.replaceAll("[^0-9.]", "");


			InetAddress IPAddress;
			int port;
			String msg;
			
			
			if (sentence.startsWith("99")){
				
				String clientName = new String(receivePacket.getData(), 0, receivePacket.getLength());
				// Drops the two-character "99" prefix and keeps the text the client sent after it.
				clientName = clientName.substring(2);


				//Client name received. Update + save SharedPreference here
				editor.putString(CLIENT_NAME, clientName);
				editor.commit();


				//Replying to Client
				IPAddress = receivePacket.getAddress();
				port = receivePacket.getPort();
				msg = "100";
				msg = msg + serverName;

				sendData = msg.getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length, IPAddress, port);
				serverSocket.send(sendPacket);								
				
			}
			
			
					
			if (sentence.equals("101")){
				
				IPAddress = receivePacket.getAddress();
				port = receivePacket.getPort();
				msg = "102";
				msg = msg + serverName;

				sendData = msg.getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length, IPAddress, port);
				serverSocket.send(sendPacket);
				
				
				//Return necessary info, freeing port 11450 for the game
				serverSocket.close();
				return receivePacket.getAddress().toString();
			}
	
		}
		serverSocket.close();
		return null;
	}
	

	

}
