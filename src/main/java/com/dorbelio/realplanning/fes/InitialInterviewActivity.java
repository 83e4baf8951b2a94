/*
 * Shows a form for recording an initial interview with a person, and either posts a new entry to
 * the server or displays a stored one read-only. onCreate wires every view: radio groups and
 * spinners write the user's choices into fields of the activity, the two date pickers change the
 * two Date fields in place, and the three presentation spinners recompute an average shown as the
 * trust level. On save, generateInitialInterview turns those fields and the text boxes into an
 * InitialInterview, which is posted through ApiFES with the login token; a successful reply leaves
 * the screen. When the intent's "new" extra is false and carries an "initialInterview",
 * loadInitialInterview fills the same views from it and disables them instead.
 */
package com.dorbelio.realplanning.fes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitialInterviewActivity extends BaseActivity {

    private static final String TAG = "InitIntervActivity";

    private EditText editTextEDate;
    private EditText editTextFirstname;
    private EditText editTextLastname;
    private EditText editTextAge;
    private EditText editTextJob;
    private EditText editTextRecognizedNeed;
    private EditText editTextInsure;
    private EditText editTextBuild;
    private EditText editTextTerm;
    private EditText editTextIncome;
    private EditText editTextEgress;
    private EditText editTextReferralsQuantityHot;
    private EditText editTextReferralsQuantityCold;
    private EditText editTextContribution;
    private EditText editTextCeDate;
    private EditText editTextExtra;

    /**
     * Starts as the construction time, is overwritten in onCreate by setInteviewDate and later by
     * the picker; both change this object through setTime instead of replacing it, so the
     * reference handed to selectDate and this field stay the same object.
     */
    private Date interviewDate = new Date(); // Fecha entrevista

    private RadioGroup radioGroupGender;

    private TextView textViewTrust;
    private AppCompatSpinner spinnerPersonalPresentation;
    private AppCompatSpinner spinnerCompanyPresentation;
    private AppCompatSpinner spinnerADNPresentation;

    private RadioGroup radioGroupRecognizedNeed;
    private LinearLayout linearLayoutRecognizedNeed;
    private RadioGroup radioGroupUrgency;

    private RadioGroup radioGroupFinancialAnalysis;
    private LinearLayout linearLayoutFinancialAnalysis;

    private RadioGroup radioGroupAgreement;
    private LinearLayout linearLayoutAgreement;

    private RadioGroup radioGroupReferrals;
    private LinearLayout linearLayoutReferrals;

    private Spinner spinnerDecision;

    /**
     * Choice state written by the listeners in onCreate and read by generateInitialInterview.
     * gender 0 means no button was picked and is not sent, 1 is male, 2 is female. The three
     * presentation scores hold 1 to 10 once calculateTrust has run. urgency is 1 for yes and 0 for
     * no and starts at yes. decision holds 1 to 4.
     */
    private Integer gender = 0;
    private Float trust = 1f;
    private Integer personalPresentation = 1;
    private Integer companyPresentation = 1;
    private Integer adnPresentation = 1;
    private Boolean recognizedNeed = false;
    private Integer urgency = 1;
    private Boolean financialAnalysis = false;
    private Boolean agreement = false;
    /**
     * Never null: it holds the construction time until a close date is picked, so
     * generateInitialInterview looks at the close-date text box, not this field, to decide whether
     * a date was chosen.
     */
    private Date closeInterviewDate = new Date();
    private Integer decision = 1;
    private Boolean referrals = false;

    private TextView textViewDateWarning;

    private Button buttonSave;

    /**
     * Rebuilt by generateInitialInterview on every save attempt, or taken from the intent when a
     * stored interview is shown.
     */
    private InitialInterview initialInterview;

    /**
     * Taken from the "new" intent extra, which counts as true when it is absent.
     */
    private Boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_initial_interview);
        super.onCreate(savedInstanceState);
        // Find Views
        editTextEDate = findViewById(R.id.edittext_e_date);
        editTextEDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen day into interviewDate and the box, then rechecks
                // the gap to the close date.
                selectDate(editTextEDate, interviewDate);
            }
        });

        // Fills the interview-date box with today and copies the current instant, time of day
        // included, into interviewDate.
        setInteviewDate(Calendar.getInstance());
        editTextFirstname = findViewById(R.id.edittext_firstname);
        editTextLastname = findViewById(R.id.edittext_lastname);
        editTextAge = findViewById(R.id.edittext_age);
        editTextJob = findViewById(R.id.edittext_job);
        radioGroupGender = findViewById(R.id.radiogroup_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // Any other id, such as -1 when the group is cleared, leaves the previous gender
                // value in place.
                switch (checkedId) {
                    case R.id.radio_gender_male:
                        gender = 1;
                        break;
                    case R.id.radio_gender_female:
                        gender = 2;
                        break;
                    default:
                        break;
                }
            }
        });

        textViewTrust = findViewById(R.id.textView_trust);
        textViewTrust.setText("0");
        // One adapter backs all three presentation spinners; position p shows the text of p + 1,
        // so calculateTrust parses the text back to a score of 1 to 10 and loadInitialInterview
        // selects a stored score minus one.
        String[] items = new String[]{"1", "2", "3", "4","5","6","7","8","9","10"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        spinnerPersonalPresentation = findViewById(R.id.spinner_personal_presentation);
        spinnerPersonalPresentation.setAdapter(adapter);
        spinnerPersonalPresentation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A change on any one of the three spinners recomputes the average from all three
                // current selections.
                calculateTrust();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerCompanyPresentation = findViewById(R.id.spinner_company_presentation);
        spinnerCompanyPresentation.setAdapter(adapter);
        spinnerCompanyPresentation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calculateTrust();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerADNPresentation = findViewById(R.id.spinner_adn_presentation);
        spinnerADNPresentation.setAdapter(adapter);
        spinnerADNPresentation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calculateTrust();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        linearLayoutRecognizedNeed = findViewById(R.id.linearLayout_recognized_need);
        radioGroupRecognizedNeed = findViewById(R.id.radiogroup_recognized_need);
        radioGroupRecognizedNeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // Yes shows the block with the need text and urgency, No hides it; the flag alone
                // decides whether generateInitialInterview reads that block, so text typed before
                // choosing No is ignored on save.
                switch (checkedId) {
                    case R.id.radio_recognized_need_yes:
                        linearLayoutRecognizedNeed.setVisibility(View.VISIBLE);
                        recognizedNeed = true;
                        break;
                    case R.id.radio_recognized_need_no:
                        linearLayoutRecognizedNeed.setVisibility(View.GONE);
                        recognizedNeed = false;
                        break;
                    default:
                        break;
                }
            }
        });
        editTextRecognizedNeed = findViewById(R.id.edittext_recognized_need);
        radioGroupUrgency = findViewById(R.id.radiogroup_urgency);
        radioGroupUrgency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // Only sent when the recognized-need flag is true; untouched, it stays at 1.
                switch (checkedId) {
                    case R.id.radio_urgency_yes:
                        urgency = 1;
                        break;
                    case R.id.radio_urgency_no:
                        urgency = 0;
                        break;
                    default:
                        break;
                }
            }
        });
        linearLayoutFinancialAnalysis = findViewById(R.id.linearLayout_financial_analysis);
        radioGroupFinancialAnalysis = findViewById(R.id.radiogroup_financial_analysis);
        radioGroupFinancialAnalysis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // Same pattern as the recognized need: hiding the block keeps what was typed, but
                // the five amounts in it are only parsed and sent while the flag is true.
                switch (checkedId) {
                    case R.id.radio_financial_analysis_yes:
                        linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
                        financialAnalysis = true;
                        break;
                    case R.id.radio_financial_analysis_no:
                        linearLayoutFinancialAnalysis.setVisibility(View.GONE);
                        financialAnalysis = false;
                        break;
                    default:
                        break;
                }
            }
        });
        editTextInsure = findViewById(R.id.edittext_insure);
        editTextBuild = findViewById(R.id.edittext_build);
        editTextTerm = findViewById(R.id.edittext_term);
        editTextIncome = findViewById(R.id.edittext_income);
        editTextEgress = findViewById(R.id.edittext_egress);
        linearLayoutReferrals = findViewById(R.id.linearLayout_referrals);
        radioGroupReferrals = findViewById(R.id.radiogroup_referrals);
        radioGroupReferrals.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // Controls whether the hot and cold referral counts are read on save.
                switch (checkedId) {
                    case R.id.radio_referrals_yes:
                        linearLayoutReferrals.setVisibility(View.VISIBLE);
                        referrals = true;
                        break;
                    case R.id.radio_referrals_no:
                        linearLayoutReferrals.setVisibility(View.GONE);
                        referrals = false;
                        break;
                    default:
                        break;
                }
            }
        });
        editTextReferralsQuantityHot = findViewById(R.id.edittext_referrals_quantity_hot);
        editTextReferralsQuantityCold = findViewById(R.id.edittext_referrals_quantity_cold);
        linearLayoutAgreement = findViewById(R.id.linearLayout_agreement);
        radioGroupAgreement = findViewById(R.id.radiogroup_agreement);
        radioGroupAgreement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final @IdRes int checkedId) {
                // The flag decides whether contribution, close date and decision are sent;
                // agreement itself is sent either way as 1 or 0.
                switch (checkedId) {
                    case R.id.radio_agreement_yes:
                        linearLayoutAgreement.setVisibility(View.VISIBLE);
                        agreement = true;
                        break;
                    case R.id.radio_agreement_no:
                        linearLayoutAgreement.setVisibility(View.GONE);
                        agreement = false;
                        break;
                    default:
                        break;
                }
            }
        });
        editTextContribution = findViewById(R.id.edittext_contribution);
        editTextCeDate = findViewById(R.id.edittext_ce_date);
        editTextCeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker as the interview date, writing into closeInterviewDate; the date-gap
                // warning is checked after each pick.
                selectDate(editTextCeDate, closeInterviewDate);
            }
        });
        editTextExtra = findViewById(R.id.edittext_extra);
        // Label positions 0 to 3 turn into decision codes 1 to 4 in the listener below, and
        // loadInitialInterview maps a stored code back by subtracting one.
        String[] decisionItems = new String[]{"si", "no", "no se", "en tercera si"};
        ArrayAdapter<String> adapterDecissionSpinner = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, decisionItems);
        spinnerDecision = findViewById(R.id.spinner_decision);
        spinnerDecision.setAdapter(adapterDecissionSpinner);
        spinnerDecision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Decision codes are the spinner position plus one
                switch (spinnerDecision.getSelectedItemPosition()) {
                    case 0:
                        decision = 1;
                        break;
                    case 1:
                        decision = 2;
                        break;
                    case 2:
                        decision = 3;
                        break;
                    case 3:
                        decision = 4;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        textViewDateWarning = findViewById(R.id.textView_date_warning);

        buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number too large for its field is refused with a warning, as a missing name
                // is, and the form keeps what was typed.
                boolean generated;
                try {
                    generated = generateInitialInterview();
                } catch (NumberFormatException e) {
                    Toasty.warning(InitialInterviewActivity.this, "Revisa los numeros ingresados, alguno es demasiado grande.", Toast.LENGTH_LONG, true).show();
                    generated = false;
                }
                // Disabling the button while the request is in flight keeps a second tap from
                // posting the same interview twice; each callback enables it again before anything
                // else.
                if (generated) {
                    buttonSave.setEnabled(false);
                    // The token comes from the Login singleton and is sent with the interview
                    // built just above.
                    Call<GenericResponse> callSaveInitialInterview = ApiFES.getAPIService(InitialInterviewActivity.this).saveInitialInterviews(Login.getInstance().getJwt(), initialInterview);
                    callSaveInitialInterview.enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            buttonSave.setEnabled(true);
                            // A success status leaves the screen through onBackPressed; an error
                            // status keeps the form filled so the user can correct it and send
                            // again.
                            if (response.isSuccessful()) {
                                Log.i(TAG, "saveInitialInterviews success, message: "+response.body().getMessage());
                                onBackPressed();
                            } else {
                                Toasty.info(InitialInterviewActivity.this, "No pudimos guardar la entrevista, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                                Log.e("InitIntervActivity", "saveInitialInterviews fail, message: "+response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            buttonSave.setEnabled(true);
                            // onFailure covers requests that got no HTTP reply at all, as opposed
                            // to the error status handled in onResponse.
                            Toasty.error(InitialInterviewActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                            Log.e(TAG, "saveInitialInterviews fail, error: "+t.getMessage());
                        }
                    });
                }
            }
        });

        // A stored interview is shown only when "new" is false and the extra is present; in every
        // other case the form stays empty and editable.
        Intent appIntent = getIntent();
        isNew = appIntent.getBooleanExtra("new", true);
        if (!isNew) {
            initialInterview = (InitialInterview) appIntent.getSerializableExtra("initialInterview");
            if (initialInterview != null) {
                loadInitialInterview();
            }
        }

    }

    /**
     * Turns the form into a read-only view of initialInterview: hides the save button, disables
     * each input and fills it from stored values, skipping the null ones. getPerson() is used
     * without a null check, so the stored interview must carry a Person. The listeners from
     * onCreate are already attached, so each check() call here also fires them, which sets the
     * section flags and shows or hides the blocks.
     */
    private void loadInitialInterview() {
        // Disabling view
        buttonSave.setVisibility(View.GONE);
        editTextEDate.setEnabled(false);
        // Calendar.MONTH is zero-based; formatDateToString adds the one back.
        Calendar interviewDateLoaded = Calendar.getInstance();
        interviewDateLoaded.setTime(initialInterview.getDate());
        int iday = interviewDateLoaded.get(Calendar.DAY_OF_MONTH);
        int imonth = interviewDateLoaded.get(Calendar.MONTH);
        int iyear = interviewDateLoaded.get(Calendar.YEAR);
        editTextEDate.setText(formatDateToString(iday, imonth, iyear));
        editTextFirstname.setEnabled(false);
        if (initialInterview.getPerson().getFirstname() != null) {
            editTextFirstname.setText(initialInterview.getPerson().getFirstname());
        }
        editTextLastname.setEnabled(false);
        if (initialInterview.getPerson().getLastname() != null) {
            editTextLastname.setText(initialInterview.getPerson().getLastname());
        }
        if (initialInterview.getPerson().getAge() != null) {
            editTextAge.setText(initialInterview.getPerson().getAge().toString());
        }
        editTextAge.setEnabled(false);
        if (initialInterview.getPerson().getJob() != null) {
            editTextJob.setText(initialInterview.getPerson().getJob());
        }
        editTextJob.setEnabled(false);
        radioGroupGender.setEnabled(false);
        // setEnabled on a RadioGroup does not reach its children, so each button is disabled
        // separately; the cast expects every child of the group to be a RadioButton and would
        // throw ClassCastException on any other view.
        for (int j = 0; j < radioGroupGender.getChildCount(); j++) {
            ((RadioButton) radioGroupGender.getChildAt(j)).setEnabled(false);
        }
        if (initialInterview.getPerson().getGender() != null) {
            switch (initialInterview.getPerson().getGender()) {
                case 1:
                    radioGroupGender.check(R.id.radio_gender_male);
                    break;
                case 2:
                    radioGroupGender.check(R.id.radio_gender_female);
                    break;
                default:
                    break;
            }
        }
        // The stored trust level is shown as is; the spinner selections below could fire
        // calculateTrust when they change and replace this text with a freshly computed value.
        textViewTrust.setEnabled(false);
        if (initialInterview.getTrustLevel() != null) {
            textViewTrust.setText(initialInterview.getTrustLevel().toString());
        }
        spinnerPersonalPresentation.setEnabled(false);
        if (initialInterview.getPersonalPresentation() != null) {
            // A stored score of 7 selects position 6, whose text is "7".
            spinnerPersonalPresentation.setSelection(initialInterview.getPersonalPresentation()-1);
        }
        spinnerCompanyPresentation.setEnabled(false);
        if (initialInterview.getCompanyPresentation() != null) {
            spinnerCompanyPresentation.setSelection(initialInterview.getCompanyPresentation()-1);
        }
        spinnerADNPresentation.setEnabled(false);
        if (initialInterview.getAdnPresentation() != null) {
            spinnerADNPresentation.setSelection(initialInterview.getAdnPresentation()-1);
        }
        radioGroupRecognizedNeed.setEnabled(false);
        editTextRecognizedNeed.setEnabled(false);
        radioGroupUrgency.setEnabled(false);
        for (int j = 0; j < radioGroupRecognizedNeed.getChildCount(); j++) {
            ((RadioButton) radioGroupRecognizedNeed.getChildAt(j)).setEnabled(false);
        }
        // A non-null need text answers Yes; a null one answers No, whose listener hides the block
        // and clears the flag.
        if (initialInterview.getRecognizedNeed() != null) {
            linearLayoutRecognizedNeed.setVisibility(View.VISIBLE);
            radioGroupRecognizedNeed.check(R.id.radio_recognized_need_yes);
            editTextRecognizedNeed.setText(initialInterview.getRecognizedNeed());
        } else {
            radioGroupRecognizedNeed.check(R.id.radio_recognized_need_no);
        }
        // A stored urgency also implies a recognized need, so it opens the block and checks Yes
        // even when the need text was null. Urgency 1 checks yes and 0 checks no; any other value
        // leaves the urgency group unchecked.
        if (initialInterview.getUrgency() != null) {
            linearLayoutRecognizedNeed.setVisibility(View.VISIBLE);
            radioGroupRecognizedNeed.check(R.id.radio_recognized_need_yes);
            for (int j = 0; j < radioGroupUrgency.getChildCount(); j++) {
                ((RadioButton) radioGroupUrgency.getChildAt(j)).setEnabled(false);
            }
            switch (initialInterview.getUrgency()) {
                case 1:
                    radioGroupUrgency.check(R.id.radio_urgency_yes);
                    break;
                case 0:
                    radioGroupUrgency.check(R.id.radio_urgency_no);
                    break;
                default:
                    break;
            }
        }
        radioGroupFinancialAnalysis.setEnabled(false);
        for (int j = 0; j < radioGroupFinancialAnalysis.getChildCount(); j++) {
            ((RadioButton) radioGroupFinancialAnalysis.getChildAt(j)).setEnabled(false);
        }
        // Any one of the five financial values being present switches the section to Yes; when all
        // five are null no button in this group is checked and the block keeps the visibility
        // given by the layout.
        editTextInsure.setEnabled(false);
        if (initialInterview.getMoneyToInsure() != null) {
            linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
            radioGroupFinancialAnalysis.check(R.id.radio_financial_analysis_yes);
            editTextInsure.setText(initialInterview.getMoneyToInsure().toString());
        }
        editTextBuild.setEnabled(false);
        if (initialInterview.getMoneyToBuild() != null) {
            linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
            radioGroupFinancialAnalysis.check(R.id.radio_financial_analysis_yes);
            editTextBuild.setText(initialInterview.getMoneyToBuild().toString());
        }
        editTextTerm.setEnabled(false);
        if (initialInterview.getTerm() != null) {
            linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
            radioGroupFinancialAnalysis.check(R.id.radio_financial_analysis_yes);
            editTextTerm.setText(initialInterview.getTerm().toString());
        }
        editTextIncome.setEnabled(false);
        if (initialInterview.getIncome() != null) {
            linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
            radioGroupFinancialAnalysis.check(R.id.radio_financial_analysis_yes);
            editTextIncome.setText(initialInterview.getIncome().toString());
        }
        editTextEgress.setEnabled(false);
        if (initialInterview.getEgress() != null) {
            linearLayoutFinancialAnalysis.setVisibility(View.VISIBLE);
            radioGroupFinancialAnalysis.check(R.id.radio_financial_analysis_yes);
            editTextEgress.setText(initialInterview.getEgress().toString());
        }
        linearLayoutAgreement.setEnabled(false);
        radioGroupAgreement.setEnabled(false);
        for (int j = 0; j < radioGroupAgreement.getChildCount(); j++) {
            ((RadioButton) radioGroupAgreement.getChildAt(j)).setEnabled(false);
        }
        spinnerDecision.setEnabled(false);
        // Decision, contribution and close date each imply an agreement, so any one of them checks
        // Yes; decision codes 1 to 4 go back to spinner positions 0 to 3.
        if (initialInterview.getDecision() != null) {
            linearLayoutAgreement.setVisibility(View.VISIBLE);
            radioGroupAgreement.check(R.id.radio_agreement_yes);
            spinnerDecision.setSelection(initialInterview.getDecision()-1);
        }
        editTextContribution.setEnabled(false);
        if (initialInterview.getContribution() != null) {
            linearLayoutAgreement.setVisibility(View.VISIBLE);
            radioGroupAgreement.check(R.id.radio_agreement_yes);
            editTextContribution.setText(initialInterview.getContribution().toString());
        }
        editTextCeDate.setEnabled(false);
        if (initialInterview.getCloseInterviewDate() != null) {
            linearLayoutAgreement.setVisibility(View.VISIBLE);
            radioGroupAgreement.check(R.id.radio_agreement_yes);
            // Reuses the interview-date Calendar, now moved to the close date.
            interviewDateLoaded.setTime(initialInterview.getCloseInterviewDate());
            int cday = interviewDateLoaded.get(Calendar.DAY_OF_MONTH);
            int cmonth = interviewDateLoaded.get(Calendar.MONTH);
            int cyear = interviewDateLoaded.get(Calendar.YEAR);
            editTextCeDate.setText(formatDateToString(cday, cmonth, cyear));
        }
        editTextExtra.setEnabled(false);
        if (initialInterview.getExtra() != null) {
            editTextExtra.setText(initialInterview.getExtra());
        }
        linearLayoutReferrals.setEnabled(false);
        radioGroupReferrals.setEnabled(false);
        for (int j = 0; j < radioGroupReferrals.getChildCount(); j++) {
            ((RadioButton) radioGroupReferrals.getChildAt(j)).setEnabled(false);
        }
        editTextReferralsQuantityHot.setEnabled(false);
        // Either referral count being present switches the referrals section to Yes; with both
        // null no button in the group is checked.
        if (initialInterview.getReferralsHot() != null) {
            linearLayoutReferrals.setVisibility(View.VISIBLE);
            radioGroupReferrals.check(R.id.radio_referrals_yes);
            editTextReferralsQuantityHot.setText(initialInterview.getReferralsHot().toString());
        }
        editTextReferralsQuantityCold.setEnabled(false);
        if (initialInterview.getReferralsCold() != null) {
            linearLayoutReferrals.setVisibility(View.VISIBLE);
            radioGroupReferrals.check(R.id.radio_referrals_yes);
            editTextReferralsQuantityCold.setText(initialInterview.getReferralsCold().toString());
        }
    }

    /**
     * Reads the selected text of each spinner, stores the three scores, and shows their mean. The
     * cast to float comes before the division, so it is not integer division: scores 7, 8 and 10
     * sum to 25, and 25f / 3 is about 8.333, which goes to Utilities.round with 2 before being
     * shown, where plain int division would give 8.
     */
    private void calculateTrust() {
        personalPresentation = Integer.valueOf(String.valueOf(spinnerPersonalPresentation.getSelectedItem()));
        companyPresentation = Integer.valueOf(String.valueOf(spinnerCompanyPresentation.getSelectedItem()));
        adnPresentation = Integer.valueOf(String.valueOf(spinnerADNPresentation.getSelectedItem()));
        trust = (float) (personalPresentation+companyPresentation+adnPresentation) / 3;
        trust = Utilities.round(trust, 2);
        textViewTrust.setText(trust.toString());
    }

    /**
     * The dialog always opens on today's date, not on the date passed in. The chosen day becomes
     * local midnight through a new GregorianCalendar and is written into the given Date with
     * setTime, so the caller's field changes in place; assigning a new Date to the parameter would
     * leave the field untouched.
     */
    private void selectDate(EditText editTextDate, Date date) {
        Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        editTextDate.setText(formatDateToString(dayOfMonth, monthOfYear, year));
                        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        date.setTime(gregorianCalendar.getTime().getTime());
                        calculateDateDistance();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void calculateDateDistance() {
        // Counts whole days from the interview date to the close date. TimeUnit truncates toward
        // zero: 2 days 23 hours counts as 2 and hides the warning, 3 whole days or more shows it,
        // and a close date before the interview gives a negative count and hides it. interviewDate
        // from setInteviewDate keeps the time of day while picked dates are midnight, so today at
        // 15:00 and a close date three days later give 2 days 9 hours, counted as 2.
        long diffInMillis = closeInterviewDate.getTime() - interviewDate.getTime();
        long diff = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
        if (diff > 2) {
            textViewDateWarning.setVisibility(View.VISIBLE);
        } else {
            textViewDateWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the date in the interview box and copies the full instant, time of day included, into
     * interviewDate.
     */
    private void setInteviewDate(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        editTextEDate.setText(formatDateToString(day, month, year));
        interviewDate.setTime(calendar.getTime().getTime());
    }

    /**
     * Pads day and month to two digits and shifts the zero-based month up by one; day 5 with month
     * 8 gives "05/09/" followed by the year, which is not padded.
     */
    private String formatDateToString(int day, int month, int year) {
        String monthStr = String.valueOf(month + 1);
        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + String.valueOf(day);
        }
        if ((month+1) < 10) {
            monthStr = "0" + String.valueOf(month+1);
        }
        return dayStr + "/" + monthStr + "/" + year;
    }

    /**
     * Returns false only when the first name is empty, after warning the user; otherwise stores a
     * new InitialInterview with a new Person in the initialInterview field and returns true. Empty
     * optional boxes leave their setters uncalled, and a parse failure on any number box
     * propagates as NumberFormatException to the save handler.
     */
    private Boolean generateInitialInterview() {
        Person person = new Person();
        // Firstname
        if (!editTextFirstname.getText().toString().isEmpty()) {
            person.setFirstname(editTextFirstname.getText().toString());
        } else {
            Toasty.warning(this, "Nombre es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }
        // Lastname
        if (!editTextLastname.getText().toString().isEmpty()) {
            person.setLastname(editTextLastname.getText().toString());
        }
        // Age
        if (!editTextAge.getText().toString().isEmpty()) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number or
            // that exceeds 2147483647. The same holds for the Integer.valueOf and Long.valueOf
            // calls below; the save button's handler catches it and warns.
            person.setAge(Integer.parseInt(editTextAge.getText().toString()));
        }
        // Job
        if (!editTextJob.getText().toString().isEmpty()) {
            person.setJob(editTextJob.getText().toString());
        }
        // Gender
        if (gender != 0) {
            person.setGender(gender);
        }
        // Init interview object
        initialInterview = new InitialInterview();
        initialInterview.setPerson(person);
        // Trust Level spinners
        initialInterview.setPersonalPresentation(personalPresentation);
        initialInterview.setCompanyPresentation(companyPresentation);
        initialInterview.setAdnPresentation(adnPresentation);
        // Interview date
        initialInterview.setDate(interviewDate);
        // ---------- Recognized Need
        if (recognizedNeed) { // True
            if (!editTextRecognizedNeed.getText().toString().isEmpty()) {
                initialInterview.setRecognizedNeed(editTextRecognizedNeed.getText().toString());
            }
            initialInterview.setUrgency(urgency);
        }
        // ---------- Financial Analysis
        if (financialAnalysis) { // True
            if (!editTextInsure.getText().toString().isEmpty()) {
                initialInterview.setMoneyToInsure(Long.valueOf(editTextInsure.getText().toString()));
            }
            if (!editTextBuild.getText().toString().isEmpty()) {
                initialInterview.setMoneyToBuild(Long.valueOf(editTextBuild.getText().toString()));
            }
            if (!editTextTerm.getText().toString().isEmpty()) {
                initialInterview.setTerm(Integer.valueOf(editTextTerm.getText().toString()));
            }
            if (!editTextIncome.getText().toString().isEmpty()) {
                initialInterview.setIncome(Integer.valueOf(editTextIncome.getText().toString()));
            }
            if (!editTextEgress.getText().toString().isEmpty()) {
                initialInterview.setEgress(Integer.valueOf(editTextEgress.getText().toString()));
            }
        }
        // ---------- Agreement
        if (agreement) { // True
            // Agreement is always sent as 1 or 0, while contribution, close date and decision are
            // sent only together with 1; decision is 1 unless the spinner was changed.
            initialInterview.setAgreement(1);
            if (!editTextContribution.getText().toString().isEmpty()) {
                initialInterview.setContribution(Integer.valueOf(editTextContribution.getText().toString()));
            }
            // Because closeInterviewDate always holds a value, the text box being non-empty is
            // what marks that a close date was picked.
            if (!editTextCeDate.getText().toString().isEmpty()) {
                initialInterview.setCloseInterviewDate(closeInterviewDate);
            }
            initialInterview.setDecision(decision);
        } else {
            initialInterview.setAgreement(0);
        }
        // ---------- Referrals
        if (referrals) { // True
            // Each referral count is sent only when its own box has text, so one of the two can be
            // sent without the other.
            if (!editTextReferralsQuantityHot.getText().toString().isEmpty()) {
                initialInterview.setReferralsHot(Integer.valueOf(editTextReferralsQuantityHot.getText().toString()));
            }
            if (!editTextReferralsQuantityCold.getText().toString().isEmpty()) {
                initialInterview.setReferralsCold(Integer.valueOf(editTextReferralsQuantityCold.getText().toString()));
            }
        }
        // ---------- Extra
        if (!editTextExtra.getText().toString().isEmpty()) {
            initialInterview.setExtra(editTextExtra.getText().toString());
        }
        // Return result
        return true;
    }

}
