/*
 * A form screen that either takes a new contact record and posts it to the server, or shows a
 * saved one read-only. The radio group listeners turn each selection into an integer code kept in
 * the gender, age, income and children fields, and the age text watcher picks an age button on its
 * own. On save, generateProject30 builds a Project30 from the text fields and those codes, then an
 * async request sends it with the login JWT. When the intent's "new" extra is false and a
 * "project30" extra is present, loadProject30 fills the form, locks it and hides save.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;
import com.dorbelio.realplanning.fes.model.Project30;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Project30Activity extends BaseActivity {

    private static final String TAG = "NewInitIntervActivity";

    private EditText editTextFirstname, editTextLastname, editTextAge, editTextEmail, editTextPhone, editTextJob, editTextOrigin, editTextZone;
    private RadioGroup radioGroupGender, radioGroupAge, radioGroupIncome, radioGroupChildren;
    private Button buttonSave;

    /**
     * Holds the record the save request sends. Each successful generateProject30 call replaces it
     * with a new instance, and viewing a saved record replaces it with the intent's record.
     */
    private Project30 project30 = new Project30();
    /**
     * Defaults to true when the intent has no "new" extra, so a plain launch opens an empty,
     * editable form.
     */
    private Boolean isNew;

    /**
     * Codes written only by the radio group listeners below. Each stays null until a button in its
     * group is checked, and generateProject30 copies it as is, null included.
     */
    private Integer gender, age, income, children;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        setContentView(R.layout.activity_project30);
        super.onCreate(savedInstanceState);

        this.editTextFirstname = (EditText) findViewById(R.id.edittext_firstname);
        this.editTextLastname = (EditText) findViewById(R.id.edittext_lastname);
        // The watcher below reads radioGroupAge, which is assigned further down in this method.
        // The callback only runs once the text changes, after onCreate has assigned it.
        this.editTextAge = (EditText) findViewById(R.id.edittext_age);
        // Keeps the age range selection in sync with the typed age
        this.editTextAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checking a button here fires the age group's listener, which then sets the age
                // code. For example, typing 45 checks the second button, so age becomes 2, and an
                // age above 60 checks the third. A number beyond the int range changes nothing;
                // the save refuses it.
                if (charSequence.length() != 0) {
                    // While a number is typed, the group is marked disabled so the typed age
                    // decides the range.
                    radioGroupAge.setEnabled(false);
                    Integer ageTemp;
                    try {
                        ageTemp = Integer.valueOf(charSequence.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (ageTemp < 30) {
                        ((RadioButton) radioGroupAge.getChildAt(0)).setChecked(true);
                    } else if (ageTemp < 50) {
                        ((RadioButton) radioGroupAge.getChildAt(1)).setChecked(true);
                    } else if (ageTemp <= 60) {
                        ((RadioButton) radioGroupAge.getChildAt(2)).setChecked(true);
                    } else {
                        ((RadioButton) radioGroupAge.getChildAt(2)).setChecked(true);
                    }
                } else {
                    // Clearing the field marks the group enabled again and checks the second
                    // button as the default range.
                    radioGroupAge.setEnabled(true);
                    ((RadioButton) radioGroupAge.getChildAt(1)).setChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        this.editTextEmail = (EditText) findViewById(R.id.edittext_email);
        this.editTextPhone = (EditText) findViewById(R.id.edittext_phone);
        this.editTextJob = (EditText) findViewById(R.id.edittext_job);

        this.radioGroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        // Female stores 2 and male stores 1. loadProject30 maps these same values back to buttons.
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_gender_female:
                        gender = 2;
                        break;
                    case R.id.radio_gender_male:
                        gender = 1;
                        break;
                }
            }
        });
        this.editTextOrigin = (EditText) findViewById(R.id.edittext_origin);
        this.editTextZone = (EditText) findViewById(R.id.edittext_zone);

        this.radioGroupAge = (RadioGroup) findViewById(R.id.radiogroup_age);
        // Stores the range code 1 to 3 on the record. This is separate from the exact typed age,
        // which goes on the person.
        radioGroupAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_age_1:
                        age = 1;
                        break;
                    case R.id.radio_age_2:
                        age = 2;
                        break;
                    case R.id.radio_age_3:
                        age = 3;
                        break;
                }
            }
        });
        this.radioGroupIncome = (RadioGroup) findViewById(R.id.radiogroup_income);
        // The income codes are not consecutive: radio_income_1 stores 1, radio_income_3 stores 5
        // and radio_income_5 stores 6. The switch in loadProject30 reverses this mapping, so both
        // switches must change together.
        radioGroupIncome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_income_1:
                        income = 1;
                        break;
                    case R.id.radio_income_3:
                        income = 5;
                        break;
                    case R.id.radio_income_5:
                        income = 6;
                        break;
                }
            }
        });
        this.radioGroupChildren = (RadioGroup) findViewById(R.id.radiogroup_children);
        // No stores 0 and yes stores 1.
        radioGroupChildren.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_children_no:
                        children = 0;
                        break;
                    case R.id.radio_children_yes:
                        children = 1;
                        break;
                }
            }
        });

        this.buttonSave = (Button) findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, generateProject30 has already shown a warning, so nothing
                // is sent and the button stays enabled.
                if (generateProject30()) {
                    // Disabled while the request is in flight so a second tap can't enqueue a
                    // duplicate save. Both callbacks enable it again.
                    buttonSave.setEnabled(false);
                    ApiFES.getAPIService(Project30Activity.this)
                        .saveProject30(Login.getInstance().getJwt(), project30)
                        .enqueue(new Callback<GenericResponse>() {
                            @Override
                            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                buttonSave.setEnabled(true);
                                if (response.isSuccessful()) {
                                    Log.i(TAG, "saveProject30 success, message: " + response.body().getMessage());
                                    // Leaves the form after a successful save. The list screen
                                    // refetches in its onResume, so the new record shows up there.
                                    onBackPressed();
                                } else {
                                    // A non-2xx reply is shown as a hint to fill in the required
                                    // fields. The form keeps its input so the user can retry.
                                    Toasty.info(Project30Activity.this,
                                            "No pudimos guardar el contacto, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                                    Log.e(TAG, "saveProject30 fail, message: " + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericResponse> call, Throwable t) {
                                buttonSave.setEnabled(true);
                                // A network or parsing failure never reaches the server's
                                // validation, so the message asks for a retry instead.
                                Toasty.error(Project30Activity.this,
                                        "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                                Log.e(TAG, "saveProject30 fail, error: " + t.getMessage());
                            }
                        });
                }
            }
        });

        Intent intent = getIntent();
        this.isNew = intent.getBooleanExtra("new", true);
        if (!this.isNew) {
            // A missing extra leaves project30 null and the form editable. A later save still
            // works because generateProject30 builds a fresh instance.
            this.project30 = (Project30) intent.getSerializableExtra("project30");
            if (this.project30 != null) {
                loadProject30();
            }
        }
    }

    /**
     * Builds a new Project30 from the form. Only first and last name are required. When one is
     * empty, or the age is beyond the int range, it shows a warning and returns false without
     * touching project30. Empty optional fields are left unset instead of being stored as empty
     * strings.
     */
    private Boolean generateProject30() {
        Person person = new Person();
        if (!this.editTextFirstname.getText().toString().isEmpty()) {
            person.setFirstname(this.editTextFirstname.getText().toString());
        } else {
            Toasty.warning(this, "Nombre es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }
        if (!this.editTextLastname.getText().toString().isEmpty()) {
            person.setLastname(this.editTextLastname.getText().toString());
        } else {
            Toasty.warning(this, "Apellido es un campo obligatorio.", Toast.LENGTH_LONG, true).show();
            return false;
        }
        // The exact typed age goes on the person, and the range code goes on the record. Typing 45
        // stores 45 here and, through the watcher, code 2 below.
        if (!this.editTextAge.getText().toString().isEmpty()) {
            try {
                person.setAge(Integer.parseInt(this.editTextAge.getText().toString()));
            } catch (NumberFormatException e) {
                Toasty.warning(this, "Edad no es un numero valido.", Toast.LENGTH_LONG, true).show();
                return false;
            }
        }
        if (!this.editTextEmail.getText().toString().isEmpty()) {
            person.setEmail(this.editTextEmail.getText().toString());
        }
        if (!this.editTextPhone.getText().toString().isEmpty()) {
            person.setPhone(this.editTextPhone.getText().toString());
        }
        if (!this.editTextJob.getText().toString().isEmpty()) {
            person.setJob(this.editTextJob.getText().toString());
        }
        // Stays null when no gender button was checked.
        person.setGender(this.gender);

        // A fresh object, so values from an earlier attempt can't remain. This matters after a
        // rejected save where an optional field was cleared, because empty fields are never set.
        this.project30 = new Project30();
        this.project30.setPerson(person);

        if (!this.editTextOrigin.getText().toString().isEmpty()) {
            this.project30.setOrigin(this.editTextOrigin.getText().toString());
        }
        if (!this.editTextZone.getText().toString().isEmpty()) {
            this.project30.setZone(this.editTextZone.getText().toString());
        }
        // The three codes come straight from the radio listeners and may be null.
        this.project30.setChildren(this.children);
        this.project30.setAge(this.age);
        this.project30.setIncome(this.income);
        return true;
    }

    /**
     * Shows project30 read-only. It needs a non-null getPerson(), because every person field is
     * read without a check.
     */
    private void loadProject30() {
        // Hidden so a viewed record can't be sent again.
        this.buttonSave.setVisibility(View.GONE);

        this.editTextFirstname.setEnabled(false);
        if (this.project30.getPerson().getFirstname() != null) {
            this.editTextFirstname.setText(this.project30.getPerson().getFirstname());
        }
        this.editTextLastname.setEnabled(false);
        if (this.project30.getPerson().getLastname() != null) {
            this.editTextLastname.setText(this.project30.getPerson().getLastname());
        }
        // setText still fires the age watcher, which checks an age button from the typed number.
        // The stored range code applied further down then overrides that choice.
        this.editTextAge.setEnabled(false);
        if (this.project30.getPerson().getAge() != null) {
            this.editTextAge.setText(String.valueOf(this.project30.getPerson().getAge()));
        }
        this.editTextPhone.setEnabled(false);
        if (this.project30.getPerson().getPhone() != null) {
            this.editTextPhone.setText(this.project30.getPerson().getPhone());
        }
        this.editTextEmail.setEnabled(false);
        if (this.project30.getPerson().getEmail() != null) {
            this.editTextEmail.setText(this.project30.getPerson().getEmail());
        }
        this.editTextJob.setEnabled(false);
        if (this.project30.getPerson().getJob() != null) {
            this.editTextJob.setText(this.project30.getPerson().getJob());
        }
        this.editTextZone.setEnabled(false);
        if (this.project30.getZone() != null) {
            this.editTextZone.setText(this.project30.getZone());
        }
        this.editTextOrigin.setEnabled(false);
        if (this.project30.getOrigin() != null) {
            this.editTextOrigin.setText(this.project30.getOrigin());
        }

        // Disabling a RadioGroup does not disable its buttons, so each child is disabled too.
        this.radioGroupGender.setEnabled(false);
        for (int i = 0; i < this.radioGroupGender.getChildCount(); i++) {
            ((RadioButton) this.radioGroupGender.getChildAt(i)).setEnabled(false);
        }
        // check() fires the group listener, which sets the gender field; that is harmless here
        // because save is hidden. A code outside 1 and 2 leaves no button checked.
        if (this.project30.getPerson().getGender() != null) {
            switch (this.project30.getPerson().getGender()) {
                case 1:
                    this.radioGroupGender.check(R.id.radio_gender_male);
                    break;
                case 2:
                    this.radioGroupGender.check(R.id.radio_gender_female);
                    break;
            }
        }

        this.radioGroupAge.setEnabled(false);
        for (int i = 0; i < this.radioGroupAge.getChildCount(); i++) {
            ((RadioButton) this.radioGroupAge.getChildAt(i)).setEnabled(false);
        }
        if (this.project30.getAge() != null) {
            switch (this.project30.getAge()) {
                case 1:
                    this.radioGroupAge.check(R.id.radio_age_1);
                    break;
                case 2:
                    this.radioGroupAge.check(R.id.radio_age_2);
                    break;
                case 3:
                    this.radioGroupAge.check(R.id.radio_age_3);
                    break;
            }
        }

        this.radioGroupIncome.setEnabled(false);
        for (int i = 0; i < this.radioGroupIncome.getChildCount(); i++) {
            ((RadioButton) this.radioGroupIncome.getChildAt(i)).setEnabled(false);
        }
        // Reverses the listener's mapping, for example 5 checks radio_income_3. Any other value
        // leaves the group unchecked.
        if (this.project30.getIncome() != null) {
            switch (this.project30.getIncome()) {
                case 1:
                    this.radioGroupIncome.check(R.id.radio_income_1);
                    break;
                case 5:
                    this.radioGroupIncome.check(R.id.radio_income_3);
                    break;
                case 6:
                    this.radioGroupIncome.check(R.id.radio_income_5);
                    break;
            }
        }

        this.radioGroupChildren.setEnabled(false);
        for (int i = 0; i < this.radioGroupChildren.getChildCount(); i++) {
            ((RadioButton) this.radioGroupChildren.getChildAt(i)).setEnabled(false);
        }
        // 0 checks no and 1 checks yes. Other values leave the group unchecked.
        if (this.project30.getChildren() != null) {
            switch (this.project30.getChildren()) {
                case 0:
                    this.radioGroupChildren.check(R.id.radio_children_no);
                    break;
                case 1:
                    this.radioGroupChildren.check(R.id.radio_children_yes);
                    break;
            }
        }
    }

}
