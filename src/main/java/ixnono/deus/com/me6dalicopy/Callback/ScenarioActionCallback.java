package ixnono.deus.com.me6dalicopy.Callback;

import java.util.List;

/**
 * Scenario outcomes: a new state, a list of errors, or a server error.
 */
public interface ScenarioActionCallback {
    void scenarioState(int scenarioId);
    void scenarioError(int state, List<String> errors);
    void scenarioServererror(String message, int state);
}
