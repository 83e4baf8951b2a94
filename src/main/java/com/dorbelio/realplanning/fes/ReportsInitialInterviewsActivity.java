/*
 * Fetches initial-interview records for a chosen year and optional month from the server and shows
 * them as four averaged scores and nine pie charts. The two spinners set the year and month
 * fields, and each selection, like each resume, calls loadInitiaInterviewsData, which sends the
 * request with the login token. A response that still matches the current selection replaces the
 * shared interview list. Then calculateData fills the averages and calculateChart runs nine
 * counting methods. Each counting method tallies one attribute into fixed buckets, or into named
 * groups for jobs and recognized needs, and passes the counts to a matching configure method that
 * styles its PieChart and sets its data.
 */
package com.dorbelio.realplanning.fes;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.InitialInterviewsResponse;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all of the screen's state: the current selection, the last accepted interview list and the
 * chart views. Spinner listeners and lifecycle callbacks change the selection. The Retrofit
 * callback is the only place that replaces the list and triggers a redraw.
 */
public class ReportsInitialInterviewsActivity extends BaseActivity {

    /**
     * Log tag shared by the success and failure messages of the interview request.
     */
    private static final String TAG = "Rep.Init.Inter.Activity";

    //<editor-fold  desc="VARIABLES">
    private ArrayList<InitialInterview> initialInterviewArrayList;
    /**
     * These are looked up again on every calculateData call rather than once in onCreate. They
     * stay null until the first accepted response has been drawn.
     */
    private TextView textViewTrustAverage, textViewPersonalAverage, textViewCompanyAverage, textViewAdnAverage;
    /**
     * Assigned in onCreate. Their listeners read getSelectedItemPosition instead of the callback's
     * position argument; both give the same value here.
     */
    private AppCompatSpinner spinnerYear, spinnerMonth;
    /**
     * Starts as the device's current calendar year. The year spinner's first selection callback
     * then overwrites it with the item at the spinner's initial position, so this default only
     * lasts until that callback. It is not null afterwards, which the response check relies on
     * when it calls year.equals.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    private Integer month = null;

    /**
     * Each chart field is reassigned with findViewById by its configure method on every redraw.
     * Nothing else in the class reads these fields.
     */
    private com.github.mikephil.charting.charts.PieChart chartGender, chartAge, chartDecision, chartIncome, chartEgress, chartJob, chartReferralsHot, chartReferralsCold, chartRecognizedNeed;


    //</editor-fold>


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is already in place when BaseActivity.onCreate runs and before the spinner
        // lookups below.
        setContentView(R.layout.activity_reports_initial_interviews);
        super.onCreate(savedInstanceState);

