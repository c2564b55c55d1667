/*
 * Shows a dialog where the user picks how long automatic group control stays postponed for one
 * group. On Apply, the position chosen on a 13-position number picker maps to an interval string.
 * That string is sent through QueryMaker when isPost is true, and it can also be saved to the
 * default preferences. Cancel, the back key or any other dialog cancellation rolls back the
 * group's dim value in Structure. It then posts NotifyDataSet on EventBus so listeners refresh
 * that group.
 */
package ixnono.deus.com.me6dalicopy.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Field;

import ixnono.deus.com.me6dalicopy.EventBus.NotifyDataSet;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

import org.greenrobot.eventbus.EventBus;

public class PostponePopup  {

    /**
     * @param type -  тип запроса
     * @param isPost - если true, посылаем запрос, если false запрос не посылаем
     * @param value - значение
     */

    public static void show (final Context mContext, final int controlType, final String type, final boolean isPost, final int groupId, final int value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.postpone_popup_layout, null);
        builder.setView(view);
        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(12);
        // The labels replace the numbers 0 to 12, so the array must hold at least 13 entries, in
        // the same order as the interval table in the Apply handler.
        numberPicker.setDisplayedValues(mContext.getResources().getStringArray(R.array.manual_mode_time));
        // Blocking descendant focus keeps the inner text field from taking focus, so the value
        // changes only by scrolling the wheel.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The returned boolean is ignored; if reflection fails the picker keeps its theme colours.
        PostponePopup.setNumberPickerTextColor(numberPicker, mContext.getResources().getColor(R.color.black));
        final TextView hint = (TextView) view.findViewById(R.id.hint);

        // Only the hint text differs between the three control types. Any other value sets no
        // title and leaves the hint as inflated.
        switch (controlType){

            // 0 - agc control
            // 1 - agc by schedule
            // 2 - agc by sensor

            case 0:
                builder.setTitle(mContext.getString(R.string.manual_dialog_title));
                hint.setText(mContext.getString(R.string.automatic_group_control)+ " " + mContext.getString(R.string.will_be_postpone) +". " + mContext.getString(R.string.agc_will_back) +".");
                break;

            case 1:
                builder.setTitle(mContext.getString(R.string.manual_dialog_title));
                hint.setText(mContext.getString(R.string.automatic_group_control)+ " " + mContext.getString(R.string.by_shedule)+ " " + mContext.getString(R.string.will_be_postpone)+ ". " + mContext.getString(R.string.schedule_will_back )+ ".");
                break;

            case 2:
                builder.setTitle(mContext.getString(R.string.manual_dialog_title));
                hint.setText(mContext.getString(R.string.automatic_group_control)+ " " + mContext.getString(R.string.by_sensor)+ " " + mContext.getString(R.string.will_be_postpone) + ". " + mContext.getString(R.string.sensor_will_back) + ".");
                break;

            default:
                break;

        }

        // The switch is read only when Apply is pressed, not when the dialog opens.
        final Switch saveSettings = (Switch) view.findViewById(R.id.save_interval_in_preferences);
        builder.setPositiveButton(mContext.getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker position indexes the fixed table below; for example position 4 gives
                // "60" and position 2 gives "30".
                int manualInterval = numberPicker.getValue();
                String manualTime = null;

                switch (manualInterval){
                    case 0: manualTime = "5";
                        break;

                    case 1: manualTime = "15";
                        break;

                    case 2: manualTime = "30";
                        break;

                    case 3: manualTime = "45";
                        break;

                    case 4: manualTime = "60";
                        break;

                    case 5: manualTime = "120";
                        break;

                    case 6: manualTime = "180";
                        break;

                    case 7: manualTime = "240";
                        break;

                    case 8: manualTime = "300";
                        break;

                    case 9: manualTime = "360";
                        break;

                    case 10: manualTime = "540";
                        break;

                    case 11: manualTime = "720";
                        break;

                    // The last position becomes "0", which the request step turns into "forever".
                    case 12: manualTime = "0";
                        break;
                }

                // When checked, the interval and a manual_mode flag of true go into the app's
                // default preferences, not the dali_storage file. This happens whether or not a
                // request is sent.
                if (saveSettings.isChecked()){

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString ("manual_interval_value", manualTime);
                    editor.putBoolean("manual_mode", true);
                    editor.apply();

                }

                if (isPost) {

                    Log.d("postpone", "Устанавливаемый интервал " + manualTime);

                    // The caller's groupId, type and value are forwarded unchanged, and only the
                    // interval argument varies; position 12 sends "forever" and position 5 sends
                    // "120".
                    if (manualTime.equals("0")) QueryMaker.getInstance().postponeAutomod(groupId, "forever", type, value);
                    else QueryMaker.getInstance().postponeAutomod(groupId, manualTime, type, value);

                    Log.d("postpone", "onResponse: должен сработать запрос");
                }
                else {
                    Log.d("postpone", "onResponse: запрос не должен работать");
                }
            }
        });

        // The Cancel button and the dialog's cancel listener share this handler, so both paths
        // restore the group in the same way.
        final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // If no group is found for the id, nothing is rolled back and no refresh event is
                // posted.
                ME6Group group = Structure.getInstance().getGroupById(groupId);
                if (group != null){

                    group.isRequesting = false;
                    // Only "dim" rolls back a value, copying oldDim into dim. Other types just
                    // clear isRequesting before the refresh.
                    switch (type) {
                        case "dim": {
                            group.dim = group.oldDim;
                        }
                        break;
                    }

                    group.isRequesting = false;
                    // Listeners get the group id so they can redraw just that group with its
                    // restored state.
                    EventBus.getDefault().post(new NotifyDataSet(groupId));
                }
            }
        };
        builder.setNegativeButton(mContext.getString(R.string.cancel), cancel);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        AlertDialog alertDialog = builder.create();
        // Touching outside does not close the dialog. The back key still can, and then it cancels
        // as the cancel button does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Заменяем цвет Number Picker
     */

    private static boolean setNumberPickerTextColor(NumberPicker mNumberPicker, int color )
    {
        // Walks the picker's children and acts on the first EditText, the field that shows the
        // selected value. It returns true as soon as both colours are set.
        final int count = mNumberPicker.getChildCount();
        for( int i = 0; i < count; i++ )
        {
            View child = mNumberPicker.getChildAt( i );
            if( child instanceof EditText )
            {
                try
                {
                    // Reads the private Paint that NumberPicker uses to draw the wheel entries.
                    // Platform builds without that field throw into the catch, and the loop moves
                    // on.
                    Field selectorWheelPaintField = mNumberPicker.getClass()
                            .getDeclaredField( "mSelectorWheelPaint" );
                    selectorWheelPaintField.setAccessible( true );
                    ( ( Paint ) selectorWheelPaintField.get( mNumberPicker ) ).setColor( color );
                    ( ( EditText ) child ).setTextColor( color );
                    // Redraws so the new paint colour shows at once, without waiting for the next
                    // scroll.
                    mNumberPicker.invalidate();
                    return true;
                }
                catch( NoSuchFieldException | IllegalAccessException | IllegalArgumentException e )
                {
                    Log.w( "setNumberPicker", e );
                }
            }
        }
        // Reached when there is no EditText child or every attempt threw.
        return false;
    }
}
