/*
 * Shows a flat, tree-like list in a RecyclerView that mixes building rows (Me6Object), floor rows
 * (Plan) and lighting-group rows (ME6Group and its subtypes), telling them apart with instanceof
 * when binding and when handling clicks. Tapping an object or plan row inserts or removes its
 * children directly after it in the shared list and records the expanded id in the Structure
 * singleton. Tapping a group row opens GroupControlActivity with the group's data as extras. The
 * power button and the dimmer slider send requests through the QueryMaker singleton and mark the
 * row as requesting. The adapter registers itself with QueryMaker as its callback, and its success
 * methods update plan state and redraw the whole list.
 */
package ixnono.deus.com.me6dalicopy.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ixnono.deus.com.me6dalicopy.Activity.GroupControlActivity;
import ixnono.deus.com.me6dalicopy.Callback.ActionGroupCallback;
import ixnono.deus.com.me6dalicopy.Callback.PostponeActionCallback;
import ixnono.deus.com.me6dalicopy.Dali;
import ixnono.deus.com.me6dalicopy.HCL.HCLActionCallback;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.HCLME6Group;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Me6Object;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Plan;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.RGBME6Group;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Utility.PostponePopup;

/**
 * One adapter instance serves as the listener for every dimmer slider (rows are told apart by the
 * slider's tag) and as the QueryMaker callback target for group, plan and postpone results.
 */
