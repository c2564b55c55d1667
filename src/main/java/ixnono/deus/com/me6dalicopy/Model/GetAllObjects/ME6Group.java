/*
 * Gson model of one lighting group on a plan, as the server sends it, with a few client-side
 * fields mixed in. isRequesting and oldDim have no @SerializedName, so Gson maps them by their
 * Java names. HCLActionCallback reads useSchedule, useProbe, postponeAutomodTS and state to choose
 * how a temperature change is sent.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ME6Group {

    @SerializedName("id")
    public int id;

    @SerializedName("plan_id")
    public int planId;

    /**
     * The no-arg constructor lets Gson run the field initialisers, so defaults such as useProbe 0,
     * oldDim 100 and an empty offlineNodes list hold when keys are missing.
     */
    ME6Group() {
    }

    public int getTurnedOn() {
        return turnedOn;
    }

    public void setTurnedOn(int turnedOn) {
        this.turnedOn = turnedOn;
    }

    @SerializedName("turned_on")
    public int turnedOn;

    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("type")
    public String type;
    @SerializedName("dim")
    public int dim;
    @SerializedName("preset_id")
    public int presetId;
    @SerializedName("utc")
    public int utc;
    @SerializedName("fade_time")
    public int fadeTime;
    @SerializedName("dali_group_num")
    public int daliGroupNum;
    @SerializedName("preOffDim")
    public int preOffDim;
    @SerializedName("video_zone")
    public String videoZone;
    @SerializedName("icon_src")
    public String unselectIconSrc;
    @SerializedName("icon_selected_src")
    public String iconSelectedSrc;
    @SerializedName("icon_src_100")
    public String unselectedIconSrc100;
    @SerializedName("icon_selected_src_100")
    public String iconSelectedSrc100;
    @SerializedName("sensor_eui64")
    public String sensorEui64;
    @SerializedName("use_beacon")
    public Boolean useBeacon;
    @SerializedName("target_lux")
    public float targetLux;
    @SerializedName("color")
    public String color;
    @SerializedName("schedule_probe")
    public int schedule_probe;
    /**
     * Used as 0 or 1; when both this and useProbe are 0, HCLActionCallback sends the temperature
     * directly.
     */
    @SerializedName("use_schedule")
    public int useSchedule;
    @SerializedName("use_probe")
    public int useProbe = 0;
    /**
     * 0 means no postpone time is set, which makes HCLActionCallback request one or show the
     * postpone popup.
     */
    @SerializedName("postpone_automode_ts")
    public long postponeAutomodTS = 0;

    /**
     * Set to true by HCLActionCallback whenever it sends or starts a request for this group.
     */
    public Boolean isRequesting = false;

    /**
     * HCLActionCallback handles "ok", "partyOffline", "empty" and "offline"; any other value sends
     * nothing.
     */
    @SerializedName("state")
    public String state;

    @SerializedName("hidden")
    public Boolean hidden;

    @SerializedName("rights")
    public int rights;

    @SerializedName("offlineNodes")
    public List<Nodes> offlineNodes = new ArrayList<>();

    public int oldDim = 100;
}
