/*
 * Shows the user's current and next career category, with progress bars filled by the sum of this
 * year's closure amounts. Every resume fires two independent requests, one for categories and one
 * for closures. Each callback stores its list and calls calculateProgress. That method returns
 * until both closures and a current category are present, so the bars fill correctly whichever
 * response lands second. showCategories picks the current category by the user's category id and
 * the next one by that id plus one. It also copies their money targets, which calculateProgress
 * reads.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.CategoriesResponse;
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.model.Category;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CareerPlanActivity extends BaseDrawerActivity {

    private static final String TAG = "CareerPlanActivity";
    private CardView cardViewPlanCurrent;
    private CardView cardViewPlanNext;
    /**
     * Copied from the categories in showCategories. calculateProgress subtracts them from the
     * closure total to show the distance to each target.
     */
    private Integer currentCategoryMoneyTarget;
    private Integer nextCategoryMoneyTarget;
    private TextView textViewCurrentProgress;
    private TextView textViewNextProgress;
    private TextView textViewPlanCurrent;
    private TextView textViewPlanCurrentBillingIObjective;
    private TextView textViewPlanNext;
    private TextView textViewPlanNextBillingObjective;
    private ProgressBar progressPlanCurrent;
    private ProgressBar progressPlanNext;
    /**
     * Set by showCategories only when a category id matches the user's. calculateProgress uses it
     * as the sign that categories have arrived.
     */
    private Category currentCategory = null;
    private Category nextCategory = null;
    private ArrayList<Category> categoryArrayList;
    /**
     * Null until the first successful closures response. That null check keeps calculateProgress
     * from running early.
     */
    private ArrayList<Closure> closureArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_career_plan);
        super.onCreate(savedInstanceState);

        cardViewPlanCurrent = (CardView)findViewById(R.id.cardview_plan_current);
        textViewPlanCurrent = (TextView)findViewById(R.id.textView_plan_current);
        textViewPlanCurrentBillingIObjective = (TextView)findViewById(R.id.textView_plan_current_billing_objective);
        progressPlanCurrent = (ProgressBar)findViewById(R.id.progress_plan_current);
        // The bar starts empty until both responses arrive.
        progressPlanCurrent.setProgress(0);
        textViewCurrentProgress = (TextView)findViewById(R.id.textView_current_progress);

        cardViewPlanNext = (CardView)findViewById(R.id.cardview_plan_next);
        textViewPlanNext = (TextView)findViewById(R.id.textView_plan_next);
        textViewPlanNextBillingObjective = (TextView)findViewById(R.id.textView_plan_next_billing_objective);
        progressPlanNext = (ProgressBar)findViewById(R.id.progress_plan_next);
        progressPlanNext.setProgress(0);
        textViewNextProgress = (TextView)findViewById(R.id.textView_next_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();

        super.reloadUser();

        // Both requests are sent on each resume and run concurrently. Each response replaces its
        // list with a fresh copy, so returning to the screen refreshes the figures.
        loadCategories();
        loadClosures();
    }

    private void loadCategories() {
        Call<CategoriesResponse> call = ApiFES.getAPIService(this).getCategories(Login.getInstance().getJwt());
        call.enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                if(response.isSuccessful()) {
                    categoryArrayList = new ArrayList<>(response.body().getCategories());
                    Log.i(TAG, "geCategories success, message: " + response.body().getMessage());

                    // showCategories must run first. It sets currentCategory and the targets that
                    // calculateProgress reads.
                    showCategories();
                    calculateProgress();
                }
                else
                    Log.e(TAG, "geCategories fail, message: " + response.message());
            }
            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                Toasty.error(CareerPlanActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "geCategories fail, error: " + t.getMessage());
            }
        });
    }

    private void loadClosures() {
        Integer filter = null;

        // Users with role 2 only see the closures of their own team
        if(Login.getInstance().getUserRoleId() == 2)
            filter = Login.getInstance().getUserTeamId();

        // The request asks for closures of the current calendar year for a fixed business
        // constant. Users without role 2 pass null as the team argument.
        Call<ClosuresResponse> call = ApiFES.getAPIService(this).getClosures(Login.getInstance().getJwt(), null, Calendar.getInstance().get(Calendar.YEAR), Constants.BUSINESSES_ID_ZURICH, filter);
        call.enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                if(response.isSuccessful()) {
                    closureArrayList = new ArrayList<>(response.body().getClosures());
                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());

                    calculateProgress();
                }
                else
                    Log.e(TAG, "getClosures fail, message: " + response.message());
            }
            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                Toasty.error(CareerPlanActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
    }

    private void calculateProgress() {
        // The method returns until both responses are in. A user with no matching category never
        // gets progress shown.
        if(closureArrayList == null || currentCategory == null)
            return;

        Integer totalVruss = 0;

        // The sum is the total of all closure amounts. An empty list gives 0.
        for(Closure closure : closureArrayList)
            totalVruss += closure.getAmount();

        // ProgressBar clamps progress to its max, so a total above the target shows a full bar.
        progressPlanCurrent.setProgress(totalVruss);
        // The text shows total minus target, so a shortfall is negative. For example, a target of
        // 200 with a total of 150 shows "VRUSS -50", and a total of 260 shows "VRUSS 60".
        textViewCurrentProgress.setText("VRUSS " + String.valueOf(totalVruss - currentCategoryMoneyTarget));
        if(nextCategory != null) {
            // nextCategoryMoneyTarget is set together with nextCategory, so inside this check it
            // is filled.
            progressPlanNext.setProgress(totalVruss);
            textViewNextProgress.setText("VRUSS " + String.valueOf(totalVruss - nextCategoryMoneyTarget));
        }
    }

    private void showCategories() {
        // Both are cleared first, so categories from an earlier resume cannot linger if the new
        // list lacks a match.
        currentCategory = null;
        nextCategory = null;

        for(Category category : categoryArrayList) {
            // The next category is found as the current id plus one, so this relies on category
            // ids following the career order.
            if(category.getId() == Login.getInstance().getUserCategoryId())
                currentCategory = category;
            if(category.getId() == (Login.getInstance().getUserCategoryId() + 1))
                nextCategory = category;
        }

        if(currentCategory != null) {
            cardViewPlanCurrent.setVisibility(View.VISIBLE);
            textViewPlanCurrent.setText(currentCategory.getName());
            textViewPlanCurrentBillingIObjective.setText("VRUSS " + currentCategory.getMoneyTarget());
            progressPlanCurrent.setMax(currentCategory.getMoneyTarget());
            currentCategoryMoneyTarget = currentCategory.getMoneyTarget();
            // For category id 1 the max becomes 1, so any positive total fills the bar completely.
            if(currentCategory.getId() == 1)
                progressPlanCurrent.setMax(1);
        }
        else
            cardViewPlanCurrent.setVisibility(View.INVISIBLE);

        // With no category at id plus one, the next card is hidden and calculateProgress skips the
        // next bar.
        if(nextCategory != null) {
            cardViewPlanNext.setVisibility(View.VISIBLE);
            textViewPlanNext.setText(nextCategory.getName());
            textViewPlanNextBillingObjective.setText("VRUSS " + nextCategory.getMoneyTarget());
            progressPlanNext.setMax(nextCategory.getMoneyTarget());
            nextCategoryMoneyTarget = nextCategory.getMoneyTarget();
        }
        else
            cardViewPlanNext.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Entries that open another screen finish this one, except campus, which opens an external
        // page and keeps this activity. There is no entry for this screen itself, and unlisted ids
        // only close the drawer.
        switch (id) {
            case R.id.nav_smglife:
                Intent intentClosures = new Intent(this, ClosuresActivity.class);
                intentClosures.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(intentClosures);
                finish();
                break;
            case R.id.nav_schedule:
                startActivity(new Intent(this, SchedulesActivity.class));
                finish();
                break;
            case R.id.nav_proyecto_30:
                startActivity(new Intent(this, Projects30Activity.class));
                finish();
                break;
            case R.id.nav_campus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus-portal.example/base-campus.php")));
                break;
            case R.id.nav_reports:
                startActivity(new Intent(this, ReportsActivity.class));
                finish();
                break;
            case R.id.nav_art_salud:
                startActivity(new Intent(this, ArtsActivity.class));
                finish();
                break;
            case R.id.nav_calculadores:
                startActivity(new Intent(this, CalculatorsActivity.class));
                finish();
                break;
            case R.id.nav_inversiones:
                startActivity(new Intent(this, InvestmentsActivity.class));
                finish();
                break;
            case R.id.nav_patrimoniales:
                startActivity(new Intent(this, PatrimonialsActivity.class));
                finish();
                break;
            case R.id.nav_planificacion_financiera:
                startActivity(new Intent(this, PlanificacionFinancieraActivity.class));
                finish();
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
