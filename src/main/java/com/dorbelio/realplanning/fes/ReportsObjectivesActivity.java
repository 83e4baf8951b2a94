/*
 * Shows, for a chosen month and year, how far the counts of initial interviews, closures and
 * referrals fetched with the JWT from Login have reached their objective targets, as three
 * progress bars with percentage labels. Two spinners pick the period. A change of either spinner,
 * and every onResume, clears the four cached results, sends four independent Retrofit requests and
 * redraws the bars at once. Each accepted response stores its data and calls calculateGraphics
 * again, so a bar fills in only when both the objective and its own list have arrived, in whatever
 * order they come back. Responses are dropped if the period changed after their request was sent.
 */
package com.dorbelio.realplanning.fes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.api.response.InitialInterviewsResponse;
import com.dorbelio.realplanning.fes.api.response.ObjectivesResponse;
import com.dorbelio.realplanning.fes.api.response.ReferralsResponse;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Objective;
import com.dorbelio.realplanning.fes.model.Referral;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsObjectivesActivity extends BaseActivity {

    private final static String TAG = "ReportsObjetives";
    private ProgressBar progressInitialInterviews;
    private TextView textViewInitialInterviewsProgress;
    private ProgressBar progressClosures;
    private TextView textViewClosuresProgress;
    private ProgressBar progressReferrals;
    private TextView textViewReferralsProgress;
    private CardView cardViewEntrevistasIniciales;
    private CardView cardViewCierres;
    private CardView cardViewReferidos;
    private AppCompatSpinner spinnerMonth;
    private AppCompatSpinner spinnerYear;
    /**
     * Targets for the selected period. It is null until a successful response, and it also stays
     * null when the server answers with code 3401, which keeps all three bars empty.
     */
    private Objective objective;
    /**
     * These lists hold the items from the last accepted response for the period. Null means not
     * loaded yet, or not loaded because the request failed, and calculateGraphics then shows an
     * empty bar. Only size() is ever read from them.
     */
    private ArrayList<InitialInterview> initialInterviews;
    private ArrayList<Closure> closures;
    private ArrayList<Referral> referrals;
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so the +1 gives the 1-based month that the API and the month
     * switch use. In June, Calendar.MONTH is 5 and month becomes 6.
     */
    private Integer month = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_reports_objetives);
        super.onCreate(bundle);

        progressInitialInterviews = findViewById(R.id.progress_entrevistas_iniciales);
        textViewInitialInterviewsProgress = findViewById(R.id.textView_entrevistas_iniciales_progress);
        progressClosures = findViewById(R.id.progress_cierres);
        textViewClosuresProgress = findViewById(R.id.textView_cierres_progress);
        progressReferrals = findViewById(R.id.progress_referidos);
        textViewReferralsProgress = findViewById(R.id.textView_referidos_progress);
        cardViewEntrevistasIniciales = findViewById(R.id.cardview_entrevistas_iniciales);
        cardViewCierres = findViewById(R.id.cardview_cierres);
        cardViewReferidos = findViewById(R.id.cardview_referidos);

        // The years that can be picked, newest first. Position 0 (the current year) is what
        // the spinner reports when it first lays out.
        String[] arraySpinnerAnios = DateUtils.years();
        ArrayAdapter adapterAnios = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, arraySpinnerAnios);
        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(adapterAnios);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected entry's text is parsed as an integer, so every string from
                // DateUtils.years() must be a plain number.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                // Clearing all four results first makes the calculateGraphics call below blank the
                // bars at once, so figures from the previous period are not shown while the new
                // requests are in flight.
                objective = null;
                initialInterviews = null;
                closures = null;
                referrals = null;
                loadObjectives();
                loadInitialInterviews();
                loadClosures();
                loadReferrals();
                calculateGraphics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] arraySpinnerMeses = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
                "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        ArrayAdapter adapterMeses = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arraySpinnerMeses);
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(adapterMeses);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner position p to the 1-based month p + 1, so Junio at position 5 gives
                // 6. With twelve entries every position is covered, and any other position would
                // leave month unchanged.
                switch (spinnerMonth.getSelectedItemPosition()) {
                    case 0:
                        month = 1;
                        break;
                    case 1:
                        month = 2;
                        break;
                    case 2:
                        month = 3;
                        break;
                    case 3:
                        month = 4;
                        break;
                    case 4:
                        month = 5;
                        break;
                    case 5:
                        month = 6;
                        break;
                    case 6:
                        month = 7;
                        break;
                    case 7:
                        month = 8;
                        break;
                    case 8:
                        month = 9;
                        break;
                    case 9:
                        month = 10;
                        break;
                    case 10:
                        month = 11;
                        break;
                    case 11:
                        month = 12;
                        break;
                }
                // This is the same reset-and-reload sequence as the year listener. Both must stay
                // in step, since either spinner alone changes the period.
                objective = null;
                initialInterviews = null;
                closures = null;
                referrals = null;
                loadObjectives();
                loadInitialInterviews();
                loadClosures();
                loadReferrals();
                calculateGraphics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Opens the month spinner on the month already held in the month field, so month 6 selects
        // position 5 (Junio) and the label matches what is requested.
        spinnerMonth.setSelection(month - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen, repeating the full reset and
        // reload against current server data. The spinners' first onItemSelected calls may send
        // the same four requests again for the same period. Those answers pass the period check
        // and just store the same period's data again.
        objective = null;
        initialInterviews = null;
        closures = null;
        referrals = null;
        loadObjectives();
        loadInitialInterviews();
        loadClosures();
        loadReferrals();
        calculateGraphics();
    }

    private void loadObjectives() {
        // The period is captured at send time. The callback compares it with the fields using
        // equals, because they are boxed Integers, and discards the answer if either spinner moved
        // meanwhile. Retrofit delivers these callbacks on the main thread, so the fields are only
        // touched from one thread.
        Integer requestMonth = month, requestYear = year;
        // Objectives and closures are also filtered by a business id constant, while interviews
        // and referrals are requested by month and year only.
        Call<ObjectivesResponse> getObjectivesResponseCall = ApiFES.getAPIService(this)
                .getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_ZURICH);
        getObjectivesResponseCall.enqueue(new Callback<ObjectivesResponse>() {
            @Override
            public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                if (!month.equals(requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if (response.isSuccessful()) {
                    Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                    // Code 3401: no objectives loaded for the selected month and year
                    if (response.body().getCode() == 3401) {
                        Toasty.warning(ReportsObjectivesActivity.this,
                                "No se cargaron objetivos para el fecha seleccionada.",
                                Toasty.LENGTH_LONG, true).show();
                    } else {
                        // Only the first objective of the list is used. Its three quantities are
                        // the targets for all three bars.
                        objective = response.body().getObjectives().get(0);
                        calculateGraphics();
                    }
                } else {
                    // An HTTP error is only logged. objective stays null, so the bars stay empty
                    // and the user gets no message.
                    Log.e(TAG, "getObjectives fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                // Network failures are not checked against the current period. A failed request
                // for a period the user already left still shows this toast, and the field stays
                // null.
                Toasty.error(ReportsObjectivesActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas."
                        , Toasty.LENGTH_LONG, true).show();
                Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Uses the same period check as loadObjectives. On success the list replaces
     * initialInterviews, and the first bar can be drawn once objective is also present.
     */
    private void loadInitialInterviews() {
        Integer requestMonth = month, requestYear = year;
        Call<InitialInterviewsResponse> getInitialInterviewsCall = ApiFES.getAPIService(this)
                .getInitialInterviews(Login.getInstance().getJwt(), month, year);
        getInitialInterviewsCall.enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (!month.equals(requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if (response.isSuccessful()) {
                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());
                    // The response list is copied into a new ArrayList, and only its size is used
                    // later.
                    initialInterviews = new ArrayList<>(response.body().getInitialInterviews());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                Toasty.error(ReportsObjectivesActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas."
                        , Toasty.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Same pattern as loadInitialInterviews, filling closures for the second bar.
     */
    private void loadClosures() {
        Integer requestMonth = month, requestYear = year;
        Call<ClosuresResponse> getClosuresCall = ApiFES.getAPIService(this)
                .getClosures(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_ZURICH);
        getClosuresCall.enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                if (!month.equals(requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if (response.isSuccessful()) {
                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());
                    closures = new ArrayList<>(response.body().getClosures());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getClosures fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                Toasty.error(ReportsObjectivesActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas."
                        , Toasty.LENGTH_LONG, true).show();
                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Same pattern again, filling referrals for the third bar.
     */
    private void loadReferrals() {
        Integer requestMonth = month, requestYear = year;
        Call<ReferralsResponse> getReferralsCall = ApiFES.getAPIService(this)
                .getReferrals(Login.getInstance().getJwt(), month, year);
        getReferralsCall.enqueue(new Callback<ReferralsResponse>() {
            @Override
            public void onResponse(Call<ReferralsResponse> call, Response<ReferralsResponse> response) {
                if (!month.equals(requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if (response.isSuccessful()) {
                    Log.i(TAG, "getReferrals success, message: " + response.body().getMessage());
                    referrals = new ArrayList<>(response.body().getReferrals());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getReferrals fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ReferralsResponse> call, Throwable t) {
                Toasty.error(ReportsObjectivesActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas."
                        , Toasty.LENGTH_LONG, true).show();
                Log.e(TAG, "getReferrals fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Redraws all three bars from whatever is currently loaded. It gives the same result however
     * often it runs, which lets it be called after every reset and every accepted response.
     */
    private void calculateGraphics() {
        // Each block needs both the objective and its own list. Otherwise its bar goes to 0 and
        // its label is cleared, which is what the null resets before each reload rely on. The max
        // is not reset in that branch, so the old max stays until new data arrives.
        if (objective != null && initialInterviews != null) {
            progressInitialInterviews.setMax(objective.getInitialInterviewQuantity());
            progressInitialInterviews.setProgress(initialInterviews.size());
            // percentage = 100 / target * count, in float. A target of 8 with 6 interviews gives
            // 12.5 * 6 = 75.00%. Above the target, 10 of 8 gives 125.00% while the bar, clamped to
            // its max, shows full. A target of 0 makes the division Infinity, giving Infinity%, or
            // NaN% when there are also no items.
            Float percentage = (100f / objective.getInitialInterviewQuantity()) * initialInterviews.size();
            // String.format uses the default locale, so the decimal separator may be a comma.
            textViewInitialInterviewsProgress.setText(String.format("%.2f",
                    percentage) + "%");
        } else {
            progressInitialInterviews.setProgress(0);
            textViewInitialInterviewsProgress.setText("");
        }

        if (objective != null && closures != null) {
            // The closures target from the same objective sets this bar's scale, with the same
            // percentage arithmetic as above.
            progressClosures.setMax(objective.getClosuresQuantity());
            progressClosures.setProgress(closures.size());
            Float percentage = (100f / objective.getClosuresQuantity()) * closures.size();
            textViewClosuresProgress.setText(String.format("%.2f",
                    percentage) + "%");
        } else {
            progressClosures.setProgress(0);
            textViewClosuresProgress.setText("");
        }

        if (objective != null && referrals != null) {
            // The referrals target sets the third bar's scale. A count above it again shows a full
            // bar with a label over 100%.
            progressReferrals.setMax(objective.getReferralsQuantity());
            progressReferrals.setProgress(referrals.size());
            Float percentage = (100f / objective.getReferralsQuantity()) * referrals.size();
            textViewReferralsProgress.setText(String.format("%.2f",
                    percentage) + "%");
        } else {
            progressReferrals.setProgress(0);
            textViewReferralsProgress.setText("");
        }
    }
}
