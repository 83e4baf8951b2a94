/*
 * Form screen that either records a new Art for a company contact or shows an existing one
 * read-only. onCreate binds the views, fills both date fields with today and derives the warning
 * date from the transfer date, while the radio listeners keep four 0/1 integer fields in step with
 * the choices. The date pickers write into the shared Date fields and recompute the warning date
 * on each pick. On save, generateArt checks the form and copies it into the art field, and saveArt
 * sends that object through ApiFES with the login's token. When the intent says the record is not
 * new and carries an Art, loadArt fills and locks every control and hides the save button.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Art;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtActivity extends BaseActivity {

    private static final String TAG = "ArtActivity";

    private EditText edittextArtDate;
    /**
     * Created by the instance initializer and then changed in place with setTime, never replaced,
     * because the date picker listener keeps a reference to this same object.
     */
    private Date artDate;

    private EditText edittextCompanyName;
    private EditText edittextCuit;
    private EditText edittextFirstname;
    private EditText edittextLastname;
    private EditText edittextPhone;
    private EditText edittextEmail;
    private EditText edittextQuantityEmployees;
    private EditText edittextSalaryMass;
    private EditText edittextPreviousArt;
    private EditText edittextCurrentArt;

    private EditText edittextTransferDate;
    private Date transferDate;
    private EditText edittextAppWarnsDate;
    private Date appWarnDate;

    private RadioGroup radiogroupIntegralCommerceImproved;
    /**
     * Starts at 0, the same value as a "no" answer, so a group the user never touches is sent as
     * 0.
     */
    private Integer integralCommerceImproved = Integer.valueOf(0);
    private RadioGroup radiogroupCompanyPresented;
    private Integer companyPresented = Integer.valueOf(0);
    private RadioGroup radiogroupEmployeesBenefitPresented;
    private Integer employeesBenefitPresented = Integer.valueOf(0);
    private RadioGroup radiogroupInvestmentsPresented;
    private Integer investmentsPresented = Integer.valueOf(0);

    /**
     * Filled field by field by generateArt and sent by saveArt, or replaced by the Art from the
     * intent when an existing record is shown.
     */
    private Art art = new Art();

    private Button buttonSave;
    /**
     * Read from the "new" intent extra, which counts as true when it is absent, so a plain launch
     * opens an empty editable form.
     */
    private Boolean isNew;

    {
        // The three dates must exist before onCreate, because setArtDate and setTransferDate only
        // call setTime on them and selectDate is handed these objects to change.
        artDate = new Date();
        transferDate = new Date();
        appWarnDate = new Date();
    }

    /**
     * The order of setup matters: each date field is bound before its setter writes to it, and the
     * transfer date is set before calculateAppWarnDate reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_art);
        super.onCreate(savedInstanceState);

        edittextArtDate = (EditText) findViewById(R.id.edittext_art_date);
        edittextArtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already shown, and writes the
                // chosen day into artDate itself.
                selectDate(edittextArtDate, artDate);
            }
        });
        setArtDate(Calendar.getInstance());

        edittextCompanyName = (EditText) findViewById(R.id.edittext_company_name);
        edittextCuit = (EditText) findViewById(R.id.edittext_cuit);
        edittextFirstname = (EditText) findViewById(R.id.edittext_firstname);
        edittextLastname = (EditText) findViewById(R.id.edittext_lastname);
        edittextEmail = (EditText) findViewById(R.id.edittext_email);
        edittextPhone = (EditText) findViewById(R.id.edittext_phone);
        edittextQuantityEmployees = (EditText) findViewById(R.id.edittext_quantity_employees);
        edittextSalaryMass = (EditText) findViewById(R.id.edittext_salary_mass);
        edittextPreviousArt = (EditText) findViewById(R.id.edittext_previous_art);
        edittextCurrentArt = (EditText) findViewById(R.id.edittext_current_art);
        
        edittextTransferDate = (EditText) findViewById(R.id.edittext_transfer_date);
        edittextTransferDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(edittextTransferDate, transferDate);
            }
        });
        setTransferDate(Calendar.getInstance());
        edittextAppWarnsDate = (EditText) findViewById(R.id.edittext_app_warns_date);
        // The warning field has no click listener; it is only ever derived from the transfer date,
        // here and after each picker choice.
        calculateAppWarnDate();

        radiogroupIntegralCommerceImproved = (RadioGroup) findViewById(R.id.radiogroup_integral_commerce_improved);
        // Each of the four listeners maps the yes button to 1 and the no button to 0; any other id
        // leaves the stored value unchanged. The same listeners also fire when loadArt calls
        // check, so the integers follow the loaded record too.
        radiogroupIntegralCommerceImproved.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_integral_commerce_improved_yes:
                        integralCommerceImproved = 1;
                        break;
                    case R.id.radio_integral_commerce_improved_no:
                        integralCommerceImproved = 0;
                        break;
                }
            }
        });
        radiogroupCompanyPresented = (RadioGroup) findViewById(R.id.radiogroup_company_presented);
        radiogroupCompanyPresented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_company_presented_yes:
                        companyPresented = 1;
                        break;
                    case R.id.radio_company_presented_no:
                        companyPresented = 0;
                        break;
                }
            }
        });
        radiogroupEmployeesBenefitPresented = (RadioGroup) findViewById(R.id.radiogroup_employees_benefit_presented);
        radiogroupEmployeesBenefitPresented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_employees_benefit_presented_yes:
                        employeesBenefitPresented = 1;
                        break;
                    case R.id.radio_employees_benefit_presented_no:
                        employeesBenefitPresented = 0;
                        break;
                }
            }
        });
        radiogroupInvestmentsPresented = (RadioGroup) findViewById(R.id.radiogroup_investments_presented);
        radiogroupInvestmentsPresented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_investments_presented_yes:
                        investmentsPresented = 1;
                        break;
                    case R.id.radio_investments_presented_no:
                        investmentsPresented = 0;
                        break;
                }
            }
        });

        buttonSave = (Button) findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveArt();
            }
        });

        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("new", true);

        // Only when an Art really came with the intent is the form locked; otherwise the defaults
        // set above stay in place.
        if(!isNew) {
            art = (Art) intent.getSerializableExtra("art");
            if(art != null) {
                loadArt();
            }
        }
    }

    /**
     * Turns the form into a read-only view of art. The Art must carry a Person and a date, because
     * both are read without a null check, while every other value is written only when it is not
     * null, so missing values leave the field blank.
     */
    private void loadArt() {
        
        // Hiding the button is what keeps this view from sending anything, since saveArt is only
        // reached through its click listener.
        buttonSave.setVisibility(View.GONE);

        edittextArtDate.setEnabled(false);
        // Dates are split into day, month and year and passed to formatDateToString, so this field
        // shows the same dd/MM/yyyy text as a freshly picked date.
        Calendar artDate = Calendar.getInstance();
        artDate.setTime(art.getDate());
        int day = artDate.get(Calendar.DAY_OF_MONTH);
        int month = artDate.get(Calendar.MONTH);
        int year = artDate.get(Calendar.YEAR);

        edittextArtDate.setText(formatDateToString(day, month, year));

        edittextFirstname.setEnabled(false);
        if(art.getPerson().getFirstname() != null)
            edittextFirstname.setText(art.getPerson().getFirstname());

        edittextLastname.setEnabled(false);
        if(art.getPerson().getLastname() != null)
            edittextLastname.setText(art.getPerson().getLastname());

        if(art.getCompanyName() != null)
            edittextCompanyName.setText(art.getCompanyName());
        edittextCompanyName.setEnabled(false);

        if(art.getCuit() != null)
            edittextCuit.setText(art.getCuit());
        edittextCuit.setEnabled(false);

        edittextPhone.setEnabled(false);
        if(art.getPerson().getPhone() != null)
            edittextPhone.setText(art.getPerson().getPhone().toString());

        edittextEmail.setEnabled(false);
        if(art.getPerson().getEmail() != null)
            edittextEmail.setText(art.getPerson().getEmail());

        edittextQuantityEmployees.setEnabled(false);
        if(art.getQuantityEmployees() != null)
            edittextQuantityEmployees.setText(art.getQuantityEmployees().toString());

        edittextSalaryMass.setEnabled(false);
        if(art.getSalaryMass() != null)
            edittextSalaryMass.setText(art.getSalaryMass().toString());

        edittextPreviousArt.setEnabled(false);
        if(art.getPreviousArt() != null)
            edittextPreviousArt.setText(art.getPreviousArt());

        edittextCurrentArt.setEnabled(false);
        if(art.getCurrentArt() != null)
            edittextCurrentArt.setText(art.getCurrentArt());

        DateFormat df = new DateFormat();
        edittextTransferDate.setEnabled(false);
        if(art.getTransferDate() != null)
            edittextTransferDate.setText(df.format("dd/MM/yyyy", art.getTransferDate()));

        edittextAppWarnsDate.setEnabled(false);
        if(art.getAppWarns() != null)
            edittextAppWarnsDate.setText(df.format("dd/MM/yyyy", art.getAppWarns()));

        radiogroupIntegralCommerceImproved.setEnabled(false);
        // Disabling a RadioGroup does not disable its children, so each button is disabled one by
        // one; the cast assumes every child of the group is a RadioButton.
        for (int i = 0; i < radiogroupIntegralCommerceImproved.getChildCount(); i++) {
            ((RadioButton) radiogroupIntegralCommerceImproved.getChildAt(i)).setEnabled(false);
        }
        // Only 0 and 1 select a button; any other stored number leaves the group with nothing
        // checked.
        if(art.getIntegralCommerceImproved() != null) {
            switch (art.getIntegralCommerceImproved()) {
                case 0:
                    radiogroupIntegralCommerceImproved.check(R.id.radio_integral_commerce_improved_no);
                    break;
                case 1:
                    radiogroupIntegralCommerceImproved.check(R.id.radio_integral_commerce_improved_yes);
                    break;
            }
        }

        radiogroupCompanyPresented.setEnabled(false);
        for (int i = 0; i < radiogroupCompanyPresented.getChildCount(); i++) {
            ((RadioButton) radiogroupCompanyPresented.getChildAt(i)).setEnabled(false);
        }
        if(art.getCompanyPresented() != null) {
            switch (art.getCompanyPresented()) {
                case 0:
                    radiogroupCompanyPresented.check(R.id.radio_company_presented_no);
                    break;
                case 1:
                    radiogroupCompanyPresented.check(R.id.radio_company_presented_yes);
                    break;
            }
        }

        radiogroupEmployeesBenefitPresented.setEnabled(false);
        for (int i = 0; i < radiogroupEmployeesBenefitPresented.getChildCount(); i++) {
            ((RadioButton) radiogroupEmployeesBenefitPresented.getChildAt(i)).setEnabled(false);
        }
        if(art.getEmployeesBenefitPresented() != null) {
            switch (art.getEmployeesBenefitPresented()) {
                case 0:
                    radiogroupEmployeesBenefitPresented.check(R.id.radio_employees_benefit_presented_no);
                    break;
                case 1:
                    radiogroupEmployeesBenefitPresented.check(R.id.radio_employees_benefit_presented_yes);
                    break;
            }
        }

        radiogroupInvestmentsPresented.setEnabled(false);
        for (int i = 0; i < radiogroupInvestmentsPresented.getChildCount(); i++) {
            ((RadioButton) radiogroupInvestmentsPresented.getChildAt(i)).setEnabled(false);
        }
        if(art.getInvestmentsPresented() != null) {
            switch (art.getInvestmentsPresented()) {
                case 0:
                    radiogroupInvestmentsPresented.check(R.id.radio_investments_presented_no);
                    break;
                case 1:
                    radiogroupInvestmentsPresented.check(R.id.radio_investments_presented_yes);
                    break;
            }
        }
    }

    /**
     * Shows the calendar's day in the field and copies its instant into the existing artDate
     * object, keeping the reference the picker listener holds.
     */
    private void setArtDate(Calendar c) {
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        edittextArtDate.setText(formatDateToString(day, month, year));
        artDate.setTime(c.getTime().getTime());
    }

    /**
     * Works like setArtDate for the transfer date; it does not recompute the warning date itself,
     * so onCreate calls calculateAppWarnDate right after it.
     */
    private void setTransferDate(Calendar c) {
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        edittextTransferDate.setText(formatDateToString(day, month, year));
        transferDate.setTime(c.getTime().getTime());
    }

    // The warning date is ten months after the transfer date
    private void calculateAppWarnDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(transferDate);
        // Month overflow is handled by the lenient Calendar that getInstance returns by default: a
        // transfer on 15 March has month index 2, plus 10 gives 12, which rolls to 15 January of
        // the next year. A day missing from the target month also rolls over, so 30 April lands on
        // February 30, which becomes a day in early March.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH)+10);

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        edittextAppWarnsDate.setText(formatDateToString(day, month, year));
        // Unlike the other two dates, appWarnDate is replaced with a new object here, which is
        // safe because no listener holds a reference to it.
        appWarnDate = c.getTime();
    }

    /**
     * Shared by both clickable date fields: the dialog's listener writes the chosen day into the
     * given field and into the given Date object in place, then recomputes the warning date.
     * Because of that last step, picking the art date also recomputes the warning date from the
     * transfer date, leaving it the same.
     */
    private void selectDate(final EditText editTextDate, final Date date) {
        final Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ArtActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        editTextDate.setText(formatDateToString(dayOfMonth, monthOfYear, year));
                        // The new GregorianCalendar is at midnight of the chosen day, so after a
                        // pick the stored time of day is dropped, unlike the current time set in
                        // onCreate.
                        date.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime().getTime());
                        calculateAppWarnDate();
                    }
                }, year, month, day);
        datePickerDialog.show();

    }

    /**
     * Takes a zero-based month, as Calendar and DatePicker report it, and adds one for display.
     * For example, day 5, month 0 and year 2000 give "05/01/2000"; the year is printed as is,
     * without padding.
     */
    private String formatDateToString(int day, int month, int year) {
        String sDay = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day));
        month++;
        String sMonth = (month < 10 ? "0" + String.valueOf(month) : String.valueOf(month));
        return sDay + "/" + sMonth + "/" + year;
    }

    /**
     * Sends the form only when generateArt accepts it; every refusal ends here with no request
     * made.
     */
    private void saveArt() {
        // A number too large for its field is refused with a warning, as a missing field is, and
        // the form keeps what was typed.
        boolean generated;
        try {
            generated = generateArt();
        } catch (NumberFormatException e) {
            Toasty.warning(this, "Revisa los numeros ingresados, alguno es demasiado grande.", Toast.LENGTH_LONG, true).show();
            generated = false;
        }
        if(generated) {
            // The button stays disabled while the request is in flight so that repeated taps
            // cannot send the same record twice; both callbacks turn it back on.
            buttonSave.setEnabled(false);
            // The token comes from the Login singleton, so a login must have happened before this
            // screen saves.
            ApiFES.getAPIService(this).saveArt(Login.getInstance().getJwt(), art)
                    .enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    buttonSave.setEnabled(true);
                    if (response.isSuccessful()) {
                        Log.i(TAG, "saveArt success, message: " + response.body().getMessage());
                        // Leaving the screen on success returns to the previous screen; the body
                        // is read for the log only on a successful response.
                        onBackPressed();
                    } else {
                        // A non-success HTTP status is reported as missing required fields, while
                        // onFailure covers requests that never got a response at all.
                        Toasty.info(ArtActivity.this, "No pudimos guardar el cliente, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "saveArt fail, message: " + response.message());
                    }

                }
                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    buttonSave.setEnabled(true);
                    Toasty.error(ArtActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                    Log.e(TAG, "saveArt fail, error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Checks the form in screen order and stops at the first problem with a warning and false.
     * First name, company name, employee count, salary mass and current Art are required; last
     * name, email, phone, CUIT and previous Art are copied only when typed. The art field is
     * filled in place, so values set before an early return stay on it until the next attempt
     * writes them again.
     */
    private Boolean generateArt() {
        Person person = new Person();

        // An empty check only: text made of spaces counts as given.
        if(!edittextFirstname.getText().toString().isEmpty()) {
            person.setFirstname(edittextFirstname.getText().toString());
        } else {
            Toasty.warning(this,"Nombre es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }

        if(!edittextLastname.getText().toString().isEmpty())
            person.setLastname(edittextLastname.getText().toString());

        if(!edittextEmail.getText().toString().isEmpty())
            person.setEmail(edittextEmail.getText().toString());

        if(!edittextPhone.getText().toString().isEmpty())
            person.setPhone(edittextPhone.getText().toString());

        // A new Person is built on every attempt, so the contact data always reflects the form as
        // it is now.
        art.setPerson(person);

        if(!edittextCompanyName.getText().toString().isEmpty()) {
            art.setCompanyName(edittextCompanyName.getText().toString());
        } else {
            Toasty.warning(this,"Razon Social es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }

        if(!edittextCuit.getText().toString().isEmpty())
            art.setCuit(edittextCuit.getText().toString());

        if(!edittextQuantityEmployees.getText().toString().isEmpty()) {
            // The text must parse as an int. parseInt throws on anything else, including values
            // beyond the int range, and saveArt warns. The same applies to salary mass below.
            art.setQuantityEmployees(Integer.parseInt(edittextQuantityEmployees.getText().toString()));
        } else {
            Toasty.warning(this,"Cantidad de Empleados es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }

        if(!edittextSalaryMass.getText().toString().isEmpty()) {
            // Same parse as the employee count; a NumberFormatException from either is caught in
            // saveArt.
            art.setSalaryMass(Integer.parseInt(edittextSalaryMass.getText().toString()));
        } else {
            Toasty.warning(this,"Masa Salarial es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }

        if(!edittextPreviousArt.getText().toString().isEmpty())
            art.setPreviousArt(edittextPreviousArt.getText().toString());

        if(!edittextCurrentArt.getText().toString().isEmpty()) {
            art.setCurrentArt(edittextCurrentArt.getText().toString());
        } else {
            Toasty.warning(this,"Art Actual es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }

        // The dates come from the fields kept by the pickers and calculateAppWarnDate, not from
        // the field text, so they match what the user last picked or the defaults set in onCreate.
        art.setAppWarns(appWarnDate);
        art.setTransferDate(transferDate);

        // These are the integers the radio listeners maintain; a group left untouched sends its
        // default 0.
        art.setIntegralCommerceImproved(integralCommerceImproved);
        art.setCompanyPresented(companyPresented);
        art.setEmployeesBenefitPresented(employeesBenefitPresented);
        art.setInvestmentsPresented(investmentsPresented);

        // The Art receives the same Date object that the picker changes in place, not a copy of
        // it.
        art.setDate(artDate);

        return true;
    }
}
