/*
 * Wraps Android key-value storage in one process-wide instance, and initInstance must run once
 * before getInstance, which returns null until then. Each getter and setter opens the private
 * preference file "dali_storage" afresh and stores it in the shared sharedPreferences field.
 * Setters and removals commit with apply, so reads in the same process see the new value at once
 * while the disk write happens in the background.
 */
package ixnono.deus.com.me6dalicopy.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class DaliSharedPreferences {

    private static final String SETTINGS_NAME = "dali_setting";

    private static DaliSharedPreferences mInstance;
    private Context mContext;

    private DaliSharedPreferences() {
    }

    public DaliSharedPreferences(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first call creates the instance, so later calls do nothing. It keeps the
     * application context rather than the caller's, so no activity is held.
     */
    public static void initInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DaliSharedPreferences(context.getApplicationContext());
        }
    }

    public static DaliSharedPreferences getInstance() {
        return mInstance;
    }

    SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String defaultValue = null;
    /**
     * Returned for a key that was never stored, so an unset flag reads as true.
     */
    private Boolean defaultBoolValue = true;

    public void setStringSharedPreferences(String inputKey, String inputValue){

        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A null inputValue goes through String.valueOf(Object) and is stored as the text "null"
        // rather than removing the key.
        editor.putString(inputKey, String.valueOf(inputValue));
        editor.apply();
    }

    public void setBooleanSharedPreferences (String inputKey, Boolean inputValue){
        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(inputKey, inputValue);
        editor.apply();
    }

    public Boolean getBooleanSharedPreferences(String inputKey){
        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(inputKey, defaultBoolValue);
    }

    /**
     * Returns null for a key that was never stored.
     */
    public String getStringSharedPreferences(String inputKey){
        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        return sharedPreferences.getString(inputKey, defaultValue);
    }

    public void removeValue(){

        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Empties every key in the dali_storage file; use removeOneValue to drop a single key.
        editor.clear();
        editor.apply();

    }

    public void removeOneValue(String inputKey){

        sharedPreferences = mContext.getSharedPreferences("dali_storage", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.remove(inputKey);
        editor.apply();

    }
}
