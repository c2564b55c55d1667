/*
 * Shows objects, plans and scenarios as one flat list that acts as a tree. Expanding a row inserts
 * the children that Structure supplies directly after it, and collapsing removes that many rows
 * again. Each change sets the item's expanded flag and adds or removes its id in Structure's saved
 * sets. Tapping the power button of an inactive scenario marks it as requesting and sends a
 * turn-on request through the QueryMaker singleton. Each bind registers this adapter on QueryMaker
 * for action and scenario results, and those callbacks look the scenario up in Structure, clear
 * its pending state, show a snackbar or dialog and redraw the list.
 */
package ixnono.deus.com.me6dalicopy.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ixnono.deus.com.me6dalicopy.Callback.ActionGroupCallback;
import ixnono.deus.com.me6dalicopy.Callback.ScenarioActionCallback;
import ixnono.deus.com.me6dalicopy.Dali;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Me6Object;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Plan;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Scenarios;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

/**
 * Адаптер списка всех сценариев
 */
public class RVScenariosAdapter extends RecyclerView.Adapter<RVScenariosAdapter.ViewHolder> implements ActionGroupCallback, ScenarioActionCallback {
    /**
     * Raw list of Me6Object, Plan and Scenarios entries; an expanded parent is always followed
     * directly by its children, and expand and collapse depend on that order.
     */
    List objects;
    Context mContext;
    private int currentApiVersion = Build.VERSION.SDK_INT;

    /**
     * Used as the anchor view for every snackbar the adapter shows.
     */
    RecyclerView recyclerView;

    /**
     * The context builds the dialogs and resolves their strings, so it must be able to show an
     * AlertDialog.
     */
    public RVScenariosAdapter(Context context, RecyclerView rv) {
        mContext = context;
        recyclerView = rv;
    }

