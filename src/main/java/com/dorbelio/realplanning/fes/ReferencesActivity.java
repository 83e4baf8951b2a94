/*
 * Fetches all of the logged-in user's referrals each time the screen resumes, groups them by the
 * person they concern, and shows the groups as a ranking. calculateRanking builds one Reference
 * per distinct concerning id and sorts the list by Reference's natural ordering. setPositions then
 * gives the same rank to neighbouring entries whose referral counts are equal. Tapping a group
 * opens ReferalsActivity with that group's referrals. The new-referral button offers a video first
 * and opens NewReferralActivity with either answer.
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

import com.dorbelio.realplanning.fes.adapters.ReferencesAdapter;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.ReferralsResponse;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Reference;
import com.dorbelio.realplanning.fes.model.Referral;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferencesActivity extends BaseActivity {

    private static final String TAG = "ReferencesActivity";

    private RecyclerView recyclerViewReference;
    private ReferencesAdapter adapter;
    private Button buttonNewRefferal;

    /**
     * Raw referrals from the last successful load; each reload replaces this list rather than
     * merging into it.
     */
    private ArrayList<Referral> referralArrayList;
    /**
     * Grouped and ranked form of referralArrayList; the adapter's click positions index into this
     * list.
     */
    private ArrayList<Reference> referenceArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_reference);
        super.onCreate(savedInstanceState);

        buttonNewRefferal = findViewById(R.id.button_new_referral);
        buttonNewRefferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PrettyDialog dialog = new PrettyDialog(ReferencesActivity.this);
                dialog.setIcon(R.drawable.ic_youtube)
                        .setIconTint(R.color.colorPrimary)
                        .setTitle("¡Aldeas Infantiles!")
                        .setMessage("Mostrá el video para contar que es Aldeas Infantiles")
                        .addButton(
                                "Ver video",
                                R.color.pdlg_color_white,
                                R.color.colorPrimary,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Both buttons open NewReferralActivity. This one also
                                        // starts a view intent for the video, and because that
                                        // intent is started second it lands on top, so the user
                                        // comes back to the form after watching.
                                        dialog.dismiss();
                                        Intent intent = new Intent(ReferencesActivity.this, NewReferralActivity.class);
                                        startActivity(intent);

                                        Intent intentToYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=asZOXZrSAsE"));
                                        startActivity(intentToYoutube);
                                    }
                                }
                        )
                        .addButton(
                                "No, en otro momento",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_gray,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ReferencesActivity.this, NewReferralActivity.class);
                                        startActivity(intent);
                                    }
                                }
                        )
                        .show();
            }
        });

        // No adapter is set here; one is attached only after data arrives, in calculateRanking.
        recyclerViewReference = findViewById(R.id.recyclerview_reference);
        recyclerViewReference.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume means that coming back from ReferalsActivity or NewReferralActivity
        // refreshes the ranking, for example after a delete.
        loadData();
    }

    private void loadData() {
        // Requests the referral list with the session JWT and leaves the two remaining arguments
        // null.
        Call<ReferralsResponse> call = ApiFES.getAPIService(ReferencesActivity.this).getReferrals(Login.getInstance().getJwt(), null, null);
        call.enqueue(new Callback<ReferralsResponse>() {
            @Override
            public void onResponse(Call<ReferralsResponse> call, Response<ReferralsResponse> response) {
                if (response.isSuccessful()) {
                    // The response list is copied into a new ArrayList, so the grouping works on a
                    // list this activity owns.
                    referralArrayList = new ArrayList<>(response.body().getReferrals());
                    Log.i(TAG, "getReferrals success, message: " + response.body().getMessage());

                    calculateRanking();
                } else {
                    Log.e(TAG, "getReferrals fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ReferralsResponse> call, Throwable t) {
                Toasty.error(ReferencesActivity.this, "No pudimos conectarnos al servidor, intenta una vez mas.", Toast.LENGTH_LONG, true).show();
                Log.e(TAG, "getReferrals fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Groups referrals by getConcerningId using a linear search per item, with ids compared by
     * equals. Each group's name and date come from the first referral seen for it. For example,
     * referrals concerning ids 5, 7, 5 give two References: id 5 holding two referrals and id 7
     * holding one.
     */
    private void calculateRanking() {
        referenceArrayList = new ArrayList<>();
        Reference reference;

        for (Referral item : referralArrayList) {
            Boolean isFound = false;
            for (int i = 0; i < referenceArrayList.size(); i++) {
                if (referenceArrayList.get(i).getId().equals(item.getConcerningId())) {
                    referenceArrayList.get(i).setId(item.getConcerningId());
                    referenceArrayList.get(i).getReferrals().add(item);
                    isFound = true;
                }
            }
            if (!isFound) {
                reference = new Reference();
                reference.setId(item.getConcerningId());
                reference.setFirstname(item.getConcerning().getPerson().getFirstname());
                reference.setLastname(item.getConcerning().getPerson().getLastname());
                reference.setDate(item.getConcerning().getCreatedOn());
                reference.getReferrals().add(item);

                referenceArrayList.add(reference);
            }
        }

        // Relies on Reference's natural ordering. setPositions gives sensible ranks only if that
        // order places entries with equal referral counts next to each other.
        Collections.sort(referenceArrayList);
        setPositions(referenceArrayList);
        adapter = new ReferencesAdapter(referenceArrayList);
        configureAdapter();
        recyclerViewReference.setAdapter(adapter);
    }

    /**
     * Assigns competition-style ranks: an entry tied in count with the one before it reuses that
     * rank, and a new count jumps to its 1-based index. For example, counts 5, 5, 3, 3, 1 get
     * positions 1, 1, 3, 3, 5.
     */
    private void setPositions(ArrayList<Reference> arrayList) {
        int actualPosition = 1;
        for(int i = 0; i < arrayList.size(); i++) {
            if (i == 0) {
                arrayList.get(i).setPosition(actualPosition);
            } else {
                if (arrayList.get(i).getReferrals().size() != arrayList.get(i - 1).getReferrals().size()) {
                    arrayList.get(i).setPosition(i + 1);
                    actualPosition = i + 1;
                } else {
                    arrayList.get(i).setPosition(actualPosition);
                }
            }
        }
    }

    private void configureAdapter() {
        adapter.setOnItemClickListener(new ReferencesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(ReferencesActivity.this, ReferalsActivity.class);
                // Hands over the group's referrals as the "referrals" extra, which
                // ReferalsActivity casts back to an ArrayList of Referral.
                intent.putExtra("referrals", referenceArrayList.get(position).getReferrals());
                startActivity(intent);
            }

            // A long press does nothing on this screen.
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }
}
