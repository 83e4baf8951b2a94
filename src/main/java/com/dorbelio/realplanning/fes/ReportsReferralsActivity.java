/*
 * Builds a report screen of referral statistics for a chosen year and optional month. Two spinners
 * set the shared year and month filter, and each selection fires two independent API requests with
 * the user's JWT. The initial-interviews response produces average hot and cold referral counts in
 * two text views. The referrals response is kept in a field and tallied into three pie charts:
 * gender, children and job. The requests run asynchronously, so either response may arrive first,
 * and each one updates only its own views.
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

import androidx.annotation.NonNull;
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
import com.dorbelio.realplanning.fes.api.response.ReferralsResponse;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Referral;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsReferralsActivity extends BaseActivity {

    private static final String TAG = "Rep.ReferralsActivity";

    /**
     * Replaced on every successful referrals response; calculateChart reads it, so it must be
     * assigned before that call.
     */
    private ArrayList<Referral> referralArrayList;
    /**
     * Replaced on every successful initial-interviews response and used only to compute the two
     * averages.
     */
    private ArrayList<InitialInterview> initialInterviewArrayList;

    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;
    /**
     * Starts at the device's current calendar year, so requests made before any spinner selection
     * use this year.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    private Integer month = null;
    private PieChart chartGender;
    private PieChart chartJob;
    private PieChart chartChildren;
    private TextView referralsHotAvg;
    private TextView referralsColdAvg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reports_referrals);
        super.onCreate(savedInstanceState);

        referralsHotAvg = findViewById(R.id.textView_referrals_hot_avg);
        referralsColdAvg = findViewById(R.id.textView_referrals_cold_avg);

        // Set Year Spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                DateUtils.years()
        );
        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(spinnerAdapter);

        // Any year change reloads both data sets with the current month filter, so the averages
        // and the charts always use the same year and month.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Parses the selected item's text back into an int, so every entry from
                // DateUtils.years() must be a plain integer string or Integer.valueOf throws.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadInitialInterviewsData();
                loadReferralsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set Month Spinner
        spinnerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
                        "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"}
        );
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(spinnerAdapter);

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

                // Reloads with the year already stored, so changing only the month keeps the last
                // chosen year.
                loadInitialInterviewsData();
                loadReferralsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the averages are refreshed on resume; the charts keep the data from the last
        // spinner-triggered load.
        loadInitialInterviewsData();
    }

    private void loadReferralsData() {
        // Sends the JWT plus the current month (possibly null) and year; the callback runs later,
        // by which time the filter fields may have changed again.
        ApiFES.getAPIService(this).getReferrals(Login.getInstance().getJwt(), month, year).enqueue(new Callback<ReferralsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReferralsResponse> call, @NonNull Response<ReferralsResponse> response) {
                if (response.isSuccessful()) {
                    // Copies the response list into a new ArrayList before charting, so later loop
                    // mutations never touch the response object.
                    referralArrayList = new ArrayList<>(response.body().getReferrals());
                    Log.i(TAG, "getReferrals success, message: " + response.body().getMessage());
                    calculateChart();
                } else {
                    Log.e(TAG, "getReferrals fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReferralsResponse> call, @NonNull Throwable t) {
                // A transport failure shows a Spanish error toast and leaves the previous charts
                // unchanged; an HTTP error status only logs.
                Toasty.error(ReportsReferralsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getReferrals fail, error: " + t.getMessage());
            }
        });

    }

    private void loadInitialInterviewsData() {
        ApiFES.getAPIService(this).getInitialInterviews(Login.getInstance().getJwt(), month, year).enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(@NonNull Call<InitialInterviewsResponse> call, @NonNull Response<InitialInterviewsResponse> response) {
                if (response.isSuccessful()) {
                    // Sums are boxed Floats, and each += unboxes and reboxes them; float division
                    // later gives fractional averages.
                    Float referralsHot = 0.0f;
                    Float referralsCold = 0.0f;
                    Float count = 0.0f;
                    initialInterviewArrayList = new ArrayList<>(response.body().getInitialInterviews());

                    for (InitialInterview initialInterview : initialInterviewArrayList) {
                        // An interview counts toward the average only if it has at least one of
                        // the two values; a missing side then adds 0. For example, (hot 2, cold
                        // null), (hot null, cold 4) and (null, null) give count 2, a hot average
                        // of 1.00 and a cold average of 2.00.
                        if (initialInterview.getReferralsHot() != null || initialInterview.getReferralsCold() != null) {
                            if (initialInterview.getReferralsHot() != null) {
                                referralsHot += initialInterview.getReferralsHot();
                            }
                            if (initialInterview.getReferralsCold() != null) {
                                referralsCold += initialInterview.getReferralsCold();
                            }
                            count++;
                        }
                    }

                    // Guards against dividing by zero when the list is empty or no interview
                    // carries either value, showing "-" instead.
                    if (count > 0) {
                        // Formats with two decimals in the default locale, so the decimal
                        // separator follows the device locale.
                        referralsColdAvg.setText(String.format("%.2f", (referralsCold / count)));
                        referralsHotAvg.setText(String.format("%.2f", (referralsHot / count)));
                    } else {
                        referralsColdAvg.setText("-");
                        referralsHotAvg.setText("-");
                    }
                } else {
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<InitialInterviewsResponse> call, @NonNull Throwable t) {
                Toasty.error(ReportsReferralsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });

    }

    /**
     * Tallies the current referral list three separate times, once per chart, and hands each set
     * of counts to its configure method. Every referral falls into exactly one bucket per chart,
     * so each chart's slices add up to the list size.
     */
    private void calculateChart() {
        /* Chart Gender */
        Integer menQuantity = 0, womenQuantity = 0, noDataQuantity = 0;

        for (Referral referral : referralArrayList) {
            if (referral.getPerson().getGender() != null) {
                // Only gender code 1 counts as men; any other non-null code is counted as women,
                // and null goes to "Sin Dato".
                if (referral.getPerson().getGender() == 1) {
                    menQuantity++;
                } else {
                    womenQuantity++;
                }
            } else {
                noDataQuantity++;
            }
        }

        // The counts are boxed Integers but are passed straight through; only values above zero
        // become slices.
        configureGenderChart(menQuantity, womenQuantity, noDataQuantity);

        /* Chart Children */
        Integer withChildrenQ = 0, withoutChildrenQ = 0, noDataChildrenQ = 0;

        for (Referral referral : referralArrayList) {
            if (referral.getChildren() != null) {
                // Same coding as gender: 1 means has children, any other non-null value means
                // none, and null means no data.
                if (referral.getChildren() == 1) {
                    withChildrenQ++;
                } else {
                    withoutChildrenQ++;
                }
            } else {
                noDataChildrenQ++;
            }
        }

        configureChildrenChart(withChildrenQ, withoutChildrenQ, noDataChildrenQ);

        /* Chart Job */
        Integer noDataJobQ = 0;
        // Counts referrals per distinct job name, keeping first-seen order; the list is searched
        // linearly, which is enough for a small number of job names.
        ArrayList<Jobs> jobsArrayList = new ArrayList<>();

        for (Referral referral : referralArrayList) {
            if (referral.getPerson().getJob() != null) {
                // With an empty list the search loop would do nothing and the not-found branch
                // would run anyway, so both branches add a new entry with quantity 1.
                if (jobsArrayList.size() > 0) {
                    Boolean found = false;
                    for (Jobs jobFound : jobsArrayList) {
                        // Matching uses exact, case-sensitive String.equals, so "Chofer" and
                        // "chofer" become separate slices.
                        if (referral.getPerson().getJob().equals(jobFound.getName())) {
                            jobFound.setQuantity(jobFound.getQuantity() + 1);
                            found = true;
                            break;
                        }
                    }
                    // A job name not seen yet starts a new bucket; for example, jobs A, B, A give
                    // A=2 and B=1 in that order.
                    if (!found) {
                        Jobs jobs = new Jobs();
                        jobs.setQuantity(1);
                        jobs.setName(referral.getPerson().getJob());
                        jobsArrayList.add(jobs);
                    }

                } else {
                    Jobs jobs = new Jobs();
                    jobs.setQuantity(1);
                    jobs.setName(referral.getPerson().getJob());
                    jobsArrayList.add(jobs);
                }
            } else {
                noDataJobQ++;
            }
        }
        // Referrals without a job are grouped into one "Sin Dato" bucket that always comes after
        // the named jobs, and it is added only when at least one such referral exists.
        if (noDataJobQ != 0) {
            Jobs noDataJob = new Jobs();
            noDataJob.setQuantity(noDataJobQ);
            noDataJob.setName("Sin Dato");
            jobsArrayList.add(noDataJob);
        }
        // No zero filter is needed here, because every entry created above has a quantity of at
        // least 1.
        configureJobsChart(jobsArrayList);
    }

    private void configureGenderChart(Integer menQuantity, Integer womenQuantity, Integer noDataQuantity) {
        chartGender = findViewById(R.id.chart_gender);

        // With percent values on, each slice shows its share of the total rather than the raw
        // count; for example, 3 men and 1 woman show 75 % and 25 %.
        chartGender.setUsePercentValues(true);
        chartGender.getDescription().setEnabled(false);

        chartGender.setTransparentCircleColor(Color.WHITE);
        chartGender.setTransparentCircleAlpha(110);

        // The transparent ring (61) is slightly wider than the white hole (58), which draws a thin
        // translucent band around the hole.
        chartGender.setTransparentCircleRadius(61f);
        chartGender.setDrawHoleEnabled(true);
        chartGender.setHoleColor(Color.WHITE);
        chartGender.setHoleRadius(58f);

        chartGender.setDrawCenterText(true);

        chartGender.setRotationAngle(0);
        chartGender.setRotationEnabled(false);
        chartGender.setHighlightPerTapEnabled(false);

        // Animates the Y axis over 1400 ms; the animation is restarted each time new data is
        // configured.
        chartGender.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chartGender.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        chartGender.setEntryLabelColor(Color.BLACK);
        chartGender.setEntryLabelTextSize(12f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Zero-count categories are left out so the chart never draws empty slices or labels for
        // them.
        if (menQuantity > 0) {
            entries.add(new PieEntry(menQuantity, "Hombres"));
        }
        if (womenQuantity > 0) {
            entries.add(new PieEntry(womenQuantity, "Mujeres"));
        }
        if (noDataQuantity > 0) {
            entries.add(new PieEntry(noDataQuantity, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        // Copies the library's COLORFUL_COLORS palette; when there are more entries than colors,
        // the data set reuses them in turn.
        for (int color : ColorTemplate.COLORFUL_COLORS)
            colors.add(color);
        // Places the category labels outside the slices, while the white percentage values stay on
        // the slices.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        // Assigning new data replaces the previous slices; the chart redraws through the animation
        // started above.
        chartGender.setData(data);
    }

    private void configureJobsChart(ArrayList<Jobs> jobsArrayList) {
        chartJob = findViewById(R.id.chart_job);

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
        chartJob.setRotationEnabled(false);
        chartJob.setHighlightPerTapEnabled(false);

        chartJob.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chartJob.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        chartJob.setEntryLabelColor(Color.BLACK);
        chartJob.setEntryLabelTextSize(12f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Each Jobs entry becomes one slice labelled with its job name, in list order, so "Sin
        // Dato" is always the last slice when it appears.
        for (Jobs jobs : jobsArrayList) {
            entries.add(new PieEntry(jobs.getQuantity(), jobs.getName()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : ColorTemplate.COLORFUL_COLORS)
            colors.add(color);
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

    private void configureChildrenChart(Integer withChildrenQ, Integer withoutChildrenQ, Integer noDataChildrenQ) {
        chartChildren = findViewById(R.id.chart_children);

        chartChildren.setUsePercentValues(true);
        chartChildren.getDescription().setEnabled(false);

        chartChildren.setTransparentCircleColor(Color.WHITE);
        chartChildren.setTransparentCircleAlpha(110);

        chartChildren.setTransparentCircleRadius(61f);
        chartChildren.setDrawHoleEnabled(true);
        chartChildren.setHoleColor(Color.WHITE);
        chartChildren.setHoleRadius(58f);

        chartChildren.setDrawCenterText(true);

        chartChildren.setRotationAngle(0);
        chartChildren.setRotationEnabled(false);
        chartChildren.setHighlightPerTapEnabled(false);

        chartChildren.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chartChildren.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        chartChildren.setEntryLabelColor(Color.BLACK);
        chartChildren.setEntryLabelTextSize(12f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Same zero filter as the gender chart, so a report where all referrals lack children data
        // shows a single "Sin Dato" slice.
        if (withChildrenQ > 0) {
            entries.add(new PieEntry(withChildrenQ, "Tiene Hijos"));
        }
        if (withoutChildrenQ > 0) {
            entries.add(new PieEntry(withoutChildrenQ, "No Tiene Hijos"));
        }
        if (noDataChildrenQ > 0) {
            entries.add(new PieEntry(noDataChildrenQ, "Sin Dato"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : ColorTemplate.COLORFUL_COLORS)
            colors.add(color);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        chartChildren.setData(data);
    }

    /**
     * A mutable name-and-count pair used only by calculateChart to aggregate referrals per job; as
     * an inner class, each instance also holds a reference to the enclosing activity.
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

}