public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ViewHolder> implements SeekBar.OnSeekBarChangeListener, ActionGroupCallback, PostponeActionCallback {


    /**
     * Elements are Me6Object, Plan or ME6Group instances. setList keeps the caller's reference, so
     * the inserts and removals done by extendRow and collapseRow change the caller's list too.
     */
    List objects; // содержит в себе список объектов
    Context mContext;
    /**
     * Used as the anchor for every Snackbar and handed to HCLActionCallback, so it must be the
     * RecyclerView this adapter is attached to.
     */
    RecyclerView recyclerView;
    /**
     * Read once, when the adapter is created; compared with JELLY_BEAN_MR1 to choose the "100"
     * variants of the group icon URLs.
     */
    private int currentApiVersion = Build.VERSION.SDK_INT;

    public RVAdapter(Context context, RecyclerView rv) {
        mContext = context;
        recyclerView = rv;
    }

    @Override
    public void postponeAction(int controlType, String type, boolean isPost, int groupId, int value) {
        PostponePopup.show(mContext, controlType, type, isPost, groupId, value);
        Log.d("postponeBug", "callback postpone должен показаться диалог");
    }


    //Заполним список объектов, которые будем отображать в RV
    public void setList(List _objects) {
        // Only the reference is stored and nothing is notified, so a caller that swaps the list
        // while rows are shown must call a notify method itself; getItemCount fails with a
        // NullPointerException if this was never called.
        objects = _objects;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the current index, so an id belongs to a slot rather than a model and
        // shifts when rows are inserted or removed above it.
        return position;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All row kinds inflate the same layout and viewType is ignored; rows differ only in the
        // padding, icons and visibilities set in onBindViewHolder.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_renew, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Holders are recycled across row kinds, so every view a branch below may change has to be
        // set again for each row, otherwise a plan row could keep a group's slider or spinner.
        Object object = objects.get(position);

        // Done on every bind, so the most recently bound adapter becomes the one that receives
        // QueryMaker results.
        QueryMaker.getInstance().setActionGroupCallback(this);
        QueryMaker.getInstance().setPostponeActionCallback(this);

        // Each flag starts as GONE, and a branch switches on only what its row kind shows. The
        // flags are applied once after the branches, so a holder reused from a group row loses its
        // slider, separator and button. A model of any other type ends with all of them hidden.
        int clickerLayoutVisible = View.GONE;
        int verticalSeparatorVisible = View.GONE;
        int dimSliderVisible = View.GONE;
        int subTitleVisible = View.GONE;
        int hclSliderVisible = View.GONE;

        if (object instanceof Me6Object) {
            // Padding is in pixels: objects 30, plans 55 and groups 80 give the three indent
            // levels.
            holder.objectListLayout.setPadding(30, 0, 0, 0);
            // The building icon is "off" when the object has no plans, so an empty object looks
            // different before the user tries to expand it and gets the "no plans" Snackbar.
            if (((Me6Object) object).plans.size() == 0) {
                holder.objectIcon.setImageResource(R.drawable.buildingoff);
            } else {
                holder.objectIcon.setImageResource(R.drawable.buildingon);
            }

            holder.objectName.setText(null); //что бы не было мерцание имени при переиспользовании
            holder.subName.setText(null); //смотри комментарий выше
            holder.objectName.setText(((Me6Object) object).title);
            // The four address parts are joined with ", "; a null part is printed as the text
            // "null" by string concatenation.
            holder.subName.setText(((Me6Object) object).country + ", " + ((Me6Object) object).city + ", " + ((Me6Object) object).street + ", " + ((Me6Object) object).house);

            // Set explicitly because only the group branch shows the warning, and a recycled group
            // holder may still show it.
            holder.warningImageView.setVisibility(View.GONE);
            subTitleVisible = View.VISIBLE;

        } else if (object instanceof Plan) {
            // setPaddingRelative puts the 55-pixel indent on the start side, so it follows the
            // layout direction, unlike the plain setPadding used for objects.
            holder.objectListLayout.setPaddingRelative(55, 0, 0, 0);
            subTitleVisible = View.VISIBLE;
            verticalSeparatorVisible = View.VISIBLE;
            clickerLayoutVisible = View.VISIBLE;
            // turned_on is 1 for on; any other value shows the off button.
            if (((Plan) object).getTurned_on() == 1) {
                holder.onOff.setImageResource(R.drawable.powerbtnon);
            } else {
                holder.onOff.setImageResource(R.drawable.powerbtnoff);
            }

            // This runs after the three flags were set to VISIBLE above, so an empty plan
            // overrides them and has no power button or separator, only its title, subtitle and
            // empty-floor icon.
            if (((Plan) object).isEmpty()) {
                holder.objectIcon.setImageResource(R.drawable.floore_empty);
                hclSliderVisible = View.GONE;
                verticalSeparatorVisible = View.GONE;
                clickerLayoutVisible = View.GONE;
            } else {
                holder.objectIcon.setImageResource(((Plan) object).getTurned_on() == 1 ? R.drawable.flooron : R.drawable.flooroff);
            }

            // isRequesting is set in turnOnOf when a plan request is sent; while it is true the
            // spinner takes the place of the power button.
            if (((Plan) object).isRequesting) {
                holder.onOffSpinner.setVisibility(View.VISIBLE);
                holder.onOff.setVisibility(View.GONE);
            } else {
                holder.onOffSpinner.setVisibility(View.GONE);
                holder.onOff.setVisibility(View.VISIBLE);
            }
            holder.objectName.setText(null); //что бы не было мерцание имени при переиспользовании
            holder.subName.setText(null); //смотри комментарий выше
            holder.objectName.setText(((Plan) object).title);
            holder.subName.setText(((Plan) object).description);

            holder.warningImageView.setVisibility(View.GONE);

        } else if (object instanceof ME6Group) {
            holder.objectListLayout.setPaddingRelative(80, 0, 0, 0);
            verticalSeparatorVisible = View.VISIBLE;
            clickerLayoutVisible = View.VISIBLE;
            dimSliderVisible = View.VISIBLE;

            //иконка группы по умолчанию
            holder.objectIcon.setImageResource(R.drawable.buildingon);
            // Re-enabled on every bind; a click on this area opens the group control screen
            // through iconClicked.
            holder.nameAndDimLayout.setEnabled(true);

            Context context = holder.objectIcon.getContext();
            // для группы HCL
            if (object instanceof HCLME6Group) {
                // The HCL temperature slider appears only for HCLME6Group rows, which are handled
                // inside the ME6Group branch and are therefore also ME6Group instances.
                hclSliderVisible = View.VISIBLE;
                // Temperature maps to progress in steps of 50 from 2800, with integer division:
                // 4000 gives (4000-2800)/50 = 24, and 4020 also gives 24. With the max of 60 set
                // further down, the slider covers 2800 to 5800.
                holder.hclSlider.setProgress((((HCLME6Group) object).getTemp() - 2800) / 50);
                Log.d("hcltestvalue", "onBindViewHolder: " + ((HCLME6Group) object).getTemp() + "Значение на слайдере: " + (((HCLME6Group) object).getTemp() - 2800) / 50);
                //Устанавливаем коллбек на слайдер для группы, которую нарисовали
                holder.hclSlider.setOnSeekBarChangeListener(new HCLActionCallback((HCLME6Group) object, recyclerView, position, mContext));
            }

            // getTurnedOn of 1 means on. With an icon URL, Picasso loads it and shows the built-in
            // on/off icon as placeholder and on error; without a URL the built-in icon is used
            // directly.
            if (((ME6Group) object).getTurnedOn() == 1) {
                holder.onOff.setImageResource(R.drawable.powerbtnon); //вкл группа
                if (((ME6Group) object).iconSelectedSrc != null) {
                    Picasso.with(context)
                            .load(currentApiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1 ? ((ME6Group) object).iconSelectedSrc100 : ((ME6Group) object).iconSelectedSrc)
                            .placeholder(R.drawable.uniconon)
                            .error(R.drawable.uniconon)
                            .into(holder.objectIcon);
                } else {
                    holder.objectIcon.setImageResource(R.drawable.uniconon);
                }

            } else { //выкл группа
                holder.onOff.setImageResource(R.drawable.powerbtnoff);
                if (((ME6Group) object).unselectIconSrc != null) {
                    Picasso.with(context)
                            .load(currentApiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1 ? ((ME6Group) object).unselectedIconSrc100 : ((ME6Group) object).unselectIconSrc)
                            .placeholder(R.drawable.uniconoff)
                            .error(R.drawable.uniconoff)
                            .into(holder.objectIcon);
                } else {
                    holder.objectIcon.setImageResource(R.drawable.uniconoff);
                }
            }


            // The spinner replaces the power button while a request is outstanding. Only the
            // non-requesting branch re-enables the button, click area and slider.
            if (((ME6Group) object).isRequesting) { // если активен спинер, то картинка скрыта
                holder.onOff.setVisibility(View.GONE);
                holder.onOffSpinner.setVisibility(View.VISIBLE);
            } else {  // отключаем изображение спиннера, включаем картинку
                holder.onOff.setVisibility(View.VISIBLE);
                holder.onOffSpinner.setVisibility(View.GONE);
                holder.onOff.setEnabled(true);
                holder.clickerLayout.setEnabled(true);
                holder.dimmerSlider.setEnabled(true);
            }

            // Only the state "ok" hides the warning, and it uses INVISIBLE so the space is kept;
            // any other state, "partyOffline" included, shows it. The state must not be null here.
            if (((ME6Group) object).state.equals("ok")) {
                holder.warningImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.warningImageView.setVisibility(View.VISIBLE); //Отображаем иконку предупреждения в зависимости от статуса группы
                holder.warningImageView.setImageResource(R.drawable.warning);
            }

            holder.objectName.setText(((ME6Group) object).title);
            // Group rows have no subtitle; the text is cleared and subTitleVisible stays GONE.
            holder.subName.setText(null);

            // dim goes straight into the slider, whose max is set to 100 a few lines below.
            holder.dimmerSlider.setProgress(((ME6Group) object).dim);
        }

        // All three click listeners go through onClickOnItem, which uses the clicked view's id to
        // pick the action and reads the holder's position at click time rather than the position
        // captured here.
        holder.objectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnItem(v, holder);
            }
        });

        holder.nameAndDimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnItem(v, holder);
            }
        });

        holder.onOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnItem(v, holder);
            }
        });

        // Tags hold the position at bind time. onStopTrackingTouch reads the dimmer's tag to find
        // its group, so the tags are only valid while rows above have not moved; extendRow and
        // collapseRow call notifyItemRangeChanged so the later rows are bound again with new tags.
        holder.onOff.setTag(position);
        holder.objectIcon.setTag(position);
        holder.warningImageView.setTag(position);
        holder.nameAndDimLayout.setTag(position);
        holder.subName.setVisibility(subTitleVisible);
        holder.dimmerSlider.setVisibility(dimSliderVisible);
        holder.dimmerSlider.setTag(position);
        holder.dimmerSlider.setMax(100);
        // The adapter itself is the listener for every dimmer slider, which is why the position is
        // stored in the tag above.
        holder.dimmerSlider.setOnSeekBarChangeListener(this);

        holder.hclSlider.setVisibility(hclSliderVisible);
        // 60 steps of 50 give the 2800 to 5800 range used when progress was set from the
        // temperature.
        holder.hclSlider.setMax(60);
        holder.verticalSeparator.setVisibility(verticalSeparatorVisible);
        holder.clickerLayout.setVisibility(clickerLayoutVisible);
        holder.onOffSpinner.setTag(position);

        // The spinner's drawable is tinted with the app colour in MULTIPLY mode, with the colour
        // taken from the resources of the Dali application object.
        holder.onOffSpinner.getIndeterminateDrawable().setColorFilter(Dali.get().getResources().getColor(R.color.dali_me6), PorterDuff.Mode.MULTIPLY);

        // Written from getAdapterPosition during binding.
        holder.pos = holder.getAdapterPosition(); //получаем позицию вьюхолдер
    }

    /**
     * Both the name/dimmer area and the icon go to iconClicked, the power button goes to turnOnOf,
     * and any other view id is ignored.
     */
    private void onClickOnItem(View v, ViewHolder holder) {
        // a row that is being redrawn has no position yet
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        switch (v.getId()) {
            case R.id.nameAndDimLayout:
                iconClicked(holder.getAdapterPosition());
                break;
            case R.id.objectIcon:
                iconClicked(holder.getAdapterPosition());
                break;
            case R.id.onOff:
                turnOnOf(holder.getAdapterPosition());
                break;
            default:
                break;
        }
    }


    //описание действий при нажатии на иконку объекта/плана
    private void iconClicked(int position) {
        // For object and plan rows this toggles expansion according to what Structure records, and
        // for group rows it opens GroupControlActivity; a click on an object or plan row only
        // expands or collapses it.
        Log.d("NANADEV", "Позиция элемента: " + String.valueOf(position));
        // Any exception while expanding or collapsing, such as an index error when fewer rows
        // follow than expected, is logged and swallowed; the code then goes on to the group checks
        // below.
        try {
            if (objects.get(position) instanceof Me6Object) //объект нажат
                if (Structure.getInstance().isExtendObject((Me6Object) objects.get(position))) { //если он уже в расширенном состоянии, то свернуть
                    collapseRow(position);
                } else //нет, расширяем
                if (!Structure.getInstance().isExtendObject((Me6Object) objects.get(position)))
                    extendRow(position);
            if (objects.get(position) instanceof Plan)
                if (Structure.getInstance().isExtendedPlan((Plan) objects.get(position))) { //если он уже в расширенном состоянии, то свернуть
                    collapseRow(position);
                } else //нет, расширяем
                if (!Structure.getInstance().isExtendedPlan((Plan) objects.get(position)))
                    extendRow(position);
        } catch (Exception e) {
            Log.e("test", "meet a IOOBE in RecyclerView");
        }
        // Dali.get() is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity from a non-Activity context. The intent is built on every click but started
        // only for group rows.
        Intent intent = new Intent(Dali.get(), GroupControlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //помимо прочего в интенте будем передавать какой группой мы управляем
        //это группа rgb
        if (objects.get(position) instanceof RGBME6Group) {
            RGBME6Group rgbGroup = (RGBME6Group) objects.get(position);
            int groupId = rgbGroup.id; //id группы
            String groupTitle = rgbGroup.title;
            //передаем в интент (в намеренья) id группы с которой произошло нажатие и получение активити
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupTitle", groupTitle);
            intent.putExtra("groupType", 1);
            intent.putExtra("red", rgbGroup.getRed());
            intent.putExtra("green", rgbGroup.getGreen());
            intent.putExtra("blue", rgbGroup.getBlue());
            //запускаем активити изменения настроек группы
            Dali.get().startActivity(intent);
        } else if (objects.get(position) instanceof HCLME6Group) {
            HCLME6Group hclGroup = (HCLME6Group) objects.get(position);
            int groupId = hclGroup.id; //id группы
            String groupTitle = hclGroup.title; //имя группы

            //передаем в интент (в намеренья) id группы с которой произошло нажатие и получение активити
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupTitle", groupTitle);
            intent.putExtra("groupType", 2);
            intent.putExtra("temp", hclGroup.getTemp());
            //запускаем активити изменения настроек группы
            Dali.get().startActivity(intent);
        } else if (objects.get(position) instanceof ME6Group) {
            ME6Group me6Group = (ME6Group) objects.get(position);
            int groupId = me6Group.id; //id группы
            String groupTitle = me6Group.title; //имя группы

            //передаем в интент (в намеренья) id группы с которой произошло нажатие и получение активити
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupTitle", groupTitle);
            intent.putExtra("groupType", 3);
            //запускаем активити изменения настроек группы
            Dali.get().startActivity(intent);
        }
    }

    /**
     * Children go in directly after the clicked row, in order. For example, at position 2 with
     * three children they land at 3, 4 and 5, and the row that was at 3 moves to 6. If there are
     * no children, only a Snackbar is shown and the row is not marked as expanded.
     */
    private void extendRow(int position) {
        if (objects.get(position) instanceof Me6Object) { //объект расширен
            List objectToInsert = Structure.getInstance().getExtendObjects(((Me6Object) objects.get(position))); //получаем список и расширяем список только если в нем что-то есть
            if (objectToInsert.size() == 0) {
                Snackbar snackbar = Snackbar.make(recyclerView, R.string.have_no_plans_in_this_object, Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else {
                Me6Object me6Object = (Me6Object) objects.get(position);
                me6Object.isExpanded = true; //свойство для объекта, что бы определить расширен он или нет
                // The id of the expanded object is added to the list Structure keeps of expanded
                // object ids.
                Structure.getInstance().getSaveIDExpandedObjects().add(Integer.valueOf(me6Object.id)); //сохранили id раскрытого объекта
                Log.d("INDEX", "ADD in objects ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedObjects().size()));
                for (int i = 0; i < objectToInsert.size(); i++) {
                    // Each insert is announced separately, at the same index the item was added,
                    // so RecyclerView animates it and stays in step with the list.
                    objects.add(i + position + 1, objectToInsert.get(i));
                    notifyItemInserted(i + position + 1);
                }
                // Rebinds every row after the clicked one so their position tags match their new
                // indexes.
                notifyItemRangeChanged(position + 1, objects.size());
            }
        } else if (objects.get(position) instanceof Plan) { //план расширен
            // Plans take their children from getItemToInsertInPlan; collapseRow uses the same call
            // to know how many rows to remove.
            List objectToInsert = Structure.getInstance().getItemToInsertInPlan((Plan) objects.get(position)); //получаем список и расширяем список только если в нем что-то есть

            if (objectToInsert.size() == 0) {
                Snackbar snackbar = Snackbar.make(recyclerView, R.string.have_no_groups_in_this_plan, Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {
                Plan plan = (Plan) objects.get(position);
                plan.isExpanded = true; //свойство для плана, что бы определить расширен он или нет
                Structure.getInstance().getSaveIDExpandedPlans().add(Integer.valueOf(plan.id)); //сохранили id раскрытого плана
                Log.d("INDEX", "ADD in plan ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedPlans().size()));
                for (int i = 0; i < objectToInsert.size(); i++) {
                    objects.add(i + position + 1, objectToInsert.get(i));//положили item на эту позицию, предыдущее значение уйдет вправо
                    notifyItemInserted(i + position + 1);
                }
                notifyItemRangeChanged(position + 1, objects.size()); //обновит нам все со следующей позиции до окончания списка  objects.size()
            }
        }
    }

    /**
     * The number of rows to remove is read again from Structure, so it must equal what extendRow
     * inserted; if the child list changed meanwhile, the wrong rows are removed or the removal
     * runs past the end.
     */
    private void collapseRow(int position) {
        if (objects.get(position) instanceof Plan) {
            //берем те же элементы, что и при расширении плана
            Plan plan = (Plan) objects.get(position);
            List objectToRemove = Structure.getInstance().getItemToInsertInPlan(plan);
            //крутим цикл заданное число раз и удаляем элемент, следующий за планом
            for (int i = 0; i < objectToRemove.size(); i++) {
                // Removing at position + 1 each time works because each removal shifts the next
                // child into that index. For example, plan at 4 with two children: both loop
                // passes remove index 5.
                objects.remove(position + 1);
                notifyItemRemoved(position + 1);
            }
            notifyItemRangeChanged(position + 1, objects.size());
            // Integer.valueOf makes this a remove by value; on a List, a plain int would select
            // remove(int) and drop whatever entry sits at that index.
            Structure.getInstance().getSaveIDExpandedPlans().remove(Integer.valueOf(plan.id)); //план свернут, удаляем его из списка.
            Log.d("INDEX", "Remove from plan ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedPlans().size()));
            // The plan is still at position because only the rows after it were removed.
            Structure.getInstance().setIsExtendsPlan((Plan) objects.get(position), false); //если мы собираем что-то, значит он не расширен, а свернут.
        } else if (objects.get(position) instanceof Me6Object) {
            Me6Object me6Object = (Me6Object) objects.get(position);
            List themToDelete = Structure.getInstance().getExtendObjects(me6Object);
            //получаем тот список, который надо удалить из общего списка
            int count = themToDelete.size();
            for (int i = 0; i < count; i++) {
                objects.remove(position + 1);
                notifyItemRemoved(position + 1);
            }
            notifyItemRangeChanged(position + 1, objects.size());
            Structure.getInstance().setIsExtendObjects((Me6Object) objects.get(position), false); //объект больше не развернут.
            // Boxed for the same reason as in the plan branch: the id is removed by value, not by
            // index.
            Structure.getInstance().getSaveIDExpandedObjects().remove(Integer.valueOf(me6Object.id)); //удалили id свернутого объекта из списка
            Log.d("INDEX", "Remove from objects ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedObjects().size()));
        }
    }


    /**
     * Group rows are controlled only when their state is "ok" or "partyOffline", and plan rows
     * only when Structure allows it. Every path ends with a full redraw so the spinner state shows
     * at once.
     */
    private void turnOnOf(int position) {
        if (objects.get(position) instanceof ME6Group) {
            int groupId = ((ME6Group) objects.get(position)).id; //id группы
            int isTurn = ((ME6Group) objects.get(position)).getTurnedOn(); //делаем кастинг для обращения к методам объекта
            ME6Group group = (ME6Group) objects.get(position); //кастим для объекта
            switch (group.state) {
                case "ok":
                case "partyOffline":
                    // Manual groups (no probe and no schedule) toggle directly. Only getTurnedOn
                    // values 0 and 1 send a request, but isRequesting is set either way.
                    if (isTurn == 1 && group.useProbe == 0 && group.useSchedule == 0) { //группа включена, выключаем
                        QueryMaker.getInstance().turnOffGroup(groupId);//передаем id группы

                    } else if (isTurn == 0 && group.useProbe == 0 && group.useSchedule == 0) {//группа выключена, включаем
                        QueryMaker.getInstance().turnOnGroup(groupId);

                    }
                    group.isRequesting = true;
                    if (group.useSchedule == 1 || group.useProbe == 1) {
                        //определим в каких случаях
                        int controlType = group.useSchedule == 1 ? 1 : group.useProbe == 1 ? 2 : 0;

                        // The "manual_mode" preference defaults to false and
                        // "manual_interval_value" defaults to "5", passed on as a string.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean isManualSetting = sp.getBoolean("manual_mode", false);
                        String manualInterval = sp.getString("manual_interval_value", "5");

                        // Four cases for automatic groups. With manual mode on and no postpone yet
                        // (timestamp 0), postponeAutomod is sent with the stored interval. With
                        // manual mode off and no postpone, the popup lets the user choose. With a
                        // postpone already set, both modes toggle the group directly.
                        if (isManualSetting) {
                            if (group.postponeAutomodTS == 0) { //отложки еще нет, заносим в отложку
                                if (isTurn == 1) {
                                    QueryMaker.getInstance().postponeAutomod(groupId, manualInterval, "off", 0);
                                } else if (isTurn == 0) {
                                    QueryMaker.getInstance().postponeAutomod(groupId, manualInterval, "on", 0);
                                }
                                group.isRequesting = true; //говорим, что объект заблокирован до ответа
                                Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone = 0");
                            } else { //если иначе, то переходим к простому вкл и выкл
                                if (isTurn == 1) {
                                    QueryMaker.getInstance().turnOffGroup(groupId);
                                } else if (isTurn == 0) {
                                    QueryMaker.getInstance().turnOnGroup(groupId);
                                }
                                group.isRequesting = true; //говорим, что объект заблокирован до ответа
                                Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone не равен нулю");
                            }
                        } else {
                            if (group.postponeAutomodTS == 0) {
                                if (isTurn == 1) {
                                    PostponePopup.show(mContext, controlType, "off", true, groupId, 0);
                                } else if (isTurn == 0) {
                                    PostponePopup.show(mContext, controlType, "on", true, groupId, 0);
                                }
                                Log.d("postpone", "turnOnOf null: " + group.postponeAutomodTS);
                                group.isRequesting = true;
                                Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но postpone = 0");
                            } else {
                                if (isTurn == 1) {
                                    QueryMaker.getInstance().turnOffGroup(groupId);
                                } else if (isTurn == 0) {
                                    QueryMaker.getInstance().turnOnGroup(groupId);
                                }
                                Log.d("postpone", "turnOnOf: " + group.postponeAutomodTS);
                                group.isRequesting = true;
                                Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но есть уже установленное время откладки");
                            }
                        }
                    }
                    break;
                // "offline" and "empty" only show an error Snackbar; any other state falls through
                // the switch and changes nothing.
                case "offline": //пульт не в сети
                    Snackbar snackComponentOff = Snackbar.make(recyclerView, R.string.error_code_4, Snackbar.LENGTH_SHORT);
                    snackComponentOff.show();
                    break;
                case "empty": //пульт пустой
                    Snackbar snackEmpty = Snackbar.make(recyclerView, R.string.error_code_3, Snackbar.LENGTH_SHORT);
                    snackEmpty.show();
                    break;
            }

            // These checks run after the switch, whatever the state was, so a schedule or probe
            // group always gets this notice and ends the call with isRequesting false, even when a
            // request was just sent.
            if (group.useSchedule == 1) {
                Snackbar snackSchedule = Snackbar.make(recyclerView, R.string.group_automatic_control_schedule, Snackbar.LENGTH_SHORT);
                snackSchedule.show();
                group.isRequesting = false; //что бы не крутилось вечно.
            } if (group.useProbe == 1) {
                Snackbar snackProbe = Snackbar.make(recyclerView, R.string.grop_automatic_control_probe, Snackbar.LENGTH_SHORT);
                snackProbe.show();
                group.isRequesting = false; //что бы не крутилось вечно.
            }

        } else if (objects.get(position) instanceof Plan) {
            Plan plan = (Plan) objects.get(position);
            // Plans are toggled only if checkPlanStateForAction allows it; otherwise a Snackbar
            // explains that the plan can't be controlled in manual mode.
            if (Structure.getInstance().checkPlanStateForAction(plan)) { //проверяем, можно ли управлять планом
                if (plan.turned_on == 0) {
                    QueryMaker.getInstance().turnOnPlan(plan.id);
                    plan.isRequesting = true;
                } else if (plan.turned_on == 1) {
                    QueryMaker.getInstance().turnOffPlan(plan.id);
                    plan.isRequesting = true;
                }
            } else {
                Snackbar snack = Snackbar.make(recyclerView, R.string.cant_control_plan_in_manual_mode, Snackbar.LENGTH_LONG);
                snack.show();
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /*
    * Описание поведения на событие отпускания слайдера
    * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tag is the position stored at the last bind. Dimmer sliders are visible only on
        // group rows, so the cast below expects an ME6Group there.
        int position = (int) seekBar.getTag(); //получаем позицию
        int newDim = seekBar.getProgress(); //получаем значение освещенности
        // Zero is never sent; for example, a slider released at 0 sends 1, and the redraw at the
        // end shows 1 once group.dim is updated.
        if (newDim == 0) {
            newDim = 1;
        }; //нулевое значение нам не подходит

        ME6Group group = (ME6Group) objects.get(position); //кастим наш объект в тип ME6Group

        //Проверяем в каком состоянии находится группа
        if (group.getTurnedOn() == 0 && (group.state.equals("ok") || group.state.equals("partyOffline"))) {
            group.setTurnedOn(1);
            Plan plan = Structure.getInstance().getPlanById(group.planId);
            if (Structure.getInstance().isPlanOff(plan)) {
                plan.turned_on = 0;
            } else {
                plan.turned_on = 1;
            }
            notifyDataSetChanged();
        }

        //определим, находится ли пульт в норме, или он пустой, или не в сети
        switch (group.state) {
            case "ok":
            case "partyOffline": //пульт в сети, управляем освещением
                if (group.useProbe == 0 && group.useSchedule == 0) {
                    // The old value is kept in oldDim and dim is updated before the reply comes,
                    // so the slider keeps the new value after the redraw.
                    group.oldDim = group.dim; //сохраняем предыдущее значение освещенности
                    group.dim = newDim; //указываем новое значение
                    group.isRequesting = true; //блокируем, пока обрабатываем

                    QueryMaker.getInstance().setDimmer(newDim, group.id);

                    group.isRequesting = true;
                    Log.d("dim_change", "onStopTrackingTouch: ");
                }
                //группа под автоматическим управлением (расписание или датчик освещенности)
                if (group.useSchedule == 1 || group.useProbe == 1) {

                    //определим в каких случаях
                    int controlType = group.useSchedule == 1 ? 1 :  ( group.useProbe == 1 ? 2 : 0);

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    boolean isManualSetting = sp.getBoolean("manual_mode", false);
                    String manualInterval = sp.getString("manual_interval_value", "5");

                    // Same four cases as in turnOnOf, with "dim" as the action and newDim as the
                    // value. Every branch updates dim and oldDim and sets isRequesting, and unlike
                    // turnOnOf nothing here clears the flag.
                    if(isManualSetting) { //если включено в настройках
                        if(group.postponeAutomodTS == 0) {
                            group.oldDim = group.dim;
                            group.dim = newDim;
                            QueryMaker.getInstance().postponeAutomod(group.id, manualInterval, "dim", newDim);
                            group.isRequesting = true; //говорим, что объект заблокирован до ответа
                            Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone = 0");
                        } else {
                            QueryMaker.getInstance().setDimmer(newDim, group.id);
                            group.oldDim = group.dim;
                            group.dim = newDim;
                            group.isRequesting = true; //говорим, что объект заблокирован до ответа
                            Log.d("postponeBug", "onStopTrackingTouch: включено в настройках, но postpone не равен нулю");
                        }
                    } else {
                        if(group.postponeAutomodTS == 0) {
                            group.oldDim = group.dim;
                            group.dim = newDim;
                            PostponePopup.show(mContext, controlType, "dim", true, group.id, newDim);
                            group.isRequesting = true; //говорим, что объект заблокирован до ответа
                            Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но postpone = 0");
                        } else {
                            group.oldDim = group.dim;
                            group.dim = newDim;
                            QueryMaker.getInstance().setDimmer(newDim, group.id);
                            group.isRequesting = true; //говорим, что объект заблокирован до ответа
                            Log.d("postponeBug", "onStopTrackingTouch: НЕ включено в настройках, но есть уже установленное время откладки");
                        }
                    }
                }

                break;
            // Unreachable groups only get an error Snackbar. Local changes made above, such as
            // switching the group on, stay in place for the redraw.
            case "offline": //пульт не в сети
                Snackbar snackComponentOff = Snackbar.make(recyclerView, R.string.error_code_4, Snackbar.LENGTH_SHORT);
                snackComponentOff.show();
                break;
            case "empty": //пульт пустой
                Snackbar snackEmpty = Snackbar.make(recyclerView, R.string.error_code_3, Snackbar.LENGTH_SHORT);
                snackEmpty.show();
                break;
        }

        // Redraws every row, so the updated dim, spinner and on/off state show at once.
        notifyDataSetChanged();
    }



    //Callback на успешность выполнения групповых действий через список устройств, а так же для обработки ошибок
    //Callback вызываются из класса QueryMaker
    @Override
    public void actionSuccess(String successMessage) {
        // Shows the message and redraws every row; nothing in this method clears isRequesting.
        Snackbar s = Snackbar.make(recyclerView, successMessage, Snackbar.LENGTH_SHORT);
        s.show();
        notifyDataSetChanged();
    }

    @Override
    public void groupTurnSuccess(int groupId, String successMessage) { //когда группа успешно включена, меняем состояние плана
        // The group and its plan must both be known to Structure, or these lookups lead to a
        // NullPointerException. A true result from recalculation marks the plan off (0) and false
        // marks it on (1).
        ME6Group group = Structure.getInstance().getGroupById(groupId); // получили группу
        Plan plan = Structure.getInstance().getPlanById(group.planId); // получили план, которому принадлежит группа
        if (Structure.getInstance().recalculation(plan)) {
            plan.turned_on = 0;
        } else {
            plan.turned_on = 1;
        }
        Snackbar s = Snackbar.make(recyclerView, successMessage, Snackbar.LENGTH_LONG);
        s.show();
        notifyDataSetChanged(); //обновим список
    }

    @Override
    public void planSuccess(int planId, boolean state) {
        Plan plan = Structure.getInstance().getPlanById(planId);
        // An unknown planId skips the state change and the Snackbar, but the list is still
        // redrawn.
        if(plan != null) {
            Structure.getInstance().turnPlan(plan, state);
            Snackbar s  = Snackbar.make(recyclerView, R.string.change_on_plan_ok, Snackbar.LENGTH_LONG);
            s.show();
            Log.d("plantest", "planSuccess: Действие с планом успешно");
        }
        notifyDataSetChanged();
    }



    @Override
    public void actionError(String errorMessage) {
    }


    /**
     * Holds the views of one list_item_renew row, looked up once when the row is created and
     * reused for every model bound to it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView objectName; //имя
        TextView subName; // субтитл
        ImageView objectIcon; //иконка
        ImageView onOff; //кнопка вкл/ выкл
        ImageView warningImageView;
        SeekBar dimmerSlider; //слайдер яркости
        SeekBar hclSlider; //слайдер настройки температуры для группы hcl
        ProgressBar onOffSpinner; //спиннер на месте кнопки вкл/выкл
        LinearLayout objectListLayout; //весь айтем
        RelativeLayout clickerLayout;  //лайоут кнопки вкл выкл
        LinearLayout verticalSeparator; // вертикальная линия разделитель
        LinearLayout nameAndDimLayout; // нажатие открывает управление группой
        /**
         * Looked up in the constructor; nothing in this adapter reads or changes it after that.
         */
        View disabledView;
        int pos; // позиция вьюхолдера

        ViewHolder(View itemView) {
            super(itemView);
            objectName = (TextView) itemView.findViewById(R.id.objectName);
            subName = (TextView) itemView.findViewById(R.id.subTitle);
            objectIcon = (ImageView) itemView.findViewById(R.id.objectIcon);
            onOff = (ImageView) itemView.findViewById(R.id.onOff);
            warningImageView = (ImageView) itemView.findViewById(R.id.warning_image_view);
            dimmerSlider = (SeekBar) itemView.findViewById(R.id.dimmerSlider);
            hclSlider = (SeekBar) itemView.findViewById(R.id.hcl_seek_in_group_list);
            onOffSpinner = (ProgressBar) itemView.findViewById(R.id.onOffSpinner);
            objectListLayout = (LinearLayout) itemView.findViewById(R.id.deus_list_activity);
            verticalSeparator = (LinearLayout) itemView.findViewById(R.id.verticalSeparator);
            clickerLayout = (RelativeLayout) itemView.findViewById(R.id.layoutClickOnOf);
            nameAndDimLayout = (LinearLayout) itemView.findViewById(R.id.nameAndDimLayout);
            disabledView = itemView.findViewById(R.id.disableView);
        }


    }
}
