/*
 * Receives a list of scenarios to display, or an error message instead.
 */
package ixnono.deus.com.me6dalicopy.Callback;

import java.util.List;

public interface DisplayObjectInScenariosCallback {
    void displayScenarios(List scenarios);
    void errorInScenarios(String message);
}
