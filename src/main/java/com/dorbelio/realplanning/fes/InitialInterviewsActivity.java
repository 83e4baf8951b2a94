/*
 * Shows the server's initial interviews for a year and an optional month, and lets the user open,
 * delete or add them. The year and month spinners write the shared year and month fields. Those
 * fields decide, through showGenericButton, whether the generic-interview button is shown, and
 * loadData sends them with the stored JWT, then rebuilds the RecyclerView adapter from the answer.
 * Tapping a row opens InitialInterviewActivity with that interview, and a long press asks for
 * confirmation before deleting it by id. A successful delete or generic save calls loadData again,
 * and onResume also refetches whenever the activity returns to the foreground.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.InitialInterviewsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.InitialInterviewsResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitialInterviewsActivity extends BaseActivity {
    private static final String TAG = "IniInterviewsActivity";

    private Button buttonNewInitialInterview;
    private Button buttonNewGenericInitialInterview;
    private RecyclerView recyclerviewInitialInterviews;
    /**
     * Rows of the last successful load; row taps and the delete dialog index into it by adapter
     * position, and it stays null until a load succeeds.
     */
    private ArrayList<InitialInterview> initialInterviewArrayList;
    /**
     * Starts at the current calendar year and is replaced by whatever the year spinner selects;
     * together with month it forms the filter sent by loadData.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    private Integer month = null;
    /**
     * Set once in onCreate and only read by showGenericButton to compare the selected period with
     * today.
     */
    private Integer currentYear = null;
    private Integer currentMonth = null;
    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_initial_interviews);

        super.onCreate(savedInstanceState);

        Date currentYearDate = new Date();

        // Date.getMonth() is zero-based, so adding one gives 1 to 12 like the month spinner; in
        // March getMonth() returns 2 and currentMonth becomes 3.
        currentMonth = currentYearDate.getMonth() + 1;

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentYearDate);
        currentYear = cal.get(Calendar.YEAR);

        buttonNewInitialInterview = (Button) findViewById(R.id.button_new_initial_interview);
        buttonNewInitialInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitialInterviewsActivity.this, InitialInterviewActivity.class);
                startActivity(intent);
            }
        });

        buttonNewGenericInitialInterview = (Button) findViewById(R.id.button_new_generic_initial_interview);
        buttonNewGenericInitialInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewGenericInitialInterview();
            }
        });

        // Must run after the button is looked up, since it sets that button's visibility; with
        // month still null the button starts hidden.
        showGenericButton();

        recyclerviewInitialInterviews = findViewById(R.id.recyclerview_initial_interviews);

        recyclerviewInitialInterviews.setLayoutManager(new LinearLayoutManager(this));

        // One listener handles both gestures: a tap opens the interview and a long press opens the
        // delete confirmation.
        recyclerviewInitialInterviews.addOnItemTouchListener(new RecyclerViewTouchListener(
                this, recyclerviewInitialInterviews, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(InitialInterviewsActivity.this, InitialInterviewActivity.class);
                // The position indexes initialInterviewArrayList, the same list handed to the
                // adapter in loadData, and the extra new is sent as false, unlike the
                // new-interview button, which sends no extras.
                intent.putExtra("initialInterview", initialInterviewArrayList.get(position));
                intent.putExtra("new", false);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, final int selectedPosition) {

                final PrettyDialog prettyDialogDelete = new PrettyDialog(InitialInterviewsActivity.this);
                prettyDialogDelete
                        .setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar la entrevista inicial seleccionada?")
                        .addButton(
                                "Si",
                                R.color.pdlg_color_white,
                                R.color.colorRed,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        prettyDialogDelete.dismiss();
                                        // The dialog is dismissed first and the id is read from
                                        // the list only when Si is pressed; the list refreshes
                                        // only after the server answers the delete successfully.
                                        deleteInitialInterview(initialInterviewArrayList.get(selectedPosition).getId());
                                    }
                                }
                        )

                        .addButton(
                                "No",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_gray,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        prettyDialogDelete.dismiss();
                                    }
                                }
                        ).show();
            }
        }));

        // The year entries come from DateUtils.years() and are parsed back to numbers in the
        // listener below.
        ArrayAdapter<String> arrayAdapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, DateUtils.years());

        spinnerYear = (AppCompatSpinner) findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(arrayAdapterYear);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the chosen entry's text and parses it with Integer.valueOf, so the year
                // entries must be numeric strings or this throws NumberFormatException.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());

                loadData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Entry order matters, because the switch in the listener below turns each position into a
        // month number.
        ArrayAdapter<String> arrayAdapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" });

        spinnerMonth = (AppCompatSpinner) findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(arrayAdapterMonth);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (spinnerMonth.getSelectedItemPosition()) {
                    case 0:
                        month = null;
                        break;
                    case 1:
                        month = 1;
                        break;
                    case 2:
                        month = 2;
                        break;
                    case 3:
                        month = 3;
                        break;
                    case 4:
                        month = 4;
                        break;
                    case 5:
                        month = 5;
                        break;
                    case 6:
                        month = 6;
                        break;
                    case 7:
                        month = 7;
                        break;
                    case 8:
                        month = 8;
                        break;
                    case 9:
                        month = 9;
                        break;
                    case 10:
                        month = 10;
                        break;
                    case 11:
                        month = 11;
                        break;
                    case 12:
                        month = 12;
                        break;
                }

                // The button is re-evaluated for the new month first, then the list is fetched for
                // the new month and year.
                showGenericButton();

                loadData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Refetches each time the activity comes to the foreground, so the list reflects the
        // server after returning from InitialInterviewActivity.
        loadData();
    }

    /**
     * Sends the delete with the JWT from the Login singleton. A successful answer logs the server
     * message and reloads the list, an error status is only logged, and a network failure shows
     * the connection error toast.
     */
    private void deleteInitialInterview(Integer initialInterviewId) {

        Call<GenericResponse> genericResponseCall = ApiFES.getAPIService(this).deleteInitialInterviews(Login.getInstance().getJwt(), initialInterviewId);
        genericResponseCall.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "deleteInitialInterview success, message: " + response.body().getMessage());

                    loadData();
                } else {
                    Log.e(TAG, "deleteInitialInterview fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(InitialInterviewsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deleteInitialInterview fail, error: " + t.getMessage());
            }
        });

    }

    // The generic interview button is only offered for a selected month that is already over
    private void showGenericButton(){
        if(year.equals(currentYear)){
            if(month != null){
                if(month < currentMonth){
                    buttonNewGenericInitialInterview.setVisibility(View.VISIBLE);
                }else{
                    buttonNewGenericInitialInterview.setVisibility(View.GONE);
                }
            }else{
                buttonNewGenericInitialInterview.setVisibility(View.GONE);
            }
        }else{
            if(month != null){
                buttonNewGenericInitialInterview.setVisibility(View.VISIBLE);
            }else{
                buttonNewGenericInitialInterview.setVisibility(View.GONE);
            }
        }
    }

    private void loadData(){
        // A null month asks for every interview of the selected year. An answer that comes back
        // after the month or year has changed again is dropped, so it cannot replace the list.
        final Integer requestedMonth = month;
        final Integer requestedYear = year;
        // The month and year are copied before the call so onResponse can compare them with the
        // fields as they are when the answer arrives.
        Call<InitialInterviewsResponse> initialInterviewsResponseCall = ApiFES.getAPIService(this).getInitialInterviews(Login.getInstance().getJwt(), month, year);
        initialInterviewsResponseCall.enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (!Objects.equals(requestedMonth, month) || !Objects.equals(requestedYear, year)) {
                    return;
                }
                if (response.isSuccessful()) {
                    // A successful answer replaces the list with a copy of the server's interviews
                    // and installs a new adapter over it, so click positions refer to this list.
                    // An error status leaves the previous list and adapter on screen.
                    initialInterviewArrayList = new ArrayList<>(response.body().getInitialInterviews());

                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());

                    InitialInterviewsAdapter initialInterviewsAdapter = new InitialInterviewsAdapter(InitialInterviewsActivity.this, initialInterviewArrayList);
                    recyclerviewInitialInterviews.setAdapter(initialInterviewsAdapter);
                } else {
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                // Unlike onResponse, failures are not checked against the current filter, so a
                // failed outdated request still shows the toast.
                Toasty.error(InitialInterviewsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Builds an interview for a person named Generico with the three presentation values set to 1
     * and agreement set to 0, dates it to the start of the selected month and saves it.
     */
    private void createNewGenericInitialInterview(){
        InitialInterview initialInterview = new InitialInterview();

        Person person = new Person();
        person.setFirstname("Generico");
        initialInterview.setPerson(person);

        initialInterview.setPersonalPresentation(1);
        initialInterview.setCompanyPresentation(1);
        initialInterview.setAdnPresentation(1);
        initialInterview.setAgreement(0);

        Calendar cal = Calendar.getInstance();
        // Only reachable through the generic button, which showGenericButton shows only while
        // month is set. Calendar months are zero-based, so month 4 becomes 3, which is April, and
        // the date is day 1 at 00:00. Seconds and milliseconds keep the values from
        // Calendar.getInstance(), since this set overload does not clear them.
        cal.set(year, month - 1, 1, 0, 0);

        initialInterview.setDate(cal.getTime());

        Call<GenericResponse> genericResponseCall = ApiFES.getAPIService(this).saveInitialInterviews(Login.getInstance().getJwt(), initialInterview);
        genericResponseCall.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success reloads the list so the new interview appears. An error status shows a
                // toast asking to complete the required fields, and a network failure shows the
                // connection error toast.
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveInitialInterviews success, message: " + response.body().getMessage());

                    loadData();

                } else {
                    Toasty.info(InitialInterviewsActivity.this, "No pudimos guardar la entrevista, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(InitialInterviewsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }
}
