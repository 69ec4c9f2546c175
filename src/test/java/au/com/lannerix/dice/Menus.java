package au.com.lannerix.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

/** Opens screens the way a user does: by tapping a menu entry and starting what it asks for. */
final class Menus {
	private Menus() {
	}

	static Intent click(Activity menu, String entry) {
		shadowOf((ListView) menu.findViewById(R.id.ListView_Menu)).clickFirstItemContainingText(entry);
		return shadowOf(menu).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static MultiDiceActivity multiplayer() {
		return open(MultiDiceActivity.class, click(Robolectric.setupActivity(DiceMenu.class), "Multiplayer"));
	}
}
