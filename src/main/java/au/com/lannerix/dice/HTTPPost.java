/*
 * Shows a feedback form and, when each of its five rating groups has a selection, sends the name,
 * email, ratings and free text as a URL-encoded form post on a background thread. cancelData and
 * postData take a View so they can serve as layout click handlers. Each closes the activity with a
 * result for the caller: RESULT_CANCELED on cancel, and RESULT_OK once the form passes its check.
 * The tracker inherited from the parent class logs the page view in onCreate and an event in each
 * handler, so onCreate must run first.
 */
package au.com.lannerix.dice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPPost extends TopLevelActivity {
		
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rateme);
               
        tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Feedback form");
		
		// The name field is made focusable by touch and given focus, so the form opens on it.
		findViewById(R.id.nameText).setFocusableInTouchMode(true);
        findViewById(R.id.nameText).requestFocus();
    }
 
    public void cancelData(View v) {
        tracker.trackEvent("HTTPPost", "Action", "cancelFeedback", 1);
 
       
        Intent resultIntent = new Intent();
        // An empty intent is returned because the caller looks only at the result code.
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }
    public void postData(View v) {

    	Intent resultIntent = new Intent();

        
    	tracker.trackEvent("HTTPPost", "Action", "viewingFeedback", 1);
         
        //Check all radio groups are filled out
        boolean formIncomplete = false;
        // getCheckedRadioButtonId returns -1 for a group with nothing selected, which the test
        // below treats as an incomplete form.
        int check1 = ((RadioGroup)findViewById(R.id.radioFeatures)).getCheckedRadioButtonId();
        int check2 = ((RadioGroup)findViewById(R.id.radioDesign)).getCheckedRadioButtonId();
        int check3 = ((RadioGroup)findViewById(R.id.radioOverall)).getCheckedRadioButtonId();
        int check4 = ((RadioGroup)findViewById(R.id.radioPrice)).getCheckedRadioButtonId();
        int check5 = ((RadioGroup)findViewById(R.id.radioFriends)).getCheckedRadioButtonId();
        
        
 
        if (check1 == -1 || check2==-1 || check3==-1 || check4== -1 || check5 == -1) {
        	formIncomplete = true;
        }
 
        if (formIncomplete == false) {
        	// The post runs on a new thread to keep the network call off the UI thread, and the
        	// activity does not wait for it.
        	new Thread(new Runnable() {
        	    public void run() {
        	        
        	    	
        			
        			HttpClient httpclient = new DefaultHttpClient();    
        	        HttpPost httppost = new HttpPost("https://feedback.example/software/apps/dice/EmailFeedback.php");
        	   
        	        EditText feedbacktext = (EditText)findViewById(R.id.feedbackText);
        	        String feedback = feedbacktext.getText().toString();
        	        EditText nameDetails = (EditText)findViewById(R.id.nameTextEdit);
        	        String name = nameDetails.getText().toString();
        	        EditText emailDetails = (EditText)findViewById(R.id.emailTextEdit);
        	        String email = emailDetails.getText().toString();
        	        
        	        RadioGroup featureRadioGroup = (RadioGroup)findViewById(R.id.radioFeatures);
        	        RadioGroup designRadioGroup = (RadioGroup)findViewById(R.id.radioDesign);
        	        RadioGroup overallRadioGroup = (RadioGroup)findViewById(R.id.radioOverall);
        	        RadioGroup priceRadioGroup = (RadioGroup)findViewById(R.id.radioPrice);
        	        RadioGroup friendsRadioGroup = (RadioGroup)findViewById(R.id.radioFriends);

        	        // Turns each checked button id into that button's position within its group,
        	        // so the third button in a group gives 2.
        	        int index1 = featureRadioGroup.indexOfChild(HTTPPost.this.findViewById(featureRadioGroup.getCheckedRadioButtonId()));
        	        int index2 = designRadioGroup.indexOfChild(HTTPPost.this.findViewById(designRadioGroup.getCheckedRadioButtonId()));
        	        int index3 = overallRadioGroup.indexOfChild(HTTPPost.this.findViewById(overallRadioGroup.getCheckedRadioButtonId()));
        	        int index4 = priceRadioGroup.indexOfChild(HTTPPost.this.findViewById(priceRadioGroup.getCheckedRadioButtonId()));
        	        int index5 = friendsRadioGroup.indexOfChild(HTTPPost.this.findViewById(friendsRadioGroup.getCheckedRadioButtonId()));
        	        
        	        
        	        
        	        
        	        
        	     
        	        try {
        	            // Add your data
        	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        	            
        	            nameValuePairs.add(new BasicNameValuePair("data_Name", name));
        	            nameValuePairs.add(new BasicNameValuePair("data_Email", email));
        	            nameValuePairs.add(new BasicNameValuePair("data_Features", Integer.toString(index1)));
        	            nameValuePairs.add(new BasicNameValuePair("data_Design", Integer.toString(index2)));
        	            nameValuePairs.add(new BasicNameValuePair("data_Overall", Integer.toString(index3)));
        	            // Price and friends are sent as position minus one: the third button gives
        	            // 1, and the first gives -1.
        	            nameValuePairs.add(new BasicNameValuePair("data_Price", Integer.toString(index4 - 1)));
        	            nameValuePairs.add(new BasicNameValuePair("data_Friends", Integer.toString(index5 - 1)));
        	            nameValuePairs.add(new BasicNameValuePair("data_Feedback", feedback));
        	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	            
        	            

        	           // Execute HTTP Post Request
        	           httpclient.execute(httppost);

        	        } catch (ClientProtocolException e) {
        	        } catch (IOException e) {
        	        }  
        	        // Both catch blocks are empty, so this line runs after a success or a failure
        	        // alike and releases the client's connections.
        	        httpclient.getConnectionManager().shutdown();
        	        
        	    }
        	}).start();
        	
        	// The result is set only once the form passes. The activity closes right away without
        	// waiting for the post to finish.
        	setResult(RESULT_OK, resultIntent);
        	HTTPPost.this.finish();
        } else {
        	// Nothing is sent, and the activity stays open so the user can finish the form.
        	Toast.makeText(this, "You haven't successfully filled out all of the form.", Toast.LENGTH_SHORT).show();
        	
        }
        

    }
	
}
