/*
 * Shows the user's schedules on a month calendar and lists the schedules of one chosen day below
 * it, with actions to create, open and delete a schedule. Each onResume fetches every schedule
 * through ApiFES. showSchedules then puts one calendar dot per schedule, and showDaySchedules
 * filters the list to the day held in clickedDayCalendar, which starts as the current moment and
 * changes on each day click. The day list and its adapter are rebuilt on every filter, and both
 * the long-press dialog and onScheduleSelected index that day list, so a position always refers to
 * a row on screen. A deletion ends by running loadData again, so the calendar and list are
 * refreshed from the server rather than edited locally.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbelio.realplanning.fes.adapters.SchedulesAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.SchedulesResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Schedule;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SchedulesAdapter built in showDaySchedules receives this activity as its context, and
 * onScheduleSelected is the CallbackInterface method it can call back into.
 */
public class SchedulesActivity extends BaseDrawerActivity
        implements SchedulesAdapter.CallbackInterface{

    private static final String TAG = "ScheduleActivity";

    private CalendarView calendarView;
    private RecyclerView recyclerviewSchedules;
    private TextView emptyView;
    private FloatingActionButton floatingActionButtonAddSchedule;
    /**
     * Holds the full list from the last successful getSchedules call. It starts empty, so
     * filtering before the first response finds nothing, and a failed call leaves the previous
     * list in place.
     */
    private ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
    /**
     * Holds the schedules of the chosen day, in the same order as in scheduleArrayList. It stays
     * null until showDaySchedules first runs.
     */
    private ArrayList<Schedule> dayScheduleArrayList;

    /**
     * Holds one EventDay per schedule and is rebuilt in showSchedules. Two schedules on the same
     * day add two entries for that day.
     */
    private List<EventDay> events = new ArrayList<>();

    /**
     * The day the list is filtered by, and the day handed to a new schedule. It is kept across
     * onResume, so after returning from ScheduleActivity the same day is shown again.
     */
    private Calendar clickedDayCalendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedules);
        super.onCreate(savedInstanceState);

        // Until a day is clicked, the day list is filtered against the current moment.
        clickedDayCalendar = Calendar.getInstance();

        emptyView = findViewById(R.id.empty_view);
        calendarView = findViewById(R.id.calendarView);
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                // Stores the clicked day so that the floating button and later reloads use it,
                // then filters again without a network call.
                clickedDayCalendar = eventDay.getCalendar();
                showDaySchedules(clickedDayCalendar);
            }
        });

        floatingActionButtonAddSchedule = findViewById(R.id.floatingActionButton_add_schedule);
        floatingActionButtonAddSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchedulesActivity.this, ScheduleActivity.class);
                // Calendar is Serializable, so the chosen day travels as an extra. "new" is true
                // here and false in onScheduleSelected, where an existing Schedule is passed
                // instead of a day.
                intent.putExtra("clickedDayCalendar", clickedDayCalendar);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });

        recyclerviewSchedules = findViewById(R.id.recyclerview_schedules);
        recyclerviewSchedules.setLayoutManager(new LinearLayoutManager(this));
        // Taps do nothing here. Only a long press acts, and it asks for confirmation before
        // deleting that row's schedule.
        recyclerviewSchedules.addOnItemTouchListener(new RecyclerViewTouchListener(this,
                recyclerviewSchedules, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int selectedPosition) {
                final PrettyDialog dialog = new PrettyDialog(SchedulesActivity.this);
                dialog
                        .setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar el evento seleccionado?")
                        .addButton(
                                "Si",
                                R.color.pdlg_color_white,
                                R.color.colorRed,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();

                                        // selectedPosition indexes dayScheduleArrayList, the list
                                        // the current adapter shows, not the full
                                        // scheduleArrayList. The id is read only once "Si" is
                                        // pressed.
                                        Integer scheduleId = dayScheduleArrayList.get(selectedPosition)
                                                .getId();
                                        deleteSchedule(scheduleId);

                                    }
                                }
                        )
                        .addButton(
                                "No",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_gray,
                                new PrettyDialogCallback() {  // button OnClick listener
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .show();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reloadUser runs before loadData on every resume, including the first one after onCreate,
        // so each return to this screen fetches the schedules again.
        super.reloadUser();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is shut does it fall through to
        // the default back handling.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each entry starts its screen and finishes this one, so screens do not pile up. The
        // campus entry instead opens a web address in an external viewer and keeps this activity.
        // An id with no case starts nothing, but the drawer is still closed and true is returned.
        switch (id) {
            case R.id.nav_plan:
                startActivity(new Intent(this, CareerPlanActivity.class));
                finish();
                break;
            case R.id.nav_patrimoniales:
                startActivity(new Intent(this, PatrimonialsActivity.class));
                finish();
                break;
            case R.id.nav_art_salud:
                startActivity(new Intent(this, ArtsActivity.class));
                finish();
                break;
            case R.id.nav_proyecto_30:
                startActivity(new Intent(this, Projects30Activity.class));
                finish();
                break;
            case R.id.nav_planificacion_financiera:
                startActivity(new Intent(this, PlanificacionFinancieraActivity.class));
                finish();
                break;
            case R.id.nav_inversiones:
                startActivity(new Intent(this, InvestmentsActivity.class));
                finish();
                break;
            case R.id.nav_calculadores:
                startActivity(new Intent(this, CalculatorsActivity.class));
                finish();
                break;
            case R.id.nav_campus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.campus.example/base-campus.php")));
                break;
            case R.id.nav_reports:
                startActivity(new Intent(this, ReportsActivity.class));
                finish();
                break;
            case R.id.nav_smglife:
                Intent intent = new Intent(this, ClosuresActivity.class);
                // ClosuresActivity receives a fixed business id from Constants in the
                // "businesses_id" extra.
                intent.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(intent);
                finish();
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    private void loadData(){
        // The request carries the JWT held by the Login singleton. enqueue runs it in the
        // background, and Retrofit on Android delivers the callback on the main thread, so views
        // can be updated inside it.
        Call<SchedulesResponse> call = ApiFES.getAPIService(this)
                .getSchedules(Login.getInstance().getJwt());

        call.enqueue(new Callback<SchedulesResponse>() {
            @Override
            public void onResponse(Call<SchedulesResponse> call, Response<SchedulesResponse> response) {
                if(response.isSuccessful()) {
                    // Copies the returned list into a new ArrayList that replaces the old one
                    // entirely. A non-success HTTP status keeps the old list and only logs.
                    scheduleArrayList = new ArrayList<Schedule>(response.body().getSchedules());
                    Log.i(TAG, "getSchedules success, message: " + response.body().getMessage());
                    showSchedules();

                } else {
                    Log.e(TAG, "getSchedules fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<SchedulesResponse> call, Throwable t) {
                // A network failure or an unreadable response shows an error toast, and the screen
                // keeps whatever it showed before.
                Toasty.error(SchedulesActivity.this, "No pudimos conectarnos al servidor," +
                        " intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getSchedules fail, error: " + t.getMessage());
            }
        });
    }

    private void showSchedules() {
        // A fresh list is built each time so that dots for deleted schedules disappear, and
        // setEvents replaces what the calendar shows.
        events = new ArrayList<>();

        for (Schedule schedule : scheduleArrayList) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(schedule.getDate());
            // Every schedule gets the same drawable, whatever its kind.
            events.add(new EventDay(calendar, R.drawable.dot_event_entrevista_inicial));
        }
        calendarView.setEvents(events);

        // Filters again to the remembered day so the list matches the new data; for example, after
        // a deletion the removed row disappears.
        showDaySchedules(clickedDayCalendar);
    }

    private void showDaySchedules(Calendar calendar) {
        dayScheduleArrayList = new ArrayList<>();
        for (Schedule schedule : scheduleArrayList) {
            // A schedule is kept when DateUtils.removeTime gives equal Dates for it and for the
            // chosen day.
            Date eventDate = DateUtils.removeTime(calendar.getTime());
            Date itemDate = DateUtils.removeTime(schedule.getDate());
            if (eventDate.compareTo(itemDate) == 0) {
                dayScheduleArrayList.add(schedule);
            }
        }

        // An empty day hides the list and shows emptyView instead. A day with schedules does the
        // reverse.
        if (dayScheduleArrayList.isEmpty()) {
            recyclerviewSchedules.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerviewSchedules.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // A new adapter is created on every filter, and passing this activity lets the adapter
        // reach CallbackInterface.
        SchedulesAdapter schedulesAdapter = new SchedulesAdapter(this, dayScheduleArrayList);
        recyclerviewSchedules.setAdapter(schedulesAdapter);
    }

    @Override
    public void onScheduleSelected(int position) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("schedule", dayScheduleArrayList.get(position));
        intent.putExtra("new", false);
        startActivity(intent);
    }

    private void deleteSchedule(Integer scheduleId) {
        // Deletes by id using the same JWT as loadData. The id comes from the long-press dialog.
        Call<GenericResponse> call = ApiFES.getAPIService(this)
                .deleteSchedule(Login.getInstance().getJwt(), scheduleId);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.isSuccessful()) {
                    Log.i(TAG, "deleteSchedule success, message: " + response.body().getMessage());
                    // On success the whole list is fetched again instead of the row being removed
                    // locally, so the calendar dots and the day list update together. A
                    // non-success status only logs and leaves the row shown.
                    loadData();
                } else {
                    Log.e(TAG, "deleteSchedule fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(SchedulesActivity.this, "No pudimos conectarnos al servidor," +
                        " intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deleteSchedule fail, error: " + t.getMessage());
            }
        });
    }
}
