/*
 * Works on the expanded object list of the drawer screen. openPlan expands "Main office" and then
 * one plan. Each test taps group or plan switches, or releases sliders on their rows. It then
 * checks the forms the server got, the snackbar texts, the values in Structure, the preferences
 * and the postpone popup. Request 1 is always getAllObjects. In the postpone tests, a
 * group-postpone-automode request comes first and the original action is sent again after it.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;

import java.util.Map;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.HCLME6Group;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Group and plan switches, dim and HCL sliders, postponing automatic control. */
public class GroupsTest extends AppTestBase {

    /**
     * Both are set by openPlan, which each test has to call first.
     */
    private DrawerNavigationActivity activity;
    private RecyclerView list;

    private void openPlan(String plan) {
        activity = openDrawerScreen();
        list = objectsList(activity);
        tap(list, "Main office", R.id.objectIcon);
        tap(list, plan, R.id.objectIcon);
    }

    private void slide(String group, int sliderId, int progress) {
        release((SeekBar) row(list, group).findViewById(sliderId), progress);
    }

    private void assertRequest(int n, String action, String key, String value) {
        Map<String, String> form = request(n);
        assertEquals(action, form.get("action"));
        assertEquals(value, form.get(key));
    }

    /** Picks the interval, ticks "save" if asked, and applies the postpone popup. */
    private void applyPostpone(int index, boolean save) {
        // The popup has an interval picker and a switch that saves the choice. Its positive button
        // applies the choice.
        AlertDialog dialog = latestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(index);
        ((Switch) dialog.findViewById(R.id.save_interval_in_preferences)).setChecked(save);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void groupSwitchRecomputesItsPlan() {
        openPlan("Terrace");
        View lamps = row(list, "Garden lamps").findViewById(R.id.onOff);
        lamps.performClick();
        // a second tap before the list is laid out again has no row and is dropped
        lamps.performClick();
        // Only one group-on must have gone out for the two taps.
        idle();
        assertRequest(2, "group-on", "groupId", "130");
        // The apiKey is the token that signIn saved.
        assertEquals("key7", request(2).get("apiKey"));
        waitForSnackbar(activity, string(R.string.change_on_group_ok));
        // Once its group is on, plan 13 counts as turned on too.
        assertEquals(1, Structure.getInstance().getPlanById(13).turned_on);
    }

    @Test
    public void offlineAndEmptyGroupsOnlyShowTheirMessage() {
        openPlan("Second floor");
        // An offline group shows error_code_4, and a group with nothing in it shows error_code_3.
        // Neither sends a request.
        tap(list, "Office A", R.id.onOff);
        assertEquals(string(R.string.error_code_4), snackbarText(activity));
        tap(list, "Office B", R.id.onOff);
        assertEquals(string(R.string.error_code_3), snackbarText(activity));
        slide("Office A", R.id.dimmerSlider, 30);
        assertEquals(string(R.string.error_code_4), snackbarText(activity));
        // The group and its plan stay off.
        assertEquals(0, Structure.getInstance().getGroupById(110).turnedOn);
        assertEquals(0, Structure.getInstance().getPlanById(11).turned_on);
        settle();
        // After settling, only getAllObjects has been sent.
        assertEquals(1, requests.size());
    }

    @Test
    public void dimSliderSetsTheDimmerAndAFailureRevertsIt() {
        openPlan("First floor");
        slide("Hall", R.id.dimmerSlider, 30);
        assertRequest(2, "group-dim", "dimVal", "30");
        assertEquals("100", request(2).get("groupId"));
        waitForSnackbar(activity, string(R.string.change_dim_ok));

        // From here on the server refuses the dim.
        answers.put("group-dim", "{\"answer\":false,\"error_code\":0,\"error_msg\":\"Dim refused\"}");
        slide("Hall", R.id.dimmerSlider, 0);
        // The test expects a slider released at 0 to be sent as dimVal "1".
        assertRequest(3, "group-dim", "dimVal", "1");
        waitForSnackbar(activity, "Dim refused");
        // After the refusal the stored dim keeps the last accepted value, 30.
        assertEquals(30, Structure.getInstance().getGroupById(100).dim);
    }

    @Test
    public void hclSliderShowsAndSetsTheTemperature() {
        openPlan("First floor");
        // Progress 30 matches a temperature between 4300 and 4349.
        assertEquals(30, ((SeekBar) row(list, "Meeting room").findViewById(R.id.hcl_seek_in_group_list)).getProgress());
        slide("Meeting room", R.id.hcl_seek_in_group_list, 10);
        // 10 * 50 + 2800 = 3300.
        assertRequest(2, "hcl-group-temp", "val", "3300");
        // The stored temperature changes only after the answer has been handled.
        waitFor(() -> ((HCLME6Group) Structure.getInstance().getGroupById(104)).getTemp() == 3300);
    }

    @Test
    public void planSwitchesWhenAllowedAndIsRefusedUnderAutomaticControl() {
        openPlan("Terrace");
        tap(list, "Terrace", R.id.onOff);
        // A plan switch sends floor-on with the plan's id as floorId.
        assertRequest(2, "floor-on", "floorId", "13");
        waitForSnackbar(activity, string(R.string.change_on_plan_ok));
        // Turning the plan on also marks its group 130 as on.
        assertEquals(1, Structure.getInstance().getGroupById(130).turnedOn);

        tap(list, "First floor", R.id.onOff);
        // This plan is refused inside the app, and no request is sent.
        assertEquals(string(R.string.cant_control_plan_in_manual_mode), snackbarText(activity));
        settle();
        assertEquals(2, requests.size());
    }

    @Test
    public void postponePopupPostponesThenReplaysAndSavesManualMode() {
        // A successful postpone answers with a ts value, which the app stores on the group.
        answers.put("group-postpone-automode", "{\"answer\":true,\"ts\":1900000000}");
        openPlan("First floor");
        tap(list, "Corridor", R.id.onOff);
        // In this popup, index 5 is sent as 120 minutes. Ticking the switch saves that interval
        // and turns manual mode on.
        applyPostpone(5, true);
        assertRequest(2, "group-postpone-automode", "minutes", "120");
        // After the postpone, the group-on the user asked for is sent.
        assertRequest(3, "group-on", "groupId", "101");
        assertEquals(1900000000L, Structure.getInstance().getGroupById(101).postponeAutomodTS);
        assertEquals("120", prefs().getString("manual_interval_value", null));

        // manual_mode is on now: the saved interval is used at once, with no popup
        AlertDialog popup = latestDialog();
        tap(list, "Reception", R.id.onOff);
        assertSame(popup, latestDialog());
        assertRequest(4, "group-postpone-automode", "minutes", "120");
        // The Reception tap turns its group off.
        assertRequest(5, "group-off", "groupId", "102");
    }

    @Test
    public void serverCodeForScheduleAsksToPostponeAndNoLimitIsForever() {
        // Error code 300 on a dim opens the postpone popup.
        answers.put("group-dim", "{\"answer\":false,\"error_code\":300}");
        openPlan("First floor");
        slide("Hall", R.id.dimmerSlider, 40);
        waitFor(() -> latestDialog() != null);
        // Changed before the popup is applied, so the dim sent again after the postpone succeeds.
        answers.put("group-dim", "{\"answer\":true}");
        // Index 12 is sent as "forever". The switch is off, so manual_mode stays false.
        applyPostpone(12, false);
        assertRequest(3, "group-postpone-automode", "minutes", "forever");
        assertRequest(4, "group-dim", "dimVal", "40");
        assertEquals(false, prefs().getBoolean("manual_mode", false));
    }

    @Test
    public void cancelledPostponeRestoresTheOldDim() {
        openPlan("First floor");
        slide("Corridor", R.id.dimmerSlider, 10);
        // Cancelling must put the dim back to 50, its value before the slide.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(50, Structure.getInstance().getGroupById(101).dim);
        // the back key cancels it the same way
        slide("Corridor", R.id.dimmerSlider, 20);
        // Pressing back on the popup must also put the dim back to 50.
        latestDialog().onBackPressed();
        idle();
        assertEquals(50, Structure.getInstance().getGroupById(101).dim);
        // The group is no longer marked as requesting, and only getAllObjects was sent.
        assertEquals(false, Structure.getInstance().getGroupById(101).isRequesting);
        assertEquals(1, requests.size());
    }

    @Test
    public void hclWithManualModeReplaysTheTemperatureAfterThePostpone() {
        // With manual_mode set and no interval saved, the test expects a postpone of 5 minutes
        // without any popup.
        prefs().edit().putBoolean("manual_mode", true).commit();
        openPlan("Second floor");
        slide("Office C", R.id.hcl_seek_in_group_list, 20);
        assertRequest(2, "group-postpone-automode", "minutes", "5");
        // 20 * 50 + 2800 = 3800.
        assertRequest(3, "hcl-group-temp", "val", "3800");
    }

    @Test
    public void hclRefusedBySensorReplaysTheChosenTemperatureAfterThePostpone() {
        // Error code 301 on a temperature change also opens the postpone popup.
        answers.put("hcl-group-temp", "{\"answer\":false,\"error_code\":301}");
        openPlan("First floor");
        slide("Meeting room", R.id.hcl_seek_in_group_list, 40);
        waitFor(() -> latestDialog() != null);
        answers.put("hcl-group-temp", "{\"answer\":true}");
        // Index 0 is sent as 5 minutes.
        applyPostpone(0, false);
        assertRequest(3, "group-postpone-automode", "minutes", "5");
        // The temperature sent again is the one the user chose, 40 * 50 + 2800 = 4800.
        assertRequest(4, "hcl-group-temp", "val", "4800");
    }
}
