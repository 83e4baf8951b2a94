/*
 * Creates a patrimonial record (a person plus policy data) or shows an existing one read-only.
 * `patrimonialDate` and `birthDate` are created once and changed in place: `selectDate` and
 * `setPatrimonialDate` overwrite them through `setTime`, so the values written by the pickers are
 * the ones read on save. Saving runs `generatePatrimonial`, which checks the fields in order and
 * builds the `Person` and `Patrimonial`. If that passes, the record is posted and the screen
 * closes on success. In view mode (intent extra `"new"` false plus a `"patrimonial"` extra),
 * `loadPatrimonial` fills and disables every field and hides the save button.
 */
package com.dorbelio.realplanning.fes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Patrimonial;
import com.dorbelio.realplanning.fes.model.Person;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatrimonialActivity extends BaseActivity {

    private EditText editTextPatrimonialDate;
    private EditText edittextFirstname;
    private EditText edittextLastname;
    private EditText edittextEmail;
    private EditText edittextBirthdate;
    private EditText edittextPhone;
    private EditText edittextPolicyType;
    private EditText edittextPolicyNumber;
    private EditText edittextInsuranceCarrier;
    private EditText edittextMonthlyAmount;
    private Button buttonSave;
    /**
     * Taken from the `"new"` extra, which defaults to true, so a missing extra means create mode.
     */
    private Boolean isNew;
    private Patrimonial patrimonial;
    /**
     * This field is never reassigned after `onCreate`; pickers and `setPatrimonialDate` overwrite
     * its time instead.
     */
    private Date patrimonialDate;
    private Date birthDate;
    /**
     * Becomes true when the birth date picker is opened.
     */
    private Boolean birthDateSetted;

    private final static String TAG = "PatrimonialActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patrimonial);
        super.onCreate(savedInstanceState);

        // The create-mode record; view mode replaces it with the intent's record.
        patrimonial = new Patrimonial();
        // Both dates must exist before the listeners and `setPatrimonialDate` run, because those
        // write into these instances.
        patrimonialDate = new Date();
        birthDate = new Date();
        birthDateSetted = false;

        editTextPatrimonialDate = findViewById(R.id.edittext_patrimonial_date);
        editTextPatrimonialDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(editTextPatrimonialDate, patrimonialDate);
            }
        });
        // Pre-fills the form with today's date in both the field and `patrimonialDate`.
        setPatrimonialDate(Calendar.getInstance());

        edittextPolicyType = findViewById(R.id.edittext_policy_type);
        edittextPolicyNumber = findViewById(R.id.edittext_policy_number);
        edittextFirstname = findViewById(R.id.edittext_firstname);
        edittextLastname = findViewById(R.id.edittext_lastname);
        edittextEmail = findViewById(R.id.edittext_email);
        edittextPhone = findViewById(R.id.edittext_phone);

        edittextBirthdate = findViewById(R.id.edittext_birthdate);
        edittextBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(edittextBirthdate, birthDate);
                // This is set as soon as the dialog opens, before any date is chosen.
                // `generatePatrimonial` also requires the field to be non-empty, which a cancelled
                // first pick leaves true.
                birthDateSetted = true;
            }
        });

        edittextInsuranceCarrier = findViewById(R.id.edittext_insurance_carrier);
        edittextMonthlyAmount = findViewById(R.id.edittext_monthly_amount);

        buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePatrimonial();
            }
        });

        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("new", true);
        if (!isNew) {
            patrimonial = (Patrimonial) intent.getSerializableExtra("patrimonial");
            // If the extra is missing in view mode, the form stays editable, with an empty record
            // and the save button shown.
            if (patrimonial != null) {
                loadPatrimonial();
            }
        }
    }

    /**
     * `getDate()` and `getPerson()` are used without null checks, so the record must carry both.
     * Each optional value is written only when non-null, and each field is disabled either way.
     */
    private void loadPatrimonial() {

        buttonSave.setVisibility(View.GONE);

        editTextPatrimonialDate.setEnabled(false);
        Calendar c = Calendar.getInstance();
        c.setTime(patrimonial.getDate());
        int mDay  = c.get(Calendar.DAY_OF_MONTH);
        // `Calendar.MONTH` is zero-based; `formatDateToString` adds the one.
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        editTextPatrimonialDate.setText(formatDateToString(mDay, mMonth, mYear));

        edittextFirstname.setEnabled(false);
        if (patrimonial.getPerson().getFirstname() != null) {
            edittextFirstname.setText(patrimonial.getPerson().getFirstname());
        }

        edittextLastname.setEnabled(false);
        if (patrimonial.getPerson().getLastname() != null) {
            edittextLastname.setText(patrimonial.getPerson().getLastname());
        }

        if (patrimonial.getPolicyType() != null) {
            edittextPolicyType.setText(patrimonial.getPolicyType());
        }
        edittextPolicyType.setEnabled(false);

        if (patrimonial.getPolicyNumber() != null) {
            edittextPolicyNumber.setText(patrimonial.getPolicyNumber().toString());
        }
        edittextPolicyNumber.setEnabled(false);

        edittextPhone.setEnabled(false);
        if (patrimonial.getPerson().getPhone() != null) {
            edittextPhone.setText(patrimonial.getPerson().getPhone().toString());
        }

        edittextEmail.setEnabled(false);
        if (patrimonial.getPerson().getEmail() != null) {
            edittextEmail.setText(patrimonial.getPerson().getEmail());
        }

        new DateFormat();
        edittextBirthdate.setEnabled(false);
        if (patrimonial.getPerson().getBirthdate() != null) {
            // The `"dd/MM/yyyy"` pattern gives the same layout that `formatDateToString` produces
            // for the record date.
            edittextBirthdate.setText(DateFormat.format("dd/MM/yyyy", patrimonial.getPerson().getBirthdate()));
        }

        edittextInsuranceCarrier.setEnabled(false);
        if (patrimonial.getInsuranceCarrier() != null) {
            edittextInsuranceCarrier.setText(patrimonial.getInsuranceCarrier());
        }

        edittextMonthlyAmount.setEnabled(false);
        if (patrimonial.getMonthlyAmount() != null) {
            edittextMonthlyAmount.setText(patrimonial.getMonthlyAmount().toString());
        }

    }

    /**
     * Writes the day, month and year of `c` into the field, then copies `c`'s exact instant into
     * the existing `patrimonialDate`.
     */
    private void setPatrimonialDate(Calendar c) {
        int mDay  = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        editTextPatrimonialDate.setText(formatDateToString(mDay, mMonth, mYear));
        patrimonialDate.setTime(c.getTime().getTime());
    }

    /**
     * The dialog always opens on today's date, not on the current value of `date`. On confirm, the
     * field text and the caller's `Date` object are both overwritten.
     */
    private void selectDate(EditText editTextDate, Date date) {
        final Calendar c = Calendar.getInstance();
        int mDay  = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        editTextDate.setText(formatDateToString(dayOfMonth, monthOfYear, year));
                        // `GregorianCalendar(year, month, day)` sets midnight in the default time
                        // zone. This keeps only the chosen day and drops the time of day.
                        date.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime().getTime());
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Expects a zero-based month, as given by `Calendar` and `DatePicker`. Day and month are
     * padded to two digits, while the year is appended as it is. Example: day 7 and month index 0
     * give `"07/01/"` followed by the year.
     */
    private String formatDateToString(int mDay, int mMonth, int mYear) {
        mMonth += 1;
        String mDayFormatted = mDay < 10 ? ("0" + String.valueOf(mDay)) : String.valueOf(mDay);
        String mMonthFormatted = mMonth < 10 ? ("0" + String.valueOf(mMonth)) : String.valueOf(mMonth);
        String date = mDayFormatted + "/" + mMonthFormatted + "/" + mYear;
        return date;
    }

    /**
     * Nothing is sent unless every check in `generatePatrimonial` passes. The button is disabled
     * until a response or failure arrives.
     */
    private void savePatrimonial() {
        if (generatePatrimonial()) {
            buttonSave.setEnabled(false);

            ApiFES.getAPIService(this)
                    .savePatrimonial(Login.getInstance().getJwt(), patrimonial)
                    .enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            // The button is re-enabled before either outcome is checked, so a
                            // rejected save can be retried.
                            buttonSave.setEnabled(true);

                            if (response.isSuccessful()) {
                                Log.i(TAG, "savePatrimonial success, message: " + response.body().getMessage());
                                onBackPressed();
                            } else {
                                Toasty.info(PatrimonialActivity.this, "No pudimos guardar el cliente, asegurate de completar todos lo campos requeridos.", Toasty.LENGTH_LONG, true).show();
                                Log.e(TAG, "savePatrimonial fail, message: " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            buttonSave.setEnabled(true);
                            Toasty.error(PatrimonialActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();
                            Log.e(TAG, "savePatrimonial fail, error: " + t.getMessage());
                        }
                    });

        }
    }

    /**
     * Checks run in this order: first name, optional person fields, policy type, policy number,
     * carrier, monthly amount. The method returns false at the first failure, after its toast. The
     * emptiness checks do not trim, so a lone space counts as filled. `person` and the date are
     * already set on `patrimonial` before the later checks run.
     */
    private Boolean generatePatrimonial() {

        // A new `Person` is built on each attempt, so optional person values left blank this time
        // are not taken from an earlier attempt.
        Person person = new Person();

        if (edittextFirstname.getText().toString().isEmpty()) {
            Toasty.warning(this,"Nombre es un campo obligatorio.", Toasty.LENGTH_LONG, true).show();
            return false;
        } else {
            person.setFirstname(edittextFirstname.getText().toString());
        }

        if (!edittextLastname.getText().toString().isEmpty()) {
            person.setLastname(edittextLastname.getText().toString());
        }

        if (!edittextEmail.getText().toString().isEmpty()) {
            person.setEmail(edittextEmail.getText().toString());
        }

        if (!edittextPhone.getText().toString().isEmpty()) {
            person.setPhone(edittextPhone.getText().toString());
        }

        // The birth date is sent only if a date was picked in the birth date picker, which fills
        // the field. Otherwise the person gets no birth date.
        if (birthDateSetted && !edittextBirthdate.getText().toString().isEmpty()) {
            person.setBirthdate(birthDate);
        }

        patrimonial.setPerson(person);
        // Stores the same `Date` instance that the picker and `setPatrimonialDate` write into.
        patrimonial.setDate(patrimonialDate);

        if (edittextPolicyType.getText().toString().isEmpty()) {
            Toasty.warning(this,"Tipo de póliza es un campo obligatorio.", Toasty.LENGTH_LONG, true).show();
            return false;
        } else {
            patrimonial.setPolicyType(edittextPolicyType.getText().toString());
        }

        if (!edittextPolicyNumber.getText().toString().isEmpty()) {
            // parseInt throws NumberFormatException for text that is not a whole number or is
            // above 2147483647; the user is warned and the form stays as typed.
            try {
                // An optional field: when it is empty, no policy number is set here.
                patrimonial.setPolicyNumber(Integer.parseInt(edittextPolicyNumber.getText().toString()));
            } catch (NumberFormatException e) {
                Toasty.warning(this,"Número de póliza no es un número válido.", Toasty.LENGTH_LONG, true).show();
                return false;
            }
        }

        if (edittextInsuranceCarrier.getText().toString().isEmpty()) {
            Toasty.warning(this,"Aseguradora es un campo obligatorio.", Toasty.LENGTH_LONG, true).show();
            return false;
        } else {
            patrimonial.setInsuranceCarrier(edittextInsuranceCarrier.getText().toString());
        }

        if (edittextMonthlyAmount.getText().toString().isEmpty()) {
            Toasty.warning(this,"Prima Mensual es un campo obligatorio.", Toasty.LENGTH_LONG, true).show();
            return false;
        } else {
            // Whole amounts only. "150" parses, while "150.50" or a value beyond int range throws
            // NumberFormatException, and the user is warned with the form kept as typed.
            try {
                // Example: `"150"` sets `150`, while `"150.50"` goes to the catch.
                patrimonial.setMonthlyAmount(Integer.parseInt(edittextMonthlyAmount.getText().toString()));
            } catch (NumberFormatException e) {
                Toasty.warning(this,"Prima Mensual debe ser un monto entero.", Toasty.LENGTH_LONG, true).show();
                return false;
            }
        }
    
        return true;

    }

}
