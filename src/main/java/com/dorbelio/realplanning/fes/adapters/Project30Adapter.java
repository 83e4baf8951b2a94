/*
 * Lists "project 30" entries, one row each, showing the person's full name and the creation date
 * in day/month/year form. The list is held by reference and only read.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Project30;

import java.util.ArrayList;

public class Project30Adapter extends RecyclerView.Adapter<Project30Adapter.ViewHolderProjects30> {
    ArrayList<Project30> projects30;

    public Project30Adapter(ArrayList<Project30> projects30) {
        this.projects30 = projects30;
    }

    @NonNull
    @Override
    public ViewHolderProjects30 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the item layout for each new holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project30, null, false);
        return new ViewHolderProjects30(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderProjects30 holder, int position) {
        // The first name, with the last name appended after a space only when it is non-null.
        String name = projects30.get(position).getPerson().getFirstname();
        if (projects30.get(position).getPerson().getLastname() != null)
            name += " "+projects30.get(position).getPerson().getLastname();
        holder.name.setText(name);
        DateFormat fmt = new DateFormat();
        // The pattern gives a two-digit day, a two-digit month and a four-digit year separated by
        // slashes, so day 5 of month 3 shows as 05/03 followed by the year.
        holder.detail.setText(fmt.format("dd/MM/yyyy", projects30.get(position).getCreatedOn()));
    }

    @Override
    public int getItemCount() {
        // One row per entry in the shared list.
        return projects30.size();
    }

    /**
     * Caches the name and date views that onBindViewHolder fills.
     */
    public class ViewHolderProjects30 extends RecyclerView.ViewHolder {
        TextView name, detail;

        public ViewHolderProjects30(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.list_item_name);
            detail = itemView.findViewById(R.id.list_item_detail);
        }
    }
}
