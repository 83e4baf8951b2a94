/*
 * Shows two calculators whose results depend on a Vrus value fetched from the API, and handles
 * this screen's navigation drawer. onCreate wires each input to recompute its result on every
 * keystroke, then starts the asynchronous fetch. Until the value arrives, both calculate methods
 * return without output. When it arrives, the callback stores it and recomputes both results, so
 * numbers typed earlier still produce results. Drawer entries either replace this screen with
 * another activity or open an external web page.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.VrusResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Vrus;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculatorsActivity extends BaseDrawerActivity {

    private static final String TAG = "CalculatorsActivity";
    private EditText editTextProtection;
    private EditText editTextSaving;
    private TextView textViewProtectionResult;
    private TextView textViewSavingResult;
    /**
     * Stays null until loadVrus gets a successful response. Both calculate methods treat null as
     * "not ready" and return early.
     */
    private Vrus vruss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs. The views below are looked up
        // only afterwards.
        setContentView(R.layout.activity_calculators);
        super.onCreate(savedInstanceState);

        editTextProtection = (EditText)findViewById(R.id.edittext_protection_egress);
        // onTextChanged fires on every edit, so the protection result follows each keystroke with
        // no submit step.
        editTextProtection.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculateProtection();
                }
            }
        );

        textViewProtectionResult = (TextView)findViewById(R.id.textView_protection_result);

        editTextSaving = (EditText)findViewById(R.id.edittext_saving_egress);
        // The saving field uses the same per-keystroke recalculation as the protection field.
        editTextSaving.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculateSaving();
                }
            }
        );

        textViewSavingResult = (TextView)findViewById(R.id.textView_saving_result);

        // Called after both watchers and result views are assigned, because the response callback
        // calls both calculate methods, which write to these views.
        loadVrus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        super.reloadUser();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only a press with the drawer already closed leaves the
        // screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each screen entry starts its activity and finishes this one, so back does not return
        // here. Campus opens an external page with ACTION_VIEW and keeps this activity alive.
        // Unlisted ids fall through and only close the drawer.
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
            case R.id.nav_inversiones:
                startActivity(new Intent(this, InvestmentsActivity.class));
                finish();
                break;
            case R.id.nav_patrimoniales:
                startActivity(new Intent(this, PatrimonialsActivity.class));
                finish();
                break;
            case R.id.nav_plan:
                startActivity(new Intent(this, CareerPlanActivity.class));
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

    private void loadVrus() {
        // The request carries the JWT held by the Login singleton. enqueue runs it asynchronously,
        // so onCreate returns before the value exists.
        Call<VrusResponse> call = ApiFES.getAPIService(this).getLastVrus(Login.getInstance().getJwt());
        call.enqueue(new Callback<VrusResponse>() {
            @Override
            public void onResponse(Call<VrusResponse> call, Response<VrusResponse> response) {
                if(response.isSuccessful()) {
                    Log.i(TAG, "getVrus success, message: " + response.body().getMessage());

                    // Storing the value comes before the two recalculations, since both return
                    // early while vruss is null.
                    vruss = response.body().getVrus();

                    calculateProtection();
                    calculateSaving();
                }
                else
                    Log.e(TAG, "getVrus fail, message: " + response.message());
            }
            @Override
            public void onFailure(Call<VrusResponse> call, Throwable t) {
                // On failure vruss stays null, so neither calculator shows anything until the
                // activity is created again.
                Toasty.error(CalculatorsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getVrus fail, error: " + t.getMessage());
            }
        });
    }

    private void calculateProtection() {
        // Without the Vrus value, or with an empty field, the method returns and leaves the result
        // view as it was.
        if(vruss == null || editTextProtection.getText().toString().isEmpty())
            return;

        // A number beyond the int range hides the result, as zero does.
        try {
            Integer.valueOf(editTextProtection.getText().toString());
        } catch (NumberFormatException e) {
            textViewProtectionResult.setVisibility(View.INVISIBLE);
            return;
        }

        // Reached only when the text parses as an int, so the repeated parses here cannot throw.
        if(Integer.valueOf(editTextProtection.getText().toString()) != 0) {
            Integer mounthy_egress = Integer.valueOf(editTextProtection.getText().toString());
            // Monthly egress × 12 × 5 is five years of expenses, computed in long before dividing
            // by the Vrus value. For example, 1000 with a value of 40 gives 60000 / 40 = 1500.00.
            Float vrus_min = mounthy_egress * 12L * 5 / vruss.getValue();
            // Ten years of expenses gives the upper bound of the range. The same 1000 with a value
            // of 40 gives 120000 / 40 = 3000.00.
            Float vrus_high = mounthy_egress * 12L * 10 / vruss.getValue();

            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            String textResult = "Necesitas un respaldo entre \nu$d " + String.format("%.2f", vrus_min) + " y u$d " + String.format("%.2f", vrus_high);
            textViewProtectionResult.setText(textResult);
            textViewProtectionResult.setVisibility(View.VISIBLE);
        }
        else
            textViewProtectionResult.setVisibility(View.INVISIBLE);
    }

    private void calculateSaving() {
        if(vruss == null || editTextSaving.getText().toString().isEmpty())
            return;

        try {
            Integer.valueOf(editTextSaving.getText().toString());
        } catch (NumberFormatException e) {
            textViewSavingResult.setVisibility(View.INVISIBLE);
            return;
        }

        if(Integer.valueOf(editTextSaving.getText().toString()) != 0) {
            // The entered amount is scaled by a fixed factor in double. For example, 100 gives
            // 11912.94811, shown as 11912.95.
            Double dolar_jubilaciones = Integer.valueOf(editTextSaving.getText().toString()) * 119.1294811;

            String textResult = "Necesitas construir un capital de \nu$d " + String.format("%.2f", dolar_jubilaciones);
            textViewSavingResult.setText(textResult);
            textViewSavingResult.setVisibility(View.VISIBLE);
        }
        else
            textViewSavingResult.setVisibility(View.INVISIBLE);
    }
}
