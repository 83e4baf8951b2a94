/*
 * Shows the referrals passed in the launching intent's "referrals" extra as a vertical list and
 * lets the user act on each one. A tap builds a multi-line summary from whichever fields are
 * non-null and shows it in a dialog, which also offers to open the phone dialer when the person
 * has a phone. A long press asks for confirmation and then sends a delete request with the session
 * JWT. After a successful delete the screen closes through onBackPressed, and ReferencesActivity
 * reloads its data when it resumes. The add button opens NewReferralActivity with the first
 * referral's concerning object attached.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.ReferralsAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Referral;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferalsActivity extends BaseActivity {

    private static final String TAG = "ReferralsActivity";

    private RecyclerView recyclerViewReferrals;
    private ReferralsAdapter adapter;
    private Button buttonAddReferral;

    /**
     * List taken from the intent; positions reported by the adapter's click callbacks index
     * straight into this list, so the two must stay in the same order.
     */
    private ArrayList<Referral> referralArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so whatever the base class's onCreate
        // does already runs against this screen's views.
        super.setContentView(R.layout.activity_referrals);
        super.onCreate(savedInstanceState);

        buttonAddReferral = findViewById(R.id.button_add_referral);
        buttonAddReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferalsActivity.this, NewReferralActivity.class);
                // Index 0 stands for the whole list because ReferencesActivity groups referrals by
                // concerning id before handing a group over, so every entry here shares the same
                // concerning object.
                intent.putExtra("concerning", referralArrayList.get(0).getConcerning());
                startActivity(intent);
            }
        });

        recyclerViewReferrals = findViewById(R.id.recyclerview_referrals);
        recyclerViewReferrals.setLayoutManager(new LinearLayoutManager(this));

        // Unchecked cast of the extra that ReferencesActivity puts in. The add button's listener
        // above reads this field only when clicked, which is after this assignment.
        referralArrayList = (ArrayList<Referral>) getIntent().getSerializableExtra("referrals");
        adapter = new ReferralsAdapter(referralArrayList);
        // Listeners are attached to the adapter before it is handed to the RecyclerView.
        configureAdapter();
        recyclerViewReferrals.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void configureAdapter() {
        adapter.setOnItemClickListener(new ReferralsAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Builds the dialog text line by line, and each optional field is appended only
                // when it is non-null. For example, a referral with only a first name "Ana" and a
                // null last name yields "Nombre: Ana\n".
                String message = "Nombre: " + referralArrayList.get(position).getPerson().getFirstname();
                if (referralArrayList.get(position).getPerson().getLastname() != null) {
                    message += " " + referralArrayList.get(position).getPerson().getLastname() + "\n";
                } else {
                    message += "\n";
                }

                if (referralArrayList.get(position).getPerson().getAge() != null) {
                    message += "Edad: " + referralArrayList.get(position).getPerson().getAge() + " \n";
                }

                if (referralArrayList.get(position).getChildren() != null) {
                    // The value 1 adds the "has children" line, any other non-null value adds the
                    // "no children" line, and null adds nothing.
                    if (referralArrayList.get(position).getChildren() == 1) {
                        message += "Tiene hijos\n";
                    } else {
                        message += "No tiene hijos\n";
                    }
                }

                if (referralArrayList.get(position).getRelationship() != null) {
                    message += "Relacion: " + referralArrayList.get(position).getRelationship() + " \n";
                }

                if (referralArrayList.get(position).getJobZone() != null) {
                    message += "Zona de Trabajo: " + referralArrayList.get(position).getJobZone() + " \n";
                }

                if (referralArrayList.get(position).getPerson().getJob() != null) {
                    message += "Ocupacion: " + referralArrayList.get(position).getPerson().getJob() + " \n";
                }

                if (referralArrayList.get(position).getIncome() != null) {
                    message += "Ingresos: " + referralArrayList.get(position).getIncome() + " \n";
                }

                if (referralArrayList.get(position).getPerson().getEmail() != null) {
                    message += "Email: " + referralArrayList.get(position).getPerson().getEmail() + " \n";
                }

                // Only when a phone exists does the message get the call question and both Si and
                // No buttons; otherwise the dialog has a single Volver button.
                if (referralArrayList.get(position).getPerson().getPhone() != null) {
                    message += "\n ¿Te gustaria llamar a este referido?";

                    final PrettyDialog dialog = new PrettyDialog(ReferalsActivity.this);
                    dialog.setIcon(R.drawable.pdlg_icon_info)
                            .setIconTint(R.color.colorPrimary)
                            .setTitle("Referido")
                            .setMessage(message)
                            .addButton(
                                    "Si",
                                    R.color.pdlg_color_white,
                                    R.color.colorPrimary,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The dialog is dismissed first. ACTION_DIAL only
                                            // fills the number into the dialer and does not place
                                            // the call, so no call permission is needed.
                                            dialog.dismiss();
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + referralArrayList.get(position).getPerson().getPhone()));
                                            startActivity(intent);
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
                            )
                            .show();
                } else {
                    final PrettyDialog dialog = new PrettyDialog(ReferalsActivity.this);
                    dialog.setIcon(R.drawable.pdlg_icon_info)
                            .setIconTint(R.color.colorPrimary)
                            .setTitle("Referido")
                            .setMessage(message)
                            .addButton(
                                    "Volver",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
                // The index is read again when Si is pressed, so the id deleted is the one at that
                // position in the list at that moment.
                final Integer selectedPosition = position;

                final PrettyDialog dialog = new PrettyDialog(ReferalsActivity.this);
                dialog.setIcon(R.drawable.pdlg_icon_close)
                        .setIconTint(R.color.colorRed)
                        .setTitle("Eliminar")
                        .setMessage("¿Estas seguro de borrar el referido seleccionado?")
                        .addButton(
                                "Si",
                                R.color.pdlg_color_white,
                                R.color.colorRed,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                        // Deletion happens only after this confirmation. The local
                                        // list and adapter are left as they are, because the
                                        // screen closes on success instead.
                                        deleteReferral(referralArrayList.get(selectedPosition).getId());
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
                        )
                        .show();
            }
        });
    }

    /**
     * Sends an asynchronous delete for one referral id, authenticated with the JWT held by the
     * Login singleton. Retrofit's enqueue delivers the callbacks on the Android main thread, so UI
     * calls inside them are allowed.
     */
    private void deleteReferral(Integer id) {
        Call<GenericResponse> call = ApiFES.getAPIService(ReferalsActivity.this).deleteReferral(Login.getInstance().getJwt(), id);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // A non-2xx reply is only logged, so the user sees no message and stays on this
                // screen. Only a network-level failure shows a toast.
                if (response.isSuccessful()) {
                    Log.i(TAG, "deleteReferral success, message: " + response.body().getMessage());

                    // Leaving here makes ReferencesActivity resume and fetch again, which is how
                    // the removed referral disappears from the ranking.
                    onBackPressed();
                } else {
                    Log.e(TAG, "deleteReferral fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toasty.error(ReferalsActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "deleteReferral fail, error: " + t.getMessage());
            }
        });
    }
}
