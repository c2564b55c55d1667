/*
 * Application subclass that exposes itself through a static get() and initializes the preferences
 * and REST query-maker singletons once per process, before any activity is created.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.Application;

import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

public class Dali extends Application {

    private static Dali instance;

    public static Dali get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaliSharedPreferences.initInstance(getApplicationContext());
        QueryMaker.initInstance();
    }
}
