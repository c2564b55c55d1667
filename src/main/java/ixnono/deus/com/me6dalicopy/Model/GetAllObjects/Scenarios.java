/*
 * A scene on a plan, with its number, title, plan id and an int activated value; isRequesting is
 * client-side and starts false.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

public  class Scenarios {

    @SerializedName("id")
    public int id;

    @SerializedName("dali_scene_num")
    public int daliSceneNum;

    @SerializedName("title")
    public String title;

    @SerializedName("plan_id")
    public int planId;

    @SerializedName("activated")
    public int activated;

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    public boolean isRequesting = false;

}
