/*
 * Drives the ART screens end to end under a signed-in advisor. A new record is created through the
 * form and found again through the list's year and month filters. It is then reopened read-only
 * and deleted with a long press. The list fills asynchronously, so each step waits on its adapter,
 * and the form's validation toasts are checked in the order the save button reports them.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArtsTest extends AppTestBase {

    @Test
    public void newArtIsListedByMonthOpenedReadOnlyAndDeleted() {
        signIn("asesor@example.com", "asesor123");
        ArtsActivity arts = launch(ArtsActivity.class, new Intent());
        RecyclerView list = arts.findViewById(R.id.recyclerview_arts);
        // Waits for the first load to set an adapter; every later check reads that adapter's item
        // count.
        waitUntil(() -> list.getAdapter() != null);

        arts.findViewById(R.id.button_new_art).performClick();
        ArtActivity form = next(arts, ArtActivity.class);
        // Calendar months are zero-based, so Calendar.MAY gives the 10/05/2021 that the read-only
        // view shows later.
        pickDate(form, R.id.edittext_art_date, 2021, Calendar.MAY, 10);
        pickDate(form, R.id.edittext_transfer_date, 2021, Calendar.MARCH, 31);
        // Ten months after the transfer date.
        assertEquals("31/01/2022", text(form, R.id.edittext_app_warns_date));

        // The required fields are checked in order; each warns until it is filled.
        int[] fields = {R.id.edittext_firstname, R.id.edittext_company_name,
                R.id.edittext_quantity_employees, R.id.edittext_salary_mass, R.id.edittext_current_art};
        String[] values = {"Ana", "Acme SA", "12", "250000", "Galeno"};
        String[] warnings = {"Nombre", "Razon Social", "Cantidad de Empleados", "Masa Salarial", "Art Actual"};
        // Each pass clicks save while field i is still empty, so the toast names that field, and
        // then fills it; after the fifth pass every required field holds a value.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.button_save).performClick();
            assertEquals(warnings[i] + " es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
            type(form, fields[i], values[i]);
        }
        // A salary mass beyond the int range warns, and the form stays open.
        type(form, R.id.edittext_salary_mass, "3000000000");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Revisa los numeros ingresados, alguno es demasiado grande.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        type(form, R.id.edittext_salary_mass, "250000");
        form.findViewById(R.id.button_save).performClick();
        // Only a valid save finishes the form, and the wait covers the asynchronous request.
        waitUntil(form::isFinishing);

        selectYear(arts, 2021);
        select(arts, R.id.spinner_month, 5); // Mayo 2021
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Acme SA", text(row, R.id.list_item_company_name));
        assertEquals("M.S: $250000", text(row, R.id.list_item_salary_mass));
        assertEquals("12 Empleados", text(row, R.id.list_item_quantity_employees));
        assertEquals("Galeno", text(row, R.id.list_item_current_art));

        // Tapping a row opens the same form for viewing: save is gone, fields are disabled and the
        // stored dates come back as dd/MM/yyyy.
        tap(list, 0);
        ArtActivity view = next(arts, ArtActivity.class);
        assertEquals(View.GONE, view.findViewById(R.id.button_save).getVisibility());
        assertFalse(view.findViewById(R.id.edittext_company_name).isEnabled());
        assertEquals("Ana", text(view, R.id.edittext_firstname));
        assertEquals("10/05/2021", text(view, R.id.edittext_art_date));
        assertEquals("31/03/2021", text(view, R.id.edittext_transfer_date));
        assertEquals("31/01/2022", text(view, R.id.edittext_app_warns_date));

        select(arts, R.id.spinner_month, 4); // Abril: none
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        select(arts, R.id.spinner_month, 5);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Back on May, the long press asks for confirmation, and Si deletes the only record and
        // empties the list.
        longPress(list, 0);
        clickDialogButton("Si");
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }
}
