package au.com.lannerix.dice;

import android.app.Activity;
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
import java.net.UnknownHostException;

public class ClientDiceActivity extends TopLevelActivity {
	DatagramSocket clientSocket = null;
	// The receiver thread's socket on 11451, closed in onDestroy.
	volatile DatagramSocket clientReceivedSocket = null;
	SharedPreferences mGameSettings;
	boolean clientRolled = true;
	

	String result = "";

	/** Called when the activity is first created. */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGameSettings = getSharedPreferences(
				SERVER_PREF,
				Activity.MODE_PRIVATE);
		// value is read from shared preference
		mGameSettings.getInt(GAME_TYPE,
				1);

		setContentView(R.layout.multiplayer);

		TextView gameName = (TextView) findViewById(R.id.gameName);
		gameName.setText(mGameSettings.getString(
				HOST_NAME, "John Doe") + "'s Game");

		randomRoll(0);

		String clientIp = mGameSettings.getString(
				CLIENT_NAME, "127.0.0.1");
		// This strips '/' characters, such as the one in InetAddress.toString() output of the form
		// "host/addr".
		clientIp = clientIp.replace("/", "");
		clientIp.replace("\\", "");
		Button rollButton = (Button) findViewById(R.id.rollButton);
		String serverIp = mGameSettings.getString(
				SERVER_IP, "10.0.0.11");

		try {
			InetAddress.getByName(serverIp
					.replace("/", "").replace("\\", ""));
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		try {
			// Sending binds local port 11450 and receiving binds 11451. If either port is taken,
			// the exception is printed and that socket stays null: the roll button then says so,
			// and the receiver thread ends.
			clientSocket = new DatagramSocket(11450);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		rollButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clientSocket == null) {
					// Port 11450 could not be bound in onCreate, so there is nothing to send from.
					((TextView) findViewById(R.id.result_text)).setText("Can't send: port 11450 is in use.");
					return;
				}
				// The destination port is the same number the receiver thread binds locally, so
				// both devices must use the same pair of ports.
				int clientPort = 11451;
				InetAddress serverIPAddress = null;
				try {
					serverIPAddress = InetAddress.getByName(serverIp);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				int result = randomRoll(2);
				// The roll is sent as decimal text in the platform default charset.
				byte sendData[] = Integer.toString(result).getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length, serverIPAddress, clientPort);
				try {
					clientSocket.send(sendPacket);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		Thread clientRecieved = new Thread(new Runnable() {
			public void run() {
				boolean connected = true;
				// Datagrams longer than 256 bytes are truncated to fit this buffer.
				byte[] receiveData = new byte[256];
				try {
					clientReceivedSocket = new DatagramSocket(11451);
				} catch (SocketException e1) {
					e1.printStackTrace();
					return;
				}

				while (connected) {
					DatagramPacket receivePacket = new DatagramPacket(
							receiveData, receiveData.length);
					try {
						clientReceivedSocket.receive(receivePacket);
					} catch (IOException e) {
						// The socket was closed or broke: nothing more will arrive.
						e.printStackTrace();
						return;
					}
					String result = new String(receivePacket.getData(), 0, receivePacket.getLength());
					setResult(result);
					// The TextView is only touched on the UI thread, so the update is posted
					// there.
					runOnUiThread(new Runnable() {
						public void run() {
							TextView text1 = (TextView) findViewById(R.id.result_text);
							text1.setText(getResult());
						}
					});
				}
			}
		});
		clientRecieved.start();

	}

	@Override
	public void onDestroy() {
		// Frees ports 11450 and 11451; the receiver thread then ends.
		if (clientSocket != null)
			clientSocket.close();
		if (clientReceivedSocket != null)
			clientReceivedSocket.close();
		super.onDestroy();
	}

	
	public void setResult(String res) {
		result = res;
	}

	public String getResult() {
		return result;
	}

	
}
