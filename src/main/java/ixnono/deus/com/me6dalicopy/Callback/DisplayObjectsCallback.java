/*
 * Receives the fetched object list, or notice that the account signed in on another device.
 */
package ixnono.deus.com.me6dalicopy.Callback;

import java.util.List;

public interface DisplayObjectsCallback {
    void displayObjects(List objects);
    void signedIntoAnotherDevice();
}
