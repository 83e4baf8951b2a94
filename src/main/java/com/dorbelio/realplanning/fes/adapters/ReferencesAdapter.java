/*
 * Binds a list of references to rows showing each one's rank, full name, number of referrals and
 * date. Dates pass through a GregorianCalendar in the default time zone and are padded by hand to
 * dd/MM/yyyy. Taps and long taps on a row are forwarded with the row's current adapter position to
 * the ClickListener set through setOnItemClickListener, which must be set before any row can be
 * tapped because the holder calls it without a null check.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Reference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Shows each reference's position, name, referral count and date. Clicks go to the adapter's
 * listener.
 */
public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ViewHolderReferences> {
    /**
     * Held by reference, so changes the caller makes show up after the adapter is notified.
     */
    ArrayList<Reference> references;

    public ReferencesAdapter(ArrayList<Reference> references) {
        this.references = references;
    }

    @NonNull
    @Override
    public ViewHolderReferences onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reference, null, false);
        return new ViewHolderReferences(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderReferences holder, int position) {
        // The position must be non-null, since toString is called on it directly.
        holder.position.setText(references.get(position).getPosition().toString());
        String name = references.get(position).getFirstname();
        if(references.get(position).getLastname() != null)
            name += " "+ references.get(position).getLastname();
        holder.name.setText(name);
        // Shows how many referrals this reference has, not any of their details.
        holder.cantity.setText(String.valueOf(references.get(position).getReferrals().size()));
        // The date must be non-null; setTime needs a value.
        holder.date.setText(dateToString(references.get(position).getDate()));
    }

    @Override
    public int getItemCount() {
        return references.size();
    }

    /**
     * The holder is its own click and long-click listener, registered once in its constructor.
     */
    public class ViewHolderReferences extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, position, cantity, date;

        public ViewHolderReferences(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            position = itemView.findViewById(R.id.list_item_position);
            name = itemView.findViewById(R.id.list_item_name);
            cantity = itemView.findViewById(R.id.list_item_cantity);
            date = itemView.findViewById(R.id.list_item_date);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time, so it is current even after the rows have
            // moved.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Consumed, so lifting the finger does not also fire onClick.
            return true;
        }
    }

    /**
     * Pulls day, month and year out of the date in the device's default time zone and then formats
     * them.
     */
    private String dateToString(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        return formatDateToString(day, month, year);
    }

    /**
     * Example: day 5, month index 2 and year Y give "05/03/Y".
     */
    private String formatDateToString(int day, int month, int year) {
        String date = "";
        // Calendar.MONTH counts from 0, so 1 is added to show the calendar month.
        month = month+1;
        if(day < 10) date += "0"+String.valueOf(day);
        else date += String.valueOf(day);
        date += "/";
        if(month < 10) date += "0" + String.valueOf(month);
        else date += String.valueOf(month);
        // The year is added unpadded, so a four-digit year stays as it is.
        date += "/" + year;
        return date;
    }

    /**
     * Per adapter, so a screen's listener is not kept past that adapter nor replaced by another's.
     */
    private ClickListener clickListener;
    /**
     * onItemClick fires on a tap and onItemLongClick on a long press, each with the row's adapter
     * position and the tapped view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Replaces any earlier listener; only one is kept per adapter.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
