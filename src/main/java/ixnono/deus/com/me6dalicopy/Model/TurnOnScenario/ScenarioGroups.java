/*
 * One entry of the "groups" array: the group id, its state as DataForGroup, and a "done" int.
 */
package ixnono.deus.com.me6dalicopy.Model.TurnOnScenario;

import com.google.gson.annotations.SerializedName;

public class ScenarioGroups {

    @SerializedName("group_id")
    public int groupId;

    @SerializedName("data")
    public DataForGroup data;

    @SerializedName("done")
    public int done;
}
