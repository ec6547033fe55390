/*
 * Shows six sensor settings in a list and writes the edited values back into settings.
 * loadSettings fills the adapter in a fixed order, and saveSettings reads it back by index 0 to 5,
 * so the two methods must keep the same order. setupToolbar creates and attaches the adapter
 * before the parent setup runs.
 */
package ru.melritra.pandora.ui.settings;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import unnamed.Icons;
import unnamed.SensorAdapter;
import unnamed.SensorItem;

public class SensorSettingsActivity extends BaseSettingsActivity {
	NotScrollableListView settingsList;
	
	private SensorAdapter adapter;

	@Override
	public void setupToolbar() {

		// The adapter is created before super.setupToolbar so it exists for loadSettings and
		// saveSettings, which use it without a null check.
		adapter = new SensorAdapter(this);
		settingsList.setAdapter(adapter);

		super.setupToolbar();
	}

	@Override
	protected void loadSettings() {
		// Clearing first means a repeated load replaces the six items instead of adding more.
		adapter.clear();

		// An enable flag counts as on only when it equals 1, so a stored 0 or 2 both load as off.
		adapter.add(new SensorItem(Icons.load(2130969078, this),
				getString(2131821410), getString(2131821409), settings.getSensor_hit_level1(),
				settings.getSensor_hit_level1_enable() == 1 ));

		adapter.add(new SensorItem(Icons.load(2130969079, this),
				getString(2131821410), getString(2131821411), settings.getSensor_hit_level2(),
				settings.getSensor_hit_level2_enable() == 1 ));

		adapter.add(new SensorItem(Icons.load(2130969045, this),
				getString(2131821047), getString(2131821046), settings.getSensor_ext_level1(),
				settings.getSensor_ext_level1_enable() == 1));

		adapter.add(new SensorItem(Icons.load(2130969045, this),
				getString(2131821047), getString(2131821048), settings.getSensor_ext_level2(),
				settings.getSensor_ext_level2_enable() == 1));

		// Move and incline get a null enabled flag rather than a boolean.
		adapter.add(new SensorItem(Icons.load(2130969056, this),
				getString(2131821169), getString(2131821170), settings.getSensor_move(), null));

		adapter.add(new SensorItem(Icons.load(2130969039, this),
				getString(2131820671), getString(2131820672), settings.getSensor_incline(), null));

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void saveSettings() {

		// A null enabled flag counts as on: the move and incline items, loaded with null, are
		// saved with enable 1 unless the adapter has set them to false; a hit item loaded from
		// enable 2 is off and is saved as 0.
		settings.setSensor_hit_level1(adapter.getItem(0).getValue());
		settings.setSensor_hit_level1_enable(adapter.getItem(0).getEnabled() == null || adapter.getItem(0).getEnabled() ? 1 : 0);

		settings.setSensor_hit_level2(adapter.getItem(1).getValue());
		settings.setSensor_hit_level2_enable(adapter.getItem(1).getEnabled() == null || adapter.getItem(1).getEnabled() ? 1 : 0);

		settings.setSensor_ext_level1(adapter.getItem(2).getValue());
		settings.setSensor_ext_level1_enable(adapter.getItem(2).getEnabled() == null || adapter.getItem(2).getEnabled() ? 1 : 0);

		settings.setSensor_ext_level2(adapter.getItem(3).getValue());
		settings.setSensor_ext_level2_enable(adapter.getItem(3).getEnabled() == null || adapter.getItem(3).getEnabled() ? 1 : 0);

		settings.setSensor_move(adapter.getItem(4).getValue());
		settings.setSensor_move_enable(adapter.getItem(4).getEnabled() == null || adapter.getItem(4).getEnabled() ? 1 : 0);

		settings.setSensor_incline(adapter.getItem(5).getValue());
		settings.setSensor_incline_enable(adapter.getItem(5).getEnabled() == null || adapter.getItem(5).getEnabled() ? 1 : 0);

		// The fields are copied into settings before the parent save runs.
		super.saveSettings();
	}
}
