/*
 * Checks the drawer screen of a signed-in user with the objects already loaded, as
 * openDrawerScreen leaves it. The tests cover the first fragment, the header texts and their
 * colour, and the settings item being opened twice. They also cover sign-out through the exit
 * dialog and the first back press.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Activity.MainActivity;
import ixnono.deus.com.me6dalicopy.Fragments.ObjectsAndScenariosFragment;
import ixnono.deus.com.me6dalicopy.Fragments.SettingsFragment;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer screen, its header, items, sign-out and back. */
public class DrawerTest extends AppTestBase {

    @Test
    public void startsOnObjectsAndScenariosWithHeader() {
        DrawerNavigationActivity activity = openDrawerScreen();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof ObjectsAndScenariosFragment);
        // signIn stored "demo" as the login, so the header shows that text.
        TextView login = (TextView) find(activity.getWindow().getDecorView(), "demo");
        // The host label is "host: " followed by the ipAddress that signIn took from the server's
        // URL.
        TextView host = (TextView) find(activity.getWindow().getDecorView(), "host: " + server.url("/").host());
        int dark = activity.getResources().getColor(R.color.dark_background);
        // Both header texts must be drawn in the dark_background colour.
        assertEquals(dark, login.getCurrentTextColor());
        assertEquals(dark, host.getCurrentTextColor());
        assertNotNull(find(activity.getWindow().getDecorView(), string(R.string.objects)));
        assertNotNull(find(activity.getWindow().getDecorView(), string(R.string.scenarios)));
    }

    @Test
    public void settingsOpensOnceAndGoesWhenObjectsArePicked() {
        DrawerNavigationActivity activity = openDrawerScreen();
        View items = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // A second tap on the settings item must not add a second settings page.
        tapText(items, string(R.string.settings_title));
        tapText(items, string(R.string.settings_title));
        assertEquals(1, settingsPages(activity));
        // Choosing objects and scenarios removes the settings page again.
        tapText(items, string(R.string.objects_and_scenarios));
        assertEquals(0, settingsPages(activity));
    }

    private static long settingsPages(DrawerNavigationActivity activity) {
        // SettingsFragment is a platform PreferenceFragment, so it is counted in the platform
        // fragment manager, not the support one.
        return activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof SettingsFragment).count();
    }

    @Test
    public void exitAsksThenSignsOutToTheServerChoice() {
        DrawerNavigationActivity activity = openDrawerScreen();
        // The exit item opens a confirm dialog, in which the negative button is the one that signs
        // out.
        tapText(activity.getWindow().getDecorView(), string(R.string.exit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Signing out clears the saved token, sends the user back to MainActivity and finishes
        // this screen.
        assertNull(DaliSharedPreferences.getInstance().getStringSharedPreferences("token"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstBackOnlyWarns() {
        DrawerNavigationActivity activity = openDrawerScreen();
        // The first back press only shows the click_to_exit toast and does not finish the screen.
        activity.onBackPressed();
        assertEquals(string(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
