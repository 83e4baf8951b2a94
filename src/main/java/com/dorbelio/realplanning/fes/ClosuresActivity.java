/*
 * Shows the closures of one business, filtered by a chosen year and an optional month, and lets
 * the user open, delete, total or attach a PDF to each one. Every filter change, return to the
 * screen, deletion or successful upload calls loadData. loadData fetches the list through ApiFES
 * with the logged-in user's JWT and rebuilds the adapter. closureArrayList holds that list, and
 * the row callbacks and dialogs all index into it by position. Uploading is split across two
 * calls: onUploadSelected records the row and opens a document picker, then onActivityResult reads
 * the chosen PDF, checks its size, base64-encodes it onto the closure and sends the update.
 */
package com.dorbelio.realplanning.fes;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.ClosuresAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.Login;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one business's closures. The adapter reports taps on a row and on its upload action
 * through onClosureSelected and onUploadSelected, passing the row position.
 */
public class ClosuresActivity extends BaseDrawerActivity implements ClosuresAdapter.CallbackInterface {

    private static final String TAG = "ClosuresActivity";

    /**
     * Null until the first successful load, then replaced by every later one. The adapter, the
     * long-press delete, onClosureSelected and the upload flow all index it by the same row
     * positions, so it must match what the RecyclerView currently shows.
     */
    private ArrayList<Closure> closureArrayList;
    private AppCompatSpinner spinnerYear, spinnerMonth;
    private RecyclerView recyclerviewClosures;
    private Button buttonNewClosure, buttonTotal;

    /**
     * year starts at the current calendar year. month is null when no single month is selected.
     * uploadPosition is the row whose PDF is being picked, kept between onUploadSelected and
     * onActivityResult.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR), businessesId, month = null, uploadPosition = 0;
    private TextView textViewTitleClosure;
    private String monthName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_closures);
        super.onCreate(savedInstanceState);

        // Installs a VM policy built with no detections enabled, which replaces any VM policy set
        // earlier with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The result is ignored here. The request runs asynchronously, and the files this screen
        // writes go to the app's own cache, which needs no permission.
        isStoragePermissionGranted();

        // Falls back to 0 when the extra is missing, and 0 matches none of the ids in Constants.
        businessesId = getIntent().getIntExtra("businesses_id", 0);

        textViewTitleClosure = findViewById(R.id.textView_title_closure);
        // Only ids 1 and 5 get a title here; any other id keeps whatever text the layout defines.
        switch (businessesId) {
            case 1:
                textViewTitleClosure.setText("Cierres Zurich");
                break;
            case 5:
                textViewTitleClosure.setText("Cierres SMG Life");
                break;
        }

        buttonNewClosure = findViewById(R.id.button_new_closure);
        // Opens ClosureActivity with only the business id, without the "closure" and "new" extras
        // that onClosureSelected passes when editing an existing row.
        buttonNewClosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClosuresActivity.this, ClosureActivity.class);
                intent.putExtra("businesses_id", businessesId);
                startActivity(intent);
            }
        });

        recyclerviewClosures = findViewById(R.id.recyclerview_closures);
        recyclerviewClosures.setLayoutManager(new LinearLayoutManager(this));
        // A single tap does nothing through this listener; a long press asks for confirmation
        // before deleting that row's closure.
        recyclerviewClosures.addOnItemTouchListener(new RecyclerViewTouchListener(this, recyclerviewClosures, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, final int position) {
                final PrettyDialog dialog = new PrettyDialog(ClosuresActivity.this);
                dialog
                        .setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar el cierre seleccionado?")
                        .addButton(
                                "Si",
                                R.color.pdlg_color_white,
                                R.color.colorRed,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();

                                        // The position is read when "Si" is tapped, so it indexes
                                        // whichever list closureArrayList holds at that moment.
                                        deleteClosure(closureArrayList.get(position).getId());
                                    }
                                })
                        .addButton(
                                "No",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_gray,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        }));

        // The current year back to 2019 is offered. Position 0 is listed first, so it is the
        // initial selection.
        final ArrayAdapter<String> adapterYear = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, DateUtils.years());
        spinnerYear = findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(adapterYear);
        // Android may call this listener when the spinner is first laid out as well as on user
        // choice, so loadData can run more than once during startup.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Reads the value from the selected position; the item text is a year string, so
                // it parses directly to an Integer.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });

        final ArrayAdapter<String> adapterMonth = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Todos", "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"});
        spinnerMonth = findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(adapterMonth);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                switch (spinnerMonth.getSelectedItemPosition()) {
                    case 0:
                        month = null;
                        break;
                    case 1:
                        month = 1;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 2:
                        month = 2;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 3:
                        month = 3;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 4:
                        month = 4;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 5:
                        month = 5;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 6:
                        month = 6;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 7:
                        month = 7;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 8:
                        month = 8;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 9:
                        month = 9;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 10:
                        month = 10;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 11:
                        month = 11;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                    case 12:
                        month = 12;
                        monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();
                        break;
                }

                // Runs after month is updated, so the request and the stale-response check both
                // see the new selection.
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });

        buttonTotal = findViewById(R.id.button_total);
        buttonTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateTotal();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The user is reloaded before loadData, which reads the JWT from Login.
        super.reloadUser();

        // Reloading on every resume picks up closures created or edited in ClosureActivity after
        // returning to this screen.
        loadData();

        // For business id 1, the base activity's hideMenu is called each time the screen resumes.
        if (businessesId == Constants.BUSINESSES_ID_ZURICH) {
            super.hideMenu();
        }
    }

    /**
     * Deletes by server id, not by row position. On success the list is fetched again rather than
     * the row being removed locally. A non-successful HTTP answer is only logged, with no message
     * shown to the user.
     */
    private void deleteClosure(Integer id) {
        Call<GenericResponse> call = ApiFES.getAPIService(this).deleteClosure(Login.getInstance().getJwt(), id);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "deleteClosure success, message: " + response.body().getMessage());

