/*
 * Shows closures as a percentage of initial interviews, for a month chosen in a spinner and for
 * the current year. onCreate builds the month spinner, whose selection listener calls
 * loadMonthData, and calls loadYearData once. Each load sends two separate Retrofit requests.
 * Their callbacks store the lists in fields and call the matching calculate method, which writes
 * to its TextView only once both lists of that pair are non-null. The month and year pairs use
 * separate fields and views, so each updates on its own.
 */
package com.dorbelio.realplanning.fes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.api.response.InitialInterviewsResponse;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsConversionRateActivity extends BaseActivity {

    private static final String TAG = "ConversionRateActivity";
    private TextView textViewMonthConversionRate, textViewYearConversionRate;
    private AppCompatSpinner spinnerMonth;
    /**
     * Fixed when the activity is created and sent with every request, so any month picked in the
     * spinner is always looked up in the current year.
     */
    Integer year = Calendar.getInstance().get(Calendar.YEAR);
    Date today = new Date();
    /**
     * Date.getMonth is zero-based, so adding 1 gives 1 to 12; in March it returns 2, which makes
     * month 3.
     */
    Integer month = today.getMonth() + 1;
    /**
     * Filled only by the Retrofit callbacks. Null means not loaded yet, or the last reply was
     * unsuccessful.
     */
    private ArrayList<Closure> closureYearArrayList, closureMonthArrayList;
    private ArrayList<InitialInterview> initialInterviewMonthArrayList, initialInterviewYearArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reports_conversion_rate);

        super.onCreate(savedInstanceState);

        textViewMonthConversionRate = findViewById(R.id.textView_month_conversion_rate);
        textViewYearConversionRate = findViewById(R.id.textView_year_conversion_rate);

        // Twelve month names in calendar order, so spinner position 0 is January and position + 1
        // is the month number.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo",
                        "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
                        "Noviembre", "Diciembre"});
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(adapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to a month number, which is position + 1; position 4
                // (Mayo) gives 5. Any position outside 0 to 11 keeps the default of 1. It reads
                // getSelectedItemPosition, not the position argument.
                Integer monthSelected = 1;
                switch (spinnerMonth.getSelectedItemPosition()){
                    case 0:
                        break;
                    case 1:
                        monthSelected = 2;
                        break;
                    case 2:
                        monthSelected = 3;
                        break;
                    case 3:
                        monthSelected = 4;
                        break;
                    case 4:
                        monthSelected = 5;
                        break;
                    case 5:
                        monthSelected = 6;
                        break;
                    case 6:
                        monthSelected = 7;
                        break;
                    case 7:
                        monthSelected = 8;
                        break;
                    case 8:
                        monthSelected = 9;
                        break;
                    case 9:
                        monthSelected = 10;
                        break;
                    case 10:
                        monthSelected = 11;
                        break;
                    case 11:
                        monthSelected = 12;
                        break;
                    default:
                        break;
                }
                // Each selection sends a new pair of month requests, including the selection made
                // in onCreate.
                loadMonthData(monthSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the current month, and the listener then loads it. In June, month is 6, so
        // position 5 (Junio) is selected.
        spinnerMonth.setSelection(month - 1);

        // The yearly figure loads once here and does not depend on the spinner.
        loadYearData();

    }

    /**
     * Sends the two month requests separately, in no fixed order of reply. Each successful reply
     * calls calculateMonthRate, which changes nothing on screen until both lists are non-null.
     * The previous month's lists and rate are cleared first, so they never mix with the new ones.
     */
    private void loadMonthData(Integer month_selected){
        closureMonthArrayList = null;
        initialInterviewMonthArrayList = null;
        textViewMonthConversionRate.setText("");
        //cierres mes seleccionado
        ApiFES.getAPIService(this).getClosures(Login.getInstance().getJwt(), month_selected, year, Constants.BUSINESSES_ID_ZURICH).enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                if (response.isSuccessful()) {
                    // The body's closures are copied into a new ArrayList before
                    // calculateMonthRate checks it.
                    closureMonthArrayList = new ArrayList<>(response.body().getClosures());
                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());
                    calculateMonthRate();
                }
                else {
                    // An unsuccessful HTTP reply only logs. The field stays null, so the month
                    // rate stays blank and no toast is shown.
                    closureMonthArrayList = null;
                    Log.e(TAG, "getClosures fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                // A network failure shows a toast but leaves the field null, as loadMonthData
                // cleared it, so the month rate stays empty.
                Toasty.error(ReportsConversionRateActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
        //entrevistas iniciales mes seleccionado
        ApiFES.getAPIService(this).getInitialInterviews(Login.getInstance().getJwt(), month_selected, year).enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (response.isSuccessful()) {
                    initialInterviewMonthArrayList = new ArrayList<>(response.body().getInitialInterviews());
                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());
                    calculateMonthRate();
                }
                else {
                    initialInterviewMonthArrayList = null;
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                Toasty.error(ReportsConversionRateActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Returns without changing the view until both month lists are set, so it does nothing for
     * whichever reply arrives first. Empty closures are checked before empty interviews, so with
     * both empty the text reads "No hay cierres". Example: 3 closures and 12 interviews give 3 /
     * 12 = 0.25, shown as 25.00%.
     */
    private void calculateMonthRate(){
        if(closureMonthArrayList != null) {
            if(initialInterviewMonthArrayList != null) {
            if (closureMonthArrayList.size() > 0) {
                if (initialInterviewMonthArrayList.size() > 0) {
                    // Converting both sizes to Float forces floating-point division. With ints, 3
                    // / 12 would give 0.
                    Float clousureRate = new Float(closureMonthArrayList.size()) / new Float(initialInterviewMonthArrayList.size());
                    Float result = clousureRate*100;

                    // String.format uses the device's default locale, so the decimal separator can
                    // vary; under a Spanish locale 25.0 prints as "25,00%".
                    textViewMonthConversionRate.setText(String.format("%.2f", result) + "%");
                } else {
                    textViewMonthConversionRate.setText("No hay entrevistas iniciales");
                }
            } else {
                textViewMonthConversionRate.setText("No hay cierres");
            }
        }
        }
    }

    /**
     * Works like loadMonthData but passes null for the month to cover the whole current year. It
     * does not clear the fields or the view first, and it is only called from onCreate.
     */
    private void loadYearData(){

        //cierres año actual
        ApiFES.getAPIService(this).getClosures(Login.getInstance().getJwt(), null, year, Constants.BUSINESSES_ID_ZURICH).enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                if (response.isSuccessful()) {
                    closureYearArrayList = new ArrayList<>(response.body().getClosures());
                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());
                    calculateYearRate();
                }
                else {
                    // As with the month request, a failed reply only logs. The year view keeps
                    // whatever it showed, which is empty on first load.
                    closureYearArrayList = null;
                    Log.e(TAG, "getClosures fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                // A network failure shows a toast and leaves the year list as it was, so
                // calculateYearRate is never reached from this path.
                Toasty.error(ReportsConversionRateActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
        //entrevistas iniciales año actual
        ApiFES.getAPIService(this).getInitialInterviews(Login.getInstance().getJwt(), null, year).enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (response.isSuccessful()) {
                    initialInterviewYearArrayList = new ArrayList<>(response.body().getInitialInterviews());
                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());
                    calculateYearRate();
                }
                else {
                    initialInterviewYearArrayList = null;
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                Toasty.error(ReportsConversionRateActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Same rules as calculateMonthRate, but for the yearly lists and view. Example: 40 closures
     * and 160 interviews give 25.00%. The rate is not capped, so 5 closures against 4 interviews
     * show 125.00%.
     */
    private void calculateYearRate(){
        if(closureYearArrayList != null) {
            if(initialInterviewYearArrayList != null) {
            if (closureYearArrayList.size() > 0) {
                if (initialInterviewYearArrayList.size() > 0) {
                    Float clousureRate = new Float(closureYearArrayList.size()) / new Float(initialInterviewYearArrayList.size());
                    Float result = clousureRate*100;
                    textViewYearConversionRate.setText(String.format("%.2f", result) + "%");
                } else {
                    textViewYearConversionRate.setText("No hay entrevistas iniciales");
                }
            } else {
                textViewYearConversionRate.setText("No hay cierres");
            }
        }
        }
    }
}
