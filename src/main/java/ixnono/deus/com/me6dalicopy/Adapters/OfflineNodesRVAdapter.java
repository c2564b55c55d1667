/*
 * Shows nodes in a RecyclerView, one row per node with its title, bus number, address and router
 * serial. The adapter keeps the list given to setList and reads it for the row count and for each
 * bind, so setList must be called before the RecyclerView first asks for items.
 */
package ixnono.deus.com.me6dalicopy.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ixnono.deus.com.me6dalicopy.Dali;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Nodes;
import ixnono.deus.com.me6dalicopy.R;

public class OfflineNodesRVAdapter extends RecyclerView.Adapter<OfflineNodesRVAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, since setList only assigns it; a later change to that
     * list shows up after a notify call.
     */
    List<Nodes>offlineNodes;

    public void setList(List<Nodes>list){
        offlineNodes=list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView nodeTitle;
        TextView nodeBusId;
        TextView nodeAddressId;
        TextView nodeRouterId;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looks up the four text views once per inflated row, so binding only sets text on
            // them.
            nodeTitle =(TextView) itemView.findViewById(R.id.node_title);
            nodeBusId =(TextView) itemView.findViewById(R.id.bus_id);
            nodeAddressId =(TextView) itemView.findViewById(R.id.node_address);
            nodeRouterId =(TextView) itemView.findViewById(R.id.router_id);

        }


    }




    @Override
    public OfflineNodesRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.node_offline_layout,parent,false);


        ViewHolder viewHolder=new ViewHolder(view);

        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(OfflineNodesRVAdapter.ViewHolder holder, int position) {

        holder.nodeTitle.setText(offlineNodes.get(position).getTitle());
        // The number shown is getBusid() plus one, added inside String.valueOf; with a numeric id
        // of 0 the row reads the localized label, a space, then 1.
        holder.nodeBusId.setText(Dali.get().getResources().getString(R.string.node_bus_number)+" "+String.valueOf(offlineNodes.get(position).getBusid()+1));
        holder.nodeAddressId.setText(Dali.get().getResources().getString(R.string.node_address)+" "+String.valueOf(offlineNodes.get(position).getDevid()));
        // The router serial is appended as is, after the localized label and a space.
        holder.nodeRouterId.setText(Dali.get().getResources().getString(R.string.node_router_name)+" "+offlineNodes.get(position).getRouterSerial());
    }

    @Override
    public int getItemCount() {
        return offlineNodes.size();
    }
}
