package au.com.lannerix.dice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Host side of a two-player roll: sends the outcome over UDP from port 11450 to the client's port
 * 11451.
 */
public class ServerDiceActivity extends TopLevelActivity{
	static final int HOST_DIALOG_ID = 0,CLIENT_DIALOG_ID=1;
	private static final String TAG=null;
	SharedPreferences mGameSettings;

	boolean clientRolled=false;
	int clientRoll=0;
	int myRoll=0;
	boolean serverRolled=false;
	DatagramSocket serverSocket=null;
	// The listener thread's socket on 11451, closed in onDestroy.
	volatile DatagramSocket serverReceivedSocket=null;
	boolean serverRun=false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mGameSettings = getSharedPreferences(SERVER_PREF, MODE_PRIVATE);
		mGameSettings.getInt(GAME_TYPE, 1);

		//Load XML display
		setContentView(R.layout.multiplayer);

		//Define some views
		final TextView gameName=(TextView)findViewById(R.id.gameName);
		// With no stored HOST_NAME, the title reads "John Doe's Game".
		gameName.setText(mGameSettings.getString(HOST_NAME,"John Doe")+"'s Game");
		randomRoll(0);

		//Network Stuff
		mGameSettings.getString(CLIENT_NAME, "127.0.0.1");
		Button rollButton=(Button)findViewById(R.id.rollButton);

		try {
			InetAddress.getByName(mGameSettings.getString(CLIENT_NAME, "10.0.0.1"));
		} catch (UnknownHostException e1) {			
			e1.printStackTrace();
		}

		try {
			serverSocket = new DatagramSocket(11450);
		} catch (SocketException e) {
			e.printStackTrace();
		}



		rollButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (serverSocket==null){
					// Port 11450 could not be bound in onCreate, so there is nothing to send from.
					((TextView)findViewById(R.id.result_text)).setText("Can't send: port 11450 is in use.");
					return;
				}
				//Initialize
				int connectClient=11451;
				String gameResult=null;
				InetAddress clientIPAddress=null;				
				try {
					clientIPAddress=InetAddress.getByName(mGameSettings.getString(CLIENT_NAME, "10.0.0.1"));
				} catch (UnknownHostException e1) {				
					e1.printStackTrace();
				}

				//Business Logic
				final int result=randomRoll(mGameSettings.getInt(GAME_TYPE, 0));

				// The client wins only with a strictly higher roll; for example client 5 against
				// server 3 gives "Client wins.", and 4 against 4 gives "Draw".
				if (getRoll()>result){
					gameResult="Client wins.";
				}
				else if (getRoll()==result){
					gameResult="Draw";
				}
				else{
					gameResult="Server wins.";					
				}							

				//send Data (Result)
				byte [] sendData=gameResult.getBytes();		
				final DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
						clientIPAddress,connectClient);
				// The UI thread may not use the network, so the send runs on a thread of its own.
				new Thread(new Runnable() {
					public void run() {
						try {
							serverSocket.send(sendPacket);
						} catch (IOException e) {					
							e.printStackTrace();
						}
					}
				}).start();


				//Update UI
				TextView text1=(TextView)findViewById(R.id.result_text);
				text1.setText(gameResult);
			}
		});

		//Listener for Client
		new Thread(new Runnable() {
			public void run() {
				boolean connected=true;
				int connectServer=11451;

				byte[] receiveData=new byte[256];				
					try {
						serverReceivedSocket = new DatagramSocket(connectServer);
					} catch (SocketException e) {
						e.printStackTrace();
						return;
					}
					DatagramPacket receivePacket = null;
					

				while (connected){				    
					try {
						// Each pass of the loop waits at most 2000 ms in receive.
						serverReceivedSocket.setSoTimeout(2000);
					} catch (SocketException e1) {
						e1.printStackTrace();
					}

					receivePacket=new DatagramPacket(receiveData, receiveData.length);
					try {
						serverReceivedSocket.receive(receivePacket);
					} catch (SocketTimeoutException e) {
						// Nothing arrived in time: wait for the next packet.
						continue;
					} catch (IOException e) {						
						// The socket was closed or broke: nothing more will arrive.
						e.printStackTrace();
						return;
					}

					int roll=Integer.parseInt(new String(receivePacket.getData(), 0, receivePacket.getLength()).replaceAll("[^0-9.]", ""));
					setRoll(roll);
					runOnUiThread(new Runnable() {
						
						public void run() {
							 TextView text1=(TextView)findViewById(R.id.result_text);
							 text1.setText(Integer.toString(getRoll()));
						}
					});
				}
			}
		}
		).start();
	}

	@Override
	public void onDestroy() {
		// Frees ports 11450 and 11451; the listener thread then ends.
		if (serverSocket!=null)
			serverSocket.close();
		if (serverReceivedSocket!=null)
			serverReceivedSocket.close();
		super.onDestroy();
	}

	/**
	 * These accessors are synchronized because the listener thread writes the client's roll while
	 * the UI thread reads it in the roll handler and the result text.
	 */
	public synchronized void setRolled(boolean bool){
		clientRolled=bool;
	}
	public synchronized boolean getRolled(){
		return clientRolled;
	}

	public synchronized void setRoll(int roll){
		clientRoll=roll;
	}
	public synchronized int getRoll(){
		return clientRoll;
	}



}
