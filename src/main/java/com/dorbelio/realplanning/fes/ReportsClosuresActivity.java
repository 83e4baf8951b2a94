/*
 * Shows a report of closures for a chosen year and optional month. Two spinners set the year and
 * month fields, and each change, plus every resume, requests the closures from the API with the
 * session token. A response is used only if the year and month still match those sent. It then
 * replaces closureArrayList, after which calculateData fills the count and average text views and
 * calculateChart counts the closures by product, gender, age band, job type and job name. Each
 * count feeds a configure method that builds an identically styled pie chart, leaving out empty
 * categories.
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
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsClosuresActivity extends BaseActivity {

    private static final String TAG = "ReportsClosuresActivity";
    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;
    /**
     * Closures from the last accepted response. It is null until one succeeds, and every calculate
     * method reads it, so those methods may only run after onResponse has set it.
     */
    private ArrayList<Closure> closureArrayList;

    private PieChart chartAge;
    private PieChart chartGender;
    private PieChart chartJobType;
    private PieChart chartProduct;
    /**
     * Year sent with each request; it starts at the current calendar year and is replaced by the
     * year spinner's selection.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Month 1 to 12 sent with each request, or null for the whole year, which is what spinner
     * position 0 selects.
     */
    private Integer month = null;
    private PieChart chartJob;
    private TextView textViewContractsTotal;
    private TextView textViewAmountAverage;
    private TextView textViewCommissionAverage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reports_closures);
        super.onCreate(savedInstanceState);

        // Each item in the year list must parse as an integer, because the listener below turns
        // the selected text into year with Integer.valueOf.
        String[] items = DateUtils.years();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, items);

        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(adapter);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the selected item's text rather than its position, so an item "2023" gives
                // year 2023; a non-numeric item would throw NumberFormatException.
                year = Integer.valueOf(String.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition())));
                loadClosuresData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An index in this array equals the month number sent to the API: index 0 is the no-filter
        // entry and 1 to 12 are January to December.
        String[] months = new String[]{"Todos","Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, months);

        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(monthAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 ("Todos") means no month filter
                switch (spinnerMonth.getSelectedItemPosition()){
                    case 0:
                        month = null;
                        break;
                    // Each remaining case maps position n to month n, e.g. selecting position 3
                    // sends month 3.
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
                loadClosuresData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the report each time the screen returns to the foreground,
        // using the year and month last chosen.
        loadClosuresData();
    }

    private void loadClosuresData() {
        // The JWT comes from the shared login singleton and is passed on every request as the
        // first argument.
        String token = Login.getInstance().getJwt();
        // Snapshot of the filter at send time; the callback compares it with the live fields to
        // detect that another year or month was picked while the call was in flight.
        Integer requestMonth = month, requestYear = year;
        // The month and year passed here equal the snapshot at this moment; the last argument is a
        // fixed business id constant.
        Call<ClosuresResponse> call = ApiFES.getAPIService(this).getClosures(token,month,year,Constants.BUSINESSES_ID_ZURICH);
        // enqueue runs the call off the main thread and delivers the callback on it, so the view
        // updates below can touch the UI directly.
        call.enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                // Objects.equals is needed for month because it may be null, while year is never
                // null here. Example: a request for March answered after April was chosen is
                // dropped.
                if (!Objects.equals(month, requestMonth) || !year.equals(requestYear)) {
                    return; // the month or year changed since this request
                }
                if (response.isSuccessful()) {
                    // Each successful response replaces the list and redraws the totals and every
                    // chart. An answer for a month or year no longer selected is ignored above.
                    closureArrayList = new ArrayList<>(response.body().getClosures());
                    Log.i(TAG, "getClosures success, message: " +response.body().getMessage());
                    // Both calls read closureArrayList, so they must follow the assignment above.
                    calculateData();
                    calculateChart();
                } else {
                    // On an HTTP error the previous list, totals and charts stay on screen, and
                    // only a log line is written.
                    Log.e(TAG, "getClosures fail, message: "+response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                // A network failure shows an error toast and, like an HTTP error, leaves the
                // current report unchanged.
                Toasty.error(ReportsClosuresActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getClosures fail, error: " +t.getMessage());
            }
        });
    }

    /**
     * Counts closures by product id: ids 1, 2 and 3 each have their own tally, and a null id
     * counts as no data. Any other non-null id is counted in none of them.
     */
    private void calculateProductChart(){
    Integer optionProduct = 0;
    Integer investProduct = 0;
    Integer easyLifeProduct = 0;
    Integer noData = 0;
        for (Closure closure : closureArrayList) {
        if (closure.getProductId() != null) {
            switch (closure.getProductId()) {
                case 1:
                    optionProduct++;
                    break;
                case 2:
                    investProduct++;
                    break;
                case 3:
                    easyLifeProduct++;
                    break;
            }
        }else{
            noData++;
        }
    }
    configureProductChart(optionProduct,investProduct,easyLifeProduct,noData);
}

    /**
     * Tallies gender: value 1 counts in the first group, any other non-null value in the second,
     * and null as no data. Example: genders 1, 2, 0 and null give 1, 2 and 1.
     */
    private void calculateGenderChart() {
        Integer men = 0;
        Integer woman = 0;
        Integer noData = 0;

        for (Closure closure: closureArrayList) {
            if (closure.getPerson().getGender() != null) {
                if (closure.getPerson().getGender() == 1) {
                    men++;
                } else {
                    woman++;
                }
            }else{
                noData++;
            }
        }
        configureGenderChart(men, woman,noData);
    }

    /**
     * Puts each age into the first band that matches: under 25, 25 to 36, 37 to 45, 46 to 55, then
     * over 55, with null counted as no data. Example: ages 24, 36, 37 and 56 land in the first,
     * second, third and fifth bands.
     */
    private void calculateAgeChart() {
        Integer menosdeveinticinco = 0;
        Integer veinticinco = 0;
        Integer treintayseis = 0;
        Integer cuarentayseis = 0;
        Integer cincuentayseis = 0;
        Integer noData = 0;
        for (Closure closure: closureArrayList) {
            if (closure.getPerson().getAge() != null) {
                if (closure.getPerson().getAge()<25) {
                    menosdeveinticinco++;
                } else if (closure.getPerson().getAge()<=36) {
                    veinticinco++;
                } else if (closure.getPerson().getAge()<=45) {
                    treintayseis++;
                } else if (closure.getPerson().getAge()<=55) {
                    cuarentayseis++;
                } else if (closure.getPerson().getAge()>55){
                    cincuentayseis++;
                }
            } else {
                noData++;
            }
        }
        configureAgeChart(menosdeveinticinco, veinticinco, treintayseis, cuarentayseis, cincuentayseis, noData);
    }

    /**
     * Job type 1 counts in the first group and every other non-null value in the second; null goes
     * to no data.
     */
    private void calculateJobType() {
        Integer dependiente = 0;
        Integer independiente = 0;
        Integer noData = 0;

        for (Closure closure: closureArrayList) {
            if (closure.getPerson().getJobType() != null) {
                if (closure.getPerson().getJobType() == 1) {
                    dependiente++;
                } else {
                    independiente++;
                }
            }else {
                noData++;
            }
        }
        configureJobTypeChart(dependiente, independiente,noData);
    }

    /**
     * Groups closures by job name with a linear search of the list built so far, comparing names
     * with case-sensitive equals. The order of first appearance decides slice order. Example: jobs
     * A, B, A and null give A=2, B=1 and a final no-data entry of 1.
     */
    private void calculateJob(){
        ArrayList<Jobs> jobsArrayList = new ArrayList<>();
        Integer noData = 0;
        for (Closure closure: closureArrayList) {
            if (closure.getPerson().getJob() != null) {
                // The empty-list branch and the search-miss branch both add a new entry with
                // quantity 1.
                if (jobsArrayList.size() > 0) {
                    Boolean jobExist = false;
                    for (Jobs jobs : jobsArrayList) {
                        if (closure.getPerson().getJob().equals(jobs.getName())) {
                            jobs.setQuantity(jobs.getQuantity()+1);
                            jobExist = true;
                            break;
                        }
                    }
                    if (!jobExist) {
                        Jobs jobs = new Jobs();
                        jobs.setQuantity(1);
                        jobs.setName(closure.getPerson().getJob());
                        jobsArrayList.add(jobs);
                    }
                } else{

                    Jobs jobs = new Jobs();
                    jobs.setQuantity(1);
                    jobs.setName(closure.getPerson().getJob());
                    jobsArrayList.add(jobs);
                }
            }else {
                noData++;
            }
        }
        // The no-data entry is added only when at least one job was null, so it never shows as an
        // empty slice and always comes last.
        if(noData!=0){
            Jobs jobs = new Jobs();
            jobs.setQuantity(noData);
            jobs.setName("Sin Dato");
            jobsArrayList.add(jobs);
        }
        configureJobsChart(jobsArrayList);

    }

    /**
     * Sums amount and commission over the list and divides each sum by the list size. The amount
     * is cut to its integer part with intValue before adding, while the commission goes through
     * floatValue. Example: amounts 100.9 and 50.5 sum to 150 and average 75.00.
     */
    private void calculateData(){
        textViewContractsTotal = findViewById(R.id.textView_contracts_total);
        textViewAmountAverage = findViewById(R.id.textView_amount_average);
        textViewCommissionAverage = findViewById(R.id.textView_commission_average);
        Double totalAmount = 0d;
        Double averageAmount = 0d;
        Double totalCommission = 0d;
        Double averageCommission = 0d;
        for (Closure closure: closureArrayList) {
            totalAmount = totalAmount+closure.getAmount().intValue();
            // Recomputed on every pass, but only the value left after the last closure is shown.
            // An empty list skips the loop and shows 0.00 with a count of 0.
            averageAmount = totalAmount / closureArrayList.size();

            totalCommission = totalCommission+closure.getCommissionAmount().floatValue();
            averageCommission = totalCommission / closureArrayList.size();
        }
        textViewContractsTotal.setText(String.valueOf(closureArrayList.size()));
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        textViewAmountAverage.setText("$" + String.format("%.2f",averageAmount));
        textViewCommissionAverage.setText("$"+ String.format("%.2f",averageCommission));
    }

    /**
     * Each calculate method counts the same list independently and sets its own chart, so their
     * order does not change the result.
     */
    private void calculateChart(){
        calculateProductChart();
        calculateGenderChart();
        calculateAgeChart();
        calculateJobType();
        calculateJob();
    }

    /**
     * Configures the product pie with one slice per non-zero count, added in the order ids 1, 2,
     * 3, then no data. setUsePercentValues shows each slice as its share of the sum, e.g. counts
     * 3, 1, 0 and 0 give 75% and 25%.
     */
    private void configureProductChart(Integer optionProduct, Integer investProduct,Integer easyLifeProduct,Integer noData){
        chartProduct = findViewById(R.id.chart_product);
        chartProduct.setUsePercentValues(true);
        chartProduct.getDescription().setEnabled(false);

        chartProduct.setTransparentCircleColor(Color.WHITE);
        chartProduct.setTransparentCircleAlpha(110);

        // A translucent ring of radius 61 drawn just outside the hole of radius 58 gives the hole
        // a faint border.
        chartProduct.setTransparentCircleRadius(61f);

        chartProduct.setDrawHoleEnabled(true);
        chartProduct.setHoleColor(Color.WHITE);
        chartProduct.setHoleRadius(58f);

        chartProduct.setDrawCenterText(true);

        chartProduct.setRotationAngle(0);
        // The 1400 ms animation replays on every reload, since this method runs after each
        // accepted response.
        chartProduct.animateY(1400, Easing.EaseInOutQuad);
        chartProduct.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartProduct.setEntryLabelColor(Color.BLACK);
        chartProduct.setEntryLabelTextSize(12f);
        chartProduct.setRotationEnabled(false);

        chartProduct.setHighlightPerTapEnabled(false);

        // Zero counts are left out so empty categories get no slice or label; if every count is
        // zero the data set has no entries.
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (optionProduct>0) {
            entries.add(new PieEntry(optionProduct, "Options"));
        }
        if (investProduct>0) {
            entries.add(new PieEntry(investProduct, "Invest"));
        }
        if (easyLifeProduct>0) {
            entries.add(new PieEntry(easyLifeProduct, "Easy Life"));
        }
        if (noData>0) {
            entries.add(new PieEntry(noData, "Sin Dato"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        // Colors are assigned to slices by index, and the list is reused from its start when there
        // are more slices than colors.
        for (int c:ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

        // Category names are drawn outside their slices, while the percentages stay inside in the
        // white text set below.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        // setData replaces what the chart showed before, so each reload redraws it from the new
        // counts.
        chartProduct.setData(data);
    }

    /**
     * Builds the gender pie with the same styling as the product chart, adding slices only for
     * non-zero counts in the order first group, second group, no data.
     */
    private void configureGenderChart(Integer men, Integer woman,Integer noData){

        chartGender = findViewById(R.id.chart_gender);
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
        if (men>0) {
            entries.add(new PieEntry(men, "Hombres"));
        }
        if (woman>0) {
            entries.add(new PieEntry(woman, "Mujeres"));
        }
        if (noData>0) {
            entries.add(new PieEntry(noData, "Sin Dato"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c:ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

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
     * Builds the age pie with the shared styling. The bands arrive ordered from youngest to
     * oldest, and any band with no closures is left out.
     */
    private void configureAgeChart(Integer menosdeveinticinco, Integer veinticinco, Integer treintayseis, Integer cuarentayseis, Integer cincuentayseis, Integer noData){

        chartAge = findViewById(R.id.chart_age);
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
        chartAge.setEntryLabelTextSize(12F);
        chartAge.setRotationEnabled(false);
        chartAge.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        if (menosdeveinticinco>0) {
            entries.add(new PieEntry(menosdeveinticinco, "Menores de 25 años"));
        }
        if (veinticinco>0) {
            entries.add(new PieEntry(veinticinco, "25 a 36 Años"));
        }
        if (treintayseis>0) {
            entries.add(new PieEntry(treintayseis, "36 a 45 Años  "));
        }
        if (cuarentayseis>0) {
            entries.add(new PieEntry(cuarentayseis, "46 a 55 Años  "));
        }
        if (cincuentayseis>0) {
            entries.add(new PieEntry(cincuentayseis, "Mayores de 55 Años  "));
        }
        if (noData>0) {
            entries.add(new PieEntry(noData, "Sin Dato"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c:ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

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
     * Unlike the other charts, slices come straight from the grouped list: one per distinct job
     * name plus the optional no-data entry. Every entry has a quantity of at least 1, so none is
     * filtered here.
     */
    private void configureJobsChart(ArrayList<Jobs> jobsArrayList){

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
        chartJob.animateY(1400, Easing.EaseInOutQuad);
        chartJob.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartJob.setEntryLabelColor(Color.BLACK);
        chartJob.setEntryLabelTextSize(12f);
        chartJob.setRotationEnabled(false);
        chartJob.setHighlightPerTapEnabled(false);


        ArrayList<PieEntry> entries = new ArrayList<>();
        for (Jobs jobs: jobsArrayList) {
            entries.add(new PieEntry(jobs.getQuantity(), jobs.getName()));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c: ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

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
     * Builds the job type pie with the shared styling, skipping zero counts. The setter calls come
     * in a different order than in the other charts but set the same options.
     */
    private void configureJobTypeChart(Integer dependiente, Integer independiente, Integer noData){
        chartJobType = findViewById(R.id.chart_job_type);
        chartJobType.setUsePercentValues(true);
        chartJobType.getDescription().setEnabled(false);
        chartJobType.setTransparentCircleColor(Color.WHITE);
        chartJobType.setTransparentCircleAlpha(110);
        chartJobType.setTransparentCircleRadius(61f);
        chartJobType.setDrawHoleEnabled(true);
        chartJobType.setHoleColor(Color.WHITE);
        chartJobType.setHoleRadius(58f);
        chartJobType.setDrawCenterText(true);
        chartJobType.setRotationAngle(0);
        chartJobType.setRotationEnabled(false);
        chartJobType.setHighlightPerTapEnabled(false);
        chartJobType.animateY(1400, Easing.EaseInOutQuad);
        chartJobType.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartJobType.setEntryLabelColor(Color.BLACK);
        chartJobType.setEntryLabelTextSize(12f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        if (dependiente>0) {
            entries.add(new PieEntry(dependiente, "Dependiente"));
        }
        if (independiente>0) {
            entries.add(new PieEntry(independiente, "Independiente"));
        }
        if (noData>0) {
            entries.add(new PieEntry(noData, "Sin Dato"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c:ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setColors(colors);

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        chartJobType.setData(data);

    }

    /**
     * Mutable pair of job name and count, used by calculateJob and configureJobsChart. quantity
     * starts null, so each creator sets it to 1 before any increment reads it.
     */
    class Jobs{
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
