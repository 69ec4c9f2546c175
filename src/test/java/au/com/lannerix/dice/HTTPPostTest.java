/*
 * Robolectric tests of the feedback form opened for a result from the single-player screen. A
 * local FeedbackServer on port 443, using the test keystore, stands in for the form's endpoint,
 * and nextForm returns the next posted form, or null once its timeout passes. The tests check that
 * an unanswered radio group keeps the form open and sends nothing, that a filled form is posted
 * with its field values and that the dice screen then reports success, and that cancelling sends
 * nothing.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import example.feedback.FeedbackServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HTTPPostTest {
	private FeedbackServer server;
	private DiceActivity dice;
	private ShadowActivity.IntentForResult request;
	private HTTPPost form;

	@Before
	public void openFormFromTheDiceScreen() throws Exception {
		server = new FeedbackServer(443, "src/test/resources/feedback.p12", "feedback");
		dice = Steps.singlePlayer();
		dice.findViewById(R.id.feedbackButton).performClick();
		// The form's intent is taken from the dice screen's start-for-result, so its result can be
		// handed back later.
		request = shadowOf(dice).getNextStartedActivityForResult();
		form = Steps.open(HTTPPost.class, request.intent);
	}

	@After
	public void stopServer() {
		// Stopping the server after each test frees port 443 for the next one.
		server.stop();
	}

	private void type(int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	private void choose(int... buttons) {
		for (int button : buttons)
			((RadioButton) form.findViewById(button)).setChecked(true);
	}

	@Test
	public void unansweredGroupKeepsTheFormOpenAndSendsNothing() throws Exception {
		// The Friends group is left unchecked.
		choose(R.id.radioFeatures0, R.id.radioDesign0, R.id.radioOverall0, R.id.radioPrice0);
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("You haven't successfully filled out all of the form.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertNull(server.nextForm(500));
		assertEquals("leaving now is no submit", Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
	}

	@Test
	public void filledFormIsPostedAndTheDiceScreenSaysSo() throws Exception {
		type(R.id.nameTextEdit, "Ann Lee");
		type(R.id.emailTextEdit, "ann@example.org");
		type(R.id.feedbackText, "Fun & quick");
		choose(R.id.radioFeatures2, R.id.radioDesign4, R.id.radioOverall0, R.id.radioPrice1, R.id.radioFriends0);
		form.findViewById(R.id.submitButton).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		Map<String, String> sent = server.nextForm(10000);
		assertEquals("Ann Lee", sent.get("data_Name"));
		assertEquals("ann@example.org", sent.get("data_Email"));
		// Posted values do not always equal the button index: Features index 2 sends "3", but
		// Price index 1 sends "1" and Friends index 0 sends "0".
		assertEquals("3", sent.get("data_Features"));
		assertEquals("5", sent.get("data_Design"));
		assertEquals("1", sent.get("data_Overall"));
		assertEquals("1", sent.get("data_Price"));
		assertEquals("0", sent.get("data_Friends"));
		assertEquals("Fun & quick", sent.get("data_Feedback"));

		// Hands the form's result back to the dice screen, which shows the success toast.
		shadowOf(dice).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("Feedback sent successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelSendsNothing() throws Exception {
		choose(R.id.radioFeatures0, R.id.radioDesign0, R.id.radioOverall0, R.id.radioPrice0, R.id.radioFriends0);
		form.findViewById(R.id.cancelButton).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
		assertNull(server.nextForm(500));
	}
}