                    loadData();
                } else {
                    Log.e(TAG, "deleteClosure fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(ClosuresActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();

                Log.e(TAG, "deleteClosure fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Returns true when the permission is already granted or the device runs below API 23.
     * Otherwise it starts an asynchronous request with request code 1 and returns false
     * immediately, so the answer only reaches onRequestPermissionsResult later.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG,"Permission is granted");
            return true;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length> 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);

        }

    }

    private void loadData() {
        // Snapshot of the filters this request was sent with, compared with the live fields in
        // onResponse.
        final Integer callYear = year, callMonth = month;
        Call<ClosuresResponse> call = ApiFES.getAPIService(this).getClosures(Login.getInstance().getJwt(), month, year, businessesId);
        call.enqueue(new Callback<ClosuresResponse>() {
            @Override
            public void onResponse(Call<ClosuresResponse> call, Response<ClosuresResponse> response) {
                // An answer for a year or month no longer selected is dropped, so a late one cannot
                // replace the list of the current selection.
                if (!callYear.equals(year) || !Objects.equals(callMonth, month)) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Copied into a new list, so later edits to closureArrayList do not touch the
                    // response object.
                    closureArrayList = new ArrayList<>(response.body().getClosures());

                    Log.i(TAG, "getClosures success, message: " + response.body().getMessage());

                    // A fresh adapter is built per load, which keeps the adapter's list and
                    // closureArrayList the same instance.
                    ClosuresAdapter adapterClosures = new ClosuresAdapter(ClosuresActivity.this, closureArrayList);
                    recyclerviewClosures.setAdapter(adapterClosures);

                } else {
                    // On an HTTP error the previous list and adapter stay in place, and nothing is
                    // shown to the user.
                    Log.e(TAG, "getClosures fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ClosuresResponse> call, Throwable t) {
                Toasty.error(ClosuresActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();

                Log.e(TAG, "getClosures fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Totals the loaded list and shows them in a dialog. With an empty list the loop never runs,
     * so average stays 0.0 and no division by zero happens.
     */
    private void calculateTotal() {
        // Nothing is listed before the first successful load.
        if (closureArrayList == null) {
            return;
        }
        Double amount = 0.0;
        // The contract count is the number of rows, whatever their amounts.
        Double contracts = Double.valueOf(closureArrayList.size());
        Double average = 0.0, totalCommissionAmount = 0.0;
        for (Closure item : closureArrayList) {
            // Each amount is cut to its whole part by intValue before being added. For example,
            // 100.75 and 50.5 add up to 150.0.
            amount = amount + item.getAmount().intValue();
            // Recomputed on every pass, so after the last row it is the running sum over the list
            // size. With the example above, 150.0 over 2 gives 75.00.
            average = amount / contracts;
            if (businessesId == Constants.BUSINESSES_ID_ZURICH) {
                // Commission is summed only for business id 1 and is converted through float
                // first; for other ids the total stays 0.0 and is hidden below.
                totalCommissionAmount = totalCommissionAmount + item.getCommissionAmount().floatValue();
            }
        }

        Log.i(TAG, "Amount: "+amount+" - Contracts: "+contracts+" - Average: "+average+" - TotalCommission: "+totalCommissionAmount);

        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_closure_total, null);

        TextView textViewTitleTotal = dialogView.findViewById(R.id.textView_title_total);
        // Gives "Cartera <month name> <year>" when a month is selected, or "Cartera <year>" for
        // the whole year.
        textViewTitleTotal.setText(((month != null ? "Cartera " + monthName : "Cartera")+" "+year));

        //Total Amount
        TextView textViewAmountTotal = dialogView.findViewById(R.id.textView_amount_total);
        // String.format uses the device's default locale, so the decimal separator can be a comma.
        textViewAmountTotal.setText("$"+ String.format("%.2f", amount));

        //Total Contracts
        TextView textViewContractsTotal = dialogView.findViewById(R.id.textView_contracts_total);
        textViewContractsTotal.setText(String.format("%.0f", contracts));

        //Total Average
        TextView textViewAverageTotal = dialogView.findViewById(R.id.textView_average_total);
        textViewAverageTotal.setText("$"+String.format("%.2f", average));

        //Commission Amount
        TextView textViewTitleCommissionAmountTotal = dialogView.findViewById(R.id.textView_title_commission_amount_total);
        TextView textViewCommissionAmountTotal = dialogView.findViewById(R.id.textView_commission_amount_total);
        // The commission row and its title are shown only for business id 1 and removed from the
        // layout otherwise.
        if (businessesId == Constants.BUSINESSES_ID_ZURICH) {
            textViewCommissionAmountTotal.setVisibility(View.VISIBLE);
            textViewTitleCommissionAmountTotal.setVisibility(View.VISIBLE);

            textViewCommissionAmountTotal.setText("$"+String.format("%.2f", totalCommissionAmount));
        } else {
            textViewCommissionAmountTotal.setVisibility(View.GONE);
            textViewTitleCommissionAmountTotal.setVisibility(View.GONE);
        }

        Button buttonBack = dialogView.findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        // The custom view is attached only after all its fields and the back button are set up.
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();


    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        switch (id) {
            case R.id.nav_art_salud:
                startActivity(new Intent(this, ArtsActivity.class));
                finish();
                break;
            case R.id.nav_calculadores:
                startActivity(new Intent(this, CalculatorsActivity.class));
                finish();
                break;
            case R.id.nav_campus:
                // Opens the page in an outside app through ACTION_VIEW and does not call finish,
                // so back returns here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus-site.example/base-campus.php")));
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
            case R.id.nav_proyecto_30:
                startActivity(new Intent(this, Projects30Activity.class));
                finish();
                break;
            case R.id.nav_reports:
                startActivity(new Intent(this, ReportsActivity.class));
                finish();
                break;
            case R.id.nav_schedule:
                startActivity(new Intent(this, SchedulesActivity.class));
                finish();
                break;
        }

        // Runs after any startActivity call above, and also when the item matched no case.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClosureSelected(int position) {
        Intent intent = new Intent(this, ClosureActivity.class);
        intent.putExtra("closure", closureArrayList.get(position));
        intent.putExtra("businesses_id", businessesId);
        intent.putExtra("new", false);
        startActivity(intent);
    }

    @Override
    public void onUploadSelected(int position) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, 99);
        // Set right after launching the picker; the result only arrives later in onActivityResult,
        // which reads this index.
        uploadPosition = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //pick_PDF_file_FLAG
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // Stays empty when no Intent comes back, so the steps below then work on zero bytes.
            String encodedBase64 = "";
            if (data != null) {
                try {
                    // Reads the whole picked document into memory through the content resolver.
                    // Any read failure shows a toast and abandons the upload before anything is
                    // written or sent.
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    byte[] dataPdf;
                    dataPdf = toByteArray(is);
                    is.close();
                    // The DEFAULT flag puts line breaks into the encoded text, and this string is
                    // exactly what is stored on the closure and sent to the server.
                    encodedBase64 = Base64.encodeToString(dataPdf, Base64.DEFAULT);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toasty.error(this, "No pudimos leer el archivo seleccionado, intenta nuevamente.", Toasty.LENGTH_LONG, true).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(this, "No pudimos leer el archivo seleccionado, intenta nuevamente.", Toasty.LENGTH_LONG, true).show();
                    return;
                }
            }

            //Lo guardo en un archivo para poder ver el tamaño
            // The copy is kept in the app's own cache and deleted once measured.
            File file = new File(getCacheDir(),"temp");
            FileOutputStream fos = null;
            try {
                // The base64 text is decoded back to raw bytes and written to a cache file, so the
                // size checked below is the PDF's own size, not the larger encoded length.
                fos = new FileOutputStream(file);
                fos.write(Base64.decode(encodedBase64, Base64.NO_WRAP));
                fos.close();
                // The size is compared in bytes, so anything over 2 MB (2,097,152 bytes) is
                // rejected.
                long weight = file.length();
                file.delete();

                // The limit applies to the decoded bytes, so a PDF of exactly 2,097,152 bytes
                // passes and one more byte is rejected with a toast.
                if (weight <= 2 * 1024 * 1024) {
                    // The person part is the first name with the last name appended directly, with
                    // no separator; the last name is skipped when null.
                    String fileName = closureArrayList.get(uploadPosition).getPerson().getFirstname();
                    if (closureArrayList.get(uploadPosition).getPerson().getLastname() != null) {
                        fileName = fileName + closureArrayList.get(uploadPosition).getPerson().getLastname();
                    }

                    // Builds product name, dash, person part, dash, today's yyyymmdd, ".pdf". For
                    // example, product "Vida" with person "Ana" "Paz" gives
                    // "Vida-AnaPaz-<yyyymmdd>.pdf". Name and content are set on the list item
                    // itself, which is then sent.
                    closureArrayList.get(uploadPosition).setFileName(closureArrayList.get(uploadPosition).getProduct().getName()+"-"+fileName+"-"+ formatDateToString(Calendar.getInstance())+".pdf");
                    closureArrayList.get(uploadPosition).setFile(encodedBase64);

                    // An indeterminate progress dialog that is dismissed in both callbacks.
                    final ProgressDialog dialog = ProgressDialog.show(this, "Subiendo archivo", "Espera mientras subimos el archivo seleccionado...", true);

                    // The whole closure object is sent, including the new file name and base64
                    // content.
                    Call<GenericResponse> call = ApiFES.getAPIService(this).updateClosure(Login.getInstance().getJwt(), closureArrayList.get(uploadPosition));
                    call.enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            dialog.dismiss();

                            if (response.isSuccessful()) {
                                Log.i(TAG, "saveClosure success, message: " + response.body().getMessage());

                                // On success the list is reloaded from the server, which replaces
                                // the local item that carries the file.
                                loadData();
                            } else {
                                // On failure the file fields are cleared again, so the unsaved
                                // attachment does not stay on the in-memory closure.
                                closureArrayList.get(uploadPosition).setFileName(null);
                                closureArrayList.get(uploadPosition).setFile(null);

                                Toasty.info(ClosuresActivity.this, "No pudimos guardar el archivo, intenta nuevamente.", Toasty.LENGTH_LONG, true).show();

                                Log.e(TAG, "saveClosure fail, message: " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            dialog.dismiss();
                            closureArrayList.get(uploadPosition).setFileName(null);
                            closureArrayList.get(uploadPosition).setFile(null);

                            Toasty.error(ClosuresActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toasty.LENGTH_LONG, true).show();

                            Log.e(TAG, "saveClosure fail, error: " + t.getMessage());
                        }
                    });
                } else {
                    Toasty.error(this, "El archivo seleccionado es muy grande, debe pesar menos de 2mb.", Toasty.LENGTH_LONG, true).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toasty.error(this, "Para utilizar archivos tenes que dar permiso a la aplicacion para accederlos.", Toasty.LENGTH_LONG, true).show();
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. It does not close
     * the stream, so the caller must close it.
     */
    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }

    /**
     * Formats the date as yyyymmdd with a zero-padded month and day, used in uploaded file names.
     */
    private String formatDateToString(Calendar calendar) {
        String date;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH); //mes comienza a partir de 0, enero = 0;
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month number.
        month += 1;
        int year = calendar.get(Calendar.YEAR);

        String strDay;
        String strMonth;

        if (day < 10) {
            strDay = "0" + day;
        } else {
            strDay = String.valueOf(day);
        }

        if (month < 10) {
            strMonth = "0" + month;
        } else {
            strMonth = String.valueOf(month);
        }

        // The year comes first, then month and day. Day 5 with Calendar.MONTH 2 gives the suffix
        // "0305".
        date = year + strMonth + strDay;

        return date;
    }
}
