/*
 * Lists schedules as rows with a coloured type marker, a title, a detail line and a 24-hour time,
 * and reports taps on a title to the hosting context. One context serves for resources and, cast
 * in the constructor, as the CallbackInterface receiver. Each bind picks the marker from the type
 * id, fills the texts and attaches a title listener that carries the row's bound position.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Schedule;

import java.util.ArrayList;

public class SchedulesAdapter extends RecyclerView.Adapter<SchedulesAdapter.ViewHolderSchedules> {

    /**
     * Held by reference, and getItemCount reads its size on every call, so changes made by the
     * owner appear after the usual notify calls.
     */
    ArrayList<Schedule> schedules;
    Context context;

    /**
     * Set only in the constructor, from the same context that supplies the drawables.
     */
    private CallbackInterface mCallback;

    public interface CallbackInterface {
        void onScheduleSelected(int position);
    }

    public SchedulesAdapter(Context context, ArrayList<Schedule> schedules) {
        this.context = context;
        this.schedules = schedules;
        // The context must implement CallbackInterface, or this cast throws ClassCastException and
        // the adapter is never built.
        mCallback = (CallbackInterface) context;
    }

    @NonNull
    @Override
    public ViewHolderSchedules onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, null, false);

        return new ViewHolderSchedules(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSchedules viewHolderSchedules, final int position) {
        // Colour marker by schedule type id
        switch (schedules.get(position).getTypeId()) {
            // Ids 1 to 8 each pick a drawable, and any other id, such as 0 or 9, goes to default,
            // which shows the same red drawable as 8.
            case 1:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_yellow));
                break;
            case 2:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_green));
                break;
            case 3:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_blue));
                break;
            case 4:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_grey));
                break;
            case 5:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_dark_green));
                break;
            case 6:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_dark_yellow));
                break;
            case 7:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_violet));
                break;
            case 8:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_red));
                break;
            default:
                viewHolderSchedules.type.setImageDrawable(context.getResources().getDrawable(R.drawable.image_round_red));
                break;
        }
        DateFormat dateFormat = new DateFormat();
        viewHolderSchedules.title.setText(schedules.get(position).getTitle());
        // The listener keeps the position given to this bind, so a tap reports that index; only
        // the title view reacts, not the whole row.
        viewHolderSchedules.title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onScheduleSelected(position);
                }
            }});
        viewHolderSchedules.detail.setText(schedules.get(position).getDetail());

        // The pattern HH:mm gives a 24-hour time with no date, so a quarter past two in the
        // afternoon shows as 14:15.
        viewHolderSchedules.hour.setText(dateFormat.format("HH:mm", schedules.get(position).getDate()));

    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * Looks up the four views once per inflated row, so every later bind only sets their contents.
     */
    public class ViewHolderSchedules extends RecyclerView.ViewHolder{

        TextView title, detail, hour;
        ImageView type;

        public ViewHolderSchedules(@NonNull View itemView) {
            super(itemView);

            type = itemView.findViewById(R.id.imageView_type);
            hour = itemView.findViewById(R.id.list_item_hour);
            title = itemView.findViewById(R.id.list_item_title);
            detail = itemView.findViewById(R.id.list_item_detail);
        }

    }

}
