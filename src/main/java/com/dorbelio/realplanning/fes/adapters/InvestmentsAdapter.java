/*
 * Lists Investment records, one row each, showing the person's name, contributed capital and
 * commissioner account. The list is held by reference, and rows react to no clicks.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Investment;

import java.util.ArrayList;

public class InvestmentsAdapter extends RecyclerView.Adapter<InvestmentsAdapter.ViewHolderInvestments> {

    ArrayList<Investment> investments;

    public InvestmentsAdapter(ArrayList<Investment> investments) {
        this.investments = investments;
    }

    @NonNull
    @Override
    public ViewHolderInvestments onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment, null, false);
        return new ViewHolderInvestments(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderInvestments holder, int position) {
        // The last name is added after a space only when it is not null, so a missing last name
        // leaves the first name alone with no trailing space.
        String name = investments.get(position).getPerson().getFirstname();
        if (investments.get(position).getPerson().getLastname() != null) {
            name += " " + investments.get(position).getPerson().getLastname();
        }
        holder.name.setText(name);

        // Values are shown in their default text form after the prefix, without rounding or
        // grouping; for example, a capital of 1500 shows "C.A: $1500".
        holder.contributedCapital.setText("C.A: $" + investments.get(position).getContributedCapital());
        // The account number follows the "Cta.Cte: " label in the same way.
        holder.commissionerAccount.setText("Cta.Cte: " + investments.get(position).getCommissionerAccount());
    }

    @Override
    public int getItemCount() {
        return investments.size();
    }

    public class ViewHolderInvestments extends RecyclerView.ViewHolder {

        TextView name;
        TextView contributedCapital;
        TextView commissionerAccount;

        /**
         * Views are found once per holder and reused on each bind.
         */
        public ViewHolderInvestments(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.list_item_name);
            contributedCapital = (TextView) itemView.findViewById(R.id.list_item_contributed_capital);
            commissionerAccount = (TextView) itemView.findViewById(R.id.list_item_commissioner_account);
        }
    }
}
