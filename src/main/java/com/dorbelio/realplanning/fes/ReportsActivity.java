/*
 * Serves as a menu screen that opens one of five report screens from its cards and handles the
 * navigation drawer inherited from BaseDrawerActivity. Each card starts its report activity on top
 * of this one, so pressing back returns here. Drawer items start the chosen section and then
 * finish this activity. The campus item is the exception: it opens an external web page and keeps
 * this screen in the back stack.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ReportsActivity extends BaseDrawerActivity {

    private static final String TAG = "ReportsActivity";

    CardView cardviewReferrals;
    CardView cardviewClosures;
    CardView cardviewConversionRate;
    CardView cardviewObjetives;
    CardView cardviewInitialInterviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the drawer base class's setup runs against
        // this screen's views.
        super.setContentView(R.layout.activity_reports);
        super.onCreate(savedInstanceState);

        cardviewObjetives = findViewById(R.id.cardview_objectives);
        cardviewObjetives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, ReportsObjectivesActivity.class);
                startActivity(intent);
            }
        });

        cardviewConversionRate = findViewById(R.id.cardview_conversion_rate);
        cardviewConversionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, ReportsConversionRateActivity.class);
                startActivity(intent);
            }
        });

        cardviewInitialInterviews = findViewById(R.id.cardview_initial_interviews);
        cardviewInitialInterviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, ReportsInitialInterviewsActivity.class);
                startActivity(intent);
            }
        });

        cardviewClosures = findViewById(R.id.cardview_closures);
        cardviewClosures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, ReportsClosuresActivity.class);
                startActivity(intent);
            }
        });

        cardviewReferrals = findViewById(R.id.cardview_referrals);
        cardviewReferrals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, ReportsReferralsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the base class's reloadUser on every resume, not only when the activity is
        // created.
        super.reloadUser();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Ids with no case fall through with no action, but the drawer is still closed and true is
        // returned, marking the item as handled.
        switch (menuItem.getItemId()) {
            case R.id.nav_patrimoniales:
                Intent intentPatrimoniales = new Intent(this, PatrimonialsActivity.class);
                startActivity(intentPatrimoniales);
                finish();
                break;
            case R.id.nav_planificacion_financiera:
                Intent intentPlan = new Intent(this, PlanificacionFinancieraActivity.class);
                startActivity(intentPlan);
                finish();
                break;
            case R.id.nav_art_salud:
                Intent intentArtSalud = new Intent(this, ArtsActivity.class);
                startActivity(intentArtSalud);
                finish();
                break;
            case R.id.nav_smglife:
                Intent intentSMGLife = new Intent(this, ClosuresActivity.class);
                // This branch differs from the others in that it passes an extra: businesses_id
                // set to Constants.BUSINESSES_ID_SMG_LIFE for ClosuresActivity to read.
                intentSMGLife.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE);
                startActivity(intentSMGLife);
                finish();
                break;
            case R.id.nav_inversiones:
                Intent intentInversiones = new Intent(this, InvestmentsActivity.class);
                startActivity(intentInversiones);
                finish();
                break;
            case R.id.nav_schedule:
                Intent intentSchedules = new Intent(this, SchedulesActivity.class);
                startActivity(intentSchedules);
                finish();
                break;
            case R.id.nav_proyecto_30:
                Intent intentProjects30 = new Intent(this, Projects30Activity.class);
                startActivity(intentProjects30);
                finish();
                break;
            case R.id.nav_calculadores:
                Intent intentCalculators = new Intent(this, CalculatorsActivity.class);
                startActivity(intentCalculators);
                finish();
                break;
            case R.id.nav_campus:
                // The campus page opens through a view intent, and this is the only branch that
                // does not call finish, so back returns to this screen.
                Intent intentCampus = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.advisors.example/base-campus.php"));
                startActivity(intentCampus);
                break;
            case R.id.nav_plan:
                Intent intentCareerPlan = new Intent(this, CareerPlanActivity.class);
                startActivity(intentCareerPlan);
                finish();
                break;
        }
        // Runs after every selection, including ids that matched no case.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
