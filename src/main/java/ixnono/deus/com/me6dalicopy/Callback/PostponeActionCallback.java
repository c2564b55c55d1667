package ixnono.deus.com.me6dalicopy.Callback;

/**
 * Asks to postpone a group's automatic control (controlType 1 schedule, 2 sensor); the action
 * named by type is then replayed with value.
 */
public interface PostponeActionCallback {
    void postponeAction(int controlType, String type, boolean isPost, int groupId, int value);
}
