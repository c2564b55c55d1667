/*
 * Immutable EventBus payload; ObjectsFragment uses its groupId to roll back that group's dim and
 * shows its message.
 */
package ixnono.deus.com.me6dalicopy.EventBus;

public class GroupActionEvent {
    public final String message;
    public final int groupId;

    public GroupActionEvent(String message, int groupId) {
        this.message = message;
        this.groupId = groupId;
    }
}
