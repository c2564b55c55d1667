/*
 * Same reply shape as the other holders, but answer is a boxed Boolean that stays null when the
 * key is missing.
 */
package ixnono.deus.com.me6dalicopy.Model;

import com.google.gson.annotations.SerializedName;

public class SetDimmerStatus {
    @SerializedName("error_msg")
    public String errorMessage;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("answer")
    public Boolean answer;
}
