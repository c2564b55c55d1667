/*
 * Immutable EventBus payload holding only a success message string.
 */
package ixnono.deus.com.me6dalicopy.EventBus;

public class GroupActionSuccess {
    public final String successMessage;

    public GroupActionSuccess(String successMessage) {
        this.successMessage = successMessage;
    }
}
