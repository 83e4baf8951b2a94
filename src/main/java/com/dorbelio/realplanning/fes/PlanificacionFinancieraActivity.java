/*
 * Shows a monthly progress dashboard for the signed-in user. Three progress bars compare this
 * month's initial interviews, closures and referrals against the month's objective, and a banner
 * leads to the objective screen. Each onResume reads the stored token, copies its claims into the
 * Login singleton, clears the four data fields and enqueues four requests. Every successful
 * response stores its data and calls calculateGraphics, so the bars fill in whatever order the
 * responses arrive. A bar shows progress only once both the objective and its own list are
 * present. Cards and drawer items open the related screens.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.auth0.android.jwt.JWT;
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
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanificacionFinancieraActivity extends BaseDrawerActivity {

    private static final String TAG = "Plan.FinancieraActivity";

    private ProgressBar progressInitialInterviews;
    private TextView textViewInitialInterviewsProgress;
    private ProgressBar progressClosures;
    private TextView textViewClosuresProgress;
    private ProgressBar progressReferrals;
    private TextView textViewReferralsProgress;
    private TextView textviewObjective;
    private ImageView imageViewObjective;
    private CardView cardViewEntrevistasIniciales;
    private CardView cardViewCierres;
    private CardView cardViewReferidos;
    private RelativeLayout relativeLayoutObjectives;
    /**
     * Stays null until the objectives request succeeds with a code other than 3401. onResume
     * resets it to null, so a bar never combines last visit's objective with new counts while
     * requests are in flight.
     */
    private Objective objective;
    /**
     * Null means not loaded yet, which calculateGraphics handles differently from an empty list.
     * Null clears the bar and its text, while an empty list with an objective present shows a zero
     * percentage. The same holds for closures and referrals.
     */
    private ArrayList<InitialInterview> initialInterviews;
    private ArrayList<Closure> closures;
    private ArrayList<Referral> referrals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_planificacion_financiera);
        super.onCreate(savedInstanceState);
        // Bind views from layout to variables.
        progressInitialInterviews = (ProgressBar) findViewById(R.id.progress_entrevistas_iniciales);
        textViewInitialInterviewsProgress = (TextView) findViewById(R.id.textView_entrevistas_iniciales_progress);
        progressClosures = (ProgressBar) findViewById(R.id.progress_cierres);
        textViewClosuresProgress = (TextView) findViewById(R.id.textView_cierres_progress);
        progressReferrals = (ProgressBar) findViewById(R.id.progress_referidos);
        textViewReferralsProgress = (TextView) findViewById(R.id.textView_referidos_progress);
        relativeLayoutObjectives = (RelativeLayout) findViewById(R.id.relativeLayout_objectives);
        // The objectives banner starts hidden and only showObjectivesAlert or showObjectivesOk
        // make it visible. Nothing shown here hides it again, so once a response has shown it, it
        // stays visible across later resumes until the next response restyles it.
        relativeLayoutObjectives.setVisibility(View.GONE);
        textviewObjective = (TextView) findViewById(R.id.textview_objective);
        // Project cards onClick listeners.
        cardViewEntrevistasIniciales = (CardView) findViewById(R.id.cardview_entrevistas_iniciales);
        cardViewEntrevistasIniciales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process click
                Intent intent = new Intent(PlanificacionFinancieraActivity.this, InitialInterviewsActivity.class);
                startActivity(intent);
            }
        });
        cardViewCierres = (CardView) findViewById(R.id.cardview_cierres);
        cardViewCierres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process click
                Intent intent = new Intent(PlanificacionFinancieraActivity.this, ClosuresActivity.class);
                // Passes the same business id constant that loadClosures and loadObjectives filter
                // by, so the opened screen is given the business whose closures this card counts.
                intent.putExtra("businesses_id", Constants.BUSINESSES_ID_ZURICH);
                startActivity(intent);
            }
        });
        cardViewReferidos = (CardView) findViewById(R.id.cardview_referidos);
        cardViewReferidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process click
                Intent intent = new Intent(PlanificacionFinancieraActivity.this, ReferencesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getApplicationContext().getSharedPreferences(
                "fesPreferences",
                MODE_PRIVATE);
        // A missing token falls back to the empty default and is treated the same as a signed-out
        // user.
        String jwt = settings.getString("token", "");
        if (jwt.equals("")) {
            // If is empty go to LoginActivity.
            finish();
            startActivity(new Intent(PlanificacionFinancieraActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.activity_slide_up,R.anim.activity_hold);
        } else {
            // The claims are read from the stored token and mirrored into the Login singleton. The
            // load methods later read the raw token back through getJwt and send it with each
            // request.
            JWT tokenDecoded = new JWT(jwt);
            Login.getInstance().setJwt(jwt);
            Integer u_id = tokenDecoded.getClaim("u_id").asInt();
            Login.getInstance().setUserId(u_id);
            Integer u_role_id = tokenDecoded.getClaim("u_role_id").asInt();
            Login.getInstance().setUserRoleId(u_role_id);
            // Role id 1 is refused. The token is erased with commit, which writes synchronously,
            // so the stored value is already empty before the login screen starts. The return
            // skips all data loading for this resume.
            if (u_role_id.equals(1)) {
                // El usuario es un administrador, no puede loguearse a la app.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("token", "");
                editor.commit();
                Log.i(TAG, "Usuario deslogueado por ser administrador.");
                finish();
                startActivity(new Intent(PlanificacionFinancieraActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.activity_slide_up,R.anim.activity_hold);
                return;
            }
            Integer u_category_id;
            u_category_id = tokenDecoded.getClaim("u_category_id").asInt();
            Login.getInstance().setUserCategoryId(u_category_id);
            Integer u_team_id;
            u_team_id = tokenDecoded.getClaim("u_team_id").asInt();
            Login.getInstance().setUserTeamId(u_team_id);
            String u_complete_name = tokenDecoded.getClaim("u_complete_name").asString();
            Login.getInstance().setUserName(u_complete_name);
            String u_email = tokenDecoded.getClaim("u_email").asString();
            Login.getInstance().setUserEmail(u_email);
            String u_status = tokenDecoded.getClaim("u_status").asString();
            Login.getInstance().setUserStatus(u_status);
            String u_encyptedpassword = tokenDecoded.getClaim("u_encyptedpassword").asString();
            Login.getInstance().setUserEncryptedPassword(u_encyptedpassword);
            tokenDecoded.isExpired(0);
            // Runs only after every claim of this token has been stored in the singleton.
            super.reloadUser();

            // Request data.
            objective = null;
            initialInterviews = null;
            closures = null;
            referrals = null;
            loadObjectives();
            loadInitialInterviews();
            loadClosures();
            loadReferrals();
            // The requests are only enqueued at this point, so all fields are still null. This
            // call therefore resets every bar to 0 and blanks its text until the callbacks fill
            // them in.
            calculateGraphics();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A first back press only closes an open drawer; leaving the screen takes a second press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Most entries start their screen and finish this one. The campus entry only opens an
        // external view intent without finishing, so the dashboard remains beneath it.
        switch (item.getItemId()){
            case R.id.nav_plan:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, CareerPlanActivity.class));
                finish();
                break;
            case R.id.nav_proyecto_30:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, Projects30Activity.class));
                finish();
                break;
            case R.id.nav_art_salud:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, ArtsActivity.class));
                finish();
                break;
            case R.id.nav_smglife:
                Intent closuresSMGIntent = new Intent(PlanificacionFinancieraActivity.this, ClosuresActivity.class);
                // Uses a different business id constant than the closures card, so the same
                // closures screen opens for another business.
                closuresSMGIntent.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(closuresSMGIntent);
                finish();
                break;
            case R.id.nav_schedule:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, SchedulesActivity.class));
                finish();
                break;
            case R.id.nav_patrimoniales:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, PatrimonialsActivity.class));
                finish();
                break;
            case R.id.nav_inversiones:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, InvestmentsActivity.class));
                finish();
                break;
            case R.id.nav_calculadores:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, CalculatorsActivity.class));
                finish();
                break;
            case R.id.nav_campus:
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.campus-site.example/base-campus.php"));
                startActivity(i);
                break;
            case R.id.nav_reports:
                startActivity(new Intent(PlanificacionFinancieraActivity.this, ReportsActivity.class));
                finish();
                break;
        }

        // The drawer is closed for every item, including ids not matched above. Returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shown when the objectives response carries code 3401. The banner gets the warning background
     * and slides down, and its click opens NewObjectiveActivity with the "new" flag set to true.
     */
    private void showObjectivesAlert() {
        Animation slide_down_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        // Showing relative layout of objectives.
        relativeLayoutObjectives.setVisibility(View.VISIBLE);
        // Change the background to an alert mode.
        relativeLayoutObjectives.setBackgroundResource(R.drawable.layer_up_warning);
        // Start animation.
        relativeLayoutObjectives.startAnimation(slide_down_animation);
        // Onclick listener.
        relativeLayoutObjectives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start new activity.
                Intent intent = new Intent(PlanificacionFinancieraActivity.this, NewObjectiveActivity.class);
                // This flag value is the only difference between what the alert banner and the ok
                // banner launch; showObjectivesOk passes false.
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });
        // Change textview message.
        textviewObjective.setText("Carga tus objetivos");
    }

    /**
     * Shown once an objective has been stored. It uses the ok background and slide-up animation
     * and replaces any earlier click listener, so the banner launches NewObjectiveActivity with
     * the "new" flag set to false.
     */
    private void showObjectivesOk() {
        Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.activity_slide_up);
        // Showing relative layout of objectives.
        relativeLayoutObjectives.setVisibility(View.VISIBLE);
        // Change the background to a ok mode.
        relativeLayoutObjectives.setBackgroundResource(R.drawable.layer_up_ok);
        // Start animation.
        relativeLayoutObjectives.startAnimation(slide_up_animation);
        // Onclick listener.
        relativeLayoutObjectives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start new activity.
                Intent intent = new Intent(PlanificacionFinancieraActivity.this, NewObjectiveActivity.class);
                intent.putExtra("new", false);
                startActivity(intent);
            }
        });
        // Change textview message.
        textviewObjective.setText("Tus objetivos");
    }

    /**
     * Date.getMonth is zero-based, so adding 1 gives 1 to 12; for example, January gives 0 + 1 =
     * 1. The year comes from Calendar. The request also filters by the same business constant that
     * loadClosures uses, so the objective and the closures count refer to one business.
     */
    private void loadObjectives() {
        Date date = new Date();
        int month = date.getMonth() + 1;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // I request the objectives of this month.
        Call<ObjectivesResponse> call = ApiFES.getAPIService(PlanificacionFinancieraActivity.this)
                .getObjectives(Login.getInstance().getJwt(),
                month,
                year,
                Constants.BUSINESSES_ID_ZURICH);
        call.enqueue(new Callback<ObjectivesResponse>() {
            @Override
            public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                    // For code 3401, objective stays null, so all three bars remain empty. For any
                    // other code, the first objective in the list is the one used for every bar.
                    if (response.body().getCode() == 3401) {
                        showObjectivesAlert();
                    } else {
                        objective = response.body().getObjectives().get(0);
                        showObjectivesOk();
                        // Redraws now so that any bar whose list arrived before the objective is
                        // filled in.
                        calculateGraphics();
                    }
                } else {
                    // A non-success HTTP status is only logged, with no toast shown. The objective
                    // stays null, so the bars stay empty.
                    Log.e(TAG, "getObjectives fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                // A connection failure shows an error toast and leaves the field null, so this
                // resume's bars stay at 0 until the next onResume retries.
                Toasty.error(PlanificacionFinancieraActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG,
                        true).show();
                Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Requests this month's initial interviews with only month and year as filters, unlike
     * closures and objectives, which also pass the business constant.
     */
    private void loadInitialInterviews() {
        Date date = new Date();
        int month = date.getMonth() + 1;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // I request the initial interviews from this month.
        Call<InitialInterviewsResponse> call = ApiFES.getAPIService(PlanificacionFinancieraActivity.this)
                .getInitialInterviews(Login.getInstance().getJwt(),
                month,
                year);
        call.enqueue(new Callback<InitialInterviewsResponse>() {
            @Override
            public void onResponse(Call<InitialInterviewsResponse> call, Response<InitialInterviewsResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "getInitialInterviews success, message: " + response.body().getMessage());
                    // Only the size of this copied list is used, as the count of interviews done
                    // this month.
                    initialInterviews = new ArrayList<InitialInterview>(response.body().getInitialInterviews());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getInitialInterviews fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<InitialInterviewsResponse> call, Throwable t) {
                Toasty.error(PlanificacionFinancieraActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG,
                        true).show();
                Log.e(TAG, "getInitialInterviews fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Filtering by the same business constant as loadObjectives keeps the closures count and the
     * closures target from the objective on the same business.
     */
    private void loadClosures() {
        Date date = new Date();
        int month = date.getMonth() + 1;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // I request the closures of Zurich from this month.
        Call<ClosuresResponse> call = ApiFES.getAPIService(PlanificacionFinancieraActivity.this)
                .getClosures(Login.getInstance().getJwt(),
                month,
                year,
                Constants.BUSINESSES_ID_ZURICH);
        call.enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());
                    // Copied into a new list whose size becomes the closures count for the second
                    // bar.
                    closures = new ArrayList<Closure>(response.body().getClosures());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getClosures fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                Toasty.error(PlanificacionFinancieraActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG,
                        true).show();
                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Requests this month's referrals with only month and year as filters.
     */
    private void loadReferrals() {
        Date date = new Date();
        int month = date.getMonth() + 1;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // I request the referrals from this month.
        Call<ReferralsResponse> call = ApiFES.getAPIService(PlanificacionFinancieraActivity.this)
                .getReferrals(Login.getInstance().getJwt(),
                month,
                year);
        call.enqueue(new Callback<ReferralsResponse>() {
            @Override
            public void onResponse(Call<ReferralsResponse> call, Response<ReferralsResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "getReferrals success, message: " + response.body().getMessage());
                    // The size of this list is the referrals count compared with the objective's
                    // referrals quantity.
                    referrals = new ArrayList<Referral>(response.body().getReferrals());
                    calculateGraphics();
                } else {
                    Log.e(TAG, "getReferrals fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ReferralsResponse> call, Throwable t) {
                Toasty.error(PlanificacionFinancieraActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG,
                        true).show();
                Log.e(TAG, "getReferrals fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Redraws each of the three bars on its own from the current fields. It can run up to five
     * times per resume: once from onResume and once after each successful response. Every call
     * draws the full current state, so repeated calls are harmless.
     */
    private void calculateGraphics() {
        // Calculate initial interviews graphic.
        if ((objective != null) && (initialInterviews != null)) {
            // The bar maximum is the objective's target and its progress is the count. ProgressBar
            // clamps progress to its maximum, so a count above target shows a full bar while the
            // text goes past 100. For example, a target of 8 and 10 interviews shows a full bar
            // and 125.00%.
            progressInitialInterviews.setMax(objective.getInitialInterviewQuantity());
            progressInitialInterviews.setProgress(initialInterviews.size());
            Float progress;
            // For example, a target of 8 and 3 interviews gives 100 / 8 = 12.5, and 12.5 × 3 =
            // 37.5, shown as "37.50%". String.format without a Locale uses the device default, so
            // the decimal separator may be a comma.
            progress = (100 / (float) objective.getInitialInterviewQuantity()) * (float) initialInterviews.size();
            textViewInitialInterviewsProgress.setText(String.format("%.2f", progress) + "%");
        } else {
            // Only the progress is reset; the maximum keeps whatever value it last had.
            progressInitialInterviews.setProgress(0);
            textViewInitialInterviewsProgress.setText("");
        }
        // Calculate closures graphic.
        if ((objective != null) && (closures != null)) {
            progressClosures.setMax(objective.getClosuresQuantity());
            progressClosures.setProgress(closures.size());
            Float progress;
            // Same calculation as above using the closures target. For example, a target of 4 and
            // 1 closure gives 25 × 1 = "25.00%".
            progress = (100 / (float) objective.getClosuresQuantity()) * (float) closures.size();
            textViewClosuresProgress.setText(String.format("%.2f", progress) + "%");
        } else {
            // The closures text is blanked until both the objective and the closures list are
            // loaded.
            progressClosures.setProgress(0);
            textViewClosuresProgress.setText("");
        }
        // Calculate referrals graphic.
        if ((objective != null) && (referrals != null)) {
            progressReferrals.setMax(objective.getReferralsQuantity());
            progressReferrals.setProgress(referrals.size());
            Float progress;
            // Same calculation as above using the referrals target. For example, a target of 20
            // and 5 referrals gives 5 × 5 = "25.00%".
            progress = (100 / (float) objective.getReferralsQuantity()) * (float) referrals.size();
            textViewReferralsProgress.setText(String.format("%.2f", progress) + "%");
        } else {
            // The referrals bar resets independently, so a failed referrals request leaves only
            // this bar empty while the other two can still show progress.
            progressReferrals.setProgress(0);
            textViewReferralsProgress.setText("");
        }
    }
}
