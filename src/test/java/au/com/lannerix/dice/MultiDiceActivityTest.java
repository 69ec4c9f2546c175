/*
 * Robolectric test that the multiplayer menu lists its five entries in order with an ad view in
 * the ad space, and that "Rules" opens a dialog with the Liar's Dice rules.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiDiceActivityTest {

	@Test
	public void menuListsTheGamesAndTheRulesWithAnAdBelow() {
		MultiDiceActivity multi = Steps.multiplayer();
		ListAdapter entries = ((ListView) multi.findViewById(R.id.ListView_Menu)).getAdapter();
		String[] expected = { "Bump Liar's Dice", "Bump Dice", "Host a Wi-Fi Game", "Join a Wi-Fi Game", "Rules" };
		assertEquals(expected.length, entries.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], entries.getItem(i));
		assertTrue(((ViewGroup) multi.findViewById(R.id.adspace)).getChildAt(0) instanceof AdView);

		Steps.click(multi, "Rules");
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rules.isShowing());
		assertEquals("Liar's Dice Rules", shadowOf(rules).getTitle().toString());
		// The rules text is the first child of the dialog's custom view.
		String text = ((TextView) ((ViewGroup) shadowOf(rules).getView()).getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("Ones are wild") && text.contains("call Liar"));
	}
}
