/*
 * Shows the current month's objectives for four businesses and lets the user enter new ones or
 * replace the existing ones. Each business has its own Objective field, tagged with its business
 * id in onCreate, and the seven input fields map onto those four objects. Loading runs four
 * getObjectives requests one after another, each started from the previous callback whatever its
 * outcome, and each response that yields an objective copies it into its field and into the form.
 * Saving reads the form into the four objects. When modifying, a chain of deletes runs first, then
 * all four objects are saved in a second chain, and any failure stops the chain and reopens the
 * form. The isNew extra and the isModify flag decide the title, which button is shown, whether
 * fields can be edited and whether onResume reloads.
 */
package com.dorbelio.realplanning.fes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.ObjectivesResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Objective;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The four Objective fields are the state shared by the load, delete and save chains: loads
 * replace them, generateObjectives writes the form into them, deletes clear their ids and saves
 * send them.
 */
public class NewObjectiveActivity extends BaseActivity {
    private static final String TAG = "NewObjectiveActivity";

    /**
     * The first four inputs all feed objectiveBusinessZurich; generateObjectives parses the
     * quantities as int and the closures amount as long.
     */
    private EditText editTextInitialInterviewsQuantity;

    private EditText edittextClosuresQuantity;

    private EditText edittextClosuresAmount;

    private EditText edittextReferralsQuantity;

    /**
     * The art and patrimonial quantities are stored in the closuresQuantity of their own objects,
     * and the investments amount in the closuresAmount of the investment object.
     */
    private EditText edittextArtQuantity;

    private EditText edittextPatrimonialQuantity;

    private EditText edittextInvestmentsAmount;

    /**
     * Save and Modify are never visible together: configureScreen shows Save when the form is
     * unlocked and Modify when it is locked.
     */
    private Button buttonSave;

    private Button buttonModify;

    private TextView textViewTitleNewObjective;

    /**
     * Starts as an empty Objective that carries only its business id until a load replaces the
     * whole object with the first one in the response, so the id deleteZurich uses, if any, comes
     * from that response.
     */
    private Objective objectiveBusinessZurich = new Objective();

    private Objective objectiveBusinessArt = new Objective();

    private Objective objectiveBusinessPatrimonial = new Objective();

    /**
     * Only closuresAmount of this object is shown in and read from the form.
     */
    private Objective objectiveBusinessInvestment = new Objective();

    /**
     * Set once from the "new" intent extra in onCreate, and false when the extra is absent; it
     * picks the title and whether onResume leaves the form unlocked.
     */
    private Boolean isNew = false;

