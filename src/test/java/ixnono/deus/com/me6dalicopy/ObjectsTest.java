/*
 * Exercises the objects list on the drawer screen: it opens the screen with a canned getAllObjects
 * reply, taps rows by name, and checks the rows shown, the snackbar, the empty view and where the
 * app goes next. Reloads come from a pull-to-refresh fired through the layout's private listener
 * or from the auto_update timer. A reload is detected when Structure's saved state object is
 * replaced, and expansion must survive it, so the row count is checked again after the new reply
 * lands.
 */
package ixnono.deus.com.me6dalicopy;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Activity.MainActivity;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The objects tree, its reloads, its empty view and its failures. */
public class ObjectsTest extends AppTestBase {

    /**
     * The listener sits in the private field mListener; reading it by reflection and calling
     * onRefresh runs the refresh code without a swipe gesture. getDeclaredField throws
     * NoSuchFieldException if the field is absent.
     */
    static void pullToRefresh(DrawerNavigationActivity activity, int swipeId) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeId))).onRefresh();
    }

    /**
     * The answer is stored before signIn and start, because the drawer screen requests
     * getAllObjects as soon as it opens.
     */
    private DrawerNavigationActivity openWithObjectsAnswer(String answer) {
        answers.put("getAllObjects", answer);
        signIn();
        return start(DrawerNavigationActivity.class, null);
    }

    @Test
    public void treeExpandsAndCollapsesAndKeepsExpansionAcrossReloads() throws Exception {
        DrawerNavigationActivity activity = openDrawerScreen();
        RecyclerView list = objectsList(activity);
        assertEquals(Arrays.asList("Main office", "Warehouse"), rowNames(list));
        // the divider's one pixel between rows
        assertEquals(1, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());

        // Tapping objectIcon expands Main office, and tapping nameAndDimLayout on First floor
        // expands it too, so both row parts toggle.
        tap(list, "Main office", R.id.objectIcon);
        tap(list, "First floor", R.id.nameAndDimLayout);
        assertEquals(Arrays.asList("Main office", "First floor", "Hall", "Corridor", "Reception", "Lobby colour",
                "Meeting room", "Second floor", "Basement", "Terrace", "Warehouse"), rowNames(list));

        // The current save state is kept by identity; the waitFor below ends once the reload
        // replaces it with a new object.
        Object shown = Structure.getInstance().getSaveState();
        pullToRefresh(activity, R.id.swipeRefresh);
        // request(2), because request(1) was the load when the screen opened.
        assertEquals("getAllObjects", request(2).get("action"));
        waitFor(() -> Structure.getInstance().getSaveState() != shown);
        // Still eleven rows: Main office and First floor stay expanded across the reload.
        assertEquals(11, rowNames(list).size());

        // Collapsing First floor hides its five child rows, from Hall to Meeting room, taking
        // eleven rows down to six.
        tap(list, "First floor", R.id.objectIcon);
        assertEquals(Arrays.asList("Main office", "First floor", "Second floor", "Basement", "Terrace", "Warehouse"), rowNames(list));
        tap(list, "Main office", R.id.objectIcon);
        assertEquals(Arrays.asList("Main office", "Warehouse"), rowNames(list));

        // Warehouse has no plans, so tapping it shows a snackbar instead of expanding.
        tap(list, "Warehouse", R.id.objectIcon);
        assertEquals(string(R.string.have_no_plans_in_this_object), snackbarText(activity));
    }

    @Test
    public void emptyAnswerShowsTheEmptyView() {
        DrawerNavigationActivity activity = openWithObjectsAnswer("{\"answer\":true,\"objects\":[]}");
        waitFor(() -> activity.findViewById(R.id.no_objects_text_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshLayout_emptyView).getVisibility());
    }

    @Test
    public void httpErrorIsShownAsNoConnection() {
        // An HTTP error ends as the no-connection snackbar, and the progress bar must be hidden
        // rather than left spinning.
        DrawerNavigationActivity activity = openWithObjectsAnswer("HTTP 500");
        waitForSnackbar(activity, string(R.string.check_internet_connection));
        assertEquals(View.GONE, activity.findViewById(R.id.objects_progress_bar).getVisibility());
    }

    @Test
    public void signedInElsewhereGoesBackToTheServerChoice() {
        // error_code 101 sends the user back to MainActivity and clears the saved token.
        DrawerNavigationActivity activity = openWithObjectsAnswer("{\"answer\":false,\"error_code\":101}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(DaliSharedPreferences.getInstance().getStringSharedPreferences("token"));
    }

    @Test
    public void autoUpdateSettingReloadsOnATimer() {
        // commit writes at once, so the drawer reads the setting when it starts.
        prefs().edit().putBoolean("auto_update", true).commit();
        openDrawerScreen();
        assertEquals("getAllObjects", request(2).get("action"));
        // back from another app: the timer runs again
        settle();
        // Pausing and stopping, then starting and resuming the first controller stands for leaving
        // the app and returning; the count taken in between pins the next request as the timer's
        // reload.
        controllers.get(0).pause().stop();
        int sent = requests.size();
        controllers.get(0).start().resume();
        assertEquals("getAllObjects", request(sent + 1).get("action"));
    }
}
