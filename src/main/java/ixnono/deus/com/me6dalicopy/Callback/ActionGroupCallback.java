/*
 * Callbacks reporting group, plan and single action results: ids with success details, or plain
 * messages.
 */
package ixnono.deus.com.me6dalicopy.Callback;

public interface ActionGroupCallback {
    void groupTurnSuccess(int groupId, String successMessage);

    void planSuccess(int planId, boolean state);

    void actionSuccess(String message);

    void actionError(String message);
}
