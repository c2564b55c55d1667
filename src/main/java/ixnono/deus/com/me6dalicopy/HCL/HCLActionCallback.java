/*
 * Turns the end of a drag on a seek bar into a colour-temperature request for one HCL group, then
 * redraws the whole list. The group's state string decides between sending a request and showing
 * an error snackbar. When scheduling or a probe is active, the "manual_mode" preference and the
 * group's postponeAutomodTS choose one of three calls: a postpone request through QueryMaker, a
 * PostponePopup, or a plain setTemp. The group model is changed (setTemp, isRequesting) before the
 * adapter is notified, so the redraw reads the updated values.
 */
package ixnono.deus.com.me6dalicopy.HCL;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.SeekBar;

import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.HCLME6Group;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Utility.PostponePopup;

public class HCLActionCallback implements SeekBar.OnSeekBarChangeListener {
    private HCLME6Group me6Group;
    private RecyclerView recyclerView;
    private int position;
    private Context context;

    /**
     * Keeps references to the group, the list that shows it and the context; the callback changes
     * this same group object in place.
     */
    public HCLActionCallback(HCLME6Group me6Group, RecyclerView recyclerView, int position, Context context) {
        this.me6Group = me6Group;
        this.context = context;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps slider steps to temperature in steps of 50 from a floor of 2800, e.g. progress 0
        // gives 2800 and progress 10 gives 10*50+2800 = 3300.
        int temp = seekBar.getProgress()*50 + 2800;
        Log.d("hcltestvalue", "Значение после температуры: " + temp);
        // A switch on a String throws NullPointerException if state is null; any state not listed
        // here does nothing but still reaches the adapter refresh below.
        switch (me6Group.state){
            case "ok":
            case "partyOffline":

                me6Group.isRequesting = true;

                // With both automatic modes off, the temperature is sent directly with no postpone
                // step.
                if (me6Group.useProbe == 0 && me6Group.useSchedule == 0)
                {
                    //Если всё выключено
                    me6Group.isRequesting = true;
                    me6Group.setTemp(temp);
                    QueryMaker.getInstance().setTemp(me6Group.id, temp);
                }
                // This check is separate from the one above, so flag values other than 0 and 1
                // match neither branch and no request is sent, though isRequesting has already
                // been set.
                if (me6Group.useSchedule == 1 || me6Group.useProbe == 1)
                {
                        int controlType;
                        // Schedule takes precedence over probe: useSchedule 1 gives controlType 1,
                        // otherwise useProbe 1 gives 2.
                        if (me6Group.useSchedule == 1){
                                controlType = 1;
                        }else if (me6Group.useProbe == 1) {
                            controlType = 2;
                        } else {
                            controlType = 0;
                        }

                    // Defaults apply when the keys were never saved: manual mode off and an
                    // interval of "5", passed on as a string.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean isManualSetting = preferences.getBoolean("manual_mode", false);
                    String timeInterval = preferences.getString("manual_interval_value", "5");
                    if(isManualSetting){
                        // A postponeAutomodTS of 0 means the group has no postpone time yet, so
                        // one is requested with the stored interval before the new temperature
                        // takes effect.
                        if (me6Group.postponeAutomodTS == 0) {
                            me6Group.setTemp(temp);
                            QueryMaker.getInstance().postponeAutomod(me6Group.id,  timeInterval, "hcl", temp);
                            me6Group.isRequesting = true;
                            Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone = 0");
                        } else {
                            // A postpone time already exists, so only the temperature is sent.
                            QueryMaker.getInstance().setTemp(me6Group.id, temp);
                            me6Group.setTemp(temp);
                            me6Group.isRequesting = true;
                            Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone не равен нулю");
                        }
                    }
                    else {
                        if (me6Group.postponeAutomodTS == 0) {
                            me6Group.setTemp(temp);
                            // Without the manual preference, the user picks the postpone in a
                            // popup that gets controlType, the group id and the new temperature.
                            PostponePopup.show(context, controlType, "hcl", true, me6Group.id, temp);
                            me6Group.isRequesting = true;
                            Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но postpone = 0");
                        } else {
                            me6Group.setTemp(temp);
                            QueryMaker.getInstance().setTemp(me6Group.id, temp);
                            me6Group.isRequesting = true;
                            Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но есть уже установленное время откладки");
                        }
                    }
                }
                break;
            case "empty":
                Snackbar.make(recyclerView, R.string.error_code_3, Snackbar.LENGTH_SHORT).show();
                break;
            case "offline":
                Snackbar.make(recyclerView, R.string.error_code_4, Snackbar.LENGTH_SHORT).show();
                break;
        }
        Log.d("hcltestvalue", "onStopTrackingTouch: обработка завершена интефейс должен обновться");
        // Refreshes every row, whichever branch ran; getAdapter() returning null would throw here.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
