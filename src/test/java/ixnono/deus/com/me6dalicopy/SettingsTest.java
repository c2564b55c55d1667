/*
 * Opens the settings page from the drawer, checks the stored values it shows, then turns manual
 * mode on and picks an interval through taps. tapPreference clicks a preference row by its title,
 * and idle lets the dialog or value change that follows settle. The end of the test shows that an
 * objects-list action reads the new values: tapping a group's onOff sends group-postpone-automode
 * with the chosen minutes and opens no dialog.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Fragments.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The settings page holds the preferences that the app reads. */
public class SettingsTest extends AppTestBase {

    /**
     * find gives the view holding the title; walking up the parents stops at the ListView's direct
     * child, which is the row that getPositionForView and performItemClick expect.
     */
    private static void tapPreference(SettingsFragment settings, String title) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        View item = find(list, title);
        while (item.getParent() != list) item = (View) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void settingsPageChangesWhatTheListsRead() {
        DrawerNavigationActivity activity = openDrawerScreen();
        tapText(activity.getWindow().getDecorView(), string(R.string.settings_title));
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.flFragment);
        // the tests turn auto_update off; the page shows what is stored
        assertEquals(false, ((SwitchPreference) settings.findPreference("auto_update")).isChecked());
        assertEquals(true, ((SwitchPreference) settings.findPreference("animations")).isChecked());
        assertEquals(false, ((SwitchPreference) settings.findPreference("manual_mode")).isChecked());
        // The interval starts at "5" until the user picks another.
        assertEquals("5", ((ListPreference) settings.findPreference("manual_interval_value")).getValue());

        // the user turns manual mode on and picks 9 hours
        tapPreference(settings, string(R.string.manual_mode_title));
        tapPreference(settings, string(R.string.manual_interval_title));
        ListView choices = latestDialog().getListView();
        // Choice 10 is the 9-hour entry, stored as 540 minutes, which is 9 × 60.
        shadowOf(choices).performItemClick(10);
        idle();
        assertEquals("540", prefs().getString("manual_interval_value", null));

        RecyclerView list = objectsList(activity);
        tap(list, "Main office", R.id.objectIcon);
        tap(list, "First floor", R.id.objectIcon);
        // The current dialog is kept so that assertSame shows the onOff tap opened no new one.
        AlertDialog before = latestDialog();
        tap(list, "Corridor", R.id.onOff);
        assertSame(before, latestDialog());
        // request(2), because request(1) was the objects load.
        assertEquals("group-postpone-automode", request(2).get("action"));
        assertEquals("540", request(2).get("minutes"));
    }
}
