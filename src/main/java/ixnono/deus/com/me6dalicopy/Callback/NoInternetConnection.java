/*
 * Single no-argument hook; ObjectsFragment uses it to stop its spinners and show the empty view.
 */
package ixnono.deus.com.me6dalicopy.Callback;

public interface NoInternetConnection {
    void noInternetConnection();
}
