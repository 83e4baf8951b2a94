/*
 * Shows a form for a sales closure, either blank for a new one or filled read-only from a Closure
 * passed in the intent, and posts new ones to the server. onCreate wires the views, then starts
 * asynchronous requests for the leader user, the products and the latest Vrus; each product
 * selection then requests that product's commission rows. Field listeners write amount, term and
 * product straight into the shared closure field, and each data arrival or field change calls
 * calculateCommission, which does nothing until commissions, Vrus and leader are all present.
 * saveClosure first runs generateClosure to copy the person, date and business into the same
 * closure, then sends it and closes the screen on success.
 */
package com.dorbelio.realplanning.fes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorbelio.realplanning.fes.adapters.ProductsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.CommissionsResponse;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.ProductsResponse;
import com.dorbelio.realplanning.fes.api.response.UserResponse;
import com.dorbelio.realplanning.fes.api.response.VrusResponse;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.Commission;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Person;
import com.dorbelio.realplanning.fes.model.Product;
import com.dorbelio.realplanning.fes.model.User;
import com.dorbelio.realplanning.fes.model.Vrus;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClosureActivity extends BaseActivity {

    private static final String TAG = "ClosureActivity";

    private EditText editTextClosureDate, editTextAmount, edittextFirstname, edittextLastname, edittextAge, edittextEmail, edittextPhone, edittextJob;
    private RadioGroup radioGroupGender, radioGroupJobType;
    private ArrayList<Product> products;
    /**
     * businessesId comes from the intent extra and is 0 when absent; it picks the title, the
     * product request and whether the commission is shown. jobType and gender start at 1, so a
     * form saved without touching the radio groups still sends 1 for both.
     */
    private Integer businessesId, jobType = 1, gender = 1;
    /**
     * One Date object that setClosureDate and the date dialog both overwrite in place with
     * setTime; generateClosure later puts this same object on the closure.
     */
    private Date closureDate = new Date();
    /**
     * Starts empty for a new form and collects amount, term, product and commission as the
     * listeners fire; for a viewed closure onCreate replaces it with the one from the intent.
     */
    private Closure closure = new Closure();
    private ProductsAdapter adapter;
    private Button buttonSave;
    private AppCompatSpinner spinnerProducts, spinnerTerm;
    private SpinnerAdapter adapterTermInvest, adapterTermEasyLife;
    private LinearLayout linearLayoutTerm;
    private TextView textViewCommissionAmount, textViewTitleNewClosure, textViewCommissionAmountTitle;
    /**
     * These stay null until their requests succeed; calculateCommission checks all three, so if
     * any request fails no commission is calculated at all.
     */
    private ArrayList<Commission> commissions;
    private Vrus vrus;
    private User leader;
    /**
     * Both are reset to 0 at the start of each calculation, before a matching commission row is
     * searched.
     */
    private Float commissionAmount = 0f, leaderCommissionAmount = 0f;
    /**
     * Read from the intent extra "new", true when absent; false makes the form read-only and keeps
     * the term listener and the commission calculation from writing to the closure.
     */
    private Boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_closure);
        super.onCreate(savedInstanceState);

        businessesId = getIntent().getIntExtra("businesses_id",0);

        textViewTitleNewClosure = (TextView) findViewById(R.id.textView_title_new_closure);
        // Only ids 1 and 5 change the title; any other id keeps the layout's title text.
        switch (businessesId){
            case 1:
                textViewTitleNewClosure.setText("Nuevo Cierre Zurich");
                break;
            case 5:
                textViewTitleNewClosure.setText("Nuevo Cierres SMG Life");
                break;
        }

        editTextClosureDate = (EditText) findViewById(R.id.edittext_closure_date);
        // The field opens a date dialog rather than taking typed text; the picked date goes into
        // both the field and closureDate.
        editTextClosureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(editTextClosureDate,closureDate);
            }
        });
        // Starts the form at today, with the current time of day kept in closureDate.
        setClosureDate(Calendar.getInstance());

        editTextAmount = (EditText) findViewById(R.id.edittext_amount);
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("new",true);
        // For a new closure, focusing the amount clears the starting 0 so the user does not type
        // after it; a viewed closure keeps its shown amount.
        if(isNew) {
            editTextAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editTextAmount.setText("");
                    }
                }
            });
        }
        editTextAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped, so the closure keeps the last parsed amount while the
                // user clears and retypes. A number beyond the int range is skipped too, and the
                // save refuses it.
                if(!editTextAmount.getText().toString().isEmpty()) {
                    try {
                        closure.setAmount(Integer.parseInt(editTextAmount.getText().toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The commission is recomputed on every valid keystroke, so typing 1, 10, 100
                    // runs it three times with those amounts.
                    calculateCommission();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting 0 after the watcher is attached runs it once, so a new closure starts with
        // amount 0 instead of null; calculateCommission returns at once here because none of its
        // inputs has loaded yet.
        editTextAmount.setText("0");

        linearLayoutTerm = (LinearLayout) findViewById(R.id.linearLayout_term);
        // Both lists start at 5 and step by 1, so a term's spinner position is the term minus 5,
        // e.g. term 12 is position 7; every setSelection on spinnerTerm below uses this offset.
        // The first list runs to 30, the second to 15.
        adapterTermInvest = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"});
        adapterTermEasyLife = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"});
        spinnerTerm = (AppCompatSpinner) findViewById(R.id.spinner_term);
        spinnerTerm.setAdapter(adapterTermInvest);
        spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(isNew) {
                    // The term is parsed back from the selected string; a viewed closure keeps the
                    // term it was saved with.
                    closure.setTerm(Integer.valueOf(String.valueOf(spinnerTerm.getSelectedItem())));
                    calculateCommission();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerProducts = (AppCompatSpinner) findViewById(R.id.spinner_products);
        spinnerProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner has no adapter until loadProducts succeeds, so this listener only
                // runs once products are in and adapter is set.
                Product product = adapter.getItem(i);
                closure.setProductId(product.getId());

                // The product id must be on the closure first, because loadCommissions reads it
                // from the closure to choose which rows to fetch.
                loadCommissions();

                // Product 1 hides the term row, and its commission ignores term; product 3 uses
                // the shorter term list; ids 2, 4, 5 and 6 use the long list. For a viewed closure
                // the saved term is reselected after the adapter swap and the spinner is locked.
                // Any other id leaves the term spinner unchanged.
                switch (product.getId()){
                    case 1:
                        spinnerTerm.setAdapter(adapterTermInvest);
                        linearLayoutTerm.setVisibility(View.GONE);
                        break;
                    case 2:
                        spinnerTerm.setAdapter(adapterTermInvest);
                        if(!isNew){
                            if(closure.getTerm() != null){
                                spinnerTerm.setSelection(closure.getTerm()-5);
                            }
                            spinnerTerm.setEnabled(false);
                        }
                        linearLayoutTerm.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        spinnerTerm.setAdapter(adapterTermEasyLife);
                        if(!isNew){
                            if(closure.getTerm() != null){
                                spinnerTerm.setSelection(closure.getTerm()-5);
                            }
                            spinnerTerm.setEnabled(false);
                        }
                        linearLayoutTerm.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        spinnerTerm.setAdapter(adapterTermInvest);
                        if(!isNew){
                            if(closure.getTerm() != null){
                                spinnerTerm.setSelection(closure.getTerm()-5);
                            }
                            spinnerTerm.setEnabled(false);
                        }
                        linearLayoutTerm.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        spinnerTerm.setAdapter(adapterTermInvest);
                        if(!isNew){
                            if(closure.getTerm() != null){
                                spinnerTerm.setSelection(closure.getTerm()-5);
                            }
                            spinnerTerm.setEnabled(false);
                        }
                        linearLayoutTerm.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        spinnerTerm.setAdapter(adapterTermInvest);
                        if(!isNew){
                            if(closure.getTerm() != null){
                                spinnerTerm.setSelection(closure.getTerm()-5);
                            }
                            spinnerTerm.setEnabled(false);
                        }
                        linearLayoutTerm.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the two known button ids change jobType; any other id keeps the previous
                // value.
                switch (i){
                    case R.id.radio_job_type_dep:
                        jobType = 1;
                        break;
                    case R.id.radio_job_type_indep:
                        jobType = 2;
                        break;
                }
            }
        });

        radioGroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same pattern as the job type group: only the two known ids change gender.
                switch (i){
                    case R.id.radio_gender_male:
                        gender = 1;
                        break;
                    case R.id.radio_gender_female:
                        gender = 2;
                        break;
                }
            }
        });

        textViewCommissionAmountTitle = (TextView) findViewById(R.id.textview_commission_amount_title);
        textViewCommissionAmount = (TextView) findViewById(R.id.textview_commission_amount);
        // The commission title and amount show only for the one business id that
        // calculateCommission also requires, so other businesses never see a commission.
        if(businessesId != Constants.BUSINESSES_ID_ZURICH){
            textViewCommissionAmountTitle.setVisibility(View.GONE);
            textViewCommissionAmount.setVisibility(View.GONE);
        }

        buttonSave = (Button) findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClosure();
            }
        });

        // The callbacks of these requests can land in any order, which is why calculateCommission
        // checks every input for null. Retrofit delivers them later on the main thread, so for a
        // viewed closure the replacement below happens first and loadProducts sees the saved
        // closure.
        loadLeader();
        loadProducts();
        loadVrus();

        if(!isNew){
            // Replacing closure here also drops the amount 0 that the watcher put on the initial
            // empty closure.
            closure = (Closure) intent.getSerializableExtra("closure");
            if(closure != null){
                loadClosure();
            }
        }

    }

    /**
     * Fills each view from the saved closure, disables it, and hides the save button so a viewed
     * closure cannot be sent again. It needs closure.getDate() and closure.getPerson() to be
     * non-null; each person field may be null and is then left blank.
     */
    private void loadClosure() {

        buttonSave.setVisibility(View.GONE);

        editTextClosureDate.setEnabled(false);
        Calendar c = Calendar.getInstance();
        c.setTime(closure.getDate());
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Calendar gives a zero-based month, which formatDateToString turns back into 01 to 12.
        editTextClosureDate.setText(formatDateToString(day, month, year));
        editTextAmount.setEnabled(false);
        if(closure.getAmount() != null){
            // Setting the text runs the amount watcher, which writes the same amount back onto
            // closure; calculateCommission then skips it because isNew is false.
            editTextAmount.setText(closure.getAmount().toString());
        }

        edittextFirstname.setEnabled(false);
        if(closure.getPerson().getFirstname() != null){
            edittextFirstname.setText(closure.getPerson().getFirstname());
        }
        edittextLastname.setEnabled(false);
        if(closure.getPerson().getLastname() != null){
            edittextLastname.setText(closure.getPerson().getLastname());
        }
        if(closure.getPerson().getAge() != null){
            edittextAge.setText(closure.getPerson().getAge().toString());
        }
        edittextAge.setEnabled(false);
        if(closure.getPerson().getJob() != null){
            edittextJob.setText(closure.getPerson().getJob());
        }
        edittextJob.setEnabled(false);

        // Disabling a RadioGroup does not disable its children, so each child is disabled as well;
        // this casts every child to RadioButton.
        radioGroupGender.setEnabled(false);
        for (int i = 0; i < radioGroupGender.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroupGender.getChildAt(i);
            radioButton.setEnabled(false);
        }
        if(closure.getPerson().getGender() != null){
            // check() fires the group's listener, so the gender field is also set to the saved
            // value; a value other than 1 or 2 leaves no button checked.
            switch (closure.getPerson().getGender()){
                case 1:
                    radioGroupGender.check(R.id.radio_gender_male);
                    break;
                case 2:
                    radioGroupGender.check(R.id.radio_gender_female);
                    break;
            }
        }
        radioGroupJobType.setEnabled(false);
        for (int i = 0; i < radioGroupJobType.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroupJobType.getChildAt(i);
            radioButton.setEnabled(false);
        }
        if(closure.getPerson().getJobType() != null){
            // As with gender, check() also updates the jobType field through the group's listener.
            switch (closure.getPerson().getJobType()){
                case 1:
                    radioGroupJobType.check(R.id.radio_job_type_dep);
                    break;
                case 2:
                    radioGroupJobType.check(R.id.radio_job_type_indep);
                    break;
            }
        }
        edittextPhone.setEnabled(false);
        if(closure.getPerson().getPhone() != null){
            edittextPhone.setText(closure.getPerson().getPhone().toString());
        }
        edittextEmail.setEnabled(false);
        if(closure.getPerson().getEmail() != null){
            edittextEmail.setText(closure.getPerson().getEmail());
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings. A closure saved without a commission keeps the layout's text.
        if(closure.getCommissionAmount() != null){
            textViewCommissionAmount.setText("$"+ String.format("%.2f", closure.getCommissionAmount()));
        }

    }

    /**
     * Writes the calendar's date into the text field and copies its exact instant, time of day
     * included, into closureDate without replacing the object.
     */
    private void setClosureDate(Calendar date) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        int month = date.get(Calendar.MONTH);
        int year = date.get(Calendar.YEAR);
        editTextClosureDate.setText(formatDateToString(day, month, year));
        closureDate.setTime(date.getTime().getTime());
    }

    /**
     * The dialog always opens on today, not on the date already chosen. When a date is set, the
     * text is updated and the passed Date is overwritten in place with local midnight of that day,
     * so the caller sees the change through its own reference.
     */
    private void selectDate(final EditText editTextDate, final Date date){
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear, int dayOfMonth) {
                        editTextDate.setText(formatDateToString(dayOfMonth, monthOfYear, year));
                        date.setTime(new GregorianCalendar(year,monthOfYear,dayOfMonth).getTime().getTime());
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Takes Calendar's zero-based month and pads day and month to two digits; the year is printed
     * as is. For example day 5 with month index 0 gives 05/01/ followed by the year, and day 23
     * with month index 10 gives 23/11/.
     */
    private String formatDateToString(int dayOfMonth, int monthOfYear, int year){
        monthOfYear++;
        String day = (dayOfMonth < 10) ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
        String month = (monthOfYear < 10) ? "0" + String.valueOf(monthOfYear) : String.valueOf(monthOfYear);
        return day + "/" + month + "/" + year;
    }

    private void saveClosure() {

        // generateClosure shows its own warning when it fails, so nothing more happens here in
        // that case.
        if (generateClosure()) {

            // The button stays disabled while the request is in flight, so a second tap cannot
            // send the same closure twice; both callbacks enable it again.
            buttonSave.setEnabled(false);
            ApiFES.getAPIService(this)
                    .saveClosure(Login.getInstance().getJwt(), closure)
                    .enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            buttonSave.setEnabled(true);
                            if (response.isSuccessful()) {
                                Log.i(TAG, "saveClosure success, message: " + response.body().getMessage());
                                // On success the screen closes through the back action, returning
                                // to whatever opened it.
                                onBackPressed();
                            } else {
                                // A reply with an error status gets an info toast about required
                                // fields; only a network failure gets the error toast below.
                                Toasty.info(ClosureActivity.this, "No pudimos guardar el cierre, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                                Log.e(TAG, "saveClosure fail, message: " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            buttonSave.setEnabled(true);
                            Toasty.error(ClosureActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                            Log.e(TAG, "saveClosure fail, error: " + t.getMessage());
                        }
                    });
        }

    }

    /**
     * Fetches the user whose id is the logged-in user's team id and keeps it as leader; its
     * category later picks the leader's commission row. A reply with an error status only logs, so
     * leader stays null and calculateCommission keeps returning early.
     */
    private void loadLeader(){
        ApiFES.getAPIService(this)
                .getUserById(Login.getInstance().getJwt(),Login.getInstance().getUserTeamId())
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getUser success, message: " + response.body().getMessage());
                            leader = response.body().getUser();
                        } else {
                            Log.e(TAG, "getUser fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        Toasty.error(ClosureActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getUser fail, error: " + t.getMessage());
                    }
        });
    }

    /**
     * Requests the products for businessesId and installs them in the product spinner; the
     * spinner's selection then drives the product listener, which sets the product on the closure
     * and loads its commissions.
     */
    private void loadProducts() {

        ApiFES.getAPIService(this)
                .getProducts(Login.getInstance().getJwt(), businessesId)
                .enqueue(new Callback<ProductsResponse>() {
                    @Override
                    public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getProducts success, message: " + response.body().getMessage());
                            products = new ArrayList<>(response.body().getProducts());
                            adapter = new ProductsAdapter(ClosureActivity.this, android.R.layout.simple_spinner_dropdown_item, products);
                            spinnerProducts.setAdapter(adapter);
                            if(!isNew){
                                if(closure.getProductId() != null){
                                    if(businessesId == Constants.BUSINESSES_ID_SMG_LIFE){
                                        // For a viewed closure the position is derived from the
                                        // saved product id: when businessesId equals the constant
                                        // checked here, id 4 lands on position 0 and id 5 on 1;
                                        // otherwise id 1 lands on 0 and id 3 on 2. This relies on
                                        // the returned list being in id order from that first id.
                                        spinnerProducts.setSelection(closure.getProductId()-4);
                                    }else {
                                        spinnerProducts.setSelection(closure.getProductId() - 1);
                                    }
                                }
                                spinnerProducts.setEnabled(false);
                                // The term is also selected in the product listener, because that
                                // listener swaps the term adapter and the selection has to follow
                                // the new adapter.
                                if(closure.getTerm() != null){
                                    spinnerTerm.setSelection(closure.getTerm()-5);
                                }
                                spinnerTerm.setEnabled(false);
                            }
                        } else {
                            Log.e(TAG, "getProducts fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductsResponse> call, Throwable t) {
                        Toasty.error(ClosureActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getProducts fail, error: " + t.getMessage());
                    }
                });
    }

    /**
     * Fetches the latest Vrus and then tries the commission, since Vrus may be the last of the
     * three inputs to arrive.
     */
    private void loadVrus() {

        ApiFES.getAPIService(this)
                .getLastVrus(Login.getInstance().getJwt())
                .enqueue(new Callback<VrusResponse>() {
                    @Override
                    public void onResponse(Call<VrusResponse> call, Response<VrusResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getVrus success, message: " + response.body().getMessage());
                            vrus = response.body().getVrus();
                            calculateCommission();
                        } else {
                            Log.e(TAG, "getVrus fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<VrusResponse> call, Throwable t) {
                        Toasty.error(ClosureActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getVrus fail, error: " + t.getMessage());
                    }
        });
    }

    /**
     * Runs on each product selection and replaces commissions with the rows for the closure's
     * current product, then recalculates. Until the new rows arrive, an amount or term change is
     * computed against the old rows filtered by the new product id.
     */
    private void loadCommissions() {

        ApiFES.getAPIService(this)
                .getCommissions(Login.getInstance().getJwt(),closure.getProductId())
                .enqueue(new Callback<CommissionsResponse>() {
                    @Override
                    public void onResponse(Call<CommissionsResponse> call, Response<CommissionsResponse> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "getCommissions success, message: " + response.body().getMessage());
                            commissions = new ArrayList<>(response.body().getCommissions());
                            calculateCommission();
                        } else {
                            Log.e(TAG, "getCommissions fail, message: " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommissionsResponse> call, Throwable t) {
                        Toasty.error(ClosureActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                        Log.e(TAG, "getCommissions fail, error: " + t.getMessage());
                    }
        });
    }

    private void calculateCommission() {

        // This runs only once commissions, Vrus and leader have all arrived, only for business 1,
        // and only for a new closure, so a saved one keeps the commission it was saved with. Each
        // loader calls it when its data lands, so whichever arrives last does the calculation.
        // loadLeader does not call it, so a leader that arrives last is picked up on the next
        // amount, term or product change.
        if(isNew && commissions != null && vrus != null && businessesId == Constants.BUSINESSES_ID_ZURICH && leader != null){

            // The loop keeps the last row that matches the product and the user's category, plus
            // the term for products other than 1; if several rows match, the later one wins.
            Commission tempCommission = null;
            commissionAmount = 0f;
            Integer productId = closure.getProductId();
            Integer amount = closure.getAmount();
            Integer term = closure.getTerm();


                for (Commission commission : commissions) {

                    if (productId == 1) {
                        if (commission.getProductId() == productId && commission.getCategoryId() == Login.getInstance().getUserCategoryId()) {
                            tempCommission = commission;
                        }
                    } else {
                        if (commission.getProductId() == productId && commission.getCategoryId() == Login.getInstance().getUserCategoryId() && commission.getTerm() == term) {
                            tempCommission = commission;
                        }
                    }

                }

                // If no row matches, the commission is 0 instead of the one from the previous
                // product or term.
                if (tempCommission != null) {

                    // For example amount 1000, percentage 2.5 and a Vrus value of 30 give 1000 ×
                    // 0.025 × 30 = 750. The percentage is a float, so dividing it by 100 keeps the
                    // fraction, and the whole product is a float.
                    commissionAmount = (amount * (tempCommission.getPercentage() / 100)) * vrus.getValue();
                    Log.i(TAG, "Commission: " + commissionAmount + " - Porcentage: " + tempCommission.getPercentage() + " - Amount: " + amount + " - VRUSS: " + vrus.getValue());

                }
                // Shown with two decimals in the default locale and stored on the closure, so
                // saveClosure sends this value.
                textViewCommissionAmount.setText("$" + String.format("%.2f", commissionAmount));
                closure.setCommissionAmount(commissionAmount);

                // The leader's share is computed only for role id 3 when the user id differs from
                // the team id; otherwise the closure's leader commission is not touched here.
                if (Login.getInstance().getUserRoleId() == 3 && Login.getInstance().getUserId() != Login.getInstance().getUserTeamId()) {
                    calculateLeaderCommission(tempCommission);
                }
        }

    }

    /**
     * Finds the row for the leader's category using the same product and term rules as
     * calculateCommission, and pays out the percentage gap between that row and the user's row
     * passed in.
     */
    private void calculateLeaderCommission(Commission commission) {

        if(commissions != null && vrus != null && businessesId == Constants.BUSINESSES_ID_ZURICH && leader != null){

            Commission tempLeaderCommission = null;
            leaderCommissionAmount = 0f;
            Integer productId = closure.getProductId();
            Integer term = closure.getTerm();


            for (Commission commissionT : commissions) {

                if (productId == 1) {
                    if (commissionT.getProductId() == productId && commissionT.getCategoryId() == leader.getCategoryId()) {
                        tempLeaderCommission = commissionT;
                    }
                } else {
                    if (commissionT.getProductId() == productId && commissionT.getCategoryId() == leader.getCategoryId() && commissionT.getTerm() == term) {
                        tempLeaderCommission = commissionT;
                    }
                }

            }

            // Without a row for the user's own category the gap is unknown, so the leader's share
            // is 0, as is the user's commission.
            if (tempLeaderCommission != null && commission != null) {

                Integer amount = closure.getAmount();
                Float porcentage = tempLeaderCommission.getPercentage() - commission.getPercentage();
                // For example a leader percentage of 4 against the user's 2.5 leaves 1.5, so
                // amount 1000 with a Vrus value of 30 gives 1000 × 0.015 × 30 = 450. A leader
                // percentage below the user's gives a negative amount.
                leaderCommissionAmount = (amount * (porcentage / 100)) * vrus.getValue();
                Log.i(TAG, "Leader Commission: " + leaderCommissionAmount + " - Porcentage: " + porcentage + " - Amount: " + amount + " - VRUSS: " + vrus.getValue());
            }
            // Written even when it is 0, so a failed match replaces an earlier leader share on the
            // closure.
            closure.setLeaderCommissionAmount(leaderCommissionAmount);

        }

    }

    /**
     * This returns false after showing a warning if first name or amount is blank, or if age or
     * amount is beyond the int range. Blank optional fields stay null on the Person. The amount
     * itself is only checked here, because the text watcher already put it on the closure.
     */
    private Boolean generateClosure(){

        Person person = new Person();
        if(edittextFirstname.getText().toString().isEmpty()){
            Toasty.warning(this,"Nombre es un campo obligatorio.",Toast.LENGTH_LONG,true).show();
            return false;
        }else{
            person.setFirstname(edittextFirstname.getText().toString());
        }
        if(!edittextLastname.getText().toString().isEmpty()){
            person.setLastname(edittextLastname.getText().toString());
        }
        if(!edittextAge.getText().toString().isEmpty()){
            try {
                person.setAge(Integer.parseInt(edittextAge.getText().toString()));
            } catch (NumberFormatException e) {
                Toasty.warning(this,"Edad no es un numero valido.",Toast.LENGTH_LONG,true).show();
                return false;
            }
        }
        if(!edittextEmail.getText().toString().isEmpty()){
            person.setEmail(edittextEmail.getText().toString());
        }
        if(!edittextPhone.getText().toString().isEmpty()){
            person.setPhone(edittextPhone.getText().toString());
        }
        if(!edittextJob.getText().toString().isEmpty()){
            person.setJob(edittextJob.getText().toString());
        }
        // jobType and gender come from the radio listeners, not from reading the groups here.
        person.setJobType(jobType);
        person.setGender(gender);

        // Person, date and business are set before the amount checks, so a failed amount check
        // still leaves them on the closure; product, term and commissions were already put there
        // by the listeners.
        closure.setPerson(person);
        closure.setDate(closureDate);
        closure.setBusinessId(businessesId);

        if(editTextAmount.getText().toString().isEmpty()){
            Toasty.warning(this,"Monto es un campo obligatorio.",Toast.LENGTH_LONG,true).show();
            return false;
        }
        try {
            Integer.parseInt(editTextAmount.getText().toString());
        } catch (NumberFormatException e) {
            Toasty.warning(this,"Monto no es un numero valido.",Toast.LENGTH_LONG,true).show();
            return false;
        }

        return true;
    }

}
