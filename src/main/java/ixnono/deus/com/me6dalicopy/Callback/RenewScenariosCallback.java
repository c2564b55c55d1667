/*
 * Single no-argument hook; ScenariosFragment implements it with an empty body.
 */
package ixnono.deus.com.me6dalicopy.Callback;

public interface RenewScenariosCallback {
    void renewScenarios();
}
