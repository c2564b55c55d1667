/*
 * Unit tests of Structure's plan checks, with plans built by Gson from JSON so that each group's
 * state and flags can be set directly. plan fills only groups and hcl_groups. The first test ties
 * the on and off answers to whether any group has turned_on 1, an empty plan included; the second
 * ties whether a plan can be switched to group states and to the schedule and probe flags.
 */
package ixnono.deus.com.me6dalicopy;

import com.google.gson.Gson;

import org.junit.Test;

import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Plan;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

import static org.junit.Assert.assertEquals;

/** The plan rules that the objects tree rests on, over all four group lists. */
public class StructureTest {

    /**
     * A group in order with its light off, used as filler in most plans here.
     */
    private static final String OK_OFF = "{\"state\":\"ok\",\"turned_on\":0}";

    /**
     * Empty strings give empty arrays: plan("", "") parses {"groups":[],"hcl_groups":[]}.
     */
    private static Plan plan(String groups, String hclGroups) {
        return new Gson().fromJson("{\"groups\":[" + groups + "],\"hcl_groups\":[" + hclGroups + "]}", Plan.class);
    }

    @Test
    public void planIsOnWhenAnyGroupIsOn() {
        // Only the group in hcl_groups is on, so the check must reach the second list.
        Plan lastListOn = plan(OK_OFF, "{\"state\":\"ok\",\"turned_on\":1}");
        assertEquals(true, Structure.getInstance().checkGroupState(lastListOn));
        assertEquals(false, Structure.getInstance().isPlanOff(lastListOn));
        // recalculation returns false for a plan whose first group is on.
        assertEquals(false, Structure.getInstance().recalculation(plan("{\"state\":\"ok\",\"turned_on\":1}," + OK_OFF, "")));

        Plan allOff = plan(OK_OFF, OK_OFF);
        assertEquals(false, Structure.getInstance().checkGroupState(allOff));
        assertEquals(true, Structure.getInstance().isPlanOff(allOff));

        // A plan with no groups counts as off.
        Plan empty = plan("", "");
        assertEquals(false, Structure.getInstance().checkGroupState(empty));
        assertEquals(true, Structure.getInstance().isPlanOff(empty));
    }

    @Test
    public void planCanBeSwitchedOnlyWithoutOfflineOrAutomaticGroups() {
        // partyOffline does not block switching and an empty plan can be switched; offline,
        // use_schedule 1 or use_probe 1 block it even when the state is ok.
        assertEquals(true, Structure.getInstance().checkPlanStateForAction(plan(OK_OFF, "{\"state\":\"partyOffline\"}")));
        assertEquals(true, Structure.getInstance().checkPlanStateForAction(plan("", "")));
        assertEquals(false, Structure.getInstance().checkPlanStateForAction(plan(OK_OFF, "{\"state\":\"offline\"}")));
        assertEquals(false, Structure.getInstance().checkPlanStateForAction(plan("{\"state\":\"ok\",\"use_schedule\":1}", "")));
        assertEquals(false, Structure.getInstance().checkPlanStateForAction(plan(OK_OFF, "{\"state\":\"ok\",\"use_probe\":1}")));
    }
}