        // Each item from DateUtils.years() must be an integer in text form. The listener parses
        // the selected item with Integer.valueOf, which throws NumberFormatException on anything
        // else.
        String[] spinnerYears = DateUtils.years();
        // A raw ArrayAdapter over the strings, so the selected item's toString() is exactly the
        // year text that gets parsed.
        ArrayAdapter yearSpinnerArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerYears);
        spinnerYear = (AppCompatSpinner)findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(yearSpinnerArrayAdapter);
        // Called once when the spinner first lays out its initial selection and again on every
        // user change. Each call replaces the year and sends a new request.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's text is parsed into the Integer stored in year. The request
                // and the stale-response check both read this field.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadInitiaInterviewsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] spinnerMonths = new String[]{"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        ArrayAdapter monthSpinnerArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerMonths);
        spinnerMonth = (AppCompatSpinner)findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(monthSpinnerArrayAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 12 map to the same number, so position 3 ("Marzo") sets month to
                // 3. The adapter holds exactly these 13 items, so every position is covered.
                switch (spinnerMonth.getSelectedItemPosition()){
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
                // Runs only after month is assigned, so the new request and its stale check both
                // see the new value.
                loadInitiaInterviewsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back. Together with the two spinners' initial
        // selections, a fresh start sends more than one request. Each response for the selected
        // month and year replaces the list and redraws everything.
        loadInitiaInterviewsData();
    }

    /**
     * Sends one asynchronous request for the current month and year and redraws only if that
     * selection is still current when the answer arrives. For example, if the user picks "Marzo"
     * and then "Mayo" before the first answer returns, the March response finds month equal to 5,
     * not 3, and is dropped. Only the May response replaces the list. Several calls can be in
     * flight at once because enqueue returns immediately.
     */
    private void loadInitiaInterviewsData() {
        // Takes a snapshot of the selection at send time. The callback compares the live fields
        // against these locals, not against the values that were sent.
        Integer requestMonth = month, requestYear = year;
        // The JWT is read from the Login singleton on every call, so a new request always carries
        // the token that is current at that moment.
        ApiFES.getAPIService(this).getInitialInterviews(Login.getInstance().getJwt(), month, year).enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (!Objects.equals(month, requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                // A non-successful status only logs its message. The previous list, averages and
                // charts stay as they were.
                if (response.isSuccessful()) {
                    // The body's list is copied into a fresh ArrayList. That list is the only
                    // input to the averages and to all nine charts until the next accepted
                    // response.
                    initialInterviewArrayList = new ArrayList<>(response.body().getInitialInterviews());
                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());

                    // calculateData and calculateChart both read initialInterviewArrayList, so
                    // they must run after the assignment above.
                    calculateData();
                    calculateChart();
                } else {
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            // Unlike onResponse, this path has no stale check. A failed request for an outdated
            // selection still shows the error toast, while the list and charts stay unchanged.
            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                // The long error toast asks the user to try connecting again. Its text is fixed
                // Spanish, like the chart labels.
                Toasty.error(ReportsInitialInterviewsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Sums four scores over the list and shows each mean with two decimals. Each average is
     * recomputed inside the loop as the running sum divided by the full list size, so only the
     * value after the last item counts. With trust levels 4 and 5, the average is 2.0 after the
     * first pass and 4.5 after the second, shown as "4.50". An empty list skips the loop, so every
     * view shows zero with two decimals.
     */
    private void calculateData() {
        // The views are looked up and stored in the fields on every call, so this method works
        // even before any chart has been drawn.
        textViewTrustAverage = (TextView) findViewById(R.id.textView_trust_average);
        textViewPersonalAverage = (TextView) findViewById(R.id.textView_personal_average);
        textViewCompanyAverage = (TextView) findViewById(R.id.textView_company_average);
        textViewAdnAverage = (TextView) findViewById(R.id.textView_adn_average);

        Double trustLevel = 0.0, trustLevelAverage = 0.0;
        Double companyPresentation = 0.0, companyPresentationAverage = 0.0;
        Double personalPresentation = 0.0, personalPresentationAverage = 0.0;
        Double adnPresentation = 0.0, adnPresentationAverage = 0.0;
        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            // Every item must return non-null values from all four score getters. Calling
            // floatValue or intValue on null throws NullPointerException and aborts the whole
            // redraw, including the charts that come after this method.
            trustLevel = trustLevel + initialInterviewItem.getTrustLevel().floatValue();
            trustLevelAverage = trustLevel / initialInterviewArrayList.size();

            // The personal, company and adn scores go through intValue before being added, so any
            // fractional part is dropped. The trust level keeps its fraction through floatValue.
            personalPresentation = personalPresentation + initialInterviewItem.getPersonalPresentation().intValue();
            personalPresentationAverage = personalPresentation / initialInterviewArrayList.size();

            companyPresentation = companyPresentation + initialInterviewItem.getCompanyPresentation().intValue();
            companyPresentationAverage = companyPresentation / initialInterviewArrayList.size();

            adnPresentation = adnPresentation + initialInterviewItem.getAdnPresentation().intValue();
            adnPresentationAverage = adnPresentation / initialInterviewArrayList.size();
        }
        // String.format without a Locale uses the device's default locale, so the decimal
        // separator can be a comma, as in "4,50".
        textViewTrustAverage.setText(String.format("%.2f", (trustLevelAverage)));
        textViewPersonalAverage.setText(String.format("%.2f", (personalPresentationAverage)));
        textViewCompanyAverage.setText(String.format("%.2f",  (companyPresentationAverage)));
        textViewAdnAverage.setText(String.format("%.2f", (adnPresentationAverage)));
    }

    /**
     * Each counting method reads only the shared list and writes only its own chart. The order
     * here only decides which chart is updated first.
     */
    private void calculateChart() {
        calculateRecognizedNeed();
        calculateGenderChart();
        calculateAgeChart();
        calculateJob();
        calculateDecision();
        calculateIncome();
        calculateEgress();
        calculateReferralsHot();
        calculateReferralsCold();
    }

    /**
     * Counts gender codes into three groups. Code 1 counts as male ("Hombres"), any other non-null
     * code as female ("Mujeres"), and null as no data. For example, codes 1, 2, null, 1 give
     * counts 2, 1 and 1. getPerson() must be non-null for every item.
     */
    private void calculateGenderChart () {
        Integer quantityMale = 0, quantityFemale = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getPerson().getGender() != null) {
                // Comparing the boxed value with the int literal unboxes it, so this is a value
                // comparison and not a reference comparison.
                if (initialInterviewItem.getPerson().getGender() == 1) {
                    quantityMale++;
                } else {
                    quantityFemale++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureGenderChart(quantityMale, quantityFemale, quantityNoData);
    }

    /**
     * Buckets as labelled: under 25, 25 to 36, 37 to 45, 46 to 55, and 56 or more. For example, age
     * 36 falls in the second bucket and 46 in the fourth.
     */
    private void calculateAgeChart() {
        // The variable names follow the chart labels, but the buckets follow the comparisons
        // below.
        Integer quantityUntil25 = 0, quantity25to36 = 0, quantity36to45 = 0, quantity46to55 = 0, quantityOlder55 = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getPerson().getAge() != null) {
                // The checks run from low to high and the first match wins, so each boundary value
                // falls into the lower bucket. For example, 25 lands in the second bucket, 45 in
                // the third and 55 in the fourth.
                if (initialInterviewItem.getPerson().getAge() < 25) {
                    quantityUntil25++;
                } else if (initialInterviewItem.getPerson().getAge() <= 36) {
                    quantity25to36++;
                } else if (initialInterviewItem.getPerson().getAge() <= 45) {
                    quantity36to45++;
                } else if (initialInterviewItem.getPerson().getAge() <= 55) {
                    quantity46to55++;
                } else if (initialInterviewItem.getPerson().getAge() > 55) {
                    quantityOlder55++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureAgeChart(quantityUntil25, quantity25to36, quantity36to45, quantity46to55, quantityOlder55, quantityNoData);
    }

    /**
     * Counts decision codes 1 to 4, which the chart labels as yes, no, not sure and yes in a third
     * meeting. A non-null code outside 1 to 4 is counted in no bucket, so the pie's percentages
     * cover only the codes that were counted. For example, codes 1, 1, 2 and 5 give yes 2 and no
     * 1, and the 5 is left out, so the slices read 66.7% and 33.3%.
     */
    private void calculateDecision() {
        Integer quantityYes = 0, quantityNo = 0, quantityNotSure = 0, quantityThirdPartyYes = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getDecision() != null) {
                if (initialInterviewItem.getDecision() == 1) {
                    quantityYes++;
                } else if (initialInterviewItem.getDecision() == 2) {
                    quantityNo++;
                } else if (initialInterviewItem.getDecision() == 3) {
                    quantityNotSure++;
                } else if (initialInterviewItem.getDecision() == 4) {
                    quantityThirdPartyYes++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        // The arguments go in no-then-yes order to match configureDecisionChart's parameters.
        // Reordering only one side would swap the yes and no slices.
        configureDecisionChart(quantityNo, quantityYes, quantityNotSure, quantityThirdPartyYes, quantityNoData);
    }

    /**
     * Buckets income by upper bounds that are inclusive from 70000 up. For example, 39999 lands in
     * the first bucket, 40000 and 70000 in the second, 70001 in the third, and 150001 in the last.
     * A null income goes to no data.
     */
    private void calculateIncome() {
        Integer quantityUntil40k = 0, quantity40kto70k = 0, quantity70kto100k = 0, quantity100kto150k = 0, quantityOlder150k = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getIncome() != null) {
                // The strict less-than here puts exactly 40000 into the second bucket, not the
                // first.
                if (initialInterviewItem.getIncome() < 40000) {
                    quantityUntil40k++;
                } else if (initialInterviewItem.getIncome() <= 70000) {
                    quantity40kto70k++;
                } else if (initialInterviewItem.getIncome() <= 100000) {
                    quantity70kto100k++;
                } else if (initialInterviewItem.getIncome() <= 150000) {
                    quantity100kto150k++;
                } else if (initialInterviewItem.getIncome() > 150000) {
                    quantityOlder150k++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureIncomeChart(quantityUntil40k, quantity40kto70k, quantity70kto100k, quantity100kto150k, quantityOlder150k, quantityNoData);
    }

    /**
     * Buckets egress the same way with bounds of 25000, 50000, 75000 and 150000. For example,
     * 25000 lands in the second bucket, 75000 in the third, 150000 in the fourth and 150001 in the
     * last.
     */
    private void calculateEgress() {
        Integer quantityUntil25k = 0, quantity25kto50k = 0, quantity50kto75k = 0, quantity75kto150k = 0, quantityOlder150k = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getEgress() != null) {
                if (initialInterviewItem.getEgress() < 25000) {
                    quantityUntil25k++;
                } else if (initialInterviewItem.getEgress() <= 50000) {
                    quantity25kto50k++;
                } else if (initialInterviewItem.getEgress() <= 75000) {
                    quantity50kto75k++;
                } else if (initialInterviewItem.getEgress() <= 150000) {
                    quantity75kto150k++;
                } else if (initialInterviewItem.getEgress() > 150000) {
                    quantityOlder150k++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureEgressChart(quantityUntil25k, quantity25kto50k, quantity50kto75k, quantity75kto150k, quantityOlder150k, quantityNoData);
    }

    /**
     * Groups the non-null job strings with String.equals and keeps the groups in order of first
     * appearance. Each item either adds one to its group's count or starts a new group with a
     * count of 1. For example, jobs "A", "B", "A" and null give A:2, B:1 and then "Sin Dato":1.
     * Every item scans the current groups from the start.
     */
    private void calculateJob(){
        ArrayList<Jobs> jobsList = new ArrayList<>();
        Integer quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getPerson().getJob() != null) {
                // Both branches start a new group with a count of 1 when nothing matches. The
                // empty-list branch only skips the search, which could not find anything anyway.
                if (jobsList.size() > 0) {
                    Boolean isCreated = false;
                    for (Jobs job : jobsList
                    ) {
                        // The match is exact and case-sensitive, so "A" and "a", or texts that
                        // differ only in spaces, become separate slices.
                        if (initialInterviewItem.getPerson().getJob().equals(job.getName())) {
                            // Every group is created with a count of 1 before it can be matched,
                            // so getQuantity never returns null here.
                            job.setQuantity(job.getQuantity() + 1);
                            isCreated = true;
                            break;
                        }
                    }
                    if (!isCreated) {
                        Jobs newJob = new Jobs();
                        newJob.setQuantity(1);
                        newJob.setName(initialInterviewItem.getPerson().getJob());
                        jobsList.add(newJob);
                    }
                } else {
                    Jobs newJob = new Jobs();
                    newJob.setQuantity(1);
                    newJob.setName(initialInterviewItem.getPerson().getJob());
                    jobsList.add(newJob);
                }
            }
            else{
                quantityNoData++;
            }
        }

        // The no-data group is appended only when it has members, so it is always the last slice.
        // If every job is present, there is no "Sin Dato" slice. A job whose text is exactly "Sin
        // Dato" stays a separate group with the same label.
        if(quantityNoData != 0) {
            Jobs jobNoData = new Jobs();
            jobNoData.setQuantity(quantityNoData);
            jobNoData.setName("Sin Dato");
            jobsList.add(jobNoData);
        }

        configureJobsChart(jobsList);
    }

    /**
     * Buckets hot referral counts as 0, 1 to 3, 4 to 6, and 7 or more. For example, 3 lands in "1
     * a 3", 4 in "4 a 6" and 7 in "7 o más". Only 0 is tested before the "<= 3" branch, so a
     * negative count also lands in "1 a 3".
     */
    private void calculateReferralsHot(){
        Integer quantityNone = 0, quantity1To3 = 0, quantity4To6 = 0, quantityMore7 = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getReferralsHot() != null) {
                if (initialInterviewItem.getReferralsHot() == 0) {
                    quantityNone++;
                } else if (initialInterviewItem.getReferralsHot() <= 3) {
                    quantity1To3++;
                } else if (initialInterviewItem.getReferralsHot() < 7) {
                    // After the two checks above, any value below 7 is from 4 to 6, so 6 lands
                    // here and 7 moves on.
                    quantity4To6++;
                } else if (initialInterviewItem.getReferralsHot() >= 7) {
                    quantityMore7++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureReferralsHotChart(quantityNone, quantity1To3, quantity4To6, quantityMore7, quantityNoData);
    }

    /**
     * Uses the same four buckets and the same boundaries as the hot referrals, applied to the cold
     * referral counts. For example, 0, 2, 5 and 9 give one item in each bucket.
     */
    private void calculateReferralsCold(){
        Integer quantityNone = 0, quantity1To3 = 0, quantity4To6 = 0, quantityMore7 = 0, quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getReferralsCold() != null) {
                if (initialInterviewItem.getReferralsCold() == 0) {
                    quantityNone++;
                } else if (initialInterviewItem.getReferralsCold() <= 3) {
                    quantity1To3++;
                } else if (initialInterviewItem.getReferralsCold() < 7) {
                    quantity4To6++;
                } else if (initialInterviewItem.getReferralsCold() >= 7) {
                    quantityMore7++;
                }
            }
            else{
                quantityNoData++;
            }
        }

        configureReferralsColdChart(quantityNone, quantity1To3, quantity4To6, quantityMore7, quantityNoData);
    }

    /**
     * Groups recognized-need strings exactly as calculateJob groups jobs. Matching is
     * case-sensitive, the order is first appearance, and a "Sin Dato" group is appended last only
     * when some needs are null.
     */
    private void calculateRecognizedNeed(){
        ArrayList<RecognizedNeeds> recognizedNeedsArrayList = new ArrayList<>();
        Integer quantityNoData = 0;

        for (InitialInterview initialInterviewItem : initialInterviewArrayList
        ) {
            if(initialInterviewItem.getRecognizedNeed() != null) {
                if (recognizedNeedsArrayList.size() > 0) {
                    Boolean isCreated = false;
                    for (RecognizedNeeds recognizedNeed : recognizedNeedsArrayList
                    ) {
                        // An item's need joins the first group whose name is equal, and the search
                        // stops there. Each name therefore appears only once in the list.
                        if (initialInterviewItem.getRecognizedNeed().equals(recognizedNeed.getName())) {
                            recognizedNeed.setQuantity(recognizedNeed.getQuantity() + 1);
                            isCreated = true;
                            break;
                        }
                    }
                    if (!isCreated) {
                        RecognizedNeeds newRecognizedNeeds = new RecognizedNeeds();
                        newRecognizedNeeds.setQuantity(1);
                        newRecognizedNeeds.setName(initialInterviewItem.getRecognizedNeed());
                        recognizedNeedsArrayList.add(newRecognizedNeeds);
                    }
                } else {
                    RecognizedNeeds newRecognizedNeeds = new RecognizedNeeds();
                    newRecognizedNeeds.setQuantity(1);
                    newRecognizedNeeds.setName(initialInterviewItem.getRecognizedNeed());
                    recognizedNeedsArrayList.add(newRecognizedNeeds);
                }
            }
            else{
                quantityNoData++;
            }
        }

        if(quantityNoData != 0) {
            RecognizedNeeds recognizedNeedNoData = new RecognizedNeeds();
            recognizedNeedNoData.setQuantity(quantityNoData);
            recognizedNeedNoData.setName("Sin Dato");
            recognizedNeedsArrayList.add(recognizedNeedNoData);
        }

        configureRecognizedNeedChart(recognizedNeedsArrayList);
    }

    /**
     * Styles the gender chart and sets its data. The same styling is repeated in all nine
     * configure methods: values as percentages, a white hole of radius 58 inside a translucent
     * ring of 61 (both percentages of the pie radius), a 1400 ms vertical animation, and rotation
     * and tap highlighting turned off. Because the animation is started on every call, each
     * accepted response replays it.
     */
    private void configureGenderChart(Integer genderMale, Integer genderFemale, Integer genderNoData) {
        chartGender = (PieChart) findViewById(R.id.chart_gender);
        // Each slice shows its share of the sum of the added entries. For example, counts of 2
        // male, 1 female and 1 no data show as 50%, 25% and 25%.
        chartGender.setUsePercentValues(true);
        chartGender.getDescription().setEnabled(false);
        chartGender.setTransparentCircleColor(Color.WHITE);
        chartGender.setTransparentCircleAlpha(110);
        chartGender.setTransparentCircleRadius(61f);
        chartGender.setDrawHoleEnabled(true);
        chartGender.setHoleColor(Color.WHITE);
        chartGender.setHoleRadius(58f);
        chartGender.setDrawCenterText(true);
        chartGender.setRotationAngle(0);
        chartGender.animateY(1400, Easing.EaseInOutQuad);
        chartGender.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartGender.setEntryLabelColor(Color.BLACK);
        chartGender.setEntryLabelTextSize(12f);
        chartGender.setRotationEnabled(false);
        chartGender.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        // An entry is added only for a positive count, so empty buckets produce no zero-width
        // slice and no legend item. With an empty list, no entry is added at all and the data set
        // is empty.
        if (genderMale > 0) {
            entries.add(new PieEntry(genderMale, "Hombres"));
        }
        if (genderFemale > 0) {
            entries.add(new PieEntry(genderFemale, "Mujeres"));
        }
        if(genderNoData > 0){
            entries.add(new PieEntry(genderNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        // Colors are handed out to the slices in order and repeat from the start when there are
        // more slices than colors. A slice's color therefore depends on which buckets are present,
        // not on the bucket itself.
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        // Entry labels are drawn outside the slices in black, set above, and the white percentage
        // values stay on the slices.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartGender.setData(data);
    }

    /**
     * Takes the six age counts in bucket order and adds a labelled slice for each positive count
     * in the same order, with no data last.
     */
    private void configureAgeChart(Integer ageUntil25, Integer age25to36, Integer age36to45, Integer age46to55, Integer ageOlder55, Integer ageNoData) {
        chartAge = (PieChart) findViewById(R.id.chart_age);
        chartAge.setUsePercentValues(true);
        chartAge.getDescription().setEnabled(false);
        chartAge.setTransparentCircleColor(Color.WHITE);
        chartAge.setTransparentCircleAlpha(110);
        chartAge.setTransparentCircleRadius(61f);
        chartAge.setDrawHoleEnabled(true);
        chartAge.setHoleColor(Color.WHITE);
        chartAge.setHoleRadius(58f);
        chartAge.setDrawCenterText(true);
        chartAge.setRotationAngle(0);
        chartAge.animateY(1400, Easing.EaseInOutQuad);
        chartAge.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartAge.setEntryLabelColor(Color.BLACK);
        chartAge.setEntryLabelTextSize(12f);
        chartAge.setRotationEnabled(false);
        chartAge.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (ageUntil25 > 0) {
            entries.add(new PieEntry(ageUntil25, "Menores de 25 años"));
        }
        if (age25to36 > 0) {
            entries.add(new PieEntry(age25to36, "25 a 36 Años"));
        }
        if (age36to45 > 0) {
            entries.add(new PieEntry(age36to45, "36 a 45 Años  "));
        }
        if (age46to55 > 0) {
            entries.add(new PieEntry(age46to55, "46 a 55 Años  "));
        }
        if (ageOlder55 > 0) {
            entries.add(new PieEntry(ageOlder55, "Mayores de 55 Años  "));
        }
        if(ageNoData > 0){
            entries.add(new PieEntry(ageNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartAge.setData(data);
    }

    /**
     * Yes is added before No even though No comes first in the parameter list. When there are yes
     * answers, they always take the first color.
     */
    private void configureDecisionChart(Integer decisionNo, Integer decisionYes, Integer decisionNotSure, Integer decision3Party, Integer decisionNoData) {
        chartDecision = (PieChart) findViewById(R.id.chart_decision);
        chartDecision.setUsePercentValues(true);
        chartDecision.getDescription().setEnabled(false);
        chartDecision.setTransparentCircleColor(Color.WHITE);
        chartDecision.setTransparentCircleAlpha(110);
        chartDecision.setTransparentCircleRadius(61f);
        chartDecision.setDrawHoleEnabled(true);
        chartDecision.setHoleColor(Color.WHITE);
        chartDecision.setHoleRadius(58f);
        chartDecision.setDrawCenterText(true);
        chartDecision.setRotationAngle(0);
        chartDecision.animateY(1400, Easing.EaseInOutQuad);
        chartDecision.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartDecision.setEntryLabelColor(Color.BLACK);
        chartDecision.setEntryLabelTextSize(12f);
        chartDecision.setRotationEnabled(false);
        chartDecision.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (decisionYes > 0) {
            entries.add(new PieEntry(decisionYes, "Si"));
        }
        if (decisionNo > 0) {
            entries.add(new PieEntry(decisionNo, "No"));
        }
        if (decisionNotSure > 0) {
            entries.add(new PieEntry(decisionNotSure, "No se"));
        }
        if (decision3Party > 0) {
            entries.add(new PieEntry(decision3Party, "En tercera si"));
        }
        if(decisionNoData > 0){
            entries.add(new PieEntry(decisionNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartDecision.setData(data);
    }

    /**
     * Takes the six income counts in bucket order. Each positive count becomes a slice labelled
     * with its range, with no data last.
     */
    private void configureIncomeChart(Integer incomeUntil40k, Integer income40kTo70k, Integer income70kTo100k, Integer income100kTo150k, Integer incomeOlder150k, Integer incomeNoData) {
        chartIncome = (PieChart) findViewById(R.id.chart_income);
        chartIncome.setUsePercentValues(true);
        chartIncome.getDescription().setEnabled(false);
        chartIncome.setTransparentCircleColor(Color.WHITE);
        chartIncome.setTransparentCircleAlpha(110);
        chartIncome.setTransparentCircleRadius(61f);
        chartIncome.setDrawHoleEnabled(true);
        chartIncome.setHoleColor(Color.WHITE);
        chartIncome.setHoleRadius(58f);
        chartIncome.setDrawCenterText(true);
        chartIncome.setRotationAngle(0);
        chartIncome.animateY(1400, Easing.EaseInOutQuad);
        chartIncome.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartIncome.setEntryLabelColor(Color.BLACK);
        chartIncome.setEntryLabelTextSize(12f);
        chartIncome.setRotationEnabled(false);
        chartIncome.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (incomeUntil40k > 0) {
            entries.add(new PieEntry(incomeUntil40k, "Menor a 40.000"));
        }
        if (income40kTo70k > 0) {
            entries.add(new PieEntry(income40kTo70k, "de 40.000 a 70.000"));
        }
        if (income70kTo100k > 0) {
            entries.add(new PieEntry(income70kTo100k, "70.000 a 100.000"));
        }
        if (income100kTo150k > 0) {
            entries.add(new PieEntry(income100kTo150k, "100.000 a 150.000"));
        }
        if (incomeOlder150k > 0) {
            entries.add(new PieEntry(incomeOlder150k, "Mayores a 150.000"));
        }
        if(incomeNoData > 0){
            entries.add(new PieEntry(incomeNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartIncome.setData(data);
    }

    /**
     * Takes the six egress counts in bucket order and labels the slices with the 25000, 50000,
     * 75000 and 150000 bounds used by calculateEgress.
     */
    private void configureEgressChart(Integer egressUntil25k, Integer egress25kTo50k, Integer egress50kTo75k, Integer egress75kTo150k, Integer egressOlder150k, Integer egressNoData) {
        chartEgress = (com.github.mikephil.charting.charts.PieChart) findViewById(R.id.chart_egress);
        chartEgress.setUsePercentValues(true);
        chartEgress.getDescription().setEnabled(false);
        chartEgress.setTransparentCircleColor(Color.WHITE);
        chartEgress.setTransparentCircleAlpha(110);
        chartEgress.setTransparentCircleRadius(61f);
        chartEgress.setDrawHoleEnabled(true);
        chartEgress.setHoleColor(Color.WHITE);
        chartEgress.setHoleRadius(58f);
        chartEgress.setDrawCenterText(true);
        chartEgress.setRotationAngle(0);
        chartEgress.animateY(1400, Easing.EaseInOutQuad);
        chartEgress.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartEgress.setEntryLabelColor(Color.BLACK);
        chartEgress.setEntryLabelTextSize(12f);
        chartEgress.setRotationEnabled(false);
        chartEgress.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (egressUntil25k > 0) {
            entries.add(new PieEntry(egressUntil25k, "Menor a 25.000"));
        }
        if (egress25kTo50k > 0) {
            entries.add(new PieEntry(egress25kTo50k, "de 25.000 a 50.000"));
        }
        if (egress50kTo75k > 0) {
            entries.add(new PieEntry(egress50kTo75k, "50.000 a 75.000"));
        }
        if (egress75kTo150k > 0) {
            entries.add(new PieEntry(egress75kTo150k, "75.000 a 150.000"));
        }
        if (egressOlder150k > 0) {
            entries.add(new PieEntry(egressOlder150k, "Mayores a 150.000"));
        }
        if(egressNoData > 0){
            entries.add(new PieEntry(egressNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartEgress.setData(data);
    }

    /**
     * Adds one slice per group in list order, with no positive-count filter. Every group from
     * calculateJob has a count of at least 1, and the optional "Sin Dato" group is added only when
     * its count is not zero.
     */
    private void configureJobsChart(ArrayList<Jobs> jobs) {
        chartJob = (PieChart) findViewById(R.id.chart_job);
        chartJob.setUsePercentValues(true);
        chartJob.getDescription().setEnabled(false);
        chartJob.setTransparentCircleColor(Color.WHITE);
        chartJob.setTransparentCircleAlpha(110);
        chartJob.setTransparentCircleRadius(61f);
        chartJob.setDrawHoleEnabled(true);
        chartJob.setHoleColor(Color.WHITE);
        chartJob.setHoleRadius(58f);
        chartJob.setDrawCenterText(true);
        chartJob.setRotationAngle(0);
        chartJob.animateY(1400, Easing.EaseInOutQuad);
        chartJob.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartJob.setEntryLabelColor(Color.BLACK);
        chartJob.setEntryLabelTextSize(12f);
        chartJob.setRotationEnabled(false);
        chartJob.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (Jobs job : jobs
        ) {
            // The quantity field is read directly, which works because Jobs is a member class of
            // this activity. The Integer is unboxed and widened to the float that PieEntry takes.
            entries.add(new PieEntry(job.quantity, job.getName()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartJob.setData(data);
    }

    /**
     * Takes the hot referral counts in bucket order: none, 1 to 3, 4 to 6, 7 or more, then no
     * data. Only positive counts become slices.
     */
    private void configureReferralsHotChart(Integer referralsHotNone, Integer referralsHot1To3, Integer referralsHot4To6, Integer referralsHot7More, Integer referralsHotNoData) {
        chartReferralsHot = (PieChart) findViewById(R.id.chart_referrals_hot);
        chartReferralsHot.setUsePercentValues(true);
        chartReferralsHot.getDescription().setEnabled(false);
        chartReferralsHot.setTransparentCircleColor(Color.WHITE);
        chartReferralsHot.setTransparentCircleAlpha(110);
        chartReferralsHot.setTransparentCircleRadius(61f);
        chartReferralsHot.setDrawHoleEnabled(true);
        chartReferralsHot.setHoleColor(Color.WHITE);
        chartReferralsHot.setHoleRadius(58f);
        chartReferralsHot.setDrawCenterText(true);
        chartReferralsHot.setRotationAngle(0);
        chartReferralsHot.animateY(1400, Easing.EaseInOutQuad);
        chartReferralsHot.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartReferralsHot.setEntryLabelColor(Color.BLACK);
        chartReferralsHot.setEntryLabelTextSize(12f);
        chartReferralsHot.setRotationEnabled(false);
        chartReferralsHot.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (referralsHotNone > 0) {
            entries.add(new PieEntry(referralsHotNone, "Sin referidos"));
        }
        if (referralsHot1To3 > 0) {
            entries.add(new PieEntry(referralsHot1To3, "1 a 3"));
        }
        if (referralsHot4To6 > 0) {
            entries.add(new PieEntry(referralsHot4To6, "4 a 6"));
        }
        if (referralsHot7More > 0) {
            entries.add(new PieEntry(referralsHot7More, "7 o más"));
        }
        if(referralsHotNoData > 0){
            entries.add(new PieEntry(referralsHotNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartReferralsHot.setData(data);
    }

    /**
     * Builds the cold referral chart the same way as the hot one, with the same slice labels, from
     * the counts of calculateReferralsCold.
     */
    private void configureReferralsColdChart(Integer referralsColdNone, Integer referralsCold1To3, Integer referralsCold4To6, Integer referralsCold7More, Integer referralsColdNoData) {
        chartReferralsCold = (PieChart) findViewById(R.id.chart_referrals_cold);
        chartReferralsCold.setUsePercentValues(true);
        chartReferralsCold.getDescription().setEnabled(false);
        chartReferralsCold.setTransparentCircleColor(Color.WHITE);
        chartReferralsCold.setTransparentCircleAlpha(110);
        chartReferralsCold.setTransparentCircleRadius(61f);
        chartReferralsCold.setDrawHoleEnabled(true);
        chartReferralsCold.setHoleColor(Color.WHITE);
        chartReferralsCold.setHoleRadius(58f);
        chartReferralsCold.setDrawCenterText(true);
        chartReferralsCold.setRotationAngle(0);
        chartReferralsCold.animateY(1400, Easing.EaseInOutQuad);
        chartReferralsCold.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartReferralsCold.setEntryLabelColor(Color.BLACK);
        chartReferralsCold.setEntryLabelTextSize(12f);
        chartReferralsCold.setRotationEnabled(false);
        chartReferralsCold.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (referralsColdNone > 0) {
            entries.add(new PieEntry(referralsColdNone, "Sin referidos"));
        }
        if (referralsCold1To3 > 0) {
            entries.add(new PieEntry(referralsCold1To3, "1 a 3"));
        }
        if (referralsCold4To6 > 0) {
            entries.add(new PieEntry(referralsCold4To6, "4 a 6"));
        }
        if (referralsCold7More > 0) {
            entries.add(new PieEntry(referralsCold7More, "7 o más"));
        }
        if(referralsColdNoData > 0){
            entries.add(new PieEntry(referralsColdNoData, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartReferralsCold.setData(data);
    }

    /**
     * Adds one slice per recognized-need group in list order. Each group has a count of at least
     * 1, so every slice is visible. "Sin Dato", when present, is the last slice.
     */
    private void configureRecognizedNeedChart(ArrayList<RecognizedNeeds> recognizedNeeds) {
        chartRecognizedNeed = (PieChart) findViewById(R.id.chart_recognized_need);
        chartRecognizedNeed.setUsePercentValues(true);
        chartRecognizedNeed.getDescription().setEnabled(false);
        chartRecognizedNeed.setTransparentCircleColor(Color.WHITE);
        chartRecognizedNeed.setTransparentCircleAlpha(110);
        chartRecognizedNeed.setTransparentCircleRadius(61f);
        chartRecognizedNeed.setDrawHoleEnabled(true);
        chartRecognizedNeed.setHoleColor(Color.WHITE);
        chartRecognizedNeed.setHoleRadius(58f);
        chartRecognizedNeed.setDrawCenterText(true);
        chartRecognizedNeed.setRotationAngle(0);
        chartRecognizedNeed.animateY(1400, Easing.EaseInOutQuad);
        chartRecognizedNeed.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartRecognizedNeed.setEntryLabelColor(Color.BLACK);
        chartRecognizedNeed.setEntryLabelTextSize(12f);
        chartRecognizedNeed.setRotationEnabled(false);
        chartRecognizedNeed.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (RecognizedNeeds recognizedNeed : recognizedNeeds
        ) {
            // The quantity is unboxed and widened to float for PieEntry, and the group name
            // becomes the slice label.
            entries.add(new PieEntry(recognizedNeed.quantity, recognizedNeed.getName()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        chartRecognizedNeed.setData(data);
    }

    /**
     * A mutable name-and-count pair for one job group, built and updated only by calculateJob. It
     * is an inner (non-static) class, so each instance also holds a reference to the activity.
     * quantity starts as null, which is why every creation sets it to 1 before any getQuantity() +
     * 1 can run.
     */
    class Jobs {
        Integer quantity;
        String name;

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The same name-and-count pair as Jobs, used by calculateRecognizedNeed. Its quantity is
     * likewise set to 1, or to the no-data total, at creation, before it is incremented or read
     * for a slice.
     */
    class RecognizedNeeds {
        Integer quantity;
        String name;

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
