package com.dorbelio.realplanning.fes.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Referral;

import java.util.ArrayList;

/**
 * Adapter showing referrals as a name line and an optional phone line, and passing taps and long
 * presses to its listener.
 */
public class ReferralsAdapter extends RecyclerView.Adapter<ReferralsAdapter.ViewHolderReferrals> {

    /**
     * Per adapter, so a screen's listener is not kept past that adapter nor replaced by another's.
     */
    private ReferralsAdapter.ClickListener clickListener;
    ArrayList<Referral> referrals;

    /**
     * The list is kept by reference, so later changes to it show up only after the adapter is
     * notified.
     */
    public ReferralsAdapter(ArrayList<Referral> referrals) {
        this.referrals = referrals;
    }

    @NonNull
    @Override
    public ViewHolderReferrals onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing a null parent means the root layout params from item_referral are not applied
        // when the row is inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referral, null, false);
        return new ViewHolderReferrals(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderReferrals viewHolderReferrals, final int position) {
        // The first name is always shown and the last name is appended only when present, for
        // example "Ana" plus "Ruiz" gives "Ana Ruiz".
        String name = referrals.get(position).getPerson().getFirstname();
        if (referrals.get(position).getPerson().getLastname() != null) {
            name = name + " " + referrals.get(position).getPerson().getLastname();
        }
        viewHolderReferrals.name.setText(name);
        // The phone goes through toString(), so any value type gives text such as "tel: 5551234".
        // Without a phone the line is cleared, as a recycled row may still show another's.
        if (referrals.get(position).getPerson().getPhone() != null) {
            viewHolderReferrals.phone.setText("tel: " + referrals.get(position).getPerson().getPhone().toString());
        } else {
            viewHolderReferrals.phone.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    /**
     * Replaces this adapter's listener.
     */
    public void setOnItemClickListener(ReferralsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolderReferrals extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView name, phone;

        public ViewHolderReferrals(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            name = itemView.findViewById(R.id.list_item_name);
            phone = itemView.findViewById(R.id.list_item_phone);
        }

        /**
         * The listener is called without a null check, so setOnItemClickListener must run before
         * the first click.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Consumed, so lifting the finger does not also fire onClick.
            return true;
        }
    }
}
