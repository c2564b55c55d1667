/*
 * Covers the first screen, where the user picks a local or cloud server before logging in. The
 * info button shows only with the local choice. Continue refuses an empty local address; otherwise
 * it saves the full url in the "url" preference and starts LoginActivity. With a session saved by
 * signIn, the screen skips straight to the drawer, whose first request carries the saved key.
 */
package ixnono.deus.com.me6dalicopy;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Activity.LoginActivity;
import ixnono.deus.com.me6dalicopy.Activity.MainActivity;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The server choice screen, Continue, and a start with a saved session. */
public class ServerChoiceTest extends AppTestBase {

    @Test
    public void startShowsServerChoiceAndLocalInfoDialog() {
        MainActivity activity = start(MainActivity.class, null);
        View info = activity.findViewById(R.id.info_button);
        // Hidden as INVISIBLE, not GONE, until the local choice is made.
        assertEquals(View.INVISIBLE, info.getVisibility());

        activity.findViewById(R.id.set_local_radio_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        assertEquals(string(R.string.ip_info_button_text), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void continueChecksTheLocalAddressAndSavesTheUrl() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.set_local_radio_button).performClick();
        tapText(activity.getWindow().getDecorView(), string(R.string.continue_button));
        assertEquals(string(R.string.local_server_address_can_not_be_empty), shadowOf(latestDialog()).getMessage().toString());
        // A refused Continue starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.server_address_edit_text)).setText("127.0.0.1:8080");
        tapText(activity.getWindow().getDecorView(), string(R.string.continue_button));
        assertEquals("http://127.0.0.1:8080/", DaliSharedPreferences.getInstance().getStringSharedPreferences("url"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switching to cloud saves a fixed https url, replacing the local one.
        activity.findViewById(R.id.set_cloud_radio_button).performClick();
        tapText(activity.getWindow().getDecorView(), string(R.string.continue_button));
        assertEquals("https://cloud-service.example/", DaliSharedPreferences.getInstance().getStringSharedPreferences("url"));
    }

    @Test
    public void savedSessionGoesToTheDrawerAndReachesTheSavedServer() {
        // signIn stores a session whose key is key7, as the last assertion shows.
        signIn();
        MainActivity activity = start(MainActivity.class, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawerNavigationActivity.class.getName(), next.getComponent().getClassName());

        // The intent that MainActivity produced is used to start the drawer, so it runs as the app
        // would launch it.
        start(DrawerNavigationActivity.class, next);
        assertEquals("getAllObjects", request(1).get("action"));
        assertEquals("key7", request(1).get("apiKey"));
    }
}