    /**
     * Присвоить значение списку
     *
     * @param _objects
     */
    public void setList(List _objects) {
        // The list is changed in place by extendRow and collapseRow, so the caller's list gains
        // and loses rows as groups open and close.
        objects = _objects;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView objectName;
        TextView subName;
        ImageView objectIcon;
        ImageView onOff;
        ProgressBar onOffSpinner;
        LinearLayout verticalSeparator;
        RelativeLayout clickerLayout;
        LinearLayout nameAndDimLayout;
        LinearLayout objectListLayout;
        /**
         * Bind-time position only; click handling reads getAdapterPosition at click time instead.
         */
        int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            objectName = (TextView) itemView.findViewById(R.id.objectName);
            subName = (TextView) itemView.findViewById(R.id.subTitle);
            objectIcon = (ImageView) itemView.findViewById(R.id.objectIcon);
            onOff = (ImageView) itemView.findViewById(R.id.onOff);
            onOffSpinner = (ProgressBar) itemView.findViewById(R.id.onOffSpinner);
            verticalSeparator = (LinearLayout) itemView.findViewById(R.id.verticalSeparator);
            clickerLayout = (RelativeLayout) itemView.findViewById(R.id.layoutClickOnOf);
            nameAndDimLayout = (LinearLayout) itemView.findViewById(R.id.dim_and_name_layout);
            objectListLayout = (LinearLayout) itemView.findViewById(R.id.deus_list_activity_scenario);
        }


    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows are inserted or removed
        // above it.
        return position;
    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_scenario_item_renew, parent, false);

        ViewHolder holder = new ViewHolder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Object object = objects.get(position);
        // Registers this adapter again on every bind, so turn-on results from QueryMaker reach
        // this screen.
        QueryMaker.getInstance().setActionGroupCallback(this);
        QueryMaker.getInstance().setScenarioAction(this);
        // Both default to GONE, and only the scenario branch sets them to VISIBLE; a recycled
        // holder that last showed a scenario is reset when it shows an object or plan.
        int clickerLayoutVisible = View.GONE;
        int separatorVisible = View.GONE;

        // Объект
        if (object instanceof Me6Object) {
            // Start padding grows with depth (30 for objects, 55 for plans, 80 for scenarios) to
            // draw the tree.
            holder.objectListLayout.setPaddingRelative(30, 0, 0, 0);
            // An object with no plans gets the off building icon.
            if (((Me6Object) object).plans.size() == 0) {
                holder.objectIcon.setImageResource(R.drawable.buildingoff);

            } else {
                holder.objectIcon.setImageResource(R.drawable.buildingon);
            }
            // Clears both texts first because holders are reused across all three row types.
            holder.objectName.setText(null);
            holder.subName.setText(null);
            holder.objectName.setText(((Me6Object) object).title);

            // A null address hides the subtitle; an empty string would still show it.
            if (((Me6Object) object).objectAdress != null) {
                holder.subName.setVisibility(View.VISIBLE);
                holder.subName.setText(((Me6Object) object).objectAdress);
            } else {
                holder.subName.setVisibility(View.GONE);
            }
            holder.onOff.setVisibility(View.GONE);

        } else if (object instanceof Plan) { // План
            holder.objectListLayout.setPaddingRelative(55, 0, 0, 0);
            if (((Plan) object).scenarioses.isEmpty()) {
                holder.objectIcon.setImageResource(R.drawable.floore_empty);
            } else {
                holder.objectIcon.setImageResource(R.drawable.flooron);
            }
            holder.objectName.setText(null);
            holder.subName.setText(null);
            holder.objectName.setText(((Plan) object).title);

            // The description must not be null here; an empty one hides the subtitle.
            if (!((Plan) object).description.isEmpty()) {
                holder.subName.setVisibility(View.VISIBLE);
                holder.subName.setText(((Plan) object).description);
            } else {
                holder.subName.setVisibility(View.GONE);
            }
            holder.onOff.setVisibility(View.GONE);
        } else if (object instanceof Scenarios) { //Сценарий
            holder.objectListLayout.setPaddingRelative(80, 0, 0, 0);
            // Only activated == 1 counts as active. Any other value shows the separator and the
            // power button.
            if (((Scenarios) object).activated == 1) { // Активирован
                holder.objectIcon.setImageResource(R.drawable.scripton);
                holder.subName.setVisibility(View.VISIBLE);
                holder.subName.setText(R.string.activated);
                holder.onOff.setVisibility(View.GONE);
            } else {
                separatorVisible = View.VISIBLE;
                holder.objectIcon.setImageResource(R.drawable.scriptoff);
                holder.onOff.setImageResource(R.drawable.powerbtnoff);
                holder.onOff.setVisibility(View.VISIBLE);
                holder.subName.setVisibility(View.GONE);
            }

            clickerLayoutVisible = View.VISIBLE;
            // While a request is pending, the spinner takes the place of the power button, so the
            // button can't be tapped a second time.
            if (((Scenarios) object).isRequesting()) {

                holder.onOff.setVisibility(View.GONE);
                holder.onOffSpinner.setVisibility(View.VISIBLE);
            } else {
                holder.onOffSpinner.setVisibility(View.GONE);
                holder.clickerLayout.setEnabled(true);
            }
            holder.objectName.setText(((Scenarios) object).title);
        }

        // Listeners are set again on every bind and resolve the row when clicked, so they stay
        // correct after rows above are inserted or removed.
        holder.objectIcon.setOnClickListener(
                new View.OnClickListener() {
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
        holder.onOff.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickOnItem(v, holder);
                    }
                });


        // Tags store the bind-time position on each clickable view.
        holder.onOff.setTag(Integer.valueOf(position));
        holder.objectIcon.setTag(Integer.valueOf(position));
        holder.nameAndDimLayout.setTag(Integer.valueOf(position));


        holder.verticalSeparator.setVisibility(separatorVisible);


        holder.clickerLayout.setVisibility(clickerLayoutVisible);

        holder.onOffSpinner.setTag(Integer.valueOf(position));
        // Tints the spinner gold with MULTIPLY; this runs on every bind because holders are
        // recycled.
        holder.onOffSpinner.getIndeterminateDrawable().setColorFilter(Dali.get().getResources().getColor(R.color.gold), PorterDuff.Mode.MULTIPLY);
        holder.pos = holder.getAdapterPosition();

    }

    /**
     * Нажатие на элемент
     *
     * @param v
     * @param holder
     */
    private void onClickOnItem(View v, ViewHolder holder) {
        // The icon and the name area both expand or collapse. Only the power button starts a
        // scenario.
        // a row that is being redrawn has no position yet
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Sends the tap to a handler based on which child view was clicked; other ids do nothing.
        switch (v.getId()) {
            case R.id.dim_and_name_layout:
                iconClicked(holder.getAdapterPosition());
                break;
            case R.id.objectIcon:

                iconClicked(holder.getAdapterPosition());
                break;
            case R.id.onOff:
                turnOnOf(holder.getAdapterPosition());
                break;
        }
    }

    /**
     * Нажатие на значок
     *
     * @param positionOfObject Адаптер позиции
     */
    public void iconClicked(int positionOfObject) {
        // Objects and plans open or close depending on their expanded flag. Only one branch
        // applies because a row has a single type. Exceptions from that step are caught and
        // logged.
        Log.d("SCENARIO", "Позиция элемента в сценариях: " + String.valueOf(positionOfObject));
        try {
            if (objects.get(positionOfObject) instanceof Me6Object && ((Me6Object) objects.get(positionOfObject)).isExpandedInScenario) {
                collapseRow(positionOfObject);
            } else if (objects.get(positionOfObject) instanceof Me6Object && !((Me6Object) objects.get(positionOfObject)).isExpandedInScenario) {
                extendRow(positionOfObject);
            }
            if (objects.get(positionOfObject) instanceof Plan && ((Plan) objects.get(positionOfObject)).isExpandedInScenario) {
                collapseRow(positionOfObject);
            } else if (objects.get(positionOfObject) instanceof Plan && !((Plan) objects.get(positionOfObject)).isExpandedInScenario) {
                extendRow(positionOfObject);
            }

        } catch (Exception e) {
            Log.e("test", "meet a IOOBE in RecyclerView");
        }
        // This check runs outside the try. An active scenario asks whether to run it again, and
        // tapping the icon of an inactive scenario does nothing here.
        if (objects.get(positionOfObject) instanceof Scenarios && ((Scenarios) objects.get(positionOfObject)).activated == 1) {
            final Scenarios scenario = (Scenarios) objects.get(positionOfObject);
            AlertDialog.Builder scenarioIsActivatedDialog = new AlertDialog.Builder(mContext);
            scenarioIsActivatedDialog.setTitle(mContext.getString(R.string.scenario_already_activated));
            scenarioIsActivatedDialog.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the request without setting the requesting flag, so no spinner
                    // appears; the outcome still arrives through scenarioState or scenarioError.
                    QueryMaker.getInstance().turnOnScenario(scenario.id);
                }
            });

            scenarioIsActivatedDialog.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = scenarioIsActivatedDialog.create();
            alertDialog.show();

        }
    }

    /**
     * Разворачиваем группу
     *
     * @param positionOfObject Адаптер позиции
     */
    public void extendRow(int positionOfObject) {
        // Gets the children from Structure. An empty result shows a snackbar and leaves the row
        // unexpanded and unrecorded.
        if (objects.get(positionOfObject) instanceof Me6Object) {

            List objectToInsert = Structure.getInstance().getExtendedObjectForScenario((Me6Object) objects.get(positionOfObject));
            if (objectToInsert.size() == 0) {
                Snackbar snackbar = Snackbar.make(recyclerView, R.string.have_no_plans_in_this_object, Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else {


                Me6Object me6Object = (Me6Object) objects.get(positionOfObject);
                me6Object.setExpandedInScenario(true);
                // Records the object id in Structure's set of expanded objects for the scenario
                // screen.
                Structure.getInstance().getSaveIDExpandedObjectsInScenario().add(Integer.valueOf(me6Object.id));
                Log.d("SCENARIO", "ADD in objects ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedObjects().size()));
                Log.d("SCENARIO", "Размер массива с планами: " + String.valueOf(objectToInsert.size()));
                // Inserts child i at positionOfObject + 1 + i, keeping Structure's order; an
                // object at 2 with three plans gets them at 3, 4 and 5, and later rows shift down
                // by three.
                for (int i = 0; i < objectToInsert.size(); i++) {
                    objects.add((i + positionOfObject + 1), objectToInsert.get(i));
                    notifyItemInserted(i + positionOfObject + 1);
                }
                // Rebinds the rows after the parent, so rows that moved get their listeners and
                // padding again.
                notifyItemRangeChanged((positionOfObject + 1), objects.size());
            }
        } else if (objects.get(positionOfObject) instanceof Plan) {

            // Same steps for a plan, with its scenarios from Structure as children.
            List objectToInsert = Structure.getInstance().getScenariosForPlan((Plan) objects.get(positionOfObject));
            if (objectToInsert.size() == 0) {
                Snackbar snackbar = Snackbar.make(recyclerView, R.string.have_no_scenarios_in_this_plan, Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {

                Plan plan = (Plan) objects.get(positionOfObject);
                plan.setExpandedInScenario(true);
                Structure.getInstance().getSaveIDExpandedPlanInScenario().add(Integer.valueOf(plan.id));
                Log.d("SCENARIO", "ADD in plan ID: " + String.valueOf(Structure.getInstance().getSaveIDExpandedPlans().size()));
                Log.d("SCENARIO", "Сюда ты вообще не должен попадать");
                for (int i = 0; i < objectToInsert.size(); i++) {
                    objects.add((i + positionOfObject + 1), objectToInsert.get(i));
                    notifyItemInserted(i + positionOfObject + 1);
                }
                notifyItemRangeChanged((positionOfObject + 1), objects.size());
            }

        }
    }

    /**
     * Сворачиваем группу
     *
     * @param positionOfObject Позиция на экране
     */
    public void collapseRow(int positionOfObject) {

        // Removes the row at positionOfObject + 1 as many times as Structure now reports children.
        // This assumes they still sit directly below and their count hasn't changed since
        // expanding; a plan at 4 with two scenarios removes index 5 twice.
        if (objects.get(positionOfObject) instanceof Plan) {
            Plan plan = (Plan) objects.get(positionOfObject);//Получаем в переменную сам план
            List objectToRemove = Structure.getInstance().getScenariosForPlan(plan);// Получаем сценарии для плана (по ним идёт цикл удаления)
            for (int i = 0; i < objectToRemove.size(); i++) {
                objects.remove((positionOfObject + 1));
                notifyItemRemoved(positionOfObject + 1);
            }
            notifyItemRangeChanged((positionOfObject + 1), objects.size());
            // Boxing with Integer.valueOf makes this remove the id by value, not by index.
            Structure.getInstance().getSaveIDExpandedPlanInScenario().remove(Integer.valueOf(plan.id));
            plan.setExpandedInScenario(false);
        } else if (objects.get(positionOfObject) instanceof Me6Object) {
            Me6Object me6Object = (Me6Object) objects.get(positionOfObject);
            // Removes as many rows as getExtendedObjectForScenario returns for the object, each
            // taken from just below it.
            List objectToRemove = Structure.getInstance().getExtendedObjectForScenario(me6Object);

            for (int i = 0; i < objectToRemove.size(); i++) {
                objects.remove((positionOfObject + 1));
                notifyItemRemoved(positionOfObject + 1);
            }
            notifyItemRangeChanged((positionOfObject + 1), objects.size());
            me6Object.setExpandedInScenario(false);
            Structure.getInstance().getSaveIDExpandedObjectsInScenario().remove(Integer.valueOf(me6Object.id));
        }

    }

    /**
     * Включаем неактивный сценарий
     *
     * @param positionOfObject Позиция на экране
     */
    private void turnOnOf(int positionOfObject) {
        // Acts only on a scenario whose activated is 0. Setting requesting before the redraw makes
        // the next bind show the spinner in place of the power button.
        if (objects.get(positionOfObject) instanceof Scenarios && ((Scenarios) objects.get(positionOfObject)).activated == 0) {
            ((Scenarios) objects.get(positionOfObject)).setRequesting(true);
            QueryMaker.getInstance().turnOnScenario(((Scenarios) objects.get(positionOfObject)).id);
            notifyDataSetChanged();
        }
    }

    /**
     * Применение сценария. Сценарий с ID: scenarios.id подтверждение
     *
     * @param scenarioId scenarios.id
     */
    @Override
    public void scenarioState(int scenarioId) {
        // Looks the scenario up in Structure by id; an unknown id leaves everything unchanged,
        // with no snackbar or redraw.
        Scenarios scenario = Structure.getInstance().getScenarioById(scenarioId);
        if (scenario != null) {
            scenario.setRequesting(false);
            // Marks it active, so the next bind shows the activated label and hides the power
            // button.
            scenario.activated = 1;
            Snackbar snackbar = Snackbar.make(recyclerView, R.string.scenarioApply, Snackbar.LENGTH_SHORT);
            snackbar.show();
            notifyDataSetChanged();
        }
    }

    /**
     * Ошибка применения сценария. Сценарий с ID: scenarios.id
     *
     * @param scenarioId scenarios.id
     * @param errorGroups titles of the groups that failed
     */
    @Override
    public void scenarioError(int scenarioId, List<String> errorGroups) {
        // Clears the pending state and lists the failing groups' titles in a dialog. The scenario
        // stays inactive.
        Scenarios scenario = Structure.getInstance().getScenarioById(scenarioId);
        if (scenario != null) {
            scenario.setRequesting(false);
            AlertDialog.Builder groupsWithErrorInScenario = new AlertDialog.Builder(mContext);
            groupsWithErrorInScenario.setTitle(mContext.getResources().getString(R.string.attention));

            // The dialog body is a separate layout whose RecyclerView lists the failed group
            // titles through SingleLinaAdapter.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.offline_nodes_rv_layout, null);

            // This local recyclerView hides the field inside this method only; snackbars elsewhere
            // still use the field.
            RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.offline_nodes_rv);
            SingleLinaAdapter adapter = new SingleLinaAdapter();
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(customView.getContext());

            recyclerView.setLayoutManager(layoutManager);
            adapter.setGroups(errorGroups);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            groupsWithErrorInScenario.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }

            });
            AlertDialog alertDialog = groupsWithErrorInScenario.create();


            // The view is set after create and before show, so the dialog shows it.
            alertDialog.setView(customView);


            alertDialog.show();

            // Redraws so the cleared flag removes the spinner from the scenario's row.
            notifyDataSetChanged();
        }
    }

    /**
     * Ошибка на стороне сервера
     *
     * @param cause
     */
    @Override
    public void scenarioServerError(String cause, int scenarioId) {
        Scenarios scenario = Structure.getInstance().getScenarioById(scenarioId);
        // The snackbar and redraw happen even when no scenario matches the id.
        if (scenario != null) scenario.isRequesting = false;
        Snackbar snackbar = Snackbar.make(recyclerView, cause, Snackbar.LENGTH_SHORT);
        snackbar.show();
        notifyDataSetChanged();
    }

    /**
     * Shows the server text and redraws the list.
     */
    @Override
    public void actionSuccess(String text) {
        Snackbar snackbar = Snackbar.make(recyclerView, text, Snackbar.LENGTH_SHORT);
        snackbar.show();
        notifyDataSetChanged();
    }

    /**
     * Group results don't change anything on this screen.
     */
    @Override
    public void groupTurnSuccess(int groupId, String successMessage) {

    }

    /**
     * Plan results don't change anything on this screen.
     */
    @Override
    public void planSuccess(int planId, boolean state) {

    }

    /**
     * Shows the cause but doesn't redraw, so row state stays as it was.
     */
    @Override
    public void actionError(String cause) {
        Snackbar snackbar = Snackbar.make(recyclerView, cause, Snackbar.LENGTH_SHORT);
        snackbar.show();

    }
}
