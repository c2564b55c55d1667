/*
 * Checks the scenarios tab: openPlan opens the drawer screen, switches to the tab by its title,
 * expands Main office and then one plan, and leaves activity and list set for the test. Scenarios
 * are applied through the onOff or objectIcon part of a row against a canned scenario-apply reply.
 * The effects are read from request fields, the snackbar, row subtitles, dialogs and Structure's
 * activated flags; the ids in canceledScenarios must end up with activated 0.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The scenarios tab, its tree, applying scenarios and the answers to it. */
public class ScenariosTest extends AppTestBase {

    /**
     * Set by openPlan and read by each test after it.
     */
    private DrawerNavigationActivity activity;
    private RecyclerView list;

    private void openPlan(String plan) {
        activity = openDrawerScreen();
        tapText(activity.getWindow().getDecorView(), string(R.string.scenarios));
        list = scenariosList(activity);
        tap(list, "Main office", R.id.objectIcon);
        // In this list the plan expands through dim_and_name_layout, a different id from the
        // objects list's row part.
        tap(list, plan, R.id.dim_and_name_layout);
    }

    @Test
    public void treeExpandsAndCollapses() {
        openPlan("First floor");
        assertEquals(Arrays.asList("Main office", "First floor", "Morning", "Evening", "Second floor", "Basement", "Terrace",
                "Warehouse"), rowNames(list));
        // Basement has no scenarios, so tapping it shows a snackbar instead of expanding.
        tap(list, "Basement", R.id.objectIcon);
        assertEquals(string(R.string.have_no_scenarios_in_this_plan), snackbarText(activity));
        tap(list, "First floor", R.id.objectIcon);
        tap(list, "Main office", R.id.objectIcon);
        assertEquals(Arrays.asList("Main office", "Warehouse"), rowNames(list));
    }

    @Test
    public void applyingAScenarioActivatesItAndCancelsTheOthers() {
        // The reply sets group 100 to dim 80 and cancels scenario 1000, which the last assertion
        // of this block checks.
        answers.put("scenario-apply", "{\"answer\":true,\"data\":{\"groups\":[{\"group_id\":100,\"data\":{\"dim\":80}}],"
                + "\"canceledScenarios\":[1000]}}");
        openPlan("First floor");
        // Both views are fetched before any click, while the rows are still laid out.
        View evening = row(list, "Evening").findViewById(R.id.onOff);
        View morning = row(list, "Morning").findViewById(R.id.objectIcon);
        evening.performClick();
        // until the list is laid out again its rows have no position, and taps on them are dropped
        evening.performClick();
        // Only the first click is sent: request(2) carries id 1001, and the count of two below
        // shows the other clicks sent nothing.
        morning.performClick();
        idle();
        // request(2), because request(1) was the objects load.
        assertEquals("scenario-apply", request(2).get("action"));
        assertEquals("1001", request(2).get("id"));
        waitForSnackbar(activity, string(R.string.scenarioApply));
        assertEquals(string(R.string.activated), ((TextView) row(list, "Evening").findViewById(R.id.subTitle)).getText().toString());
        assertEquals(0, Structure.getInstance().getScenarioById(1000).activated);

        // an active scenario is applied again only after a confirmation
        tap(list, "Evening", R.id.objectIcon);
        // Tapping the now active Evening only opens a dialog; the count stays at two until the
        // positive button is pressed.
        AlertDialog confirm = latestDialog();
        assertEquals(2, requests.size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed apply sends scenario 1001 again as the third request.
        assertEquals("1001", request(3).get("id"));
    }

    @Test
    public void failedGroupsAreListedInADialog() {
        // Group 110 comes back with null data and group 112 with a dim, so one group fails.
        answers.put("scenario-apply", "{\"answer\":true,\"data\":{\"groups\":[{\"group_id\":110,\"data\":null},"
                + "{\"group_id\":112,\"data\":{\"dim\":10}}],\"canceledScenarios\":[]}}");
        openPlan("Second floor");
        tap(list, "Work", R.id.onOff);
        waitFor(() -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        // The failed group is found by the text Office A among the dialog's views.
        assertNotNull(find(dialog.getWindow().getDecorView(), "Office A"));
        // Scenario 1100 still reads 0 after the partial failure.
        assertEquals(0, Structure.getInstance().getScenarioById(1100).activated);
    }

    @Test
    public void serverErrorIsShown() {
        // error_code 0 makes the snackbar show error_msg verbatim.
        answers.put("scenario-apply", "{\"answer\":false,\"error_code\":0,\"error_msg\":\"Scenario busy\"}");
        openPlan("First floor");
        tap(list, "Evening", R.id.onOff);
        waitForSnackbar(activity, "Scenario busy");
    }
}
