/*
 * Opens GroupControlActivity the way a user would: expand "Main office", then a plan, then tap a
 * group's icon or name area. open catches the intent the app started and launches the screen with
 * it. Each test checks the values the screen starts with. It then releases one slider and checks
 * the form of request 2 and the toast that follows the answer.
 */
package ixnono.deus.com.me6dalicopy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ixnono.deus.com.me6dalicopy.Activity.GroupControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The group control screen that a tap on a group's icon or name opens. */
public class GroupControlTest extends AppTestBase {

    private GroupControlActivity open(String plan, String group, int viewId) {
        RecyclerView list = objectsList(openDrawerScreen());
        // Tapping the icons expands "Main office" and then the plan, so the plan's group rows
        // appear in the list.
        tap(list, "Main office", R.id.objectIcon);
        tap(list, plan, R.id.objectIcon);
        tap(list, group, viewId);
        // The list starts the screen from the application, so the intent is taken from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupControlActivity.class.getName(), intent.getComponent().getClassName());
        return start(GroupControlActivity.class, intent);
    }

    private Map<String, String> releaseAndSend(GroupControlActivity activity, int sliderId, int progress) {
        release((SeekBar) activity.findViewById(sliderId), progress);
        // Request 1 is always getAllObjects, so the slider's request is request 2.
        return request(2);
    }

    @Test
    public void rgbGroupShowsItsColourAndSendsTheNewOne() {
        // A tap on the name-and-dim area also opens the control screen.
        GroupControlActivity activity = open("First floor", "Lobby colour", R.id.nameAndDimLayout);
        assertNotNull(find(activity.getWindow().getDecorView(), "Lobby colour"));
        assertEquals(255, ((SeekBar) activity.findViewById(R.id.red_slider)).getProgress());
        assertEquals(128, ((SeekBar) activity.findViewById(R.id.green_slider)).getProgress());

        // Only blue is moved to 64. Red stays at 255 and green at 128, and all three are sent.
        Map<String, String> form = releaseAndSend(activity, R.id.blue_slider, 64);
        assertEquals("rgb-group-rgb", form.get("action"));
        assertEquals("103", form.get("groupId"));
        assertEquals("255", form.get("val_r"));
        assertEquals("128", form.get("val_g"));
        assertEquals("64", form.get("val_b"));
        waitFor(() -> string(R.string.change_color_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hclGroupSendsItsTemperature() {
        GroupControlActivity activity = open("First floor", "Meeting room", R.id.objectIcon);
        // Progress 30 means (t - 2800) / 50 = 30 for the group's temperature t, for example t =
        // 4300.
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.temp_slider)).getProgress());
        Map<String, String> form = releaseAndSend(activity, R.id.temp_slider, 4);
        assertEquals("hcl-group-temp", form.get("action"));
        // Progress 4 is sent as 4 * 50 + 2800 = 3000.
        assertEquals("3000", form.get("val"));
        waitFor(() -> string(R.string.change_temp_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherGroupDimsAndListsItsOfflineNodes() {
        // The dim request is refused with an error message, and the toast must show that message.
        answers.put("group-dim", "{\"answer\":false,\"error_code\":0,\"error_msg\":\"Group is offline\"}");
        GroupControlActivity activity = open("Second floor", "Office A", R.id.nameAndDimLayout);
        idle();
        // One offline node's name, bus, address and router must each appear on the screen.
        for (String text : new String[]{"Lamp 5", "Bus: 1", "Address: 5", "Router: RT-0001"}) {
            assertNotNull(text, find(activity.getWindow().getDecorView(), text));
        }
        Map<String, String> form = releaseAndSend(activity, R.id.dim_slider, 70);
        assertEquals("group-dim", form.get("action"));
        // The dim value is sent as the slider's progress, unchanged.
        assertEquals("70", form.get("dimVal"));
        waitFor(() -> "Group is offline".equals(ShadowToast.getTextOfLatestToast()));
    }
}
