/*
 * Lets the user fill in a list of new referrals: each row edits a person's first name, last name
 * and phone, and its info button opens a dialog for the remaining details. Every edit is written
 * at once into the Referral at the row's current adapter position, inside the list the caller
 * passed in, so the caller reads the results from that same list. Listeners are attached once per
 * view holder in its constructor and look up their row through getAdapterPosition when each event
 * fires, so a recycled holder writes to whichever referral it currently shows. In the dialog, each
 * text field is filled from the model before its watcher is added, so filling it in does not write
 * back.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.R;
import com.dorbelio.realplanning.fes.model.Referral;

import java.util.ArrayList;

public class NewReferralsAdapter extends RecyclerView.Adapter<NewReferralsAdapter.ViewHolderReferrals> {
    /**
     * Used as the dialog builder's context and for its layout inflater when the info dialog is
     * built.
     */
    Activity activity;
    /**
     * Shared with the caller and changed in place by every listener below; its size is the row
     * count.
     */
    ArrayList<Referral> newReferrals;

    public NewReferralsAdapter(Activity activity, ArrayList<Referral> newReferrals) {
        this.activity = activity;
        this.newReferrals = newReferrals;
    }

    @NonNull
    @Override
    public ViewHolderReferrals onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, without attaching, so the row keeps the layout_*
        // attributes on the item's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_referral, parent, false);
        return new ViewHolderReferrals(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderReferrals holder, int position) {

    }

    @Override
    public int getItemCount() {
        // One row per referral, including referrals whose fields are still empty.
        return newReferrals.size();
    }

    /**
     * Holds one row's fields and wires all of that row's listeners in its constructor, so binding
     * needs no per-position setup for writes.
     */
    public class ViewHolderReferrals extends RecyclerView.ViewHolder {
        EditText firstname, lastname, phone;
        Button info;

        public ViewHolderReferrals(@NonNull View itemView) {
            super(itemView);
            firstname = itemView.findViewById(R.id.edittext_firstname);
            lastname = itemView.findViewById(R.id.edittext_lastname);
            phone = itemView.findViewById(R.id.edittext_phone);
            info = itemView.findViewById(R.id.button_info);

            // Each change copies the field's whole current text, not just the changed span, so the
            // model always equals what is on screen.
            firstname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is resolved on every keystroke rather than captured, which
                    // keeps the write on the right referral after the holder is recycled.
                    newReferrals.get(getAdapterPosition()).getPerson().setFirstname(firstname.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same pattern as the first name, writing the last name of the person inside the
            // referral.
            lastname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    newReferrals.get(getAdapterPosition()).getPerson().setLastname(lastname.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same pattern again for the phone, kept as plain text with no format check.
            phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    newReferrals.get(getAdapterPosition()).getPerson().setPhone(phone.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // A fresh dialog and layout are built on each tap, so no state carries over from a
            // previous opening except what is stored in the model.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created before the view is inflated so the back button's listener below can
                    // capture it and dismiss it.
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    // Inflated with no parent because the dialog becomes its parent through
                    // setView at the end.
                    final View view = activity.getLayoutInflater().inflate(R.layout.dialog_referral_info, null);

                    final EditText edittextRelationship = view.findViewById(R.id.edittext_relationship);
                    // Relationship is filled in only when set, so a null value leaves the field at
                    // its layout default.
                    if (newReferrals.get(getAdapterPosition()).getRelationship() != null)
                        edittextRelationship.setText(String.valueOf(newReferrals.get(getAdapterPosition()).getRelationship()));
                    // Added after setText, so prefilling does not run the setter; from here on
                    // each edit overwrites the relationship.
                    edittextRelationship.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            newReferrals.get(getAdapterPosition()).setRelationship(edittextRelationship.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Age lives on the person, not on the referral, unlike relationship, job zone
                    // and income.
                    final EditText edittextAge = view.findViewById(R.id.edittext_age);
                    if (newReferrals.get(getAdapterPosition()).getPerson().getAge() != null)
                        edittextAge.setText(String.valueOf(newReferrals.get(getAdapterPosition()).getPerson().getAge()));
                    edittextAge.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // An emptied field, or a number beyond the int range, clears the age
                            // instead of failing to parse
                            String text = edittextAge.getText().toString();
                            try {
                                // For example "42" stores 42 and "" stores null; a lone minus sign
                                // also throws and lands in the catch.
                                newReferrals.get(getAdapterPosition()).getPerson().setAge(text.isEmpty() ? null : Integer.valueOf(text));
                            } catch (NumberFormatException e) {
                                newReferrals.get(getAdapterPosition()).getPerson().setAge(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Email is copied as typed, with no format check.
                    final EditText edittextEmail = view.findViewById(R.id.edittext_email);
                    if (newReferrals.get(getAdapterPosition()).getPerson().getEmail() != null)
                        edittextEmail.setText(newReferrals.get(getAdapterPosition()).getPerson().getEmail());
                    edittextEmail.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            newReferrals.get(getAdapterPosition()).getPerson().setEmail(edittextEmail.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Job is stored on the person.
                    final EditText edittextJob = view.findViewById(R.id.edittext_job);
                    if (newReferrals.get(getAdapterPosition()).getPerson().getJob() != null)
                        edittextJob.setText(newReferrals.get(getAdapterPosition()).getPerson().getJob());
                    edittextJob.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            newReferrals.get(getAdapterPosition()).getPerson().setJob(edittextJob.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Job zone is stored on the referral itself.
                    final EditText edittextJobZone = view.findViewById(R.id.edittext_job_zone);
                    if (newReferrals.get(getAdapterPosition()).getJobZone() != null)
                        edittextJobZone.setText(newReferrals.get(getAdapterPosition()).getJobZone());
                    edittextJobZone.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            newReferrals.get(getAdapterPosition()).setJobZone(edittextJobZone.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Income is stored on the referral and parsed with the same rules as age,
                    // including the catch below.
                    final EditText edittextIncome = view.findViewById(R.id.edittext_income);
                    if (newReferrals.get(getAdapterPosition()).getIncome() != null)
                        edittextIncome.setText(String.valueOf(newReferrals.get(getAdapterPosition()).getIncome()));
                    edittextIncome.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // An emptied field, or a number beyond the int range, clears the income
                            // instead of failing to parse
                            String text = edittextIncome.getText().toString();
                            try {
                                newReferrals.get(getAdapterPosition()).setIncome(text.isEmpty() ? null : Integer.valueOf(text));
                            } catch (NumberFormatException e) {
                                newReferrals.get(getAdapterPosition()).setIncome(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // The listener is registered before the stored value is checked, so check()
                    // below runs it and writes the matching code back.
                    RadioGroup genderGroup = (RadioGroup) view.findViewById(R.id.radiogroup_gender);
                    genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // Codes: male is 1 and female is 2; any other checked id, including a
                            // cleared group, changes nothing.
                            switch (i) {
                                case R.id.radio_gender_male:
                                    newReferrals.get(getAdapterPosition()).getPerson().setGender(1); // MASCULINO
                                    break;
                                case R.id.radio_gender_female:
                                    newReferrals.get(getAdapterPosition()).getPerson().setGender(2);
                                    break;
                            }
                        }
                    });
                    // A stored 1 selects male and any other non-null value selects female; with
                    // null, neither is checked.
                    if (newReferrals.get(getAdapterPosition()).getPerson().getGender() != null)
                        if (newReferrals.get(getAdapterPosition()).getPerson().getGender() == 1)
                            genderGroup.check(R.id.radio_gender_male);
                        else
                            genderGroup.check(R.id.radio_gender_female);

                    // Children answer uses code 1 for yes and 2 for no, with the same
                    // listener-then-check order as gender.
                    RadioGroup childrenGroup = (RadioGroup) view.findViewById(R.id.radiogroup_children);
                    childrenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (i) {
                                case R.id.radio_children_yes:
                                    newReferrals.get(getAdapterPosition()).setChildren(1); // SI
                                    break;
                                case R.id.radio_children_no:
                                    newReferrals.get(getAdapterPosition()).setChildren(2); // NO
                                    break;
                            }
                        }
                    });
                    // A stored 1 selects yes and any other non-null value selects no.
                    if (newReferrals.get(getAdapterPosition()).getChildren() != null)
                        if (newReferrals.get(getAdapterPosition()).getChildren() == 1)
                            childrenGroup.check(R.id.radio_children_yes);
                        else
                            childrenGroup.check(R.id.radio_children_no);

                    // Back only closes the dialog; there is no separate save step because every
                    // field has already been written by its listener.
                    Button button = (Button) view.findViewById(R.id.button_back);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // The view is attached only after all fields and listeners are set up, then
                    // the dialog is shown.
                    dialog.setView(view);
                    dialog.show();
                }
            });
        }
    }
}
