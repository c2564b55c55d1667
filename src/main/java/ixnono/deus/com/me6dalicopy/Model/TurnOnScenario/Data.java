/*
 * Gson fills these public fields from a reply's "data" object: per-group results from "groups",
 * the "canceledScenarios" int array and "done".
 */
package ixnono.deus.com.me6dalicopy.Model.TurnOnScenario;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @SerializedName("groups")
    public List<ScenarioGroups> scenarioGroupsList = new ArrayList<ScenarioGroups>();

    @SerializedName("canceledScenarios")
    public int []canceledScenarios;


    @SerializedName("done")
    public int done;

}
