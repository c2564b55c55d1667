/*
 * Shows the group list in a RecyclerView, fed by QueryMaker's getAllObjects through
 * displayObjects, which caches the list in Structure and reapplies the saved scroll position.
 * onCreateView makes this fragment QueryMaker's display and no-connection callback, shows a cached
 * list from Structure if there is one and otherwise fetches; both swipe layouts trigger the same
 * fetch. When auto update is on, a Timer repeats the fetch every minute between onStart and
 * onStop, which also register and unregister the fragment on EventBus for group rollback and
 * redraw events. Scroll position is kept in a static Bundle that is written on scroll, on each
 * timer tick and on pause, and restored on resume and after each load.
 */
package ixnono.deus.com.me6dalicopy.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ixnono.deus.com.me6dalicopy.Activity.MainActivity;
import ixnono.deus.com.me6dalicopy.Adapters.RVAdapter;
import ixnono.deus.com.me6dalicopy.Callback.DisplayObjectsCallback;
import ixnono.deus.com.me6dalicopy.Callback.NoInternetConnection;
import ixnono.deus.com.me6dalicopy.EventBus.GroupActionEvent;
import ixnono.deus.com.me6dalicopy.EventBus.NotifyDataSet;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.RecyclerViewDivider;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Storage.UserInfo;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ObjectsFragment extends Fragment implements DisplayObjectsCallback, NoInternetConnection {

    List objectsSaveState;
    /**
     * Created by startTimer and set to null in onStop; onStart checks for null so a second timer
     * is not started on top of one from onCreateView.
     */
    Timer queryTimer;
    TextView noObjectsTextView;
    /**
     * Becomes true once any list has been displayed, even an empty one; after that
     * noInternetConnection skips the empty view and the snackbar.
     */
    Boolean rvHaveObjects = false;
    Parcelable listState;
    /**
     * Read from the auto_update preference in onCreateView, default true; onStart and onStop read
     * it, so they depend on onCreateView having run first.
     */
    Boolean isAutoUpdate;
    RecyclerView recyclerView;
    RVAdapter rvAdapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pull-to-refresh layout around the empty view; visible only after an empty result or a lost
     * connection with nothing listed.
     */
    SwipeRefreshLayout swipeEmpty;
    /**
     * Static, so the saved scroll state outlives this instance and its view and is shared by every
     * ObjectsFragment.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    RecyclerView.LayoutManager layoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as the timer, the adapter and rvHaveObjects across configuration
        // changes, while the view itself is still rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_objects, null, false);
        // Handed to the QueryMaker singleton again on every view creation, so replies go to this
        // fragment and its current widgets.
        QueryMaker.getInstance().setDisplayObjectsCallback(this);
        QueryMaker.getInstance().setNoInternetConnection(this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        noObjectsTextView = (TextView) view.findViewById(R.id.no_objects_text_view);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.dali_me6);
        swipeEmpty = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
        swipeEmpty.setColorSchemeResources(R.color.dali_me6);

        //RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.objectsListView);
        recyclerView.setAdapter(rvAdapter);
        rvAdapter = new RVAdapter(getContext(), recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getResources().getColor(R.color.light_grey), 1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Takes a snapshot of the layout manager state whenever the scroll state changes,
                // so a reload can return to the same position.
                mBundleRecyclerViewState = new Bundle();
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
            }
        });

        int currentApiVersion = Build.VERSION.SDK_INT;
        Log.d("VERSION", "Current version SDK: " + String.valueOf(currentApiVersion));


        // Defaults to true; false removes item animations entirely.
        Boolean isAnimated = preferences.getBoolean("animations",true);

        if (!isAnimated) {
            recyclerView.setItemAnimator(null);
        } else
            {
            RecyclerView.ItemAnimator itemAnimator = new AlphaCrossFadeAnimator();
            recyclerView.setItemAnimator(itemAnimator);
        }

        // Turns off change animations when the animator is a SimpleItemAnimator, so in-place row
        // updates are not cross-faded.
        if(recyclerView.getItemAnimator() instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.objects_progress_bar);
        // Stays visible until displayObjects or noInternetConnection hides it.
        progressBar.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshItems();
                }
            });

        swipeEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        // Hidden until an empty result or a lost connection shows it again.
        swipeEmpty.setVisibility(View.GONE);
            isAutoUpdate = preferences.getBoolean("auto_update", true);

            //Если структура объектов пуста
            if (Structure.getInstance().getSaveState().isEmpty()) {
                refreshItems();
                if (isAutoUpdate) {
                    startTimer();
                }
            } else if (Structure.getInstance().getSaveState().size() != 0) {
                rvAdapter.setList(Structure.getInstance().getSaveState());
                recyclerView.setAdapter(rvAdapter);
                rvAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                noObjectsTextView.setVisibility(View.GONE);
                if (isAutoUpdate) {
                    startTimer();
                }
            }

        return view;
    }


    /**
     * The first run comes after 60 ms, then one every 60000 ms (one minute) at a fixed rate, on
     * the Timer's own thread. Each run saves the scroll state, then requests all objects. Every
     * call creates a new Timer and overwrites the field, which is why callers check the field
     * first.
     */
    void startTimer(){
        queryTimer = new Timer();
        queryTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mBundleRecyclerViewState = new Bundle();
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
                QueryMaker.getInstance().getAllObjects();
                Log.d("TIMER", "Таймер сработал");
            }
        }, 60, 60000);
    }

    /**
     * Only sends the request; the refresh spinners stop when displayObjects or
     * noInternetConnection answers.
     */
    void refreshItems(){
        QueryMaker.getInstance().getAllObjects();
    }

    /**
     * Caches the list in Structure so a rebuilt view can show it without refetching, then puts it
     * into the adapter. An empty result shows the no-objects text and the empty swipe layout, and
     * a non-empty one hides them. Both refresh spinners and the progress bar are stopped either
     * way.
     */
    @Override
    public void displayObjects(List objects) {
        if(objects.isEmpty()){
            noObjectsTextView.setVisibility(View.VISIBLE);
            swipeEmpty.setVisibility(View.VISIBLE);
        }
        Structure.getInstance().setSaveState(objects);
        rvHaveObjects = true;
        rvAdapter.setList(objects);
        recyclerView.setAdapter(rvAdapter);
        // Restored after the adapter is set, so the reloaded list returns to the position saved by
        // the last scroll, timer tick or pause.
        if (mBundleRecyclerViewState != null) {
            listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }

        rvAdapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        swipeEmpty.setRefreshing(false);
        if(!objects.isEmpty()){
            swipeEmpty.setVisibility(View.GONE);
            noObjectsTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Logs out locally: removes the stored token, marks the user as logged out and clears the API
     * key, then opens MainActivity.
     */
    @Override
    public void signedIntoAnotherDevice() {
        DaliSharedPreferences.getInstance().removeOneValue("token");
        UserInfo.getInstance().setIsLogIn(false);
        UserInfo.getInstance().setApiKey(null);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Rolls back a failed group action: the group leaves its requesting state and its dim goes
     * back to oldDim, then the message is shown and the list is redrawn. getGroupById's result is
     * used directly, so the id must exist in Structure.
     */
    @Subscribe
    public void ActionGroupError(GroupActionEvent event){
        ME6Group group = Structure.getInstance().getGroupById(event.groupId);
        group.isRequesting = false;
        group.dim = group.oldDim;
        Snackbar snackbar = Snackbar.make(recyclerView, event.message, Snackbar.LENGTH_SHORT);
        snackbar.show();
        rvAdapter.notifyDataSetChanged();
        Log.d("EVENT", event.message);
    }

    /**
     * Redraws the whole list; the event's groupId is not read.
     */
    @Subscribe
    public void notifyDataSet(NotifyDataSet event){
        rvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
            super.onStart();
        // Registered only between onStart and onStop, so group events posted while the fragment is
        // stopped never reach it.
        EventBus.getDefault().register(this);
        // onStop cancelled the timer; the view stayed, so onCreateView does not start it again
        if (isAutoUpdate && queryTimer == null) {
            startTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the position saved in onPause or on the last scroll.
        if (mBundleRecyclerViewState != null) {
            listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("CICLE", "onPause");
        // Replaces the static bundle each time, so only the latest position is kept.
        mBundleRecyclerViewState = new Bundle();
        listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }

    @Override
    public void onStop() {
        Log.d("CICLE", "onStop");
        EventBus.getDefault().unregister(this);
        // Checks the same flag as onStart; resetting the field to null lets the next onStart
        // create a new timer.
        if(isAutoUpdate){
            queryTimer.cancel();
            queryTimer = null;
        }
        super.onStop();
    }


    @Override
    public void noInternetConnection() {
        if(!rvHaveObjects){
            noObjectsTextView.setVisibility(View.VISIBLE);
            swipeEmpty.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(recyclerView, R.string.check_internet_connection, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        swipeRefreshLayout.setRefreshing(false);
        swipeEmpty.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }
}
