/*
 * Gson target for one group's state inside a scenario reply; every value, including turned_on and
 * the use_ switches, arrives as a plain int.
 */
package ixnono.deus.com.me6dalicopy.Model.TurnOnScenario;

import com.google.gson.annotations.SerializedName;

public class DataForGroup {


    @SerializedName("turned_on")
   public int turnedOn;

    @SerializedName("dim")
    public int dim;

    @SerializedName("use_beacon")
    public int useBeacon;

    @SerializedName("use_schedule")
    public int useSchedule;

    @SerializedName("use_probe")
    public int useProbe;
}
