/*
 * Shows each string of a list on its own row, using the platform's single-line item layout.
 * setGroups must be called before the list asks for its size, because getItemCount reads groups
 * directly.
 */
package ixnono.deus.com.me6dalicopy.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text per title, for the groups that failed a scenario.
 */
public class SingleLinaAdapter extends RecyclerView.Adapter<SingleLinaAdapter.ViewHolder> {

    List<String> groups;

    public void setGroups(List<String> groups) {
        // Keeps the list that is passed in, not a copy of it.
        this.groups = groups;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside android.R.layout.simple_list_item_1.
            title = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
