/*
 * Reports a scenario's outcome by id: its state, the groups that failed, or a server error
 * message.
 */
package ixnono.deus.com.me6dalicopy.Callback;

import java.util.List;

public interface ScenarioActionCallback {
    void scenarioState(int scenarioId);
    void scenarioError(int scenarioId, List<String> errorGroups);
    void scenarioServerError(String message, int scenarioId);
}
