/*
 * Covers the patrimonial policy screens. These are the form's required-field checks, listing by
 * month, the read-only view, the yearly totals dialog, and deletion. They also cover attaching a
 * PDF under a size limit and opening it through a chooser. A second test covers number parsing
 * with the server down. The list activity is built through an ActivityController, so the test can
 * pause and resume it after the form finishes. Rows are fetched again after each reload, since the
 * list replaces its row views.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PatrimonialsTest extends AppTestBase {

    @Test
    public void policySavesListsTotalsAttachesAndDeletes() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_patrimoniales, 0);
        // The drawer item only starts an intent; the activity is built from that intent through a
        // controller so its lifecycle can be cycled later.
        ActivityController<PatrimonialsActivity> controller = Robolectric.buildActivity(PatrimonialsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        PatrimonialsActivity patrimonials = controller.get();

        patrimonials.findViewById(R.id.button_new_patrimonial).performClick();
        PatrimonialActivity form = next(patrimonials, PatrimonialActivity.class);
        // Each entry holds the expected toast, the field id written as text, and the value to
        // type; the id is read back with Integer.parseInt.
        String[][] required = {
                {"Nombre es un campo obligatorio.", "" + R.id.edittext_firstname, "Carla"},
                {"Tipo de póliza es un campo obligatorio.", "" + R.id.edittext_policy_type, "Hogar"},
                {"Aseguradora es un campo obligatorio.", "" + R.id.edittext_insurance_carrier, "La Segura"},
                {"Prima Mensual es un campo obligatorio.", "" + R.id.edittext_monthly_amount, "250"}};
        // Saving before each field is typed proves the checks run in this order and stop at the
        // first empty field.
        for (String[] field : required) {
            form.findViewById(R.id.button_save).performClick();
            assertEquals(field[0], ShadowToast.getTextOfLatestToast());
            type(form, Integer.parseInt(field[1]), field[2]);
        }
        type(form, R.id.edittext_lastname, "Gomez");
        type(form, R.id.edittext_policy_number, "777");
        // Month 4 counts from 0, so the date reads 10/05/2021 and the entry lists under May,
        // spinner position 5.
        pickDate(form, R.id.edittext_patrimonial_date, 2021, 4, 10);
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);

        // Pausing and resuming the list activity is what brings the new policy into the list here.
        controller.pause().resume();
        selectYear(patrimonials, 2021);
        ((AppCompatSpinner) patrimonials.findViewById(R.id.spinner_month)).setSelection(5);
        RecyclerView list = patrimonials.findViewById(R.id.recyclerview_patrimonials);
        // Both an adapter and one row are awaited, since the adapter may still be unset after the
        // reload.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Carla Gomez", text(row, R.id.list_item_name));
        assertEquals("Hogar", text(row, R.id.list_item_policy_type));
        assertEquals("Prima: $250", text(row, R.id.list_item_monthly_amount));

        // The view is opened by clicking the name view inside the row.
        row.findViewById(R.id.list_item_name).performClick();
        PatrimonialActivity view = next(patrimonials, PatrimonialActivity.class);
        assertEquals("10/05/2021", text(view, R.id.edittext_patrimonial_date));
        assertEquals("777", text(view, R.id.edittext_policy_number));
        assertEquals("La Segura", text(view, R.id.edittext_insurance_carrier));
        assertFalse(view.findViewById(R.id.edittext_monthly_amount).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.button_save).getVisibility());

        // Totals: one policy at 250 a month gives 250 × 12 = 3000 a year, and an average of 3000
        // over that one policy.
        patrimonials.findViewById(R.id.button_total).performClick();
        Dialog totals = ShadowDialog.getLatestDialog();
        assertEquals("Cartera Mayo 2021", text(totals, R.id.textView_title_total));
        assertEquals("1", text(totals, R.id.textView_quantity_policy_total));
        assertEquals("$3000.00", text(totals, R.id.textView_amount_anual_total));
        assertEquals("$3000.00", text(totals, R.id.textView_average_total));
        totals.findViewById(R.id.button_back).performClick();

        // 3 MB is above the 2 MB limit named in the toast, so this attach is refused.
        attachPdf(patrimonials, row, R.id.list_item_download, new byte[3 * 1024 * 1024]);
        assertEquals("El archivo seleccionado es muy grande, debe pesar menos de 2mb.", ShadowToast.getTextOfLatestToast());
        byte[] pdf = "%PDF-1.4 poliza".getBytes();
        // The row is read again for this attach; the wait below compares against the old row to
        // detect that the list was rebuilt after the upload.
        attachPdf(patrimonials, row(list, 0), R.id.list_item_download, pdf);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != row);
        // No temp copy of the file may be left in either storage folder after the upload.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp").exists());
        assertFalse(new File(patrimonials.getCacheDir(), "temp").exists());
        row(list, 0).findViewById(R.id.list_item_download).performClick();
        // The download starts a chooser, and the viewer intent is carried in its EXTRA_INTENT.
        Intent viewer = shadowOf(patrimonials).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file name joins the policy type, first and last name, and today's date, such as
        // Hogar-CarlaGomez- followed by the yyyyMMdd date and ".pdf".
        assertEquals("Hogar-CarlaGomez-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".pdf", viewer.getData().getLastPathSegment());
        // The bytes served through the content URI must equal the bytes attached.
        assertArrayEquals(pdf, patrimonials.getContentResolver().openInputStream(viewer.getData()).readAllBytes());

        longPress(list, 0);
        clickDialogButton("Si");
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void totalBeforeAnyListAndOverlongNumbersOnlyWarn() {
        signIn("asesor@example.com", "asesor123");
        server.stop();
        PatrimonialsActivity patrimonials = launch(PatrimonialsActivity.class, new Intent());
        waitUntil(() -> true);
        patrimonials.findViewById(R.id.button_total).performClick();
        // With the server stopped no list loads, so the totals button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        patrimonials.findViewById(R.id.button_new_patrimonial).performClick();
        PatrimonialActivity form = next(patrimonials, PatrimonialActivity.class);
        type(form, R.id.edittext_firstname, "Carla");
        type(form, R.id.edittext_policy_type, "Hogar");
        type(form, R.id.edittext_insurance_carrier, "La Segura");
        // 30123456789 is above the int range (max 2147483647), so the policy number is refused.
        type(form, R.id.edittext_policy_number, "30123456789");
        type(form, R.id.edittext_monthly_amount, "250.50");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Número de póliza no es un número válido.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_policy_number, "777");
        // The policy number is checked before the premium; with 777 accepted, the next refusal is
        // for the decimal premium.
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Prima Mensual debe ser un monto entero.", ShadowToast.getTextOfLatestToast());
        // A refused value stays in its field for the user to correct.
        assertEquals("250.50", text(form, R.id.edittext_monthly_amount));
    }
}
