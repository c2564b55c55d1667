/*
 * Shows the scenario list in a RecyclerView fed through the displayScenarios callback, keeping the
 * last list in Structure so a rebuilt view can show it at once. Scroll position lives in a static
 * Bundle that is written on each scroll state change and on pause, and restored on resume and
 * after each non-empty load. The animations preference chooses between no animator and a
 * cross-fade one. Error and renew callbacks are accepted but do nothing.
 */
package ixnono.deus.com.me6dalicopy.Fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;

import java.util.List;

import ixnono.deus.com.me6dalicopy.Adapters.RVScenariosAdapter;
import ixnono.deus.com.me6dalicopy.Callback.DisplayObjectInScenariosCallback;
import ixnono.deus.com.me6dalicopy.Callback.RenewScenariosCallback;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.RecyclerViewDivider;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

public class ScenariosFragment extends Fragment implements DisplayObjectInScenariosCallback, RenewScenariosCallback{
    RecyclerView scenarioRV;
    RecyclerView.LayoutManager layoutManager;
    RVScenariosAdapter rvScenariosAdapter;
    /**
     * Static and under its own key, so the scenario list keeps a position separate from
     * ObjectsFragment's and outlives this instance.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_scenarios_state";
    Parcelable listState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the adapter and fields across configuration changes; the view is rebuilt each
        // time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenarios, container, false);
        // Registered on every view creation; this method sends no request itself.
        QueryMaker.getInstance().setDisplayObjectInScenariosCallback(this);
        scenarioRV = (RecyclerView) view.findViewById(R.id.recycler_view_in_scenarios);
        scenarioRV.setAdapter(rvScenariosAdapter);
        rvScenariosAdapter = new RVScenariosAdapter(getContext(), scenarioRV);
        layoutManager = new LinearLayoutManager(getContext());
        scenarioRV.setLayoutManager(layoutManager);


        //Divider
        scenarioRV.addItemDecoration(new RecyclerViewDivider(getResources().getColor(R.color.light_grey), 1));
        scenarioRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Takes a snapshot of the layout manager state on each scroll state change, for
                // restoring after a reload or on resume.
                mBundleRecyclerViewState = new Bundle();
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
            }
        });

        // Defaults to true; false removes item animations, otherwise rows cross-fade.
        Boolean isAnimated = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("animations",true);

        if (!isAnimated) {
            scenarioRV.setItemAnimator(null);
        } else {
            RecyclerView.ItemAnimator itemAnimator = new AlphaCrossFadeAnimator();
            scenarioRV.setItemAnimator(itemAnimator);
        }

        // Stops changed rows from being animated when the animator is a SimpleItemAnimator.
        if(scenarioRV.getItemAnimator() instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)scenarioRV.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Shows the cached scenarios at once if Structure holds any; otherwise the list stays
        // empty until displayScenarios runs.
        if(Structure.getInstance().getSaveStateInScenarios().size() != 0){
            rvScenariosAdapter.setList(Structure.getInstance().getSaveStateInScenarios());
            scenarioRV.setAdapter(rvScenariosAdapter);
            rvScenariosAdapter.notifyDataSetChanged();
        }
        return view;
    }

    /**
     * Empty body: renew requests are accepted and ignored.
     */
    @Override
    public void renewScenarios() {
    }

    /**
     * A non-empty list replaces the adapter's rows and returns to the saved scroll position. An
     * empty list only logs, leaving the old rows on screen. The cache in Structure is overwritten
     * in both cases, so after an empty result the next rebuilt view starts blank.
     */
    @Override
    public void displayScenarios(List scenarios) {
        if(!scenarios.isEmpty()){
            rvScenariosAdapter.setList(scenarios);
            scenarioRV.setAdapter(rvScenariosAdapter);
            if (mBundleRecyclerViewState != null) {
                listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                scenarioRV.getLayoutManager().onRestoreInstanceState(listState);
            }
            rvScenariosAdapter.notifyDataSetChanged();
        } else
        Log.d("NANADEV", "Пустой массив сценариев");
        Structure.getInstance().setSaveStateInScenarios(scenarios);
    }

    /**
     * Empty body: scenario errors are not shown to the user.
     */
    @Override
    public void errorInScenarios(String message) {
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mBundleRecyclerViewState != null) {
            listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            scenarioRV.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The snapshot written here is what onResume restores.
        mBundleRecyclerViewState = new Bundle();
        listState = scenarioRV.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }
}
