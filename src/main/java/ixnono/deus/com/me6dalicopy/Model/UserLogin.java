/*
 * Gson reply for a login: user id, API key, account group id, answer flag and error code and
 * message. All fields are private and can be read only through the getters.
 */
package ixnono.deus.com.me6dalicopy.Model;

import com.google.gson.annotations.SerializedName;

public class UserLogin {
    public Boolean getAnswer() {
        return answer;
    }

    public int getUserId() {
        return userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getAccountGroupId() {
        return accountGroupId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SerializedName("userId")
    private int userId;
    @SerializedName("apiKey")
    private String apiKey;
    @SerializedName("accountGroupId")
    private int accountGroupId;
    /**
     * A boxed Boolean that is null when the key is absent, so unboxing getAnswer() in a condition
     * would throw NullPointerException.
     */
    @SerializedName("answer")
    private Boolean answer;

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMessage;

}
