/*
 * Lists the signed-in user's investments for a chosen year and, optionally, a month, and shows
 * that month's investment objective. Two spinners set the year and month fields. Each selection,
 * and every onResume, calls loadData, which requests investments through ApiFES with the JWT from
 * Login, and also objectives when a month is set. A successful reply replaces investmentArrayList
 * and the RecyclerView adapter. The item click listeners read that same list to open an investment
 * in InvestmentActivity or to delete it after confirmation. The total button sums the loaded list
 * into a dialog, and the drawer menu switches to the app's other screens.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.InvestmentsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.InvestmentsResponse;
import com.dorbelio.realplanning.fes.api.response.ObjectivesResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Investment;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Objective;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestmentsActivity extends BaseDrawerActivity {
    private static final String TAG = "InvestmentsActivity";
    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;
    private RecyclerView recyclerviewInvestments;
    private TextView textViewObjective;
    private Button buttonNewInvestment;
    private Button buttonTotal;

    /**
     * Starts at the current calendar year, but the year spinner's first selection callback
     * replaces it with the selected item, so requests end up using the spinner's value.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    private Integer month = null;
    private String monthName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_investments);
        super.onCreate(savedInstanceState);

        buttonNewInvestment = findViewById(R.id.button_new_investment);
        // Opens InvestmentActivity with no extras, unlike an item tap, which passes the investment
        // and new=false.
        buttonNewInvestment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvestmentsActivity.this, InvestmentActivity.class);
                startActivity(intent);
            }
        });

        recyclerviewInvestments = findViewById(R.id.recyclerview_investments);
        recyclerviewInvestments.setLayoutManager(new LinearLayoutManager(this));
        // A tap opens the tapped investment for editing and a long press asks for confirmation
        // before deleting it. Both index investmentArrayList, the same list the current adapter
        // shows, so adapter positions line up with list indexes.
        recyclerviewInvestments.addOnItemTouchListener(new RecyclerViewTouchListener(this, recyclerviewInvestments, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int selectedPosition) {
                Intent intent = new Intent(InvestmentsActivity.this, InvestmentActivity.class);
                intent.putExtra("investment", investmentArrayList.get(selectedPosition));
                intent.putExtra("new", false);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, final int selectedPosition) {
                PrettyDialog dialog = new PrettyDialog(InvestmentsActivity.this);
                dialog.setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar la cuenta comitente seleccionada?")
                        .addButton("Si", R.color.pdlg_color_white, R.color.colorRed, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Dismisses first, then deletes by the id of the investment at the
                                // pressed position; the list is reloaded only after the server
                                // confirms.
                                dialog.dismiss();
                                deleteInvestment(investmentArrayList.get(selectedPosition).getId());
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

        String[] yearsArray = DateUtils.years();
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearsArray);
        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(yearsAdapter);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the year back from the selected item's text, so every entry from
                // DateUtils.years() must parse as an integer or Integer.valueOf throws
                // NumberFormatException.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String[] monthsArray = {"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, monthsArray);
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(monthsAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (spinnerMonth.getSelectedItemPosition()){
                    case 0: month = null; break;
                    case 1: month = 1; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 2: month = 2; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 3: month = 3; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 4: month = 4; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 5: month = 5; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 6: month = 6; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 7: month = 7; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 8: month = 8; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 9: month = 9; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 10: month = 10; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 11: month = 11; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 12: month = 12; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                }
                // Every selection starts a reload. With both spinners' initial selections and
                // onResume, several loads can be in flight; loadData ignores the answers of those
                // made for another month or year.
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        textViewObjective = findViewById(R.id.textView_objective);
        buttonTotal = findViewById(R.id.button_total);
        buttonTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateTotal();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user through the base class and then reloads the list, so changes made in
        // InvestmentActivity show up when returning here.
        super.reloadUser();
        loadData();
    }

    private void deleteInvestment(Integer id){
        ApiFES.getAPIService(this).deleteInvestment(Login.getInstance().getJwt(), id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.isSuccessful()){
                    // Only an HTTP success reloads the list. A server error is just logged, and a
                    // network failure shows a toast, leaving the list as it was.
                    Log.i(TAG, "deleteInvestment success, message: " + response.body().getMessage());
                    loadData();
                } else {
                    Log.e(TAG, "deleteInvestment fail, message: " + response.message());
                }
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(InvestmentsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deleteInvestment fail, error: " + t.getMessage());
            }
        });
    }

    private ArrayList<Investment> investmentArrayList;
    private ArrayList<Objective> objectiveArrayList;
    private void loadData(){
        // Captures the filter as it was when the request was made, so the callbacks can compare it
        // with the current fields and drop replies for a stale month or year. Objects.equals is
        // needed for month because null stands for all months.
        Integer requestMonth = month, requestYear = year;
        ApiFES.getAPIService(this).getInvestments(Login.getInstance().getJwt(), month, year).enqueue(new Callback<InvestmentsResponse>() {
            @Override
            public void onResponse(Call<InvestmentsResponse> call, Response<InvestmentsResponse> response) {
                if (!Objects.equals(month, requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if(response.isSuccessful()){
                    // Copies the body's list into a list held by this activity, which both the new
                    // adapter and the click handlers use; each successful load installs a fresh
                    // adapter.
                    investmentArrayList = new ArrayList<>(response.body().getInvestments());

                    Log.i(TAG, "getInvestments success, message: " + response.body().getMessage());

                    InvestmentsAdapter adapter = new InvestmentsAdapter(investmentArrayList);
                    recyclerviewInvestments.setAdapter(adapter);

                } else {
                    Log.e(TAG, "getInvestments fail, message: " + response.message());
                }
            }
            @Override
            public void onFailure(Call<InvestmentsResponse> call, Throwable t) {
                // The staleness check applies only in onResponse, so any failed request shows this
                // toast whatever the current filter is.
                Toasty.error(InvestmentsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInvestments fail, error: " + t.getMessage());
            }
        });
        if(month != null){ //solo busca objetivos cuando hay mes seleccionado
            // Asks for objectives of the investment business line
            // (Constants.BUSINESSES_ID_INVESTMENT) for the same month and year as the investments
            // request.
            ApiFES.getAPIService(this).getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_INVESTMENT).enqueue(new Callback<ObjectivesResponse>() {
                @Override
                public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                    if (!Objects.equals(month, requestMonth) || !year.equals(requestYear)) {
                        return; // the month or year changed since this request
                    }
                    if(response.isSuccessful()){
                        if(response.body().getObjectives() != null && !response.body().getObjectives().isEmpty()) { //if objectives not null or empty

                            objectiveArrayList = new ArrayList<>(response.body().getObjectives());

                            textViewObjective.setVisibility(View.VISIBLE);
                            // Only the first objective in the reply is shown, as its closures
                            // amount after "Objetivo $".
                            textViewObjective.setText("Objetivo $" + objectiveArrayList.get(0).getClosuresAmount());
                        } else {

                            // A null or empty objective list and a failed reply all hide the
                            // label and clear objectiveArrayList.
                            objectiveArrayList = null;
                            textViewObjective.setVisibility(View.INVISIBLE);
                        }
                    } else {

                        objectiveArrayList = null;
                        textViewObjective.setVisibility(View.INVISIBLE);
                        Log.e(TAG, "getObjectives fail, message: " + response.message());
                    }
                }
                @Override
                public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                    Toasty.error(InvestmentsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "getArts fail, error: " + t.getMessage());
                }
            });
        } else {
            // With all months selected, the label is hidden at once because no objectives request
            // runs.
            textViewObjective.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the total dialog from the loaded list: the sum of contributed capital, the number of
     * investments and their mean.
     */
    private void calculateTotal(){
        // Before the first list has loaded there is nothing to total.
        if (investmentArrayList == null) {
            return;
        }
        Double total = 0d;
        Double count =  Double.valueOf(investmentArrayList.size());
        Double average = 0d;
        for(Investment investment: investmentArrayList) {
            // Each contributed capital is cut to its int value before adding, and average is
            // recomputed on every pass, so it ends as total/count. For example, capitals 100.7 and
            // 50.2 give total 150, count 2 and average 75. With an empty list the loop never runs
            // and average stays 0 rather than dividing by zero.
            total = total+ investment.getContributedCapital().intValue();
            average = total / count;
        }
        Log.i(TAG, "ContributedCapital: " + total + " - Accounts: " + count + " - Average: "+ average);

        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_investment_total, null);

        TextView textViewTitle = dialogView.findViewById(R.id.textView_title_total);
        // Includes the month name only when a month is filtered ("Cartera Marzo " plus the year);
        // otherwise it shows "Cartera " plus the year.
        textViewTitle.setText( month != null ? "Cartera " + monthName + " " + year : "Cartera" +  " " + year);
        TextView textViewAmount = dialogView.findViewById(R.id.textView_amount_total);
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        textViewAmount.setText("$"+ String.format("%.2f", total));
        TextView textViewAccounts = dialogView.findViewById(R.id.textView_contracts_total);
        // Shows the count with no decimals, as a whole number of investments.
        textViewAccounts.setText( String.format("%.0f", count));
        TextView textViewAverage = dialogView.findViewById(R.id.textView_average_total);
        textViewAverage.setText("$"+ String.format("%.2f", average));

        Button button = dialogView.findViewById(R.id.button_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every listed entry except campus starts its screen and finishes this activity, so the
        // drawer swaps screens instead of stacking them. Campus opens a web page through
        // ACTION_VIEW and keeps this screen, and unknown ids only close the drawer.
        switch (item.getItemId()){
            case R.id.nav_plan:
                Intent intent = new Intent(this, CareerPlanActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_schedule:
                Intent intent1 = new Intent(this, SchedulesActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.nav_campus:
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fes-campus.example/base-campus.php"));
                startActivity(intent2);
                break;
            case R.id.nav_art_salud:
                Intent intent3 = new Intent(this, ArtsActivity.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.nav_smglife:
                Intent intent4 = new Intent(this, ClosuresActivity.class);
                // ClosuresActivity is the only target given an extra: the business id it is opened
                // for.
                intent4.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(intent4);
                finish();
                break;
            case R.id.nav_patrimoniales:
                Intent intent5 = new Intent(this, PatrimonialsActivity.class);
                startActivity(intent5);
                finish();
                break;
            case R.id.nav_planificacion_financiera:
                Intent intentFinanciera = new Intent(this, PlanificacionFinancieraActivity.class);
                startActivity(intentFinanciera);
                finish();
                break;
            case R.id.nav_reports:
                Intent intent6 = new Intent(this, ReportsActivity.class);
                startActivity(intent6);
                finish();
                break;
            case R.id.nav_calculadores:
                Intent intent7 = new Intent(this, CalculatorsActivity.class);
                startActivity(intent7);
                finish();
                break;
            case R.id.nav_proyecto_30:
                Intent intentProyecto = new Intent(this, Projects30Activity.class);
                startActivity(intentProyecto);
                finish();
                break;
            default:
                break;
        }
        // The drawer is closed for every item, and returning true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
