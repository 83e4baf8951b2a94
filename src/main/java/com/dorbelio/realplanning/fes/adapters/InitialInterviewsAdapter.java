/*
 * Lists InitialInterview records with the person's name, the date and an outcome line. The outcome
 * depends on two integer codes, and only an agreement of 1 yields text. Decision 1 then gives a
 * green "Hubo 3 acuerdos" line, and decision 4 gives "Va a tercera" in the date line's colour. The
 * Context is used only to read the green colour resource.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.InitialInterview;

import java.util.ArrayList;

public class InitialInterviewsAdapter extends RecyclerView.Adapter<InitialInterviewsAdapter.ViewHolderInitialInterviews> {

    ArrayList<InitialInterview> initialInterviews;
    Context context;

    public InitialInterviewsAdapter(Context context, ArrayList<InitialInterview> initialInterviews) {
        this.context = context;
        this.initialInterviews = initialInterviews;
    }

    @NonNull
    @Override
    public ViewHolderInitialInterviews onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_initial_interview, null, false);
        return new ViewHolderInitialInterviews(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderInitialInterviews holder, int position) {
        // The same name rule as the other adapters: the first name, plus a space and the last name
        // when it is not null.
        String name = initialInterviews.get(position).getPerson().getFirstname();
        if (initialInterviews.get(position).getPerson().getLastname() != null) {
            name += " " + initialInterviews.get(position).getPerson().getLastname();
        }
        holder.name.setText(name);
        DateFormat df = new DateFormat();
        // Day, month and four-digit year, separated by slashes.
        holder.date.setText(df.format("dd/MM/yyyy", initialInterviews.get(position).getDate()));

        String agreement = "";
        // Starts from the date line's colour, as a recycled row may still be green.
        holder.agreement.setTextColor(holder.date.getTextColors());
        // Any other combination, for example agreement 1 with decision 2, or agreement 0, leaves
        // the line empty.
        if (initialInterviews.get(position).getAgreement() == 1) {
            if (initialInterviews.get(position).getDecision() == 1) {
                agreement = "Hubo 3 acuerdos";
                holder.agreement.setTextColor(context.getResources().getColor(R.color.colorGreen));
            } else if (initialInterviews.get(position).getDecision() == 4) {
                agreement = "Va a tercera";
            }
        }
        holder.agreement.setText(agreement);
    }

    @Override
    public int getItemCount() {
        // The row count equals the size of the list passed to the constructor.
        return initialInterviews.size();
    }

    public class ViewHolderInitialInterviews extends RecyclerView.ViewHolder {

        TextView name;
        TextView date;
        TextView agreement;

        public ViewHolderInitialInterviews(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.list_item_name);
            date = (TextView) itemView.findViewById(R.id.list_item_date);
            agreement = (TextView) itemView.findViewById(R.id.list_item_agreement);
        }
    }
}
