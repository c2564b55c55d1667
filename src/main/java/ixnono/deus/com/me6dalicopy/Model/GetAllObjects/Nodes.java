/*
 * A device node, listed in a group's offlineNodes, identified by bus id, device id, router serial
 * and its own id.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

public class Nodes {
    public int getBusid() {
        return busid;
    }

    public int getDevid() {
        return devid;
    }

    /**
     * JSON keys are camelCase "busId" and "devId", unlike the lower-case Java fields.
     */
    @SerializedName("busId")
    public int busid;
    @SerializedName("devId")
    public int devid;
    @SerializedName("id")
    public int id;

    public String getTitle() {
        return title;
    }

    @SerializedName("title")
    public String title;

    public String getRouterSerial() {
        return routerSerial;
    }

    @SerializedName("router_serial")
    public String routerSerial;

}
