/*
 * Gson reply holder: answer flag plus error code and message from the answer, error_code and
 * error_msg keys.
 */
package ixnono.deus.com.me6dalicopy.Model;

import com.google.gson.annotations.SerializedName;

public class SetTempForHCLGroup {
    @SerializedName("error_msg")
    public String errorMessage;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("answer")
    public boolean answer;
}
