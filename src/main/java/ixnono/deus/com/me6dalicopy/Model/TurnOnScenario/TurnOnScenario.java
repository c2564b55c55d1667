/*
 * Top-level Gson target for the turnOnScenario reply: the answer flag, error code and message, and
 * the nested Data payload.
 */
package ixnono.deus.com.me6dalicopy.Model.TurnOnScenario;

import com.google.gson.annotations.SerializedName;

public class TurnOnScenario {


    @SerializedName("answer")
    public boolean answer;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMessage;

    @SerializedName("data")
      public Data data;
}
