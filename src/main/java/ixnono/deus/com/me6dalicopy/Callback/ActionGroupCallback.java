package ixnono.deus.com.me6dalicopy.Callback;

/**
 * Results of group actions; errors and successes arrive as message text.
 */
public interface ActionGroupCallback {
    void groupTurnSuccess(int groupId, String swOff);

    void planSuccess(int groupId, boolean onPlan);

    void actionSucses(String message);

    void actionError(String message);
}
