/*
 * Drives the referrals screens in Robolectric against the server: a signed-in adviser opens the
 * referrer ranking, saves referrers and their referrals through the new-referral form, and checks
 * the ranking, the per-referrer list, its details, call and delete dialogs, and a save that cannot
 * connect. The first test is one long scenario whose steps depend on earlier saves. It keeps the
 * ranking's ActivityController throughout so that rankingRows can pause and resume it to reload.
 * Robolectric only records started activities, so each next screen is built from the intent the
 * previous one recorded, through next.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.adapters.ReferralsAdapter;
import com.dorbelio.realplanning.fes.model.Concerning;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralsTest extends AppTestBase {

    @Test
    public void referrersAreRankedWithSharedPositionsAndTheirReferralsShownCalledAndDeleted() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        home.findViewById(R.id.cardview_referidos).performClick();
        // The card click only records an intent, so the ranking is built from it here; the
        // controller, not just the activity, is kept for the pause and resume in rankingRows.
        ActivityController<ReferencesActivity> refs = Robolectric.buildActivity(ReferencesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The adapter stays null until the ranking's first load ends, so no form is opened before
        // then.
        waitUntil(() -> ranking(refs).getAdapter() != null);

        // Bruno, one referral; both names are checked before anything is sent.
        NewReferralActivity form = openForm(refs.get(), "No, en otro momento");
        // The form offers six referral rows, which referral fills by position.
        assertEquals(6, ((RecyclerView) form.findViewById(R.id.recyclerview_new_referrals)).getAdapter().getItemCount());
        form.findViewById(R.id.button_save).performClick();
        // With no referrer first name, saving stops at this toast.
        assertEquals("No pudimos guardar los referidos, asegurate de completar al menos el nombre del referente.",
                ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_reference_firstname, "Bruno");
        // Row 0 gets a last name and phone but no first name, which does not count as a referral,
        // so the second toast appears.
        referral(form, 0, null, "Sinnombre", "1100000000");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("No pudimos guardar los referidos, asegurate de completar al menos el nombre de un referido.",
                ShadowToast.getTextOfLatestToast());
        // Null arguments leave fields as typed, so Pia's row keeps the last name and phone from
        // the failed attempt.
        referral(form, 0, "Pia", null, null);
        save(form);

        // Diego, through the video button: two referrals, the first with the info dialog's fields.
        refs.get().findViewById(R.id.button_new_referral).performClick();
        // "Ver video" starts a view intent before the form, so the video intent must be read first
        // and the form second.
        clickDialogButton("Ver video");
        Intent video = shadowOf(refs.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("www.youtube.com", video.getData().getHost());
        form = next(refs.get(), NewReferralActivity.class);
        type(form, R.id.edittext_reference_firstname, "Diego");
        type(form, R.id.edittext_reference_lastname, "Diaz");
        referral(form, 0, "Ana", "Perez", "1155550000");
        // The info button opens a dialog for the row's extra data; these values are what Ana's
        // details dialog lists further on.
        row(form.findViewById(R.id.recyclerview_new_referrals), 0).findViewById(R.id.button_info).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] ids = {R.id.edittext_relationship, R.id.edittext_age, R.id.edittext_email, R.id.edittext_job,
                R.id.edittext_job_zone, R.id.edittext_income};
        String[] values = {"Amiga", "34", "ana@example.com", "Docente", "Centro", "50000"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        ((RadioButton) dialog.findViewById(R.id.radio_gender_female)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radio_children_yes)).setChecked(true);
        clickDialogButton("Volver");
        // Row 1 is left blank, and Diego's count of 2 below shows a blank row is not saved as a
        // referral.
        referral(form, 2, "Luis", null, null);
        save(form);

        // This dialog button goes straight to the form, which is what lets openForm take the form
        // as the next started activity.
        form = openForm(refs.get(), "No, en otro momento");
        type(form, R.id.edittext_reference_firstname, "Carla");
        type(form, R.id.edittext_reference_lastname, "Gomez");
        referral(form, 0, "Zoe", null, null);
        save(form);

        // Every referrer was created today, so each row's date column is today's date in this
        // format.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Rows read position, name, count, date: Diego with 2 referrals is first, and Bruno and
        // Carla with 1 each share position 2, Bruno listed before Carla.
        assertEquals(Arrays.asList("1 Diego Diaz 2 " + today, "2 Bruno 1 " + today, "2 Carla Gomez 1 " + today),
                rankingRows(refs));

        // "Add" on Carla's referrals opens the form for her, locked, and attaches to her.
        row(ranking(refs), 2).performClick();
        ReferalsActivity carla = next(refs.get(), ReferalsActivity.class);
        carla.findViewById(R.id.button_add_referral).performClick();
        form = next(carla, NewReferralActivity.class);
        EditText referrer = form.findViewById(R.id.edittext_reference_firstname);
        assertEquals("Carla", referrer.getText().toString());
        // The referrer name is filled in and disabled, so the new referral joins Carla instead of
        // creating another referrer.
        assertFalse(referrer.isEnabled());
        referral(form, 0, "Pablo", null, null);
        save(form);
        // Carla's second referral ties her with Diego at 1, and Bruno, alone with 1 referral,
        // takes position 3, not 2: tied entries share a position and the next one skips past them.
        assertEquals(Arrays.asList("1 Diego Diaz 2 " + today, "1 Carla Gomez 2 " + today, "3 Bruno 1 " + today),
                rankingRows(refs));

        row(ranking(refs), 0).performClick();
        ReferalsActivity diego = next(refs.get(), ReferalsActivity.class);
        RecyclerView list = diego.findViewById(R.id.recyclerview_referrals);
        // Ana's row shows her full name and a "tel:" label with her phone; Luis was saved with
        // only a first name, so his row has only that text.
        assertEquals("Ana Perez tel: 1155550000", texts(row(list, 0)));
        assertEquals("Luis", texts(row(list, 1)));
        // A row recycled from Ana's to Luis's drops her phone.
        ReferralsAdapter adapter = (ReferralsAdapter) list.getAdapter();
        // Binding one holder first to Ana and then to Luis repeats what recycling does; since
        // texts joins every non-empty label, a phone label left from Ana's binding would show up
        // after "Luis".
        ReferralsAdapter.ViewHolderReferrals recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        assertEquals("Luis", texts(recycled.itemView));
        row(list, 0).performClick();
        // A row click opens the details dialog, which lists the data typed into the info dialog
        // and offers to call.
        assertEquals("Referido Nombre: Ana Perez\nEdad: 34 \nTiene hijos\nRelacion: Amiga \n"
                        + "Zona de Trabajo: Centro \nOcupacion: Docente \nIngresos: 50000 \n"
                        + "Email: ana@example.com \n\n ¿Te gustaria llamar a este referido?",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        clickDialogButton("Si");
        // Answering "Si" starts a dial intent with the referral's phone as a tel URI.
        Intent dial = shadowOf(diego).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1155550000", dial.getDataString());
        row(list, 1).performClick();
        // Luis has no extra data, so his dialog holds only the name line.
        assertEquals("Referido Nombre: Luis\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        clickDialogButton("Volver");

        // A long press asks only to delete; it opens no details.
        longPress(list, 1);
        clickDialogButton("Si");
        // Confirming the delete finishes the referral list screen, which ends this wait.
        waitUntil(diego::isFinishing);
        // Diego drops to 1 referral, so Carla leads alone and Bruno and Diego share position 2.
        assertEquals(Arrays.asList("1 Carla Gomez 2 " + today, "2 Bruno 1 " + today, "2 Diego Diaz 1 " + today),
                rankingRows(refs));
    }

    @Test
    public void saveThatCannotReachTheServerLeavesTheButtonForARetry() {
        // The server is stopped before either form opens, so every save request here fails to
        // connect.
        server.stop();
        // A new referrer, whose first referral creates it, and an existing one, which referrals join.
        Concerning existing = new Concerning();
        existing.setId(1);
        existing.getPerson().setFirstname("Carla");
        // The same steps run once with a plain intent and once with the existing referrer in the
        // "concerning" extra, and both must fail the same way.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("concerning", existing)}) {
            NewReferralActivity form = launch(NewReferralActivity.class, intent);
            type(form, R.id.edittext_reference_firstname, "Bruno");
            referral(form, 0, "Pia", null, null);
            form.findViewById(R.id.button_save).performClick();
            // The wait is for the save button to be enabled again; then the connection toast is
            // checked and the form must stay open so the button can be pressed once more.
            waitUntil(() -> form.findViewById(R.id.button_save).isEnabled());
            assertEquals("No pudimos conectarnos al servidor, intenta una vez mas.", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
    }

    private static RecyclerView ranking(ActivityController<ReferencesActivity> refs) {
        // Looked up through refs.get() on each call, so it always reads the controller's current
        // activity.
        return refs.get().findViewById(R.id.recyclerview_reference);
    }

    private static NewReferralActivity openForm(ReferencesActivity refs, String button) {
        // The button opens a choice dialog; only a button that starts no other activity, such as
        // "No, en otro momento", leaves the form as the next started activity.
        refs.findViewById(R.id.button_new_referral).performClick();
        clickDialogButton(button);
        return next(refs, NewReferralActivity.class);
    }

    private static void referral(NewReferralActivity form, int position, String first, String last, String phone) {
        View row = row(form.findViewById(R.id.recyclerview_new_referrals), position);
        String[] values = {first, last, phone};
        int[] ids = {R.id.edittext_firstname, R.id.edittext_lastname, R.id.edittext_phone};
        for (int i = 0; i < ids.length; i++) {
            // A null value skips its field, so a call can add to a row without clearing what an
            // earlier call typed.
            if (values[i] != null) ((EditText) row.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static void save(NewReferralActivity form) {
        form.findViewById(R.id.button_save).performClick();
        // Finishing is taken as the sign that the save went through; the failed-save test shows
        // the form stays open otherwise.
        waitUntil(form::isFinishing);
    }

    /** Comes back to the ranking, which reloads, and reads its rows. */
    private static List<String> rankingRows(ActivityController<ReferencesActivity> refs) {
        // The reload is detected by a new adapter object replacing this one, so the rows read next
        // come from the fresh load and not the earlier one.
        RecyclerView.Adapter<?> before = ranking(refs).getAdapter();
        refs.pause().resume();
        waitUntil(() -> ranking(refs).getAdapter() != before);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ranking(refs).getAdapter().getItemCount(); i++) {
            View row = row(ranking(refs), i);
            // Each row becomes "position name count date", e.g. "1 Diego Diaz 2 " plus today's
            // date, where the name label holds the first and last name, or only the first when
            // there is none.
            rows.add(texts(row.findViewById(R.id.list_item_position)) + " " + texts(row.findViewById(R.id.list_item_name))
                    + " " + texts(row.findViewById(R.id.list_item_cantity)) + " " + texts(row.findViewById(R.id.list_item_date)));
        }
        return rows;
    }

    /** The non-empty texts of the labels under the view (buttons left out), space-joined. */
    private static String texts(View view) {
        // Buttons extend TextView, so they are left out by hand; a label returns its text even
        // when empty, and the caller is what drops empty parts.
        if (view instanceof TextView && !(view instanceof Button)) return ((TextView) view).getText().toString();
        List<String> parts = new ArrayList<>();
        // A view that is neither a label nor a group, such as an image, gives "".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) parts.add(text);
            }
        }
        return String.join(" ", parts);
    }
}
