/*
 * One site from the objects list, holding its address parts, its plans and two separate UI expand
 * flags. The getters and setters work on the same public fields that callers may also touch
 * directly.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Me6Object {
    public void setExpandedInScenario(boolean expandedInScenario) {
        isExpandedInScenario = expandedInScenario;
    }

    public boolean isExpandedInScenario() {
        return isExpandedInScenario;
    }

    @SerializedName("id")
    public int id;

    @SerializedName("account_group_id")
    public int accountGroupId;

    /**
     * The JSON key is "data_created", and the match is exact and case-sensitive.
     */
    @SerializedName("data_created")
    public String dateCreated;

    @SerializedName("title")
    public String title;

    @SerializedName("utc")
    public int utc;

    /**
     * Key matching is case-sensitive, so only "show_At_Map" fills this field; a missing key leaves
     * it null.
     */
    @SerializedName("show_At_Map")
    public Boolean showAtMap;

    /**
     * Defaults to an empty list, so a site with no "plans" key iterates as empty rather than null.
     */
    @SerializedName("plans")
    public List<Plan> plans = new ArrayList<>();

    @SerializedName("street")
    public String street;

    @SerializedName("house")
    public String house;

    @SerializedName("area")
    public String area;

    @SerializedName("city")
    public String city;

    @SerializedName("country")
    public String country;

    @SerializedName("rights")
    public int rights;

    public String objectAdress;
    // переменная определяет раскрыт блок или нет

    //The boolean value that defines is this open or no
    public boolean isExpanded = false;
    /**
     * Separate from isExpanded, so the scenario view keeps its own open or closed state.
     */
    public boolean isExpandedInScenario = false;

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * Primitive boolean, so it is false unless the JSON key "canExpanded" sets it.
     */
    public boolean canExpanded;
}
