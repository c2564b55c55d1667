package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Colour temperature of an HCL group, from temp.
 */
public class HCLME6Group extends ME6Group {
    @SerializedName("temp")
    private int temp;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
