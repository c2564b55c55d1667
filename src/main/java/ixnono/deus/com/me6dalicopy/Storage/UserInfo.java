/*
 * Holds the logged-in session for the whole process: login, API key, user id, a cloud flag that
 * starts true and a logged-in flag that starts false.
 */
package ixnono.deus.com.me6dalicopy.Storage;

public class UserInfo {
    private String Login;

    private String apiKey;

    private int userID;
    private int groupID;

    private Boolean isCloud = true;
    private Boolean isLogIn = false;

    private volatile static UserInfo instance;
    /**
     * Lazy double-checked locking: the volatile field is read once into a local on the fast path,
     * and the second null check inside the lock stops two threads that both saw null from creating
     * two instances.
     */
    public static UserInfo getInstance() {
        UserInfo localInstance = instance;
        if (localInstance == null) {
            synchronized (UserInfo.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UserInfo();
                }
            }
        }
        return localInstance;
    }

    public Boolean getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(Boolean cloud) {
        isCloud = cloud;
    }

    public Boolean getIsLogIn() {
        return isLogIn;
    }

    public void setIsLogIn(Boolean logIn) {
        isLogIn = logIn;
    }

    public void setUserID(int userID) {

        this.userID = userID;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setGroupID(int groupID){
        this.groupID = groupID;
    }


    public int getUserID() {
        return userID;
    }

    public String getApiKey() {
        return apiKey;
    }



    public void setLogin(String login) {
        Login = login;
    }


    public String getLogin() {
        return Login;
    }
}
