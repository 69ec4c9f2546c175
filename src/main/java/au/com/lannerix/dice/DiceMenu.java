/*
 * Shows a launch screen listing two entries, built from the single-player and multiplayer menu
 * strings, and starts the single-player dice screen or the multiplayer menu for whichever entry is
 * tapped. The click handler matches the tapped row's text against those same strings rather than
 * its position, so reordering the array changes nothing.
 */
package au.com.lannerix.dice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The launcher: a menu that opens single-player dice or the multiplayer menu.
 */
public class DiceMenu extends TopLevelActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// Initialize the menu items
		ListView menuList = (ListView)findViewById(R.id.ListView_Menu);
		String[] menuItems = new String[] {
				getResources().getString(R.string.menu_item_single),
				getResources().getString(R.string.menu_item_multiplayer)
		};
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,R.layout.menu_item, menuItems);
		menuList.setAdapter(adapt);

		// Items are matched by their displayed text, as in MultiDiceActivity.
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
					long id) {
				// The cast holds because an ArrayAdapter given only a layout resource needs that
				// layout's root to be a TextView.
				TextView textView = (TextView) itemClicked;
				String strText = textView.getText().toString();

				// The match ignores case, and a row whose text matches neither string starts
				// nothing.
				if (strText.equalsIgnoreCase(getResources().getString(R.string.menu_item_single)))
					startActivity(new Intent(DiceMenu.this, DiceActivity.class));

				else if (strText.equalsIgnoreCase(getResources().getString(R.string.menu_item_multiplayer)))
					startActivity(new Intent(DiceMenu.this, MultiDiceActivity.class));
			}});
	}
}
