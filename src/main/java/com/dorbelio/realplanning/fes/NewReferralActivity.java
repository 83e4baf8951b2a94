/*
 * Collects a referrer, kept in the shared `concerning`, and six referral rows, then posts each
 * referral to the server. The three referrer fields copy their text into `concerning`'s person as
 * they change. When the intent supplies a `concerning`, those fields are filled and locked. On
 * save, the referrer's first name is checked and the batch is chosen: rows with a first name that
 * are not yet in `savedReferralsArrayList`. If `concerning` has no id, `saveFirtReferral` sends
 * one referral first so the response yields that id. The rest go through `saveReferrals`, and the
 * screen closes once the whole batch is saved.
 */
package com.dorbelio.realplanning.fes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.NewReferralsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ReferralResponse;
import com.dorbelio.realplanning.fes.model.Concerning;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Referral;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewReferralActivity extends BaseActivity {

    private EditText editTextReferenceFirstname;
    private EditText editTextReferenceLastname;
    private EditText editTextReferenceEmail;
    private RecyclerView recyclerViewNewReferrals;
    /**
     * The six rows built by `preloadNewReferrals`; the save handler filters these same objects by
     * first name.
     */
    private ArrayList<Referral> newReferralsArrayList;
    private NewReferralsAdapter adapter;
    private Button buttonSave;
    /**
     * Shared by the referrer fields and every row in `newReferralsArrayList`; its id stays null
     * until the first referral is saved.
     */
    private Concerning concerning;
    // Referrals the server has taken, so a retry after a failed save sends only the others.
    private ArrayList<Referral> savedReferralsArrayList = new ArrayList<>();

    private final static String TAG = "NewReferralActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_referral);
        super.onCreate(savedInstanceState);

        editTextReferenceFirstname = findViewById(R.id.edittext_reference_firstname);
        editTextReferenceFirstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every change, including the `setText` calls further down.
                // `concerning` is assigned later in `onCreate`, but still before the user can
                // type.
                concerning.getPerson().setFirstname(editTextReferenceFirstname.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        editTextReferenceLastname = findViewById(R.id.edittext_reference_lastname);
        editTextReferenceLastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                concerning.getPerson().setLastname(editTextReferenceLastname.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        editTextReferenceEmail = findViewById(R.id.edittext_reference_email);
        editTextReferenceEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                concerning.getPerson().setEmail(editTextReferenceEmail.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check reads the referrer name from `concerning` rather than from the field,
                // which works because the watcher keeps the two in step.
                if (concerning.getPerson().getFirstname() == null || concerning.getPerson().getFirstname().isEmpty()) {
                    Toasty.info(NewReferralActivity.this, "No pudimos guardar los referidos, asegurate de completar al menos el nombre del referente.", Toasty.LENGTH_LONG, true).show();
                    return;
                }

                ArrayList<Referral> referralsToSaveArrayList = new ArrayList<>();
                // Example: rows 1 and 3 have first names, and row 1 was saved on an earlier
                // attempt. Only row 3 goes into this batch.
                for (Referral referral:newReferralsArrayList){
                    if (referral.getPerson().getFirstname() != null && !referral.getPerson().getFirstname().isEmpty() && !savedReferralsArrayList.contains(referral)) {
                        referralsToSaveArrayList.add(referral);
                    }
                }

                if (referralsToSaveArrayList.size() < 1) {
                    Toasty.info(NewReferralActivity.this, "No pudimos guardar los referidos, asegurate de completar al menos el nombre de un referido.", Toasty.LENGTH_LONG, true).show();
                } else {
                    // The button stays disabled while requests are in flight. Every failure
                    // callback enables it again so the user can retry.
                    buttonSave.setEnabled(false);
                    // A null id means the referrer is not on the server yet. The first referral
                    // creates it, and the others must wait for its id.
                    if (concerning.getId() == null) {
                        saveFirtReferral(referralsToSaveArrayList);
                    } else {
                        saveReferrals(referralsToSaveArrayList);
                    }
                }
            }
        });

        // This read happens after the listeners are attached. Without the extra, a blank
        // `Concerning` is used and the referrer fields stay editable.
        concerning = (Concerning) getIntent().getSerializableExtra("concerning");
        if (concerning == null) {
            concerning = new Concerning();
        } else {
            editTextReferenceFirstname.setText(concerning.getPerson().getFirstname());
            editTextReferenceFirstname.setEnabled(false);
            editTextReferenceLastname.setText(concerning.getPerson().getLastname());
            editTextReferenceLastname.setEnabled(false);
            editTextReferenceEmail.setText(concerning.getPerson().getEmail());
            editTextReferenceEmail.setEnabled(false);
        }

        recyclerViewNewReferrals = findViewById(R.id.recyclerview_new_referrals);
        recyclerViewNewReferrals.setLayoutManager(new LinearLayoutManager(this));

        // This must run after `concerning` is set, because each preloaded referral is given that
        // object.
        preloadNewReferrals();
    }

    /**
     * Sends only the first referral of the batch. On success, the returned concerning id is stored
     * on the activity's `concerning`, which `preloadNewReferrals` gave to every row, and the
     * remaining referrals are passed to `saveReferrals`.
     */
    private void saveFirtReferral(ArrayList<Referral> referralsToSaveArrayList) {
        ApiFES.getAPIService(this)
                .saveReferral(Login.getInstance().getJwt(), referralsToSaveArrayList.get(0))
                .enqueue(new Callback<ReferralResponse>() {
                    @Override
                    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "saveReferral success, message: " + response.body().getMessage());
                            //Ahora que tenemos un referral con concerning podemos pegar referrals a ese concerning:
                            concerning.setId(response.body().getReferral().getConcerningId());
                            // Moving the first referral into the saved list has two effects.
                            // `saveReferrals` receives only the remainder, and a later retry's
                            // filter skips this referral.
                            savedReferralsArrayList.add(referralsToSaveArrayList.remove(0));
                            // With a one-referral batch, nothing is left, so the screen closes
                            // right away.
                            if (referralsToSaveArrayList.size() > 0) {
                                saveReferrals(referralsToSaveArrayList);
                            } else {
                                onBackPressed();
                            }
                        } else {
                            // The batch and `concerning` are left unchanged, so the next tap takes
                            // this first-referral path again.
                            buttonSave.setEnabled(true);
                            Toasty.info(NewReferralActivity.this, "No pudimos guardar el referido, asegurate de completar todos lo campos requeridos.", Toasty.LENGTH_LONG, true).show();
                            Log.e(TAG, "saveReferral fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ReferralResponse> call, Throwable t) {
                        buttonSave.setEnabled(true);
                        Toasty.error(NewReferralActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();
                        Log.e(TAG, "saveReferral fail, error: " + t.getMessage());
                    }
                });
    }

    /**
     * One independent request per referral, all enqueued at once. A failure in one does not cancel
     * the others; it shows its own toast and enables the button again. The screen is left once
     * every referral is saved.
     */
    private void saveReferrals(ArrayList<Referral> referralsToSaveArrayList) {
        // Each callback captures its own `referral`, so a success records exactly that entry.
        for (Referral referral:referralsToSaveArrayList){
            ApiFES.getAPIService(this)
                    .saveReferral(Login.getInstance().getJwt(), referral)
                    .enqueue(new Callback<ReferralResponse>() {
                        @Override
                        public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
                            if (response.isSuccessful()) {
                                Log.i(TAG, "saveReferral success, message: " + response.body().getMessage());
                                savedReferralsArrayList.add(referral);
                                // The saved list persists across attempts, so entries saved
                                // earlier also count. Example: with a batch of three, the first
                                // two successes leave this false, and the third one closes the
                                // screen. If any request fails, the screen stays until a retry
                                // saves the rest.
                                if (savedReferralsArrayList.containsAll(referralsToSaveArrayList)) {
                                    onBackPressed();
                                }
                            } else {
                                // Several requests of one batch can fail, and each shows its own
                                // toast.
                                buttonSave.setEnabled(true);
                                Toasty.info(NewReferralActivity.this, "No pudimos guardar el referido, asegurate de completar todos lo campos requeridos.", Toasty.LENGTH_LONG, true).show();
                                Log.e(TAG, "saveReferral fail, message: " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ReferralResponse> call, Throwable t) {
                            buttonSave.setEnabled(true);
                            Toasty.error(NewReferralActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();
                            Log.e(TAG, "saveReferral fail, error: " + t.getMessage());
                        }
                    });
        }

    }

    /**
     * Builds a fixed set of six blank referrals, each linked to `concerning`, and hands that same
     * list to the adapter.
     */
    private void preloadNewReferrals() {

        // The double-brace form is an anonymous `ArrayList` subclass whose initializer adds the
        // six rows.
        newReferralsArrayList = new ArrayList<Referral>(){{
            add(new Referral());
            add(new Referral());
            add(new Referral());
            add(new Referral());
            add(new Referral());
            add(new Referral());
        }};

        for (Referral referral:newReferralsArrayList) {
            referral.setConcerning(concerning);
        }

        adapter = new NewReferralsAdapter(NewReferralActivity.this, newReferralsArrayList);
        recyclerViewNewReferrals.setAdapter(adapter);
    }
}
