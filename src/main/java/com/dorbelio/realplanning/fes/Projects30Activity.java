/*
 * A drawer screen that lists the current month's records from the server and opens
 * Project30Activity for them. The new button opens an empty form, and tapping a row opens that
 * record read-only. onResume refetches the list each time the screen comes back, so records saved
 * in the form appear on return. The fetch callback and the tap handler share project30ArrayList,
 * and row positions index into it.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.Project30Adapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.Project30Response;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Project30;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Projects30Activity extends BaseDrawerActivity {

    private static final String TAG = "Projects30Activity";

    private Button buttonNewProject30;
    private RecyclerView recyclerviewProjects30;

    /**
     * Null until the first successful fetch. It is replaced on each load together with the
     * adapter, so tapped positions match the list being shown.
     */
    private ArrayList<Project30> project30ArrayList;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        setContentView(R.layout.activity_projects30);
        super.onCreate(savedInstanceState);

        this.buttonNewProject30 = findViewById(R.id.button_new_project30);
        this.buttonNewProject30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "new" extra is set, so the form takes its default and opens as a new,
                // editable record.
                Intent intent = new Intent(Projects30Activity.this, Project30Activity.class);
                startActivity(intent);
            }
        });
        this.recyclerviewProjects30 = findViewById(R.id.recyclerview_project30);
        this.recyclerviewProjects30.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerviewProjects30.addOnItemTouchListener(new RecyclerViewTouchListener(this, this.recyclerviewProjects30, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(Projects30Activity.this, Project30Activity.class);
                // Project30 goes in as a serializable extra, which the form reads back with
                // getSerializableExtra. Marking it not new makes the form read-only.
                intent.putExtra("project30", Projects30Activity.this.project30ArrayList.get(position));
                intent.putExtra("new", false);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {}
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.reloadUser();
        // Runs on first start and after every return from the form, so the list shows the latest
        // server state.
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each in-app destination finishes this screen so it doesn't stay on the back stack. The
        // campus link opens in an external viewer and keeps this screen.
        switch (item.getItemId()) {
            case R.id.nav_calculadores:
                startActivity(new Intent(this, CalculatorsActivity.class));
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
            case R.id.nav_inversiones:
                startActivity(new Intent(this, InvestmentsActivity.class));
                finish();
                break;
            case R.id.nav_planificacion_financiera:
                startActivity(new Intent(this, PlanificacionFinancieraActivity.class));
                finish();
                break;
            case R.id.nav_reports:
                startActivity(new Intent(this, ReportsActivity.class));
                finish();
                break;
            case R.id.nav_schedule:
                startActivity(new Intent(this, SchedulesActivity.class));
                finish();
                break;
            case R.id.nav_plan:
                startActivity(new Intent(this, CareerPlanActivity.class));
                finish();
                break;
            case R.id.nav_smglife:
                Intent intent2 = new Intent(this, ClosuresActivity.class);
                intent2.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(intent2);
                finish();
                break;
            case R.id.nav_campus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus.example/base-campus.php")));
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes for every item, including unknown ids. Returning true marks the
        // selection as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void loadData() {
        Date date = new Date();
        // Date.getMonth() counts from 0, so adding 1 gives 1 to 12: in March it returns 2 and 3 is
        // sent. The year comes from the same date through Calendar.
        int month = date.getMonth() + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        ApiFES.getAPIService(this)
            .getProject30(Login.getInstance().getJwt(), month, year)
            .enqueue(new Callback<Project30Response>() {
                @Override
                public void onResponse(Call<Project30Response> call, Response<Project30Response> response) {
                    if (response.isSuccessful()) {
                        // Copies the server list and sets a new adapter each time instead of
                        // updating the old one.
                        Projects30Activity.this.project30ArrayList = new ArrayList<>(response.body().getProjects30());
                        Log.i(TAG, "getProject30 success, message: " + response.body().getMessage());
                        Project30Adapter project30Adapter = new Project30Adapter(Projects30Activity.this.project30ArrayList);
                        Projects30Activity.this.recyclerviewProjects30.setAdapter(project30Adapter);
                    } else {
                        // Only logged, so the previous list stays on screen.
                        Log.e(TAG, "getProject30 fail, message: " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<Project30Response> call, Throwable t) {
                    // A network failure shows a toast, and the list shown before stays unchanged.
                    Toasty.error(Projects30Activity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "getProject30 fail, error: " + t.getMessage());
                }
            });
    }

}
