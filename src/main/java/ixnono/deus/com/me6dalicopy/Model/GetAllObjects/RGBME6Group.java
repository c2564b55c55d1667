/*
 * A group with a colour read from col_r, col_g and col_b; the channels are private and can be read
 * only through the getters.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

public class RGBME6Group extends ME6Group {
    @SerializedName("col_r")
    private int red;
    @SerializedName("col_b")
    private int blue;
    @SerializedName("col_g")
    private int green;

    public int getRed() {
        return red;
    }

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

}