    /**
     * True from a tap on Modify until the save chain finishes. While it is true, onResume does not
     * reload, so edits in progress are not overwritten by server data, and a save goes through the
     * delete chain first.
     */
    private Boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_objective);
        super.onCreate(savedInstanceState);
        isNew = getIntent().getBooleanExtra("new", false);
        // Business ids are set before any load, so a save that follows a failed or empty load
        // still sends each objective with its business.
        objectiveBusinessZurich.setBusinessId(Constants.BUSINESSES_ID_ZURICH);
        objectiveBusinessArt.setBusinessId(Constants.BUSINESSES_ID_ART);
        objectiveBusinessPatrimonial.setBusinessId(Constants.BUSINESSES_ID_PATRIMONIAL);
        objectiveBusinessInvestment.setBusinessId(Constants.BUSINESSES_ID_INVESTMENT);

        textViewTitleNewObjective = findViewById(R.id.textView_title_new_objective);

        editTextInitialInterviewsQuantity = findViewById(R.id.edittext_initial_interviews_quantity);
        edittextClosuresQuantity = findViewById(R.id.edittext_closures_quantity);
        edittextClosuresAmount = findViewById(R.id.edittext_closures_amount);
        edittextReferralsQuantity = findViewById(R.id.edittext_referrals_quantity);
        edittextArtQuantity = findViewById(R.id.edittext_art_quantity);
        edittextPatrimonialQuantity = findViewById(R.id.edittext_patrimonial_quantity);
        edittextInvestmentsAmount = findViewById(R.id.edittext_investments_amount);


        buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that no field is empty. Text that is not a number still reaches
                // generateObjectives, where parsing it throws and saveObjectives warns.
                if (!editTextInitialInterviewsQuantity.getText().toString().isEmpty()
                    && !edittextClosuresQuantity.getText().toString().isEmpty()
                    && !edittextClosuresAmount.getText().toString().isEmpty()
                    && !edittextReferralsQuantity.getText().toString().isEmpty()
                    && !edittextArtQuantity.getText().toString().isEmpty()
                    && !edittextPatrimonialQuantity.getText().toString().isEmpty()
                    && !edittextInvestmentsAmount.getText().toString().isEmpty()) {
                    // The current value of the isModify field chooses between the delete-then-save
                    // path and the direct save path.
                    saveObjectives(isModify);
                } else {
                    // With an empty field nothing is disabled or sent, and both buttons keep their
                    // current state.
                    Toasty.warning(NewObjectiveActivity.this,
                            "Es necesario que completes todos los campos.",
                            Toast.LENGTH_LONG, true).show();
                }
            }
        });

        buttonModify = findViewById(R.id.button_modify);
        buttonModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before unlocking so that a later onResume, for example after returning from
                // another app, keeps the user's edits instead of reloading and locking the form
                // again.
                isModify = true;
                // Unlocks all seven fields and swaps Modify for Save; the title stays as isNew
                // sets it.
                configureScreen(false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While modifying, resume leaves the screen as it is; otherwise it reloads on every
        // resume, not only the first one.
        if (!isModify) {
            loadObjectives();
            // An existing month (isNew false) opens locked with Modify shown, and a new one opens
            // editable with Save shown. loadObjectives only enqueues requests, so this runs before
            // any response arrives, and the show methods applied later by the callbacks take
            // effect afterwards.
            configureScreen(!isNew);
        }
    }

    /**
     * Sets the title, the buttons and the editable state of all seven fields from one flag. Both
     * buttons are enabled again here, which is how every ending of a save or delete chain undoes
     * the disabling done in saveObjectives.
     */
    private void configureScreen(Boolean locked) {
        if (isNew) {
            textViewTitleNewObjective.setText("Nuevo Objetivo");
        } else {
            textViewTitleNewObjective.setText("Objetivo del mes actual");

        }
        if (locked) {
            buttonSave.setVisibility(View.GONE);
            buttonModify.setVisibility(View.VISIBLE);
        } else {
            buttonSave.setVisibility(View.VISIBLE);
            buttonModify.setVisibility(View.GONE);
        }

        buttonModify.setEnabled(true);
        buttonSave.setEnabled(true);

        configureObjectiveZurich(locked);
        configureObjectiveArt(locked);
        configureObjectivePatrimonial(locked);
        configureObjectiveInvestment(locked);
    }

    private void loadObjectives() {
        // Date.getMonth is zero-based, so the +1 gives the calendar month: in March getMonth
        // returns 2 and the request asks for month 3.
        Date date = new Date();

        Integer month = date.getMonth() + 1;

        // The year comes from a Calendar set to the same Date, so month and year describe the same
        // moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Integer year = calendar.get(Calendar.YEAR);

        // Only Zurich is started here; each load callback starts the next business, so the four
        // requests run one at a time in the order Zurich, Art, Patrimonial, Investment.
        loadZurich(month, year);
    }

    /**
     * Requests the given month's objectives for Zurich with the JWT held by Login; the form is
     * touched only when the response is successful and its code is not 3401.
     */
    private void loadZurich(Integer month, Integer year) {
        ApiFES.getAPIService(this)
                .getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_ZURICH)
                .enqueue(new Callback<ObjectivesResponse>() {
                    @Override
                    public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                        // Starts the Art load before reading this response, so the chain continues
                        // whether this call succeeded, failed on HTTP status or brought code 3401.
                        loadArt(month, year);
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                            // With code 3401 the form keeps its current content; any other code in
                            // a successful response takes element 0 of the list, so the list must
                            // hold at least one objective for those codes.
                            if (response.body().getCode() != 3401) {
                                // Replaces the whole object, not just its values, so the id and
                                // business id now come from the response.
                                objectiveBusinessZurich = response.body().getObjectives().get(0);
                                showObjectiveZurich();
                            }
                        } else {
                            // An HTTP error is only logged: no toast is shown and the form stays
                            // as it was.
                            Log.e(TAG, "getObjectives fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                        // Each of the four loads shows its own toast on a network failure, so a
                        // lost connection can show up to four of them.
                        Toasty.error(NewObjectiveActivity.this,
                                "No pudimos conectarnos al servidor, intenta una vez mas.",
                                Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
                        loadArt(month, year);
                    }
                });
    }

    private void loadArt(Integer month, Integer year) {
        ApiFES.getAPIService(this)
                .getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_ART)
                .enqueue(new Callback<ObjectivesResponse>() {
                    @Override
                    public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                        // Same order as in loadZurich: the Patrimonial load is started first, then
                        // this response is read.
                        loadPatrimonial(month,year);
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                            if (response.body().getCode() != 3401) {
                                // Only closuresQuantity of this object reaches the form, through
                                // showObjectiveArt.
                                objectiveBusinessArt = response.body().getObjectives().get(0);
                                showObjectiveArt();
                            }
                        } else {
                            Log.e(TAG, "getObjectives fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                        Toasty.error(NewObjectiveActivity.this,
                                "No pudimos conectarnos al servidor, intenta una vez mas.",
                                Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
                        loadPatrimonial(month,year);
                    }
                });
    }

    private void loadPatrimonial(Integer month, Integer year) {
        ApiFES.getAPIService(this)
                .getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_PATRIMONIAL)
                .enqueue(new Callback<ObjectivesResponse>() {
                    @Override
                    public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                        loadInvestment(month,year);
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                            if (response.body().getCode() != 3401) {
                                objectiveBusinessPatrimonial = response.body().getObjectives().get(0);
                                showObjectivePatrimonial();
                            }
                        } else {
                            Log.e(TAG, "getObjectives fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                        Toasty.error(NewObjectiveActivity.this,
                                "No pudimos conectarnos al servidor, intenta una vez mas.",
                                Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
                        loadInvestment(month,year);
                    }
                });
    }

    /**
     * Last step of the load chain; its callbacks start no further request.
     */
    private void loadInvestment(Integer month, Integer year) {
        ApiFES.getAPIService(this)
                .getObjectives(Login.getInstance().getJwt(), month, year, Constants.BUSINESSES_ID_INVESTMENT)
                .enqueue(new Callback<ObjectivesResponse>() {
                    @Override
                    public void onResponse(Call<ObjectivesResponse> call, Response<ObjectivesResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getObjectives success, message: " + response.body().getMessage());
                            if (response.body().getCode() != 3401) {
                                objectiveBusinessInvestment = response.body().getObjectives().get(0);
                                showObjectiveInvestment();
                            }
                        } else {
                            Log.e(TAG, "getObjectives fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectivesResponse> call, Throwable t) {
                        Toasty.error(NewObjectiveActivity.this,
                                "No pudimos conectarnos al servidor, intenta una vez mas.",
                                Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getObjectives fail, error: " + t.getMessage());
                    }
                });
    }

    /**
     * Locks the Zurich fields before filling them, so a loaded objective shows read-only even on a
     * new screen until Modify is tapped. Each toString call needs the loaded object to carry that
     * value.
     */
    private void showObjectiveZurich() {
        configureObjectiveZurich(true);
        editTextInitialInterviewsQuantity.setText(objectiveBusinessZurich.getInitialInterviewQuantity().toString());
        edittextClosuresQuantity.setText(objectiveBusinessZurich.getClosuresQuantity().toString());
        edittextClosuresAmount.setText(objectiveBusinessZurich.getClosuresAmount().toString());
        edittextReferralsQuantity.setText(objectiveBusinessZurich.getReferralsQuantity().toString());
    }

    /**
     * Art, Patrimonial and Investment each show a single value: Art and Patrimonial use
     * closuresQuantity, Investment uses closuresAmount.
     */
    private void showObjectiveArt() {
        configureObjectiveArt(true);
        edittextArtQuantity.setText(objectiveBusinessArt.getClosuresQuantity().toString());
    }

    private void showObjectivePatrimonial() {
        configureObjectivePatrimonial(true);
        edittextPatrimonialQuantity.setText(objectiveBusinessPatrimonial.getClosuresQuantity().toString());
    }

    private void showObjectiveInvestment() {
        configureObjectiveInvestment(true);
        edittextInvestmentsAmount.setText(objectiveBusinessInvestment.getClosuresAmount().toString());
    }

    /**
     * Each configure method enables its fields when locked is false; grouping them by business
     * lets each load lock only the fields it filled.
     */
    private void configureObjectiveZurich(Boolean locked) {
        editTextInitialInterviewsQuantity.setEnabled(!locked);
        edittextClosuresQuantity.setEnabled(!locked);
        edittextClosuresAmount.setEnabled(!locked);
        edittextReferralsQuantity.setEnabled(!locked);
    }

    private void configureObjectiveArt(Boolean locked) {
        edittextArtQuantity.setEnabled(!locked);
    }

    private void configureObjectivePatrimonial(Boolean locked) {
        edittextPatrimonialQuantity.setEnabled(!locked);
    }

    private void configureObjectiveInvestment(Boolean locked) {
        edittextInvestmentsAmount.setEnabled(!locked);
    }

    /**
     * First step of the modify path: delete each existing objective, then save all four again. A
     * business whose object has no id was never loaded, or was already deleted by a save that
     * failed later, so its delete is skipped and the chain moves on.
     */
    private void deleteZurich() {
        if (objectiveBusinessZurich.getId() != null){
            ApiFES.getAPIService(this).deleteObjective(
                    Login.getInstance().getJwt(),
                    objectiveBusinessZurich.getId()
            ).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "deleteObjectives success, message: " + response.body().getMessage());
                        // The id is cleared only after the server confirms the delete, so a delete
                        // that fails keeps its id for the next try.
                        objectiveBusinessZurich.setId(null);
                        // The next delete starts only after this one succeeds. An error response
                        // or a network failure ends the chain here and enables Save again, and a
                        // retry skips what is already deleted.
                        deleteArt();
                    } else {
                        Log.e(TAG, "deleteObjectives fail, message: " + response.message());
                        // Unlocks the form and enables Save again. The isModify field stays true,
                        // so the next Save tap runs the delete chain again.
                        configureScreen(false);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Toasty.error(NewObjectiveActivity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "deleteObjectives fail, error: " + t.getMessage());
                    configureScreen(false);
                }
            });
        } else {
            deleteArt();
        }
    }

    /**
     * Same pattern as deleteZurich for Art: success or a missing id moves on to deletePatrimonial,
     * and a failure stops here.
     */
    private void deleteArt() {
        if (objectiveBusinessArt.getId() != null) {
            ApiFES.getAPIService(this).deleteObjective(
                    Login.getInstance().getJwt(),
                    objectiveBusinessArt.getId()
            ).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "deleteObjectives success, message: " + response.body().getMessage());
                        objectiveBusinessArt.setId(null);
                        deletePatrimonial();
                    } else {
                        Log.e(TAG, "deleteObjectives fail, message: " + response.message());
                        configureScreen(false);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Toasty.error(NewObjectiveActivity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "deleteObjectives fail, error: " + t.getMessage());
                    configureScreen(false);
                }
            });
        } else {
            deletePatrimonial();
        }
    }

    /**
     * Same pattern for Patrimonial, handing on to deleteInvestment.
     */
    private void deletePatrimonial() {
        if (objectiveBusinessPatrimonial.getId() != null) {
            ApiFES.getAPIService(this).deleteObjective(
                    Login.getInstance().getJwt(),
                    objectiveBusinessPatrimonial.getId()
            ).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "deleteObjectives success, message: " + response.body().getMessage());
                        objectiveBusinessPatrimonial.setId(null);
                        deleteInvestment();
                    } else {
                        Log.e(TAG, "deleteObjectives fail, message: " + response.message());
                        configureScreen(false);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Toasty.error(NewObjectiveActivity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "deleteObjectives fail, error: " + t.getMessage());
                    configureScreen(false);
                }
            });
        } else {
            deleteInvestment();
        }
    }

    /**
     * Last delete. Its success or a missing id starts the save chain with saveZurich, so in modify
     * mode saving begins only after every business that had an id was deleted.
     */
    private void deleteInvestment() {
        if (objectiveBusinessInvestment.getId() != null) {
            ApiFES.getAPIService(this).deleteObjective(
                    Login.getInstance().getJwt(),
                    objectiveBusinessInvestment.getId()
            ).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "deleteObjectives success, message: " + response.body().getMessage());
                        objectiveBusinessInvestment.setId(null);
                        saveZurich();
                    } else {
                        Log.e(TAG, "deleteObjectives fail, message: " + response.message());
                        configureScreen(false);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Toasty.error(NewObjectiveActivity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "deleteObjectives fail, error: " + t.getMessage());
                    configureScreen(false);
                }
            });
        } else {
            saveZurich();
        }
    }

    /**
     * The parameter shadows the isModify field and has the same value at call time; saveInvestment
     * later reads the field, not this parameter.
     */
    private void saveObjectives(Boolean isModify) {
        Log.i(TAG,"GUARDAR");
        // Both buttons stay disabled while the requests run, so a second tap cannot start a second
        // chain. configureScreen, reached when the chain ends or fails, is what enables them again.
        buttonModify.setEnabled(false);
        buttonSave.setEnabled(false);
        try {
            // All seven values are parsed before any request, so a bad number sends nothing,
            // though values parsed before it are already written into the objects.
            generateObjectives();
        } catch (NumberFormatException e) {
            Toasty.warning(this, "Revisa los numeros ingresados, alguno es demasiado grande.",
                    Toast.LENGTH_LONG, true).show();
            // Enables both buttons again and unlocks the form so the numbers can be corrected.
            configureScreen(false);
            return;
        }
        if (isModify) {
            deleteZurich();
        } else {
            saveZurich();
        }
    }

    /**
     * First save, reached directly for a new objective or after the delete chain. Each save's
     * success starts the next one in the order Zurich, Art, Patrimonial, Investment.
     */
    private void saveZurich() {
        ApiFES.getAPIService(this).saveObjective(
                Login.getInstance().getJwt(),
                objectiveBusinessZurich
        ).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveObjective success, message: " + response.body().getMessage());
                    saveArt();
                } else {
                    // A rejected save stops the chain, and businesses saved before it stay saved.
                    // A new Save tap runs the whole path again from the start.
                    Toasty.info(NewObjectiveActivity.this,
                            "No pudimos guardar el objetivo, asegurate de completar todos lo campos.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveObjective fail, message: " + response.message());
                    configureScreen(false);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(NewObjectiveActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveObjective fail, error: " + t.getMessage());
                configureScreen(false);
            }
        });
    }

    /**
     * Same pattern for Art: success moves on to savePatrimonial, and any failure unlocks the form.
     */
    private void saveArt() {
        ApiFES.getAPIService(this).saveObjective(
                Login.getInstance().getJwt(),
                objectiveBusinessArt
        ).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveObjective success, message: " + response.body().getMessage());
                    savePatrimonial();
                } else {
                    Toasty.info(NewObjectiveActivity.this,
                            "No pudimos guardar el objetivo, asegurate de completar todos lo campos.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveObjective fail, message: " + response.message());
                    configureScreen(false);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(NewObjectiveActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveObjective fail, error: " + t.getMessage());
                configureScreen(false);
            }
        });
    }

    /**
     * Same pattern for Patrimonial, handing on to saveInvestment.
     */
    private void savePatrimonial() {
        ApiFES.getAPIService(this).saveObjective(
                Login.getInstance().getJwt(),
                objectiveBusinessPatrimonial
        ).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveObjective success, message: " + response.body().getMessage());
                    saveInvestment();
                } else {
                    Toasty.info(NewObjectiveActivity.this,
                            "No pudimos guardar el objetivo, asegurate de completar todos lo campos.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveObjective fail, message: " + response.message());
                    configureScreen(false);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(NewObjectiveActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveObjective fail, error: " + t.getMessage());
                configureScreen(false);
            }
        });
    }

    /**
     * Last save; only its success ends the whole operation.
     */
    private void saveInvestment() {
        ApiFES.getAPIService(this).saveObjective(
                Login.getInstance().getJwt(),
                objectiveBusinessInvestment
        ).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "saveObjective success, message: " + response.body().getMessage());
                    // On the new-objective path the activity is closed through onBackPressed.
                    if (!isModify) {
                        onBackPressed();
                    } else {
                        // isModify is cleared first so that a later onResume reloads again.
                        // loadObjectives only enqueues, so the fresh data refills the form after
                        // configureScreen(true) has locked it.
                        isModify = false;
                        loadObjectives();
                        configureScreen(true);
                    }
                } else {
                    Toasty.info(NewObjectiveActivity.this,
                            "No pudimos guardar el objetivo, asegurate de completar todos lo campos.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveObjective fail, message: " + response.message());
                    configureScreen(false);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(NewObjectiveActivity.this,
                        "No pudimos conectarnos al servidor, intenta una vez mas.",
                        Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "saveObjective fail, error: " + t.getMessage());
                configureScreen(false);
            }
        });
    }

    /**
     * Writes the seven inputs into the four existing objects through setters only, so the ids and
     * business ids already in the objects go with the save.
     */
    private void generateObjectives() {
        // Integer.parseInt throws NumberFormatException on text that is not a number or that is
        // outside the int range. For example, "3000000000" is larger than 2147483647. The caller
        // catches it and warns.
        objectiveBusinessZurich.setInitialInterviewQuantity(
                Integer.parseInt(editTextInitialInterviewsQuantity.getText().toString())
        );
        objectiveBusinessZurich.setClosuresQuantity(
                Integer.parseInt(edittextClosuresQuantity.getText().toString())
        );
        // Amounts use Long.parseLong, which accepts values up to 9223372036854775807, so
        // "3000000000" fails as a quantity but is accepted as an amount.
        objectiveBusinessZurich.setClosuresAmount(
                Long.parseLong(edittextClosuresAmount.getText().toString())
        );
        objectiveBusinessZurich.setReferralsQuantity(
                Integer.parseInt(edittextReferralsQuantity.getText().toString())
        );

        // The art value from the form goes into closuresQuantity, the same property that
        // showObjectiveArt reads back.
        objectiveBusinessArt.setClosuresQuantity(
                Integer.parseInt(edittextArtQuantity.getText().toString())
        );

        objectiveBusinessPatrimonial.setClosuresQuantity(
                Integer.parseInt(edittextPatrimonialQuantity.getText().toString())
        );

        // The investments amount becomes closuresAmount of the investment object, matching what
        // showObjectiveInvestment displays.
        objectiveBusinessInvestment.setClosuresAmount(
                Long.parseLong(edittextInvestmentsAmount.getText().toString())
        );

    }
}
