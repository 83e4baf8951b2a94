/*
 * Edits one schedule event (date, time, title, detail and a type chosen in a spinner), then saves
 * it to the API. The "new" extra decides the starting state, either a fresh Schedule on the picked
 * day or the passed-in Schedule. It also decides whether saving calls saveSchedule or
 * updateSchedule. scheduleCalendar is the single source of date and time: both pickers write into
 * it, and showDate redraws both fields from it. A successful save leaves the screen through
 * onBackPressed.
 */
package com.dorbelio.realplanning.fes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Schedule;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form of one schedule: "new" true with the "clickedDayCalendar" day creates one, "new" false
 * with "schedule" edits it.
 */
public class ScheduleActivity extends BaseActivity {

    private static final String TAG = "ScheduleActivity";

    private EditText editTextDate;
    private EditText editTextHour;
    private EditText editTextTitle;
    private EditText editTextDetail;
    private AppCompatSpinner spinnerType;
    private Button buttonSave;

    /**
     * Defaults to true when the extra is absent.
     */
    private Boolean isNew;
    /**
     * A blank Schedule for new events. When editing it is replaced by the received one, so the
     * update sends that same object back, keeping any fields the form does not edit.
     */
    private Schedule schedule = new Schedule();
    /**
     * Starts at now. For a new event its date part is then overwritten, and for an edit it is set
     * wholly from the schedule's date.
     */
    private Calendar scheduleCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule);
        super.onCreate(savedInstanceState);

        editTextDate = findViewById(R.id.edittext_schedule_date);
        editTextHour = findViewById(R.id.edittext_schedule_hour);
        editTextTitle = findViewById(R.id.edittext_schedule_title);
        editTextDetail = findViewById(R.id.edittext_schedule_detail);
        spinnerType = findViewById(R.id.spinner_schedule_type);
        buttonSave = findViewById(R.id.button_save_schedule);

        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("new", true);
        if (isNew) {
            // The picked day keeps the current time of day.
            Calendar day = (Calendar) intent.getSerializableExtra("clickedDayCalendar");
            scheduleCalendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            schedule = (Schedule) intent.getSerializableExtra("schedule");
            scheduleCalendar.setTime(schedule.getDate());
            editTextTitle.setText(schedule.getTitle());
            editTextDetail.setText(schedule.getDetail());
            // Type ids 1 to 8 are the spinner's positions 0 to 7.
            spinnerType.setSelection(schedule.getTypeId() - 1);
        }
        showDate();

        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(ScheduleActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based like Calendar's, so they are stored
                        // unchanged, and the time of day is kept.
                        scheduleCalendar.set(year, month, dayOfMonth);
                        showDate();
                    }
                }, scheduleCalendar.get(Calendar.YEAR), scheduleCalendar.get(Calendar.MONTH),
                        scheduleCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        editTextHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(ScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute change; seconds and milliseconds stay as they were.
                        scheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        scheduleCalendar.set(Calendar.MINUTE, minute);
                        showDate();
                    }
                }, scheduleCalendar.get(Calendar.HOUR_OF_DAY), scheduleCalendar.get(Calendar.MINUTE), true).show();
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSchedule();
            }
        });
    }

    private void showDate() {
        // For 3 March 2024 at 14:05 this shows "03/03/2024" and "14:05".
        editTextDate.setText(DateFormat.format("dd/MM/yyyy", scheduleCalendar));
        editTextHour.setText(DateFormat.format("HH:mm", scheduleCalendar));
    }

    private void saveSchedule() {
        // Only the title is required; an empty detail is saved as an empty string.
        if (editTextTitle.getText().toString().isEmpty()) {
            Toasty.warning(this, "Titulo es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return;
        }
        schedule.setTitle(editTextTitle.getText().toString());
        schedule.setDetail(editTextDetail.getText().toString());
        // Inverse of the mapping in onCreate: position 0 saves type 1 and position 7 saves type 8.
        schedule.setTypeId(spinnerType.getSelectedItemPosition() + 1);
        schedule.setDate(scheduleCalendar.getTime());

        // Disabled while the request is in flight so repeated taps cannot send the event twice.
        // Both callbacks enable it again.
        buttonSave.setEnabled(false);
        Call<GenericResponse> call = isNew
                ? ApiFES.getAPIService(this).saveSchedule(Login.getInstance().getJwt(), schedule)
                : ApiFES.getAPIService(this).updateSchedule(Login.getInstance().getJwt(), schedule);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                buttonSave.setEnabled(true);
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveSchedule success, message: " + response.body().getMessage());
                    // Returns to the previous screen after the server accepts the event.
                    onBackPressed();
                } else {
                    Toasty.info(ScheduleActivity.this, "No pudimos guardar el evento.", Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveSchedule fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                buttonSave.setEnabled(true);
                Toasty.error(ScheduleActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveSchedule fail, error: " + t.getMessage());
            }
        });
    }
}
