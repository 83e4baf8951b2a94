/*
 * Shows a form that either collects a new investment with its investor's personal details and
 * posts it to the server, or displays an existing investment read-only. onCreate binds the views
 * and wires listeners that turn radio and spinner choices into integer codes kept in fields; it
 * then reads the intent. When the boolean extra "new" is false and an "investment" extra is
 * present, loadInvestment fills and disables every input and hides the save button. Otherwise a
 * save click runs generateInvestment, which validates the form and copies it plus the coded fields
 * into the shared investment object, and then saveInvestment sends that object with the login JWT.
 * The date field, its picker and the saved investment all share one Date instance that is changed
 * in place.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Investment;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestmentActivity extends BaseActivity {

    private static final String TAG = "InvestmentActivity";

    /**
     * Read from the intent's "new" extra, which defaults to true, so an intent without it opens
     * the form in creation mode.
     */
    private Boolean isNew;

    private EditText editTextInvestmentDate;
    private EditText edittextContributedCapital;
    private EditText edittextCommissionerAccount;
    private EditText edittextPortfolio;
    private EditText edittextFirstname;
    private EditText edittextLastname;
    private EditText edittextAge;
    private EditText edittextEmail;
    private EditText edittextPhone;
    private EditText edittextJob;
    private android.widget.SpinnerAdapter adapterInvestorProfile;
    private androidx.appcompat.widget.AppCompatSpinner spinnerInvestorProfile;

    private RadioGroup radioGroupJobType;
    private RadioGroup radioGroupGender;
    private RadioGroup radioGroupZurichClient;
    private Button buttonSave;

    /**
     * Starts empty and is replaced by the intent's serialized object in view mode. In creation
     * mode generateInvestment writes into this same object on every save attempt, so values set
     * before a validation failure stay on it until the next attempt overwrites them.
     */
    private Investment investment = new Investment();

    /**
     * These defaults are what gets sent when the user never touches the matching radio group or
     * spinner; the listeners below overwrite them only on a recognised choice.
     */
    private Integer jobType = 1; //1 = DEPENDIENTE, 2 = INDEPENDIENTE
    private Integer gender = 1; //1 = MASCULINO, 2 = FEMENINO
    private Integer investorProfile = 1; //1 = CONSERVADOR, 2 = MODERADO, 3 = AGRESIVO
    private Integer zurichClient = 0; //0 = NO, 1 = SI

    /**
     * Never reassigned, only changed through setTime, so the reference captured by the date
     * field's click listener and the picker callback always sees the latest value;
     * generateInvestment hands this same reference to the investment.
     */
    private Date investmentDate = new Date(); // Date from datepicker

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_investment);

        super.onCreate(savedInstanceState);

        editTextInvestmentDate = (EditText) findViewById(R.id.edittext_investment_date);
        editTextInvestmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(editTextInvestmentDate, investmentDate);
            }
        });
        // Prefills today's date. Calendar.getInstance carries the current time of day, whereas a
        // date picked later is built at midnight, so the stored time differs depending on whether
        // the picker was used.
        setInvestmentDate(Calendar.getInstance());
        edittextContributedCapital = (EditText) findViewById(R.id.edittext_contributed_capital);
        edittextCommissionerAccount = (EditText) findViewById(R.id.edittext_commissioner_account);
        edittextPortfolio = (EditText) findViewById(R.id.edittext_portfolio);

        // The item order fixes the mapping to profile codes: the switch below turns position 0, 1
        // or 2 into code 1, 2 or 3, and loadInvestment reverses it with code minus one. For
        // example, "Moderado" sits at position 1 and gives code 2.
        adapterInvestorProfile = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Conservador", "Moderado", "Agresivo"});
        spinnerInvestorProfile = (androidx.appcompat.widget.AppCompatSpinner) findViewById(R.id
                .spinner_investor_profile);
        spinnerInvestorProfile.setAdapter(adapterInvestorProfile);
        spinnerInvestorProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Any position outside 0 to 2 matches no case and leaves the previous code in
                // place.
                switch (spinnerInvestorProfile.getSelectedItemPosition()) {
                    case 0: // CONSERVADOR
                        investorProfile = 1;
                        break;
                    case 1: // MODERADO
                        investorProfile = 2;
                        break;
                    case 2: // AGRESIVO
                        investorProfile = 3;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NOP
            }
        });

        edittextFirstname = (EditText) findViewById(R.id.edittext_firstname);
        edittextLastname = (EditText) findViewById(R.id.edittext_lastname);
        edittextAge = (EditText) findViewById(R.id.edittext_age);
        edittextEmail = (EditText) findViewById(R.id.edittext_email);
        edittextPhone = (EditText) findViewById(R.id.edittext_phone);
        edittextJob = (EditText) findViewById(R.id.edittext_job);

        radioGroupJobType = (RadioGroup) findViewById(R.id.radiogroup_job_type);
        radioGroupJobType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup.check, used by loadInvestment, also fires this listener, so in view
                // mode the code fields follow the loaded values. An unknown id, such as -1 when
                // the group is cleared, changes nothing.
                switch (checkedId) {
                    case R.id.radio_job_type_dep: //DEPENDIENTE
                        jobType = 1;
                        break;
                    case R.id.radio_job_type_indep: //INDEPENDIENTE
                        jobType = 2;
                        break;
                }
            }
        });

        radioGroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_gender_female: //FEMENINO
                        gender = 2;
                        break;
                    case R.id.radio_gender_male: //MASCULINO
                        gender = 1;
                        break;
                }
            }
        });

        radioGroupZurichClient = (RadioGroup) findViewById(R.id.radiogroup_zurich_client);
        radioGroupZurichClient.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_zurich_client_no: //NO
                        zurichClient = 0;
                        break;
                    case R.id.radio_zurich_client_yes: //SI
                        zurichClient = 1;
                        break;
                }
            }
        });

        buttonSave = (Button) findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInvestment();
            }
        });

        // A false "new" extra without an "investment" extra leaves investment null, and
        // loadInvestment is then skipped.
        Intent it = getIntent();
        isNew = it.getBooleanExtra("new", true);
        if (!isNew) {
            investment = (Investment) it.getSerializableExtra("investment");
            if (investment != null)
                loadInvestment();
        }

    }

    /**
     * Fills every input from investment and makes the screen read-only by disabling the inputs and
     * removing the save button. It needs investment.getDate() and investment.getPerson() to be
     * non-null, because both are dereferenced without a check; null person fields are skipped and
     * leave the inputs empty.
     */
    private void loadInvestment() {
        buttonSave.setVisibility(View.GONE);

        editTextInvestmentDate.setEnabled(false);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, and formatDateToString adds the one back.
        c.setTime(investment.getDate());
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        editTextInvestmentDate.setText(formatDateToString(dayOfMonth, month, year));

        edittextFirstname.setEnabled(false);
        if (investment.getPerson().getFirstname() != null)
            edittextFirstname.setText(investment.getPerson().getFirstname());

        edittextLastname.setEnabled(false);
        if (investment.getPerson().getLastname() != null)
            edittextLastname.setText(investment.getPerson().getLastname());

        if (investment.getPerson().getAge() != null)
            edittextAge.setText(investment.getPerson().getAge().toString());
        edittextAge.setEnabled(false);

        if (investment.getPerson().getJob() != null)
            edittextJob.setText(investment.getPerson().getJob());
        edittextJob.setEnabled(false);

        // Disabling a RadioGroup does not disable its children, so each button is disabled in the
        // loop; the cast requires every child of the group to be a RadioButton.
        radioGroupGender.setEnabled(false);
        for (int i = 0; i < radioGroupGender.getChildCount(); i++) {
            ((RadioButton) radioGroupGender.getChildAt(i)).setEnabled(false);
        }
        // A gender code other than 1 or 2 leaves both buttons as they were.
        if (investment.getPerson().getGender() != null)
            switch (investment.getPerson().getGender()) {
                case 1: // masculino
                    radioGroupGender.check(R.id.radio_gender_male);
                    break;
                case 2: // femenimo
                    radioGroupGender.check(R.id.radio_gender_female);
                    break;
            }

        radioGroupJobType.setEnabled(false);
        for (int i = 0; i < radioGroupJobType.getChildCount(); i++) {
            ((RadioButton) radioGroupJobType.getChildAt(i)).setEnabled(false);
        }
        if (investment.getPerson().getJobType() != null)
            switch (investment.getPerson().getJobType()) {
                case 1: // DEPENDIENTE
                    radioGroupJobType.check(R.id.radio_job_type_dep);
                    break;
                case 2: // INDEPENDIENTE
                    radioGroupJobType.check(R.id.radio_job_type_indep);
                    break;
            }

        edittextPhone.setEnabled(false);
        if (investment.getPerson().getPhone() != null)
            edittextPhone.setText(investment.getPerson().getPhone().toString());

        edittextEmail.setEnabled(false);
        if (investment.getPerson().getEmail() != null)
            edittextEmail.setText(investment.getPerson().getEmail());

        radioGroupZurichClient.setEnabled(false);
        for (int i = 0; i < radioGroupZurichClient.getChildCount(); i++) {
            ((RadioButton) radioGroupZurichClient.getChildAt(i)).setEnabled(false);
        }
        if (investment.getZurichClient() != null)
            switch (investment.getZurichClient()) {
                case 0: //NO
                    radioGroupZurichClient.check(R.id.radio_zurich_client_no);
                    break;
                case 1: //SI
                    radioGroupZurichClient.check(R.id.radio_zurich_client_yes);
                    break;
            }


        // Maps profile codes 1 to 3 onto spinner positions 0 to 2; for example, code 3 selects
        // "Agresivo".
        if (investment.getInvestorProfile() != null)
            spinnerInvestorProfile.setSelection(investment.getInvestorProfile() - 1);
        spinnerInvestorProfile.setEnabled(false);

        edittextContributedCapital.setEnabled(false);
        if (investment.getContributedCapital() != null)
            edittextContributedCapital.setText(investment.getContributedCapital().toString());

        edittextCommissionerAccount.setEnabled(false);
        if (investment.getCommissionerAccount() != null)
            edittextCommissionerAccount.setText(investment.getCommissionerAccount().toString());

        edittextPortfolio.setEnabled(false);
        if (investment.getPortfolio() != null)
            edittextPortfolio.setText(investment.getPortfolio());

    }

    /**
     * Writes the formatted date into the field and copies the calendar's milliseconds into the
     * existing investmentDate rather than creating a new Date, which keeps the shared reference
     * valid.
     */
    private void setInvestmentDate(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        editTextInvestmentDate.setText(formatDateToString(day, month, year));
        Date finalDate = calendar.getTime();
        investmentDate.setTime(finalDate.getTime());
    }


    /**
     * The picker always opens on today's date, whatever the field currently shows. On confirmation
     * it updates both the given field and the given Date. DatePicker months are zero-based like
     * Calendar's, so they pass straight to formatDateToString and GregorianCalendar.
     */
    private void selectDate(final EditText editTextDate, final Date date) {
        Calendar c = Calendar.getInstance();
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog
                .OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                editTextDate.setText(formatDateToString(dayOfMonth, month, year));
                Date finalDate = new GregorianCalendar(year, month, dayOfMonth).getTime();
                date.setTime(finalDate.getTime());
            }
        }, year, month, dayOfMonth);

        datePickerDialog.show();
    }

    /**
     * Takes a zero-based month and builds day/month/year, padding the day and month to two digits
     * and leaving the year unpadded. For example, day 5 with month index 0 gives "05/01/" followed
     * by the year.
     */
    private String formatDateToString(int dayOfMonth, int month, int year) {
        month += 1;
        String strDayMonth = (dayOfMonth < 10) ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf
                (dayOfMonth);
        String strMonth = (month < 10) ? ("0" + String.valueOf(month)) : String.valueOf(month);

        return strDayMonth + "/" + strMonth + "/" + year;
    }

    private void saveInvestment() {
        // A number too large for its field is refused with a warning, as a missing field is, and
        // the form keeps what was typed.
        boolean generated;
        try {
            generated = generateInvestment();
        } catch (NumberFormatException e) {
            Toasty.warning(this, "Revisa los numeros ingresados, alguno es demasiado grande.", Toast
                    .LENGTH_LONG, true).show();
            generated = false;
        }
        // The button stays disabled while the request is in flight, so repeated taps cannot
        // enqueue duplicate posts. Both callbacks re-enable it before doing anything else.
        if (generated) {
            buttonSave.setEnabled(false);
            // Sends the investment filled by generateInvestment, using the token held by the Login
            // singleton; the callback runs after the network call returns.
            ApiFES.getAPIService(this).saveInvestment(Login.getInstance().getJwt(), investment).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse>
                        response) {
                    buttonSave.setEnabled(true);
                    // On a successful status the body is read without a null check, and
                    // onBackPressed then leaves the screen. A non-successful status keeps the user
                    // on the form with what they typed.
                    if (response.isSuccessful()) {
                        Log.i(TAG, "saveInvestment success, message: " + response.body()
                                .getMessage());
                        onBackPressed();
                    } else {
                        Toasty.info(InvestmentActivity.this,
                                "No pudimos guardar el cliente, asegurate de completar todos lo " +
                                        "campos requeridos.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "saveInvestment fail, message: " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    buttonSave.setEnabled(true);
                    Toasty.error(InvestmentActivity.this,
                            "No pudimos conectarnos al servidor, intenta una vez mas.",
                            Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveInvestment fail, error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Returns false after showing a warning for the first required field found empty, checking
     * first name, then contributed capital, then commissioner account. The text is not trimmed, so
     * a field holding only spaces passes these checks. A new Person is built on each call and
     * attached to investment before the capital checks run.
     */
    private Boolean generateInvestment() {
        Person p = new Person();

        // validate firstname
        if (edittextFirstname.getText().toString().isEmpty()) {
            Toasty.warning(this, "Nombre es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }
        p.setFirstname(edittextFirstname.getText().toString());

        // Optional fields are set only when non-empty, so an empty input leaves that Person
        // property at whatever the Person constructor gives it.
        if (!edittextLastname.getText().toString().isEmpty())
            p.setLastname(edittextLastname.getText().toString());

        // Integer.parseInt throws NumberFormatException for text that is not a whole number or is
        // above 2147483647; saveInvestment warns.
        if (!edittextAge.getText().toString().isEmpty())
            p.setAge(Integer.parseInt(edittextAge.getText().toString()));

        if (!edittextEmail.getText().toString().isEmpty())
            p.setEmail(edittextEmail.getText().toString());

        if (!edittextPhone.getText().toString().isEmpty())
            p.setPhone(edittextPhone.getText().toString());

        if (!edittextJob.getText().toString().isEmpty())
            p.setJob(edittextJob.getText().toString());

        // The job type and gender come from the radio listeners, or from their defaults, and not
        // from the text inputs.
        p.setJobType(jobType);

        p.setGender(gender);

        investment.setPerson(p);

        investment.setDate(investmentDate);

        // validate contributedCapital
        if (edittextContributedCapital.getText().toString().isEmpty()) {
            Toasty.warning(this, "Capital Aportado es un campo obligatorio.", Toast
                    .LENGTH_LONG, true).show();
            return false;
        }
        // This parse can throw for the same reasons as the age parse, and saveInvestment catches
        // that case. It happens after the person and date are already stored on investment.
        investment.setContributedCapital(Integer.parseInt(edittextContributedCapital.getText().toString()));

        // validate commissionerAccount
        if (edittextCommissionerAccount.getText().toString().isEmpty()) {
            Toasty.warning(this, "Cuenta Comitente es un campo obligatorio.", Toast
                    .LENGTH_LONG, true).show();
            return false;
        }
        investment.setCommissionerAccount(Integer.parseInt(edittextCommissionerAccount.getText().toString()));

        // The client flag and investor profile are the codes kept up to date by the listeners, so
        // they are always set, even if the user never made a choice.
        investment.setZurichClient(zurichClient);

        if (!edittextPortfolio.getText().toString().isEmpty())
            investment.setPortfolio(edittextPortfolio.getText().toString());

        investment.setInvestorProfile(investorProfile);

        return true;
    }
}
