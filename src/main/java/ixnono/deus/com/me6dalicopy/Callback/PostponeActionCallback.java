package ixnono.deus.com.me6dalicopy.Callback;

/**
 * Reports a postponement, or its cancellation, for one group in days and hours.
 */
public interface PostponeActionCallback {
    void postponeAction(int groupId, String formatForNotation, boolean cancelPostpone, int days, int hours);
}
