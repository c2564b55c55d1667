/*
 * EventBus payload with a group id; ObjectsFragment redraws its whole list and ignores the id.
 */
package ixnono.deus.com.me6dalicopy.EventBus;

public class NotifyDataSet {
    public final int groupId;

    public NotifyDataSet(int groupId) {
        this.groupId = groupId;
    }
}
