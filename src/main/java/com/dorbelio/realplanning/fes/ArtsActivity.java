/*
 * Shows the signed-in user's ARTs, filtered by a year spinner and a month spinner, fetched with
 * getArts through Retrofit using the session token held in Login. Each filter change and each
 * resume calls loadData. loadData replaces artArrayList and the adapter, and the tap and
 * long-press handlers read rows by position from that list. A confirmed long press calls
 * deleteArt, which reloads the list on success. The new-ART button and a tap both open
 * ArtActivity, told apart by the "new" extra. The drawer comes from BaseDrawerActivity, whose
 * onCreate needs this layout set first.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.ArtsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ArtsResponse;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Art;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's ARTs for the selected year and optional month. A tap opens one read-only in
 * ArtActivity and a long press deletes it.
 */
public class ArtsActivity extends BaseDrawerActivity {
    private static final String TAG = "ArtsActivity";
    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;
    private RecyclerView recyclerviewArts;
    private Button buttonNewArt;

    /**
     * Starts at the current year, which DateUtils.years puts first, so it matches the year
     * spinner's initial position 0.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Null means no month filter and is passed to getArts as null; otherwise it holds 1 to 12 from
     * the month spinner.
     */
    private Integer month = null;

    /**
     * Rows of the list on screen, replaced by each successful loadData. The handlers index it by
     * adapter position, so it must stay the list the current adapter was built from.
     */
    private ArrayList<Art> artArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseDrawerActivity.onCreate looks
        // up the navigation view and the menu button inside it.
        setContentView(R.layout.activity_arts);
        super.onCreate(savedInstanceState);

        buttonNewArt = findViewById(R.id.button_new_art);
        buttonNewArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArtsActivity.this, ArtActivity.class);
                // ArtActivity gets "new" true and no "art" extra here.
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });

        recyclerviewArts = findViewById(R.id.recyclerview_arts);
        recyclerviewArts.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewArts.addOnItemTouchListener(new RecyclerViewTouchListener(this, recyclerviewArts, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int selectedPosition) {
                Intent intent = new Intent(ArtsActivity.this, ArtActivity.class);
                // Art is Serializable, so the whole selected row travels in the intent.
                intent.putExtra("art", artArrayList.get(selectedPosition));
                intent.putExtra("new", false);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, final int selectedPosition) {
                // The dialog is referenced from its own button callbacks so that each button can
                // dismiss it.
                PrettyDialog dialog = new PrettyDialog(ArtsActivity.this);
                dialog.setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar la art seleccionada?")
                        .addButton("Si", R.color.pdlg_color_white, R.color.colorRed, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                // The id is read when "Si" is pressed, and the list is reloaded
                                // only after the server confirms the delete.
                                deleteArt(artArrayList.get(selectedPosition).getId());
                            }
                        })
                        .addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_gray, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }));

        // In 2024 this gives six entries, "2024" down to "2019".
        String[] yearsArray = DateUtils.years();
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearsArray);
        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(yearsAdapter);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner holds year strings such as "2021", which are parsed back into the
                // number sent as the year filter.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position equals month number: 0 is all months and 1 to 12 are January to December.
        String[] monthsArray = {"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, monthsArray);
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(monthsAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int position = spinnerMonth.getSelectedItemPosition();
                month = position == 0 ? null : position;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the drawer header and starts a token renewal. loadData does not wait for the
        // renewal and uses whatever token Login holds at call time.
        super.reloadUser();
        // Reloading on every resume shows an ART saved in ArtActivity after returning from it.
        loadData();
    }

    private void deleteArt(Integer id){
        // Sends the delete for the given id with the current token. Retrofit on Android runs these
        // callbacks on the main thread, so they can update views and show toasts.
        ApiFES.getAPIService(this).deleteArt(Login.getInstance().getJwt(), id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.isSuccessful()){
                    Log.i(TAG, "deleteArt success, message: " + response.body().getMessage());
                    loadData();
                } else {
                    // A non-2xx answer is only logged and the list stays as it is. A network
                    // failure instead also shows a toast.
                    Log.e(TAG, "deleteArt fail, message: " + response.message());
                }
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(ArtsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deleteArt fail, error: " + t.getMessage());
            }
        });
    }

    private void loadData(){
        // month may be null for all months, while year always holds a value.
        ApiFES.getAPIService(this).getArts(Login.getInstance().getJwt(), month, year).enqueue(new Callback<ArtsResponse>() {
            @Override
            public void onResponse(Call<ArtsResponse> call, Response<ArtsResponse> response) {
                if(response.isSuccessful()){
                    // A fresh list and adapter on each success keep tap positions aligned with rows.
                    artArrayList = new ArrayList<>(response.body().getArts());
                    Log.i(TAG, "getArts success, message: " + response.body().getMessage());
                    recyclerviewArts.setAdapter(new ArtsAdapter(artArrayList));
                } else {
                    // A non-2xx answer keeps the previous list and adapter on screen.
                    Log.e(TAG, "getArts fail, message: " + response.message());
                }
            }
            @Override
            public void onFailure(Call<ArtsResponse> call, Throwable t) {
                Toasty.error(ArtsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getArts fail, error: " + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when it is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every entry except the campus link finishes this activity. This screen's own entry only
        // closes the drawer.
        switch (item.getItemId()) {
            case R.id.nav_calculadores: startActivity(new Intent(this, CalculatorsActivity.class)); finish(); break;
            case R.id.nav_reports: startActivity(new Intent(this, ReportsActivity.class)); finish(); break;
            case R.id.nav_schedule: startActivity(new Intent(this, SchedulesActivity.class)); finish(); break;
            case R.id.nav_plan: startActivity(new Intent(this, CareerPlanActivity.class)); finish(); break;
            case R.id.nav_proyecto_30: startActivity(new Intent(this, Projects30Activity.class)); finish(); break;
            // Opens the campus page in whatever app handles the link, and leaves this screen open.
            case R.id.nav_campus: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus-portal.example/base-campus.php"))); break;
            case R.id.nav_smglife: Intent overviewSMGLIFE = new Intent(this, ClosuresActivity.class); overviewSMGLIFE.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE); startActivity(overviewSMGLIFE); finish(); break;
            case R.id.nav_patrimoniales: startActivity(new Intent(this, PatrimonialsActivity.class)); finish(); break;
            case R.id.nav_planificacion_financiera: startActivity(new Intent(this, PlanificacionFinancieraActivity.class)); finish(); break;
            case R.id.nav_inversiones: startActivity(new Intent(this, InvestmentsActivity.class)); finish(); break;
        }
        // Runs after every case, including the campus link and any unlisted item, so the drawer
        // closes each time and true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
