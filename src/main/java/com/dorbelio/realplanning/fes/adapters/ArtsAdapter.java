/*
 * Binds a list of Art records to item_art rows, one row per element, showing company name, salary
 * mass, employee count and current art text. The list is held by reference as given, and rows have
 * no click handling.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Art;

import java.util.ArrayList;

public class ArtsAdapter extends RecyclerView.Adapter<ArtsAdapter.ViewHolderArts>{

    /**
     * The same list the caller passed. getItemCount reads its size on each call, so changes appear
     * only after the caller notifies the adapter.
     */
    ArrayList<Art> arts;

    public ArtsAdapter(ArrayList<Art> arts) {
        this.arts = arts;
    }

    @NonNull
    @Override
    public ViewHolderArts onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_art, null, false);
        return new ViewHolderArts(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtsAdapter.ViewHolderArts holder, int position) {
        holder.companyName.setText(arts.get(position).getCompanyName());
        // Labels are built by string concatenation; for example, a salary mass of 5000 shows "M.S:
        // $5000" and 12 employees show "12 Empleados".
        holder.salaryMass.setText("M.S: $" + arts.get(position).getSalaryMass());
        holder.quantityEmployees.setText(arts.get(position).getQuantityEmployees() + " Empleados");
        holder.currentArt.setText(arts.get(position).getCurrentArt());
    }

    @Override
    public int getItemCount() {
        return arts.size();
    }

    public class ViewHolderArts extends RecyclerView.ViewHolder {

        TextView companyName;
        TextView salaryMass;
        TextView quantityEmployees;
        TextView currentArt;

        public ViewHolderArts(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder so that binding does not search the view tree
            // again.
            companyName = (TextView) itemView.findViewById(R.id.list_item_company_name);
            salaryMass = (TextView) itemView.findViewById(R.id.list_item_salary_mass);
            quantityEmployees = (TextView) itemView.findViewById(R.id.list_item_quantity_employees);
            currentArt = (TextView) itemView.findViewById(R.id.list_item_current_art);
        }
    }
}
