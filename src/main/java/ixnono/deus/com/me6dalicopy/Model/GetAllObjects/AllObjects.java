/*
 * Gson reply for the objects request: an answer flag, the list of Me6Object sites, and an error
 * code and message that are read only through getters.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllObjects {
    public Boolean getAnswer() {
        return answer;
    }

    public List<Me6Object> getMe6Objects() {
        return me6Objects;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SerializedName("answer")
    public Boolean answer;

    /**
     * Starts as an empty list, so Gson leaves it empty, not null, when the "objects" key is
     * absent.
     */
    @SerializedName("objects")
    public List<Me6Object> me6Objects = new ArrayList<>();

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMessage;

}
