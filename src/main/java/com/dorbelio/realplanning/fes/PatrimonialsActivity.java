/*
 * Shows the user's policies, fetched from the server for a chosen year and optional month, and
 * lets the user delete one with a long press, open one for editing, attach a PDF to one and see
 * totals. The year and month spinners write the year and month fields, and each change calls
 * loadData, which replaces patrimonialArrayList and the adapter; onResume also reloads. That list
 * is shared state: delete, edit, totals and upload all index into it by adapter position. An
 * upload starts in onUploadSelected, which records the position and opens a document picker, and
 * ends in onActivityResult, which checks the size and sends the encoded file with the updated
 * item.
 */
package com.dorbelio.realplanning.fes;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.PatrimonialsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.PatrimonialsResponse;
import com.dorbelio.realplanning.fes.implementations.RecyclerViewTouchListener;
import com.dorbelio.realplanning.fes.interfaces.RecyclerViewClickListener;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Patrimonial;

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
 * Acts as the adapter's CallbackInterface, so rows report edit and upload choices back here by
 * position, and it supplies its own drawer item handler on top of BaseDrawerActivity.
 */
public class PatrimonialsActivity extends BaseDrawerActivity implements PatrimonialsAdapter.CallbackInterface {

    private static final String TAG = "PatrimonialsActivity";

