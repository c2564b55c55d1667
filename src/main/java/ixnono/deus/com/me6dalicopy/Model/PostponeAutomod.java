/*
 * Reply to a postpone request: an answer flag and a long timestamp taken from the "ts" key.
 */
package ixnono.deus.com.me6dalicopy.Model;

import com.google.gson.annotations.SerializedName;

public class PostponeAutomod {
    @SerializedName("ts")
    public long time;
    @SerializedName("answer")
    public boolean answer;
}
