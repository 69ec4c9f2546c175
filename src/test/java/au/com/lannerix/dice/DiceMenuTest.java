/*
 * Robolectric test that the launcher lists exactly two entries and that tapping each starts its
 * screen.
 */
package au.com.lannerix.dice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class DiceMenuTest {

	@Test
	public void launcherShowsBothEntriesAndEachOpensItsScreen() {
		DiceMenu menu = Robolectric.setupActivity(DiceMenu.class);
		ListView list = (ListView) menu.findViewById(R.id.ListView_Menu);
		assertEquals(2, list.getAdapter().getCount());
		ShadowListView shadowList = shadowOf(list);

		shadowList.clickFirstItemContainingText("Single Player");
		assertEquals(DiceActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// getNextStartedActivity took the first intent, so this check sees only the multiplayer
		// start.
		shadowList.clickFirstItemContainingText("Multiplayer");
		assertEquals(MultiDiceActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