    private AppCompatSpinner spinnerYear;
    private AppCompatSpinner spinnerMonth;
    private Button buttonNewPatrimonial;
    private Button buttonTotal;
    private RecyclerView recyclerviewPatrimonials;
    /**
     * Holds the items of the last successful load and is null until then. Positions from the list
     * view, the adapter callbacks and uploadPosition all index into it, so they match the shown
     * rows only until the next load replaces it.
     */
    private ArrayList<Patrimonial> patrimonialArrayList;
    /**
     * Starts at the current calendar year and is overwritten with the selected spinner entry.
     */
    private Integer year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Null is the All choice; otherwise it is 1 to 12 from the month spinner. It is passed as is
     * to the server call.
     */
    private Integer month = null;
    /**
     * Last chosen month label. It is not cleared when All is chosen, so calculateTotal reads it
     * only when month is non-null.
     */
    private String monthName = null;
    /**
     * Index of the item picked for a PDF upload. It is set in onUploadSelected and read when the
     * picker result and the upload response arrive.
     */
    private Integer uploadPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patrimonials);
        super.onCreate(savedInstanceState);

        // A builder with nothing enabled yields a VM policy that detects nothing, and setVmPolicy
        // replaces any policy already in place with it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The result is not used. On API 23 and up a missing grant only opens the system request,
        // and the screen keeps building either way.
        isStoragePermissionGranted();
        buttonNewPatrimonial = findViewById(R.id.button_new_patrimonial);
        buttonNewPatrimonial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are added here, unlike onPatrimonialSelected, which passes the item
                // and new=false.
                Intent intent = new Intent(PatrimonialsActivity.this, PatrimonialActivity.class);
                startActivity(intent);
            }
        });

        recyclerviewPatrimonials = (RecyclerView)findViewById(R.id.recyclerview_patrimonials);
        recyclerviewPatrimonials.setLayoutManager(new LinearLayoutManager(this));
        // Only long presses act in this listener; a plain tap does nothing here.
        recyclerviewPatrimonials.addOnItemTouchListener(new RecyclerViewTouchListener(this,
                recyclerviewPatrimonials, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int position) { }

            @Override
            public void onLongClick(View view, final int position) {
                // Asks for confirmation before deleting. The item id is read from the list only
                // when Si is pressed, so it comes from whatever list is current at that moment.
                final PrettyDialog dialog = new PrettyDialog(PatrimonialsActivity.this);
                dialog.setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar la poliza seleccionada?")
                        .addButton(
                                "Si",
                                R.color.pdlg_color_white,
                                R.color.colorRed,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                        deletePatrimonial(patrimonialArrayList.get(position).getId());
                                    }
                                }
                        )
                        .addButton(
                                "No",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_gray,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
            }
        }));

        // Year labels come from DateUtils.years and are parsed back to an integer on selection, so
        // each entry must be a plain number or Integer.valueOf throws.
        String[] arraySpinnerYears =  DateUtils.years();
        ArrayAdapter<String> adapterYears = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, arraySpinnerYears);

        spinnerYear = (AppCompatSpinner)findViewById(R.id.spinner_year);
        spinnerYear.setAdapter(adapterYears);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection change reloads the list with the new year and the current month.
                year = Integer.valueOf(spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString());
                loadData();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // The position in this array is the month number: 0 is all months, and 1 is January
        // through 12 for December.
        String[] arraySpinnerMonths =  new String[] {
                "Todos", "Enero",
                "Febrero", "Marzo",
                "Abril", "Mayo",
                "Junio","Julio",
                "Agosto", "Septiembre",
                "Octubre", "Noviembre",
                "Diciembre"
        };

        ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, arraySpinnerMonths);

        spinnerMonth = (AppCompatSpinner)findViewById(R.id.spinner_month);
        spinnerMonth.setAdapter(adapterMonths);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the position straight to the month number; for example position 3 sets
                // month to 3 and monthName to Marzo. Position 0 sets month to null and leaves
                // monthName as it was.
                switch (spinnerMonth.getSelectedItemPosition()) {
                    case 0: month = null; break;
                    case 1: month = 1; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 2: month = 2; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 3: month = 3; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 4: month = 4; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 5: month = 5; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 6: month = 6; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 7: month = 7; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 8: month = 8; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 9: month = 9; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 10: month = 10; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 11: month = 11; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                    case 12: month = 12; monthName = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString(); break;
                }
                loadData();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        buttonTotal = (Button)findViewById(R.id.button_total);
        buttonTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateTotal();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.reloadUser();
        // Reloads on every resume, so changes made in PatrimonialActivity show when the user comes
        // back.
        loadData();
    }

    /**
     * Sends the delete with the stored JWT and reloads the list only on a successful HTTP
     * response. A non-success status is only logged, while a network failure also shows an error
     * toast.
     */
    private void deletePatrimonial(@NonNull Integer patrimonialId) {
        ApiFES.getAPIService(this).deletePatrimonial(Login.getInstance().getJwt(), patrimonialId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "deletePatrimonial success, message: " + response.body().getMessage());
                    loadData();
                } else {
                    Log.e(TAG, "deletePatrimonial fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(PatrimonialsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deletePatrimonial fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Returns true when the write-storage permission is already held or the device is below API
     * 23. Otherwise it asks for it with request code 1 and returns false without waiting for the
     * answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission is logged. A denial, whatever the request
        // code, causes nothing else here.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    /**
     * Este metodo permite cargar la lista de las polizas que coinciden con los filtros seleccionados.
     */
    private void loadData() {
        // The filters are copied before the call so the response can be matched against the
        // selection as it was when the request was sent.
        final Integer callYear = year, callMonth = month;
        // The month goes before the year in this call, and a null month stands for the All choice.
        ApiFES.getAPIService(this).getPatrimonials(Login.getInstance().getJwt(), month, year).enqueue(new Callback<PatrimonialsResponse>() {
            @Override
            public void onResponse(Call<PatrimonialsResponse> call, Response<PatrimonialsResponse> response) {
                // An answer for a year or month no longer selected is dropped, so a late one cannot
                // replace the list of the current selection.
                if (!callYear.equals(year) || !Objects.equals(callMonth, month)) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The response list is copied into a new ArrayList, and a new adapter is set
                    // rather than the old one being updated, so positions taken earlier referred
                    // to the previous list.
                    patrimonialArrayList = new ArrayList<>(response.body().getPatrimonials());
                    Log.i(TAG, "getPatrimonials success, message: " + response.body().getMessage());
                    PatrimonialsAdapter adapter = new PatrimonialsAdapter(PatrimonialsActivity.this, patrimonialArrayList);
                    recyclerviewPatrimonials.setAdapter(adapter);
                } else {
                    Log.e(TAG, "getPatrimonials fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<PatrimonialsResponse> call, Throwable t) {
                // A network failure leaves the previous list and adapter in place.
                Toasty.error(PatrimonialsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getPatrimonials fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Para calcular el total por mes y por año se realiza la suma de los montos mensuales de las
     * polizas multiplicado por 12. Luego con la cantidad de polizas dividimos la suma para obtener
     * un promedio.
     */
    private void calculateTotal() {
        // Nothing is listed before the first successful load.
        if (patrimonialArrayList == null) {
            return;
        }
        // The count is held as a double so the average below is a floating division.
        Double quantityPolicy = Double.valueOf(patrimonialArrayList.size());
        Double totalAmountAnnual = 0D;
        Double totalAverage = 0D;

        for (Patrimonial patrimonial : patrimonialArrayList) {
            // Each monthly amount is cut to its whole part before being multiplied by 12. For
            // amounts 100.75 and 200, the annual total is 1200 + 2400 = 3600 and the average is
            // 3600 / 2 = 1800.
            totalAmountAnnual = totalAmountAnnual + (patrimonial.getMonthlyAmount().intValue() * 12);
            // The average is recomputed on each pass with the final count, so after the loop it
            // equals the annual total divided by the number of items. With an empty list the loop
            // never runs and the average stays 0.
            totalAverage = totalAmountAnnual / quantityPolicy;
        }
        Log.i(TAG, "AmountAnual: " + totalAmountAnnual + " - QuantityPolicy: " + quantityPolicy + " - Average: " + totalAverage);

        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_patrimonial_total, null);

        TextView title = ((TextView)dialogView.findViewById(R.id.textView_title_total));
        // With a month chosen, the title is Cartera, the month label and the year; with All, it is
        // Cartera and the year.
        title.setText((month != null ? "Cartera " + monthName : "Cartera") + " " + year);

        TextView quantity = ((TextView)dialogView.findViewById(R.id.textView_quantity_policy_total));
        // %.0f prints the count with no decimals. Both this and the %.2f calls below use the
        // default locale, so the decimal separator follows the device settings.
        quantity.setText(String.format("%.0f", quantityPolicy));

        TextView amountAnual = ((TextView)dialogView.findViewById(R.id.textView_amount_anual_total));
        amountAnual.setText("$" + String.format("%.2f", totalAmountAnnual));

        TextView average = ((TextView)dialogView.findViewById(R.id.textView_average_total));
        average.setText("$" + String.format("%.2f", totalAverage));

        Button buttonBack = ((Button)dialogView.findViewById(R.id.button_back));
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    @Override
    public void onPatrimonialSelected(int location) {
        Intent patrimonialIntent = new Intent(this, PatrimonialActivity.class);
        patrimonialIntent.putExtra("patrimonial", patrimonialArrayList.get(location));
        patrimonialIntent.putExtra("new", false);
        startActivity(patrimonialIntent);
    }

    @Override
    public void onUploadSelected(int location) {
        // Opens the system document picker limited to PDF files; request code 99 is the value
        // onActivityResult checks.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, 99);

        // The picker runs asynchronously, so storing the position after starting it still sets it
        // before the result comes back.
        uploadPosition = location;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled picker, is ignored here.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                String base64String = "";
                if (data != null) {
                    try {
                        // The whole file is read into memory and then encoded with DEFAULT, which
                        // breaks the text into lines; this encoded string is what is sent to the
                        // server.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        byte[] pdfBytes = toByteArray(inputStream);
                        inputStream.close();
                        base64String = Base64.encodeToString(pdfBytes, Base64.DEFAULT);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toasty.error(this, "No pudimos leer el archivo seleccionado, intenta nuevamente.", Toast.LENGTH_LONG, true).show();
                        return;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        Toasty.error(this, "No pudimos leer el archivo seleccionado, intenta nuevamente.", Toast.LENGTH_LONG, true).show();
                        return;
                    }
                }
                // The decoded bytes are written to a file named "temp" in the app's own cache only
                // so its length can be measured, and the file is deleted once measured. An
                // IOException here falls through to the permission toast below.
                File pdfFile = new File(getCacheDir(), "temp");
                try {
                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(Base64.decode(base64String, Base64.NO_WRAP));
                    fos.close();
                    // The size is compared in bytes, so anything over 2 MB (2,097,152 bytes) is
                    // rejected.
                    Long sizePdf = pdfFile.length();
                    pdfFile.delete();
                    if (sizePdf > 2L * 1024L * 1024L) {
                        Toasty.error(this, "El archivo seleccionado es muy grande, debe pesar menos de 2mb.", Toast.LENGTH_LONG, true).show();
                    } else {
                        // The name is the policy type, the first name with the last name appended
                        // without a separator when present, and today's date. For example, type T
                        // with names X and Y gives T-XY-, then the yyyyMMdd date and .pdf.
                        String fileName = patrimonialArrayList.get(uploadPosition).getPerson().getFirstname();
                        if (patrimonialArrayList.get(uploadPosition).getPerson().getLastname() != null) {
                            fileName += patrimonialArrayList.get(uploadPosition).getPerson().getLastname();
                        }

                        patrimonialArrayList.get(uploadPosition).setFileName(patrimonialArrayList.get(uploadPosition).getPolicyType() + "-" + fileName +
                                "-" + formatDateToString(Calendar.getInstance()) + ".pdf");

                        // Name and content are set on the list item itself, so the update sends
                        // the whole item with the file attached.
                        patrimonialArrayList.get(uploadPosition).setFile(base64String);

                        // The blocking progress dialog is dismissed in both callbacks before
                        // anything else runs.
                        final ProgressDialog progressDialog = ProgressDialog.show(this, "Subiendo archivo", "Espera mientras subimos el archivo seleccionado...", true);
                        ApiFES.getAPIService(this).updatePatrimonial(Login.getInstance().getJwt(), patrimonialArrayList.get(uploadPosition)).enqueue(new Callback<GenericResponse>() {
                            @Override
                            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                progressDialog.dismiss();

                                if (response.isSuccessful()) {
                                    Log.i(TAG, "savePatrimonial success, message: " + response.body().getMessage());
                                    // On success the list is reloaded, which replaces the locally
                                    // changed item with the server's copy.
                                    loadData();
                                } else {
                                    // On a rejected upload the file fields are cleared, so the
                                    // listed item no longer carries the attachment; a network
                                    // failure below does the same.
                                    patrimonialArrayList.get(uploadPosition).setFileName(null);
                                    patrimonialArrayList.get(uploadPosition).setFile(null);
                                    Toasty.info(PatrimonialsActivity.this, "No pudimos guardar el cliente, asegurate de completar todos lo campos requeridos.", Toast.LENGTH_LONG, true).show();
                                    Log.e(TAG, "savePatrimonial fail, message: " + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericResponse> call, Throwable t) {
                                progressDialog.dismiss();

                                patrimonialArrayList.get(uploadPosition).setFileName(null);
                                patrimonialArrayList.get(uploadPosition).setFile(null);
                                Toasty.error(PatrimonialsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                                Log.e(TAG, "savePatrimonial fail, error: " + t.getMessage());
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(this, "Para utilizar archivos tenes que dar permiso a la aplicacion para accederlos.", Toast.LENGTH_LONG, true).show();
                }
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. It does not close
     * the stream, which the caller does, and an empty stream yields an empty array.
     */
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Builds a yyyyMMdd string. For example, day 5 in March gives month index 2, so month 3, and
     * the result is the four-digit year followed by 03 and 05.
     */
    private String formatDateToString(@NonNull Calendar policyDate) {
        String result = null;
        int day = policyDate.get(Calendar.DAY_OF_MONTH);
        // These locals hide the year and month fields, which this method does not read or change.
        int month = policyDate.get(Calendar.MONTH);
        int year = policyDate.get(Calendar.YEAR);

        // Calendar months start at 0, so January is 0 and must become 1.
        month += 1;
        String tmpDay = "" + day;
        String tmpMonth = "" + month;

        // Single-digit values get a leading zero, so day and month always take two digits each and
        // the string keeps a fixed layout.
        if (String.valueOf(day).length() == 1) {
            tmpDay = "0" + day;
        }

        if (String.valueOf(month).length() == 1) {
            tmpMonth = "0" + month;
        }

        result = year
                + tmpMonth
                + tmpDay;

        return result;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each entry except the campus one opens its screen and finishes this one, so this list is
        // not kept on the back stack. The campus entry hands a web address to another app and
        // keeps this screen, and the closures entry passes a businesses_id extra taken from
        // Constants.
        switch (item.getItemId()) {
            case R.id.nav_calculadores: startActivity(new Intent(this, CalculatorsActivity.class)); finish(); break;
            case R.id.nav_reports: startActivity(new Intent(this, ReportsActivity.class)); finish(); break;
            case R.id.nav_schedule: startActivity(new Intent(this, SchedulesActivity.class)); finish(); break;
            case R.id.nav_plan: startActivity(new Intent(this, CareerPlanActivity.class)); finish(); break;
            case R.id.nav_proyecto_30: startActivity(new Intent(this, Projects30Activity.class)); finish(); break;
            case R.id.nav_campus: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus-portal.example/base-campus.php"))); break;
            case R.id.nav_smglife: Intent overviewSMGLIFE = new Intent(this, ClosuresActivity.class); overviewSMGLIFE.putExtra("businesses_id", Constants.BUSINESSES_ID_SMG_LIFE); startActivity(overviewSMGLIFE); finish(); break;
            case R.id.nav_art_salud: startActivity(new Intent(this, ArtsActivity.class)); finish(); break;
            case R.id.nav_planificacion_financiera: startActivity(new Intent(this, PlanificacionFinancieraActivity.class)); finish(); break;
            case R.id.nav_inversiones: startActivity(new Intent(this, InvestmentsActivity.class)); finish(); break;
        }

        // The drawer is closed for any item, including ids not matched above, and returning true
        // marks the selection as handled.
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
