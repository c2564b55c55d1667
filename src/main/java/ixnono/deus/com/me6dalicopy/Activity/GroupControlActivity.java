/*
 * Shows the control for one group and sends the user's changes to the server. onCreate reads the
 * group's id, type, title and starting values from the intent extras. It reveals one of three
 * slider layouts, seeds those sliders and attaches this listener to them only. When a finger lets
 * go of a slider, onStopTrackingTouch sends one request through QueryMaker. The server's answer
 * comes back over EventBus as GroupActionSuccess or GroupActionEvent and is shown as a toast.
 * Those events reach the screen only between onStart and onStop, because it is registered on the
 * bus for just that span.
 */
package ixnono.deus.com.me6dalicopy.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ixnono.deus.com.me6dalicopy.Adapters.OfflineNodesRVAdapter;
import ixnono.deus.com.me6dalicopy.EventBus.GroupActionEvent;
import ixnono.deus.com.me6dalicopy.EventBus.GroupActionSuccess;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;

/**
 * Control of one group, opened from RVAdapter.iconClicked: groupType 1 RGB colour, 2 HCL
 * temperature, 3 any other group, its dim. Every type lists the group's offline nodes, so the
 * group must be loaded in Structure, as it is when the list opens this screen.
 */
public class GroupControlActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Sent with every request. If the intent has no "groupId" extra it is 0.
     */
    int groupId;
    /**
     * All five are looked up, but only the sliders of the visible layout get a listener.
     * onStopTrackingTouch tells them apart by identity.
     */
    SeekBar redSlider, greenSlider, blueSlider, tempSlider, dimSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);

        groupId = getIntent().getIntExtra("groupId", 0);
        // A missing "groupType" extra falls to 3, which shows the dim layout.
        int groupType = getIntent().getIntExtra("groupType", 3);
        ((TextView) findViewById(R.id.group_title)).setText(getIntent().getStringExtra("groupTitle"));

        redSlider = (SeekBar) findViewById(R.id.red_slider);
        greenSlider = (SeekBar) findViewById(R.id.green_slider);
        blueSlider = (SeekBar) findViewById(R.id.blue_slider);
        tempSlider = (SeekBar) findViewById(R.id.temp_slider);
        dimSlider = (SeekBar) findViewById(R.id.dim_slider);
        ME6Group group = Structure.getInstance().getGroupById(groupId);
        if (groupType == 1) {
            findViewById(R.id.rgb_layout).setVisibility(View.VISIBLE);
            redSlider.setProgress(getIntent().getIntExtra("red", 0));
            greenSlider.setProgress(getIntent().getIntExtra("green", 0));
            blueSlider.setProgress(getIntent().getIntExtra("blue", 0));
            redSlider.setOnSeekBarChangeListener(this);
            greenSlider.setOnSeekBarChangeListener(this);
            blueSlider.setOnSeekBarChangeListener(this);
        } else if (groupType == 2) {
            findViewById(R.id.hcl_layout).setVisibility(View.VISIBLE);
            // the same steps as HCLActionCallback: 50 above 2800
            tempSlider.setProgress((getIntent().getIntExtra("temp", 2800) - 2800) / 50);
            // For example, a "temp" extra of 4300 gives (4300 - 2800) / 50 = 30. Integer division
            // drops any remainder, so 3020 gives 4, and a release at 4 sends back 3000.
            tempSlider.setOnSeekBarChangeListener(this);
        } else {
            findViewById(R.id.dim_layout).setVisibility(View.VISIBLE);
            // Unlike the other two types, the dim value comes from the stored group, not from an
            // extra.
            dimSlider.setProgress(group.dim);
            dimSlider.setOnSeekBarChangeListener(this);
        }

        RecyclerView offlineNodes = (RecyclerView) findViewById(R.id.offline_nodes_rv);
        offlineNodes.setLayoutManager(new LinearLayoutManager(this));
        OfflineNodesRVAdapter adapter = new OfflineNodesRVAdapter();
        adapter.setList(group.offlineNodes);
        offlineNodes.setAdapter(adapter);
    }

    /**
     * Nothing is sent while the thumb moves, so a drag produces one request, when it is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any slider that is neither tempSlider nor dimSlider must be one of the three RGB
        // sliders. Releasing any one of them sends all three current values together.
        if (seekBar == tempSlider) {
            // Reverses the mapping in onCreate, for example progress 4 gives 4 * 50 + 2800 = 3000.
            QueryMaker.getInstance().setTemp(groupId, tempSlider.getProgress() * 50 + 2800);
        } else if (seekBar == dimSlider) {
            // Unlike setTemp and setColor, setDimmer takes the value first and the group id
            // second.
            QueryMaker.getInstance().setDimmer(dimSlider.getProgress(), groupId);
        } else {
            QueryMaker.getInstance().setColor(groupId, redSlider.getProgress(), greenSlider.getProgress(), blueSlider.getProgress());
        }
    }

    /**
     * Shows the success text that the answer carries.
     */
    @Subscribe
    public void onGroupActionSuccess(GroupActionSuccess event) {
        Toast.makeText(this, event.successMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text of a failed action, for example the server's error message.
     */
    @Subscribe
    public void onGroupActionEvent(GroupActionEvent event) {
        Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so a toast is shown only while the screen is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
