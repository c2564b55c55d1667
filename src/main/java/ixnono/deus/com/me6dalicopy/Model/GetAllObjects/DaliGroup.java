/*
 * Extends ME6Group with a bus id and a router serial; groupId is transient, so Gson skips it and
 * it does not clash with the parent's dali_group_num key.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

public class DaliGroup extends ME6Group {
    @SerializedName("dali_group_num")
    transient private int groupId;

    @SerializedName("busId")
    private int busId;

    @SerializedName("router_serial")
    private String routerId;

}
